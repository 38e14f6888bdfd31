package app.listener;

/**
 * Callback run when an animation starts and when it ends.
 */
public interface AnimationStartEndListener {
    /**
     * Called before onAnimationEnd for the same animation.
     */
    void onAnimationStart();

    void onAnimationEnd();
}
