package app.callback;

/**
 * Callback that returns an array of texts.
 */
@FunctionalInterface
public interface StringArrayCallback {
    /**
     * Gets the array of texts the work produced.
     */
    void returnValue(String[] values);
}
