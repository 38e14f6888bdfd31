package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import app.listener.ResultCallback2;
import app.model.Sentence;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.Locale;

/**
 * Finds words that look like a given word in the app's own vocabulary (the learning words and
 * every word of the sentences), to be offered as wrong options next to it in a quiz.
 */
public class VocabularyLookup {

    /**
     * How many words one call returns; offset pages through the ranking in steps of this size.
     */
    private static final int SUGGESTIONS = 3;

    /**
     * Ranks the vocabulary by closeness to the word (edit distance, then a shared first letter)
     * and gives the three closest other words from position offset on, on the main thread. No
     * match gives an empty array.
     */
    @SuppressLint("StaticFieldLeak")
    public static void prepareDataAndLookUp(final Context context, final String word, final int offset,
                                            final ResultCallback2 callback) {
        // The result is delivered on the main thread. Calls run on the shared pool, so several
        // lookups may run at once.
        new AsyncTask<Void, Void, String[]>() {
            @Override
            protected String[] doInBackground(Void... voids) {
                return lookUp(context, word, offset);
            }

            @Override
            protected void onPostExecute(String[] results) {
                if (callback != null) callback.returnResult(results);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    static String[] lookUp(Context context, String word, int offset) {
        // A blank word gives an empty array without reading the sentences.
        if (word == null || word.trim().isEmpty()) return new String[0];
        final String target = word.trim().toLowerCase(Locale.ENGLISH);
        // The set drops duplicate words and keeps first-seen order. Removing target keeps the word
        // from being offered as its own wrong option.
        LinkedHashSet<String> vocabulary = new LinkedHashSet<>();
        for (Sentence s : SentenceRepository.getSentences(context, null, SentenceRepository.FILTER_ALL, null, null)) {
            if (s.subDataInGeneral != null && s.subDataInGeneral.word != null) {
                vocabulary.add(s.subDataInGeneral.word.trim().toLowerCase(Locale.ENGLISH));
            }
            if (s.sentenceContent != null) vocabulary.addAll(SentenceRepository.splitWords(s.sentenceContent));
        }
        vocabulary.remove(target);
        ArrayList<String> ranked = new ArrayList<>(vocabulary);
        // Closest first; equal distances put words sharing target's first letter ahead, then sort
        // alphabetically. For "cat", "cap" and "bat" are both 1 away, and "cap" comes first.
        Collections.sort(ranked, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                int c = Integer.compare(distance(a, target), distance(b, target));
                if (c != 0) return c;
                boolean fa = a.charAt(0) == target.charAt(0);
                boolean fb = b.charAt(0) == target.charAt(0);
                return fa == fb ? a.compareTo(b) : (fa ? -1 : 1);
            }
        });
        // offset is clamped to 0..size, so a negative offset acts as 0 and one past the end gives
        // an empty array. Offset 3 gives the fourth to sixth closest words.
        int from = Math.max(0, Math.min(offset, ranked.size()));
        return ranked.subList(from, Math.min(ranked.size(), from + SUGGESTIONS)).toArray(new String[0]);
    }

    /**
     * Edit distance counting single inserts, deletes and substitutions, with two rolling rows:
     * "cat" to "cut" is 1, "cat" to "cart" is 1. Characters compare exactly, so case matters.
     */
    private static int distance(String a, String b) {
        int[] previous = new int[b.length() + 1];
        int[] current = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) previous[j] = j;
        for (int i = 1; i <= a.length(); i++) {
            current[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int cost = a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1;
                current[j] = Math.min(Math.min(current[j - 1] + 1, previous[j] + 1), previous[j - 1] + cost);
            }
            // After the swap previous holds the row just finished, which is why the result is read
            // from previous.
            int[] swap = previous;
            previous = current;
            current = swap;
        }
        return previous[b.length()];
    }
}
