package app.listener;

/**
 * Callback run when an animation ends.
 */
@FunctionalInterface
public interface AnimationEndListener {
    /**
     * Runs once when the animation has ended.
     */
    void onAnimationEnd();
}
