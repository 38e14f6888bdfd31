package app.ui;

import android.content.Context;

import com.google.android.play.core.assetpacks.AssetPackLocation;
import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.assetpacks.AssetPackStates;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Play Asset Delivery for the app's media packs: which packs the build declares, where an
 * installed pack's files are, the state of a pack and its download.
 * <p>
 * This build ships its data install-time, inside the apk's assets, and declares no fast-follow
 * pack; the lessons' audio comes in on-demand packs, which the main screen downloads. Where no
 * Play Store serves a pack, its state query fails and the callers take their own paths.
 */
public class AssetPackUtils {

    private static final String TAG = "AssetPackUtils";
    /** The fast-follow pack of this build, or null for none. */
    private static final String FAST_FOLLOW_PACK_NAME = null;
    /** The on-demand packs of this build, in download order. */
    private static final String[] ON_DEMAND_PACK_NAMES = {"lesson_audio_1", "lesson_audio_2"};

    /** Reports a pack's state once it is known; resultCode is the AssetPackStatus as text. */
    public interface ResultCallback {
        void actionReturnResult(AssetPackState assetPackState, String resultCode);
    }

    /** Reports a pack whose state carries an error code. */
    public interface ErrorCallback {
        void onError(AssetPackState assetPackState, String assetPackName);
    }

    /** Reports a state query that failed, for example with no Play Store on the device. */
    public interface ExceptionCallback {
        void onException(String message);
    }

    private static AssetPackManager manager(Context context) {
        return AssetPackManagerFactory.getInstance(context);
    }

    public static String getFastFollowAssetPackName(Context context) {
        return FAST_FOLLOW_PACK_NAME;
    }

    public static String[] getOnDemandAssetPacksNames(Context context) {
        // A copy, so callers cannot change the list of packs.
        return ON_DEMAND_PACK_NAMES.clone();
    }

    /** Whether the pack is installed on the device (it has a location). */
    public static boolean checkAssetPackExisted(Context context, String assetPackName) {
        if (context == null || assetPackName == null) return false;
        // getPackLocation gives null for a pack that is not installed.
        return manager(context).getPackLocation(assetPackName) != null;
    }

    /**
     * The file path of an asset inside an installed pack, or null when the pack is not installed
     * or the file is not in it.
     */
    public static String getAbsoluteAssetPath(Context context, String assetPackName, String relativeAssetPath) {
        if (context == null || assetPackName == null || relativeAssetPath == null) return null;
        AssetPackLocation location = manager(context).getPackLocation(assetPackName);
        // assetsPath can be null, depending on how the pack is stored on the device.
        if (location == null || location.assetsPath() == null) return null;
        File file = new File(location.assetsPath(), relativeAssetPath);
        // An installed pack without this file gives null, not a path.
        return file.exists() ? file.getAbsolutePath() : null;
    }

    /**
     * Asks the Play Store for the pack's state: a state with an error code goes to onError, any
     * other state to the result callback, and a failed query to onException.
     */
    public static void checkPackState(Context context, final String assetPackName, final ResultCallback resultCallback,
                                      final ErrorCallback onError, final ExceptionCallback onException) {
        manager(context).getPackStates(Collections.singletonList(assetPackName))
                .addOnSuccessListener(new OnSuccessListener<AssetPackStates>() {
                    @Override
                    public void onSuccess(AssetPackStates states) {
                        AssetPackState state = states.packStates().get(assetPackName);
                        // A pack missing from the answer is reported as a failed query.
                        if (state == null) {
                            if (onException != null) onException.onException("no state for " + assetPackName);
                        } else if (state.errorCode() != 0) {
                            if (onError != null) onError.onError(state, assetPackName);
                        } else if (resultCallback != null) {
                            // The status goes out as its decimal number; getStatus gives its name.
                            resultCallback.actionReturnResult(state, String.valueOf(state.status()));
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        DebugLog.d(TAG, "checkPackState " + assetPackName + ": " + e);
                        // A null exception message is passed on as the text "null".
                        if (onException != null) onException.onException(String.valueOf(e.getMessage()));
                    }
                });
    }

    /**
     * Starts (or resumes) the download of the packs; the listener, registered first, gets the
     * state updates.
     */
    public static void actionDownloadOrResume(Context context, ArrayList<String> assetPackNames,
                                              AssetPackStateUpdateListener listener) {
        AssetPackManager manager = manager(context);
        // Registered before fetch so the first updates are not missed; callers remove it again
        // with unregister.
        if (listener != null) manager.registerListener(listener);
        // A failed fetch is only logged, and the listener hears nothing of it.
        manager.fetch(assetPackNames).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                DebugLog.d(TAG, "fetch " + assetPackNames + ": " + e);
            }
        });
    }

    public static void unregister(Context context, AssetPackStateUpdateListener listener) {
        if (context == null || listener == null) return;
        manager(context).unregisterListener(listener);
    }

    /** The name of an AssetPackStatus value, for logs. */
    public static String getStatus(int status) {
        switch (status) {
            case AssetPackStatus.PENDING: return "PENDING";
            case AssetPackStatus.DOWNLOADING: return "DOWNLOADING";
            case AssetPackStatus.TRANSFERRING: return "TRANSFERRING";
            case AssetPackStatus.COMPLETED: return "COMPLETED";
            case AssetPackStatus.FAILED: return "FAILED";
            case AssetPackStatus.CANCELED: return "CANCELED";
            case AssetPackStatus.WAITING_FOR_WIFI: return "WAITING_FOR_WIFI";
            case AssetPackStatus.NOT_INSTALLED: return "NOT_INSTALLED";
            // Codes not listed, including ones from newer library versions, read as "UNKNOWN".
            default: return "UNKNOWN";
        }
    }
}
