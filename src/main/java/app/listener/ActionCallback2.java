package app.listener;

/**
 * Callback that hands over a text value.
 */
@FunctionalInterface
public interface ActionCallback2 {
    /**
     * Receives the text value the action produced.
     */
    void takeAction(String value);
}
