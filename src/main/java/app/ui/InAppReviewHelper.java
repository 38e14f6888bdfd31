package app.ui;

import android.app.Activity;
import android.content.IntentSender;

import androidx.fragment.app.FragmentActivity;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

/**
 * Google Play's in-app review ("Rate us") and in-app update. Both are requests to the Play store:
 * when it does not answer, nothing is shown and the screen goes on as it was.
 */
public class InAppReviewHelper {

    /** The request code the main screen's onActivityResult checks for the update flow. */
    private static final int REQUEST_CODE_UPDATE = 789;

    /** Asks Play for the review card and shows it over the activity. */
    public static void startIARFlow(FragmentActivity activity) {
        if (activity == null) return;
        ReviewManager manager = ReviewManagerFactory.create(activity);
        // The answer comes later; the activity may have finished by then, hence the check before
        // launching.
        manager.requestReviewFlow().addOnCompleteListener(request -> {
            if (request.isSuccessful() && !activity.isFinishing()) {
                manager.launchReviewFlow(activity, request.getResult());
            }
        });
    }

    /**
     * When Remote Config turns in-app update on and Play offers a newer version, starts the
     * immediate update flow; its result comes back with request code 789.
     */
    public static void checkAvailableUpdate(Activity activity) {
        // With the Remote Config flag off, Play is not asked at all.
        if (!FirebaseConfigHelper.get().getBooleanAppFirebaseConfig(FirebaseConfigHelper.KEY_FEATURE_IN_APP_UPDATE)) return;
        AppUpdateManager manager = AppUpdateManagerFactory.create(activity);
        manager.getAppUpdateInfo().addOnSuccessListener(info -> {
            boolean available = info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    || info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS;
            if (available && info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE) && !activity.isFinishing()) {
                try {
                    // The request code must match the one the main screen checks in
                    // onActivityResult.
                    manager.startUpdateFlowForResult(info, AppUpdateType.IMMEDIATE, activity, REQUEST_CODE_UPDATE);
                } catch (IntentSender.SendIntentException e) {
                    // A failed launch is only logged; the screen goes on as before.
                    e.printStackTrace();
                }
            }
        });
    }
}
