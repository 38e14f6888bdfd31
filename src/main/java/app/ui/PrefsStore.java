/*
 * Wraps SharedPreferences so callers pass only a context, a key and a default. Each getter returns
 * the stored value, or the default when the key is absent. Each setter opens an editor, puts one
 * value and saves it with apply(). The helpers with another argument order forward to the plain
 * methods, so they share keys and types with them.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's local state in SharedPreferences. Most keys live in the regular
 * (default) store; the "ModePrivate" methods use a second private-mode store that the widgets read.
 * A few methods take the arguments in another order (value before key, or key before context);
 * they write the same stores.
 */
public class PrefsStore {

    /**
     * File name of the second store; renaming it would leave values saved under the old name
     * unread.
     */
    private static final String PRIVATE_STORE_NAME = "private mode preferences";

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * This store is separate from the default one, so the same key can hold different values in
     * each.
     */
    private static SharedPreferences privatePrefs(Context context) {
        return context.getSharedPreferences(PRIVATE_STORE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        // apply() updates the in-memory values at once, so a following get sees the new value,
        // while the disk write runs in the background and reports no failure.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * A key saved under another type, such as a String, makes getInt throw ClassCastException
     * instead of returning the default.
     */
    public static int getInt(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    /**
     * Same store and key as getInt, only with the key first.
     */
    public static int getInt2(String key, Context context, int defaultValue) {
        return getInt(context, key, defaultValue);
    }

    public static int getIntPref(String key, Context context, int defaultValue) {
        return getInt(context, key, defaultValue);
    }

    public static void setInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static float getFloatPref(Context context, String key, float defaultValue) {
        return prefs(context).getFloat(key, defaultValue);
    }

    public static void setFloat(Context context, String key, float value) {
        prefs(context).edit().putFloat(key, value).apply();
    }

    /** Value before key. */
    public static void setFloatPref(Context context, float value, String key) {
        setFloat(context, key, value);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return prefs(context).getLong(key, defaultValue);
    }

    public static long getLongPref(Context context, String key, long defaultValue) {
        return getLong(context, key, defaultValue);
    }

    /** Value before key. */
    public static void setLong(Context context, long value, String key) {
        // Puts the arguments back in key-then-value order for setLongPref.
        setLongPref(context, key, value);
    }

    public static void setLongPref(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void setString(Context context, String key, String value) {
        // A null value removes the key, so a later getString returns its default.
        prefs(context).edit().putString(key, value).apply();
    }

    /** Value first, then context, then key. */
    public static void setString2(String value, Context context, String key) {
        setString(context, key, value);
    }

    /**
     * Reads only the private store; an int saved with setInt under the same key is not seen here.
     */
    public static int getPrefIntModePrivate(Context context, String key, int defaultValue) {
        return privatePrefs(context).getInt(key, defaultValue);
    }

    public static void setPrefIntModePrivate(Context context, String key, int value) {
        privatePrefs(context).edit().putInt(key, value).apply();
    }

    public static String getPrefStringModePrivate(Context context, String key, String defaultValue) {
        return privatePrefs(context).getString(key, defaultValue);
    }

    public static void setPrefStringModePrivate(Context context, String key, String value) {
        privatePrefs(context).edit().putString(key, value).apply();
    }
}
