package app.ui;

/**
 * Scores how closely a spoken or typed text matches the expected sentence, in percent.
 */
public class MatchScorer {

    /**
     * Word-level edit distance between the two texts, turned into a percentage of the longer one:
     * 100 for the same words, 0 for nothing in common. Spaces and the marks around words are not
     * counted; letter case is compared as given (callers lowercase when case must not count).
     */
    public static int lock_match(String text, String expected) {
        String[] a = words(text);
        String[] b = words(expected);
        int longest = Math.max(a.length, b.length);
        // Two empty texts score 100; one empty text scores 0, because the distance then equals the
        // longer length.
        if (longest == 0) return 100;

        // Two rows of the edit-distance table are enough, so memory grows only with the expected
        // text.
        int[] previous = new int[b.length + 1];
        int[] current = new int[b.length + 1];
        for (int j = 0; j <= b.length; j++) previous[j] = j;
        for (int i = 1; i <= a.length; i++) {
            current[0] = i;
            for (int j = 1; j <= b.length; j++) {
                int substitution = previous[j - 1] + (a[i - 1].equals(b[j - 1]) ? 0 : 1);
                current[j] = Math.min(substitution, Math.min(previous[j] + 1, current[j - 1] + 1));
            }
            int[] swap = previous;
            previous = current;
            // After the swap, previous holds the row just filled, which is why the distance is
            // read from previous.
            current = swap;
        }
        int distance = previous[b.length];
        return Math.max(0, Math.round(100f * (longest - distance) / longest));
    }

    private static String[] words(String text) {
        if (text == null) return new String[0];
        // Marks become spaces, so "don't" and "well-known" each count as two words.
        String cleaned = text.replaceAll("[\\p{Punct}\u2019\u3002\uff1f\uff01]", " ").trim();
        if (cleaned.isEmpty()) return new String[0];
        return cleaned.split("\\s+");
    }
}
