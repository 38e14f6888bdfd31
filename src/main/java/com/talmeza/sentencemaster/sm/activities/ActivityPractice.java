/*
 * Hosts PracticeFragment and runs the ads around it, implementing AdManager so callers can request
 * an interstitial or rewarded ad before continuing. Both ads are reloaded in onResume. An
 * interstitial's completion comes back through InterstitialLoadCallback.onAdClosed, which runs
 * pendingAdAction. A rewarded ad's completion comes back through a RewardedAdCallback built for
 * each request. Either ad can be shown at once or after a 2-second overlay, posted on the
 * main-thread handler. The activity also handles the fullscreen toggle, the exit dialog with its
 * counter-gated interstitial, and copies intent extras into the fragment. Nested callbacks and
 * runnables are static and hold weak references, and onDestroy nulls the fields and clears the
 * handler.
 */
package com.talmeza.sentencemaster.sm.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import app.callback.ActionCallback;
import app.callback.AdManager;
import app.sentence.ui.PracticeFragment;
import app.ui.AdIdUtils;
import app.ui.AdUtils;
import app.ui.AppInfo;
import app.ui.AppSettings;
import app.ui.DebugLog;
import app.ui.DevModeHelper;
import app.ui.DialogHelper;
import app.ui.FreeTimeChecker;
import app.ui.PrefsStore;
import app.ui.ThemeHelper;
import app.ui.ToastHelper;
import app.ui.ResourceTranslator;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;
import com.ramijemli.percentagechartview.PercentageChartView;

import java.lang.ref.WeakReference;

public class ActivityPractice extends AppCompatActivity implements AdManager {

    /**
     * Created in onCreate and nulled in onDestroy; the fullscreen handlers check for null before
     * reapplying the quiz theme.
     */
    private PracticeFragment practiceFragment;

    // ads ---------------------------------------------------------------
    private InterstitialAd interstitialAd;
    /**
     * Set by showAdThenAction right after the interstitial is shown or scheduled. It is run later
     * from InterstitialLoadCallback.onAdClosed and clears itself when done.
     */
    private AdUtils.Action pendingAdAction;
    private AdListener interstitialLoadCallback;
    public RewardedAd rewardAd;
    /**
     * True only while a rewarded ad object exists and reports loaded, so it is false before the
     * first onResume and after onDestroy.
     */
    public final AdsHelper adsHelper = () -> rewardAd != null && rewardAd.isLoaded();
    private RewardedAdLoadCallback rewardLoadCallback;
    /**
     * Weak reference to this activity, used to show the rewarded ad and the pause dialog; it is
     * null after onDestroy.
     */
    private WeakReference<Activity> activityRef;
    private Context appContext;
    /**
     * Main-looper handler that runs the delayed ad-show runnables; onDestroy removes everything
     * posted to it.
     */
    private Handler handler;

    /**
     * Once true, InterstitialLoadCallback.onAdClosed no longer reloads the interstitial, because
     * the activity is about to finish.
     */
    private boolean adShownForExit;
    /**
     * Mirrored to the "pref key is fullscreen" preference; onBackPressed uses it to leave
     * fullscreen before offering to exit.
     */
    private boolean isFullscreen;

    /**
     * Each call makes a new load callback bound to this activity and replaces interstitialAd with
     * the object iniInterstitialAd returns. Because onResume calls this, the ad is rebuilt on
     * every resume.
     */
    private void loadInterstitialAd() {
        interstitialLoadCallback = new InterstitialLoadCallback(this);
        interstitialAd = AdUtils.iniInterstitialAd(this,
                AdIdUtils.getInterstitialID(appContext, -1),
                interstitialLoadCallback);
    }

    /**
     * A title containing ':' is split, and the translations of both parts are joined with ": ".
     * Only the first part is trimmed, and anything after a second colon is dropped. For example,
     * "A: B: C" becomes translate("A") + ": " + translate(" B"). A missing extra leaves the text
     * set to null.
     */
    private void setAppTitle() {
        String tittle = getIntent().getStringExtra("intent extra app tittle");
        if (tittle != null) {
            if (tittle.contains(":")) {
                String[] split = tittle.split(":");
                tittle = ResourceTranslator.createTranslate(appContext, split[0].trim()).concat(": ").concat(ResourceTranslator.createTranslate(appContext, split[1]));
            } else {
                tittle = ResourceTranslator.createTranslate(appContext, tittle);
            }
        }
        ((TextView) findViewById(R.id.tvAppBar)).setText(tittle);
    }

    /**
     * Entering fullscreen hides the app bar, saves the state, recolors the status bar with the
     * last flag true, and reapplies the quiz theme so the fragment adapts to the new layout.
     * onBackPressed undoes each of these steps.
     */
    private void setupFullscreenToggle(){
        View iconExpand = findViewById(R.id.iconExpand);
        iconExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFullscreen = true;
                PrefsStore.setBoolean(appContext,"pref key is fullscreen",isFullscreen);
                findViewById(R.id.layout_app_bar).setVisibility(View.GONE);

                ThemeHelper.setStatusBarColor_AvoidLeak(getWindow(), appContext, findViewById(R.id.layout_app_bar), null, 0, true);
                if (practiceFragment != null){
                    practiceFragment.quizView.applyTheme(null);
                }
            }
        });
    }

    /**
     * Unlike the interstitial, the rewarded ad and its load callback receive only the application
     * context.
     */
    private void loadRewardAd() {
        rewardLoadCallback = new RewardLoadCallback(appContext);
        rewardAd = AdUtils.iniRewardAd(appContext,
                AdIdUtils.getRewardID(appContext, -1),
                rewardLoadCallback);
    }

    /**
     * If no interstitial is loaded, or the scenario code says not to show one, the action runs at
     * once with false and no ad appears. Otherwise the ad is shown now, or after the overlay
     * delay, and the continuation is stored in pendingAdAction.
     */
    @Override
    public void showAdThenAction(boolean allowHandleAdForLearning, String scenarioCodeForShowAds, View tappableBodyForAd, final ActionCallback actionWhenFinish) {

        if (interstitialAd == null || !interstitialAd.isLoaded() || !AdUtils.isShowInterstitialAds(appContext, scenarioCodeForShowAds)) {
            if (actionWhenFinish != null) {
                actionWhenFinish.action(false);
            }
            return;
        }

        // The overlay is made visible with its click listener removed, so taps during the 2000 ms
        // wait do nothing; the runnable holds the ad only weakly.
        if (tappableBodyForAd != null) {
            tappableBodyForAd.setOnClickListener(null);
            tappableBodyForAd.setVisibility(View.VISIBLE);

            WeakReference<InterstitialAd> reference = new WeakReference<>(interstitialAd);

            handler.postDelayed(new ShowInterstitialRunnable(reference), 2000);
        } else {
            interstitialAd.show();
        }


        // Assigned after show is called; the close callback arrives later, so it finds this action
        // in place.
        pendingAdAction = new AdUtils.Action() {
            @Override
            public void action() {
                if (tappableBodyForAd != null) {
                    tappableBodyForAd.setVisibility(View.GONE);
                }

                if (actionWhenFinish != null) {
                    actionWhenFinish.action(false);
                }
                // Clearing the field means a later close without a new request runs nothing.
                pendingAdAction = null;
            }
        };
    }

    /**
     * Reset at the start of each rewarded request, set by onUserEarnedReward, and passed to the
     * action when the ad closes.
     */
    boolean rewardEarned ;

    /**
     * Keeps the callback of the rewarded ad that is waiting in the overlay delay.
     */
    private RewardedAdCallback delayedRewardCallback;

    /**
     * Three outcomes reach actionWhenFinish. With no ad or no permission to show, it runs at once
     * with true. When the ad closes, it receives rewardEarned. When the ad fails to show, it
     * receives true. So only a user who closes the ad early gets false.
     */
    @Override
    public void showRewardAdThenAction(String scenarioCodeForShowAds, View tappableBodyForAd, final ActionCallback actionWhenFinish) {

        rewardEarned = false;

        // if there is no loaded reward ad or it is not to be shown, let the user use the feature without watching ads
        if (rewardAd == null || !rewardAd.isLoaded() || !AdUtils.isShowRewardAds(appContext, scenarioCodeForShowAds)) {
            if (actionWhenFinish != null) {
                actionWhenFinish.action(true);
            }
            return;
        }

        // A new callback is built for each request, so it captures this call's overlay view and
        // action.
        final RewardedAdCallback adCallback = new RewardedAdCallback() {

            @Override
            public void onUserEarnedReward(RewardItem reward) {
                rewardEarned = true;
            }

            @Override
            public void onRewardedAdClosed() {
                super.onRewardedAdClosed();

                if (tappableBodyForAd != null) {
                    tappableBodyForAd.setVisibility(View.GONE);
                }

                // The same RewardedAd object is reloaded with the stored load callback, so the
                // next request can find a loaded ad.
                AdRequest adRequest = AdUtils.getAdBuilder(ActivityPractice.this.getApplicationContext()).build();
                rewardAd.loadAd(adRequest, rewardLoadCallback);

                if (actionWhenFinish != null) {
                    actionWhenFinish.action(rewardEarned);
                }
            }

            @Override
            public void onRewardedAdFailedToShow(int errorCode) {
                super.onRewardedAdFailedToShow(errorCode);
                if (tappableBodyForAd != null) {
                    tappableBodyForAd.setVisibility(View.GONE);
                }


                // This toast appears only when the named developer option is on.
                if (DevModeHelper.isOnOtherMode(appContext, "Enable show ads process indicator")) {
                    ToastHelper.toast("onRewardedAdFailedToShow: " + errorCode, true, appContext);
                }

                if (actionWhenFinish != null) {
                    actionWhenFinish.action(true);
                }
            }

            @Override
            public void onRewardedAdOpened() {
                super.onRewardedAdOpened();

                // The overlay is hidden as soon as the ad opens; the close and failure paths hide
                // it too, for cases where opening never happens.
                if (tappableBodyForAd != null) {
                    tappableBodyForAd.setVisibility(View.GONE);
                }
            }
        };

        if (tappableBodyForAd != null) {
            tappableBodyForAd.setVisibility(View.VISIBLE);
            tappableBodyForAd.setOnClickListener(null);

            WeakReference<RewardedAd> ra = new WeakReference<>(rewardAd);
            WeakReference<Activity> aa = activityRef;
            // The field keeps a strong reference to the callback. The runnable holds it only
            // weakly, so without this field the callback could be garbage-collected during the
            // 2000 ms wait.
            delayedRewardCallback = adCallback;
            WeakReference<RewardedAdCallback> ca = new WeakReference<>(adCallback);
            handler.postDelayed(new ShowRewardRunnable(ra, aa, ca), 2000);
        } else {
            // With no overlay, the ad is shown at once using the activity taken from the weak
            // reference.
            this.rewardAd.show((Activity) activityRef.get(), adCallback);
        }
    } // end show reward ads

    @Override
    public void onBackPressed() {
        // While in fullscreen, back only restores the app bar and saved state, then returns
        // without showing the exit dialog.
        if (isFullscreen){
            isFullscreen = false;
            PrefsStore.setBoolean(appContext,"pref key is fullscreen",isFullscreen);
            findViewById(R.id.layout_app_bar).setVisibility(View.VISIBLE);


            ThemeHelper.setStatusBarColor_AvoidLeak(getWindow(), appContext, findViewById(R.id.layout_app_bar), null, 0, false);
            if (practiceFragment != null){
                practiceFragment.quizView.applyTheme(null);
            }

            return;
        }

        // Everything below builds the pause dialog; confirming it finishes the activity, sometimes
        // after an interstitial.
        String titleRes = "Exit";
        View.OnClickListener acceptListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionCallback finishAction = new ActionCallback() {
                    @Override
                    public void action(boolean isLongAction) {
                        finish();
                    }
                };

                // Each confirmed exit calls the per-activity exit counter. When the value it
                // returns reaches the configured step (4 is passed as the default), the counter is
                // reset and an interstitial is shown before finishing.
                if (AdUtils.updateExitActivityAdCount(getApplicationContext(), "ActivityPractice") >= AdUtils.getAdsStepConfigFromBilling(appContext, "show_inters_end2", 4)) {
                    AdUtils.resetExitActivityAdCount(getApplicationContext(), "ActivityPractice");
                    // Set before showing so the interstitial is not reloaded when it closes, since
                    // the activity is finishing.
                    adShownForExit = true;
                    showAdThenAction(true, "show_inters_end2", null, finishAction);
                } else {
                    // Below the threshold the activity finishes directly, with no ad.
                    finishAction.action(false);
                }
            }
        };

        String settingButtonText = null;
        // Only series 1 gets a settings button label; otherwise null is passed.
        if (AppInfo.quickCheckSeries(appContext, 1)) {
            settingButtonText = ResourceTranslator.createTranslate(appContext, "Go to setting");
        }
        // Each checkbox listener writes one app setting. The initial checked states are read from
        // the same four keys, with defaults true, false, false and false.
        DialogHelper.showPauseLearningDialog(
                activityRef.get(), titleRes, acceptListener,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }, settingButtonText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the settings fragment in the generic container activity; this
                        // activity stays on the back stack below it.
                        Intent intent = new Intent(appContext, ActivityFragmentContainer.class);
                        intent.putExtra("intent extra fragment name", "FragmentSetting");
                        intent.putExtra("intent extra app tittle", "SETTING");
                        startActivity(intent);

                    }
                }, null,
                ResourceTranslator.createTranslate(appContext, "Turn off all effect sound"),
                ResourceTranslator.createTranslate(appContext, "Don't play sentence's audio when showing question"),
                ResourceTranslator.createTranslate(appContext, "Don't play sentence's audio after complete the question"),
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        AppSettings.setAppSetting(appContext, "pref key practise comment sound", isChecked);
                    }
                }, new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        AppSettings.setAppSetting(appContext, "pref key do not play all quiz effect sound", isChecked);
                    }
                }, new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        AppSettings.setAppSetting(appContext, "pref key quiz do not play sentence audio", isChecked);
                    }
                }, new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        AppSettings.setAppSetting(appContext, "pref key quiz do not play sentence audio in result screen", isChecked);
                    }
                },
                AppSettings.getAppSetting(appContext, "pref key practise comment sound", true),
                AppSettings.getAppSetting(appContext, "pref key do not play all quiz effect sound", false),
                AppSettings.getAppSetting(appContext, "pref key quiz do not play sentence audio", false),
                AppSettings.getAppSetting(appContext, "pref key quiz do not play sentence audio in result screen", false));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice);
        DebugLog.d("startATopic", "ActivityPractice onCreate");

        // ui
        appContext = getApplicationContext();
        activityRef = new WeakReference<>(this);
        handler = new Handler(Looper.getMainLooper());

        ThemeHelper.setStatusBarColor_AvoidLeak(getWindow(), this, findViewById(R.id.layout_app_bar), null, 0, false);

        setAppTitle();


        // The top icon shows the exit interstitial if one is loaded and allowed, without checking
        // the exit counter, then finishes.
        View iconTop = findViewById(R.id.iconTop);
        iconTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adShownForExit = true;
                showAdThenAction(true, "show_inters_end2", null, new ActionCallback() {
                    @Override
                    public void action(boolean isLongAction) {
                        finish();
                    }
                });
            }
        });

        setupFullscreenToggle();

        findViewById(R.id.btnMenu).setVisibility(View.GONE);

        // The custom layout replaces the action bar, so the action bar is hidden whenever one
        // exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // fragment
        Bundle bundle = new Bundle();


        // The fragment's arguments copy the intent extras under the same keys, plus a fixed
        // "practice" tag.
        bundle.putString("intent extra tag", "practice");
        bundle.putString("content type, kind, code to differentiate sentece, idiom, pv or irregular", getIntent().getStringExtra("content type, kind, code to differentiate sentece, idiom, pv or irregular"));
        bundle.putString("specific lesson/topic/group name", getIntent().getStringExtra("specific lesson/topic/group name"));

        bundle.putString("intent extra practice category", getIntent().getStringExtra("intent extra practice category"));
        bundle.putString("intent extra question kind", getIntent().getStringExtra("intent extra question kind"));
        bundle.putParcelable("intent extra specific sentence", getIntent().getParcelableExtra("intent extra specific sentence"));
        bundle.putParcelableArrayList("intent extra specific sentence modals", getIntent().getParcelableArrayListExtra("intent extra specific sentence modals"));
        bundle.putString("specific sentence standard ids", getIntent().getStringExtra("specific sentence standard ids"));
        bundle.putParcelable("intent extra helper define next sentence", getIntent().getParcelableExtra("intent extra helper define next sentence"));

        practiceFragment = PracticeFragment.newInstanceWithTag("practice", bundle);
        practiceFragment.setArguments(bundle);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment is placed into the layout_empty_for_instant_using container under the tag
        // "fragment".
        transaction.add(R.id.layout_empty_for_instant_using, practiceFragment, "fragment");
        transaction.commit();

    }


    @Override
    protected void onDestroy() {
        // Fields are nulled so ad callbacks that arrive late do not keep this activity's objects
        // reachable.
        practiceFragment = null;
        interstitialLoadCallback = null;
        interstitialAd = null;
        rewardAd = null;
        pendingAdAction = null;
        rewardLoadCallback = null;
        appContext = null;
        activityRef = null;


        // A null token removes every pending runnable, so a delayed ad show cannot fire after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }


    @Override
    protected void onResume() {
        // Both ads are rebuilt on every resume, including the return from a full-screen ad.
        super.onResume();

        loadInterstitialAd();
        loadRewardAd();
    }

    public void finishPractice() {
        // RESULT_OK is set only for series 4; other series finish without setting a result.
        if (AppInfo.quickCheckSeries(appContext, 4)) {
            setResult(Activity.RESULT_OK);
        }
        finish();
    }

    public void updateProgressChart() {
        // The chart animates to the percentage that FreeTimeChecker reports for the app context.
        float percentage = FreeTimeChecker.getPercentage(appContext);
        PercentageChartView questionChartView = findViewById(R.id.questionChartView);
        questionChartView.setProgress(percentage, true);
    }

    public void hideCountDownTimer () {
        View view_timerCountDownView = findViewById(R.id.view_timerCountDownView);
        view_timerCountDownView.setVisibility(View.GONE);
    }

    // util ---------------------------------------------------------------------------

    private static class ShowRewardRunnable implements Runnable {

        /**
         * All three are weak, so the runnable keeps neither the ad, the activity nor the callback
         * alive during the delay.
         */
        private final WeakReference<RewardedAd> rewardAdRef;
        private final WeakReference<Activity> activityRef;
        private final WeakReference<RewardedAdCallback> callbackRef;

        public ShowRewardRunnable(WeakReference<RewardedAd> rewardAdRef, WeakReference<Activity> activityRef, WeakReference<RewardedAdCallback> callbackRef) {
            this.rewardAdRef = rewardAdRef;
            this.activityRef = activityRef;
            this.callbackRef = callbackRef;
        }

        @Override
        public void run() {
            // Only the references themselves are checked; run shows the ad with whatever objects
            // they still hold.
            if (rewardAdRef == null || activityRef == null || callbackRef == null)
                return;

            rewardAdRef.get().show(activityRef.get(), callbackRef.get());
        }
    }

    /**
     * Used only for developer-mode toasts about load results; the weak reference lets it outlive
     * the context safely.
     */
    private static class RewardLoadCallback extends RewardedAdLoadCallback {

        private final WeakReference<Context> contextRef;

        public RewardLoadCallback(Context appContext) {
            this.contextRef = new WeakReference<>(appContext);
        }

        @Override
        public void onRewardedAdFailedToLoad(int errorCode) {
            super.onRewardedAdFailedToLoad(errorCode);
            // The load result may arrive after the context is gone; this check stops the toast in
            // that case.
            if (contextRef.get() == null)
                return;

            if (DevModeHelper.isOnOtherMode(contextRef.get(), "Enable show ads process indicator")) {
                ToastHelper.toast("onRewardedAdFailedToLoad: " + errorCode, true, contextRef.get());
            }
        }

        @Override
        public void onRewardedAdLoaded() {
            super.onRewardedAdLoaded();
            if (contextRef.get() == null)
                return;

            if (DevModeHelper.isOnOtherMode(contextRef.get(), "Enable show ads process indicator")) {
                ToastHelper.toast("onRewardedAdLoaded", true, contextRef.get());
            }
        }
    }

    /**
     * Drives the interstitial flow after an ad is shown. On close it reloads the ad if needed and
     * runs the activity's pending action, reaching the activity through a weak reference.
     */
    private static class InterstitialLoadCallback extends AdListener {

        private final WeakReference<ActivityPractice> practiceRef;

        public InterstitialLoadCallback(ActivityPractice practice) {
            this.practiceRef = new WeakReference<>(practice);
        }

        @Override
        public void onAdClosed() {
            // If the activity has been collected, neither the reload nor the pending action runs.
            if (practiceRef.get() == null)
                return;

            // reload the interstitial unless it is loading, loaded or the activity is exiting
            if (!practiceRef.get().interstitialAd.isLoading() && !practiceRef.get().interstitialAd.isLoaded() && !practiceRef.get().adShownForExit) {
                AdRequest adRequest = AdUtils.getAdBuilder(practiceRef.get()).build();
                practiceRef.get().interstitialAd.loadAd(adRequest);
            }

            // The pending action runs after the reload decision. This is the only point where an
            // interstitial-gated action continues.
            if (practiceRef.get().pendingAdAction != null) {
                practiceRef.get().pendingAdAction.action();
            }
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            // Code to be executed when an ad request fails.
            super.onAdFailedToLoad(errorCode);
            if (practiceRef.get() == null)
                return;

            // A load failure only toasts in developer mode; no pending action exists yet, because
            // showAdThenAction shows only loaded ads.
            if (DevModeHelper.isOnDevMode(practiceRef.get())) {
                ToastHelper.toast("onAdFailedToLoad: " + errorCode, true, practiceRef.get());
            }
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            if (practiceRef.get() == null)
                return;

            // The loaded toast needs both the named option and developer mode.
            if (DevModeHelper.isOnOtherMode(practiceRef.get(), "show ad loaded toast") && DevModeHelper.isOnDevMode(practiceRef.get())) {
                ToastHelper.toast("onAdLoaded ", true, practiceRef.get());
            }
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
        }
    }

    /**
     * Shows the interstitial when the overlay delay ends; the ad is held weakly so the runnable
     * does not keep it alive.
     */
    private static class ShowInterstitialRunnable implements Runnable {

        private final WeakReference<InterstitialAd> interstitialAdRef;

        ShowInterstitialRunnable(WeakReference<InterstitialAd> interstitialAdRef) {
            this.interstitialAdRef = interstitialAdRef;
        }

        @Override
        public void run() {
            if (interstitialAdRef != null) {
                interstitialAdRef.get().show();
            }
        }
    }

}
