package app.callback;

/**
 * Callback that returns a yes/no answer.
 */
@FunctionalInterface
public interface BooleanCallback {
    /**
     * Gets the yes/no answer the caller asked for.
     */
    void actionReturnBoo(boolean value);
}
