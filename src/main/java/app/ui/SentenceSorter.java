package app.ui;

import app.model.Sentence;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Orders sentences and topic names.
 */
public class SentenceSorter {

    /** Sorts the texts in place, A to Z, ignoring case. */
    public static void sortByAlphabet_Strings(ArrayList<String> texts) {
        if (texts == null) return;
        // Collections.sort is stable, so texts equal but for case, such as "apple" and "Apple",
        // keep their order.
        Collections.sort(texts, String.CASE_INSENSITIVE_ORDER);
    }

    /** A copy of the list in tempSentenceIDForUse order. */
    public static ArrayList<Sentence> sortBySentenceID(List<Sentence> sentences) {
        // Sorts a copy so the caller's list keeps its order; null gives an empty list.
        ArrayList<Sentence> sorted = sentences == null ? new ArrayList<>() : new ArrayList<>(sentences);
        Collections.sort(sorted, new Comparator<Sentence>() {
            @Override
            public int compare(Sentence a, Sentence b) {
                return Integer.compare(a.tempSentenceIDForUse, b.tempSentenceIDForUse);
            }
        });
        return sorted;
    }

    /**
     * Sorts HSK topics ("level-part", such as "1-2" or "HSK 3-10") in place by their numbers,
     * part by part, so "1-2" comes before "1-10"; texts without numbers go last, A to Z.
     */
    public static void sortHSKTopic(ArrayList<String> topics) {
        if (topics == null) return;
        Collections.sort(topics, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                List<Long> na = numbers(a);
                List<Long> nb = numbers(b);
                for (int i = 0; i < Math.min(na.size(), nb.size()); i++) {
                    int c = Long.compare(na.get(i), nb.get(i));
                    if (c != 0) return c;
                }
                // Reached only when the shared leading numbers are equal; a text with numbers goes
                // before one without.
                if (na.isEmpty() != nb.isEmpty()) return na.isEmpty() ? 1 : -1;
                // "1-2" goes before "1-2-3": with equal leading numbers, fewer numbers first.
                if (na.size() != nb.size()) return Integer.compare(na.size(), nb.size());
                return a.compareToIgnoreCase(b);
            }
        });
    }

    private static List<Long> numbers(String text) {
        ArrayList<Long> numbers = new ArrayList<>();
        // Text before the first digit gives an empty first part, so "HSK 3-10" splits to "", "3",
        // "10"; empty parts are skipped below.
        for (String part : text.split("[^0-9]+")) {
            if (!part.isEmpty()) {
                try {
                    numbers.add(Long.parseLong(part));
                } catch (NumberFormatException ignored) {
                    // a run of digits too long for a number is left out
                }
            }
        }
        return numbers;
    }
}
