package app.callback;

import java.util.ArrayList;

import app.model.Sentence;

/**
 * Callback of a sentence load: the list kept for saving (may be null) and the sentences to use.
 */
@FunctionalInterface
public interface SentencePairCallback {
    /**
     * The list for saving may be null; sentences is the one to use.
     */
    void onSentencesLoaded(ArrayList<Object> sentenceArrayListForSaving, ArrayList<Sentence> sentences);
}
