package app.ui;

import app.callback.ItemSelectListener;

/**
 * A two-state icon shown at the end of a context menu option: the image it starts with, the pair
 * of images for the "on" and "off" states, and the listener that switches the state and returns
 * the new one.
 */
public class ContextMenuHelper {

    public final int imvRes;
    public final int[] imvResArr;
    public final ItemSelectListener listener;

    /**
     * The array reference is kept, not copied, so later changes the caller makes to it show here.
     */
    public ContextMenuHelper(int imvRes, int[] imvResArr, ItemSelectListener listener) {
        this.imvRes = imvRes;
        this.imvResArr = imvResArr;
        this.listener = listener;
    }
}
