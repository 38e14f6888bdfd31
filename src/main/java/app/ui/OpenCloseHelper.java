package app.ui;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import app.callback.ActionCallback;

/**
 * Tells a screen when the soft keyboard opens over it and when it closes again, from the visible
 * height of its root view.
 */
public class OpenCloseHelper {

    /** Share of the root height that the visible frame must lose to count as an open keyboard. */
    private static final float KEYBOARD_SHARE = 0.15f;

    /**
     * Calls onOpen once each time the keyboard opens over rootView and onClose once each time it
     * closes.
     */
    public static void setOpenCloseListener(final View rootView, final ActionCallback onOpen, final ActionCallback onClose) {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Each listener keeps its own state, starting closed, so a first layout with the
            // keyboard up calls onOpen.
            private boolean open = false;

            @Override
            public void onGlobalLayout() {
                View root = rootView.getRootView();
                Rect visible = new Rect();
                rootView.getWindowVisibleDisplayFrame(visible);
                int height = root.getHeight();
                // A zero height comes before the first layout and would read as an open keyboard.
                if (height == 0) return;
                // E.g. a root height of 2000 counts as open when more than 300 px lie below the
                // visible frame.
                boolean nowOpen = height - visible.bottom > height * KEYBOARD_SHARE;
                // Layouts that do not change the state call nothing.
                if (nowOpen == open) return;
                open = nowOpen;
                ActionCallback callback = nowOpen ? onOpen : onClose;
                if (callback != null) callback.action(nowOpen);
            }
        });
    }
}
