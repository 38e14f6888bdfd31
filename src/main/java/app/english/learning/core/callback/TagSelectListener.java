package app.english.learning.core.callback;

/**
 * Callback run when a tag is picked.
 */
@FunctionalInterface
public interface TagSelectListener {
    /**
     * Runs once for each tag picked.
     */
    void onTagSelected(String tag);
}
