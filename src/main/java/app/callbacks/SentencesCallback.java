package app.callbacks;

import java.util.ArrayList;

import app.model.Sentence;

/**
 * Callback that returns the sentences a loader has read.
 */
@FunctionalInterface
public interface SentencesCallback {
    /**
     * Gets every sentence read in a single call.
     */
    void returnSentences(ArrayList<Sentence> sentences);
}
