package app.model;

import java.util.HashMap;

/**
 * The translations of one example sentence or interface text, keyed by language script code, and
 * its IPA transcription.
 */
public class TranslationEntry {
    private final String ipa;
    private final HashMap<String, String> contents;

    public TranslationEntry(String ipa, HashMap<String, String> contents) {
        this.ipa = ipa;
        // A null map becomes an empty one, so getContent can look up without a null check.
        this.contents = contents != null ? contents : new HashMap<>();
    }

    /**
     * The translation for a language script code, or null when the entry has none.
     */
    public String getContent(String languageCode) {
        return languageCode == null ? null : contents.get(languageCode);
    }

    public String getIPA() {
        return ipa == null ? "" : ipa;
    }
}
