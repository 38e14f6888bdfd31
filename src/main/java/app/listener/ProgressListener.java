package app.listener;

/**
 * Callback that reports progress in percent.
 */
@FunctionalInterface
public interface ProgressListener {
    /**
     * Gets the progress as a percentage.
     */
    void updateProgress(int percent);
}
