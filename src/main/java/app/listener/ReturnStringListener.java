package app.listener;

/**
 * Callback that returns a text value (the name says Int; the value is a String).
 */
@FunctionalInterface
public interface ReturnStringListener {
    /**
     * Despite the method name, the value passed is text.
     */
    void actionReturnInt(String value);
}
