/*
 * Handles the one-time asset pack status result from the state check in
 * ActivityWelcome.checkFastFollowAsset. It parses the status string to an AssetPackStatus int and
 * chooses what happens next. A finished or transferring pack continues through the activity's
 * onFinishChecking callback. Failed, cancelled and Wi-Fi-waiting packs ask the user, and any other
 * status starts a download through the activity, whose own listener then takes over.
 */
package com.talmeza.sentencemaster.sm.activities;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.ui.AssetPackUtils;
import app.ui.DebugLog;
import app.ui.DialogHelper;
import app.callback.ActionCallback;

import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;
import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

class PackStateCallback implements AssetPackUtils.ResultCallback {
    private static final String TAG = "A*ctivityWelco*e";
    /**
     * A strong reference to the activity, unlike the weak one held by the state listener.
     */
    final ActivityWelcome activity;
    final ActionCallback finishDownloadAction;
    final String assetPackName;

    PackStateCallback(ActivityWelcome activity, ActionCallback finishDownloadAction, String assetPackName) {
        this.activity = activity;
        this.finishDownloadAction = finishDownloadAction;
        this.assetPackName = assetPackName;
    }

    @Override
    public void actionReturnResult(AssetPackState assetPackState, String resultCode) {
        DebugLog.d(TAG, "checkFastFollowAsset checkPackState: " + resultCode);
        // The status arrives as a decimal string, and Integer.parseInt throws
        // NumberFormatException if it is not numeric.
        int resultCodeInt = Integer.parseInt(resultCode);
        DebugLog.d(TAG, "checkFastFollowAsset checkPackState: " + AssetPackUtils.getStatus(resultCodeInt));
        switch (resultCodeInt) {
            case AssetPackStatus.PENDING:
                activity.findViewById(R.id.viewProgress).setVisibility(View.VISIBLE);
                ((TextView) activity.findViewById(R.id.viewProgress).findViewById(R.id.tvLoading)).setText("The data download will be processed soon.. ");
                break;
            // Transferring shows its message but continues immediately instead of waiting for
            // COMPLETED.
            case AssetPackStatus.TRANSFERRING:
                activity.findViewById(R.id.viewProgress).setVisibility(View.VISIBLE);
                ((TextView) activity.findViewById(R.id.viewProgress).findViewById(R.id.tvLoading)).setText("Transferring data.. ");
                finishDownloadAction.action(true);
                break;
            case AssetPackStatus.COMPLETED:
                DebugLog.d(TAG, "checkFastFollowAsset checkPackState customActionListener.action");
                finishDownloadAction.action(true);
                break;
            case AssetPackStatus.FAILED:
                if (!activity.isFinishing()) {
                    try {
                        // Skip continues without the pack, and Retry downloads again through the
                        // activity. A bad window token is caught here, as in the CANCELED
                        // branch.
                        DialogHelper.showMessageDialog(activity, "Download fail (Error code " + assetPackState.errorCode() + ")", "The app's audio is fail to download. Do you want to try again?"
                                , "Skip", "Retry download",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finishDownloadAction.action(true);
                                    }
                                },
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        activity.downloadFastFollowAssetPack(assetPackName, finishDownloadAction);
                                    }
                                });
                    } catch (WindowManager.BadTokenException ex) {
                        Log.e("WindowManagerBad ", ex.toString());
                    }
                }
                break;
            case AssetPackStatus.WAITING_FOR_WIFI:
                // Confirming restarts the download, declining continues without the pack, and if a
                // confirmation was already requested nothing happens.
                activity.requestUserConfirmation(new ActionCallback() {
                    @Override
                    public void action(boolean isConfirmed) {
                        if (isConfirmed) {
                            activity.downloadFastFollowAssetPack(assetPackName, finishDownloadAction);
                        } else {
                            finishDownloadAction.action(true);
                        }
                    }
                });
                break;
            // This dialog has the same isFinishing check and catch as the FAILED branch.
            case AssetPackStatus.CANCELED:
                if (!activity.isFinishing()) {
                    try {
                        DialogHelper.showMessageDialog(activity, "", "The installation process is not finished. Please continue!"
                                , "Skip", "Continue installing",
                                (dialog, which) -> finishDownloadAction.action(true),
                                (dialog, which) -> activity.downloadFastFollowAssetPack(assetPackName, finishDownloadAction));
                    } catch (WindowManager.BadTokenException ex) {
                        Log.e("WindowManagerBad ", ex.toString());
                    }
                }
                break;
            // Every other status, including NOT_INSTALLED, DOWNLOADING and UNKNOWN, starts or
            // resumes the download, and the listener registered there drives the rest of the flow.
            default:
                activity.downloadFastFollowAssetPack(assetPackName, finishDownloadAction);
                break;
        }
    }

}
