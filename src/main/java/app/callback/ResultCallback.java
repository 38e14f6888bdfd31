package app.callback;

/**
 * Callback that returns a text result.
 */
@FunctionalInterface
public interface ResultCallback {
    /**
     * Gets the text the work produced.
     */
    void returnResult(String result);
}
