/*
 * Runs a flashcard screen that loads a deck of sentences, shows them as a swipeable card stack or
 * in a pager style, and tracks which cards the learner marks as learned or wants to revisit.
 * onCreate builds the helpers and views. loadSentences then picks a source by content type in
 * fetchSentences, prepares the list through AnswerChecker and hands it to showSentence, which
 * rebuilds the card stack at a position. Each swipe adds an entry to swipeResults, and that log
 * drives the status counters, the progress bar and the end-of-deck dialog built by
 * setupEndActions. An optional one-second countdown flips the top card automatically, and swipe
 * and exit counters trigger interstitial or rewarded ads whose callbacks resume the pending
 * action.
 */
package com.talmeza.sentencemaster.sm.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.callback.ActionCallback;
import app.callback.AdManager;
import app.callback.AsyncCallback;
import app.callback.ClickCallback;
import app.listener.ProgressListener;
import app.callback.ResultCallback;
import app.callback.SentenceListCallback;
import app.callbacks.SentencesCallback;
import app.model.Sentence;
import app.model.TopicItem;
import app.quiz.CommonSentenceSource;
import app.quiz.Expressions1Source;
import app.quiz.DefaultSentenceLoader;
import app.quiz.PackSentenceSource;
import app.quiz.SentencePatternSource;
import app.quiz.ConnectivityChecker;
import app.ui.AdIdUtils;
import app.ui.AdUtils;
import app.ui.AnswerChecker;
import app.ui.AppInfo;
import app.ui.CustomDefStore;
import app.ui.DebugLog;
import app.ui.DevModeHelper;
import app.ui.DialogHelper;
import app.ui.DownloadFileHelper;
import app.ui.ExportSettings;
import app.ui.FirebaseConfigHelper;
import app.ui.FlashCardViewHelper;
import app.ui.FontSizeUtil;
import app.ui.IntentBuilder;
import app.ui.LoadingHelper;
import app.ui.PrefsStore;
import app.ui.ProgressTracker;
import app.ui.SentenceRepository;
import app.ui.SentenceTagManager;
import app.ui.ScorePlayer;
import app.ui.ToastHelper;
import app.ui.ResourceTranslator;
import app.ui.TtsHelper;
import app.ui.ViewHelper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;
import com.talmeza.sentencemaster.sm.views.ViewPagerCustomDuration;
import com.yuyakaido.android.cardstackview.CardStackLayoutManager;
import com.yuyakaido.android.cardstackview.CardStackListener;
import com.yuyakaido.android.cardstackview.CardStackView;
import com.yuyakaido.android.cardstackview.Direction;
import com.yuyakaido.android.cardstackview.Duration;
import com.yuyakaido.android.cardstackview.StackFrom;
import com.yuyakaido.android.cardstackview.SwipeAnimationSetting;
import com.yuyakaido.android.cardstackview.SwipeableMethod;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;

/**
 * Implements AdManager through showAdThenAction and showRewardAdThenAction, and handles every
 * button itself in onClick, which setupListeners attaches to each control. The card stack
 * listener, the ad callbacks and the countdown all read and write the shared fields below, so a
 * change to one field's meaning affects all of them.
 */
public class ActivityFlashCard extends AppCompatActivity implements View.OnClickListener, AdManager {

    /**
     * Weak reference to this activity, passed to helpers and to the card adapter. onDestroy sets
     * it to null, and the load callbacks check for that so they drop results that arrive after the
     * screen is destroyed.
     */
    private WeakReference<Activity> activityRef;
    private ViewPagerCustomDuration pager;
    private PagerAdapterHolder pagerAdapter;
    private CardAdapter cardAdapter;
    private CardStackLayoutManager cardLayoutManager;
    private CardStackView cardStackView;
    /**
     * Raw list returned by the chosen source before AnswerChecker prepares it; the deck actually
     * shown comes from the prepared list, not from this one.
     */
    private ArrayList<Sentence> sentences;
    /**
     * Full prepared and sorted deck. "Start again" and the audio download read it, and it is its
     * own copy, so narrowing displayedSentences never shrinks it.
     */
    private ArrayList<Sentence> allSentences;
    /**
     * Deck currently on screen. The card adapter is built on this same list object, so assigning a
     * new list to the field needs a new adapter, which showSentence supplies through
     * setupCardStack.
     */
    private ArrayList<Sentence> displayedSentences;
    /**
     * Sentence that the tag, note and audio actions act on. showSentence sets it, and after each
     * swipe or rewind updateStatus sets it from the stack's top position.
     */
    private Sentence currentSentence;
    private String contentType;
    private int highlightColor;
    private TtsHelper audioPlayer;
    private Context appContext;
    private String tagTopic;
    private String practiceCategory;
    private FlashCardViewHelper prefs;
    /**
     * Number of swipes since an ad callback last reset it to 0; onCardSwiped compares it against
     * the reward and interstitial thresholds.
     */
    private int swipeCount;
    private Timer autoFlipTimer;
    private ProgressTimer progressTimer;
    private ActionCallback onTimerFinished;
    private ActionCallback onTimerTick;
    /**
     * Countdown length for the auto flip, read from FlashCardViewHelper.getDuration each time
     * startAutoFlip runs.
     */
    private int timerDuration;
    /**
     * Index of the current card. In card stack style updateStatus sets it to the number of
     * recorded swipes; in pager style it is the selected page.
     */
    private int currentPosition;
    private String groupName;
    /**
     * Carries the one-second countdown ticks and the delayed export continuation; onDestroy
     * removes everything still queued on it.
     */
    private Handler mainHandler;
    /**
     * Carries the two-second delayed ad shows from showAdThenAction and showRewardAdThenAction;
     * onDestroy removes whatever is still queued.
     */
    private Handler adHandler;
    private RewardedAd rewardedAd;
    private com.google.android.gms.ads.rewarded.RewardedAdLoadCallback rewardedAdListener;
    /**
     * End-of-deck action chosen by setupEndActions for the current style. goNext and
     * updateNextLabel run it when no cards remain.
     */
    private ActionCallback pendingAction;
    /**
     * Holds the task returned by the two sources that return one, so onDestroy can cancel a load
     * still running; the other sources leave it untouched.
     */
    private AsyncTask<Void, Void, Void> loadTask;
    private TopicItem topicModal;
    /**
     * Ordered log of swipes, one entry per swiped card. A rewind removes the last entry, and
     * comparing its size with the deck size tells whether the deck is finished.
     */
    private final ArrayList<SwipeResult> swipeResults = new ArrayList<>();

    /**
     * Ads variables
     */
    private AdRequest rewardAdRequest;
    /**
     * Set by onUserEarnedReward and passed to the caller's callback when the rewarded ad closes;
     * each showRewardAdThenAction call resets it to false.
     */
    boolean rewardEarned;
    private InterstitialAd interstitialAd;
    private AdListener bannerAdListener;
    private AdListener interstitialAdListener;
    private AdRequest interstitialAdRequest;
    /**
     * Continuation to run after an interstitial closes. InterstitialAdListener.onAdClosed runs it
     * unless the screen is exiting, and the continuation sets this field back to null.
     */
    private AdUtils.Action pendingAdAction;
    private AdView bannerAdView;
    /**
     * Set by onBackPressed, after which a closing interstitial finishes the activity instead of
     * running pendingAdAction and no new interstitial is loaded. onCardSwiped sets it back to
     * false before showing its own interstitial.
     */
    private boolean exiting;
    private InterstitialAdRunnable interstitialRunnable;
    private RewardAdRunnable rewardRunnable;
    private com.google.android.gms.ads.rewarded.RewardedAdCallback rewardAdCallback;
    private ActionRunnable actionRunnable;
    private boolean showAnswerView;
    private ScorePlayer soundPlayer;

    // BannerAdListener with weak reference
    private static class BannerAdListener extends AdListener {
        private final WeakReference<ActivityFlashCard> activityRef;

        BannerAdListener(ActivityFlashCard activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
        }

        @Override
        public void onAdFailedToLoad(int i) {
            super.onAdFailedToLoad(i);
            if (activityRef.get() != null && DevModeHelper.isOnOtherMode(activityRef.get(), "Enable show ads process indicator")) {
                ToastHelper.toast("iniBannerAd onAdFailedToLoad: " + i, true, activityRef.get());
            }
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            if (activityRef.get() != null && DevModeHelper.isOnOtherMode(activityRef.get(), "Enable show ads process indicator")) {
                ToastHelper.toast("iniBannerAd onAdLoaded ", true, activityRef.get());
            }
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
        }
    }

    // InterstitialAdListener with weak reference
    private static class InterstitialAdListener extends AdListener {
        private final WeakReference<ActivityFlashCard> activityRef;

        InterstitialAdListener(ActivityFlashCard activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onAdClosed() {
            // Once the activity has been collected there is nothing left to reload or resume, so
            // the close is ignored.
            if (activityRef.get() == null) return;
            // A new request is sent only when no load is running, no ad is ready and the screen is
            // not closing, so the next trigger finds an ad ready without sending duplicate loads.
            if (!activityRef.get().interstitialAd.isLoading() && !activityRef.get().interstitialAd.isLoaded() && !activityRef.get().exiting) {
                AdRequest.Builder builder = new AdRequest.Builder();
                builder.addTestDevice("4F69056E34DC2761026EAF636726F36B");
                builder.addTestDevice("18929BAC6F476D1CC7AD216253147128");
                activityRef.get().interstitialAdRequest = builder.build();
                activityRef.get().interstitialAd.loadAd(activityRef.get().interstitialAdRequest);
            }
            // When the close follows a back press, finish ends the screen. Otherwise the
            // continuation stored by showAdThenAction runs, such as the swipe handler's reset of
            // swipeCount.
            if (activityRef.get().exiting) {
                activityRef.get().finish();
            }else{
                if (activityRef.get().pendingAdAction != null) {
                    activityRef.get().pendingAdAction.action();
                }
            }
        }

        @Override
        public void onAdFailedToLoad(int i) {
            super.onAdFailedToLoad(i);
            if (activityRef.get() != null && DevModeHelper.isOnOtherMode(activityRef.get(), "Enable show ads process indicator")) {
                ToastHelper.toast("initInterstitialAd onAdFailedToLoad: " + i, true, activityRef.get());
            }
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            if (activityRef.get() != null && DevModeHelper.isOnOtherMode(activityRef.get(), "Enable show ads process indicator")) {
                ToastHelper.toast("initInterstitialAd onAdLoaded ", true, activityRef.get());
            }
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
        }
    }

    // Adapter for the card stack
    static class CardAdapter extends RecyclerView.Adapter<CardViewHolder> {
        final ArrayList<Sentence> sentences;
        private final String groupTitle;
        private final String topicTag;
        final WeakReference<Context> contextRef;
        private final TtsHelper audioPlayer;
        private final WeakReference<Activity> activityRef;
        final FlashCardViewHelper prefs;

        public CardAdapter(WeakReference<Activity> activityRef, Context context, ArrayList<Sentence> sentences,
                           String groupTitle, String topicTag,
                           TtsHelper audioPlayer, FlashCardViewHelper prefs) {
            this.activityRef = activityRef;
            this.sentences = sentences;
            this.contextRef = new WeakReference<>(context);
            this.groupTitle = groupTitle;
            this.topicTag = topicTag;
            this.audioPlayer = audioPlayer;
            this.prefs = prefs;
        }

        @Override
        public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.custom_list_item_14_flashcard, parent, false);
            return new CardViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final CardViewHolder holder, int position) {
            // The context and activity may already be null here if they were collected; bindCard
            // passes them on unchecked.
            Context context = contextRef.get();
            Activity activity = activityRef.get();
            bindCard(context, activity, holder.itemView, sentences.get(position), groupTitle);
        }

        @Override
        public int getItemCount() {
            // The count is the live size of the shared list, so it follows any change made to that
            // list object.
            return sentences.size();
        }

        /**
         * Re-runs only the content setup for a card already on screen and leaves its click
         * listeners as they were bound. Callers use it after a note is added or export settings
         * change; the flip callback plays audio for the sentence at the given position.
         */
        public void refreshCard(View card, int position) {
            prefs.iniInfoView(contextRef.get(), groupTitle, card, sentences.get(position), topicTag,
                    flipRequested -> prefs.actionFlip(contextRef.get(), card, false,
                            isSuccess -> playAudioOnFlip(card, sentences.get(position))));
        }

        /**
         * All three setup steps send flips through actionFlip and then playAudioOnFlip, so a flip
         * started from the info view, from a button or by tapping the card behaves the same way.
         */
        private void bindCard(Context context, Activity activity, View card, Sentence sentence, String groupTitle) {
            // 1. Gắn nội dung info vào UI
            prefs.iniInfoView(context, groupTitle, card, sentence, topicTag,
                    flipRequested -> prefs.actionFlip(context, card, false, isSuccess -> playAudioOnFlip(card, sentence)));

            // 2. Gắn logic sự kiện tương tác vào các nút/editText
            prefs.iniListener(
                    activityRef, card, context, activity, groupTitle,
                    sentence, audioPlayer, null,
                    flipRequested -> prefs.actionFlip(context, card, false, isSuccess -> playAudioOnFlip(card, sentence))
            );

            // 3. Gắn logic lật card khi click vào card
            card.setOnClickListener(v -> {
                prefs.actionFlip(context, card, false, isSuccess -> {
                    playAudioOnFlip(card, sentence);
                });
            });
        }

        /**
         * Audio plays only when the play-on-flip preference is on; it goes through the shared
         * TtsHelper with the flipped card's view and sentence.
         */
        final void playAudioOnFlip(View card, Sentence sentence) {
            // Kiểm tra nếu người dùng đã bật chế độ tự phát âm thanh khi lật
            if (FlashCardViewHelper.playAudioWhenFlip(contextRef.get())) {
                prefs.playSentenceAudio(activityRef, audioPlayer, card, contextRef.get(), sentence);
            }
        }

    }

    /**
     * Holds only the inflated item view; all filling of the view happens in CardAdapter.bindCard.
     */
    private static class CardViewHolder extends RecyclerView.ViewHolder {
        final View itemView;

        public CardViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }

    // Separate class for ViewPager adapter
    private class PagerAdapterHolder extends FragmentPagerAdapter {

        protected PagerAdapterHolder() {
            super(null);
        }


        public Sentence getSentence(int position) {
            throw null;
        }

        public Fragment createFragment() {
            throw null;
        }

        @Override
        public int getCount() {
            return displayedSentences.size();
        }

        @Override
        public Fragment getItem(int position) {
            return createFragment();
        }
    }

    // RewardAdRunnable with weak reference
    private static class RewardAdRunnable implements Runnable {
        private final WeakReference<RewardedAd> rewardedAdRef;
        private final WeakReference<com.google.android.gms.ads.rewarded.RewardedAdCallback> listenerRef;

        private WeakReference<Activity> activityRef;

        RewardAdRunnable(Activity activityRef, RewardedAd rewardedAd, com.google.android.gms.ads.rewarded.RewardedAdCallback listener) {
            this.rewardedAdRef = new WeakReference<>(rewardedAd);
            this.listenerRef = new WeakReference<>(listener);
            this.activityRef = new WeakReference<>(activityRef);
        }

        @Override
        public void run() {
            if (rewardedAdRef.get() != null) {
                rewardedAdRef.get().show(activityRef.get(), listenerRef.get());
            }
        }
    }

    // InterstitialAdRunnable with weak reference
    private static class InterstitialAdRunnable implements Runnable {
        private final WeakReference<InterstitialAd> adRef;

        InterstitialAdRunnable(InterstitialAd interstitialAd) {
            this.adRef = new WeakReference<>(interstitialAd);
        }

        @Override
        public void run() {
            if (adRef.get() != null) {
                adRef.get().show();
            }
        }
    }

    // ActionRunnable with weak reference
    private static class ActionRunnable implements Runnable {
        private final WeakReference<ActionCallback> callbackRef;

        ActionRunnable(WeakReference<ActionCallback> callback) {
            this.callbackRef = callback;
        }

        @Override
        public void run() {
            if (callbackRef != null) {
                callbackRef.get().action(true);
            }
        }
    }

    // ProgressTimer with weak references
    private static class ProgressTimer implements Runnable {
        private int remainingTicks;
        private final int totalTicks;
        private final WeakReference<ProgressBar> progressBarRef;
        private final WeakReference<ActionCallback> onTickRef;
        private final WeakReference<ActionCallback> onFinishRef;

        ProgressTimer(int remainingTicks, int totalTicks, WeakReference<ProgressBar> progressBar,
                      WeakReference<ActionCallback> onTick, WeakReference<ActionCallback> onFinish) {
            this.remainingTicks = remainingTicks;
            this.totalTicks = totalTicks;
            this.progressBarRef = progressBar;
            this.onTickRef = onTick;
            this.onFinishRef = onFinish;
        }

        @Override
        public void run() {
            remainingTicks--;
            // Integer percentage of time left. With totalTicks 5, the first run leaves 4 ticks and
            // shows 80; the fifth run reaches 0 and calls onFinish instead of onTick. Division
            // rounds down, so 2 ticks of 3 shows 66.
            int progress = remainingTicks * 100 / totalTicks;
            if (progressBarRef != null) {
                progressBarRef.get().setProgress(progress);
            }
            // Exceptions thrown by the callbacks are printed and do not propagate out of the
            // Handler message.
            try {
                if (remainingTicks <= 0) {
                    if (onFinishRef != null) {
                        onFinishRef.get().action(true);
                    }
                } else {
                    if (onTickRef != null) {
                        onTickRef.get().action(true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Attaches the page change listener and the click handler for every control. It must run after
     * initViews, because pager is assigned there.
     */
    private void setupListeners() {
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // The selected page counts as already seen: position 4 in a 10-sentence deck gives
                // (4+1)*100/10 = 50 percent.
                ProgressTracker.setValueGenericProgressBar(appContext, findViewById(R.id.progress_1d),
                        findViewById(R.id.progress_2d), findViewById(R.id.progress_3d), null,
                        ((position+1) * 100 / displayedSentences.size()), -1, -1, null, getResources()
                                .getColor(R.color.blueDarker), -1, -1, highlightColor, 0
                        , false);
                currentPosition = position;
                pagerAdapter.getSentence(position);

            }
        });

        // All controls share this activity's onClick, which dispatches on the view id.
        findViewById(R.id.iconClose).setOnClickListener(this);
        findViewById(R.id.viewBtnFlip).setOnClickListener(this);
        findViewById(R.id.btnRewind).setOnClickListener(this);
        findViewById(R.id.btnPrevious).setOnClickListener(this);
        findViewById(R.id.btnNext).setOnClickListener(this);
        findViewById(R.id.iconTag).setOnClickListener(this);
        findViewById(R.id.tvAddCustomDef).setOnClickListener(this);
        findViewById(R.id.icFlashCardColors).setOnClickListener(this);
        findViewById(R.id.icTime).setOnClickListener(this);
        findViewById(R.id.iconMenu).setOnClickListener(this);
        findViewById(R.id.iconDecreaseFont).setOnClickListener(this);
        findViewById(R.id.iconIncreaseFont).setOnClickListener(this);
        findViewById(R.id.iconSwitch).setOnClickListener(this);
        findViewById(R.id.iconSwitchWordSnippet).setOnClickListener(this);
        findViewById(R.id.iconLightDark).setOnClickListener(this);
    }

    /**
     * Creates the interstitial with the weak listener and starts the first load unless one is
     * already loading or loaded. Later reloads happen in InterstitialAdListener.onAdClosed.
     */
    private void initInterstitialAd() {
        interstitialAdListener = new InterstitialAdListener(this);
        interstitialAd = AdUtils.iniInterstitialAd_TryToSolveLeak(new WeakReference<>(getApplicationContext()).get(),
                AdIdUtils.getInterstitialID(appContext, -1), interstitialAdListener);
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            interstitialAdRequest = AdUtils.getAdBuilder(getApplicationContext()).build();
            interstitialAd.loadAd(interstitialAdRequest);
        }
    }

    /**
     * True once every displayed card has a swipe entry. Rewinds remove entries, so it can become
     * false again.
     */
    private boolean allCardsSwiped() {
        return swipeResults.size() == displayedSentences.size();
    }

    /**
     * The theme counts as dark only when neither light mode nor colour mode is on; the result
     * picks the loading spinner's style.
     */
    private boolean isDarkTheme(Context context) {
        return !FlashCardViewHelper.isLightMode(context) && !prefs.isColorMode(context);
    }

    /**
     * Creates the rewarded ad with a load callback whose only effect is debug toasts. The callback
     * is kept in rewardedAdListener so showRewardAdThenAction can reuse it when it reloads the ad
     * after a close.
     */
    private void initRewardAd() {
        rewardedAdListener = new com.google.android.gms.ads.rewarded.RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                super.onRewardedAdFailedToLoad(errorCode);
                if (DevModeHelper.isOnOtherMode(appContext, "Enable show ads process indicator")) {
                    ToastHelper.toast("onRewardedAdFailedToLoad: " + errorCode, true, appContext);
                }
            }

            @Override
            public void onRewardedAdLoaded() {
                super.onRewardedAdLoaded();
                if (DevModeHelper.isOnOtherMode(appContext, "Enable show ads process indicator")) {
                    ToastHelper.toast("onRewardedAdLoaded", true, appContext);
                }
            }
        };
        rewardedAd = AdUtils.iniRewardAd(new WeakReference<Context>(getApplicationContext()).get(),
                AdIdUtils.getRewardID(appContext, -1), rewardedAdListener);
    }

    /**
     * Recomputes the counters, currentSentence and the progress bar from swipeResults after a
     * swipe, a rewind or a restart.
     */
    private void updateStatus() {
        String leftSwipeResultsSize = "", rightSwipeResultsSize ="";

        // Each entry is logged through SwipeResult.toString for debugging.
        for (SwipeResult s: swipeResults){
            DebugLog.d("alhjf", s.toString());
        }

        // leftSwipeResultsSize receives the right-swipe ("Come back later") count, and
        // rightSwipeResultsSize the left-swipe ("Learned") count. So tvStatus1 shows the learned
        // count and tvStatus2 the count to revisit.
        leftSwipeResultsSize += getRightSwipedResults().size();
        rightSwipeResultsSize += getLeftSwipedResults().size();
        DebugLog.d("alhjf", "learned: "+rightSwipeResultsSize);
        DebugLog.d("alhjf", "later: "+leftSwipeResultsSize);
        ((TextView)findViewById(R.id.tvStatus1)).setText(rightSwipeResultsSize);
        ((TextView)findViewById(R.id.tvStatus2)).setText(leftSwipeResultsSize);

        DebugLog.d("alhjf", "topPosition: " + cardLayoutManager.getTopPosition());
        DebugLog.d("alhjf", "currentPos: " + swipeResults.size());
        // The stack's top position is the next card not yet swiped, so that card becomes
        // currentSentence; after three swipes starting from 0, the top is card 3.
        currentSentence= displayedSentences.get(cardLayoutManager.getTopPosition());
        DebugLog.d("alhjf", "current sentence: "+currentSentence.sentenceContent);
        // Progress counts only completed swipes: 3 swipes in a 12-card deck give 3*100/12 = 25
        // percent.
        currentPosition = swipeResults.size();
        ProgressTracker.setValueGenericProgressBar(appContext, findViewById(R.id.progress_1d),
                findViewById(R.id.progress_2d), findViewById(R.id.progress_3d), null,
                ((currentPosition) * 100 / displayedSentences.size()), -1, -1, null, getResources()
                .getColor(R.color.brandColorLighter), -1, -1, highlightColor, 0
                , false);

    }

    /**
     * Clears the swipe log and refreshes the counters. updateStatus reads the current layout
     * manager's top position, so callers rebuild the stack before calling this.
     */
    private void restartSwipes() {
        swipeResults.clear();
        updateStatus();
    }

    /**
     * The getRightSwipedResults method retrieves and returns a list of all the right swiped results.
     */
    private ArrayList<SwipeResult> getRightSwipedResults() {
        ArrayList<SwipeResult> results = new ArrayList<>();
        // The list keeps swipe order. Right swipes are the cards marked "Come back later", both by
        // the right-drag badge and by goPrevious.
        for (SwipeResult result : swipeResults){
            if (result.direction == Direction.Right){
                results.add(result);
            }
        }
        return results;
    }

    /**
     * The getLeftSwipedResults method retrieves and returns a list of all the Left swiped results.
     */
    private ArrayList<SwipeResult> getLeftSwipedResults() {
        ArrayList<SwipeResult> results = new ArrayList<>();
        // Left swipes are the cards marked "Learned", both by the left-drag badge and by goNext.
        for (SwipeResult result : swipeResults){
            if (result.direction == Direction.Left){
                results.add(result);
            }
        }
        return results;
    }

    /**
     * Builds a new layout manager and adapter over displayedSentences each time it is called,
     * opening at pos. The listener turns drags into badges and swipes into swipeResults entries,
     * and it also starts or stops the auto flip and counts swipes toward ads.
     */
    private void setupCardStack(int pos) {
        cardStackView = findViewById(R.id.cardStackView);
        cardLayoutManager = new CardStackLayoutManager(appContext, new CardStackListener() {
            @Override
            public void onCardAppeared(View view, int i) {
                // The face voiced when a card appears depends on the default-face preference; the
                // sentence comes from currentSentence as set by showSentence or updateStatus.
                if (FlashCardViewHelper.playAudioWhenAppear(appContext)) {
                    prefs.playSentenceAudio(activityRef, audioPlayer,
                            cardLayoutManager.getTopView()
                                    .findViewById(FlashCardViewHelper.getDefaultFace(appContext) ? R.id.face1 : R.id.face2),
                            appContext, currentSentence);
                }
                // Each new top card restarts the countdown when auto flip is on, and stops it
                // otherwise.
                if (FlashCardViewHelper.isAuto(appContext)) {
                    startAutoFlip();
                } else {
                    stopAutoFlip();
                }
                DebugLog.d("AFLASHCARD","AP cp: "+currentPosition+"/ "+displayedSentences.size()+": "+currentSentence.sentenceContent);
            }

            @Override
            public void onCardCanceled() {
                // A cancelled drag hides the badges that onCardDragging showed on both faces.
                cardLayoutManager.getTopView().findViewById(R.id.face1_tvTop).setVisibility(View.INVISIBLE);
                cardLayoutManager.getTopView().findViewById(R.id.face2_tvTop).setVisibility(View.INVISIBLE);
            }

            @Override
            public void onCardSwiped(Direction direction) {
                DebugLog.d("alhjf", "onCardSwiped "+currentPosition+" "+direction);
                try {
                    // By the time this callback runs, the top position has already moved past the
                    // swiped card, so top minus 1 is the card just swiped: swiping card 0 leaves
                    // the top at 1 and records index 0. An exception here is printed, and the end
                    // check and ad counting below still run.
                    Sentence current = displayedSentences.get(cardLayoutManager.getTopPosition() - 1);
                    swipeResults.add(new SwipeResult(current, direction));
                    updateStatus();
                }catch (Exception e){
                    e.printStackTrace();
                }
                // When the last card gets its entry, updateNextLabel runs pendingAction, which in
                // card stack style opens the end dialog.
                if (allCardsSwiped()) {
                    updateNextLabel();
                }
                swipeCount++;
                // The reward threshold (default 30) is checked before the interstitial threshold
                // (default 10). Once swipeCount reaches both, the rewarded ad is chosen; with the
                // defaults, the 10th swipe is the first to try an interstitial.
                if (swipeCount >= (AdUtils.getAdsStepConfigFromBilling(appContext, "reward_process_s2", 30))) {
                    showRewardedAd("reward_process_s2", findViewById(R.id.viewWaitInResult), new ActionCallback() {
                        @Override
                        public void action(boolean isSuccess) {
                            swipeCount = 0;
                        }
                    });
                }else if (swipeCount >= (AdUtils.getAdsStepConfigFromBilling(appContext, "inters_process_s2", 10))) {
                    // Clears exiting so the interstitial's close resumes the continuation instead
                    // of finishing the screen.
                    exiting = false;
                    showInterstitialAd(true, "inters_process_s2",findViewById(R.id.viewWaitInResult), new ActionCallback() {
                        @Override
                        public void action(boolean isSuccess) {
                            swipeCount = 0;
                        }
                    });
                }
            }

            @Override
            public void onCardDragging(Direction direction, float ratio) {
                // A left drag labels both faces "Learned" on one background, and a right drag
                // labels them "Come back later" on another. Both faces are set because either face
                // may be the one showing.
                if (direction.equals(Direction.Left)) {
                    ((TextView)cardLayoutManager.getTopView().findViewById(R.id.face1_tvTop)).setText(ResourceTranslator.createTranslate(appContext, "Learned"));
                    cardLayoutManager.getTopView().findViewById(R.id.face1_tvTop).setVisibility(View.VISIBLE);
                    cardLayoutManager.getTopView().findViewById(R.id.face1_tvTop).setBackground(getResources().getDrawable(R.drawable.rect_special_use_5));

                    ((TextView)cardLayoutManager.getTopView().findViewById(R.id.face2_tvTop)).setText(ResourceTranslator.createTranslate(appContext, "Learned"));
                    cardLayoutManager.getTopView().findViewById(R.id.face2_tvTop).setVisibility(View.VISIBLE);
                    cardLayoutManager.getTopView().findViewById(R.id.face2_tvTop).setBackground(getResources().getDrawable(R.drawable.rect_special_use_5));
                }
                if (direction.equals(Direction.Right)) {
                    ((TextView)cardLayoutManager.getTopView().findViewById(R.id.face1_tvTop)).setText(ResourceTranslator.createTranslate(appContext, "Come back later"));
                    cardLayoutManager.getTopView().findViewById(R.id.face1_tvTop).setVisibility(View.VISIBLE);
                    cardLayoutManager.getTopView().findViewById(R.id.face1_tvTop).setBackground(getResources().getDrawable(R.drawable.rect_special_use_6));

                    ((TextView)cardLayoutManager.getTopView().findViewById(R.id.face2_tvTop)).setText(ResourceTranslator.createTranslate(appContext, "Come back later"));
                    cardLayoutManager.getTopView().findViewById(R.id.face2_tvTop).setVisibility(View.VISIBLE);
                    cardLayoutManager.getTopView().findViewById(R.id.face2_tvTop).setBackground(getResources().getDrawable(R.drawable.rect_special_use_6));
                }
            }

            @Override
            public void onCardDisappeared(View view, int i) {
                // Hides both badges on the stack's current top view once a card has left.
                cardLayoutManager.getTopView().findViewById(R.id.face1_tvTop).setVisibility(View.INVISIBLE);
                cardLayoutManager.getTopView().findViewById(R.id.face2_tvTop).setVisibility(View.INVISIBLE);
            }

            @Override
            public void onCardRewound() {
                // A rewind undoes the most recent swipe entry; the empty check means a rewind with
                // no history leaves the log unchanged.
                try {
                    if (!swipeResults.isEmpty()) {
                        swipeResults.remove(swipeResults.size() - 1);
                        updateStatus();
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        });
        // Cấu hình cho cardLayoutManager
        cardLayoutManager.setStackFrom(StackFrom.Top); // Hướng xếp chồng của các thẻ
        cardLayoutManager.setVisibleCount(3); // Số lượng thẻ mà StackView có thể hiển thị cùng lúc
        cardLayoutManager.setTranslationInterval(15.0f); // Khoảng cách giữa thẻ được chọn và các thẻ phụ
        cardLayoutManager.setScaleInterval(0.95f); // Tỉ lệ thay đổi kích thước
        cardLayoutManager
                .setDirections(Direction.HORIZONTAL); // Các hướng hỗ trợ
        // A drag counts as a swipe past a 0.3 threshold ratio, and only the horizontal directions
        // set above are accepted as swipes.
        cardLayoutManager.setSwipeThreshold(0.3f);
        cardLayoutManager.setCanScrollHorizontal(true);
        cardLayoutManager.setCanScrollVertical(true);
        cardLayoutManager
                .setSwipeableMethod(SwipeableMethod.AutomaticAndManual); // Chế độ vuốt tự động và thủ công

        // The stack opens at pos, so showSentence(currentPosition) after a settings change reopens
        // on the same card.
        cardLayoutManager.setTopPosition(pos);

        // Cấu hình đối tượng CardStackView
        cardStackView.setLayoutManager(cardLayoutManager);
        // The adapter shares the displayedSentences list object itself; the group title it
        // receives is a fixed string.
        cardAdapter = new CardAdapter(
                activityRef,
                appContext, displayedSentences, "A specific group of sentences",
                tagTopic, audioPlayer, prefs);
        cardStackView.setAdapter(cardAdapter);
    }

    /**
     * The style comes from the "flashcard style" extra and defaults to "tinder". The style
     * switches in this class handle only "tinder" and "pager", so any other value skips those
     * branches.
     */
    private String getFlashcardStyle() {
        String style = getIntent().getStringExtra("flashcard style");
        return style != null ? style : "tinder";
    }

    /**
     * Loads in two stages. The source returns a raw list, AnswerChecker prepares it, and only the
     * third callback of iniSentencesListForQuestion installs the deck. The spinner is shown,
     * hidden and shown again around the second stage, and callback, when given, receives false
     * after showSentence.
     */
    private void loadSentences(ActionCallback callback) {
        // Old swipe entries are dropped so the counts start fresh for the reloaded deck.
        swipeResults.clear();
        LoadingHelper.showProgressStyle3_rotatingCircle(activityRef.get(), isDarkTheme(appContext));
        ((TextView) findViewById(R.id.tvAddingData)).setText(ResourceTranslator.createTranslateByID(appContext, R.string.addingDataPleaseWait));
        fetchSentences(new SentencesCallback() {
            @Override
            public void returnSentences(ArrayList<Sentence> list) {
                // onDestroy sets activityRef to null, so a load that finishes after the screen is
                // gone stops here.
                if (activityRef == null) return;
                LoadingHelper.hideProgressStyle3_rotatingCircle(activityRef.get());
                sentences = list;
                // groupName falls back to a fixed label when neither the group extra nor the
                // specific ids extra gave one.
                if (groupName == null) groupName = "All sentences";
                LoadingHelper.showProgressStyle3_rotatingCircle(activityRef.get(), isDarkTheme(appContext));
                ((TextView) findViewById(R.id.tvAddingData)).setText(ResourceTranslator.createTranslateByID(appContext, R.string.addingDataPleaseWait));
                AnswerChecker.iniSentencesListForQuestion(appContext, sentences, contentType, groupName, "Random quiz kind", new AnswerChecker.QuestionKindListener() {
                    @Override
                    public void takeAction(String kind) {

                    }
                }, new SentenceListCallback() {
                    @Override
                    public void takeAction(List<Sentence> result) {
                    }
                }, new SentenceListCallback() {
                    @Override
                    public void takeAction(List<Sentence> sentenceList) {
                        if (activityRef == null) return;
                        // Sắp xếp lại danh sách theo thứ tự sentenceID
                        Collections.sort(sentenceList, new Comparator<Sentence>() {
                            @Override
                            public int compare(Sentence sentence1, Sentence sentence2) {
                                return Integer.compare(sentence1.tempSentenceIDForUse, sentence2.tempSentenceIDForUse);
                            }
                        });
                        LoadingHelper.hideProgressStyle3_rotatingCircle(activityRef.get());
                        ((TextView) findViewById(R.id.tvAddingData)).setText("");
                        try {
                            // Two separate copies: narrowing displayedSentences for "Continue"
                            // leaves allSentences intact for "Start again".
                            allSentences = new ArrayList<>(sentenceList);
                            displayedSentences = new ArrayList<>(sentenceList);
                            showSentence(0);
                            if (callback != null) {
                                callback.action(false);
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                });
            }
        });

    }

    /**
     * Reads the launch extras into fields and then starts the loader that matches contentType.
     * Every branch hands its list to the given callback, possibly later on another path.
     */
    private void fetchSentences(SentencesCallback callback) {
        topicModal = getIntent().getParcelableExtra("intent extra topic modal");
        // tagTopic is taken from the topic only when its kind is the sentence content search.
        if (topicModal != null) {
            if (topicModal.kind != null) {
                if (topicModal.kind.equals("search in sentence content")) {
                    tagTopic = topicModal.tagTopic;
                }
            }
        }
        String quizKind = getIntent().getStringExtra("intent extra quiz kind");
        groupName = getIntent().getStringExtra("intent extra group");
        practiceCategory = getIntent().getStringExtra("intent extra practice category");
        // Defaults are applied so the switches below always receive a non-null key.
        if (practiceCategory == null) {
            practiceCategory = "a specific collection";
        }
        contentType = getIntent().getStringExtra("content type, kind, code to differentiate sentece, idiom, pv or irregular");
        if (contentType == null) {
            contentType = "English Sentence Master Default 2000 Sentences";
        }
        // If user choose a specific group of sentence
        switch (practiceCategory) {
            // For a specific group of sentences, groupName holds the extra of standard ids instead
            // of the group extra.
            case "sentence practice, specific group of sentence":
                groupName = getIntent() != null ? getIntent().getStringExtra("specific sentence standard ids") : null;
                break;
            default:
                break;
        }
        // Each content type is loaded by its own source.
        switch (contentType) {
            // Default content type. The result is copied into a new ArrayList because the callback
            // takes an ArrayList, not a List.
            case "English Sentence Master Default 2000 Sentences":
                sentences = null;
                SentenceRepository.getSentencesInBackground(appContext, false, null, quizKind, groupName, new SentenceListCallback() {
                    @Override
                    public void takeAction(List<Sentence> result) {
                        callback.returnSentences(new ArrayList<>(result));
                    }
                }, null);
                break;
            case "2000 Commonly Used Sentences":
                loadTask = CommonSentenceSource.load(appContext, null, false, new AsyncCallback() {
                    @Override
                    public void onPreExecute() {

                    }

                    @Override
                    public void onPostExecute() {

                    }
                }, new SentencesCallback() {
                    @Override
                    public void returnSentences(ArrayList<Sentence> list) {
                        callback.returnSentences(list);
                    }
                });
                break;
            case "English Common Expressions 1":
                loadTask = Expressions1Source.load(appContext, null, false, new AsyncCallback() {
                    @Override
                    public void onPreExecute() {

                    }

                    @Override
                    public void onPostExecute() {

                    }
                }, new SentencesCallback() {
                    @Override
                    public void returnSentences(ArrayList<Sentence> list) {
                        callback.returnSentences(list);
                    }
                });
                break;
            case "English Common Sentence Pattern":
                SentencePatternSource.load(appContext, null, false, new AsyncCallback() {
                    @Override
                    public void onPreExecute() {

                    }

                    @Override
                    public void onPostExecute() {

                    }
                }, new SentencesCallback() {
                    @Override
                    public void returnSentences(ArrayList<Sentence> list) {
                        callback.returnSentences(list);
                    }
                });
                break;
            case "English Common Expressions 2":
                DefaultSentenceLoader.load(appContext, null, false, new AsyncCallback() {
                    @Override
                    public void onPreExecute() {

                    }

                    @Override
                    public void onPostExecute() {

                    }
                }, new SentencesCallback() {
                    @Override
                    public void returnSentences(ArrayList<Sentence> list) {
                        callback.returnSentences(list);
                    }
                });
                break;
            // This case label ends with a space, so the extra must carry that exact string to
            // reach this loader.
            case "Your created sentences/phrases ":
                ConnectivityChecker.load(appContext, null, false, new AsyncCallback() {
                    @Override
                    public void onPreExecute() {

                    }

                    @Override
                    public void onPostExecute() {

                    }
                }, new SentencesCallback() {
                    @Override
                    public void returnSentences(ArrayList<Sentence> list) {
                        callback.returnSentences(list);
                    }
                });
                break;
            // Any other content type is treated as a pack name and loaded by PackSentenceSource;
            // its action and progress callbacks do nothing.
            default:
                PackSentenceSource.load(appContext, contentType, null, false, new ActionCallback() {
                    @Override
                    public void action(boolean value) {

                    }
                }, new AsyncCallback() {
                    @Override
                    public void onPreExecute() {

                    }

                    @Override
                    public void onPostExecute() {

                    }
                }, new SentencesCallback() {
                    @Override
                    public void returnSentences(ArrayList<Sentence> list) {
                        callback.returnSentences(list);
                    }
                }, new ProgressListener() {
                    @Override
                    public void updateProgress(int percent) {

                    }
                });
                break;
        }
    }

    /**
     * Puts the banner into bannerContainer under the "show_banner2" key; onDestroy removes the
     * banner view from the same container.
     */
    private void initBannerAd() {
        bannerAdListener = new BannerAdListener(this);
        bannerAdView = AdUtils.iniBannerAd(this, findViewById(R.id.bannerContainer),
                "show_banner2", bannerAdListener);
    }

    /**
     * Sets button labels, icons and an initial progress of 1 from the saved preferences, and hides
     * the note and tag controls for series 3.
     */
    private void initViews() {
        updateButtonLabels();
        pager = findViewById(R.id.pager);
        pager.setScrollDurationFactor(2);
        cardStackView = findViewById(R.id.cardStackView);

        ProgressTracker.setValueGenericProgressBar(appContext, findViewById(R.id.progress_1d),
                findViewById(R.id.progress_2d), findViewById(R.id.progress_3d), null, 1, -1, -1, null, getResources()
                        .getColor(R.color.blue), -1, -1, highlightColor, 0
                , false);

        ((ProgressBar) findViewById(R.id.progress)).getProgressDrawable().setColorFilter(getResources()
                .getColor(R.color.red), PorterDuff.Mode.SRC_IN);

        findViewById(R.id.viewPB2).setVisibility(View.INVISIBLE);
        ((ImageView) findViewById(R.id.iconLight)).setImageResource(FlashCardViewHelper.isLightMode(new WeakReference<Context>(getApplicationContext()).get()) ? R.drawable.ic_moon_64 : R.drawable.ic_sun_64);
        ((ImageView) findViewById(R.id.iconSwitchWordSnippetImv)).setAlpha(FlashCardViewHelper.getShowPartiallyLearningContent(new WeakReference<Context>(getApplicationContext()).get()) ? 1.0f : 0.5f);
        ((ImageView) findViewById(R.id.iconSwitchImv)).setImageResource(PrefsStore.getBoolean(appContext, "pref key default face", false) ? R.drawable.ic_front_64 : R.drawable.ic_back_64);
        findViewById(R.id.viewAssetPackDownload).setVisibility(View.GONE);

        if (AppInfo.quickCheckSeries(appContext, 3)) {
            findViewById(R.id.tvAddCustomDef).setVisibility(View.GONE);
            findViewById(R.id.iconTag).setVisibility(View.GONE);
        }

    }

    /**
     * Rebuilds the card stack at pos and resets the on-screen state for that card. It runs after a
     * load, after each restart and after every setting change that affects how cards look.
     */
    private void showSentence(int pos) {
        setupCardStack(pos);
        // An empty deck reaches the end at once through updateNextLabel.
        if (displayedSentences.size() == 0) {
            updateNextLabel();
        }
        switch (getFlashcardStyle()) {
            case "tinder":
                pager.setVisibility(View.GONE);
                cardStackView.setVisibility(View.VISIBLE);

                ((TextView) findViewById(R.id.tvStatus1)).setText("0");
                ((TextView) findViewById(R.id.tvStatus2)).setText("0");
                break;
            case "pager":
                pager.setVisibility(View.VISIBLE);
                cardStackView.setVisibility(View.GONE);

                findViewById(R.id.tvStatus1).setVisibility(View.GONE);
                findViewById(R.id.tvStatus2).setVisibility(View.GONE);
                break;
        }
        // currentSentence and currentPosition must match pos before the tag display and auto flip
        // below read them.
        currentSentence = displayedSentences.get(pos);

        currentPosition = pos;
        updateTagDisplay();
        findViewById(R.id.view1).setVisibility(showAnswerView ? View.VISIBLE : View.GONE);

        if (FlashCardViewHelper.isAuto(appContext)) {
            startAutoFlip();
        } else {
            stopAutoFlip();
        }
    }

    /**
     * Shows the tag colour and text of currentSentence.
     */
    private void updateTagDisplay() {
        findViewById(R.id.iconTagImv).setBackground(SentenceTagManager.getTagColorDrawableIcon(appContext, currentSentence));
        ((TextView) findViewById(R.id.tvTag)).setText(SentenceTagManager.getTag(appContext, currentSentence));
    }

    /**
     * Starts a fresh countdown. The bar panel is shown and progressTimer is posted one second out;
     * each tick posts it again until it reaches zero, when the finish callback hides the panel,
     * clears mainHandler and flips the card.
     */
    private void startAutoFlip() {
        stopAutoFlip();
        findViewById(R.id.viewPB2).setVisibility(View.VISIBLE);
        int duration = FlashCardViewHelper.getDuration(activityRef.get());
        timerDuration = duration;
        onTimerFinished = (isSuccess) -> {
            findViewById(R.id.viewPB2).setVisibility(View.INVISIBLE);
            // removeCallbacksAndMessages(null) clears everything queued on mainHandler, including
            // a pending export continuation.
            mainHandler.removeCallbacksAndMessages(null);
            flipCard();
        };
        onTimerTick = (isSuccess) -> mainHandler.postDelayed(progressTimer, 1000);
        // Counts down from timerDuration, set from duration above; duration also scales the
        // progress bar.
        progressTimer = new ProgressTimer(timerDuration, duration, new WeakReference<ProgressBar>(findViewById(R.id.progress)), new WeakReference<>(onTimerTick), new WeakReference<>(onTimerFinished));
        mainHandler.postDelayed(progressTimer, 1000);
    }

    /**
     * Hides the countdown panel and cancels autoFlipTimer when one exists.
     */
    private void stopAutoFlip() {
        findViewById(R.id.viewPB2).setVisibility(View.INVISIBLE);
        if (autoFlipTimer != null) {
            autoFlipTimer.cancel();
            autoFlipTimer = null;
        }
    }



    /**
     * In card stack style, flips the top view and then, if play-on-appear is on, voices the face
     * opposite the one onCardAppeared voices. In pager style it calls createFragment. Each flip
     * ends by hiding the countdown panel.
     */
    private void flipCard() {
        switch (getFlashcardStyle()) {
            case "tinder":
                prefs.actionFlip(appContext, cardLayoutManager.getTopView(), false, new ActionCallback() {
                    @Override
                    public void action(boolean isSuccess) {
                        if (FlashCardViewHelper.playAudioWhenAppear(appContext))
                            prefs.playSentenceAudio(activityRef, audioPlayer,
                                    cardLayoutManager.getTopView()
                                            .findViewById(!FlashCardViewHelper.getDefaultFace(appContext) ? R.id.face1 : R.id.face2),
                                    appContext, currentSentence);
                    }
                });
                break;
            case "pager":
                if (pagerAdapter != null) {
                    pagerAdapter.createFragment();
                }
                break;
        }
        stopAutoFlip();
    }

    /**
     * In card stack style, Next is a programmatic left swipe that onCardSwiped records as
     * "Learned"; once every card has an entry it runs pendingAction instead. In pager style it
     * moves forward one page, or runs pendingAction on the last page: with 5 pages, position 4 is
     * the last.
     */
    private void goNext() {
        switch (getFlashcardStyle()) {
            case "tinder":
                if (!allCardsSwiped()) {
                    SwipeAnimationSetting settings = new SwipeAnimationSetting.Builder()
                            .setDirection(Direction.Left)
                            .setDuration(Duration.Normal.duration)
                            .setInterpolator(new AccelerateInterpolator())
                            .build();

                    cardLayoutManager.setSwipeAnimationSetting(settings);
                    cardStackView.swipe();
                }else {
                    if (pendingAction != null) pendingAction.action(false);
                }
                break;
            case "pager":
                if (currentPosition < displayedSentences.size() - 1) {
                    pager.setCurrentItem(++currentPosition);
                } else if (pendingAction != null) {
                    pendingAction.action(false);
                }
                break;
        }
    }

    /**
     * In card stack style, Previous swipes right and marks the card "Come back later" instead of
     * going back; btnRewind is what goes back. In pager style it steps back one page and stays at
     * 0 on the first page.
     */
    private void goPrevious() {
        switch (getFlashcardStyle()) {
            case "tinder":
                SwipeAnimationSetting settings = new SwipeAnimationSetting.Builder()
                        .setDirection(Direction.Right)
                        .setDuration(Duration.Normal.duration)
                        .setInterpolator(new AccelerateInterpolator())
                        .build();

                cardLayoutManager.setSwipeAnimationSetting(settings);
                cardStackView.swipe();
                break;
            case "pager":
                if (currentPosition > 0) {
                    currentPosition--;
                }
                pager.setCurrentItem(currentPosition);
                break;
        }
    }

    // Setup onExportListener
    private void exportSentences() {
        ExportSettings.showOptionExport(appContext, activityRef, null, "vi", null);
        ExportSettings.client = new ExportSettings.ExportCallback() {
            @Override
            public void takeAction(ActionCallback process) {
                updateButtonLabels();
                cardAdapter.refreshCard(cardLayoutManager.getTopView(), cardLayoutManager.getTopPosition());
                ExportSettings.AVBR = "Flashcard";
                actionRunnable = new ActionRunnable(new WeakReference<>(process));
                mainHandler.postDelayed(actionRunnable, 1000);
            }
        };
    }

    /**
     * Runs pendingAction before relabelling, so reaching the end in card stack style opens the end
     * dialog. The Next button then reads "Next" in card stack style or "Training" in pager style.
     */
    private void updateNextLabel() {
        if (pendingAction != null) pendingAction.action(false);
        switch (getFlashcardStyle()) {
            case "tinder":
                ((TextView) findViewById(R.id.btnNext)).setText(ResourceTranslator.createTranslate(appContext, "Next"));
                break;
            case "pager":
                ((TextView) findViewById(R.id.btnNext)).setText(ResourceTranslator.createTranslate(appContext, "Training"));
                break;
        }
    }

    /**
     * Builds a practice intent from the displayed deck and the topic, and starts that activity
     * when the builder returns the intent.
     */
    private void startPracticeSession() {
        IntentBuilder.putExtra_forPracticeSituation1(appContext, contentType, null, displayedSentences, topicModal, new AsyncCallback() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onPostExecute() {

            }
        }, new IntentBuilder.PracticeResultCallback() {
            @Override
            public void actionReturn(Intent intent) {
                startActivity(intent);
            }
        });
    }

    /**
     * Chooses what happens at the end of the deck. Card stack style opens a dialog with "Continue
     * (n)", shown only when some cards were swiped right, plus "Training" and "Start again"; pager
     * style goes straight to practice.
     */
    private void setupEndActions() {
        switch (getFlashcardStyle()) {
            case "tinder":
                pendingAction = new ActionCallback() {
                    @Override
                    public void action(boolean isSuccess) {
                        DialogHelper.showCustomContextMenu(ActivityFlashCard.this, false, getRightSwipedResults().size() > 0 ? ResourceTranslator.createTranslate(appContext, "Continue") + " (" + getRightSwipedSentences().size() + ")" : null,
                                ResourceTranslator.createTranslate(appContext, "Training"), ResourceTranslator.createTranslate(appContext, "Start again"),
                                null, null, -1, -1, -1, -1, -1, new ClickCallback() {
                                    @Override
                                    public void onClick() {
                                        // Continue keeps only the right-swiped sentences, in swipe
                                        // order: 3 of 10 cards marked "Come back later" give a new
                                        // 3-card deck. showSentence must come before
                                        // restartSwipes, which reads the new stack's top position.
                                        displayedSentences = new ArrayList<>(getRightSwipedSentences());
                                        showSentence(0);
                                        restartSwipes();
                                    }
                                }, new ClickCallback() {
                                    @Override
                                    public void onClick() {
                                        startPracticeSession();
                                    }
                                }, new ClickCallback() {
                                    @Override
                                    public void onClick() {
                                        // Start again restores a fresh copy of the full deck from
                                        // position 0.
                                        displayedSentences = new ArrayList<>(allSentences);
                                        currentPosition = 0;
                                        showSentence(currentPosition);
                                        restartSwipes();
                                    }
                                }, null, null);
                    }
                };
                break;
            case "pager":
                pendingAction = new ActionCallback() {
                    @Override
                    public void action(boolean isSuccess) {
                        startPracticeSession();
                    }
                };
                break;
        }
    }

    /**
     * Maps the right-swipe entries to their sentences, keeping swipe order.
     */
    private ArrayList<Sentence> getRightSwipedSentences() {
        ArrayList<Sentence> results = new ArrayList<>();
        for (SwipeResult result : getRightSwipedResults()){
            results.add(result.sentence);
        }
        return results;
    }

    /**
     * Order matters here. appContext and activityRef are set before initViews and loadSentences
     * use them, and initViews assigns pager before setupListeners uses it. The sound listener
     * reads soundPlayer only when a sound plays, so it relies on the assignment at the end of this
     * method.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sentences_viewpager);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        appContext = getApplicationContext();
        activityRef = new WeakReference<>(this);
        audioPlayer = new TtsHelper(getApplicationContext());
        // Flip and snippet-button sounds play through soundPlayer; the snippet sound id depends on
        // whether the snippet is being shown.
        prefs = new FlashCardViewHelper(appContext, new FlashCardViewHelper.FlashCardSoundListener() {
            @Override
            public void actionPlayFlipSound() {
                soundPlayer.play(appContext, 4, false);
            }

            @Override
            public void actionPlayMiniSnippetButtonSound(boolean show) {
                soundPlayer.play(getApplicationContext(), show ? 7 : 8, false);
            }
        });
        mainHandler = new Handler();
        adHandler = new Handler();

        initViews();
        // Once the deck is installed, audio files for allSentences are downloaded if the remote
        // config flag is on, with the two progress phases shown in view_download.
        loadSentences(new ActionCallback() {
            @Override
            public void action(boolean isSuccess) {
                if (FirebaseConfigHelper.get().getBooleanAppFirebaseConfig("feature_auto_start_to_download_audio_files_of_extra_package")) {
                    DownloadFileHelper.start(appContext,
                            DownloadFileHelper.getFBFolderNamesFromSentences(allSentences),
                            DownloadFileHelper.getLocalAudioFolderNamesFromSentences(allSentences),
                            DownloadFileHelper.getFileNamesFromSentences(allSentences), new ProgressListener() {
                                @Override
                                public void updateProgress(int percent) {
                                    DownloadFileHelper.updateProgress(appContext, findViewById(R.id.view_download), percent, "false", 1);
                                }
                            }, new ProgressListener() {
                                @Override
                                public void updateProgress(int percent) {
                                    DownloadFileHelper.updateProgress(appContext, findViewById(R.id.view_download), percent, "false", 2);
                                }
                            });
                }
            }
        });
        setupListeners();
        updateColorScheme();
        initBannerAd();
        initInterstitialAd();
        initRewardAd();
        setupEndActions();
        soundPlayer = new ScorePlayer();

    }

    /**
     * Shuts down TTS and sound, drops the ad objects and listeners and removes the banner view.
     * Both handlers are cleared before the timer callbacks are set to null, so no queued tick runs
     * against cleared state, and loadTask is cancelled if one of the task-returning sources
     * started it.
     */
    @Override
    protected void onDestroy() {
        if (audioPlayer != null) {
            audioPlayer.shutDown();
        }
        soundPlayer.stop();

        if (interstitialAd != null) {
            interstitialAd = null;
        }
        if (rewardedAd != null) {
            rewardedAd = null;
        }
        if (pendingAdAction != null) {
            pendingAdAction = null;
        }

        rewardedAdListener = null;
        bannerAdListener = null;
        interstitialAdListener = null;

        pager = null;
        pagerAdapter = null;
        cardAdapter = null;
        cardStackView = null;
        cardLayoutManager = null;

        interstitialAdRequest = null;
        rewardAdRequest = null;

        prefs.destroy();
        prefs = null;
        ((FrameLayout) findViewById(R.id.bannerContainer)).removeView(bannerAdView);
        bannerAdView = null;
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        if (adHandler != null) {
            adHandler.removeCallbacksAndMessages(null);
            adHandler = null;
        }
        appContext = null;
        activityRef = null;
        onTimerFinished = null;
        onTimerTick = null;
        if (loadTask != null) {
            loadTask.cancel(true);
        }

        progressTimer = null;
        actionRunnable = null;
        interstitialRunnable = null;
        rewardRunnable = null;
        rewardAdCallback = null;

        super.onDestroy();
    }

    /**
     * Hides the countdown panel whenever the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopAutoFlip();
    }

    /**
     * exiting is set first so that an interstitial closing later finishes the screen. When the
     * per-screen exit count reaches "show_inters_end3" (default 4), the count is reset and an
     * interstitial is shown whose continuation completes the back press; otherwise back proceeds
     * at once.
     */
    @Override
    public void onBackPressed() {
        exiting = true;
        if (AdUtils.updateExitActivityAdCount(new WeakReference<Context>(getApplicationContext()).get(), "ActivityFlashCard") >=
                AdUtils.getAdsStepConfigFromBilling(appContext, "show_inters_end3", 4)) {
            AdUtils.resetExitActivityAdCount(new WeakReference<Context>(getApplicationContext()).get(), "ActivityFlashCard");
            showInterstitialAd(true, "show_inters_end3", null, new ActionCallback() {
                @Override
                public void action(boolean isSuccess) {
                    ActivityFlashCard.super.onBackPressed();
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iconClose:
                onBackPressed();
                break;
            case R.id.btnRewind:
                // A failed rewind is printed instead of propagating out of the click handler.
                try {
                    cardStackView.rewind();
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case R.id.btnPrevious:
                goPrevious();
                break;
            case R.id.btnNext:
                goNext();
                break;
            // Font steps change the saved size and resize only the top card's view.
            case R.id.iconDecreaseFont:
                FontSizeUtil.switchFontSizeFlashCardMain(appContext, false);
                prefs.updateTextSize(appContext, cardLayoutManager.getTopView());
                break;
            case R.id.iconIncreaseFont:
                FontSizeUtil.switchFontSizeFlashCardMain(appContext, true);
                prefs.updateTextSize(appContext, cardLayoutManager.getTopView());
                break;
            // Saves the inverted default-face preference and rebuilds the stack at currentPosition
            // so cards open on the new face, then updates the icon.
            case R.id.iconSwitch:
                boolean defaultFace = PrefsStore.getBoolean(appContext, "pref key default face", false);
                PrefsStore.setBoolean(appContext, "pref key default face", !defaultFace);
                showSentence(currentPosition);
                ((ImageView) findViewById(R.id.iconSwitchImv)).setImageResource(PrefsStore.getBoolean(appContext, "pref key default face", false) ? R.drawable.ic_front_64 : R.drawable.ic_back_64);
                break;
            case R.id.iconSwitchWordSnippet:
                // Inverts the partial-content preference, rebuilds the stack at the same card,
                // then sets the icon alpha from the new value.
                FlashCardViewHelper.setShowPartiallyLearningContent(new WeakReference<Context>(getApplicationContext()).get(), !FlashCardViewHelper.getShowPartiallyLearningContent(new WeakReference<Context>(getApplicationContext()).get()));
                showSentence(currentPosition);
                ((ImageView) findViewById(R.id.iconSwitchWordSnippetImv)).setAlpha(FlashCardViewHelper.getShowPartiallyLearningContent(new WeakReference<Context>(getApplicationContext()).get()) ? 1.0f : 0.5f);
                break;
            case R.id.iconLightDark:
                // Inverts light mode, rebuilds the stack, recolours the backgrounds and then swaps
                // the sun or moon icon.
                FlashCardViewHelper.setLightMode(new WeakReference<Context>(getApplicationContext()).get(), !FlashCardViewHelper.isLightMode(new WeakReference<Context>(getApplicationContext()).get()));
                showSentence(currentPosition);
                updateColorScheme();
                ((ImageView) findViewById(R.id.iconLight)).setImageResource(FlashCardViewHelper.isLightMode(new WeakReference<Context>(getApplicationContext()).get()) ? R.drawable.ic_moon_64 : R.drawable.ic_sun_64);
                break;
            case R.id.iconTag:
                // After a tag is chosen, the tag icon and text are refreshed for currentSentence.
                SentenceTagManager.showSelectTagDialog(new WeakReference<Context>(getApplicationContext()).get(), this, currentSentence, new ActionCallback() {
                    @Override
                    public void action(boolean result) {
                        updateTagDisplay();
                    }
                });
                break;
            case R.id.iconMenu:
                // Popup with item ids 1 (settings) and 2 (refresh); the ids are matched in the
                // click handler below.
                ArrayList<ViewHelper.MenuItem2> menuItems = new ArrayList<>();
                menuItems.add(new ViewHelper.MenuItem2(ResourceTranslator.createTranslateByID(appContext, R.string.flashcardSetting), -1, -1, 0, 1, 1));
                menuItems.add(new ViewHelper.MenuItem2(ResourceTranslator.createTranslateByID(appContext, R.string.refreshData), -1, -1, 0, 2, 1));
                ViewHelper.showMenu(view, this, menuItems, R.menu.menu_empty, new androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case 1:
                                DialogHelper.showFlashcardsSettingDialog(new WeakReference<Context>(getApplicationContext()).get(), activityRef, new ActionCallback() {
                                    @Override
                                    public void action(boolean isSuccess) {
                                        updateColorScheme();
                                        showSentence(currentPosition);
                                    }
                                });
                                break;
                            case 2:
                                // Refresh reloads the deck from its source with no follow-up
                                // action, which also clears swipeResults.
                                loadSentences(null);
                                break;
                            case 3:
                                exportSentences();
                                break;
                        }
                        return false;
                    }
                });
                break;
            case R.id.tvAddCustomDef:
                // After a note is saved, the top card's content is rebuilt so the note appears on
                // it.
                CustomDefStore.openDialogToCreateOrEditCustomDef(this, findViewById(R.id.layout_empty_for_instant_using), currentSentence, new ResultCallback() {
                    @Override
                    public void returnResult(String value) {
                        cardAdapter.refreshCard(cardLayoutManager.getTopView(), cardLayoutManager.getTopPosition());
                    }
                });
                break;
            case R.id.viewBtnFlip:
                flipCard();
                break;
        }
    }

    /**
     * Labels depend on the style. In card stack style, Next and Previous read "Learned" and "Come
     * back later", matching the left and right swipes they trigger.
     */
    private void updateButtonLabels() {
        ((TextView) findViewById(R.id.btnFlip)).setText(ResourceTranslator.createTranslate(appContext, "Flip"));
        ((TextView) findViewById(R.id.tvAddCustomDef)).setText("Add note");
        switch (getFlashcardStyle()) {
            case "tinder":
                ((TextView) findViewById(R.id.btnNext)).setText(ResourceTranslator.createTranslate(appContext, "Learned"));
                ((TextView) findViewById(R.id.btnPrevious)).setText(ResourceTranslator.createTranslate(appContext, "Come back later"));
                break;
            case "pager":
                ((TextView) findViewById(R.id.btnNext)).setText(ResourceTranslator.createTranslate(appContext, "Next"));
                ((TextView) findViewById(R.id.btnPrevious)).setText(ResourceTranslator.createTranslate(appContext, "Previous"));
                ((TextView) findViewById(R.id.btnRewind)).setText(ResourceTranslator.createTranslateByID(appContext, R.string.rewind));
                break;
        }
    }

    /**
     * Only series codes 1 and 3 change the backgrounds: light or colour mode gives gray and white
     * with dark text, and otherwise the backgrounds are dark with white text. highlightColor is
     * set to white for every series.
     */
    private void updateColorScheme() {
        switch (AppInfo.defineSeriesCode(appContext)) {
            case 1:
            case 3:
                if (prefs.isColorMode(appContext) || FlashCardViewHelper.isLightMode(appContext)) {
                    findViewById(R.id.vBkU).setBackgroundColor(getResources().getColor(R.color.background_gray));
                    findViewById(R.id.vBkB).setBackgroundColor(getResources().getColor(R.color.white));
                    findViewById(R.id.viewBottom).setBackground(getResources().getDrawable(R.drawable.rect_specific_purpose_11));
                    ((TextView) findViewById(R.id.tvAddingData)).setTextColor(getResources().getColor(R.color.dark));
                } else {
                    findViewById(R.id.vBkU).setBackgroundColor(getResources().getColor(R.color.dark));
                    findViewById(R.id.vBkB).setBackgroundColor(getResources().getColor(R.color.dark));
                    findViewById(R.id.viewBottom).setBackground(getResources().getDrawable(R.drawable.rect_transparent));

                    ((TextView) findViewById(R.id.tvAddingData)).setTextColor(getResources().getColor(R.color.white));
                }
                break;
        }
        highlightColor = getResources().getColor(R.color.White);
    }

    /**
     * AdManager hook. If an interstitial is loaded and allowed for timestampTag, it is shown after
     * 2 seconds when a status view is given, or at once otherwise. pendingAdAction then hides the
     * view and runs process with false when the ad closes; with no ad, process runs with false
     * straight away.
     */
    @Override
    public void showAdThenAction(boolean haveLimit, String timestampTag, View showingAdStatus, ActionCallback process) {
        if (interstitialAd != null && interstitialAd.isLoaded() && AdUtils.isShowInterstitialAds(appContext, timestampTag)) {
            if (showingAdStatus != null) {
                // The overlay's click listener is removed while it is shown, and the show is
                // posted on adHandler so onDestroy can drop it.
                showingAdStatus.setOnClickListener(null);
                showingAdStatus.setVisibility(View.VISIBLE);
                interstitialRunnable = new InterstitialAdRunnable(interstitialAd);
                adHandler.postDelayed(interstitialRunnable, 2000);
            } else {
                interstitialAd.show();
            }
            pendingAdAction = new AdUtils.Action() {
                @Override
                public void action() {
                    if (showingAdStatus != null) showingAdStatus.setVisibility(View.GONE);
                    if (process != null) process.action(false);
                    pendingAdAction = null;
                }
            };
        } else if (process != null) {
            process.action(false);
        }
    }

    @Override
    public void showRewardAdThenAction(String timestampTag, View showingAdStatus, ActionCallback process) {
        rewardEarned = false;
        if (rewardedAd != null && rewardedAd.isLoaded() && AdUtils.isShowRewardAds(appContext, timestampTag)) {
            com.google.android.gms.ads.rewarded.RewardedAdCallback fullRewardedAdListener = new com.google.android.gms.ads.rewarded.RewardedAdCallback() {
                @Override
                public void onRewardedAdClosed() {
                    super.onRewardedAdClosed();
                    if (showingAdStatus != null) showingAdStatus.setVisibility(View.GONE);
                    rewardAdRequest = AdUtils.getAdBuilder(new WeakReference<Context>(getApplicationContext()).get()).build();
                    // The reload reuses the stored load callback from initRewardAd.
                    rewardedAd.loadAd(rewardAdRequest, rewardedAdListener);
                    if (process != null) process.action(rewardEarned);
                }

                @Override
                public void onRewardedAdFailedToShow(int i) {
                    super.onRewardedAdFailedToShow(i);
                    if (showingAdStatus != null) showingAdStatus.setVisibility(View.GONE);
                    if (DevModeHelper.isOnOtherMode(appContext, "Enable show ads process indicator")) {
                        ToastHelper.toast("onRewardedAdFailedToShow: " + i, true, appContext);
                    }
                    if (process != null) process.action(true);
                }

                @Override
                public void onRewardedAdOpened() {
                    super.onRewardedAdOpened();
                    if (showingAdStatus != null) showingAdStatus.setVisibility(View.GONE);
                }

                @Override
                public void onUserEarnedReward(com.google.android.gms.ads.rewarded.RewardItem rewardItem) {
                    // Only this callback sets rewardEarned, so closing the ad early passes false
                    // to process.
                    rewardEarned = true;
                }
            };
            if (showingAdStatus != null) {
                showingAdStatus.setVisibility(View.VISIBLE);
                showingAdStatus.setOnClickListener(null);
                rewardAdCallback = fullRewardedAdListener;
                rewardRunnable = new RewardAdRunnable(this, rewardedAd, fullRewardedAdListener);
                // The runnable holds weak references; the activity keeps the ad and listener
                // alive during the 2 second wait.
                adHandler.postDelayed(rewardRunnable, 2000);
            } else {
                rewardedAd.show(this, fullRewardedAdListener);
            }
        } else if (process != null) {
            process.action(true);
        }
    }

    /**
     * Passing true hides the note button and passing false shows it; series 3 always hides it.
     */
    public void setCustomDefVisible(boolean isShow) {
        findViewById(R.id.tvAddCustomDef).setVisibility(isShow ? View.GONE : View.VISIBLE);
        if (AppInfo.quickCheckSeries(appContext, 3)){
            findViewById(R.id.tvAddCustomDef).setVisibility(View.GONE);
        }
    }

    /**
     * One swipe record pairing a sentence with the direction it was swiped; its position in
     * swipeResults is its swipe order.
     */
    static class SwipeResult {

        Sentence sentence;
        Direction direction;

        public SwipeResult(Sentence s, Direction direction) {
            sentence = s;
            this.direction = direction;
        }

        /**
         * Debug text with the sentence content and the direction, logged by updateStatus.
         */
        @Override
        public String toString() {
            return "ShitModal{" +
                    "sentence=" + sentence.sentenceContent +
                    ", d=" + direction +
                    '}';
        }
    }
}
