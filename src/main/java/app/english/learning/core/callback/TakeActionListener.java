package app.english.learning.core.callback;

/**
 * Callback that hands over two text values (a value and its key or name).
 */
@FunctionalInterface
public interface TakeActionListener {
    /**
     * The value comes first and the key or name second.
     */
    void takeAction(String value, String key);
}
