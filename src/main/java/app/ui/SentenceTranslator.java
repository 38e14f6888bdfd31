package app.ui;

import android.content.Context;

import app.listener.ProgressListener;
import app.model.Sentence;
import app.model.SentenceSubData;
import app.model.TranslationEntry;
import app.model.TranslationModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * The native languages the app can translate into, and the translations of its sentences and
 * words. Sentence (and interface text) translations come from the bundled
 * "_translationData_appTitle11.json" through ResourceTranslator; word translations from the word
 * translation file through LanguageManager. The chosen language is stored as its position in
 * getLanguagesList ("pref key native language pos") and as its script code ("pref key native
 * language script code"), which is the key of the translation files.
 */
public class SentenceTranslator {

    /** Languages with sentence translations, in list order; position 0 is the learning language. */
    private static final String[] LANGUAGES = {"English", "Spanish"};
    /**
     * SCRIPTS and GOOGLE_TRANSLATE_CODES are read at the same positions as LANGUAGES, so the three
     * arrays must keep the same length and order.
     */
    private static final String[] SCRIPTS = {"english", "spanish"};
    private static final String[] GOOGLE_TRANSLATE_CODES = {"en", "es"};
    /** Languages with word meanings but no sentence translations. */
    private static final String[] PARTIAL_LANGUAGES = {"French", "German"};
    private static final String WORD_TRANSLATION_FILE = "___for_all_apps_english_words_google_translate_data_1__esm_word.json";
    private static final String SENTENCE_TRANSLATION_FILE = "_translationData_appTitle11.json";
    /** The index of ready-made wrong translation options some apps ship; this build has none. */
    private static final String SMART_OPTION_INDEX_FILE = "_smartOptionIndex.json";

    public static String[] getLanguagesList() {
        // Gives a copy, so callers cannot change the shared array.
        return LANGUAGES.clone();
    }

    public static String[] getPartialSupportedLanguagesList() {
        return PARTIAL_LANGUAGES.clone();
    }

    /**
     * Flag icons for the language list; this build ships none, so the list shows names only.
     */
    public static int[] getLanguageIconsList() {
        // Callers get null here, not an empty array.
        return null;
    }

    /** The script code (translation file key) of the language at that list position. */
    public static String getScripts(int position) {
        // A position out of range, such as -1 or 5, falls back to position 0, "english".
        return position >= 0 && position < SCRIPTS.length ? SCRIPTS[position] : SCRIPTS[0];
    }

    public static String getStandardGoogleTranslateLanguageCode(int position) {
        // Same fallback as getScripts: an out-of-range position gives "en".
        return position >= 0 && position < GOOGLE_TRANSLATE_CODES.length ? GOOGLE_TRANSLATE_CODES[position] : GOOGLE_TRANSLATE_CODES[0];
    }

    private static boolean assetExists(Context context, String fileName) {
        if (context == null) return false;
        // The stream is opened only to test that the asset exists and is closed at once; a missing
        // file throws IOException and gives false.
        try (InputStream ignored = context.getAssets().open(fileName)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Whether the app ships sentence translations. */
    public static boolean checkIfAppHasThisSentenceTranslationFeature(Context context) {
        return assetExists(context, SENTENCE_TRANSLATION_FILE);
    }

    /** Whether the app ships the index of ready-made wrong translation options. */
    public static boolean checkIfAppHasSentenceTranslationQuizKind_HasSuperSmartOptionIndexFile(Context context) {
        return assetExists(context, SMART_OPTION_INDEX_FILE);
    }

    /**
     * Whether sentences can be shown in the chosen native language: the app has sentence
     * translations, the chosen language is one of the full-support list (not a partial one) and
     * it is not English itself.
     */
    public static boolean checkIfSupportSentenceNativeTranslation(Context context) {
        if (context == null || !checkIfAppHasThisSentenceTranslationFeature(context)) return false;
        // The position is read through PrefsStore, while the language itself is judged by the
        // script code in AppSettings below, so both must be written when the language changes. A
        // position outside LANGUAGES gives false.
        int position = PrefsStore.getInt(context, "pref key native language pos", 0);
        return position >= 0 && position < LANGUAGES.length
                && !checkIfLearningLanguageIsTheSameWithSelectedNativeLanguage(context);
    }

    /** Whether the chosen native language is the language the app teaches (English). */
    public static boolean checkIfLearningLanguageIsTheSameWithSelectedNativeLanguage(Context context) {
        String script = AppSettings.getAppSettingString(context, "pref key native language script code", SCRIPTS[0]);
        // Compared ignoring case; with no stored script code the default is SCRIPTS[0], so no
        // translation is shown until another language is chosen.
        return SCRIPTS[0].equalsIgnoreCase(script);
    }

    /** The word (phrase) translation file, or null for an app without one. */
    public static String getFileNamePhrase(Context context) {
        // This build always has the word file, so null is never returned here.
        return WORD_TRANSLATION_FILE;
    }

    public static void prepareSentenceTranslationDataFromJsonFile(Context context, ProgressListener progressListener) {
        if (context == null) return;
        ResourceTranslator.prepareExampleSentenceTranslationDataFromJsonFile(context, progressListener);
    }

    public static void preparePhraseTranslationDataFromJsonFile(Context context, ProgressListener progressListener) {
        // The word table is shared static state and loads only once; a table already present skips
        // the load.
        if (context == null || LanguageManager.translationModals != null) return;
        LanguageManager.prepareWordTranslationDataFromJsonFile(context, progressListener);
    }

    private static TranslationEntry findEntry(Context context, String text) {
        if (text == null) return null;
        HashMap<String, TranslationEntry> table = ResourceTranslator.translationModals_ExampleSentence;
        // Loads on first lookup, also when the table is empty; without a context nothing loads and
        // the lookup gives null.
        if ((table == null || table.isEmpty()) && context != null) {
            ResourceTranslator.prepareExampleSentenceTranslationDataFromJsonFile(context, null);
            table = ResourceTranslator.translationModals_ExampleSentence;
        }
        if (table == null) return null;
        // Keys are matched on the trimmed text, exactly and with case.
        TranslationEntry entry = table.get(text.trim());
        return entry;
    }

    /**
     * The text in the chosen native language (or in langCode when given), or null when the app
     * cannot show it: no translation support, English chosen, or no entry.
     */
    public static String getSentenceTranslation(Context context, String text, String langCode) {
        if (text == null || !checkIfSupportSentenceNativeTranslation(context)) return null;
        TranslationEntry entry = findEntry(context, text);
        if (entry == null) return null;
        // A given langCode overrides the stored script code; a field name such as "supplement"
        // reaches getContent this way too.
        String code = langCode != null ? langCode
                : AppSettings.getAppSettingString(context, "pref key native language script code", SCRIPTS[0]);
        String result = entry.getContent(code);
        // An empty translation counts as none.
        return result == null || result.isEmpty() ? null : result;
    }

    /**
     * Like getSentenceTranslation, but gives "" instead of null, for texts that are joined into a
     * longer text. A field name such as "supplement" reads that field of the entry.
     */
    public static String getSentenceTranslation2(Context context, String text, String field) {
        String result = getSentenceTranslation(context, text, field);
        // "" keeps a joined text from containing "null".
        return result == null ? "" : result;
    }

    /**
     * The sentence in the native language: its own stored translation when it has one, otherwise
     * the translation of its text. Null when there is none to show.
     */
    public static String getSentenceTranslationAllCase(Context context, Sentence sentence, String langCode) {
        if (sentence == null || !checkIfSupportSentenceNativeTranslation(context)) return null;
        // The sentence's own translation wins and is returned whatever langCode asks for.
        if (sentence.sentenceContent_translation != null && !sentence.sentenceContent_translation.isEmpty()) {
            return sentence.sentenceContent_translation;
        }
        return getSentenceTranslation(context, sentence.sentenceContent, langCode);
    }

    /**
     * The learning word in the native language, from the word translation file, or "" when there
     * is none.
     */
    public static String getPhraseTranslation(Context context, SentenceSubData subData) {
        if (subData == null || subData.word == null || context == null) return "";
        if (LanguageManager.translationModals == null) {
            preparePhraseTranslationDataFromJsonFile(context, null);
        }
        HashMap<String, TranslationModel> words = LanguageManager.translationModals;
        if (words == null) return "";
        TranslationModel model = words.get(subData.word.trim());
        // The exact trimmed word is tried first, then its lower case, so "Apple" can find an
        // "apple" entry.
        if (model == null) model = words.get(subData.word.trim().toLowerCase());
        return model == null ? "" : model.getNativeDef(context);
    }
}
