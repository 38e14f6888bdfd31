package app.listener;

import android.content.DialogInterface;
import java.util.ArrayList;

/**
 * Callback of a multi-choice dialog: the names checked and their positions.
 */
@FunctionalInterface
public interface DialogCallback {
    /**
     * names and positions are parallel lists, with one entry per checked item.
     */
    void action(DialogInterface dialog, ArrayList<String> names, ArrayList<Integer> positions);
}
