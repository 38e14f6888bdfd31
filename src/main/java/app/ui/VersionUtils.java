package app.ui;

import android.content.Context;

/**
 * Version-dependent texts of the playback panel.
 */
public class VersionUtils {

    /** The saved play speed as the panel shows it, e.g. "1.0x". */
    public static String getPlaySpeedAsString(Context context) {
        // The text and its format come from PlaySpeedHelper; nothing is changed here.
        return PlaySpeedHelper.getPlaySpeedAsStringToDisplay(context);
    }
}
