package app.sentence.learning.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Arrays;
import java.util.List;

/**
 * "Reset data" of the settings screen: forgets the learning data kept in the app's preference
 * store (progress, scores, answers, bookmarks, tags, targets, settings). The premium state is
 * kept: it is the user's purchase, not learning data.
 */
public class DataResetHelper {

    /**
     * Exact key names, spaces included. A kept key that is renamed elsewhere but not here gets
     * wiped.
     */
    private static final List<String> KEPT_KEYS = Arrays.asList(
            "pref key free premium",
            "pref key premium purchased",
            "pref key package access");

    public static void reset(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // Removals go to the editor, never to the map from getAll, so the loop leaves alone the
        // map it walks.
        for (String key : prefs.getAll().keySet()) {
            if (!KEPT_KEYS.contains(key)) editor.remove(key);
        }
        // apply writes to disk in the background. The removals take effect in memory at once.
        editor.apply();
    }
}
