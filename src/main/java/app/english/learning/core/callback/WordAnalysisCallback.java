package app.english.learning.core.callback;

import java.util.HashMap;

/**
 * Callback that returns how often each word occurs.
 */
@FunctionalInterface
public interface WordAnalysisCallback {
    /**
     * Maps each word to the number of times it occurs.
     */
    void onWordsAnalyzed(HashMap<String, Integer> wordFrequency);
}
