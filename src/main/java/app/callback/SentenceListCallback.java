package app.callback;

import java.util.List;

import app.model.Sentence;

/**
 * Callback that hands over a list of sentences.
 */
@FunctionalInterface
public interface SentenceListCallback {
    /**
     * Receives the whole list at once, not one sentence at a time.
     */
    void takeAction(List<Sentence> sentences);
}
