package app.callback;

import android.content.DialogInterface;

/**
 * Callback of a list dialog: the items shown and the position tapped.
 */
@FunctionalInterface
public interface ListDialogCallback {
    /**
     * position indexes into items.
     */
    void action(DialogInterface dialog, String[] items, int position);
}
