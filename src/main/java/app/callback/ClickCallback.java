package app.callback;

/**
 * Callback run when a menu entry or button of a dialog is tapped.
 */
@FunctionalInterface
public interface ClickCallback {
    /**
     * Runs on the tap; no view or position is passed.
     */
    void onClick();
}
