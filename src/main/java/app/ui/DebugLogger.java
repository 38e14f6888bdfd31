package app.ui;

import android.util.Log;

/**
 * Developer notes left in the code: places to revisit, and features that a later version retired.
 */
public class DebugLogger {

    private static final String TAG = "DebugLogger";

    /** Marks a place in the code that still needs work. */
    public static void pinThis(String note) {
        Log.d(TAG, "pin: " + note);
    }

    /**
     * Asks whether a retired feature still shows. Retired features stay off: the answer is always
     * false and the code takes its current path.
     */
    public static boolean obsoletedFeature(String feature) {
        // This only logs the name. The fixed false keeps every caller on its current path.
        Log.d(TAG, "obsoleted feature: " + feature);
        return false;
    }
}
