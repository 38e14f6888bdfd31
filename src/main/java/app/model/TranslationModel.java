package app.model;

import android.content.Context;

import app.ui.LanguageManager;

import java.util.HashMap;
import java.util.Locale;

/**
 * The translations of one English word into every supported language. The values come in the
 * order of {@link LanguageManager#getLanguage()}.
 */
public class TranslationModel {
    /** Language name (lower case) to its position in the constructor's values; built once. */
    private static HashMap<String, Integer> languagePositions;

    private final String[] definitions;

    public TranslationModel(String... definitionsInLanguageOrder) {
        this.definitions = definitionsInLanguageOrder;
    }

    /**
     * The word's translation into the user's native language, or "" when there is none.
     */
    public String getNativeDef(Context context) {
        String language = LanguageManager.getNativeLanguageSetting(context);
        if (language == null) return "";
        // The setting is trimmed and lower-cased with Locale.ROOT, as the keys are. So " English "
        // finds "english" whatever the device locale.
        Integer position = positions().get(language.trim().toLowerCase(Locale.ROOT));
        // Fewer values than languages is allowed. A position past the end gives "", as does an
        // unknown language.
        if (position == null || position >= definitions.length) return "";
        String definition = definitions[position];
        return definition == null ? "" : definition;
    }

    /**
     * Built on first use and never rebuilt, so later changes to LanguageManager.getLanguage() are
     * not picked up. Synchronized so that two threads cannot build it at once.
     */
    private static synchronized HashMap<String, Integer> positions() {
        if (languagePositions == null) {
            HashMap<String, Integer> positions = new HashMap<>();
            String[] languages = LanguageManager.getLanguage();
            for (int i = 0; i < languages.length; i++) {
                positions.put(languages[i].toLowerCase(Locale.ROOT), i);
            }
            languagePositions = positions;
        }
        return languagePositions;
    }
}
