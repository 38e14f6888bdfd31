package app.ui;

import android.content.Context;

/**
 * The user's app settings (switches, numbers and texts of the settings screens and the practice
 * pause dialog), kept in the same preference store as {@link PrefsStore}.
 */
public class AppSettings {

    private static final String PREF_KEY_REVIEW_MODE = "pref key review mode";
    /**
     * True means the sounds are off, which is why playOther negates it.
     */
    private static final String PREF_KEY_NO_EFFECT_SOUND = "pref key do not play all quiz effect sound";
    private static final String PREF_KEY_REALTIME_MESSAGE = "pref key realtime app message from billing ";

    /**
     * Callers pass raw keys, so the same key used through PrefsStore reads and writes the same
     * value.
     */
    public static boolean getAppSetting(Context context, String key, boolean defaultValue) {
        return PrefsStore.getBoolean(context, key, defaultValue);
    }

    public static void setAppSetting(Context context, String key, boolean value) {
        PrefsStore.setBoolean(context, key, value);
    }

    public static int getAppIntSetting(Context context, String key, int defaultValue) {
        return PrefsStore.getInt(context, key, defaultValue);
    }

    public static void setAppIntSetting(Context context, String key, int value) {
        PrefsStore.setInt(context, key, value);
    }

    public static String getAppSettingString(Context context, String key, String defaultValue) {
        return PrefsStore.getString(context, key, defaultValue);
    }

    public static void setAppStringSetting(Context context, String key, String value) {
        PrefsStore.setString(context, key, value);
    }

    /** The "Review schedule" switch of the settings screen; off until the user turns it on. */
    public static boolean reviewModeIsON(Context context) {
        return getAppSetting(context, PREF_KEY_REVIEW_MODE, false);
    }

    /** Other effect sounds (score counting) play unless "Turn off all effect sound" is on. */
    public static boolean playOther(Context context) {
        return !getAppSetting(context, PREF_KEY_NO_EFFECT_SOUND, false);
    }

    /**
     * The message lines (1 = title, 2 = body) that the billing config sends to show as news in the
     * main menu; a null message clears the line.
     */
    public static void setRealtimeAppMessageFromBilling(Context context, int line, String message) {
        setAppStringSetting(context, PREF_KEY_REALTIME_MESSAGE + line, message);
    }

    public static String getRealtimeAppMessageFromBilling(Context context, int line, String defaultValue) {
        return getAppSettingString(context, PREF_KEY_REALTIME_MESSAGE + line, defaultValue);
    }
}
