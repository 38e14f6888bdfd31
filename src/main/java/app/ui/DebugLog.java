/*
 * Sends debug messages to logcat at debug level; every method, including both d2 orders, ends in
 * Log.d with the caller's tag.
 */
package app.ui;

import android.content.Context;
import android.util.Log;

/**
 * Debug logging to logcat.
 */
public class DebugLog {

    public static void d(String tag, String message) {
        // String.valueOf turns a null message into the text "null".
        Log.d(tag, String.valueOf(message));
    }

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    /**
     * The context is ignored; both d2 overloads just forward to d.
     */
    public static void d2(String tag, Context context, String message) {
        d(tag, message);
    }

    public static void d2(Context context, String tag, String message) {
        d(tag, message);
    }
}
