package app.ui;

import android.content.Context;

/**
 * Tells the main screen when the server has a newer fix of the example sentences than the one
 * this device applied: the remote config "version_FixContentData" against the version stored
 * when a fix was applied.
 */
public class ExampleSentenceFixHelper {

    public static final String PREF_KEY_APPLIED_VERSION = "pref key applied version fix content data";

    /** Gets whether a fix is offered and, when it is, the message to show for it. */
    public interface SuggestionListener {
        /**
         * data is null when orderTurnedOn is false.
         */
        void onChecked(boolean orderTurnedOn, String data);
    }

    public static void checkAndSuggestAction(Context context, SuggestionListener listener) {
        if (context == null || listener == null) return;
        long remoteVersion;
        try {
            remoteVersion = Long.parseLong(FirebaseConfigHelper.get()
                    .getStringAppFirebaseConfig(FirebaseConfigHelper.KEY_VERSION_FIX_CONTENT_DATA).trim());
        } catch (Exception e) {
            remoteVersion = 0;
        }
        long appliedVersion = PrefsStore.getLong(context, PREF_KEY_APPLIED_VERSION, 0);
        // This is strictly greater: remote 5 against applied 5 offers nothing, while remote 6
        // offers a fix.
        if (remoteVersion > appliedVersion) {
            listener.onChecked(true, "Corrected example sentences are available (version " + remoteVersion + ").");
        } else {
            listener.onChecked(false, null);
        }
    }
}
