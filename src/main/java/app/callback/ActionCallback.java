package app.callback;

/**
 * Callback that reports that an action has finished, with whether it went through.
 */
@FunctionalInterface
public interface ActionCallback {
    /**
     * False when the action failed or was not carried out.
     */
    void action(boolean isSuccess);
}
