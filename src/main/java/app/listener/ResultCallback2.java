package app.listener;

/**
 * Callback that returns several text results.
 */
@FunctionalInterface
public interface ResultCallback2 {
    /**
     * Gets the results together in one array.
     */
    void returnResult(String[] results);
}
