package app.callback;

import android.content.DialogInterface;

/**
 * Callback of a single-choice list dialog: the chosen name and its position.
 */
@FunctionalInterface
public interface GroupSelectListener {
    /**
     * position is the index of name in the list shown.
     */
    void action(DialogInterface dialog, String name, int position);
}
