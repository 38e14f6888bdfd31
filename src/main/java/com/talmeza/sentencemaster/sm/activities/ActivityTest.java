/*
 * Runs a timed quiz screen. It reads the content type, group, question kinds and optional specific
 * sentences from the launching intent, and a pre-test view lets the user pick active kinds, a
 * question count and a time limit. It then hands the quiz to an embedded PracticeFragment, which
 * reports each answer and each answer record back through a QuizResultCallback; those update the
 * counters and two record lists, and finishTest turns them into the result view. Timers are
 * started by startQuiz, cancelled in onPause and restarted by resumeTimer only while testRunning
 * is set. Interstitial and rewarded ads are loaded in onCreate and shown before starting or
 * leaving a test, with a follow-up action run when the ad closes or cannot be shown.
 */
package com.talmeza.sentencemaster.sm.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import app.sentence.ui.PracticeFragment;
import app.ui.AdIdUtils;
import app.ui.AdUtils;
import app.ui.AppInfo;
import app.ui.AppSettings;
import app.ui.ArrayUtils;
import app.ui.DateUtils;
import app.ui.DevModeHelper;
import app.ui.DialogHelper;
import app.ui.IntentBuilder;
import app.ui.PrefsStore;
import app.ui.QuestionKindHelper;
import app.ui.QuizScoreStore;
import app.ui.SentenceGroups;
import app.ui.TextEffectFactory;
import app.ui.ThemeHelper;
import app.ui.ToastHelper;
import app.ui.ResourceTranslator;
import app.ui.ViewHelper;
import app.callback.ActionCallback;
import app.callback.AdManager;
import app.callback.GroupSelectListener;
import app.listener.QuizResultCallback;
import app.model.AnswerRecord;
import app.model.Sentence;
import app.model.TimeOption;
import app.model.TopicItem;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the AdManager through showAdThenAction and showRewardAdThenAction. It is also the single
 * click listener for the pre-test and result controls, and onClick dispatches on the view id.
 */
public class ActivityTest extends AppCompatActivity implements AdManager, View.OnClickListener {

    /**
     * Application context taken in onCreate and used for translations, prefs and toasts; onDestroy
     * sets it to null.
     */
    private Context context;
    private InterstitialAd interstitialAd;
    private RewardedAd rewardedAd;

    /**
     * Listener given to the interstitial when it is loaded; when the ad closes it reloads the ad
     * and runs interstitialClosedAction.
     */
    private InterstitialAdListener interstitialListener;

    /**
     * Built anew by each showRewardAdThenAction call, carrying that call's loading view and
     * callback.
     */
    private RewardedAdListener rewardShowListener;
    /**
     * Load callback kept as a field so RewardedAdListener.onRewardedAdClosed can pass the same
     * callback when it reloads the rewarded ad.
     */
    private RewardedAdLoadCallback rewardedListener;

    /**
     * Created at the end of onCreate and used to delay ad shows by 2000 ms; onDestroy removes
     * every pending post.
     */
    private Handler handler;
    /**
     * One-shot action set by showAdThenAction and run by InterstitialAdListener.onAdClosed; it
     * nulls itself, so a later close with no new request runs nothing.
     */
    private AdUtils.Action interstitialClosedAction;
    private InterstitialTimeoutTask interstitialTimeoutTask;
    private RewardTimeoutTask rewardTimeoutTask;

    /**
     * Switches for the individual kinds, collected so the master switch can set them all at once;
     * onDestroy clears the list.
     */
    private final ArrayList<Switch> quizKindSwitches = new ArrayList<>();
    private PracticeFragment fragment;

    private String groupName;
    private String contentType;
    /**
     * Kind handed to the fragment: "Random quiz kind" when more than one kind is active, otherwise
     * the single active kind.
     */
    private String selectedQuizKind = "Random quiz kind";

    /**
     * Incremented once per onAnswered and zeroed in resetTestState; used with questionTotal in the
     * result line.
     */
    private int answeredCount;
    private int correctCount;
    /**
     * Number of questions requested; defaults to 10 and is changed by the three count buttons, and
     * resetTestState raises it to at least specificSentenceCount.
     */
    private int questionTotal = 10;
    private Sentence specificSentence;
    /**
     * Count of ids parsed from the "specific sentence standard ids" extra; 0 makes all three count
     * buttons usable, otherwise the 20 and 30 buttons depend on it.
     */
    private int specificSentenceCount;
    /**
     * Label text for tv30Ques; the 10 and 30 labels go to tv10Ques and tv50Ques, and
     * updateQuestionStyle reads all three.
     */
    private String twentyQuestionsLabel;
    private String tenQuestionsLabel;
    private String thirtyQuestionsLabel;
    private String questionKind;

    /**
     * Milliseconds of test time so far, grown by 1000 on each timer tick; the countdown length
     * subtracts it, so a test resumed after onPause continues where it stopped.
     */
    private int elapsedMillis;
    /**
     * Set when the user confirms Exit; InterstitialAdListener.onAdClosed then skips reloading the
     * interstitial.
     */
    private boolean isExiting;
    private CountDownTimer countDownTimer;
    private Timer elapsedTimer;

    /**
     * Records reported through onRecordAdded, split by their correctness flag; buildResultDetail
     * lists them and resetTestState empties them.
     */
    private ArrayList<AnswerRecord> wrongSentences = new ArrayList<>();
    private ArrayList<AnswerRecord> correctSentences = new ArrayList<>();
    /**
     * True from startQuiz until finishTest or backToPreTest; resumeTimer, onBackPressed and the
     * top icon branch on it.
     */
    private boolean testRunning;
    /**
     * Active quiz kinds edited by the switches; startTest and startPreTest refuse to start when it
     * is empty.
     */
    private ArrayList<String> quizKinds;
    private TopicItem topic;
    /**
     * Starts since the last interstitial attempt; onClick compares it with the step value from
     * AdUtils to decide when to show an ad.
     */
    private int adStepCount;
    /**
     * Cleared at each showRewardAdThenAction, set by onUserEarnedReward, and handed to the
     * callback when the rewarded ad closes.
     */
    boolean rewardEarned;

    /**
     * Restart path from the result view: hides the result, shows the fragment container and starts
     * a new quiz with the current kinds and count.
     */
    private void startTest() {
        if (quizKinds.isEmpty()) {
            ToastHelper.toast(ResourceTranslator.createTranslateByID(context, R.string.mustSelectOneQuizKind), false, context);
            return;
        }

        TextView tvAppBar = findViewById(R.id.tvAppBar);
        tvAppBar.setText("TEST" + (topic != null ? ": " + topic.tagTopic : ""));

        findViewById(R.id.view_testResult).setVisibility(View.GONE);
        findViewById(R.id.fl).setVisibility(View.VISIBLE);
        startQuiz();
    }

    /**
     * Start path from the pre-test view; same empty-kinds check as startTest, but it hides the
     * pre-test view instead of the result view.
     */
    private void startPreTest() {
        if (quizKinds.isEmpty()) {
            ToastHelper.toast(ResourceTranslator.createTranslateByID(context, R.string.mustSelectOneQuizKind), false, context);
            return;
        }

        findViewById(R.id.view_preTest).setVisibility(View.GONE);
        findViewById(R.id.fl).setVisibility(View.VISIBLE);
        startQuiz();
    }

    /**
     * Goes back one level: from the pre-test view it closes the activity, otherwise it shows the
     * pre-test view again, hides the quiz, time and result views, stops the test and cancels both
     * timers.
     */
    private void backToPreTest() {
        if (findViewById(R.id.view_preTest).getVisibility() == View.VISIBLE) {
            finish();
        } else {
            TextView tvAppBar = findViewById(R.id.tvAppBar);
            tvAppBar.setText("TEST" + (topic != null ? ": " + topic.tagTopic : ""));

            findViewById(R.id.view_preTest).setVisibility(View.VISIBLE);
            findViewById(R.id.view_testResult).setVisibility(View.GONE);
            findViewById(R.id.tvTime).setVisibility(View.GONE);
            findViewById(R.id.fl).setVisibility(View.GONE);
            testRunning = false;
            pauseTimer();
        }
    }

    /**
     * Builds the result detail from the two record lists, numbering each section from 1. For
     * example, two wrong and one correct record give "*ERRORS: ", "\n\n1/ ...", "\n\n2/ ...", four
     * newlines, then "*CORRECT ANSWERS: ", "\n\n1/ ..." and eight newlines. A section with no
     * records is left out, and with both lists empty the result is empty.
     */
    private SpannableStringBuilder buildResultDetail(Context context) {
        SpannableStringBuilder detailText = new SpannableStringBuilder();
        int index = 1;
        if (wrongSentences.size() > 0) {
            detailText.append("*").append(ResourceTranslator.createTranslate(context, "ERRORS")).append(": ");
            for (AnswerRecord record : wrongSentences) {
                detailText.append("\n\n" + (index++) + "/ ").append(record.getContent(context));
            }

            // Eight newlines end the text when no correct section follows; four separate the two
            // sections.
            if (correctSentences.isEmpty()) {
                detailText.append("\n\n\n\n\n\n\n\n");
            } else {
                detailText.append("\n\n\n\n");
            }
        }

        if (correctSentences.size() > 0) {
            // Numbering restarts at 1 for the correct answers.
            index = 1;
            detailText.append("*").append(ResourceTranslator.createTranslate(context, "CORRECT ANSWERS")).append(": ");
            for (AnswerRecord record : correctSentences) {
                detailText.append("\n\n" + (index++) + "/ ").append(record.getContent(context));
            }
            detailText.append("\n\n\n\n\n\n\n\n");
        }

        return detailText;
    }

    /**
     * Options pair a label with a limit in seconds, and -1 means no limit. The time dialog maps
     * the chosen position back into this list, so the order must match the labels shown.
     */
    private ArrayList<TimeOption> buildTimeOptions() {
        ArrayList<TimeOption> timeOption = new ArrayList<>();
        timeOption.add(new TimeOption("1 " + ResourceTranslator.createTranslateByID(context, R.string.minutes), 60));
        timeOption.add(new TimeOption("2 " + ResourceTranslator.createTranslateByID(context, R.string.minutes), 120));
        timeOption.add(new TimeOption("3 " + ResourceTranslator.createTranslateByID(context, R.string.minutes), 180));
        timeOption.add(new TimeOption("4 " + ResourceTranslator.createTranslateByID(context, R.string.minutes), 240));
        timeOption.add(new TimeOption("5 " + ResourceTranslator.createTranslateByID(context, R.string.minutes), 300));
        timeOption.add(new TimeOption("None", -1));
        return timeOption;
    }

    /**
     * Copies the intent extras into fields; setupStartScreen and onCreate depend on them, so this
     * must run first.
     */
    private void readIntentExtras() {
        contentType = getIntent().getStringExtra("content type, kind, code to differentiate sentece, idiom, pv or irregular");
        groupName = getIntent().getStringExtra("intent extra group name");
        getIntent().getStringExtra("specific lesson/topic/group name");

        questionKind = getIntent().getStringExtra("intent extra question kind");
        specificSentence = getIntent().getParcelableExtra("intent extra specific sentence");
        specificSentenceCount = IntentBuilder.parseIDsString("Specific sentences: ", getIntent().getStringExtra("specific sentence standard ids")).size();
        topic = getIntent().getParcelableExtra("intent extra topic modal");
    }

    /**
     * The top icon goes through onClick. The menu button opens a popup whose item with id 1 resets
     * the stored quiz scores for all group names and refreshes the fragment's top bar.
     */
    private void setupMenu() {
        findViewById(R.id.iconTop).setOnClickListener(this);
        findViewById(R.id.btnMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<ViewHelper.MenuItem2> menuList = new ArrayList<>();
                menuList.add(new ViewHelper.MenuItem2("Reset test info", -1, -1, 0, 1, 1));

                ViewHelper.showMenu(v, ActivityTest.this, menuList, R.menu.menu_empty, new androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == 1) {
                            QuizScoreStore.reset(context, ArrayUtils.arrayAsList(SentenceGroups.getGroupNamesWithOutAll("Group ")));
                            fragment.setupTopBar();
                        }
                        return false;
                    }
                });
            }
        });
    }

    /**
     * Sets up the pre-test screen. The app bar shows the topic tag, or the content type when there
     * is no topic.
     */
    private void setupStartScreen() {
        String appBarSuff = ": " + ResourceTranslator.createTranslate(context, topic != null ? topic.tagTopic : contentType);
        TextView tvAppBar = findViewById(R.id.tvAppBar);
        tvAppBar.setText(ResourceTranslator.createTranslate(context, "TEST") + appBarSuff);

        // The question-kind extra may hold several kinds joined with "&", a single kind, or
        // nothing; with nothing, every kind for the content type is offered.
        if (questionKind != null) {
            if (questionKind.contains("&")) {
                setupQuizKinds(QuestionKindHelper.parseQuizKindsAsStringFromIntentExtra(questionKind));
            } else {
                setupQuizKinds(new String[]{questionKind});
            }
        } else {
            setupQuizKinds(QuestionKindHelper.getAllQuestionKinds(context, contentType));
        }

        // With no specific sentences, all three counts are offered with the plain labels 10, 20
        // and 30.
        if (specificSentenceCount == 0) {
            findViewById(R.id.tv30Ques).setAlpha(1f);
            findViewById(R.id.tv50Ques).setAlpha(1f);

            findViewById(R.id.tv30Ques).setOnClickListener(this);
            findViewById(R.id.tv50Ques).setOnClickListener(this);

            tenQuestionsLabel = "10 " + ResourceTranslator.createTranslateByID(context, R.string.question);
            twentyQuestionsLabel = "20 " + ResourceTranslator.createTranslateByID(context, R.string.question);
            thirtyQuestionsLabel = "30 " + ResourceTranslator.createTranslateByID(context, R.string.question);
        } else {
            // The first label shows at most the number of specific sentences, for example 5
            // specific sentences give "5 " plus the translated word.
            tenQuestionsLabel = Math.min(specificSentenceCount, 10) + " " + ResourceTranslator.createTranslateByID(context, R.string.question);
            twentyQuestionsLabel = "20 " + ResourceTranslator.createTranslateByID(context, R.string.question);
            thirtyQuestionsLabel =  "30 " + ResourceTranslator.createTranslateByID(context, R.string.question);
            // Buttons for 20 and 30 only get a click listener when there are at least that many
            // specific sentences; otherwise they are drawn at alpha 0.3. For example, 25 sentences
            // enable 20 and dim 30.
            if (specificSentenceCount >= 20) {
                findViewById(R.id.tv30Ques).setAlpha(1f);
                findViewById(R.id.tv30Ques).setOnClickListener(this);
            } else {
                findViewById(R.id.tv30Ques).setAlpha(0.3f);
            }

            if (specificSentenceCount >= 30) {
                findViewById(R.id.tv50Ques).setAlpha(1f);
                findViewById(R.id.tv50Ques).setOnClickListener(this);
            } else {
                findViewById(R.id.tv50Ques).setAlpha(0.3f);
            }
        }

        ((TextView) findViewById(R.id.tv10Ques)).setText(tenQuestionsLabel);
        ((TextView) findViewById(R.id.tv30Ques)).setText(twentyQuestionsLabel);
        ((TextView) findViewById(R.id.tv50Ques)).setText(thirtyQuestionsLabel);

        // Must follow the label assignments, because updateQuestionStyle rebuilds the button texts
        // from those labels.
        resetTestState();

        ((TextView) findViewById(R.id.tvStart)).setText(ResourceTranslator.createTranslate(context, "Start"));

        // The start screen shows neither the timer, the result view nor the quiz container until a
        // test starts.
        findViewById(R.id.tvTime).setVisibility(View.GONE);
        findViewById(R.id.view_testResult).setVisibility(View.GONE);
        findViewById(R.id.fl).setVisibility(View.GONE);

        findViewById(R.id.tv10Ques).setOnClickListener(this);
        findViewById(R.id.tvStart).setOnClickListener(this);
        findViewById(R.id.tvRestart).setOnClickListener(this);
        findViewById(R.id.tvBack).setOnClickListener(this);
        findViewById(R.id.tvTimeSetting).setOnClickListener(this);
    }

    /**
     * The load callback only toasts its outcome when the developer option for ad indicators is on.
     */
    private void initRewardedAd() {
        rewardedListener = new RewardedAdLoadCallback() {

            @Override
            public void onRewardedAdFailedToLoad(int i) {
                super.onRewardedAdFailedToLoad(i);
                if (DevModeHelper.isOnOtherMode(context, "Enable show ads process indicator")) {
                    ToastHelper.toast("onRewardedAdFailedToLoad: " + i, true, context);
                }
            }

            @Override
            public void onRewardedAdLoaded() {
                super.onRewardedAdLoaded();
                if (DevModeHelper.isOnOtherMode(context, "Enable show ads process indicator")) {
                    ToastHelper.toast("onRewardedAdLoaded", true, context);
                }
            }
        };

        rewardedAd = AdUtils.iniRewardAd(this, AdIdUtils.getRewardID(this, -1), rewardedListener);
    }

    /**
     * Loads the interstitial with an InterstitialAdListener kept in a field, which handles
     * reloading and the close action.
     */
    private void initInterstitialAd() {
        interstitialListener = new InterstitialAdListener(this);
        interstitialAd = AdUtils.iniInterstitialAd(context, AdIdUtils.getInterstitialID(context, -1), interstitialListener);
    }

    /**
     * Clears the results of the last test and zeroes the answer count and elapsed time, then marks
     * the first count button. The time-limit label is set from the saved preference.
     */
    private void resetTestState() {
        wrongSentences.clear();
        correctSentences.clear();
        answeredCount = 0;
        elapsedMillis = 0;

        wrongSentences = new ArrayList<>();
        updateQuestionStyle(1);

        // For example, 25 specific sentences with a total of 10 give 25.
        questionTotal = Math.max(questionTotal, specificSentenceCount);

        // The saved limit defaults to -1, which matches the "None" entry; a saved 120 picks the
        // entry at index 1 and shows its label after the translated time-limit text.
        ArrayList<TimeOption> timeOption = buildTimeOptions();
        for (int i = 0; i < timeOption.size(); i++) {
            int savedTime = PrefsStore.getInt(context, "pref key time", -1);
            if (savedTime == timeOption.get(i).timeInSec) {
                ((TextView) findViewById(R.id.tvTimeSetting)).setText(ResourceTranslator.createTranslateByID(context, R.string.timeLimit) + ": " + timeOption.get(i).label);
            }
        }
    }

    /**
     * Restarts timing only for a running test with no live timer, so returning to the screen does
     * not start a second timer.
     */
    private void resumeTimer() {
        if (testRunning && countDownTimer == null && elapsedTimer == null) {
            startTimers();
        }
    }

    /**
     * Ends the test, from onQuizFinished or when the countdown runs out. It shows the result and
     * resets state for the next run.
     */
    private void finishTest() {
        testRunning = false;

        findViewById(R.id.tvTime).setVisibility(View.GONE);
        // Both timers are cancelled and nulled; with testRunning cleared, resumeTimer and onResume
        // cannot restart a finished test.
        if (elapsedTimer != null) {
            elapsedTimer.cancel();
            elapsedTimer = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        TextView tvAppBar = findViewById(R.id.tvAppBar);
        tvAppBar.setText("Good job!");

        // For example, 7 answered of 10 with 2 errors after 95000 ms gives "Finish: 7/10  Error: 2
        // Time: " followed by the formatted duration.
        String result = "Finish: " + answeredCount + "/" + questionTotal + "  Error: " + wrongSentences.size()
                + "  Time: " + DateUtils.formatDurationFromMilli_MS(elapsedMillis);
        ((TextView) findViewById(R.id.tvTestResult)).setText(result);

        // The trophy needs no wrong records and every question answered: 10 of 10 with no errors
        // shows it, while a countdown ending at 7 of 10 hides it.
        boolean noError = wrongSentences.size() == 0;
        boolean doneAllQues = answeredCount == questionTotal;
        if (noError && doneAllQues) {
            findViewById(R.id.imvTrophy).setVisibility(View.VISIBLE);
            findViewById(R.id.tvTestResult2).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.imvTrophy).setVisibility(View.GONE);
            findViewById(R.id.tvTestResult2).setVisibility(View.GONE);
        }

        ((TextView) findViewById(R.id.tvDetail2)).setText(buildResultDetail(context));

        findViewById(R.id.fl).setVisibility(View.GONE);
        findViewById(R.id.view_testResult).setVisibility(View.VISIBLE);

        // Runs after buildResultDetail because it clears the lists that the detail text is built
        // from.
        resetTestState();
    }

    /**
     * Starts the fragment's timed test. The active kinds are first written, packed into one
     * string, into the fragment's argument bundle under the question-kind key. The callback feeds
     * the counters, the progress display and the record lists.
     */
    private void startQuiz() {
        testRunning = true;
        fragment.getArguments().putString("intent extra question kind", QuestionKindHelper.createQuizKindsAsStringForIntentExtra(ArrayUtils.listAsArray(quizKinds)));
        fragment.startTimedTest(groupName, quizKinds, selectedQuizKind, questionTotal, new QuizResultCallback() {
            @Override
            public void onAnswered(int quesRemain, boolean correct) {
                answeredCount += 1;
                if (correct) {
                    correctCount += 1;
                }
                ((TextView) findViewById(R.id.tvAppBar)).setText((questionTotal - quesRemain) + "/" + questionTotal);
                fragment.updateProgressBar(context, ((questionTotal - quesRemain) * 100) / questionTotal);
            }

            @Override
            public void onQuizFinished() {
                fragment.updateProgressBar(context, 0);
                finishTest();
            }

            @Override
            public void onRecordAdded(AnswerRecord item) {
                // Null records are ignored; the others go to the wrong or correct list by their
                // flag.
                if (item != null && !item.aBooleanToDefineACorrectAnswer) {
                    wrongSentences.add(item);
                }
                if (item != null && item.aBooleanToDefineACorrectAnswer) {
                    correctSentences.add(item);
                }
            }
        });

        // Zeroed before the timers start so the countdown gets its full length.
        elapsedMillis = 0;
        startTimers();
    }

    /**
     * Starts one of two timers depending on the saved limit. A positive limit uses a
     * CountDownTimer that ends the test in onFinish. A limit of -1 uses a java.util.Timer that
     * counts up every second after a 100 ms delay.
     */
    private void startTimers() {
        int savedTime = PrefsStore.getInt(context, "pref key time", -1);
        findViewById(R.id.tvTime).setVisibility(View.VISIBLE);

        if (savedTime != -1) {
            // savedTime is in seconds; 180 becomes a 180000 ms countdown, less the time already
            // elapsed, ticking once per second, and each tick adds 1000 to elapsedMillis.
            countDownTimer = new CountDownTimer(savedTime * 1000 - elapsedMillis, 1000) {
                @Override
                public void onFinish() {
                    finishTest();
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    TextView timeText = findViewById(R.id.tvTime);
                    timeText.setText(DateUtils.formatDurationFromMilli_MS(millisUntilFinished));
                    elapsedMillis += 1000;
                }
            };
            countDownTimer.start();
        } else {
            // Any earlier count-up timer is cancelled first so two never tick together.
            if (elapsedTimer != null) {
                elapsedTimer.cancel();
            }
            elapsedTimer = new Timer();
            elapsedTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the timer's own thread, so the view update and the
                    // elapsedMillis change are posted to the UI thread.
                    ActivityTest.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            elapsedMillis += 1000;
                            TextView timeText = findViewById(R.id.tvTime);
                            timeText.setText(DateUtils.formatDurationFromMilli_MS(elapsedMillis));
                        }
                    });
                }
            }, 100, 1000L);
        }
    }

    /**
     * Cancels and nulls both timers. Nulling them is what lets resumeTimer see that nothing is
     * running, and elapsedMillis is kept so a resumed countdown continues.
     */
    private void pauseTimer() {
        if (elapsedTimer != null) {
            elapsedTimer.cancel();
            elapsedTimer = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Rebuilds the kind switches. "Random quiz kind" is dropped from the list, a master switch row
     * comes first, then one row per remaining kind, and every switch starts checked.
     */
    private void setupQuizKinds(String[] kinds) {
        quizKinds = ArrayUtils.arrayAsList(kinds);
        ((LinearLayout) (findViewById(R.id.viewQuizKind))).removeAllViews();
        quizKinds.remove("Random quiz kind");

        // Inflated without a parent and then added to the viewQuizKind layout.
        View activateAllQuestionKind = getLayoutInflater().inflate(R.layout.view_item_quizkind, null);
        ((TextView) activateAllQuestionKind.findViewById(R.id.tvQuizKind)).setText(ResourceTranslator.createTranslateByID(context, R.string.activateAllQuestionKind));
        Switch switchBtn = activateAllQuestionKind.findViewById(R.id.radioButton);
        switchBtn.setChecked(true);
        switchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the master switch off empties the list; turning it on restores every
                // passed kind except "Random quiz kind".
                quizKinds = !isChecked ? new ArrayList<>() : new ArrayList<>(Arrays.asList(kinds));
                quizKinds.remove("Random quiz kind");
                // Setting each row's switch fires that row's own listener, which adds or removes
                // its kind again; the contains check there keeps the list free of duplicates after
                // the master switch refills it.
                for (Switch sw : quizKindSwitches) {
                    sw.setChecked(isChecked);
                }
                // With an empty list selectedQuizKind keeps its last value; startTest and
                // startPreTest block an empty list anyway.
                if (quizKinds.size() > 1) {
                    selectedQuizKind = "Random quiz kind";
                } else if (quizKinds.size() > 0) {
                    selectedQuizKind = quizKinds.get(0);
                }
            }
        });
        ((LinearLayout) (findViewById(R.id.viewQuizKind))).addView(activateAllQuestionKind);

        for (String s : quizKinds) {
            View itemQuestionKind = getLayoutInflater().inflate(R.layout.view_item_quizkind, null);
            ((TextView) itemQuestionKind.findViewById(R.id.tvQuizKind)).setText(ResourceTranslator.createTranslate(context, s));

            // Each row's listener adds or removes only its own kind s and then applies the same
            // Random-or-single rule as the master switch.
            Switch swBtn = itemQuestionKind.findViewById(R.id.radioButton);
            quizKindSwitches.add(swBtn);
            swBtn.setChecked(true);

            swBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // A kind already in the list is not added again.
                        if (!quizKinds.contains(s)) {
                            quizKinds.add(s);
                        }
                    } else {
                        quizKinds.remove(s);
                    }
                    if (quizKinds.size() > 1) {
                        selectedQuizKind = "Random quiz kind";
                    } else if (quizKinds.size() > 0) {
                        selectedQuizKind = quizKinds.get(0);
                    }
                }
            });

            ((LinearLayout) (findViewById(R.id.viewQuizKind))).addView(itemQuestionKind);
        }
    }

    /**
     * Marks the chosen count button. All three labels are first rebuilt with an italic effect,
     * then bold and underline effects are applied to the chosen one. Position 1 maps to tv10Ques,
     * 2 to tv30Ques and 3 to tv50Ques; any other value throws IllegalStateException.
     */
    private void updateQuestionStyle(int position) {
        TextView view1 = findViewById(R.id.tv10Ques);
        TextView view3 = findViewById(R.id.tv30Ques);
        TextView view5 = findViewById(R.id.tv50Ques);

        Object effectItalic = TextEffectFactory.getEffect("change text italic case", -1, -1f);
        view1.setText(TextEffectFactory.createSpannableMultiEffect(context, tenQuestionsLabel, view1.getText().toString(), new Object[]{effectItalic}));
        view3.setText(TextEffectFactory.createSpannableMultiEffect(context, twentyQuestionsLabel, view3.getText().toString(), new Object[]{effectItalic}));
        view5.setText(TextEffectFactory.createSpannableMultiEffect(context, thirtyQuestionsLabel, view5.getText().toString(), new Object[]{effectItalic}));

        TextView tv;
        switch (position) {
            case 1:
                tv = view1;
                break;
            case 2:
                tv = view3;
                break;
            case 3:
                tv = view5;
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + position);
        }
        tv.setText(TextEffectFactory.createSpannableMultiEffect(context, tv.getText().toString(), tv.getText().toString(),
                new Object[]{TextEffectFactory.getEffect("change text bold case", -1, -1f), TextEffectFactory.getEffect("change text underline case", -1, -1f)}));
    }

    /**
     * Shows the interstitial only when it is loaded and AdUtils allows it for the given config
     * key. With a loading view, the view is shown and the ad is posted to run 2000 ms later;
     * without one, the ad shows at once. When no ad can be shown, the callback runs immediately
     * with false.
     */
    @Override
    public void showAdThenAction(boolean showLoading, String gradleBuildConfigValue, View view, ActionCallback callback) {
        if (interstitialAd != null && interstitialAd.isLoaded() && AdUtils.isShowInterstitialAds(context, gradleBuildConfigValue)) {
            if (view != null) {
                view.setVisibility(View.VISIBLE);
                interstitialTimeoutTask = new InterstitialTimeoutTask(this);
                handler.postDelayed(interstitialTimeoutTask, 2000L);
            } else {
                interstitialAd.show();
            }

            // Stored for InterstitialAdListener.onAdClosed, which hides the loading view and calls
            // the callback with false.
            interstitialClosedAction = new AdUtils.Action() {
                @Override
                public void action() {
                    if (view != null) {
                        view.setVisibility(View.GONE);
                    }
                    if (callback != null) {
                        callback.action(false);
                    }
                    interstitialClosedAction = null;
                }
            };
        } else if (callback != null) {
            callback.action(false);
        }
    }

    /**
     * Shows the rewarded ad only when it is loaded and allowed for the config key. The callback
     * gets true when no ad can be shown or it fails to show, and otherwise gets rewardEarned when
     * the ad closes.
     */
    @Override
    public void showRewardAdThenAction(String gradleBuildConfigValue, View view, ActionCallback callback) {
        rewardEarned = false;
        if (rewardedAd != null && rewardedAd.isLoaded() && AdUtils.isShowRewardAds(context, gradleBuildConfigValue)) {
            rewardShowListener = new RewardedAdListener(this, view, callback);
            if (view != null) {
                view.setVisibility(View.VISIBLE);
                // Clicks on the loading view are cleared while the ad is pending.
                view.setOnClickListener(null);
                rewardTimeoutTask = new RewardTimeoutTask(this, rewardShowListener);
                handler.postDelayed(rewardTimeoutTask, 2000L);
            } else {
                rewardedAd.show(this, rewardShowListener);
            }
        } else if (callback != null) {
            callback.action(true);
        }
    }

    /**
     * On the pre-test screen with no test running, back closes the activity. Otherwise a pause
     * dialog opens with Exit, a second button with an empty listener, and a settings button only
     * when AppInfo.quickCheckSeries returns true. It also shows four switches: each listener
     * writes one setting key, and the last four arguments give their current values.
     */
    @Override
    public void onBackPressed() {
        if (!testRunning && findViewById(R.id.view_preTest).getVisibility() == View.VISIBLE) {
            finish();
        } else {
            DialogHelper.showPauseLearningDialog(this, "Exit", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before the interstitial so its close handler does not reload; the
                    // callback then returns to the pre-test view whatever the result.
                    isExiting = true;
                    showInterstitial(true, "show_inters_end2", null, new ActionCallback() {
                        @Override
                        public void action(boolean isSuccess) {
                            backToPreTest();
                        }
                    });
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }, AppInfo.quickCheckSeries(context, 1) ? ResourceTranslator.createTranslate(context, "Go to setting") : null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the settings screen through ActivityFragmentContainer, naming the
                    // fragment and the title in extras.
                    Intent intent = new Intent(context, ActivityFragmentContainer.class);
                    intent.putExtra("intent extra fragment name", "FragmentSetting");
                    intent.putExtra("intent extra app tittle", "SETTING");
                    startActivity(intent);
                }
            }, null, ResourceTranslator.createTranslate(context, "Turn off all effect sound"),
                    ResourceTranslator.createTranslate(context, "Don't play sentence's audio when showing question"),
                    ResourceTranslator.createTranslate(context, "Don't play sentence's audio after complete the question"), new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            AppSettings.setAppSetting(context, "pref key practise comment sound", isChecked);
                        }
                    }, new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            AppSettings.setAppSetting(context, "pref key do not play all quiz effect sound", isChecked);
                        }
                    }, new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            AppSettings.setAppSetting(context, "pref key quiz do not play sentence audio", isChecked);
                        }
                    }, new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            AppSettings.setAppSetting(context, "pref key quiz do not play sentence audio in result screen", isChecked);
                        }
                    },
                    AppSettings.getAppSetting(context, "pref key practise comment sound", true),
                    AppSettings.getAppSetting(context, "pref key do not play all quiz effect sound", false),
                    AppSettings.getAppSetting(context, "pref key quiz do not play sentence audio", false),
                    AppSettings.getAppSetting(context, "pref key quiz do not play sentence audio in result screen", false));
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks on the top icon, count buttons, Back, Start, Restart and the time
        // setting by view id.
        switch (v.getId()) {
            case R.id.iconTop:
                // With no test running the icon closes the screen; during a test it opens the same
                // pause dialog as back.
                if (!testRunning) {
                    finish();
                } else {
                    onBackPressed();
                }
                break;

            case R.id.tv10Ques:
                updateQuestionStyle(1);
                // The 10 button uses at least the number of specific sentences, for example 25
                // gives 25.
                questionTotal = Math.max(10, specificSentenceCount);
                break;

            case R.id.tv30Ques:
                updateQuestionStyle(2);
                questionTotal = 20;
                break;

            case R.id.tv50Ques:
                updateQuestionStyle(3);
                questionTotal = 30;
                break;
            case R.id.tvBack:
                backToPreTest();
                break;
            case R.id.tvStart:
            case R.id.tvRestart:
                // Every start is counted, and an interstitial is tried once the count reaches the
                // configured step. With a step of 2, the first two presses start at once, taking
                // the count to 1 and 2, and the third tries the ad, resets the count to 0 and
                // starts in its callback.
                if (adStepCount >= AdUtils.getAdsStepConfigFromBilling(context, "show_inters_start2", -1)) {
                    showInterstitial(true, "show_inters_start2", null, new ActionCallback() {
                        @Override
                        public void action(boolean isSuccess) {
                            adStepCount = 0;
                            if (v.getId() == R.id.tvStart) {
                                startPreTest();
                            } else {
                                startTest();
                            }
                        }
                    });
                    // Leaves the switch so the test is not also started directly before the ad
                    // callback.
                    break;
                }
                adStepCount++;
                if (v.getId() == R.id.tvStart) {
                    startPreTest();
                } else {
                    startTest();
                }
                break;
            case R.id.tvTimeSetting:
                // Opens a list dialog pre-selecting the saved limit. A choice updates the label
                // and stores its seconds, which startTimers reads at the next start or resume.
                ArrayList<TimeOption> timeOption = buildTimeOptions();
                String[] list = new String[timeOption.size()];
                int defPos = 0;
                for (int i = 0; i < timeOption.size(); i++) {
                    list[i] = timeOption.get(i).label;
                    int savedTime = PrefsStore.getInt(context, "pref key time", -1);
                    if (savedTime == timeOption.get(i).timeInSec) {
                        defPos = i;
                    }
                }

                DialogHelper.showCustomListDialog(this, true, "Select time", list, defPos, false,
                        new GroupSelectListener() {
                            @Override
                            public void action(DialogInterface dialog, String selectedTag, int tagPosition) {
                                ((TextView) findViewById(R.id.tvTimeSetting)).setText(ResourceTranslator.createTranslateByID(context, R.string.timeLimit) + ": " + selectedTag);
                                PrefsStore.setInt(context, "pref key time", timeOption.get(tagPosition).timeInSec);
                            }
                        }, null);
                break;
        }
    }

    /**
     * Setup order matters: readIntentExtras fills the fields that setupStartScreen and the
     * fragment bundle read. The fragment is created after setupMenu, whose listener only uses it
     * on a later click. The ad handler is created last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        setContentView(R.layout.activity_test);

        ThemeHelper.setStatusBarColor(this, findViewById(R.id.layout_app_bar), null, 0, false);
        ((TextView) findViewById(R.id.tvAppBar)).setTextColor(getResources().getColor(!ThemeHelper.isGradient(context) ? R.color.White : R.color.White));
        ((TextView) findViewById(R.id.tvTime)).setTextColor(getResources().getColor(!ThemeHelper.isGradient(context) ? R.color.dark : R.color.White));
        ((ImageView) findViewById(R.id.topIconImv)).setColorFilter(androidx.core.content.ContextCompat.getColor(context, ThemeHelper.getColorTintSentenceList(context)), PorterDuff.Mode.MULTIPLY);

        ((TextView) findViewById(R.id.tvSelectQueNumber)).setText(ResourceTranslator.createTranslateByID(context, R.string.selectNumberOfQuestion));
        ((TextView) findViewById(R.id.tvStart)).setText(ResourceTranslator.createTranslateByID(context, R.string.startTheTest));

        readIntentExtras();
        setupStartScreen();
        setupMenu();

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // Arguments for the fragment repeat the intent's content type, group, specific ids and
        // kind; startQuiz later replaces the kind entry with the active kinds.
        Bundle data = new Bundle();
        data.putString("intent extra practice category", "practice mini test");
        data.putString("content type, kind, code to differentiate sentece, idiom, pv or irregular", contentType);
        data.putString("specific lesson/topic/group name", groupName);
        data.putString("specific sentence standard ids", getIntent().getStringExtra("specific sentence standard ids"));
        data.putString("intent extra question kind", questionKind);
        fragment = PracticeFragment.newInstance("test style 2", null, data);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl, fragment, "fragment");
        transaction.commit();

        initInterstitialAd();
        initRewardedAd();

        handler = new Handler();
    }

    /**
     * Removes pending delayed ad shows so none run after the activity is gone, then drops
     * references to the listeners, switches and fragment.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        context = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        interstitialTimeoutTask = null;
        quizKindSwitches.clear();
        fragment = null;
        interstitialListener = null;
        rewardShowListener = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Timers are cancelled while paused; resumeTimer starts them again for a running test.
        pauseTimer();
    }

    /**
     * Restarts timing for a test that was running when the screen was paused.
     */
    @Override
    protected void onResume() {
        super.onResume();
        resumeTimer();
    }

    /**
     * Shows the interstitial after the 2000 ms delay. A static class with a weak reference, so a
     * pending post does not hold the activity, and it does nothing once the activity is gone.
     */
    private static class InterstitialTimeoutTask implements Runnable {
        private final WeakReference<ActivityTest> activity;

        public InterstitialTimeoutTask(ActivityTest activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            if (activity.get() == null) {
                return;
            }
            activity.get().interstitialAd.show();
        }
    }


    /**
     * Shows the rewarded ad after the 2000 ms delay with the listener made for that request. The
     * weak-reference check skips the show once the activity is gone.
     */
    private class RewardTimeoutTask implements Runnable {
        private final WeakReference<ActivityTest> activity;
        private final RewardedAdListener rewardedListener;

        public RewardTimeoutTask(ActivityTest activity, RewardedAdListener rewardDialogListener) {
            this.activity = new WeakReference<>(activity);
            this.rewardedListener = rewardDialogListener;
        }

        @Override
        public void run() {
            if (activity.get() == null) {
                return;
            }
            activity.get().rewardedAd.show(ActivityTest.this, rewardedListener);
        }
    }

    /**
     * Handles interstitial events through a weak reference to the activity; load success and
     * failure only toast when the developer ad-indicator option is on.
     */
    private static class InterstitialAdListener extends AdListener {
        private final WeakReference<ActivityTest> activity;

        public InterstitialAdListener(ActivityTest activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            if (activity.get() != null && DevModeHelper.isOnOtherMode(activity.get(), "Enable show ads process indicator")) {
                ToastHelper.toast("initInterstitialAd onAdLoaded ", true, activity.get());
            }
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
        }

        @Override
        public void onAdFailedToLoad(int i) {
            super.onAdFailedToLoad(i);
            if (activity.get() != null && DevModeHelper.isOnOtherMode(activity.get(), "Enable show ads process indicator")) {
                ToastHelper.toast("initInterstitialAd onAdFailedToLoad: " + i, true, activity.get());
            }
        }

        /**
         * Does nothing once the activity is gone. Otherwise it reloads when needed and then runs
         * the stored close action, if any.
         */
        @Override
        public void onAdClosed() {
            if (activity.get() == null) {
                return;
            }

            InterstitialAd interstitialAd = activity.get().interstitialAd;
            AdUtils.Action interstitialClosedAction = activity.get().interstitialClosedAction;
            boolean badLoadAds = (interstitialAd.isLoading() || interstitialAd.isLoaded() || activity.get().isExiting);
            // reload for the next show unless already loading, loaded or leaving the screen
            if (!badLoadAds) {
                AdRequest adRequest = AdUtils.getAdBuilder(activity.get()).build();
                interstitialAd.loadAd(adRequest);
            }
            if (interstitialClosedAction != null) {
                interstitialClosedAction.action();
            }
        }
    }


    /**
     * Handles one rewarded-ad show. The callback is held strongly, while the activity and loading
     * view are held weakly.
     */
    private static class RewardedAdListener extends RewardedAdCallback {

        private final ActionCallback callback;
        private final WeakReference<ActivityTest> activity;
        private final WeakReference<View> view;

        public RewardedAdListener(ActivityTest activity, View view, ActionCallback callback) {
            this.activity = new WeakReference<>(activity);
            this.view = new WeakReference<>(view);
            this.callback = callback;
        }

        /**
         * On failure the loading view is hidden and the callback gets true, as when no ad was
         * available.
         */
        @Override
        public void onRewardedAdFailedToShow(int i) {
            super.onRewardedAdFailedToShow(i);
            if (activity.get() == null) {
                return;
            }

            View view = this.view.get();
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            if (DevModeHelper.isOnOtherMode(activity.get(), "Enable show ads process indicator")) {
                ToastHelper.toast("onRewardedAdFailedToShow: " + i, true, activity.get());
            }
            if (callback != null) {
                callback.action(true);
            }
        }

        /**
         * Hides the loading view once the ad is on screen.
         */
        @Override
        public void onRewardedAdOpened() {
            super.onRewardedAdOpened();
            View view = this.view.get();
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }

        /**
         * Hides the view, reloads the rewarded ad with the stored load callback for next time,
         * then passes rewardEarned to the callback.
         */
        @Override
        public void onRewardedAdClosed() {
            super.onRewardedAdClosed();
            if (activity.get() == null) {
                return;
            }

            View view = this.view.get();
            if (view != null) {
                view.setVisibility(View.GONE);
            }

            //load rewarded ads so we can display next time
            AdRequest adRequest = AdUtils.getAdBuilder(activity.get()).build();
            activity.get().rewardedAd.loadAd(adRequest, activity.get().rewardedListener);
            if (callback != null) {
                callback.action(activity.get().rewardEarned);
            }
        }

        /**
         * Only sets the flag; onRewardedAdClosed reads it and passes it on.
         */
        @Override
        public void onUserEarnedReward(RewardItem rewardItem) {
            if (activity.get() == null) {
                return;
            }
            activity.get().rewardEarned = true;
        }
    }
}
