package app.callback;

/**
 * Callback asked when an item is selected; returns whether the selection is taken.
 */
@FunctionalInterface
public interface ItemSelectListener {
    /**
     * Returning false tells the caller not to take the selection.
     */
    boolean onItemSelect();
}
