package app.ui;

import java.text.Normalizer;

/**
 * Strips marks from a text so that two options can be compared on their letters alone.
 */
public class TextCleaner {

    /**
     * Removes accents and tone marks (the letters stay), punctuation of either width, and extra
     * spaces. "Ça va, très bien !" becomes "Ca va tres bien". A null text gives "".
     */
    public static String removeAllMark(String text) {
        if (text == null) return "";
        // NFD splits an accented letter into its base letter and combining marks, as in "é" to "e"
        // plus a mark, so the next step can drop the marks.
        String decomposed = Normalizer.normalize(text, Normalizer.Form.NFD);
        String noMarks = decomposed.replaceAll("\\p{M}+", "");
        // Marks become a space, not nothing, so "a,b" stays two words, "a b".
        String noPunctuation = noMarks.replaceAll("[\\p{P}\\p{S}]+", " ");
        return noPunctuation.replaceAll("\\s+", " ").trim();
    }
}
