package app.ui;

import android.content.Context;

/**
 * The "Count down" switch of the settings screen (a timer on each quiz question).
 */
public class CountDownSetting {

    public static boolean showCountDown(Context context) {
        // This is off unless the switch was turned on, and it is read fresh on every call.
        return PrefsStore.getBoolean(context, "pref key count down", false);
    }
}
