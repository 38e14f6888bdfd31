package app.callback;

/**
 * Callback around a long task: told when it starts and when it ends.
 * The quiz loaders report through onTaskStarted/onTaskFinished, which lead to onLoadStart/onLoadEnd.
 */
public interface ProgressCallback {
    void onLoadStart();

    void onLoadEnd();

    /**
     * Forwards, so implementers only need onLoadStart and onLoadEnd.
     */
    default void onTaskStarted() {
        onLoadStart();
    }

    default void onTaskFinished() {
        onLoadEnd();
    }
}
