package app.sentence.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;

import b.p.a.a_2;

import app.callback.ActionCallback;
import app.listener.AnimationEndListener;
import app.callback.SentenceListCallback;
import app.callbacks.SentencesCallback;
import app.model.Sentence;
import app.model.TopicItem;
import app.quiz.QuizUtils;
import app.sentence.list.SentenceAdapter;
import app.sentence.list.SentenceListLoader;
import app.ui.AddCustomSentenceWizard;
import app.ui.ViewAnimator;
import app.ui.AppInfo;
import app.english.learning.core.util.DataLoadStatus;
import app.ui.DebugLog;
import app.ui.DebugLogger;
import app.ui.ExportSettings;
import app.ui.FilterHelper;
import app.ui.LoadingHelper;
import app.ui.MiniQuizView;
import app.ui.PlayControlPanel;
import app.ui.PlaybackPanel;
import app.ui.PlaylistSettingView;
import app.ui.PrefsStore;
import app.ui.SentenceRepository;
import app.ui.ScorePlayer;
import app.ui.TopTabView;
import app.ui.TopicPanel;
import app.ui.TopicSelectDialog;
import app.ui.TtsHelper;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Fragment for displaying a list of sentences with play controls
 */
public class SentenceListFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private String currentTopic = "English Sentence Master Default 2000 Sentences";
    private TopicItem currentTopic2;
    private TopTabView menuHelper;

    /**
     * Forwards received broadcasts to the fragment while it is still alive.
     */
    private static class IntentReceiver extends BroadcastReceiver {
        /**
         * Held weakly so a registered receiver does not keep a destroyed fragment alive; get() can
         * turn null at any time after the fragment is collected.
         */
        private final WeakReference<SentenceListFragment> fragmentRef;

        public IntentReceiver(WeakReference<SentenceListFragment> ref) {
            fragmentRef = ref;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // get() is called twice, so the fragment could in principle be collected between the
            // null check and the call.
            if (fragmentRef.get() != null) {
                fragmentRef.get().handleBroadcast(intent);
            }
        }
    }

    // ==================== Variables ====================
    private ViewAnimator playController;
    private PlayControlPanel dataManager;
    private TtsHelper audioPlayer;
    public PlaylistSettingView actionButtons;
    private PlaybackPanel playbackController;
    private AddCustomSentenceWizard customDataHelper;
    private ScorePlayer pageTracker;
    private TopicPanel topicManager;
    private ArrayList<Sentence> sentences; // Original unfiltered sentences from DB
    public SentenceAdapter sentenceAdapter;
    private ActionCallback callback;
    public TopicSelectDialog sentenceFilter;

    private boolean released;
    Context context;
    private SentenceListLoader sentenceLoader;
    private Handler handler;

    public static boolean multiSelectMode;
    BroadcastReceiver receiver;
    private MiniQuizView adLoader;

    private QuizCompletionRunnable autoMoveTask;
    private View rootView;
    private a_2 activityTopic;
    private WeakReference<Activity> activityRef;
    private PlaybackStopTask pendingRunnable;



    /**
     * Tears down helpers and drops references; after this, any late async callback sees released
     * == true and most fields as null.
     */
    private void releaseResources() {
        // Mark as released to prevent async callbacks
        released = true;

        if (pendingRunnable != null) {
            pendingRunnable = null;
        }

        if (autoMoveTask != null) {
            autoMoveTask.clear();
        }
        autoMoveTask = null;

        callback = null;

        if (audioPlayer != null) {
            audioPlayer.shutDown();
        }

        if (pageTracker != null) {
            pageTracker.stop();
            pageTracker = null;
        }

        // The adapter's listener is cleared before dropping the adapter so it no longer calls back
        // into this fragment.
        if (sentenceAdapter != null) {
            sentenceAdapter.release();
            sentenceAdapter.listener = null;
            sentenceAdapter = null;
        }

        if (sentenceLoader != null) {
            sentenceLoader.listener = null;
            sentenceLoader = null;
        }

        receiver = null;

        if (actionButtons != null) {
            actionButtons.destroy();
            actionButtons = null;
        }

        if (customDataHelper != null) {
            customDataHelper.destroy();
            customDataHelper = null;
        }
        customDataHelper = null;

        topicManager = null;
        sentenceFilter = null;
        playbackController = null;
        menuHelper = null;
        dataManager = null;
        playController = null;
        rootView = null;
        activityTopic = null;

        // Clean handler callbacks
        if (handler != null) {
            // Passing null removes every pending runnable and message, including the delayed
            // export runnable posted from loadContent.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (adLoader != null) {
            adLoader.destroy();
            adLoader = null;
        }
    }


    void cancelTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    private Timer refreshTimer;

    public void exitMultiSelect() {
        ((RadioButton) rootView.findViewById(R.id.radioButtonSelectAll)).setChecked(false);
        sentenceAdapter.setSelectionMode(false);
        multiSelectMode = false;
        rootView.findViewById(R.id.view_MultiSelect).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.view_playController).setVisibility(View.VISIBLE);
    }

    /**
     * Starts loading sentences for the current content kind, then shows the play controller;
     * animationEnd is called directly only in export mode, from a delayed runnable.
     */
    public void loadContent(AnimationEndListener animationEnd) {

        if (ExportSettings.exportingModeIsOn) {
            updateCirclePlayButton(null);
        }
        LoadingHelper.showProgressStyle3_rotatingCircle(activityRef.get());
        int result = AppInfo.defineSeriesCode(context);
        // Series codes 1, 3 and 4 use the first recycler view and get a fresh adapter; other codes
        // keep their existing views and adapter.
        if (result == 1 || result == 3 || result == 4) {
            rootView.findViewById(R.id.recyclerView).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.recyclerView2).setVisibility(View.GONE);
            initAdapter();
        }

        actionButtons.updateMainButtonText();

        // Read again on each load, so the switch below always follows the stored preference rather
        // than the field's initial value.
        currentTopic = FilterHelper.getDefaultContentKind(context);

        ActionCallback showPlayController = new ActionCallback() {
            @Override
            public void action(boolean isLoadedSuccessfully) {

                if (menuHelper != null) {
                    menuHelper.updateSelectedTabPosRecycler(context, currentTopic);
                }
                // In export mode the controller is made visible by the delayed runnable in
                // onDataReady instead of being animated here.
                if (ExportSettings.exportingModeIsOn) {
                    return;
                }

                // The argument defaults to true, but a null arguments bundle still prevents the
                // controller from showing.
                if ((DataLoadStatus.areAllDataLoaded || AppInfo.getLanguage().equals("english"))
                        && getArguments() != null && getArguments().getBoolean("intent extra show play controller", true)) {
                    playController.animation(true, rootView.findViewById(R.id.view_playController), R.anim.slide_in_from_bottom, 0, 0, animationEnd);
                }
            }
        };
        ActionCallback onDataReady = new ActionCallback() {
            @Override
            public void action(boolean isDataReady) {

                // Reopens the mini quiz at the saved position; get() throws if the stored index is
                // past the end of displayedSentences.
                if (PrefsStore.getBoolean(getContext(), "s3 mini quiz", false)) {
                    String sentenceID = "s3 mini quiz sentence id";
                    int lastQuizPos = PrefsStore.getInt(getContext(), sentenceID, 0);
                    Sentence sentence = sentenceAdapter.displayedSentences.get(lastQuizPos);
                    showMiniQuiz(null, lastQuizPos, sentence, "quiz");
                }

                if (ExportSettings.exportingModeIsOn) {
                    Runnable endRunnable = new Runnable() {
                        @Override
                        public void run() {

                            rootView.findViewById(R.id.view_playController).setVisibility(View.VISIBLE);
                            DebugLog.d("EXPORT", "onAnimationEnd");

                            animationEnd.onAnimationEnd();
                        }
                    };
                    // Waits one second before showing the controller and ending export; handler
                    // must not be null here, which it is after releaseResources.
                    handler.postDelayed(endRunnable, 1000);
                }

                LoadingHelper.hideEmptyViewMessage(rootView);

                // Both the panel instance and the static helper refresh the play button for the
                // same currentTopic2.
                dataManager.updateCirclePlayButtonImage(currentTopic2);
                PlaybackPanel.updateCirclePlayButtonImage(context, rootView, currentTopic2);

            }
        };


        // Case labels must match FilterHelper's stored strings exactly, including the trailing
        // space on the created-sentences key.
        switch (currentTopic) {
            case "English Sentence Master Default 2000 Sentences":
                // Cleared so the background loaders below receive null instead of a stale list.
                sentences = null;
                DebugLogger.pinThis("code còn chưa tối ưu");
                // Series 4 loads the original collection in one pass; series 1 and 3 use the
                // two-pass load below. Both checks can run if a context matches both.
                if (AppInfo.quickCheckSeries(context, 4)) {

                    SentenceRepository.getOriginalSentencesCollection(context, false, null, FilterHelper.getSpecialFilter1(context), new SentencesCallback() {
                        @Override
                        public void returnSentences(ArrayList<Sentence> sentences) {

                            // STOP if fragment has been released (before or during async operation)
                            if (released) return;
                            try {

                                LoadingHelper.hide(rootView.findViewById(LoadingHelper.getLoadingView(context)));
                                // Only this final update passes onDataReady, so the data-ready
                                // work runs once after the full list is in place.
                                updateSentenceList(sentences, false, onDataReady);
                                showPlayController.action(false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
                if (AppInfo.quickCheckSeries(context, new int[]{1, 3})) {
                    // First pass loads a limited number of sentences, capped by the default word
                    // count, so the list appears quickly; a second, uncapped pass then replaces
                    // it.
                    SentenceRepository.getSentencesInBackground(context, false, sentences, "all, no filter", "All sentences", new SentenceListCallback() {
                        @Override
                        public void takeAction(List<Sentence> filtered) {
                            DebugLog.d("qa_user42", "getSentencesInBackground " + filtered.size());
                            try {
                                // The partial list is shown without onDataReady; the loading view
                                // stays visible until the full list arrives.
                                updateSentenceList(filtered, true, null);
                                LoadingHelper.show(context, rootView.findViewById(LoadingHelper.getLoadingView(context)));

                                // This nested callback does not check released, so it relies on
                                // the catch block if views were already cleared.
                                SentenceRepository.getSentencesInBackground(context, false, sentences, "all, no filter", "All sentences", new SentenceListCallback() {
                                    @Override
                                    public void takeAction(List<Sentence> filtered) {
                                        try {

                                            DebugLog.d("qa_user42", "getSentencesInBackground " + filtered.size());
                                            LoadingHelper.hide(rootView.findViewById(LoadingHelper.getLoadingView(context)));
                                            updateSentenceList(filtered, false, onDataReady);
                                            showPlayController.action(false);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, null);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, QuizUtils.getDefaultWordCount());

                }
                break;
            case "Your created sentences/phrases ":
                loadSentenceCollection("Your created sentences/phrases ", new ActionCallback() {
                    @Override
                    public void action(boolean isDataReady) {

                        // Scrolling happens before loadSavedTopic so the saved position applies to
                        // the collection just loaded.
                        scrollToLastPosition();
                        loadSavedTopic(onDataReady);
                        showPlayController.action(false);
                    }
                });

                break;
            case "2000 Commonly Used Sentences":
                loadSentenceCollection("2000 Commonly Used Sentences", new ActionCallback() {
                    @Override
                    public void action(boolean isDataReady) {
                        scrollToLastPosition();
                        loadSavedTopic(onDataReady);
                        showPlayController.action(false);
                    }
                });

                break;
            case "English Common Expressions 1":
                loadSentenceCollection("English Common Expressions 1", new ActionCallback() {
                    @Override
                    public void action(boolean isDataReady) {
                        scrollToLastPosition();
                        loadSavedTopic(onDataReady);
                        showPlayController.action(false);
                    }
                });

                break;

            case "English Common Expressions 2":
                loadSentenceCollection("English Common Expressions 2", new ActionCallback() {
                    @Override
                    public void action(boolean isDataReady) {
                        scrollToLastPosition();
                        loadSavedTopic(onDataReady);
                        showPlayController.action(false);
                    }
                });

                break;
            case "English Common Sentence Pattern":
                loadSentenceCollection("English Common Sentence Pattern", new ActionCallback() {
                    @Override
                    public void action(boolean isDataReady) {
                        scrollToLastPosition();
                        loadSavedTopic(onDataReady);
                        showPlayController.action(false);
                    }
                });

                break;
            default:
                // Custom topics skip the scroll to the last position that the named collections
                // do.
                loadSentenceCollection(currentTopic, new ActionCallback() {
                    @Override
                    public void action(boolean isDataReady) {
                        loadSavedTopic(onDataReady);
                        showPlayController.action(false);
                    }
                });
                break;
        }


    }

}
