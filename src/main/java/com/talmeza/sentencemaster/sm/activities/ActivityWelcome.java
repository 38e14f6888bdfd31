/*
 * A startup screen that makes sure a downloadable audio asset pack is present, then prepares the
 * app's data, applies theme settings and opens the next screen. checkFastFollowAsset is the entry
 * point, and the retry button calls it again. Every path that ends the asset check, whether the
 * pack is present, finished, skipped or declined, calls the one onFinishChecking callback. That
 * callback chains DataPrepareTask, then TranslationLoadTask, then the config helper's activation,
 * and finally navigateToNextScreen. The assetPackStateUpdateLister field is shared by the download
 * flow and that callback, which keeps exactly one state listener registered at a time.
 */
package com.talmeza.sentencemaster.sm.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.AssetPackUtils;
import app.ui.DebugLog;
import app.ui.DevModeHelper;
import app.ui.DialogHelper;
import app.ui.AppInfo;
import app.ui.ThemeHelper;
import app.ui.ToastHelper;
import app.ui.FirebaseConfigHelper;
import app.ui.AppSettings;
import app.ui.PrefsStore;
import app.ui.LanguageManager;
import app.ui.ProgressTracker;
import app.ui.SentenceRepository;
import app.ui.SentenceTranslator;
import app.callback.ActionCallback;
import app.listener.NumberPickListener;
import app.listener.ProgressListener;

import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;
import androidx.appcompat.app.AppCompatActivity;
import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Both the nested AssetPackStateListener and the package-level PackStateCallback call back into
 * downloadFastFollowAssetPack and requestUserConfirmation, so those two methods are
 * package-visible.
 */
public class ActivityWelcome extends AppCompatActivity {
    /**
     * Holds the only registered pack state listener. downloadFastFollowAssetPack unregisters and
     * replaces it, and onFinishChecking unregisters and clears it, so no state updates reach the
     * download UI once checking is over.
     */
    private AssetPackStateUpdateListener assetPackStateUpdateLister;
    /**
     * The two task fields only keep references to the running tasks, and onDestroy clears them.
     */
    private AsyncTask<Void, Void, Void> asyncTaskPrepareData;
    private AsyncTask<Void, Integer, Void> asyncTaskLoadTranslation;
    private static final String TAG = "A*ctivityWelco*e";
    /**
     * Set as soon as a cellular confirmation dialog is shown and never reset, so each activity
     * instance shows that dialog at most once.
     */
    private boolean assetPackDownloadActionConfirmRequested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Firebase has to be initialized before FirebaseAppCheck.getInstance(), which reads the
        // default app.
        FirebaseApp.initializeApp(/*context=*/ getApplicationContext());
        FirebaseAppCheck firebaseAppCheck = FirebaseAppCheck.getInstance();
        firebaseAppCheck.installAppCheckProviderFactory(
                com.google.firebase.appcheck.safetynet.SafetyNetAppCheckProviderFactory.getInstance());
        setContentView(R.layout.activity_welcome);

        TextView tvVersion = findViewById(R.id.tvVersion);
        tvVersion.setText("v8.3.2 (200)");
        AppInfo.setLogo_Square(getApplicationContext(), findViewById(R.id.imvLogo), true);
        // The series code picks the status bar colour, logo and background. Codes 1 and 2 share a
        // branch, and any other code keeps the layout's own defaults.
        switch (AppInfo.defineSeriesCode(getApplicationContext())) {
            case 1:
            case 2:
                ThemeHelper.setStatusBarColor(ActivityWelcome.this, Color.WHITE);
                ((ImageView) findViewById(R.id.imvLogo)).setImageResource(R.drawable.imv_welcome);
                findViewById(R.id.layout).setBackgroundColor(getResources().getColor(R.color.White));
                break;
            case 3:
                ThemeHelper.setStatusBarColor(ActivityWelcome.this, Color.WHITE);
                ((ImageView) findViewById(R.id.imvLogo)).setImageResource(R.drawable.imv_welcome_series_gk_c);
                findViewById(R.id.layout).setBackgroundColor(getResources().getColor(R.color.White));
                break;
            case 4:
                ThemeHelper.setStatusBarColor(ActivityWelcome.this, Color.BLACK);
                ((ImageView) findViewById(R.id.imvLogo)).setImageResource(R.drawable.ic_beach);
                findViewById(R.id.layout).setBackground(getResources().getDrawable(R.drawable.background_dark_gradient_drop));
                break;
        }
        if (getSupportActionBar() != null) getSupportActionBar().hide();
        // Runs when the pack state query fails with an exception. It shows the progress area with
        // a connection message and reveals the retry button, which checkFastFollowAsset hides
        // again when retried.
        ActionCallback onNeedActionToFinishDownload = new ActionCallback() {
            @Override
            public void action(boolean isSuccessAction) {
                findViewById(R.id.viewProgress).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tvLoading)).setText("Audio download is not finished, please check connection");
                findViewById(R.id.viewProgress_downloadAssetPackage_tvRetry).setVisibility(View.VISIBLE);
            }
        };
        // The one continuation for every asset outcome. Unregistering the listener first stops
        // later download updates from redrawing progress or opening dialogs while data loads.
        ActionCallback onFinishChecking = new ActionCallback() {
            @Override
            public void action(boolean isSuccessAction) {
                if (assetPackStateUpdateLister != null) {
                    DebugLog.d(TAG, "unregister assetPackStateUpdateLister and set null");
                    AssetPackUtils.unregister(getApplicationContext(), assetPackStateUpdateLister);
                    assetPackStateUpdateLister = null;
                }
                // Data preparation runs first, and the translation task is created only in its
                // onPostExecute on the main thread, so translations load after the sentence data
                // is ready.
                asyncTaskPrepareData = new DataPrepareTask(getApplicationContext(), new ActionCallback() {
                    @Override
                    public void action(boolean isSuccessAction) {
                        // The pre-execute and progress callbacks are left empty, so only the post
                        // callback does any work on this screen.
                        asyncTaskLoadTranslation = new TranslationLoadTask(new WeakReference<Context>(getApplicationContext()), new ActionCallback() {
                            @Override
                            public void action(boolean isSuccessAction) {

                            }
                        }, new NumberPickListener() {
                            @Override
                            public void takeAction(int number) {

                            }
                        },
                                new ActionCallback() {
                                    @Override
                                    public void action(boolean isSuccessAction) {
                                        DebugLog.d("autonight", "action()");
                                        // "pref key first time" defaults to true and is cleared
                                        // only inside the fetch callback, so a launch whose fetch
                                        // never calls back still counts as the first one next
                                        // time.
                                        if (isFirstTime()) {
                                            DebugLog.d("autonight", "fetchAndActivateFirebaseConfig()");
                                            FirebaseConfigHelper.get()
                                                    .fetchAndActivateFirebaseConfig(ActivityWelcome.this, new ActionCallback() {
                                                        @Override
                                                        public void action(boolean isSuccessAction) {
                                                            PrefsStore.setBoolean(getApplicationContext(), "pref key first time", false);
                                                            // The config value is cast to an int theme id. For
                                                            // example, 0 falls back to theme 1, and the language
                                                            // check below forces theme 26 whatever the config
                                                            // returned.
                                                            ThemeHelper.DEFAULT_THEME = (int) FirebaseConfigHelper.get().getLongAppFirebaseConfig("attr_default_theme");
                                                            if (ThemeHelper.DEFAULT_THEME == 0) {
                                                                ThemeHelper.DEFAULT_THEME = 1;
                                                            }
                                                            if (AppInfo.getLanguage().equals("English Grammar Practice")) {
                                                                ThemeHelper.DEFAULT_THEME = 26;
                                                            }
                                                            ThemeHelper.setTheme(getApplicationContext(), ThemeHelper.DEFAULT_THEME, true);
                                                            // Stores the config's list-item-centering flag as a
                                                            // preference read by other screens.
                                                            PrefsStore.setBoolean(getApplicationContext(), "pref key list item gravity", FirebaseConfigHelper.get().getBooleanAppFirebaseConfig("attr_center_list_item_layout"));

                                                            // Navigation happens before the extra fetch.
                                                            // fetchFirebaseConfig(null) starts a fetch with no
                                                            // callback, while the non-first-run branch below
                                                            // only activates values and does not fetch.
                                                            navigateToNextScreen();
                                                            FirebaseConfigHelper.get().fetchFirebaseConfig(null);
                                                        }
                                                    });
                                        } else {
                                            DebugLog.d("autonight", "activateFirebaseConfig()");
                                            FirebaseConfigHelper.get()
                                                    .activateFirebaseConfig(new ActionCallback() {
                                                        @Override
                                                        public void action(boolean isSuccessAction) {
                                                            // The night theme turns on only when the feature
                                                            // flag, the user's auto-switch setting (default
                                                            // true) and the hour check all hold. At 23:10 the
                                                            // hour is 23, so Night is applied if not already
                                                            // current. At 07:00, or any hour from 0 to 21, the
                                                            // else branch switches back.
                                                            if (FirebaseConfigHelper.get().getBooleanAppFirebaseConfig("feature_smart_night_theme_switch")
                                                                    && AppSettings.getAppSetting(getApplicationContext(), "pref key night theme auto switch", true)
                                                                    && Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 22) {
                                                                DebugLog.d("autonight", "a()");
                                                                // The switch is skipped when the current theme is
                                                                // already named "Night".
                                                                if (!ThemeHelper.getCurrentThemeColorModel(getApplicationContext()).name.equals("Night")) {
                                                                    ThemeHelper.switchToNightOrBack(getApplicationContext(), true);
                                                                }
                                                            } else {
                                                                DebugLog.d("autonight", "b()");
                                                                ThemeHelper.switchToNightOrBack(getApplicationContext(), false);
                                                            }
                                                            navigateToNextScreen();
                                                            FirebaseConfigHelper.get().fetchFirebaseConfig(null);
                                                        }
                                                    });
                                        }
                                    }
                                });
                        // The task is executed from inside the data task's callback, so the two
                        // tasks never run at the same time.
                        asyncTaskLoadTranslation.execute();
                    }
                });
                asyncTaskPrepareData.execute();
            }
        };
        findViewById(R.id.viewProgress_downloadAssetPackage_tvRetry).setOnClickListener(
                v -> checkFastFollowAsset(onFinishChecking, onNeedActionToFinishDownload));
        checkFastFollowAsset(onFinishChecking, onNeedActionToFinishDownload);
    }


    /**
     * An absent preference counts as the first run.
     */
    private boolean isFirstTime() {
        return PrefsStore.getBoolean(getApplicationContext(), "pref key first time", true);
    }

    /**
     * Runs the repository's data preparation off the main thread and ignores its progress. It
     * holds the context weakly and reports completion on the main thread.
     */
    private static class DataPrepareTask extends AsyncTask<Void, Void, Void> {
        private WeakReference<Context> contextWeakReference;
        private final ActionCallback onPostCallback;

        public DataPrepareTask(Context context, ActionCallback onPostCallback) {
            this.contextWeakReference = new WeakReference<>(context);
            this.onPostCallback = onPostCallback;
        }

        @Override
        protected Void doInBackground(Void... avoid) {
            new SentenceRepository().prepareData(contextWeakReference.get(), false, true, new ProgressListener() {
                @Override
                public void updateProgress(int percent) {
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(Void avoid) {
            super.onPostExecute(avoid);
            // The flag passed is always false, and the chained callback in onCreate does not read
            // it.
            onPostCallback.action(false);
        }
    }

    /**
     * Loads sentence translations and then phrase translations one after the other in the same
     * background call. Both report through publishProgress, so the listener sees the sentence
     * run's percentages followed by the phrase run's.
     */
    private static class TranslationLoadTask extends AsyncTask<Void, Integer, Void> {
        WeakReference<Context> contextWeakReference;
        ActionCallback onPreCallback;
        NumberPickListener progressListener;
        ActionCallback onPostCallback;

        public TranslationLoadTask(WeakReference<Context> contextWeakReference, ActionCallback onPreCallback, NumberPickListener progressListener, ActionCallback onPostCallback) {
            this.contextWeakReference = contextWeakReference;
            this.onPreCallback = onPreCallback;
            this.progressListener = progressListener;
            this.onPostCallback = onPostCallback;
        }

        @Override
        protected Void doInBackground(Void... avoid) {

            SentenceTranslator.prepareSentenceTranslationDataFromJsonFile(contextWeakReference.get(), new ProgressListener() {
                @Override
                public void updateProgress(int percent) {
                    // publishProgress hands the value to onProgressUpdate on the main thread.
                    publishProgress(percent);
                }
            });
            SentenceTranslator.preparePhraseTranslationDataFromJsonFile(contextWeakReference.get(), new ProgressListener() {
                @Override
                public void updateProgress(int percent) {
                    publishProgress(percent);
                }
            });

            return null;
        }

        @Override
        protected void onPostExecute(Void avoid) {
            super.onPostExecute(avoid);
            onPostCallback.action(false);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Each publishProgress call sends one value, so only values[0] is forwarded.
            progressListener.takeAction(values[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the main thread before doInBackground starts.
            onPreCallback.action(false);
        }
    }


    ///////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////CHECK ASSET PACKS////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////
    final void requestUserConfirmation(ActionCallback onPostCallback) {
        // Shows the Play cellular-data confirmation. RESULT_OK calls back with true and
        // RESULT_CANCELED with false, and any other result calls nothing. Once the flag is set,
        // later calls do nothing and their callbacks are never invoked.
        final AssetPackManager assetPackManager = AssetPackManagerFactory.getInstance(getApplicationContext());
        // The confirmation dialog is requested only once per activity
        if (!assetPackDownloadActionConfirmRequested) {
            Task<Integer> confirmationDialogTask = assetPackManager.showCellularDataConfirmation(this);
            confirmationDialogTask.addOnSuccessListener(new OnSuccessListener<Integer>() {
                @Override
                public void onSuccess(Integer result) {
                    if (result == Activity.RESULT_OK) {
                        DebugLog.d(TAG, "Confirmation dialog has been accepted.");
                        onPostCallback.action(true);
                    } else if (result == Activity.RESULT_CANCELED) {
                        DebugLog.d(TAG, "Confirmation dialog has been denied by the user.");
                        onPostCallback.action(false);
                    }
                }
            });

            // The flag is set when the dialog is requested, not when it is answered, so further
            // WAITING_FOR_WIFI updates arriving while it is open do not stack a second dialog.
            assetPackDownloadActionConfirmRequested = true;
        }
    }

    /**
     * Unregisters and replaces the stored listener each time, so only one listener is registered
     * at a time. The state listener and dialogs call this to retry.
     */
    final void downloadFastFollowAssetPack(String assetPackName, ActionCallback onPostCallback) {
        DebugLog.d(TAG, "actionDownloadFastFollowAssetPack()");
        // The download helper takes a list, so the single pack name is wrapped in one.
        ArrayList<String> packNameList = new ArrayList<>();
        packNameList.add(assetPackName);
        if (assetPackStateUpdateLister != null) {
            AssetPackUtils.unregister(getApplicationContext(), assetPackStateUpdateLister);
        }
        // The new listener keeps the same onPostCallback, so every retry still ends in the
        // original onFinishChecking continuation.
        assetPackStateUpdateLister = new AssetPackStateListener(this, assetPackName, onPostCallback);
        AssetPackUtils.actionDownloadOrResume(getApplicationContext(), packNameList, assetPackStateUpdateLister);
    }

    /**
     * Turns each pack status update into progress UI, a dialog, a retry or the continuation. It
     * holds the activity through a WeakReference so the registered listener does not keep a
     * destroyed screen from being collected.
     */
    private static class AssetPackStateListener implements AssetPackStateUpdateListener {
        private final WeakReference<ActivityWelcome> contextWeakReference;
        private final ActionCallback onPostCallback;
        private final String assetPackName;

        public AssetPackStateListener(ActivityWelcome context, String assetPackName, ActionCallback onPostCallback) {
            this.contextWeakReference = new WeakReference<>(context);
            this.onPostCallback = onPostCallback;
            this.assetPackName = assetPackName;
        }

        @Override
        public void onStateUpdate(AssetPackState assetPackState) {
            // A null state update is ignored.
            if (assetPackState == null) return;
            switch (assetPackState.status()) {
                case AssetPackStatus.DOWNLOADING:
                    long downloaded = assetPackState.bytesDownloaded();
                    long totalSize = assetPackState.totalBytesToDownload();
                    // For example, 3,000,000 of 12,000,000 bytes gives 25.0, shown as "Loading..
                    // 25%". The int cast truncates, so 25.9 also shows 25.
                    double percent = 100.0 * downloaded / totalSize;
                    Log.i(TAG, "PercentDone=" + String.format("%.2f", percent));
                    // UI is updated only while the activity is still reachable, and download
                    // progress is just logged otherwise.
                    if (contextWeakReference.get() != null) {
                        View viewProgress = contextWeakReference.get().findViewById(R.id.viewProgress);
                        viewProgress.setVisibility(View.VISIBLE);
                        ((TextView) viewProgress.findViewById(R.id.tvLoading)).setText("Loading.. " + (int) percent + "%");
                        ProgressTracker.setValueGenericProgressBar(contextWeakReference.get()
                                , viewProgress.findViewById(R.id.progress_1d)
                                , viewProgress.findViewById(R.id.progress_2d)
                                , viewProgress.findViewById(R.id.progress_3d), null
                                , (float) percent
                                , -1, -1, null, contextWeakReference.get().getResources().getColor(R.color.brandColorLighter)
                                , -1, -1, contextWeakReference.get().getResources().getColor(R.color.White)
                                , 0, false);
                    }
                    break;
                case AssetPackStatus.COMPLETED:
                    // The continuation is onFinishChecking, which unregisters this listener.
                    onPostCallback.action(true);
                    break;
                case AssetPackStatus.FAILED:
                    // Request failed. Notify user.
                    Log.e(TAG, "Error code: "
                            + assetPackState.errorCode());
                    // Dialogs are shown only when the activity still exists and is not finishing.
                    // Any exception from showing one is printed and swallowed, and then neither
                    // the continuation nor a retry runs.
                    if (contextWeakReference.get() != null && !contextWeakReference.get().isFinishing()) {
                        try {
                            DialogHelper.showMessageDialog(contextWeakReference.get(), "Download fail (Error code " + assetPackState.errorCode() + ")", "The app's audio is fail to download. Do you want to try again?"
                                    , "Skip", "Retry download",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Skip continues without the pack, passing true just
                                            // as a completed download would.
                                            onPostCallback.action(true);
                                        }
                                    },
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Retry registers a fresh listener through
                                            // downloadFastFollowAssetPack, which unregisters this
                                            // one first.
                                            contextWeakReference.get().downloadFastFollowAssetPack(assetPackName, onPostCallback);
                                        }
                                    });
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    break;
                // A cancelled install offers the same choices as a failure: Skip continues, and
                // "Continue installing" starts the download again.
                case AssetPackStatus.CANCELED:
                    // Request canceled. Notify user.
                    if (contextWeakReference.get() != null && !contextWeakReference.get().isFinishing()) {
                        try {
                            DialogHelper.showMessageDialog(contextWeakReference.get(), "", "The installation process is not finished. Please continue!"
                                    , "Skip", "Continue installing",
                                    (dialog, which) -> onPostCallback.action(true),
                                    (dialog, which) -> contextWeakReference.get().downloadFastFollowAssetPack(assetPackName, onPostCallback));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    break;
                // Pending only shows a message, and the flow waits for the next state update.
                case AssetPackStatus.PENDING:
                    // Request pending. Notify user.
                    Log.i(TAG, "Pending");
                    if (contextWeakReference.get() != null) {
                        contextWeakReference.get().findViewById(R.id.viewProgress).setVisibility(View.VISIBLE);
                        ((TextView) contextWeakReference.get().findViewById(R.id.viewProgress).findViewById(R.id.tvLoading))
                                .setText("The data download will be processed soon.. ");
                    }
                    break;
                // Transferring is ignored here and waits for COMPLETED, whereas PackStateCallback
                // continues at once on this status.
                case AssetPackStatus.TRANSFERRING:
                    break;
                // Asks whether to download over mobile data. Confirming restarts the download,
                // declining continues without the pack, and a repeat request after the first
                // dialog does nothing.
                case AssetPackStatus.WAITING_FOR_WIFI:
                    if (contextWeakReference.get() != null) {
                        contextWeakReference.get().requestUserConfirmation(new ActionCallback() {
                            @Override
                            public void action(boolean isConfirmed) {
                                if (isConfirmed) {
                                    contextWeakReference.get().downloadFastFollowAssetPack(assetPackName, onPostCallback);
                                } else {
                                    onPostCallback.action(true);
                                }
                            }
                        });
                    }
                    break;
                // A pack that is not installed starts its download, which replaces this listener
                // with a new one.
                case AssetPackStatus.NOT_INSTALLED:
                    if (contextWeakReference.get() != null) {
                        contextWeakReference.get().downloadFastFollowAssetPack(assetPackName, onPostCallback);
                    }
                    break;
                case AssetPackStatus.UNKNOWN:
                    break;
            }
        }

    }

    /**
     * Hides the retry button, then continues straight away when no pack name is configured or the
     * pack already exists. Otherwise it queries the pack state with three handlers: the result
     * goes to PackStateCallback, a failed state toasts its error code and continues, and an
     * exception shows the retry UI.
     */
    private void checkFastFollowAsset(ActionCallback onFinishChecking, ActionCallback onNeedActionToFinishDownload) {
        findViewById(R.id.viewProgress_downloadAssetPackage_tvRetry).setVisibility(View.GONE);
        String fastFollowPackName = AssetPackUtils.getFastFollowAssetPackName(getApplicationContext());
        if (fastFollowPackName == null) {
            onFinishChecking.action(true);
        } else {
            DebugLog.d(TAG, "checkFastFollowAsset " + fastFollowPackName);
            boolean checkAssetExisted = AssetPackUtils.checkAssetPackExisted(getApplicationContext(), fastFollowPackName);
            if (checkAssetExisted) {
                onFinishChecking.action(true);
            } else {
                AssetPackUtils.checkPackState(getApplicationContext(), fastFollowPackName,
                        new PackStateCallback(ActivityWelcome.this, onFinishChecking, fastFollowPackName),
                        (assetPackState, assetPackAlias) -> {
                            ToastHelper.toast(getApplicationContext(), "Error code: " + assetPackState.errorCode(), true);
                            onFinishChecking.action(true);
                        },
                        msgEx -> {
                            // The exception text is toasted only in developer mode, while the
                            // retry UI always appears.
                            if (DevModeHelper.isOnDevMode(getApplicationContext()))
                                ToastHelper.toast(getApplicationContext(), "Exception: " + msgEx, false);
                            onNeedActionToFinishDownload.action(true);
                        });
            }
        }
    }


    /**
     * Opens onboarding only for series 1 or 4 apps that have not shown it yet, and opens the main
     * screen otherwise. For example, on a series 2 app's second launch the first test passes and
     * the theme flag is already true, so the main screen opens with the repeat-options extra
     * forwarded.
     */
    private void navigateToNextScreen() {
        if ((!AppInfo.quickCheckSeries(getApplicationContext(), 1)
                && !AppInfo.quickCheckSeries(getApplicationContext(), 4))
                || PrefsStore.getBoolean(getApplicationContext(), "pref key show on boarding", false)) {
            // The theme flag defaults to false and is set on the first pass, so the language
            // question can be reached only once.
            if (!PrefsStore.getBoolean(getApplicationContext(), "pref key select theme at beginning", false)) {
                PrefsStore.setBoolean(getApplicationContext(), "pref key select theme at beginning", true);
                // The ask-language preference is cleared before the dialog shows, so closing the
                // app mid-dialog does not ask again.
                if (AppInfo.checkAppHaveToAskLanguage(getApplicationContext()) && PrefsStore.getBoolean(getApplicationContext(), "pref key ask language", true)) {
                    PrefsStore.setBoolean(getApplicationContext(), "pref key ask language", false);
                    if (!isFinishing()) {
                        LanguageManager.showSelectLanguageDialog(ActivityWelcome.this, ActivityWelcome.this, new ActionCallback() {
                            @Override
                            public void action(boolean isSuccessAction) {
                                Intent mainActivity = new Intent(getApplicationContext(), ActivityMain.class);
                                // NEW_TASK with CLEAR_TASK makes the main screen the only activity
                                // in its task, so Back does not return here.
                                mainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(mainActivity);
                            }
                        });
                        // The dialog callback starts the next screen, so this activity stays open
                        return;
                    }
                } else {
                    Intent mainActivity = new Intent(getApplicationContext(), ActivityMain.class);
                    mainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(mainActivity);
                }
            } else {
                Intent mainActivity = new Intent(getApplicationContext(), ActivityMain.class);
                mainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // Only this branch forwards the "open repeat options dialog" extra from the
                // launching intent, and it defaults to false.
                mainActivity.putExtra("open repeat options dialog", getIntent().getBooleanExtra("open repeat options dialog", false));
                startActivity(mainActivity);
            }
        } else {
            Intent i = new Intent(getApplicationContext(), ActivityOnBoarding.class);
            // The onboarding flag is set before starting it, so the next launch takes the
            // main-screen path.
            PrefsStore.setBoolean(getApplicationContext(), "pref key show on boarding", true);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        }
        finish();
        try {
            finalize();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only this activity's references are cleared here.
        asyncTaskPrepareData = null;
        asyncTaskLoadTranslation = null;
        assetPackStateUpdateLister = null;
    }
}
