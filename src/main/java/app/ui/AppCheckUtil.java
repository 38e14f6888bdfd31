package app.ui;

import android.content.Context;
import android.os.Build;

/**
 * Checks where the installed app came from and suggests what to do when it did not come from
 * Google Play (updates and purchases reach only store installs).
 */
public class AppCheckUtil {

    private static final String PLAY_STORE = "com.android.vending";

    /** The outcome of a check: the text to show the user, if any. */
    public static class CheckResult {
        public final String message;

        CheckResult(String message) {
            this.message = message;
        }
    }

    public interface CheckCallback {
        void onChecked(boolean success, CheckResult data);
    }

    /**
     * Reports success with no data for a Play store install; otherwise reports failure with a
     * message that suggests getting the app from the store.
     */
    public static void checkAndSuggestAction(Context context, CheckCallback callback) {
        String installer;
        try {
            // getInstallSourceInfo exists from Android 11 (R). getInstallerPackageName is the
            // older call, deprecated from that level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                installer = context.getPackageManager().getInstallSourceInfo(context.getPackageName()).getInstallingPackageName();
            } else {
                installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            }
        } catch (Exception e) {
            installer = null;
        }
        // A null installer, as for sideloaded copies, is not the Play Store. The callback runs at
        // once, on the caller's thread, and must not be null.
        if (PLAY_STORE.equals(installer)) {
            callback.onChecked(true, null);
        } else {
            callback.onChecked(false, new CheckResult("\n" + ResourceTranslator.createTranslate(context,
                    "This copy was not installed from Google Play. Get the app from the store to receive updates.")));
        }
    }
}
