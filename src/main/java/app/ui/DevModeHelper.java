package app.ui;

import android.content.Context;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

/**
 * Developer mode and its extra modes. Dev mode is switched on from the settings screen after the
 * password; each other mode (named by its text, e.g. "enable fake series") is a stored switch that
 * only counts while dev mode is on.
 */
public class DevModeHelper {

    /** Set while the screenshots for the store listing are being exported. */
    public static boolean EXPORTING_SCREENSHOT_MODE = false;

    private static final String PREF_KEY_DEV_MODE = "pref key dev mode";
    private static final String PREF_KEY_OTHER_MODE = "pref key dev mode - ";
    private static final String PREF_KEY_FAKE_APP_SERIES = "pref key fake app series";
    private static final String PREF_KEY_FAKE_APP_CODE = "pref key fake app code";

    public static boolean isOnDevMode(Context context) {
        return PrefsStore.getBoolean(context, PREF_KEY_DEV_MODE, false);
    }

    public static void setDevMode(Context context, boolean on) {
        PrefsStore.setBoolean(context, PREF_KEY_DEV_MODE, on);
    }

    public static boolean isOnOtherMode(Context context, String mode) {
        // The other modes count only while dev mode is on. Turning dev mode off does not clear
        // them, so they come back when dev mode is turned on again.
        return isOnDevMode(context) && PrefsStore.getBoolean(context, PREF_KEY_OTHER_MODE + mode, false);
    }

    /** Switched from the master mode screen. */
    public static void setOtherMode(Context context, String mode, boolean on) {
        // The value is stored whether or not dev mode is on.
        PrefsStore.setBoolean(context, PREF_KEY_OTHER_MODE + mode, on);
    }

    /** The series used while "enable fake series" is on; the build's own series until one is set. */
    public static int getFakeAppSeries(Context context) {
        // The default is parsed on every call, even when a value is stored. A non-numeric
        // series_code throws NumberFormatException.
        return PrefsStore.getInt(context, PREF_KEY_FAKE_APP_SERIES,
                Integer.parseInt(context.getResources().getString(R.string.series_code)));
    }

    public static void setFakeAppSeries(Context context, int series) {
        PrefsStore.setInt(context, PREF_KEY_FAKE_APP_SERIES, series);
    }

    /** The package name of the app entry used while "fake app code" is on; empty when none is set. */
    public static String getFakeAppCode(Context context) {
        // An empty string means no fake code is set.
        return PrefsStore.getString(context, PREF_KEY_FAKE_APP_CODE, "");
    }

    public static void setFakeAppCode(Context context, String code) {
        PrefsStore.setString(context, PREF_KEY_FAKE_APP_CODE, code);
    }
}
