package app.listeners;

/**
 * Listener of a list item: tapped or swiped, with its position and a type (for a swipe, the
 * ItemTouchHelper direction). A swipe is handled like a tap of that type.
 */
public interface ItemClickListener2 {
    void onItemClick(int position, int type);

    /**
     * The swipe direction arrives as type, so onItemClick must tell taps from swipes by that
     * value.
     */
    default void onItemSwiped(int position, int direction) {
        onItemClick(position, direction);
    }
}
