package app.listener;

/**
 * Callback that returns a number (a picked value or an int result).
 */
@FunctionalInterface
public interface NumberPickListener {
    /**
     * Gets the picked number or the int result.
     */
    void takeAction(int value);
}
