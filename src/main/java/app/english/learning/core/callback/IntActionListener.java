package app.english.learning.core.callback;

/**
 * Callback that hands over a number.
 */
@FunctionalInterface
public interface IntActionListener {
    /**
     * Receives the number the action produced.
     */
    void takeAction(int n);
}
