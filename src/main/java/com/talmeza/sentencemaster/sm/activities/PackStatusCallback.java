/*
 * Decides what happens once the state of one audio asset pack comes back. The numeric status
 * string is parsed and switched on: a completed or transferring pack runs the nextPack callback,
 * and a pending one only reveals the progress view. A failed or canceled pack asks the user
 * through a dialog, waiting for Wi-Fi asks for confirmation, and any other status starts a
 * download. Each retry goes back through the activity's startAssetDownload with the same pack
 * names and callbacks.
 */
package com.talmeza.sentencemaster.sm.activities;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import app.callback.ActionCallback;
import app.ui.AssetPackUtils;
import app.ui.DebugLog;
import app.ui.DialogHelper;

import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;
import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

import java.lang.ref.WeakReference;

/**
 * Acts on the state of the audio pack that the main screen is checking: an installed pack moves
 * on to the next one, a missing pack is downloaded, and a failed or stopped one asks to retry or
 * skip. Skipping ends the walk with the "not finished" retry label.
 */
class PackStatusCallback implements AssetPackUtils.ResultCallback {
    private static final String TAG = "ActivityM*in";
    private final WeakReference<ActivityMain> activityRef;
    /**
     * nextPack is run to go on past this pack and onFail when the user gives up; every path here
     * passes them true.
     */
    private final ActionCallback nextPack;
    private final ActionCallback onFail;

    PackStatusCallback(ActivityMain activity, ActionCallback nextPack, ActionCallback onFail) {
        this.activityRef = new WeakReference<>(activity);
        this.nextPack = nextPack;
        this.onFail = onFail;
    }

    @Override
    public void actionReturnResult(AssetPackState assetPackState, String resultCode) {
        final ActivityMain activity = activityRef.get();
        if (activity == null) {
            return;
        }
        // resultCode must hold a decimal integer; anything else makes parseInt throw
        // NumberFormatException before any view is touched.
        int status = Integer.parseInt(resultCode);
        DebugLog.d(TAG, "checkPackState: " + AssetPackUtils.getStatus(status));
        // Read now into final locals, so the retry buttons reuse the pack being checked even if
        // the activity's fields change before a button is tapped.
        final String packName = activity.currentAssetPackName;
        final String displayName = activity.pendingAssetPackName;
        TextView tvLoading = activity.findViewById(R.id.viewProgress_downloadAssetPackage)
                .findViewById(R.id.viewProgress_downloadAssetPackage_tvLoading);
        switch (status) {
            case AssetPackStatus.PENDING:
                // Only this case makes the progress view visible, and it calls neither callback.
                activity.findViewById(R.id.viewProgress_downloadAssetPackage).setVisibility(View.VISIBLE);
                tvLoading.setText("The data download will be processed soon.. ");
                break;
            case AssetPackStatus.TRANSFERRING:
                tvLoading.setText("Transferring data..");
                // Like COMPLETED, a transferring pack runs nextPack, here after the label is
                // updated.
                nextPack.action(true);
                break;
            case AssetPackStatus.COMPLETED:
                nextPack.action(true);
                break;
            case AssetPackStatus.FAILED:
                // On a finishing activity no dialog is shown, and then neither callback runs.
                if (!activity.isFinishing()) {
                    DialogHelper.showMessageDialog(activity, "Download fail (Error code " + assetPackState.errorCode() + ")",
                            "The app's audio is fail to download. Do you want to try again?", "Skip", "Retry download",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    onFail.action(true);
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    activity.startAssetDownload(packName, displayName, nextPack, onFail);
                                }
                            });
                }
                break;
            case AssetPackStatus.WAITING_FOR_WIFI:
                // Confirming restarts the download with the same arguments; declining is handled
                // the same way as Skip.
                activity.requestUpdateConfirmation(new ActionCallback() {
                    @Override
                    public void action(boolean confirmed) {
                        if (confirmed) {
                            activity.startAssetDownload(packName, displayName, nextPack, onFail);
                        } else {
                            onFail.action(true);
                        }
                    }
                });
                break;
            case AssetPackStatus.CANCELED:
                if (!activity.isFinishing()) {
                    DialogHelper.showMessageDialog(activity, "", displayName + " is not finished.", "Skip", "Continue",
                            (dialog, which) -> onFail.action(true),
                            (dialog, which) -> activity.startAssetDownload(packName, displayName, nextPack, onFail));
                }
                break;
            default:
                // Any status not listed above, such as NOT_INSTALLED, starts the download of this
                // pack.
                activity.startAssetDownload(packName, displayName, nextPack, onFail);
                break;
        }
    }
}
