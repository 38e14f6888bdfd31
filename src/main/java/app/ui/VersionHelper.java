/*
 * Tracks the app's release code across launches to decide whether to show a notice about similar
 * apps, and checks the platform SDK level. Two preference keys hold the current and previous
 * stored release codes, and updateReleaseCode shifts one into the other.
 */
package app.ui;

import android.content.Context;
import android.os.Build;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

public class VersionHelper {

    public static String getMessageAboutSimilarApp(Context context) {
        // The notice shows only while the previous stored release code is below 60; with the
        // default of 1, a first launch qualifies.
        return getLastReleaseCode(context) < 60  ?  "English conversation apps (in British accent) are ready on store.Let's try!"  :  "";
    }

    public static boolean needToNotifyUserAboutNewSimilarApp(Context context) {
        return getLastReleaseCode(context) < 60;
    }

    public static boolean checkAndroidVersion(int min) {
        return Build.VERSION.SDK_INT >= min;
    }

    private static int getLastReleaseCode(Context context) {

        final String KEY_PREF_LAST_RELEASE_CODE = "pref key last release code";
        return PrefsStore.getInt2(KEY_PREF_LAST_RELEASE_CODE, context, 1);
    }

    private static int getReleaseCode(Context context) {
        final String KEY_PREF_CURRENT_RELEASE_CODE = "pref key release code";

        return PrefsStore.getInt2(KEY_PREF_CURRENT_RELEASE_CODE, context, 1);
    }

    public static int getVersionCode(Context context) {
        return context.getResources().getInteger(R.integer.release_code);
    }

    /**
     * Order matters: the old current value is copied to last before current is overwritten with
     * the build's release_code. E.g. stored 58, build 61: last becomes 58 and current 61; the next
     * call makes last 61.
     */
    public static void updateReleaseCode(Context context) {
        final String KEY_PREF_CURRENT_RELEASE_CODE = "pref key release code";
        final String KEY_PREF_LAST_RELEASE_CODE = "pref key last release code";

        int currentVersionInPreferences = PrefsStore.getInt2(KEY_PREF_CURRENT_RELEASE_CODE, context, 1);

        // Set last release code
        PrefsStore.setInt(context, KEY_PREF_LAST_RELEASE_CODE, currentVersionInPreferences);

        int versionCode = context.getResources().getInteger(R.integer.release_code);

        // Set current release code
        PrefsStore.setInt(context, KEY_PREF_CURRENT_RELEASE_CODE, versionCode);
    }
}
