package app.callbacks;

/**
 * Callback that hands over an array of texts.
 */
@FunctionalInterface
public interface ArrayCallback {
    /**
     * Receives the whole array at once.
     */
    void takeAction(String[] values);
}
