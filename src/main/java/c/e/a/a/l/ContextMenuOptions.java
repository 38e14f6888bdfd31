package c.e.a.a.l;

/**
 * Look of a custom context menu: the background drawable of the menu and the colour resource of
 * its item texts.
 */
public class ContextMenuOptions {
    /**
     * Both are resource ids. They are 0 until set.
     */
    public int backgroundDrawableID;
    public int itemTextColorID;
}
