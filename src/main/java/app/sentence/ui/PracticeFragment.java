/*
 * Runs a sentence quiz screen. It reads its setup from the fragment arguments, loads a sentence
 * list from a source chosen by a content-type string, and hands that list to AnswerChecker, which
 * builds the question pool that QuizView draws questions from. QuizView reports every user event
 * through the single QuizListener built in setupQuizView, and the fragment turns those events into
 * progress updates, ad pacing, dialogs and timed-test scoring. Repeating work runs on three
 * Handlers: a delayed first load, a one-second clock tick and a fifteen-second background gradient
 * refresh. The call order matters: onCreate builds the context, players and handlers, onCreateView
 * builds QuizView, onViewCreated posts the first load, and onPause, onDestroyView and onDestroy
 * tear this down in stages.
 */
package app.sentence.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;

import app.callback.ActionCallback;
import app.callback.AdManager;
import app.callback.AsyncCallback;
import app.callback.ListDialogCallback;
import app.callback.ProgressCallback;
import app.listener.ProgressListener;
import app.listener.QuizResultCallback;
import app.callback.ResultCallback;
import app.callback.SentenceListCallback;
import app.callback.SentencePairCallback;
import app.callbacks.SentencesCallback;
import app.model.AnswerRecord;
import app.model.Sentence;
import app.quiz.CommonSentenceSource;
import app.quiz.ConnectivityChecker;
import app.quiz.DefaultSentenceLoader;
import app.quiz.Expressions1Source;
import app.quiz.PackSentenceSource;
import app.quiz.SentencePatternSource;
import app.ui.AdUtils;
import app.ui.AnswerChecker;
import app.ui.AnswerRecorder;
import app.ui.AppSettings;
import app.ui.ArrayUtils;
import app.ui.DateUtils;
import app.ui.DebugLog;
import app.ui.DebugLogger;
import app.ui.DialogHelper;
import app.ui.DownloadFileHelper;
import app.ui.DrawableUtils;
import app.ui.ExportSettings;
import app.ui.FirebaseConfigHelper;
import app.ui.FreeTimeChecker;
import app.ui.LoadingHelper;
import app.ui.NextSentenceHelper;
import app.ui.PlayControlPanel;
import app.ui.PrefsStore;
import app.ui.ProgressTracker;
import app.ui.QuestionKindHelper;
import app.ui.QuizView;
import app.ui.SentenceCollectionLoader;
import app.ui.SentenceSorter;
import app.ui.Series4Progress;
import app.ui.AppInfo;
import app.ui.ScorePlayer;
import app.ui.ThemeHelper;
import app.ui.ThemeHelper2;
import app.ui.ToastHelper;
import app.ui.TopicPanel;
import app.ui.ResourceTranslator;
import app.ui.TtsHelper;
import app.ui.ViewHelper;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;
import com.talmeza.sentencemaster.sm.activities.ActivityFragmentContainer;
import com.talmeza.sentencemaster.sm.activities.ActivityMain;
import com.talmeza.sentencemaster.sm.activities.ActivityPractice;
import com.talmeza.sentencemaster.sm.billing.ActivityPremium;
import com.talmeza.sentencemaster.sm.billing.BillingChecker;
import com.talmeza.sentencemaster.sm.billing.BillingHelper;
import com.ramijemli.percentagechartview.PercentageChartView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Timer;

/**
 * Implements View.OnClickListener only for the back icon wired in onCreateView. Every quiz event
 * arrives through the QuizListener instead, so onClick has a single case.
 */
public class PracticeFragment extends Fragment implements View.OnClickListener {

    /**
     * Created only in setupQuizView, and only when the "intent extra tag" argument is "practice"
     * or "test style 2". For any other tag it stays null. reloadQuestions, refreshQuestion and
     * several listener paths dereference it directly, so they must only be reached for those two
     * tags.
     */
    public QuizView quizView;
    // View
    View rootView;

    /**
     * Group or playlist name the pool is filtered by. It is written from onCreateView, both
     * loaders, startTimedTest, the group-change listener callbacks and reloadQuestions, which
     * always overwrites it with the saved playlist. The value passed to QuizView is the one
     * current when setupQuizView runs.
     */
    String playlistName;
    private String groupName;
    /**
     * Key for the loader switch statements. A switch on a null String throws NullPointerException,
     * so this must be set from the arguments or the saved collection before either loader reaches
     * its switch. The question-kind callback in actionChangeQuestionKind also replaces it.
     */
    String contentType;
    /**
     * Defaults to "practice collection or group saved" when the argument is absent. That value
     * makes actionChangeQuestionKind query with a null content type and makes
     * loadSentencesForPractice read the saved collection.
     */
    private String practiceCategory;
    private int seriesGroupId;
    /**
     * Parcelled from the arguments by loadSentencesForPractice. When it is present, the fragment
     * attaches a finish dialog and a progress listener to it, and it is passed into every
     * AnswerChecker.showQuestion call.
     */
    private NextSentenceHelper.NextSentenceState nextSentenceHelper;
    Context appContext;
    /**
     * Raw list returned by the loader, before AnswerChecker filters it by group and kind. It can
     * be null for the default 2000-sentence content type, because that loader path returns null.
     */
    ArrayList<Sentence> sentenceList;
    /**
     * Set only when sentences arrived in the arguments, or through the collection loader. It is
     * passed to getRandomQuestionKind so a random kind can be chosen against the same list.
     */
    private ArrayList<Sentence> parcelSentences = null;
    /**
     * Question pool that showQuestion reads. It is filled only through actionAfterDataLoaded,
     * always sorted by sentence ID, and dropped in releaseResources.
     */
    private ArrayList<Sentence> questionSentences;
    /**
     * Allowed quiz kinds. They are parsed from an "&"-joined argument or copied from
     * startTimedTest; otherwise the field stays null and is passed to the helpers as null.
     */
    private String[] quizKinds;
    /**
     * Default kind until the arguments, saved preferences or a QuestionKindListener replace it.
     */
    String questionKind = "Rearrange words to make a correct sentence/phrase";
    private QuizResultCallback testResultListener;

    /**
     * Three score sound players created in onCreate. They are only stopped again in
     * releaseResources, so they must exist before onDestroy runs.
     */
    private ScorePlayer animatorOne, animatorTwo, animatorThree;
    /**
     * Colors currently drawn behind the quiz. Each gradient animation starts from these colors and
     * then stores the colors it ended on.
     */
    private int[] gradientColors;

    private TtsHelper textToSpeech;
    /**
     * isTimedTest and remainingQuestions drive the timed test. Each answer, right or wrong, lowers
     * the count by one, and the test is marked finished at zero or below.
     */
    private boolean isTimedTest;
    private int remainingQuestions;
    /**
     * Set by reloadQuestions and called with false each time QuizView reports that a question was
     * shown.
     */
    public ActionCallback onQuestionShown;

    private WeakReference<Activity> activityRef;
    private boolean isDestroyed;
    /**
     * Counts questions since the last rewarded ad. It is reset to 0 only inside that ad's
     * completion callback.
     */
    private int rewardAdStep;
    /**
     * Starts at 2 rather than 0, so the first interstitial comes earlier. With the default
     * threshold of 10 and no rewarded ad due, calls 1 to 8 raise it from 2 to 10, call 9 shows the
     * ad and resets it, and after that every 11th call shows one.
     */
    private int interstitialAdStep = 2;
    private int interstitialShownCount;
    // Background task timers
    private Timer backgroundTimer;
    private Timer clockTimer;

    // Handler classes for performing tasks
    private Handler backgroundHandler;
    private Handler clockHandler;
    /**
     * Carries the background gradient loop. backgroundHandler carries only the delayed first load
     * from onViewCreated, and clockHandler carries only the clock tick.
     */
    private Handler animationHandler;

    // Runnable tasks and their callbacks
    private WeakActionRunnable backgroundTask;
    /**
     * The fragment keeps the callbacks below as strong references because the runnables hold them
     * only weakly. Clearing a callback field lets the callback be collected, and a pending
     * runnable then does nothing even if it was not removed from its handler.
     */
    private WeakActionRunnable delayedStartTask;
    private TimeClockRunnable clockTask;
    private ActionCallback clockCallback;
    private ActionCallback backgroundCallback;
    private ActionCallback startCallback;


    /**
     * Runs its callback with true if the callback can still be reached. It never keeps the
     * callback, or the fragment the callback captures, alive.
     */
    private static class WeakActionRunnable implements Runnable {
        private final WeakReference<ActionCallback> callbackRef;

        public WeakActionRunnable(ActionCallback callback) {
            this.callbackRef = new WeakReference<>(callback);
        }

        @Override
        public void run() {
            ActionCallback callback = callbackRef.get();
            if (callback != null) {
                callback.action(true);
            }
        }
    }

    /**
     * One clock tick: it refreshes the QuizView clock, then calls the callback, which posts this
     * same runnable again, forming a one-second loop. Each half is skipped on its own if its
     * referent has been collected.
     */
    private static class TimeClockRunnable implements Runnable {
        private final WeakReference<QuizView> quizViewRef;
        private final WeakReference<ActionCallback> callbackRef;

        public TimeClockRunnable(QuizView quizView, ActionCallback callback) {
            this.quizViewRef = new WeakReference<>(quizView);
            this.callbackRef = new WeakReference<>(callback);
        }

        @Override
        public void run() {
            QuizView quizView = quizViewRef.get();
            if (quizView != null) {
                quizView.updateTimeClock();
            }

            ActionCallback callback = callbackRef.get();
            if (callback != null) {
                callback.action(true);
            }
        }
    }

    /**
     * Merges a delivered list into the pool. resetData drops the pool first. An empty pool is
     * filled from the list sorted by ID and the first question is shown. A non-empty pool only has
     * its contents replaced, without showing a question. Example: a first delivery of 100
     * sentences into an empty pool shows question one, and a later delivery of 2000 with resetData
     * false quietly swaps the contents under the current question. isCalledFromParcel is only
     * logged.
     */
    final void actionAfterDataLoaded(boolean isCalledFromParcel, boolean resetData, List<Sentence> list
            , String newQuestionKind) {
        DebugLog.d("quizdev", "actionAfterDataForQuizIsLoaded");
        // appContext is null after releaseResources, so loader callbacks that arrive late stop
        // here and do not touch the released views.
        if (appContext == null) {
            return;
        }
        // The loading indicator is hidden first, so it is cleared even when the list turns out to
        // be empty.
        LoadingHelper.hide(rootView.findViewById(LoadingHelper.getLoadingView(appContext)));

        if (resetData) {
            questionSentences = null;
        }
        if (questionSentences == null) {
            questionSentences = new ArrayList<>();
        }

        // The list must be non-null, because its size is logged and it is copied in both branches.
        if (questionSentences.isEmpty()) {
            questionSentences.addAll(SentenceSorter.sortBySentenceID(list));
            // An empty list leaves the pool empty, and nothing is shown until a later delivery
            // fills it.
            if (!questionSentences.isEmpty()) {
                DebugLog.d("quizdev", "here 1: " + isCalledFromParcel + ", " + resetData + ", " + list.size());
                showQuestion(newQuestionKind, null);
                // Behind a remote config flag, starts downloading audio for every sentence now in
                // the pool. The folder and file lists are all built from the same pool. The two
                // listeners report to updateProgress with 1 and 2 as the last argument, which
                // keeps their updates apart.
                if(FirebaseConfigHelper.get().getBooleanAppFirebaseConfig("feature_auto_start_to_download_audio_files_of_extra_package")){
                    // start to download audio files of the loaded questions
                    DownloadFileHelper.start(appContext, DownloadFileHelper.getFBFolderNamesFromSentences(questionSentences), DownloadFileHelper.getLocalAudioFolderNamesFromSentences(questionSentences),
                            DownloadFileHelper.getFileNamesFromSentences(questionSentences), new ProgressListener() {
                                @Override
                                public void updateProgress(int progress) {
                                    DownloadFileHelper.updateProgress(appContext, rootView, progress, null, 1);
                                }
                            }, new ProgressListener() {
                                @Override
                                public void updateProgress(int progress) {
                                    DownloadFileHelper.updateProgress(appContext, rootView, progress, null, 2);
                                }
                            });
                }
            }
        } else {
            DebugLog.d("quizdev", "here 2: " + isCalledFromParcel + ", " + resetData + ", " + list.size());
            // An empty refresh leaves the current pool untouched, so a running quiz never loses
            // its questions to an empty delivery.
            if (!list.isEmpty()) {
                questionSentences.clear();
                questionSentences.addAll(SentenceSorter.sortBySentenceID(list));
            }
        }

    }
    /**
     * Orientation returned by the last gradient animation, fed back as the starting orientation of
     * the next one. It is null until the first animation ends.
     */
    private GradientDrawable.Orientation orient;

    /**
     * Animates the root background from the stored colors to the current target colors over 2000
     * ms. On the first call the stored colors are seeded with the target, so the first run starts
     * from the same colors. Targets come from the series-4 helper or from the current theme
     * model's two gradient colors. The colors and orientation the helper returns become the next
     * starting point. It runs only from the background loop, which onResume starts for series 4.
     */
    private void updateBackgroundGradient() {
        final int[] targetColors;
        if (AppInfo.defineSeriesCode(appContext) == 4) {
            if (this.gradientColors == null) {
                this.gradientColors = DrawableUtils.getBackgroundDropStyleCoupleColors_series4(appContext, -1);
            }
            targetColors = DrawableUtils.getBackgroundDropStyleCoupleColors_series4(appContext, -1);
        } else {
            int[] mColors = new int[]{
                    appContext.getResources().getColor(ThemeHelper.getCurrentThemeColorModel(appContext).gradientColors[0]),
                    appContext.getResources().getColor(ThemeHelper.getCurrentThemeColorModel(appContext).gradientColors[1])
            };
            if (this.gradientColors == null) {
                this.gradientColors = mColors;
            }
            targetColors = mColors;
        }

        GradientDrawable.Orientation targetOrient;
        // Theme 0 uses a bottom-to-top gradient. Any other theme passes null, which leaves the
        // choice of orientation to DrawableUtils.
        if (ThemeHelper2.getThemeInt(appContext) == 0) {
            targetOrient = GradientDrawable.Orientation.BOTTOM_TOP;
        } else {
            targetOrient = null;
        }

        DrawableUtils.GradientColors result = DrawableUtils.animateBackgroundGradient(
                rootView.findViewById(R.id.layout),
                this.gradientColors,
                targetColors,
                2000,
                orient,
                targetOrient
        );

        this.gradientColors = result.getColor();
        this.orient = result.getOrient();
    }

    /**
     * Full teardown, called from onDestroy. isDestroyed is set first so the load callbacks that
     * check it return early. appContext becomes null, which makes actionAfterDataLoaded a no-op.
     * Every handler is cleared with a null token, which removes all pending runnables and
     * messages, including the delayed first load. The ScorePlayers must exist here, because
     * stopAnimators calls them without null checks.
     */
    private void releaseResources() {
        isDestroyed = true; // Mark the fragment as destroyed

        // Free context reference
        appContext = null;

        // Dereference WeakReference if not null
        if (activityRef != null) {
            activityRef = null;
        }

        // Handle QuizView
        if (quizView != null) {
            // onStop runs before onDestroy, so QuizView gets the same stop-then-destroy order a
            // lifecycle would give it.
            quizView.onStop();
            quizView.onDestroy();
        }


        // Clear collections
        if (questionSentences != null) {
            questionSentences = null;
        }


        // Call shutdown methods
        if (textToSpeech != null) {
            textToSpeech.shutDown();
        }

        // Stop sound players
        stopAnimators();

        // Clear RootView reference
        rootView = null;

        // Stop background processes or handlers if any
        stopBackgroundTimer();
        stopClockTimer();

        // Free additional resources
        quizView = null;

        // Detaches the finish listener so the helper no longer holds the anonymous callback that
        // captures this fragment.
        if (nextSentenceHelper != null) {
            nextSentenceHelper.onFinishEventListener = null;
        }
        nextSentenceHelper = null;

        // Dereference external listener if any
        testResultListener = null;

        onQuestionShown = null;

        if (backgroundHandler != null) {
            // Passing null removes every callback and message for this handler, not one specific
            // runnable.
            backgroundHandler.removeCallbacksAndMessages(null);
            backgroundHandler = null;
        }

        if (clockHandler != null) {
            clockHandler.removeCallbacksAndMessages(null);
            clockHandler = null;
        }

        if (animationHandler != null) {
            animationHandler.removeCallbacksAndMessages(null);
            animationHandler = null;
        }

        backgroundTask = null;

        delayedStartTask = null;

        clockTask = null;

        clockCallback = null;

        backgroundCallback = null;

        startCallback = null;

    }

    /**
     * Ends the gradient loop by clearing animationHandler's queue and dropping the task and its
     * callback. The handler itself is kept, so startBackgroundAnimation can post on it again after
     * onResume.
     */
    private void stopBackgroundTimer() {
        if (backgroundTimer != null) {
            backgroundTimer.cancel();
            backgroundTimer = null;
        }
        if (animationHandler != null) {
            animationHandler.removeCallbacksAndMessages(null);
        }

        backgroundTask = null; // Make it eligible for GC
        backgroundCallback = null;
    }

    /**
     * Ends the clock loop the same way. clockHandler survives, so startTimeClock can restart it on
     * the next onResume.
     */
    private void stopClockTimer() {
        if (clockTimer != null) {
            clockTimer.cancel();
            clockTimer = null;
        }
        if (clockHandler != null) {
            clockHandler.removeCallbacksAndMessages(null);
        }

        clockTask = null; // Make it eligible for GC
        clockCallback = null;
    }

    /**
     * Reads the content type and question kind from the arguments. It then returns either the
     * sentences parcelled in the arguments or a list from the source selected by the content type.
     * Results go only through the callback, which may be null. It is used by
     * loadSentencesForPractice for the "sentence practice, specific group of sentence" and
     * "practice mini test" categories.
     */
    private void loadSentencesFromArguments(final SentencesCallback callback) {
        Bundle arguments = getArguments();
        if (arguments != null) {

            contentType = getArguments().getString("content type, kind, code to differentiate sentece, idiom, pv or irregular");

            contentType = getArguments().getString("content type, kind, code to differentiate sentece, idiom, pv or irregular");

            // question kind
            DebugLogger.pinThis("Set value of question kind at the start");
            // Question kind rules: an argument containing "&" is parsed into quizKinds, and the
            // saved kind is used if it is in that set, otherwise the first parsed kind. An
            // argument without "&" is converted from a style string to a kind. A missing argument
            // gives "Random quiz kind".
            String retQuestionKind;
            String tempQuestionKind = arguments.getString("intent extra question kind");
            if (tempQuestionKind != null) {
                if (tempQuestionKind.contains("&")) {
                    quizKinds = QuestionKindHelper.parseQuizKindsAsStringFromIntentExtra(tempQuestionKind);
                    retQuestionKind = QuestionKindHelper.getSavedQuestionKind(appContext, contentType);
                    // Wraps the parsed array in a list only to use contains. The saved kind is
                    // compared by equals, so it must match a parsed entry exactly.
                    if (!new ArrayList<>(Arrays.asList(quizKinds)).contains(retQuestionKind)) {
                        retQuestionKind = quizKinds[0];
                    }
                } else {
                    retQuestionKind = QuestionKindHelper.convertStyleStringToStyleEnum(tempQuestionKind);
                }
            } else {
                retQuestionKind = "Random quiz kind";
            }
            questionKind = retQuestionKind;

            ArrayList<Sentence> sentences = getArguments()
                    .getParcelableArrayList("intent extra specific sentence modals");
            // Parcelled sentences take priority: the playlist is fixed to "All sentences" and the
            // list is both kept in parcelSentences and returned.
            if (sentences != null) {
                playlistName = "All sentences";
                if (sentences == null) {
                    SentenceCollectionLoader.prepareDataFromCollectionCode(appContext
                            , contentType, new AsyncCallback() {
                        @Override
                        public void onPostExecute() {
                            LoadingHelper.hide(rootView.findViewById(LoadingHelper.getLoadingView(appContext)));
                        }

                        @Override
                        public void onPreExecute() {
                            LoadingHelper.show(appContext, rootView.findViewById(LoadingHelper.getLoadingView(appContext)));
                        }
                    }, new SentencesCallback() {
                        @Override
                        public void returnSentences(ArrayList<Sentence> sentenceListForQuiz) {
                            parcelSentences = sentenceListForQuiz;
                            if (callback != null) {
                                callback.returnSentences(sentenceListForQuiz);
                            }
                        }
                    });
                } else {
                    parcelSentences = sentences;
                    if (callback != null) {
                        callback.returnSentences(sentences);
                    }
                }
            } else {

                // With no parcel, the group comes from the "specific sentence standard ids"
                // argument, falling back to the saved quiz playlist.
                String str;
                if (getArguments() != null) {
                    str = getArguments().getString("specific sentence standard ids");
                } else {
                    str = null;
                }

                // group name
                playlistName = str;
                if (playlistName == null) {
                    playlistName = PlayControlPanel.getSavedPlayListForQuiz(appContext);
                }

                // Five named content types map to dedicated loaders. Any other value is treated as
                // a pack identifier for PackSentenceSource. contentType must be non-null here, or
                // the switch throws NullPointerException.
                switch (contentType) {
                    // Returns null without loading anything. Callers store that null in
                    // sentenceList and pass it on to AnswerChecker for this content type.
                    case "English Sentence Master Default 2000 Sentences":
                        if (callback != null) {
                            callback.returnSentences(null);
                        }
                        break;
                    case "English Common Expressions 1":
                        Expressions1Source.loadSentences(
                                appContext,
                                null,
                                false,
                                null,
                                new SentencesCallback() {
                                    @Override
                                    public void returnSentences(ArrayList<Sentence> sentenceListForQuiz) {
                                        if (callback != null) {
                                            callback.returnSentences(sentenceListForQuiz);
                                        }
                                    }
                                }
                        );
                        break;
                    case "English Common Expressions 2":
                        DefaultSentenceLoader.loadSentences(
                                appContext,
                                null,
                                false,
                                null,
                                new SentencesCallback() {
                                    @Override
                                    public void returnSentences(ArrayList<Sentence> sentenceListForQuiz) {
                                        if (callback != null) {
                                            callback.returnSentences(sentenceListForQuiz);
                                        }
                                    }
                                }
                        );
                        break;
                    case "English Common Sentence Pattern":
                        SentencePatternSource.loadSentences(appContext, null
                                , false, null, new SentencesCallback() {
                            @Override
                            public void returnSentences(ArrayList<Sentence> sentenceListForQuiz) {
                                if (callback != null) {
                                    callback.returnSentences(sentenceListForQuiz);
                                }
                            }
                        });
                        break;
                    case "2000 Commonly Used Sentences":
                        CommonSentenceSource.loadSentences(appContext, null
                                , false, null, new SentencesCallback() {
                            @Override
                            public void returnSentences(ArrayList<Sentence> sentenceListForQuiz) {
                                if (callback != null) {
                                    callback.returnSentences(sentenceListForQuiz);
                                }
                            }
                        });
                        break;
                    // The case label ends with a space, so contentType must carry the same
                    // trailing space to select this loader.
                    case "Your created sentences/phrases ":
                        ConnectivityChecker.loadSentences(
                                appContext,
                                null,
                                false,
                                null,
                                new SentencesCallback() {
                                    @Override
                                    public void returnSentences(ArrayList<Sentence> sentenceListForQuiz) {
                                        if (callback != null) {
                                            callback.returnSentences(sentenceListForQuiz);
                                        }
                                    }
                                }
                        );
                        break;
                    // The pack loader takes the content type as its pack name. Its extra action
                    // and progress callbacks are empty, so pack progress is not shown on this
                    // screen.
                    default:
                        PackSentenceSource.loadSentences(
                                appContext,
                                contentType,
                                null,
                                false,
                                new ActionCallback() {
                                    @Override
                                    public void action(boolean attr) {

                                    }
                                },
                                null,
                                new SentencesCallback() {
                                    @Override
                                    public void returnSentences(ArrayList<Sentence> sentenceListForQuiz) {
                                        if (callback != null) {
                                            callback.returnSentences(sentenceListForQuiz);
                                        }
                                    }
                                },
                                new ProgressListener() {
                                    @Override
                                    public void updateProgress(int progress) {

                                    }
                                }
                        );
                        break;
                }
            }
        }
    }

    /**
     * Builds QuizView inside layout_quiz and wires its listener. The listener methods read
     * fragment fields when they run, not when they are created, so they see later values of
     * contentType, playlistName and the counters. After construction it sets the question-kind
     * label from the saved kind and applies the default theme.
     */
    private void setupQuizView(String tag) {
        quizView = new QuizView(appContext, activityRef, tag, (RelativeLayout) rootView.findViewById(R.id.layout_quiz)
                , new QuizView.QuizListener() {
            @Override
            public void actionUpdate1(String s) {
            }

            // Lets the user pick another question kind. The chosen kind is applied only after the
            // upgrade dialog answers true: the kind is saved, the sentences are reloaded, and the
            // pool is rebuilt. Of the two list callbacks, the first resets the pool and shows a
            // question, and the second refreshes its contents in place.
            @Override
            public void actionChangeQuestionKind() {
                String contentTypeQuery;
                // practiceCategory must be non-null here. It is set in onCreateView and again when
                // loading starts.
                if (!practiceCategory.equals("practice collection or group saved")) {
                    contentTypeQuery = contentType;
                } else {
                    contentTypeQuery = null;
                }

                String groupName2 = groupName;
                // Stores the translated group name before the dialog opens, so the dialog can show
                // it.
                ResourceTranslator.setSavedSelectedGroupTranslation(appContext, ResourceTranslator.createTranslate(appContext, groupName2));
                QuestionKindHelper.actionChangeQuestionKind(appContext, activityRef != null ? activityRef.get() : null
                        , contentTypeQuery, groupName2, quizKinds
                        , (FrameLayout) rootView.findViewById(R.id.layout_empty_for_instant_using)
                        , new ResultCallback() {
                            @Override
                            public void returnResult(String data) {
                                contentType = data;
                            }
                        }
                        , new ResultCallback() {
                            @Override
                            public void returnResult(String data) {
                                quizView.updateGroupText(data);
                                playlistName = data;
                            }
                        }
                        , new ListDialogCallback() {
                            @Override
                            public void action(DialogInterface dialog, final String[] data, final int position) {
                                if (dialog != null) {
                                    dialog.cancel();
                                }
                                // Gates the kind change behind the upgrade dialog. Only
                                // takeAction(true) continues, and actionReject leaves everything
                                // unchanged.
                                BillingHelper.showUpgradeDialog(
                                        false,
                                        appContext,
                                        getActivity(),
                                        true,
                                        new BillingHelper.ActionCallback() {
                                            @Override
                                            public void takeAction(boolean isTrue) {
                                                if (isTrue) {
                                                    // Only the first selected entry is saved as the new
                                                    // kind.
                                                    QuestionKindHelper.setSavedQuestionKind(appContext, data[0]);
                                                    LoadingHelper.show(appContext, rootView.findViewById(LoadingHelper.getLoadingView(appContext)));
                                                    loadSentencesForPractice(new SentencePairCallback() {
                                                        @Override
                                                        public void onSentencesLoaded(ArrayList<Object> sentenceArrayListForSaving, ArrayList<Sentence> sentences) {
                                                            // The reload can finish after the fragment is
                                                            // destroyed. The check stops it from writing into
                                                            // released fields.
                                                            if (isDestroyed) {
                                                                return;
                                                            }

                                                            sentenceList = sentences;

                                                            AnswerChecker.iniSentencesListForQuestion(
                                                                    appContext,
                                                                    sentenceList,
                                                                    contentType,
                                                                    playlistName,
                                                                    null, // newQuestionKind
                                                                    new AnswerChecker.QuestionKindListener() {
                                                                        @Override
                                                                        public void takeAction(String newQuestionKind) {
                                                                            questionKind = newQuestionKind;
                                                                        }
                                                                    },
                                                                    new SentenceListCallback() {
                                                                        @Override
                                                                        public void takeAction(List<Sentence> list) {
                                                                            // true resets the pool and shows a question with the
                                                                            // new kind. The second callback passes false, which
                                                                            // only swaps the pool contents when the full data
                                                                            // arrives. Both refresh the label from the saved
                                                                            // kind.
                                                                            actionAfterDataLoaded(false, true, list, null);
                                                                            quizView.setTextQuestionKind(QuestionKindHelper.getSavedQuestionKind(appContext, contentType));
                                                                        }
                                                                    },
                                                                    new SentenceListCallback() {
                                                                        @Override
                                                                        public void takeAction(List<Sentence> list) {
                                                                            actionAfterDataLoaded(false, false, list, null);
                                                                            quizView.setTextQuestionKind(QuestionKindHelper.getSavedQuestionKind(appContext, contentType));
                                                                        }
                                                                    }
                                                            );
                                                        }
                                                    });
                                                }
                                            }

                                            @Override
                                            public void actionReject() {
                                            }
                                        }
                                );
                            }
                        }
                );
            }

            @Override
            public void actionShowQuestion() {
                DebugLog.d("abcds", "actionShowQuestion");

                // Only the practice and "test style 2" tags advance on request. Any other tag
                // ignores the event.
                switch (tag) {
                    case "practice":
                    case "test style 2": {
                        showQuestion(null, null);
                        break;
                    }
                }
            }

            // A correct answer updates series-4 group progress and, in a timed test, counts down.
            // Example: starting at 10, the tenth answer brings the count to 0 and sets finishTest.
            // testResultListener is set together with isTimedTest in startTimedTest, so it is
            // non-null on this path.
            @Override
            public void actionCorrect() {
                if (AppInfo.defineSeriesCode(appContext) == 4) {
                    Series4Progress.updateSeries4GroupPracticeProgress(appContext, true
                            , seriesGroupId, null);
                }
                if (isTimedTest) {
                    remainingQuestions -= 1;
                    testResultListener.onQuestionAnswered(remainingQuestions, true);
                    if (remainingQuestions <= 0) {
                        quizView.finishTest = true;
                    }
                }
            }

            // Mirrors actionCorrect with false. Wrong answers also use up a timed-test question,
            // so the test ends after the same number of answers either way.
            @Override
            public void actionInCorrect() {
                if (AppInfo.defineSeriesCode(appContext) == 4) {
                    Series4Progress.updateSeries4GroupPracticeProgress(appContext, false
                            , seriesGroupId, null);
                }
                if (isTimedTest) {
                    remainingQuestions -= 1;
                    testResultListener.onQuestionAnswered(remainingQuestions, false);
                    if (remainingQuestions <= 0) {
                        quizView.finishTest = true;
                    }
                }
            }

            @Override
            public void actionShowResultView(Sentence sentence) {
                // Tells the next-sentence helper which sentence has been shown, when a helper
                // exists.
                if (nextSentenceHelper != null) {
                    nextSentenceHelper.updateSentenceWhichDidAppeared(sentence);
                }
            }

            @Override
            public void actionRecordAnAnswer(AnswerRecord answerRecord) {
                if (testResultListener != null) {
                    testResultListener.onAnswerRecorded(answerRecord);
                }
                AnswerRecorder.recordAnAnswer(appContext, answerRecord);
            }

            // Opens the pause dialog. Exit finishes the host activity, the second button does
            // nothing, and the settings button is labelled only for series 1; the helper receives
            // a null label otherwise. The four switch listeners and the four initial values use
            // the same preference keys in the same order. Only the first key defaults to true.
            @Override
            public void actionOpenPracticeSetting() {

                DialogHelper.showPauseLearningDialog(
                        getActivity(),
                        "Exit",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Exit acts only on API 19 and above. requireNonNull throws if the
                                // activity has already been collected.
                                if (Build.VERSION.SDK_INT >= 19) {
                                    Objects.requireNonNull(activityRef.get()).finish();
                                }
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        },
                        AppInfo.quickCheckSeries(appContext, 1) ?
                                ResourceTranslator.createTranslate(appContext, "Go to setting") : null,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(appContext, ActivityFragmentContainer.class);
                                intent.putExtra("intent extra fragment name", "FragmentSetting");
                                intent.putExtra("intent extra app tittle", "SETTING");
                                startActivity(intent);
                            }
                        },
                        null,
                        ResourceTranslator.createTranslate(appContext, "Turn off all effect sound"),
                        ResourceTranslator.createTranslate(appContext, "Don't play sentence's audio when showing question"),
                        ResourceTranslator.createTranslate(appContext, "Don't play sentence's audio after complete the question"),
                        new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                AppSettings.setAppSetting(
                                        appContext,
                                        "pref key practise comment sound",
                                        isChecked
                                );
                            }
                        },
                        new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                AppSettings.setAppSetting(
                                        appContext,
                                        "pref key do not play all quiz effect sound",
                                        isChecked
                                );
                            }
                        },
                        new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                AppSettings.setAppSetting(
                                        appContext,
                                        "pref key quiz do not play sentence audio",
                                        isChecked
                                );
                            }
                        },
                        new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                AppSettings.setAppSetting(
                                        appContext,
                                        "pref key quiz do not play sentence audio in result screen",
                                        isChecked
                                );
                            }
                        },
                        AppSettings.getAppSetting(
                                appContext,
                                "pref key practise comment sound",
                                true
                        ),
                        AppSettings.getAppSetting(
                                appContext,
                                "pref key do not play all quiz effect sound",
                                false
                        ),
                        AppSettings.getAppSetting(
                                appContext,
                                "pref key quiz do not play sentence audio",
                                false
                        ),
                        AppSettings.getAppSetting(
                                appContext,
                                "pref key quiz do not play sentence audio in result screen",
                                false
                        )
                );
            }

            // Series 4 only. The remaining time is shown as text and as a chart percentage built
            // from whole seconds. Example: 45,500 ms left of 60,000 gives 45 * 100 / 60 = 75.0. A
            // total below 1000 ms gives a zero divisor, and the float division then yields an
            // infinite or NaN value rather than an exception.
            @Override
            public void actionCountDownTick(long millisUntilFinished,
                                            String secondStringFlooredToSecondsText, long millisInFuture) {

                if (AppInfo.defineSeriesCode(appContext) == 4) {
                    ((TextView) rootView.findViewById(R.id.tvTime)).setText(
                            DateUtils.formatDurationFromMilli_MS(millisUntilFinished)
                    );

                    ((PercentageChartView) rootView.findViewById(R.id.questionChartView)).setProgress(
                            millisUntilFinished / 1000L * 100.0F / (millisInFuture / 1000L),
                            false);
                }

            }

            @Override
            public void actionFinishTest() {
                // Reached only in a timed test, where startTimedTest has set the listener.
                testResultListener.onTestFinished();
            }

            // Shows the lock dialog when free time runs out. The upgrade button opens the premium
            // screen. The second button plays a rewarded ad on an ActivityMain host and extends
            // free time only when the ad reports true. The "Continue free version" label appears
            // only when the host is ActivityMain and a rewarded ad is available.
            @Override
            public void actionFreeLearningTimeIsEnd() {
                // The flag holds rewarded-ad availability for an ActivityMain host and is false
                // for any other host.
                boolean isActivityPremium = activityRef != null
                        && activityRef.get() != null
                        && getActivity() instanceof ActivityMain
                        && ((ActivityMain) activityRef.get()).adsHelper.isRewardedAdAvailable();

                DialogHelper.showSpecialCustomViewDialog(
                        getActivity(),
                        rootView.findViewById(R.id.view_custom_dialog),
                        FreeTimeChecker.getLockRemainingTime(appContext),
                        ResourceTranslator.createTranslate(appContext,
                                "Come back later to continue practising or upgrade to Pro version to practice without time limit!"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(appContext, ActivityPremium.class);
                                startActivity(intent);
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Checks only that an activity exists and has a rewarded ad before
                                // casting the host to ActivityMain.
                                if (activityRef != null
                                        && activityRef.get() != null
                                        && ((ActivityMain) activityRef.get()).adsHelper
                                        .isRewardedAdAvailable()) {
                                    ((ActivityMain) activityRef.get()).showRewardedAd(
                                            "reward_start1"
                                            , null
                                            , new ActionCallback() {
                                                @Override
                                                public void action(boolean isTrue) {
                                                    if (isTrue) {
                                                        FreeTimeChecker.extendTime(appContext);
                                                    }
                                                }
                                            }
                                    );
                                }
                            }
                        },
                        null,
                        isActivityPremium ? "Continue free version" : null
                );
            }

            @Override
            public void actionFreeLearningTimeIsReset() {
                rootView.findViewById(R.id.view_custom_dialog).setVisibility(View.GONE);
            }

            // Refreshes the remaining-lock text, then shows the dialog again with a label flag
            // that depends on the host type. Example: in ActivityPractice the first check leaves
            // the flag false, and the second sets it from that activity's own ad availability.
            @Override
            public void actionUpdateLockTime() {
                ((TextView) rootView.findViewById(R.id.view_custom_dialog)
                        .findViewById(R.id.custom_dialog_tv1)).setText(
                        FreeTimeChecker.getLockRemainingTime(appContext));

                boolean isActivityPremium = false;
                if (activityRef != null
                        && activityRef.get() != null
                        && activityRef.get() instanceof ActivityMain) {
                    isActivityPremium = ((ActivityMain) activityRef.get()).adsHelper
                            .isRewardedAdAvailable();
                }
                boolean isActivityPremium2 = isActivityPremium;
                if (activityRef != null
                        && activityRef.get() != null
                        && activityRef.get() instanceof ActivityPractice) {
                    isActivityPremium2 = ((ActivityPractice) activityRef.get()).adsHelper
                            .isRewardedAdAvailable();
                }

                DialogHelper.showSpecialCustomViewDialog(
                        getActivity(),
                        rootView.findViewById(R.id.view_custom_dialog),
                        FreeTimeChecker.getLockRemainingTime(appContext),
                        ResourceTranslator.createTranslate(appContext,
                                "Come back later to continue practising or upgrade to Pro version to practice without time limit!"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(appContext, ActivityPremium.class);
                                startActivity(intent);
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Each of the two blocks checks its own host type before showing a
                                // rewarded ad. On success, free time is extended through the same
                                // FreeTimeChecker call in both.
                                if (activityRef != null
                                        && activityRef.get() != null
                                        && activityRef.get() instanceof ActivityMain
                                        && ((ActivityMain) activityRef.get()).adsHelper
                                        .isRewardedAdAvailable()) {
                                    ((ActivityMain) activityRef.get()).showRewardedAd(
                                            "reward_start1"
                                            , null
                                            , new ActionCallback() {
                                                @Override
                                                public void action(boolean isTrue) {
                                                    if (isTrue) {
                                                        FreeTimeChecker.extendTime(appContext);
                                                    }
                                                }
                                            }
                                    );
                                }
                                if (activityRef != null
                                        && activityRef.get() != null
                                        && activityRef.get() instanceof ActivityPractice
                                        && ((ActivityPractice) activityRef.get()).adsHelper
                                        .isRewardedAdAvailable()) {
                                    ((ActivityPractice) activityRef.get()).showRewardedAd(
                                            "reward_start1"
                                            , null
                                            , new ActionCallback() {
                                                @Override
                                                public void action(boolean isTrue) {
                                                    if (isTrue) {
                                                        FreeTimeChecker.extendTime(appContext);
                                                    }
                                                }
                                            }
                                    );
                                }
                            }
                        },
                        null,
                        isActivityPremium2 ? "Continue free version" : null
                );
            }

            // Refreshes whichever countdown chart the host activity owns. A host of another type
            // gets nothing.
            @Override
            public void actionUpdateFreeUsingCountDownTimer() {
                if (activityRef != null
                        && activityRef.get() != null
                        && activityRef.get() instanceof ActivityMain) {
                    ((ActivityMain) activityRef.get()).updateQuestionChart();
                }
                if (activityRef != null
                        && activityRef.get() != null
                        && activityRef.get() instanceof ActivityPractice) {
                    ((ActivityPractice) activityRef.get()).updateProgressChart();
                }
            }

            // Switches the group. The name is saved as the quiz playlist, and the pool is rebuilt
            // from the already loaded sentenceList rather than reloaded from the source.
            @Override
            public void actionUpdateGroup(String name) {
                playlistName = name;

                // save name group here
                PlayControlPanel.setSavedPlayListForQuiz(appContext, playlistName);

                LoadingHelper.show(appContext, rootView.findViewById(LoadingHelper.getLoadingView(appContext)));
                AnswerChecker.iniSentencesListForQuestion(
                        appContext,
                        sentenceList,
                        contentType,
                        playlistName,
                        null, // newQuestionKind
                        new AnswerChecker.QuestionKindListener() {
                            @Override
                            public void takeAction(String newQuestionKind) {
                                questionKind = newQuestionKind;
                            }
                        },
                        new SentenceListCallback() {
                            @Override
                            public void takeAction(List<Sentence> newData) {
                                actionAfterDataLoaded(false, true, newData, null);
                            }
                        },
                        new SentenceListCallback() {
                            @Override
                            public void takeAction(List<Sentence> newData) {
                                actionAfterDataLoaded(false, false, newData, null);
                            }
                        }
                );
            }

            // Shows the given sentence again by passing it straight to showQuestion.
            @Override
            public void actionReShowQuestion(Sentence sentence) {
                showQuestion(null, sentence);
            }

            // Speaks the sentence with TTS. When speech completes, the QuizView callback is run on
            // the UI thread, or skipped if the fragment is no longer attached. textToSpeech is
            // created in onCreate and must not have been shut down yet.
            @Override
            public void actionPlayTTS(Sentence sentence, final ActionCallback callback) {
                textToSpeech.speakOut(sentence.sentenceContent, null, new ActionCallback() {
                    @Override
                    public void action(boolean isTrue) {
                        if(getActivity() != null){
                            getActivity().runOnUiThread( () -> callback.action(true) );
                        }
                    }
                });

                // When the audio-download config flag is on and the user has not chosen TTS-only
                // playback, a download error toast is shown on the UI thread.
                if (FirebaseConfigHelper.get().getBooleanAppFirebaseConfig("feature_download_audio_file")) {
                    if (!AppSettings.getAppSetting(appContext, "pref key play sentence by TTS only", false)) {
                        if(getActivity() != null){
                            getActivity().runOnUiThread( () ->
                                    ToastHelper.toast(appContext, ResourceTranslator.createTranslateByID(
                                            appContext, R.string.downloadErrorMessage), true) );
                        }
                    }
                }

            }

            @Override
            public void actionWhenQuestionIsShowed() {
                if(onQuestionShown != null){
                    onQuestionShown.action(false);
                }
            }

            // Paces ads between questions. The rewarded ad is checked first (default threshold
            // 30), then the interstitial (default threshold 10). Example: with rewardAdStep at 30,
            // a rewarded ad plays and the counter resets on close. Below 30, the counter rises and
            // the interstitial counter is tested. The host activity must implement AdManager, and
            // every path calls the callback with false, either at once or after the ad.
            @Override
            public void showAdsOrContinue(View view, final ActionCallback callback) {
                String keyReward = "";
                String keyInter = "";

                // Keys depend on the host class. Any other host keeps empty keys, which go to
                // AdUtils unchanged.
                if (getActivity() instanceof ActivityMain) {
                    keyReward = "reward_process_s1";
                    keyInter = "inters_process_s1";
                }

                if (getActivity() instanceof ActivityPractice) {
                    keyReward = "reward_process_s3";
                    keyInter = "inters_process_s3";
                }

                if (rewardAdStep >= AdUtils.getAdsStepConfigFromBilling(appContext, keyReward, 30)) {

                    ((AdManager) Objects.requireNonNull(activityRef.get())).showRewardedAd(keyReward,
                            view,
                            new ActionCallback() {
                                @Override
                                public void action(boolean isTrue) {
                                    // Reset happens in the ad callback, so the count restarts only
                                    // after the ad reports back.
                                    rewardAdStep = 0;
                                    if (callback != null) {
                                        callback.action(false);
                                    }
                                }
                            });
                } else {
                    rewardAdStep += 1;

                    if (interstitialAdStep >= AdUtils.getAdsStepConfigFromBilling(appContext, keyInter, 10)) {
                        // Reset before the ad is shown. interstitialShownCount rises only when the
                        // ad callback runs.
                        interstitialAdStep = 0;
                        ((AdManager) Objects.requireNonNull(activityRef.get()))
                                .showInterstitialAd(
                                true,
                                keyInter,
                                view,
                                new ActionCallback() {
                                    @Override
                                    public void action(boolean isTrue) {
                                        interstitialShownCount += 1;
                                        if (callback != null) {
                                            callback.action(false);
                                        }
                                    }
                                });
                    } else {
                        interstitialAdStep += 1;
                        if (callback != null) {
                            callback.action(false);
                        }
                    }
                }
            }

        }, playlistName, textToSpeech);

        // The label comes from the saved kind for the current contentType, not from the
        // questionKind field.
        quizView.setTextQuestionKind(QuestionKindHelper.getSavedQuestionKind(appContext, contentType));

        // apply theme
        quizView.applyTheme(null);
    }

    /**
     * Common entry for loading practice sentences. It reads the category, group and next-sentence
     * helper from the arguments, attaches the helper's listeners, shows a rotating progress view,
     * and then loads. Two categories delegate to loadSentencesFromArguments. The others pick a
     * source by contentType. The first callback argument is always null in every branch.
     */
    private void loadSentencesForPractice(final SentencePairCallback callback) {
        // getArguments() must be non-null here. Every factory method sets a bundle, so fragments
        // built through them satisfy this.
        practiceCategory = getArguments().getString("intent extra practice category",
                "practice collection or group saved");

        groupName = getArguments().getString("specific lesson/topic/group name");

        nextSentenceHelper = getArguments().getParcelable("intent extra helper define next sentence");
        if (nextSentenceHelper != null) {
            // At the end of the sentence sequence: a "Finish!" dialog, then an interstitial, then
            // the host closes. ActivityPractice closes through finishPractice and any other host
            // through finish, both only on API 19 and above.
            nextSentenceHelper.onFinishEventListener = new ActionCallback() {
                @Override
                public void action(boolean isTrue) {

                    DialogHelper.showMessageDialog(
                            getActivity(),
                            "Finish!",
                            "Very good!",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    ((AdManager) Objects.requireNonNull((Activity) activityRef.get())).showInterstitialAd(
                                            true, "show_inters_end1", null,
                                            new ActionCallback() {
                                                @Override
                                                public void action(boolean isTrue) {
                                                    if (Build.VERSION.SDK_INT >= 19) {
                                                        if (activityRef.get() != null && activityRef.get() instanceof ActivityPractice) {
                                                            ((ActivityPractice) activityRef.get()).finishPractice();
                                                        } else {
                                                            Objects.requireNonNull(activityRef.get()).finish();
                                                        }
                                                    }
                                                }
                                            });
                                }
                            }
                    );
                }
            };
            // Each progress value is saved to the helper's topic, when one is set, and drawn on
            // the practice progress bar.
            nextSentenceHelper.onPublishProgress = new ProgressListener() {
                @Override
                public void updateProgress(int progress) {
                    if (nextSentenceHelper.topic != null) {
                        TopicPanel.saveTopicProgress_SpecialTreatForSearchTopic(appContext, nextSentenceHelper.topic, progress);
                    }
                    updateProgressBar(appContext, progress);
                }
            };
        }

        // Receives whatever activityRef holds, which may be null once the activity has been
        // collected.
        LoadingHelper.showProgressStyle3_rotatingCircle(activityRef.get());

        switch (practiceCategory) {
            case "sentence practice, specific group of sentence":
            case "practice mini test":
                loadSentencesFromArguments(new SentencesCallback() {
                    @Override
                    public void returnSentences(ArrayList<Sentence> sentences) {
                        if (callback != null) {
                            callback.onSentencesLoaded(null, sentences);
                        }
                    }
                });
                break;
            default:

                // Outside the delegated categories, a saved collection takes its content type from
                // preferences. Any other category keeps the contentType already set.
                switch (practiceCategory) {
                    case "practice mini test":
                        contentType = getArguments().getString("content type, kind, code to differentiate sentece, idiom, pv or irregular");
                        break;
                    case "practice collection or group saved":
                        contentType = PlayControlPanel.getSavedPlayListForQuiz_sentenceCollection(appContext);
                        break;
                }

                String str3;
                if (getArguments() != null) {
                    str3 = getArguments().getString("specific lesson/topic/group name");
                } else {
                    str3 = null;
                }

                // group name
                playlistName = str3;
                if (playlistName == null) {
                    playlistName = PlayControlPanel.getSavedPlayListForQuiz(appContext);
                }

                // The same source mapping as in loadSentencesFromArguments, with the same
                // trailing-space label. The default 2000-sentence type again returns null.
                switch (contentType) {
                    case "English Sentence Master Default 2000 Sentences":
                        if (callback != null) {
                            callback.onSentencesLoaded(null, null);
                        }
                        break;
                    case "English Common Expressions 1":
                        Expressions1Source.loadSentences(
                                appContext,
                                null,
                                false,
                                null,
                                new SentencesCallback() {
                                    @Override
                                    public void returnSentences(ArrayList<Sentence> sentences) {
                                        if (callback != null) {
                                            callback.onSentencesLoaded(null, sentences);
                                        }
                                    }
                                }
                        );
                        break;
                    case "English Common Expressions 2":
                        DefaultSentenceLoader.loadSentences(
                                appContext,
                                null,
                                false,
                                null,
                                new SentencesCallback() {
                                    @Override
                                    public void returnSentences(ArrayList<Sentence> sentences) {
                                        if (callback != null) {
                                            callback.onSentencesLoaded(null, sentences);
                                        }
                                    }
                                }
                        );
                        break;
                    case "English Common Sentence Pattern":
                        SentencePatternSource.loadSentences(appContext, null, false
                                , null, new SentencesCallback() {
                            @Override
                            public void returnSentences(ArrayList<Sentence> sentences) {
                                if (callback != null) {
                                    callback.onSentencesLoaded(null, sentences);
                                }
                            }
                        });
                        break;
                    case "2000 Commonly Used Sentences":
                        CommonSentenceSource.loadSentences(appContext, null, false
                                , null, new SentencesCallback() {
                            @Override
                            public void returnSentences(ArrayList<Sentence> sentences) {
                                if (callback != null) {
                                    callback.onSentencesLoaded(null, sentences);
                                }
                            }
                        });
                        break;
                    case "Your created sentences/phrases ":
                        ConnectivityChecker.loadSentences(
                                appContext,
                                null,
                                false,
                                null,
                                new SentencesCallback() {
                                    @Override
                                    public void returnSentences(ArrayList<Sentence> sentences) {
                                        if (callback != null) {
                                            callback.onSentencesLoaded(null, sentences);
                                        }
                                    }
                                }
                        );
                        break;
                    default:
                        PackSentenceSource.loadSentences(
                                appContext,
                                contentType,
                                null,
                                false,
                                new ActionCallback() {
                                    @Override
                                    public void action(boolean attr) {

                                    }
                                },
                                null,
                                new SentencesCallback() {
                                    @Override
                                    public void returnSentences(ArrayList<Sentence> sentenceList) {
                                        if (callback != null) {
                                            callback.onSentencesLoaded(null, sentenceList);
                                        }
                                    }
                                },
                                new ProgressListener() {
                                    @Override
                                    public void updateProgress(int progress) {

                                    }
                                }
                        );
                        break;
                }
                break;
        }
    }

    /**
     * Stores the tag and main tag in the caller's bundle itself when one is given, so that bundle
     * is changed and becomes the fragment's arguments. A null bundle gets a fresh one.
     */
    public static PracticeFragment newInstance(String tag, String mainTag, Bundle bundle) {
        PracticeFragment fragment = new PracticeFragment();

        // set tag
        Bundle args;
        if (bundle != null) {
            args = bundle;
        } else {
            args = new Bundle();
        }
        args.putString("intent extra tag", tag);
        args.putString("intent extra specific group", mainTag);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The bundle must be non-null, because the tag is written into it directly.
     */
    public static PracticeFragment newInstanceWithTag(String tag, Bundle bundle) {
        PracticeFragment fragment = new PracticeFragment();

        // set tag
        bundle.putString("intent extra tag", tag);

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * All three players must exist. onCreate creates them, and releaseResources calls this method
     * during onDestroy.
     */
    private void stopAnimators() {
        animatorOne.stop();
        animatorTwo.stop();
        animatorThree.stop();
    }

    /**
     * Restarts the gradient loop. Any running loop is stopped first, so there is only ever one
     * chain. The first update runs after 1 second, and each update posts the next one 15 seconds
     * later, giving updates at about 1, 16 and 31 seconds.
     */
    private void startBackgroundAnimation() {
        stopBackgroundTimer(); // Stop existing background timer if any

        // Define the callback for background updates
        backgroundCallback = new ActionCallback() {
            @Override
            public void action(boolean attr) {
                updateBackgroundGradient();
                // The repost reads the backgroundTask field, so after stopBackgroundTimer clears
                // that field the chain stops posting the old task.
                animationHandler.postDelayed(backgroundTask, 15000); // Re-run the task after 15 seconds
            }
        };

        // Create and assign a new WeakActionRunnable for the background task
        backgroundTask = new WeakActionRunnable(backgroundCallback);
        animationHandler.postDelayed(backgroundTask, 1000); // Initial delay before running the task
    }

    /**
     * Restarts the one-second clock. The old chain is stopped first, then a fresh tick is posted
     * with the QuizView current at this call. A later QuizView would need this method to run
     * again.
     */
    private void startTimeClock() {
        stopClockTimer(); // Stop the existing clock timer if it's running

        // Callback that re-posts the clock task every second
        clockCallback = new ActionCallback() {
            @Override
            public void action(boolean isTrue) {
                clockHandler.postDelayed(clockTask, 1000); // Re-post the callback after a 1-second delay
            }
        };

        clockTask = new TimeClockRunnable(quizView, clockCallback);

        // Initial post to handler with a delay of 1 second to run the task
        clockHandler.postDelayed(clockTask, 1000);
    }

    public boolean isTimeLocked(){
        return false;
    }

    /**
     * Reloads the quiz for a new playlist. The question-shown callback is replaced, the saved
     * playlist becomes current, and the label is updated. With isCalledFromParcel, the pool is
     * rebuilt from sentenceList; otherwise only the next question from the current pool is shown.
     */
    public void reloadQuestions(boolean isCalledFromParcel, ActionCallback callback) {
        onQuestionShown = callback;

        playlistName = PlayControlPanel.getSavedPlayListForQuiz(appContext);
        quizView.updateGroupText(playlistName);

        if (isCalledFromParcel) {

            LoadingHelper.show(appContext, rootView.findViewById(LoadingHelper.getLoadingView(appContext)));
            AnswerChecker.iniSentencesListForQuestion(
                    appContext,
                    sentenceList,
                    contentType,
                    playlistName,
                    ExportSettings.exportingModeIsOn ? questionKind : null,
                    new AnswerChecker.QuestionKindListener() {
                        @Override
                        public void takeAction(String question) {
                            questionKind = question;
                        }
                    },
                    new SentenceListCallback() {
                        @Override
                        public void takeAction(List<Sentence> newData) {
                            actionAfterDataLoaded(false, true, newData, null);
                            quizView.setTextQuestionKind(QuestionKindHelper.getSavedQuestionKind(appContext, contentType));
                        }
                    },
                    new SentenceListCallback() {
                        @Override
                        public void takeAction(List<Sentence> newData) {
                            actionAfterDataLoaded(false, false, newData, null);
                            quizView.setTextQuestionKind(QuestionKindHelper.getSavedQuestionKind(appContext, contentType));
                        }
                    }
            );

        } else {
            showQuestion(null, null);
        }
    }

    // Shows the next question, optionally with the given question kind or sentence.
    public void showQuestion(final String stimulation, Sentence sentence) {
        DebugLog.d("questionKind", "actionShowQuestion .." + stimulation);
        // An empty or missing pool shows nothing. This includes the time before the first delivery
        // and after releaseResources.
        if (questionSentences == null || questionSentences.isEmpty()) {
            return;
        }

        // AnswerChecker picks and shows the question. When it calls back, a random kind is
        // requested. With isTrue false, the question is shown at once through a recursive call
        // that passes that kind. With isTrue true, the pool is rebuilt for that kind first.
        AnswerChecker.showQuestion(
                stimulation,
                questionKind,
                appContext,
                activityRef,
                nextSentenceHelper,
                seriesGroupId,
                sentence,
                questionSentences,
                quizView,
                new ActionCallback() {
                    @Override
                    public void action(boolean isTrue) {
                        // Captured as a final local, because the inner result callback needs the
                        // value later.
                        final boolean waitForAllSentences = isTrue;

                        LoadingHelper.show(appContext, rootView.findViewById(LoadingHelper.getLoadingView(appContext)));
                        QuestionKindHelper.getRandomQuestionKind(
                                appContext,
                                quizKinds,
                                contentType,
                                playlistName,
                                parcelSentences,
                                new AsyncCallback() {
                                    @Override
                                    public void onPostExecute() {
                                        LoadingHelper.hide(rootView.findViewById(LoadingHelper.getLoadingView(appContext)));
                                    }

                                    @Override
                                    public void onPreExecute() {
                                        LoadingHelper.show(appContext, rootView.findViewById(LoadingHelper.getLoadingView(appContext)));
                                    }
                                },
                                new ResultCallback() {
                                    @Override
                                    public void returnResult(String data) {
                                        if (!waitForAllSentences) {
                                            LoadingHelper.hide(rootView.findViewById(LoadingHelper.getLoadingView(appContext)));
                                            // The chosen kind goes in as the stimulation argument,
                                            // and the recursive call shows the question from the
                                            // current pool.
                                            showQuestion(data, null);
                                        } else {
                                            DebugLogger.pinThis("Ph\u1ea3i \u0111\u1ee3i cho khi n\u00f3 load xong (ch\u1ee9 ko ph\u1ea3i 100 c\u00e2u) m\u1edbi take action \u0111\u1ec3 c\u00e2u h\u1ecfi khi quiz kind = random ko b\u1ecb loanh quanh trong 100 c\u00e2u \u0111\u1ea7u ti\u00ean (Note: \u1edf listener 1 ko l\u00e0m g\u00ec, listener2 th\u00ec actionAfterDataForQuizIsLoaded param resetDate = trueC\u00f2n c\u00e1c tr\u01b0\u1eddng h\u1ee3p kh\u00e1c th\u00ec n\u00f3 actionn ngay khi load 100 c\u00e2u (action trong listener 1) nh\u01b0ng sau \u0111\u00f3 th\u00ec add th\u00eam data v\u00e0o khi load xong (resetData = false, tron listener 2)");

                                            // Get data from group selected & generate a new question
                                            AnswerChecker.iniSentencesListForQuestion(
                                                    appContext,
                                                    sentenceList,
                                                    contentType,
                                                    playlistName,
                                                    data,
                                                    new AnswerChecker.QuestionKindListener() {
                                                        @Override
                                                        public void takeAction(String question) {
                                                        }
                                                    },
                                                    new SentenceListCallback() {
                                                        // The first delivery is ignored on purpose, so the
                                                        // question waits for the complete data set described
                                                        // by the log note above.
                                                        @Override
                                                        public void takeAction(List<Sentence> newData) {
                                                        }
                                                    },
                                                    new SentenceListCallback() {
                                                        @Override
                                                        public void takeAction(List<Sentence> newData) {
                                                            // The test score is reset before the pool, and the
                                                            // new question is shown with the chosen kind.
                                                            quizView.resetTestScore();
                                                            actionAfterDataLoaded(false, true, newData, data);
                                                        }
                                                    }
                                            );

                                        }
                                    }
                                }
                        );
                    }
                },
                new ProgressCallback() {
                    @Override
                    public void onLoadStart() {
                        LoadingHelper.show(appContext, rootView.findViewById(LoadingHelper.getLoadingView(appContext)));
                    }

                    @Override
                    public void onLoadEnd() {
                        LoadingHelper.hide(rootView.findViewById(LoadingHelper.getLoadingView(appContext)));
                    }
                }
        );

    }

    /**
     * Starts a timed test. The group, question budget, allowed kinds, starting kind and listener
     * are stored first, because the answer callbacks read them. Then the sentences are loaded and
     * the pool is built. Only the second delivery is used, and it resets the pool and shows the
     * first question.
     */
    public void startTimedTest(String groupName, ArrayList<String> quizKinds, String quizKind, int remainingQuestions,
                               QuizResultCallback testResultListener) {
        this.playlistName = groupName;
        this.remainingQuestions = remainingQuestions;
        isTimedTest = true;
        // The allowed kinds replace any parsed from the arguments.
        this.quizKinds = ArrayUtils.listAsArray(quizKinds);
        this.questionKind = quizKind;
        this.testResultListener = testResultListener;

        LoadingHelper.show(appContext, rootView.findViewById(LoadingHelper.getLoadingView(appContext)));
        loadSentencesForPractice(new SentencePairCallback() {
            @Override
            public void onSentencesLoaded(ArrayList<Object> sentenceArrayListForSaving, ArrayList<Sentence> sentences) {
                if (isDestroyed) {
                    return;
                }

                sentenceList = sentences;

                // Get data from group selected
                AnswerChecker.iniSentencesListForQuestion(
                        appContext,
                        sentenceList,
                        contentType,
                        playlistName,
                        questionKind,
                        new AnswerChecker.QuestionKindListener() {
                            @Override
                            public void takeAction(String question) {
                                questionKind = question;
                            }
                        },
                        new SentenceListCallback() {
                            @Override
                            public void takeAction(List<Sentence> newData) {
                            }
                        },
                        new SentenceListCallback() {
                            @Override
                            public void takeAction(List<Sentence> newData) {
                                actionAfterDataLoaded(false, true, newData, null);
                                // Shows the questionKind field, which the QuestionKindListener may
                                // have replaced during pool building.
                                quizView.setTextQuestionKind(questionKind);
                            }
                        }
                );

            }
        });
    }

    /**
     * While the result screen is showing, the result view is refreshed for export instead of
     * reloading questions. Either path receives the callback.
     */
    public void refreshQuestion(boolean isCalledFromParcel, ActionCallback callback) {
        if (!quizView.checkIfResultScreenIsShowing()) {
            reloadQuestions(isCalledFromParcel, callback);
        } else {
            quizView.updateResultViewForExporting(callback);
        }
    }

    /**
     * Draws progressValue on the three practice progress views. The fill uses the theme's practice
     * color and the remaining color is white. The -1, null and 0 arguments are passed to
     * ProgressTracker as given.
     */
    public void updateProgressBar(Context context, int progressValue) {
        ProgressTracker.setValueGenericProgressBar(context
                , rootView.findViewById(R.id.progress_1d)
                , rootView.findViewById(R.id.progress_2d)
                , rootView.findViewById(R.id.progress_3d)
                , null
                , progressValue
                , -1
                , -1
                , null
                , getResources().getColor(ThemeHelper.getColorProgressBarInPractice(context))
                , -1
                , -1
                , getResources().getColor(R.color.White)
                , 0
                , false
        );
    }

    /**
     * Starts the load and sets up the progress bar. loadSentencesForPractice attaches the helper's
     * progress listener synchronously before loading starts, so the check below already sees it.
     * The bar is reset to 0 and shown only when that listener exists; otherwise it is hidden.
     */
    public void loadProgressAndShow(boolean isInit) {
        loadSentencesForPractice(new ProgressSentenceCallback(this, isInit));
        if (nextSentenceHelper != null && nextSentenceHelper.onPublishProgress != null) {
            ProgressTracker.setValueGenericProgressBar(appContext
                    , rootView.findViewById(R.id.progress_1d)
                    , rootView.findViewById(R.id.progress_2d)
                    , rootView.findViewById(R.id.progress_3d)
                    , null
                    , 0f
                    , -1
                    , -1
                    , null
                    , getResources().getColor(R.color.brandColorLighter2)
                    , -1
                    , -1
                    , getResources().getColor(R.color.White)
                    , 0
                    , false
            );

            rootView.findViewById(R.id.viewPB).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.viewPB).setVisibility(View.GONE);
        }
    }

    // Menu and back

    public void setupTopBar() {
        // Outside series 4, both top panels are hidden, but their click listeners are still
        // attached.
        if (AppInfo.defineSeriesCode(appContext) != 4) {
            rootView.findViewById(R.id.viewScoreInfoAtTop).setVisibility(View.GONE);
            rootView.findViewById(R.id.viewTimeProgressAndBackIconAtTop).setVisibility(View.GONE);
        }

        rootView.findViewById(R.id.viewScoreInfoAtTop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(appContext, ActivityFragmentContainer.class);
                intent.putExtra("intent extra fragment name", "FragmentArchive");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.drop_style_abc_slide_in_bottom, R.anim.drop_style_abc_fade_out);
            }
        });

        // The menu icon is hidden at once, and its listener only matters if other code shows it
        // again.
        rootView.findViewById(R.id.icon_menu).setVisibility(View.GONE);
        rootView.findViewById(R.id.icon_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<ViewHelper.MenuItem2> list = new ArrayList<>();
                list.add(new ViewHelper.MenuItem2("Setting", -1, -1, 1, 1, 1));
                list.add(new ViewHelper.MenuItem2("Sentences", -1, -1, 1, 2, 2));
                // Ids 1 and 2 select settings and the sentence list. Returning false leaves the
                // click unconsumed.
                ViewHelper.showMenu(view, getActivity(), list, R.menu.menu_empty, new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        switch (item.getItemId()) {
                            case 1:
                                Intent intent = new Intent(appContext, ActivityFragmentContainer.class);
                                intent.putExtra("intent extra fragment name", "FragmentSetting");
                                intent.putExtra("intent extra app tittle", "SETTING");

                                startActivity(intent);
                                break;
                            case 2:
                                Intent i = new Intent(appContext, ActivityFragmentContainer.class);
                                i.putExtra("intent extra fragment name", "FragmentSentences");
                                startActivity(i);
                                getActivity().overridePendingTransition(R.anim.drop_style_abc_fade_in, R.anim.drop_style_abc_fade_out);
                                break;
                        }
                        return false;
                    }
                });

            }
        });
    }

    // Tip Text
    public void showTipText(String tipText) {
        // Shows the tip view and sets its text. hideTipText hides it again without clearing the
        // text.
        rootView.findViewById(R.id.tvP3).setVisibility(View.VISIBLE);
        ((TextView) rootView.findViewById(R.id.tvP3)).setText(tipText);
    }

    public void hideTipText() {
        rootView.findViewById(R.id.tvP3).setVisibility(View.GONE);
    }

    /**
     * Only the back icon is registered with this listener. A tap forwards to the host's back
     * handling, and requireNonNull throws if the activity has been collected.
     */
    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.viewTimeProgressANdBackIconAtTop_iconBack:
                Objects.requireNonNull(activityRef.get()).onBackPressed();
                break;
        }
    }

    // Lifecycle

    @Override public void onCreate(Bundle savedInstanceState) {
        // Keeps the application context, so long-lived helpers do not hold the activity. The
        // activity itself is held only weakly. The handlers are built here, on the thread running
        // onCreate, so their posts run on that thread's looper.
        super.onCreate(savedInstanceState);
        appContext = getActivity().getApplicationContext();
        activityRef = new WeakReference<>(getActivity());

        animatorOne = new ScorePlayer(appContext, 1, false);
        animatorTwo = new ScorePlayer(appContext, 1, false);
        animatorThree = new ScorePlayer(appContext, 1, false);
        textToSpeech = new TtsHelper(appContext);

        backgroundHandler = new Handler();
        clockHandler = new Handler();
        animationHandler = new Handler();
        DebugLog.d("startATopic", "FragmentPractice onCreate");
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // set rootView
        rootView = inflater.inflate(R.layout.fragment_practice, container, false);

        rootView.findViewById(R.id.view_custom_dialog).setVisibility(View.GONE);
        rootView.findViewById(R.id.viewPB).setBackground(ThemeHelper.getGradientDrawableReverse(appContext));
        rootView.findViewById(R.id.viewPB).setVisibility(View.GONE);

        rootView.findViewById(R.id.viewAssetPackDownload).setVisibility(View.GONE);
        // view back
        rootView.findViewById(R.id.viewTimeProgressANdBackIconAtTop_iconBack).setOnClickListener(PracticeFragment.this);

        // A local that shadows the field. It is copied to the field at the end of the category
        // switch.
        String playlistName = "";

        if (getArguments() != null) {
            practiceCategory = getArguments().getString("intent extra practice category", "practice collection or group saved");
        }

        // group name
        switch (practiceCategory) {
            case "sentence practice, specific group of sentence":
                playlistName = "All sentences";
                break;
            case "practice collection or group saved":
                playlistName = PlayControlPanel.getSavedPlayListForQuiz(appContext);
                questionKind = QuestionKindHelper.getSavedQuestionKind(appContext, contentType);
                break;
            default:
                if (getArguments() != null) {
                    playlistName = getArguments().getString("specific lesson/topic/group name");
                } else {
                    playlistName = null;
                }
                if (playlistName == null) {
                    playlistName = PlayControlPanel.getSavedPlayListForQuiz(appContext);
                }
                break;
        }
        this.playlistName = playlistName;

        // tag of fragment, will be used to determine corresponding view
        String tag2 = getArguments().getString("intent extra tag");

        // setup view
        switch (tag2) {
            case "test style 2":
            case "practice": {
                rootView.findViewById(R.id.layout_quiz).setVisibility(View.VISIBLE);
                // setupTopBar runs after setupQuizView, and only for these two tags. Other tags
                // get neither the quiz view nor the top-bar wiring.
                setupQuizView(tag2);
                setupTopBar();
                break;
            }
        }

        // return
        return rootView;
    }

    /**
     * For the practice tag, the first load is posted 1 second after the view exists and runs
     * loadProgressAndShow(false). Other tags post nothing here.
     */
    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DebugLog.d("startATopic", "FragmentPractice onViewCreated");

        if (getArguments() != null) {
            String str = requireArguments().getString("intent extra tag");
            switch (str) {
                case "practice": {
                    startCallback = new ActionCallback() {
                        @Override
                        public void action(boolean isTrue) {
                            loadProgressAndShow(false);
                        }
                    };

                    delayedStartTask = new WeakActionRunnable(startCallback);
                    backgroundHandler.postDelayed(delayedStartTask, 1000);
                }
                break;
            }
        }
    }

    /**
     * Releases resources before calling super, while the handlers and views can still be reached.
     */
    @Override public void onDestroy() {
        releaseResources();
        super.onDestroy();
    }

    @Override public void onDestroyView() {
        // Only view-bound work is cancelled here. Context, handlers and players are kept so the
        // view can be recreated from the back stack; releaseResources runs in onDestroy.
        stopBackgroundTimer();
        stopClockTimer();
        // The delayed first load is cleared here too, so it cannot run against a view that no
        // longer exists.
        if (backgroundHandler != null) {
            backgroundHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }

    /**
     * Pauses QuizView and stops both loops. onResume restarts whichever loop the series needs.
     */
    @Override public void onPause() {
        super.onPause();
        if (quizView != null) {
            quizView.onPause();
        }
        stopBackgroundTimer();
        stopClockTimer();
    }

    /**
     * Restarts work by series code. Series 1 and 2 run the clock for non-premium ActivityMain
     * hosts, and for ActivityPractice hosts when the lock-time remote flag is on; otherwise the
     * host's timer view is hidden. Series 4 restarts the gradient loop and resumes QuizView. Any
     * other series starts nothing.
     */
    @Override public void onResume() {

        super.onResume();

        switch (AppInfo.defineSeriesCode(appContext)) {
            case 1:
            case 2: {
                // clock for free users
                if (!BillingChecker.isPremium(appContext)
                        && getActivity() instanceof ActivityMain) {
                    startTimeClock();
                } else {
                    if (getActivity() instanceof ActivityMain) {
                        ((ActivityMain) activityRef.get()).hideTimerView();
                    }
                }

                // lock time in the practice activity, controlled by remote config
                if(FirebaseConfigHelper.get().getBooleanAppFirebaseConfig("attr_apply_lock_time_activity_practice")){
                    if (!BillingChecker.isPremium(appContext)
                            && getActivity() instanceof ActivityPractice) {
                        startTimeClock();
                    } else {
                        if (getActivity() instanceof ActivityPractice) {
                            ((ActivityPractice) activityRef.get()).hideCountDownTimer();
                        }
                    }
                }

                // Refreshes the label, in case the saved kind changed while the fragment was
                // paused.
                if(quizView != null){
                    quizView.setTextQuestionKind(QuestionKindHelper.getSavedQuestionKind(appContext, contentType));
                }

            }
            break;
            case 4: {
                startBackgroundAnimation();

                PrefsStore.getBoolean(appContext, "pref key star background", false);

                if (quizView != null) {
                    quizView.onResume();
                }
            }
            break;
        }
    }


    /**
     * Loads the practice sentences for loadProgressAndShow: the first delivery resets the list and
     * shows a question, the second only refreshes the data.
     */
    static class ProgressSentenceCallback implements SentencePairCallback {
        /**
         * Holds a strong reference to the fragment. The isDestroyed check in onSentencesLoaded
         * stops work after teardown.
         */
        private final PracticeFragment fragment;
        private final boolean isInit;

        ProgressSentenceCallback(PracticeFragment fragment, boolean isInit) {
            this.fragment = fragment;
            this.isInit = isInit;
        }

        /**
         * Builds the pool from the loaded list. isInit is forwarded as actionAfterDataLoaded's
         * isCalledFromParcel argument, which is only logged there, so both deliveries behave the
         * same whatever its value.
         */
        @Override
        public void onSentencesLoaded(ArrayList<Object> sentenceArrayListForSaving, ArrayList<Sentence> sentences) {
            final PracticeFragment f = fragment;
            if (f.isDestroyed) {
                return;
            }
            f.sentenceList = sentences;
            AnswerChecker.iniSentencesListForQuestion(f.appContext, f.sentenceList, f.contentType, f.playlistName,
                    f.questionKind,
                    question -> f.questionKind = question,
                    newData -> f.actionAfterDataLoaded(isInit, true, newData, null),
                    newData -> f.actionAfterDataLoaded(isInit, false, newData, null));
        }
    }
}
