/*
 * Drives one quiz screen. Click-to-build and old-style fill-in quizzes are laid out here as rows
 * of word snippets, while select, drag and draw quizzes go to three helper controllers whose
 * containers are shown one at a time. The caller invokes a showQuestion method, which caches its
 * arguments in the current* fields so actionReShowQuestion can rebuild the same question after
 * Refresh, Clear, Replay or a font change. Taps move option snippets into the answer area, and
 * actionCheck compares the joined answer with the formatted correct sentence; answers judged here
 * or by the helpers lead to actionWhenCorrect or actionWhenIncorrect, then actionShowResultView.
 * Next hides the result panel and asks the client for another question, and a countdown started
 * after each question can end it as wrong. onDestroy nulls the views and the context, so no other
 * method should run after it.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.callback.ActionCallback;
import app.listener.AnimationEndListener;
import app.callback.ClickCallback;
import app.listener.DialogCallback;
import app.callback.GroupSelectListener;
import app.listener.ProgressListener;
import app.listener.ResultCallback2;
import app.listener.ReturnStringListener;
import app.model.AnswerRecord;
import app.model.QuizStatistics;
import app.model.Sentence;
import app.quiz.QuizUtils;
import app.sentence.ui.ErrorReportFragment;

import com.github.abdularis.civ.CircleImageView;
import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;
import com.talmeza.sentencemaster.sm.activities.ActivityFragmentContainer;
import com.talmeza.sentencemaster.sm.activities.ActivityInstantPractice;
import com.talmeza.sentencemaster.sm.billing.BillingHelper;
import com.talmeza.sentencemaster.sm.views.CustomLessonTrackingView;
import com.ramijemli.percentagechartview.PercentageChartView;

import io.gresse.hugo.vumeterlibrary.VuMeterView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Timer;

import params.com.stepprogressview.StepProgressView;

/**
 * Serves as the click listener for most controls in the layout, so onClick branches on the view
 * id; onLongClick returns false, leaving long presses unconsumed.
 */
public class QuizView implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Log tag used by the row-width measuring helpers.
     */
    private static final String TAG = "HQBC";

    /**
     * Set in the constructor and set to null in onDestroy; nearly every method reads it, so none
     * of them may run after onDestroy.
     */
    private Context context;
    /**
     * Held weakly so this object does not keep the Activity alive; each audio callback reads it
     * again and returns early once the Activity is gone or onDestroy has cleared the reference.
     */
    private WeakReference<Activity> weakActivityReference;


    /**
     * Container of the click-to-build quiz; answer and option snippets are added to it and removed
     * from it, and the loading spinner is drawn on it.
     */
    private RelativeLayout view;
    /**
     * Root of the whole quiz layout; nearly every findViewById in this class starts from it,
     * including the lookups for the helper containers.
     */
    private View layout;

    /**
     * Shared animator for snippet appear/disappear, result slides and star spins; onDestroy
     * destroys it and sets it to null.
     */
    private ViewAnimator animationUtils;

    /**
     * Equalizer inside the hint area, started and stopped by the hint audio callbacks.
     */
    private VuMeterView customEqualizerView;
    private VuMeterView customEqualizerView_result;
    /**
     * Only reached through soundTheme(1), which returns this player just while the music
     * preference is on; the music toggle in onClick calls it directly.
     */
    private final ScorePlayer soundTheme; //1
    private final ScorePlayer soundTheme2; //6
    private final ScorePlayer soundComment;
    private final ScorePlayer sound;
    /**
     * Plays the success sound when a correct answer's result panel appears.
     */
    private ScorePlayer soundResult;
    /**
     * Created in actionAfterQuestionIsShowed for each new question, cancelled when a result is
     * shown, and stopped or restarted by onPause and onResume.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set back to 0 each time Next is pressed on a result panel; read by the star branch of the
     * full result view.
     */
    private int errors;
    /**
     * Time elapsed on the countdown, formatted and refreshed on every tick.
     */
    private String timePassed;

    /**
     * Set by the caller; when it is true in "test style 2", the result button reads Finish and
     * Next calls actionFinishTest and clears the flag.
     */
    public boolean finishTest;
    private boolean finish;
    /**
     * Words of the sentence for the build and random-fill quizzes; the default branch of
     * actionHelp walks them in order.
     */
    private String[] currentStringArray;
    /**
     * currentStringArray1 holds the sentence words and currentStringArray2 the wrong options for
     * the select-style quizzes; the preposition help walks currentStringArray1.
     */
    private String[] currentStringArray1;
    private String[] currentStringArray2;


    /**
     * The current* fields cache the arguments of the last show call so actionReShowQuestion can
     * repeat it; each show method fills only the fields its own quiz kind reads back.
     */
    private String currentCorrectSentence;
    private String currentWrongSentence;
    private Sentence currentWrongSentenceObj;
    private String currentTranslation;
    private String currentQuestion;
    /**
     * Several reshow branches call toString on this, so the show methods used by those styles
     * always store a non-null builder here.
     */
    private SpannableStringBuilder currentQuestionHint;
    private int currentLessonID;
    private int currentSentenceID;
    private Sentence currentSentence;
    private boolean currentAutoPlaySentenceAudio;
    private boolean currentShowIconReadSentence;
    private String[] currentBlankArray;
    /**
     * correctString, questionToShowNoNeedToEdit, questionToShowNoNeedToEdit2 and splitChar cache
     * the character-building and drawing quizzes for reshow.
     */
    private String correctString;
    private String[] questionToShowNoNeedToEdit;
    private String questionToShowNoNeedToEdit2;
    private String splitChar;
    /**
     * One player per option snippet, created in the same order as optionTextViews, so
     * soundButtons.get(pos) is the sound of the option at index pos.
     */
    private final ArrayList<ScorePlayer> soundButtons = new ArrayList<>();
    /**
     * Snippets in the answer area, in answer order; actionCheck joins the visible ones and the
     * fill-in quiz looks here for the first "....." slot.
     */
    private ArrayList<TextView> answerTextViews = new ArrayList<>();
    /**
     * Tappable option snippets; an index into this list is the position stored in hint and used
     * with soundButtons.
     */
    private ArrayList<TextView> optionTextViews = new ArrayList<>();


    private Timer timer;

    /**
     * Receives question requests, result events, statistics, countdown ticks and TTS playback
     * requests; set to null in onDestroy.
     */
    private QuizListener client;
    /**
     * Helpers for the drag-to-build, select-to-answer and draw quiz kinds, created in
     * iniQuizHelper, each bound to its own container in the layout.
     */
    private DragToBuildQuiz helperDragToAnswerQuiz;
    private QuizView2 helperSelectToAnswerQuiz;
    private DrawQuizController helperDrawHanziQuiz;
    /**
     * Plays the burst effect behind each star in the result views.
     */
    private ExplosionAnimator explosionAnimUtil;

    /**
     * Speaks sentences from the user-created collection in actionReadSentence.
     */
    private final TtsHelper ttsHelper;

    /**
     * The order is required: tag is stored before iniView reads it, the helpers are built in
     * iniQuizHelper before iniView writes to their tvGroup labels, and iniListener stores the
     * divider line used as the first row anchor by the build methods.
     */
    public QuizView(Context context, WeakReference<Activity> weakActivityReference, final String tag, RelativeLayout layout, QuizListener client, String initialGroup, TtsHelper ttsHelper) {
        this.layout = layout;
        this.tag = tag;
        view = layout.findViewById(R.id.layout_snippet_click_to_build);
        view.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });

        this.context = context;
        this.weakActivityReference = weakActivityReference;
        this.client = client;
        // Sound players and the animator are built before the helpers so any callback a helper
        // fires can already find them.
        animationUtils = new ViewAnimator(context);

        soundTheme = new ScorePlayer(context, 1, true);
        soundTheme2 = new ScorePlayer(context, 6, true);
        soundComment = new ScorePlayer(context, 1, false);
        sound = new ScorePlayer(context, 1, false);
        soundResult = new ScorePlayer(context, 1, false);

        this.ttsHelper = ttsHelper;

        explosionAnimUtil = new ExplosionAnimator();
        // The helpers must exist before iniView, which sets text on each helper's tvGroup.
        iniQuizHelper(context, tag);
        iniView(initialGroup);
        iniListener();
    }

    /**
     * Creates the three quiz helpers and routes their events back here: a finished answer is
     * counted through actionWhenCorrect or actionWhenIncorrect and then shown through
     * actionShowResultView, so statistics and result display stay in this class for all kinds.
     */
    private void iniQuizHelper(Context context, final String tag) {
        helperSelectToAnswerQuiz = new QuizView2(context, weakActivityReference, tag, layout.findViewById(R.id.layout_select_to_answer_quiz), ttsHelper, new QuizView2.SelectQuizListener() {
            public void actionFinish() {

            }

            // The select helper tells the client that its question is visible, as
            // actionAfterQuestionIsShowed does for the quizzes built here.
            @Override
            public void actionQuizIsShow() {
                QuizView.this.client.actionWhenQuestionIsShowed();
            }

            @Override
            public void changeGroup() {
                QuizView.this.client.actionChangeQuestionKind();
            }

            @Override
            public void changeQuestionKind() {
                QuizView.this.client.actionChangeQuestionKind();
            }

            // Counting runs before actionShowResultView, so the client's correct/incorrect
            // callbacks fire before its actionShowResultView callback.
            @Override
            public void actionFinishQuiz(boolean correct) {
                if (correct) QuizView.this.actionWhenCorrect();
                else QuizView.this.actionWhenIncorrect();
                actionShowResultView(correct, tag);
            }

            @Override
            public void actionWhenCorrect() {

            }

            @Override
            public void actionWhenInCorrect() {

            }

            // Replaces currentSentence with the sentence the helper settled on, so the result
            // view, bookmarks and audio use that sentence.
            @Override
            public void updateCorrectCurrentSentence(Sentence correctSentence) {
                currentSentence = correctSentence;
            }

            @Override
            public void showOtherQuizHelpOption() {
                actionShowOtherQuizOption2();
            }

            // Answers recorded by the select helper go through actionRecordAndAnswerModal, which
            // also adds them to the per-kind daily totals.
            @Override
            public void actionRecordAnAnswer(AnswerRecord record) {
                actionRecordAndAnswerModal(record);
            }

            @Override
            public void actionShowQuestion() {
                QuizView.this.client.actionShowQuestion();
            }

            // TTS requests from the select helper are passed straight to the client together with
            // the helper's finish listener.
            @Override
            public void actionPlayTTS(Sentence sentence, ActionCallback finishTTSEventListener) {
                QuizView.this.client.actionPlayTTS(sentence, finishTTSEventListener);
            }
        });

        // The drag helper gets the same finish routing, and its menu request opens the reduced
        // option menu of actionShowOtherQuizOption2.
        helperDragToAnswerQuiz = new DragToBuildQuiz(weakActivityReference, context, tag, layout.findViewById(R.id.layout_quiz_drag_to_build), false,10, false, ThemeHelper.getDragToBuildQuizDesignModal(context), new DragToBuildQuiz.QuizClient() {
            @Override
            public void actionFinishQuiz(boolean correct) {
                if (correct) actionWhenCorrect();
                else actionWhenIncorrect();
                actionShowResultView(correct, tag);
            }

            @Override
            public void showOtherQuizHelpOption() {
                actionShowOtherQuizOption2();
            }

            @Override
            public void actionRecordAnAnswer(AnswerRecord record) {

            }

            @Override
            public void actionSetting() {

            }

            @Override
            public void actionShowQuestion() {
                QuizView.this.client.actionShowQuestion();
            }

            @Override
            public void changeGroup() {
                QuizView.this.client.actionChangeQuestionKind();
            }

            @Override
            public void actionGoHome() {

            }
        });

        // The draw helper is wired like the other two: finish events are counted and shown here,
        // and group or kind changes go to the client.
        helperDrawHanziQuiz = new DrawQuizController(context, tag, layout.findViewById(R.id.layout_quiz_draw_hanzi), new DrawQuizController.DrawQuizListener() {
            @Override
            public void actionFinishQuiz(boolean correct) {
                if (correct) actionWhenCorrect();
                else actionWhenIncorrect();
                actionShowResultView(correct, tag);
            }

            @Override
            public void actionShowQuestion() {
                QuizView.this.client.actionShowQuestion();
            }

            @Override
            public void actionRecordAnError() {

            }

            @Override
            public void changeGroup() {
                QuizView.this.client.actionChangeQuestionKind();
            }

            @Override
            public void showOtherQuizHelpOption() {
                actionShowOtherQuizOption2();
            }
        });
    }

    /**
     * Plays the current sentence from the hint area, at "0.75" when slow is true and "1.0"
     * otherwise, and switches the hint between its idle state (play icon, "Tap to hear the
     * sentence") and its playing state (equalizer, "Let's listen").
     */
    private void actionClickHintToPlayAudio(boolean slow) {
        // The playing state is shown at once, before any audio callback arrives, so the tap gives
        // visible feedback even while audio is still loading.
        TextView tvListenAudio = layout.findViewById(R.id.tvHint1a_listenAudio);
        tvListenAudio.setText("Let's listen");
        layout.findViewById(R.id.view_hint1).findViewById(R.id.imvPlayWhite).setVisibility(View.INVISIBLE);
        layout.findViewById(R.id.view_hint1).findViewById(R.id.equalizer_view).setVisibility(View.VISIBLE);
        customEqualizerView.resume(true);
        // No start callback is passed; the next four arguments restore the idle state on
        // completion, follow the download progress, handle the reader's string callback and handle
        // the final finish event.
        actionReadSentence(context, currentSentence, slow ? "0.75" : "1.0", null, new ActionCallback() {
            @Override
            public void action(boolean finishTTSEventListener) {
                // Each callback returns when the Activity is gone and otherwise moves its view
                // changes onto the UI thread.
                if (weakActivityReference == null || weakActivityReference.get() == null) return;
                else weakActivityReference.get().runOnUiThread(() -> {
                    layout.findViewById(R.id.view_hint1).findViewById(R.id.imvPlayWhite).setVisibility(View.VISIBLE);
                    customEqualizerView.stop(true);
                    layout.findViewById(R.id.view_hint1).findViewById(R.id.equalizer_view).setVisibility(View.INVISIBLE);
                    TextView tvListenAudio1 = layout.findViewById(R.id.tvHint1a_listenAudio);
                    tvListenAudio1.setText("Tap to hear the sentence");
                });
            }
        }, new ProgressListener() {
            // Example: at 40 percent the spinner and equalizer show and the play icon hides; at
            // 100 the spinner is GONE and the other two keep their state until the finish callback
            // restores them.
            @Override
            public void updateProgress(final int percentComplete) {
                if (weakActivityReference == null || weakActivityReference.get() == null) return;
                else weakActivityReference.get().runOnUiThread(() -> {
                    layout.findViewById(R.id.view_hint1).findViewById(R.id.circularProgressBar).setVisibility(percentComplete < 100 ? View.VISIBLE : View.GONE);
                    if (percentComplete < 100) {
                        layout.findViewById(R.id.view_hint1).findViewById(R.id.equalizer_view).setVisibility(View.VISIBLE);
                        layout.findViewById(R.id.view_hint1).findViewById(R.id.imvPlayWhite).setVisibility(View.INVISIBLE);
                    }
                });
            }
        }, new ReturnStringListener() {
            @Override
            public void actionReturnInt(String text) {
                if (weakActivityReference == null || weakActivityReference.get() == null) return;
                else weakActivityReference.get().runOnUiThread(() -> {
                    // The null checks cover late callbacks that arrive after onDestroy has cleared
                    // the equalizer and the layout.
                    if (customEqualizerView != null) customEqualizerView.resume(true);
                    if (layout != null) {
                        layout.findViewById(R.id.view_hint1).findViewById(R.id.equalizer_view).setVisibility(View.VISIBLE);
                        layout.findViewById(R.id.view_hint1).findViewById(R.id.imvPlayWhite).setVisibility(View.GONE);
                    }
                });
            }
        }, new ActionCallback() {
            @Override
            public void action(boolean speaking) {
                if (weakActivityReference == null || weakActivityReference.get() == null) return;
                else weakActivityReference.get().runOnUiThread(() -> {
                    // Restores the idle state and also hides the spinner, which the earlier
                    // completion callback leaves unchanged.
                    if (customEqualizerView != null) customEqualizerView.stop(true);
                    if (layout != null) {
                        layout.findViewById(R.id.view_hint1).findViewById(R.id.imvPlayWhite).setVisibility(View.VISIBLE);
                        layout.findViewById(R.id.view_hint1).findViewById(R.id.equalizer_view).setVisibility(View.INVISIBLE);
                        layout.findViewById(R.id.view_hint1).findViewById(R.id.circularProgressBar).setVisibility(View.INVISIBLE);
                    }
                });
            }
        });
    }


    /**
     * Sends clicks from every control in the header, hint and result panels to onClick; the
     * divider stored in line must be set before any snippet row is built.
     */
    void iniListener() {
        line = layout.findViewById(R.id.v); // the divider line, used as the anchor of the first row of options
        layout.findViewById(R.id.btnMore).setOnClickListener(this);
        layout.findViewById(R.id.iconNewQuestion).setOnClickListener(this);
        layout.findViewById(R.id.iconHelpAnswer).setOnClickListener(this);
        layout.findViewById(R.id.iconHelpAnswer2).setOnClickListener(this);
        layout.findViewById(R.id.iconClear).setOnClickListener(this);
        layout.findViewById(R.id.view_result).findViewById(R.id.btnNext).setOnClickListener(this);
        layout.findViewById(R.id.view_result_mini).findViewById(R.id.viewResultMini_btnNext).setOnClickListener(this);
        layout.findViewById(R.id.btnPronunView).setVisibility(AppInfo.getButtonPlayVisibility());
        layout.findViewById(R.id.btnPronunView).setOnClickListener(this);
        layout.findViewById(R.id.btnTranslate).setOnClickListener(this);
        layout.findViewById(R.id.btnReplayView).setOnClickListener(this);
        layout.findViewById(R.id.btnBookmark).setOnClickListener(this);
        layout.findViewById(R.id.btnInfo).setOnClickListener(this);
        layout.findViewById(R.id.btnEA).setOnClickListener(this);
        layout.findViewById(R.id.tvSkip).setOnClickListener(this);
        layout.findViewById(R.id.iconDecreaseFont).setOnClickListener(this);
        layout.findViewById(R.id.iconIncreaseFont).setOnClickListener(this);

        // Series code 1 shows the tag button and 2 hides it; any other code leaves the visibility
        // set in the layout.
        int seriesCode = AppInfo.defineSeriesCode(context);
        switch (seriesCode) {
            case 1:
                layout.findViewById(R.id.btnTag).setVisibility(View.VISIBLE);
                break;
            case 2:
                layout.findViewById(R.id.btnTag).setVisibility(View.GONE);
                break;
        }
        layout.findViewById(R.id.btnTag).setOnClickListener(this);
        // The Chinese-text toggle's visibility comes from the layout mode, and its label reflects
        // the stored preference set in iniView.
        layout.findViewById(R.id.tvChinese).setVisibility(QuizUtils.getLayoutMode());
        layout.findViewById(R.id.tvChinese).setOnClickListener(this);
        layout.findViewById(R.id.tvQuestion).setOnClickListener(this);
        layout.findViewById(R.id.viewQuestionKind).setOnClickListener(this);
        layout.findViewById(R.id.tvQuestion2).setOnClickListener(this);
        layout.findViewById(R.id.viewHintSub_tapToPlaySentenceAudio).setOnClickListener(this);
        layout.findViewById(R.id.iconSpeaker).setOnClickListener(this);
        layout.findViewById(R.id.iconSpeakerSlow).setOnClickListener(this);
        layout.findViewById(R.id.tvGroup).setOnClickListener(this);
        layout.findViewById(R.id.iconMenu).setOnClickListener(this);
        layout.findViewById(R.id.iconMusic).setOnClickListener(this);
        layout.findViewById(R.id.iconMusic2).setOnClickListener(this);
        layout.findViewById(R.id.iconIncreaseFont3).setOnClickListener(this);
        layout.findViewById(R.id.iconDecreaseFont3).setOnClickListener(this);
    }
    private View line;

    /**
     * Prepares the first screen: both result panels hidden, the group label shown only for the
     * "practice" tag, series-1 extra buttons shown, and a loading spinner drawn until the first
     * question is built.
     */
    private void iniView(String currentGroup) {
        layout.findViewById(R.id.view_result).setVisibility(View.INVISIBLE);
        layout.findViewById(R.id.view_result_mini).setVisibility(View.INVISIBLE);
        // The same group text is written to this view's label and to the labels of all three
        // helpers so whichever container is visible shows it.
        layout.findViewById(R.id.tvGroup).setVisibility(tag.equals("practice") ? View.VISIBLE : View.INVISIBLE);
        ((TextView) layout.findViewById(R.id.tvGroup)).setText(SentenceGroups.getBriefGroupsToDisplayInController(currentGroup));

        helperSelectToAnswerQuiz.tvGroup.setVisibility(tag.equals("practice") ? View.VISIBLE : View.INVISIBLE);
        helperSelectToAnswerQuiz.tvGroup.setText(SentenceGroups.getBriefGroupsToDisplayInController(currentGroup));

        helperDragToAnswerQuiz.tvGroup.setText(SentenceGroups.getBriefGroupsToDisplayInController(currentGroup));
        helperDrawHanziQuiz.tvGroup.setText(SentenceGroups.getBriefGroupsToDisplayInController(currentGroup));

        // Caches both equalizers so the audio callbacks can start and stop them without further
        // lookups.
        VuMeterView vuMeterView = layout.findViewById(R.id.view_hint1).findViewById(R.id.equalizer_view);
        customEqualizerView = vuMeterView;
        VuMeterView vuMeterViewResult = layout.findViewById(R.id.view_result).findViewById(R.id.equalizer_view);
        customEqualizerView_result = vuMeterViewResult;
        ((TextView) layout.findViewById(R.id.tvChinese)).setText(QuizUtils.getGreeting(PrefsStore.getBoolean(context, "pref key chinese text", true)));
        // Bookmark, info, error-analytics and tag buttons exist only for series 1; other series
        // remove them from the layout with GONE.
        layout.findViewById(R.id.btnBookmarkView).setVisibility(AppInfo.quickCheckSeries(context, 1) ? View.VISIBLE : View.GONE);
        layout.findViewById(R.id.btnInfoView).setVisibility(AppInfo.quickCheckSeries(context, 1) ? View.VISIBLE : View.GONE);
        layout.findViewById(R.id.btnErrorAnalyticView).setVisibility(AppInfo.quickCheckSeries(context, 1) ? View.VISIBLE : View.GONE);
        layout.findViewById(R.id.btnTagView).setVisibility(AppInfo.quickCheckSeries(context, 1) ? View.VISIBLE : View.GONE);
        layout.findViewById(R.id.tvQuestion2).setVisibility(View.GONE);
        layout.findViewById(R.id.iconHelpAnswer2).setVisibility(View.VISIBLE);
        layout.findViewById(R.id.iconMusic2).setVisibility(View.GONE);
        layout.findViewById(R.id.view_bottom).setBackgroundColor(context.getResources().getColor(R.color.transparent));

        // The spinner drawn here is hidden by the build methods once the old snippets have been
        // removed.
        view.setPadding(0, 0, 0, 0);
        LoadingHelper.showProgressStyle3_rotatingCircle(context, view, ThemeHelper.getCurrentThemeColorModel(context).gradientOrWhite);
        view.findViewById(R.id.view_hint1).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.view_hint1).setBackgroundColor(context.getResources().getColor(R.color.transparent));
        ((ImageView)layout.findViewById(R.id.iconMusic_imv)).setImageResource(PrefsStore.getBoolean(context, "pref key music theme", false) ? R.drawable.ic_music : R.drawable.ic_no_music_50);
        ((ImageView)layout.findViewById(R.id.iconMusic_imv2)).setImageResource(PrefsStore.getBoolean(context, "pref key music theme", false) ? R.drawable.ic_music  : R.drawable.ic_no_music_50);

        // Applies the stored result font sizes before any result panel is shown.
        updateQuizResultTextSize();
    }


    /**
     * Recolours this view's fixed controls from ThemeHelper, then asks each helper to apply the
     * theme, and calls actionCallback with false once all of it has run; the callback may be null.
     */
    public void applyTheme(final ActionCallback actionCallback) {
        ((TextView)layout.findViewById(R.id.tvChinese)).setTextColor(ThemeHelper.getQuestionHintTextColor(context));
        ImageView iconIncreaseFont_Imv = layout.findViewById(R.id.iconIncreaseFont_imv);
        iconIncreaseFont_Imv.setColorFilter(ContextCompat.getColor(context, ThemeHelper.getColorTintSentenceList(context)), android.graphics.PorterDuff.Mode.MULTIPLY);
        ImageView iconDecreaseFont_Imv = layout.findViewById(R.id.iconDecreaseFont_imv);
        iconDecreaseFont_Imv.setColorFilter(ContextCompat.getColor(context, ThemeHelper.getColorTintSentenceList(context)), android.graphics.PorterDuff.Mode.MULTIPLY);
        ImageView ic_hint_pub= layout.findViewById(R.id.ic_hint_pub);
        ic_hint_pub.setColorFilter(ContextCompat.getColor(context, ThemeHelper.getColorTintSentenceList(context)), android.graphics.PorterDuff.Mode.MULTIPLY);
        // The background is a gradient when the theme model says gradientOrWhite, otherwise a
        // white drawable.
        view.setBackground(ThemeHelper.getCurrentThemeColorModel(context).gradientOrWhite ? ThemeHelper.getGradientDrawable(context) : context.getResources().getDrawable(R.drawable.rect_white_light_blue_for_white_theme_quiz_background));

        layout.findViewById(R.id.view_upper).setBackground(ThemeHelper.getUpperLowerDrawable(context));
        layout.findViewById(R.id.view_lower).setBackground(ThemeHelper.getUpperLowerDrawable(context));

        layout.findViewById(R.id.viewTopAtTheTop).setBackgroundColor(context.getResources().getColor(ThemeHelper.getSmallQuestionRequirementBackgroundInBuildWordView(context)));
        ((TextView) layout.findViewById(R.id.viewQuestionKind).findViewById(R.id.tvQuestion)).setTextColor(context.getResources().getColor(ThemeHelper.getSmallQuestionRequirementBackgroundInBuildWordView_TextColor(context)));

        ThemeHelper.setThemeStripBackground(context, layout);

        // One gradient drawable is shared by the pronunciation, replay, translate, bookmark, info
        // and error buttons, while both tag buttons get the stroke drawable.
        Drawable draw = ThemeHelper.getGradientButton(context);
        layout.findViewById(R.id.btnPronun).setBackground(draw);
        layout.findViewById(R.id.btnReplay).setBackground(draw);
        layout.findViewById(R.id.btnTranslate).setBackground(draw);
        layout.findViewById(R.id.btnBookmark).setBackground(draw);
        layout.findViewById(R.id.btnInfo).setBackground(draw);
        layout.findViewById(R.id.btnEA).setBackground(draw);
        layout.findViewById(R.id.btnTag).setBackground(ThemeHelper.getButtonPronunciationStroke(context));

        layout.findViewById(R.id.btnPronunView).setBackground(draw);
        layout.findViewById(R.id.btnReplayView).setBackground(draw);
        layout.findViewById(R.id.btnTranslateView).setBackground(draw);
        layout.findViewById(R.id.btnBookmarkView).setBackground(draw);
        layout.findViewById(R.id.btnInfoView).setBackground(draw);
        layout.findViewById(R.id.btnErrorAnalyticView).setBackground(draw);
        layout.findViewById(R.id.btnTagView).setBackground(ThemeHelper.getButtonPronunciationStroke(context));

        (((TextView) layout.findViewById(R.id.tvResult_a))).setTextColor(ThemeHelper.getTextResultColor(context));
        (((TextView) layout.findViewById(R.id.tvResult_b))).setTextColor(ThemeHelper.getTextResultColor(context));
        (((TextView) layout.findViewById(R.id.tvResult))).setTextColor(ThemeHelper.getTextResultColor(context));
        (((TextView) layout.findViewById(R.id.tvComment))).setTextColor(ThemeHelper.getTextResultColor(context));
        (((TextView) layout.findViewById(R.id.tvResultInfo3))).setTextColor(ThemeHelper.getTextResultColor(context));

        (((TextView) layout.findViewById(R.id.tvHint))).setTextColor(ThemeHelper.getQuestionHintTextColor(context));
        (((TextView) layout.findViewById(R.id.tvHint1a_listenAudio))).setTextColor(ThemeHelper.getQuestionHintTextColor(context));
        (((TextView) layout.findViewById(R.id.tvHint2a_translationOrNativeMeaning))).setTextColor(ThemeHelper.getQuestionHintTextColor(context));

        ((StepProgressView) layout.findViewById(R.id.stepProgressView)).setProgressColor(context.getResources().getColor(ThemeHelper.getColorForChart(context)));
        layout.findViewById(R.id.view_hint1).findViewById(R.id.iconSpeaker).setBackground(ThemeHelper.getButtonPronunciation(context));

        // Helpers theme their own containers, so a theme change reaches whichever quiz kind is
        // visible.
        helperSelectToAnswerQuiz.applyTheme();
        helperDragToAnswerQuiz.applyTheme();
        helperDrawHanziQuiz.applyTheme();

        // Runs synchronously after all views are recoloured, so the caller can rely on the new
        // theme being in place.
        if (actionCallback != null) actionCallback.action(false);
    }

    /**
     * FreeTimeChecker reports whether free learning time is left and calls the first callback when
     * that time ends or the second when it resets; the boolean result chooses between refreshing
     * the free-use countdown and showing the lock time.
     */
    public void updateTimeClock() {
        if (FreeTimeChecker.checkFreeLearningTimeAvailable(context, new ActionCallback() {
            @Override
            public void action(boolean allow) {
                client.actionFreeLearningTimeIsEnd();
            }
        }, new ActionCallback() {
            @Override
            public void action(boolean allow) {
                client.actionFreeLearningTimeIsReset();
            }
        }))
        {
            client.actionUpdateFreeUsingCountDownTimer();
        } else client.actionUpdateLockTime();
    }

    /**
     * Handles every control registered in iniListener; the btnMore id has no case in the switch,
     * so it is handled by the if before it.
     */
    @Override
    public void onClick(View v) {
        // Shows the full result text in a plain dialog, useful when the text in the panel is cut
        // off.
        if (v.getId() == R.id.btnMore){
             String text = ((TextView)layout.findViewById(R.id.tvResult)).getText().toString();
            DialogHelper.showMessageDialog(weakActivityReference.get(), "", text, (dialogInterface, i) -> dialogInterface.cancel());
        }
        switch (v.getId()) {
            // Tapping the hint area plays the sentence at normal speed, same as the speaker icon.
            case R.id.viewHintSub_tapToPlaySentenceAudio: {
                actionClickHintToPlayAudio(false);
            }
            break;
            // After a tag is chosen, the tag icon is redrawn in that tag's colour for
            // currentSentence.
            case R.id.btnTag:
                SentenceTagManager.showSelectTagDialog(context, weakActivityReference != null ? weakActivityReference.get() : null, currentSentence, new ActionCallback() {
                    @Override
                    public void action(boolean select) {
                        layout.findViewById(R.id.imvTag).setBackground(SentenceTagManager.getTagColorDrawableIcon(context, currentSentence));
                    }
                });
                break;
            // Both help icons, the one in the header and the second one, run the same hint logic.
            case R.id.iconHelpAnswer:
            case R.id.iconHelpAnswer2:
                actionHelp();
                break;
            // Changes only the result-panel font and applies it at once through
            // updateQuizResultTextSize.
            case R.id.iconIncreaseFont3: {
                FontSizeUtil.switchFontSizeQuizResultMain(context, true);
                updateQuizResultTextSize();
            }
            break;
            case R.id.iconDecreaseFont3: {
                FontSizeUtil.switchFontSizeQuizResultMain(context, false);
                updateQuizResultTextSize();
            }
            break;
            // The theme player is used directly here because, after the preference flips to off,
            // soundTheme(1) would return an empty player and the real one would never be paused.
            case R.id.iconMusic:
            case R.id.iconMusic2:

                // music switch
                PrefsStore.setBoolean(context, "pref key music theme", !PrefsStore.getBoolean(context, "pref key music theme", false));
                ((ImageView)layout.findViewById(R.id.iconMusic_imv)).setImageResource(PrefsStore.getBoolean(context, "pref key music theme", false) ? R.drawable.ic_music : R.drawable.ic_no_music_50);
                ((ImageView)layout.findViewById(R.id.iconMusic_imv2)).setImageResource(PrefsStore.getBoolean(context, "pref key music theme", false) ? R.drawable.ic_music  : R.drawable.ic_no_music_50);

                // play sound
                if (PrefsStore.getBoolean(context, "pref key music theme", false)) soundTheme.play(context);
                else soundTheme.pause();

                break;
            // The menu icon opens the full option menu, which includes Help and Font size.
            case R.id.iconMenu:
                actionShowOtherQuizOption();
                break;
            // Taps on the group label or on the question-kind labels all ask the client to switch
            // the question kind.
            case R.id.tvGroup:
            case R.id.tvQuestion:
            case R.id.tvQuestion2:
            case R.id.viewQuestionKind:
                client.actionChangeQuestionKind();
                break;
            case R.id.iconSpeaker:
            {
                actionClickHintToPlayAudio(false);
                break;
            }
            case R.id.iconSpeakerSlow:
                actionClickHintToPlayAudio(true);
                break;
            // Steps the snippet font by +1 or -1 and then rebuilds the question so all snippets
            // pick up the new size from setTextView1 and setTextView2.
            case R.id.iconIncreaseFont:
                FontSizeUtil.actionChangeTextSize(context, weakActivityReference != null ? weakActivityReference.get() : null, 1, new ActionCallback() {
                    @Override
                    public void action(boolean allowSound) {
                        actionReShowQuestion();
                    }
                });
                break;
            case R.id.iconDecreaseFont:
                FontSizeUtil.actionChangeTextSize(context, weakActivityReference != null ? weakActivityReference.get() : null, -1, new ActionCallback() {
                    @Override
                    public void action(boolean allowSound) {
                        actionReShowQuestion();
                    }
                });
                break;
            // Flips the Chinese-text preference, relabels the toggle and lets the client rebuild
            // the question for currentSentence, since the client decides the question text.
            case R.id.tvChinese:
                PrefsStore.setBoolean(context, "pref key chinese text", !PrefsStore.getBoolean(context, "pref key chinese text", true));
                ((TextView) layout.findViewById(R.id.tvChinese)).setText(QuizUtils.getGreeting(PrefsStore.getBoolean(context, "pref key chinese text", true)));
                client.actionReShowQuestion(currentSentence);
                break;
            // Discards the current answer by rebuilding the question, then shakes the icon as
            // feedback.
            case R.id.iconClear:
                actionReShowQuestion();
                ViewAnimator viewAnimatorUtils = new ViewAnimator(context);
                viewAnimatorUtils.animateView_vibrate4(layout.findViewById(R.id.iconClear));
                break;
            // No break here: the new-question icon shakes and then falls through to the skip case,
            // which asks the client for the next question.
            case R.id.iconNewQuestion:
                new ViewAnimator(context).animateView_vibrate4(layout.findViewById(R.id.iconNewQuestion));
            case R.id.tvSkip:
                client.actionShowQuestion();
                break;
            // Opens the instant-practice screen for the current sentence; currentSentence must be
            // set, as its fields are read for the extras.
            case R.id.btnInfo:
                Sentence sentence = currentSentence;
                Intent intent = new Intent(context, ActivityInstantPractice.class);
                intent.putExtra("intent extra instant case", 1);
                intent.putExtra("intent extra open from app", true);
                intent.putExtra("content type, kind, code to differentiate sentece, idiom, pv or irregular", sentence.extraSentenceCollectionCode);
                intent.putExtra("intent extra specific sentence", sentence);
                intent.putExtra("extra list view item", sentence.tempSentenceIDForUse);
                // The Activity is started only if it is still alive.
                if (weakActivityReference.get() != null) weakActivityReference.get().startActivity(intent);
                break;
            // Opens the error report screen filtered to the current quiz style, with 3 as its
            // default content code.
            case R.id.btnEA:
                Intent intent1 = new Intent(context, ActivityFragmentContainer.class);
                intent1.putExtra("intent extra fragment name", "FragmentErrorReport");
                intent1.putExtra("argument extra quiz kind", style);
                intent1.putExtra("argument extra default content ", 3);
                if (weakActivityReference.get() != null) weakActivityReference.get().startActivity(intent1);
                break;
            // Toggles the bookmark and paints the icon red when the returned value says the
            // sentence is now saved, gray otherwise.
            case R.id.btnBookmark: {

                int seriesCode = AppInfo.defineSeriesCode(context);
                switch (seriesCode) {
                    // Series 1 and 4 store the sentence under its collection code; series 2 uses
                    // the words-series key with the sentence id as text; other series do nothing.
                    case 1:
                    case 4:
                    {
                        boolean saved = BookmarkLoader.switchBookmarkASentence(context, currentSentence.sentenceContent(context),
                                currentSentence, currentSentence.extraSentenceCollectionCode);
                        layout.findViewById(R.id.imvBookmark).setBackgroundResource(saved ? R.drawable.ic_bookmark_filled_50_red_2 : R.drawable.ic_bookmark_filled_50_gray);
                    }
                    break;
                    case 2: {
                        boolean saved;
                        saved = BookmarkLoader.switchBookmarkASentence(BookmarkLoader.getBookmarkKeyForWordsSeries(),
                                context, currentSentence.sentenceContent(context), "" + currentSentence.tempSentenceIDForUse);
                        layout.findViewById(R.id.imvBookmark).setBackgroundResource(saved ? R.drawable.ic_bookmark_filled_50_red_2 : R.drawable.ic_bookmark_filled_50_gray);
                        }
                        break;

                }

            }
            break;
            // Sends the sentence's translate text to the share helper.
            case R.id.btnTranslate: {
                ShareUtils.actionSendLessonText(context, weakActivityReference.get(), currentSentence.getSentenceForTranslate());
                break;
            }
            // Slides the result panel out and, once it is gone, rebuilds the same question for
            // another try.
            case R.id.btnReplayView: {
                actionHideResultView(tag, true, new ActionCallback() {
                    @Override
                    public void action(boolean allowSound) {
                        actionReShowQuestion();
                    }
                });
            }
            break;
            // Both Next buttons share this case; errors is reset first so the next question starts
            // from zero.
            case R.id.btnNext:
            case R.id.viewResultMini_btnNext: {
                errors = 0;
                switch (tag) {
                    // In a test, Next either finishes the test, clearing finishTest so it fires
                    // only once, or requests the next question, in both cases after the panel has
                    // left.
                    case "test style 2": {
                        if (ButtonSoundSetting.allowButtonSound(context)){
                            sound.play(context, 2, false);
                        }
                        actionHideResultView(tag, true, new ActionCallback() {
                            @Override
                            public void action(boolean allowSound) {
                                if (finishTest) { finishTest = false; client.actionFinishTest();} else client.actionShowQuestion();
                            }
                        });
                    }
                    break;
                    // In practice the client decides whether an ad is shown inside
                    // viewWaitInResult before continuing; the callback hides the panel and then
                    // requests the next question.
                    case "practice":
                        if (ButtonSoundSetting.allowButtonSound(context)){
                            sound.play(context, 2, false);
                        }

                        ActionCallback actionCallback = new ActionCallback() {
                            @Override
                            public void action(boolean allowSound) {
                                actionHideResultView(tag, true, new ActionCallback() {
                                    @Override
                                    public void action(boolean allowSound) {
                                        client.actionShowQuestion();
                                    }
                                });
                            }
                        };

                        // Tags other than "test style 2" and "practice" have no case, so Next does
                        // nothing for them.
                        client.showAdsOrContinue(QuizView.this.layout.findViewById(R.id.viewWaitInResult), actionCallback);

                        break;
                      }
            }
            break;
            // Each tap cycles the speed: speedIndex 0 plays "1.0", 1 plays "0.75", 2 plays "0.5"
            // and wraps back to 0, so taps go normal, slower, slowest, normal.
            case R.id.btnPronunView:
                animationUtils.animationZoomInOut(context, layout.findViewById(R.id.tvResult_a), 0);
                String speed = "";
                if (speedIndex == 0) {
                    speedIndex++;
                    speed = "1.0";
                } else if (speedIndex == 1) {
                    speedIndex++;
                    speed = "0.75";

                } else {
                    speedIndex = 0;
                    speed = "0.5";
                }

                // Captured once so the lambdas below update the full result panel even if later
                // code changes other fields.
                View view_result = layout.findViewById(R.id.view_result);
                // Unlike the hint audio, a start callback is passed here, so the equalizer appears
                // as soon as reading starts.
                actionReadSentence(context, currentSentence, speed, new ActionCallback() {
                    @Override
                    public void action(boolean allowSound) {
                        if (weakActivityReference == null || weakActivityReference.get() == null) return;
                        else weakActivityReference.get().runOnUiThread(() -> {
                            customEqualizerView_result.resume(true);
                            view_result.findViewById(R.id.equalizer_view).setVisibility(View.VISIBLE);
                            view_result.findViewById(R.id.viewResult_icPlayImv).setVisibility(View.INVISIBLE);
                        });
                    }
                }, new ActionCallback() {
                    @Override
                    public void action(boolean allowSound) {
                        if (weakActivityReference == null || weakActivityReference.get() == null) return;
                        else weakActivityReference.get().runOnUiThread(() -> {
                            customEqualizerView_result.stop(true);
                            view_result.findViewById(R.id.equalizer_view).setVisibility(View.INVISIBLE);
                            view_result.findViewById(R.id.viewResult_icPlayImv).setVisibility(View.VISIBLE);
                        });
                    }
                }, new ProgressListener() {
                    // The spinner shows while the audio downloads; at 100 percent it is GONE and
                    // the finish callbacks restore the play icon.
                    @Override
                    public void updateProgress(int percentComplete) {
                        if (weakActivityReference == null || weakActivityReference.get() == null) return;
                        else weakActivityReference.get().runOnUiThread(() -> {
                            view_result.findViewById(R.id.circularProgressBar).setVisibility(percentComplete < 100 ? View.VISIBLE : View.GONE);
                            if (percentComplete < 100) {
                                view_result.findViewById(R.id.equalizer_view).setVisibility(View.VISIBLE);
                                view_result.findViewById(R.id.viewResult_icPlayImv).setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                }, new ReturnStringListener() {
                    @Override
                    public void actionReturnInt(String text) {
                        if (weakActivityReference == null || weakActivityReference.get() == null) return;
                        else weakActivityReference.get().runOnUiThread(() -> {
                            if (customEqualizerView_result != null) customEqualizerView_result.resume(true);
                            if (view_result != null) {
                                view_result.findViewById(R.id.equalizer_view).setVisibility(View.VISIBLE);
                                view_result.findViewById(R.id.viewResult_icPlayImv).setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                }, new ActionCallback() {
                    // Final finish event: stops the result equalizer and brings back the play
                    // icon, with null checks for callbacks arriving after onDestroy.
                    @Override
                    public void action(boolean allowSound) {
                        if (weakActivityReference == null || weakActivityReference.get() == null) return;
                        else weakActivityReference.get().runOnUiThread(() -> {
                            if (customEqualizerView_result != null) customEqualizerView_result.stop(true);
                            if (view_result != null) {
                                view_result.findViewById(R.id.circularProgressBar).setVisibility(View.GONE);
                                view_result.findViewById(R.id.equalizer_view).setVisibility(View.INVISIBLE);
                                view_result.findViewById(R.id.viewResult_icPlayImv).setVisibility(View.VISIBLE);
                            }
                        });
                    }
                });
                break;

        }
    }

    /**
     * Long presses are not handled, so returning false lets the system treat them as normal
     * presses.
     */
    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    /**
     * Full option menu with Refresh, Help, Font size and the practice settings; Font size passes a
     * step of 0 to the font helper and then rebuilds the question.
     */
    private void actionShowOtherQuizOption() {
        DialogHelper.showCustomContextMenu(weakActivityReference.get(), true, ResourceTranslator.createTranslate(context, "Refresh"), ResourceTranslator.createTranslate(context, "Help me to answer"),
                ResourceTranslator.createTranslate(context, "Font size"), ResourceTranslator.createTranslateByID(context, R.string.practiseSetting), null, -1, -1, -1, -1, -1,
                new ClickCallback() {

                    @Override
                    public void onClick() {
                        actionReShowQuestion();
                    }
                }, new ClickCallback() {

                    @Override
                    public void onClick() {
                        actionHelp();
                    }
                }, new ClickCallback() {
                    @Override
                    public void onClick() {
                        FontSizeUtil.actionChangeTextSize(context,weakActivityReference != null ? weakActivityReference.get() : null, 0, new ActionCallback() {
                            @Override
                            public void action(boolean allowSound) {
                                actionReShowQuestion();
                            }
                        });
                    }
                }, new ClickCallback() {

                    @Override
                    public void onClick() {
                        client.actionOpenPracticeSetting();
                    }
                }, new ClickCallback() {

                    // The last handler only records, through DebugLogger, that a removed feature
                    // was requested.
                    @Override
                    public void onClick() {
                        DebugLogger.obsoletedFeature("Eliminate hidden feature - to reduce the static data ");
                    }
                });
    }

    /**
     * The main result line uses the main quiz-result size, and the secondary line and details use
     * the sub size, both in sp.
     */
    private void updateQuizResultTextSize() {
        ((TextView)layout.findViewById(R.id.view_result).findViewById(R.id.tvResult_a)).setTextSize(TypedValue.COMPLEX_UNIT_SP, FontSizeUtil.getFontSizeQuizResultMain(context));
        ((TextView)layout.findViewById(R.id.view_result).findViewById(R.id.tvResult_b)).setTextSize(TypedValue.COMPLEX_UNIT_SP, FontSizeUtil.getFontSizeQuizResultSub(context));
        ((TextView)layout.findViewById(R.id.view_result).findViewById(R.id.tvResult)).setTextSize(TypedValue.COMPLEX_UNIT_SP, FontSizeUtil.getFontSizeQuizResultSub(context));
    }

    /**
     * Reduced menu opened from the helper quizzes: the second slot is null, so there is no Help
     * entry, and "Change question" asks the client for a new question.
     */
    private void actionShowOtherQuizOption2() {
        DialogHelper.showCustomContextMenu(weakActivityReference.get(), true, ResourceTranslator.createTranslate(context, "Refresh"), null,
                ResourceTranslator.createTranslate(context, "Change question"), ResourceTranslator.createTranslateByID(context, R.string.practiseSetting), null, -1, -1, -1, -1, -1,
                new ClickCallback() {

                    @Override
                    public void onClick() {
                        actionReShowQuestion();
                    }
                }, null, new ClickCallback() {

                    @Override
                    public void onClick() {
                        client.actionShowQuestion();
                    }
                }, new ClickCallback() {

                    @Override
                    public void onClick() {
                        client.actionOpenPracticeSetting();
                    }
        }, new ClickCallback() {

                    @Override
                    public void onClick() {
                        DebugLogger.obsoletedFeature("Eliminate hidden feature - to reduce the static data ");
                    }
                });
    }

    /**
     * Rebuilds the current question from the cached current* fields by choosing the show method
     * that matches style; a style not listed here leaves the screen as it is.
     */
    private void actionReShowQuestion() {
        switch (style) {
            case "Rearrange words to make a correct sentence/phrase":
            case "Hear and rearrange words to make a correct sentence/phrase":
                showQuestionBuildSentenceNewSolution(context, weakActivityReference, style, currentStringArray, currentCorrectSentence, currentSentence, currentLessonID, currentSentenceID, currentQuestionHint, currentAutoPlaySentenceAudio);
                break;
            case "Fill in words hidden randomly":
                showQuestionFillInRandomWord(context, style, currentStringArray, currentCorrectSentence, currentSentence, currentLessonID, currentSentenceID, currentQuestionHint, currentShowIconReadSentence);
                break;
            case "Select the correct preposition":
            case "Select the proper adjective":
            case "Select the proper verb":
            case "Select the proper adverb":
            case "Select the proper noun":
            case "Select the correct article":
            case "Select the correct modal verb":
            case "Select the correct 'be' verb":
                showQuestionFillInPrepArticleBlahBlahNew(context, style, currentStringArray1, currentBlankArray, currentStringArray2, currentCorrectSentence, currentSentence, currentLessonID, currentSentenceID, currentQuestionHint);
                break;
            case "Select the correct word":
                showQuestionSelectLearningWordQuiz(context, style, currentStringArray1, currentBlankArray, currentStringArray2, currentCorrectSentence, currentSentence, currentLessonID, currentSentenceID, currentQuestionHint);
                break;
            // Both two-option styles call the same method; the "(2)" variants also pass the cached
            // wrong Sentence object, the others pass null.
            case "Select the correct sentence":
            case "Select the correct sentence's translation":
            case "Select the correct word/phrase":
                // currentQuestionHint is converted with toString, so the two-option show method
                // must have stored it, which it does from nativeMeaning.
                showQuestionSelectCorrectOptionInTwoOptions(style, currentSentence, currentQuestion, null, currentCorrectSentence, currentWrongSentence, null, currentQuestionHint.toString(), currentAutoPlaySentenceAudio);
                break;
            case "Select the correct sentence (2)":
            case "Select the correct sentence's translation (2)":
                showQuestionSelectCorrectOptionInTwoOptions(style, currentSentence, currentQuestion, null, currentCorrectSentence, currentWrongSentence, currentWrongSentenceObj, currentQuestionHint.toString(), currentAutoPlaySentenceAudio);

                break;
            case "Drag the characters to build correct word/phrase":

                showQuestionDragCharToBuildWordOrPhrase(context, style, correctString, questionToShowNoNeedToEdit, currentQuestionHint.toString(), currentSentence);

                break;
            case "Grammar Quiz: Random topic":

                showQuestionSpecificGrammarInUse(currentSentence);

                break;

            case "Select the characters to build correct word/phrase":
                // The answer and remaining-character arguments are not cached, so a rebuilt
                // character quiz gets null for both.
                showQuestionSelectCharToBuildWordOrPhrase(context, style, correctString, questionToShowNoNeedToEdit, questionToShowNoNeedToEdit2, currentQuestionHint.toString(), currentSentence, currentTranslation, null, null, splitChar);
                break;
            case "Draw the Hanzi":
                showQuestionDrawHanzi(context, style, correctString, questionToShowNoNeedToEdit, currentQuestionHint.toString(), currentSentence);
                break;
        }
    }

    /**
     * Stores the question, then decides between the click-to-build layout and a select-to-fill
     * quiz. Example: with a fixed limit of 8, a 5-word sentence is built by tapping, while a
     * 1-word or 9-word sentence becomes a fill-in-the-blank selection.
     */
    public void showQuestionBuildSentenceNewSolution(final Context context, WeakReference<Activity> weakActivityReference, String style, String[] stringArrayForTvs2, String correctSentence, Sentence sentence, int lessonID, int sentenceID, SpannableStringBuilder currentQuestionHint, boolean autoPlaySentenceAudioInShowingQuiz) {
        this.style = style;
        currentStringArray = stringArrayForTvs2;
        currentCorrectSentence = correctSentence;
        this.currentQuestionHint = currentQuestionHint;
        currentLessonID = lessonID;
        currentSentenceID = sentenceID;
        currentSentence = sentence;
        currentAutoPlaySentenceAudio = autoPlaySentenceAudioInShowingQuiz;
        // Stays false outside the two British English apps; inside them it becomes true when the
        // sentence text contains "B:", which forces the selection quiz.
        boolean japaneseVN = false;

        if (AppInfo.getLanguage().equals("British English Phrases, Sentences & Grammar") || AppInfo.getLanguage().equals("British English Phrases, Sentences & Grammar 2")) {
            japaneseVN = sentence.sentenceContent(context).contains("B:");
        }
        // The tap-to-build layout is used only for more than one word, fewer words than QuizUtils'
        // fixed limit, and no "B:" marker.
        if (stringArrayForTvs2.length < QuizUtils.getFixedLimit(context)
                && stringArrayForTvs2.length != 1
        && !japaneseVN
        ) {
            showQuestionBuildSentence(context, weakActivityReference, style, stringArrayForTvs2, correctSentence, sentence, lessonID, sentenceID, currentQuestionHint, autoPlaySentenceAudioInShowingQuiz);

        } else {

            // The fallback passes two words picked by RandomUtil as blanks and a translated
            // instruction as the hint.
            showQuestionSelectToAnswerQuiz(this.style, stringArrayForTvs2, RandomUtil.getARandomStringInAStringArrayToUseInBlankQuiz(stringArrayForTvs2, 2), null, correctSentence, sentence, lessonID, sentenceID, autoPlaySentenceAudioInShowingQuiz, new SpannableStringBuilder(ResourceTranslator.createTranslate(context, "Select the correct word to fill in the blank")));

        }
    }

    /**
     * Shows the click-to-build container, removes the previous snippets with their animations, and
     * only then builds new option snippets, so old and new views never share the container.
     */
    private void showQuestionBuildSentence(final Context context, final WeakReference<Activity> weakActivityReference, final String style, final String[] stringArrayForTvs2, String correctSentence, final Sentence sentence, int lessonID, int sentenceID, final SpannableStringBuilder questionHint, final boolean autoPlaySentenceAudioInShowingQuiz) {
        // Exactly one quiz container is visible at a time; the other three are set to GONE.
        layout.findViewById(R.id.layout_snippet_click_to_build_container).setVisibility(View.VISIBLE);
        layout.findViewById(R.id.layout_select_to_answer_quiz).setVisibility(View.GONE);
        layout.findViewById(R.id.layout_quiz_drag_to_build).setVisibility(View.GONE);
        layout.findViewById(R.id.layout_quiz_draw_hanzi).setVisibility(View.GONE);
        ((TextView) layout.findViewById(R.id.tvCount)).setText("00:00");

        // All rebuilding runs in the removal callback, which fires after the answer and option
        // lists have been emptied; the row layout below relies on optionTextViews starting empty.
        removeViews(new AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                // The answer area starts a new first row, so its first answer gets the first-row
                // top margin.
                firstRowOfTv1 = true;
                // Stops and drops the previous question's option sounds before new ones are
                // created below.
                clearSoundButtons();
                // Plays the theme only while the music preference is on; otherwise soundTheme
                // returns an empty player.
                soundTheme(1).play(context);
                // The spinner from iniView or a previous load is hidden once the old snippets are
                // gone.
                LoadingHelper.hideProgressStyle3_rotatingCircle(context, view, ThemeHelper.getCurrentThemeColorModel(context).gradientOrWhite);

                // Fades the hint area out and in again, updating its text and translation
                // visibility in the middle so the change is not seen abruptly.
                new ViewAnimator(context).toggleAnimationOrAppear(layout.findViewById(R.id.view_hint1), new ActionCallback() {
                    @Override
                    public void action(boolean done) {
                        ((TextView) view.findViewById(R.id.tvHint)).setText(questionHint);
                        // only the plain rearrange quiz shows the translation as a hint
                        if (style.equals("Rearrange words to make a correct sentence/phrase")) {
                            view.findViewById(R.id.tvHint2a_translationOrNativeMeaning).setVisibility(QuizUtils.showTranslationHint() ? View.VISIBLE : View.GONE);
                            view.findViewById(R.id.tvHint2a_translationOrNativeMeaning).setVisibility(View.VISIBLE);
                            ((TextView) view.findViewById(R.id.tvHint2a_translationOrNativeMeaning)).setText(sentence.getSentenceWhichIsAsATranslationRoleToShow(context));
                        } else {
                            view.findViewById(R.id.tvHint2a_translationOrNativeMeaning).setVisibility(View.GONE);
                        }
                    }
                }, R.anim.fade_out_normal, R.anim.fade_in_normal, 0, 0, 500, 500, null);

                // Auto-plays the sentence when the play setting says so for this style and flag.
                if (PlaySentenceSetting.checkIfPlaySentenceAfterQuizIsShowed(context, style, autoPlaySentenceAudioInShowingQuiz)) {
                    actionClickHintToPlayAudio(false);
                }

                // Shuffles a copy of the words so the cached currentStringArray keeps the correct
                // order for help and reshow.
                ArrayList<String> shuffledWords = new ArrayList<>();
                Collections.addAll(shuffledWords, stringArrayForTvs2);
                Collections.shuffle(shuffledWords);
                String shuffledSentence = "";
                for (String word : shuffledWords) {
                    if (shuffledSentence.isEmpty()) {
                        shuffledSentence = word;
                        continue;
                    }
                    shuffledSentence = shuffledSentence + " " + word;
                }
                client.actionUpdate1(shuffledSentence);

                // Every snippet is placed BELOW the last entry of this list: the divider for the
                // first row, then the word that ended the previous row.
                ArrayList<View> rowAnchors = new ArrayList<>();
                rowAnchors.add(line);
                ArrayList<View> tvInRow = new ArrayList<>();
                DebugLog.d("newLine", "--------------");

                // startNewRow makes the snippet after a row end align to the left; firstRow
                // selects the larger top margin until the first row ends.
                boolean startNewRow = false;
                boolean firstRow = true;

                // Example with 3 words per row and 7 words: words 1 to 3 sit below the divider,
                // word 3 becomes the anchor of words 4 to 6, word 6 anchors word 7, and words 1, 4
                // and 7 start at the left edge.
                for (int i = 0; i < shuffledWords.size(); i++) {
                    TextView tv = new TextView(context);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                    setTextView2(tv);
                    tv.setText(shuffledWords.get(i));

                    // k is the 1-based position of the word; a row ends on each multiple of the
                    // words-per-row count.
                    int k = i + 1;
                    // With 1 word per row every word ends a row; the count must be positive,
                    // because k % 0 would throw an ArithmeticException.
                    boolean addNewLine = k >= getNumberOfWordsEachRow() && k % getNumberOfWordsEachRow() == 0;

                    DebugLog.d("newLine", "checkIfShouldAddNewLine2: " + checkIfWeShouldAddNewLine(weakActivityReference, addNewLine, tvInRow, k) + "\n\n");
                    if (addNewLine) DebugLog.d("newLine", "addNewLine!");

                    // A row-ending word still goes below the current anchor, which places it in
                    // its own row, and only then becomes the anchor for the next row.
                    if (addNewLine) {
                        layoutParams.addRule(RelativeLayout.BELOW, rowAnchors.get(rowAnchors.size() - 1).getId());
                        rowAnchors.add(tv);
                        tvInRow.clear();
                    } else {
                        layoutParams.addRule(RelativeLayout.BELOW, rowAnchors.get(rowAnchors.size() - 1).getId());
                    }

                    // The first word and the word after a row end are aligned to the parent's left
                    // edge with the first-snippet margin.
                    if (i == 0 || startNewRow) {
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START, -1);
                        layoutParams.leftMargin = Dimens.getMarginLeftOfWordSnippet1InPX(context);
                        startNewRow = false;
                    } else {
                        // RIGHT_OF uses optionTextViews.get(i - 1), which is the previous word
                        // only because the list was emptied before this loop.
                        layoutParams.addRule(RelativeLayout.RIGHT_OF, optionTextViews.get(i - 1).getId());
                        layoutParams.leftMargin = Dimens.getMarginLeftOfWordSnippet2InPX(context);
                    }

                    // Set after the alignment choice so it affects the following word, not the
                    // row-ending one.
                    if (addNewLine) startNewRow = true;

                    // A wider or narrower right margin is chosen by whether rows hold more than
                    // one word.
                    layoutParams.rightMargin = getNumberOfWordsEachRow() > 1 ? Dimens.getMarginRightOfWordSnippet1InPX(context) : Dimens.getMarginRightOfWordSnippet2InPX(context);
                    // Words of the first row, including its last word, get the first-row top
                    // margin because firstRow is cleared only afterwards.
                    layoutParams.topMargin = firstRow ? Dimens.getMarginTopOfWordSnippet1InPX(context) : Dimens.getMarginTopOfWordSnippet2InPX(context);
                    layoutParams.bottomMargin = Dimens.getMarginBottomOfWordSnippetInPX(context);

                    if (addNewLine) firstRow = false;

                    tv.setLayoutParams(layoutParams);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        tv.setElevation(Dimens.getElevationOfWordSnippet(context));
                    }

                    // The id is set after addView but before the next iteration reads it for
                    // RIGHT_OF or BELOW; RelativeLayout resolves these rules at layout time. Old
                    // API levels get i + 1 instead of a generated id.
                    view.addView(tv);
                    optionTextViews.add(tv);
                    tvInRow.add(tv);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        tv.setId(View.generateViewId());
                    } else tv.setId(i + 1);

                    // Each snippet stays hidden until its appear animation runs, so the row fills
                    // in with a staggered effect.
                    tv.setVisibility(View.INVISIBLE);
                }

                // Called again so soundButtons starts empty and its indices match optionTextViews
                // exactly.
                clearSoundButtons();

                int duration = 0;
                for (int i = 0; i < optionTextViews.size(); i++) {
                    final TextView tvTv2 = optionTextViews.get(i);
                    // Adds one sound per option in the same order as the options, keeping
                    // soundButtons.get(pos) paired with the option at pos.
                    soundButtons.add(new ScorePlayer(context, 3));
                    final int finalI = i;
                    tvTv2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            actionClickTextView2(false, tvTv2, finalI);
                        }
                    });
                    // Each option starts 30 ms after the previous one: 30, 60, 90 ms and so on.
                    duration += 30;
                    // Only the last option's animation has an end listener, so
                    // actionAfterQuestionIsShowed (client notice and countdown) runs once, after
                    // all options have appeared.
                    animationUtils.animation(true, tvTv2, R.anim.appear_expand, duration, 0, i == optionTextViews.size() - 1 ? new AnimationEndListener() {
                        @Override
                        public void onAnimationEnd() {
                            actionAfterQuestionIsShowed();
                        }
                    } : null);
                }
            }
        });
    }

    /**
     * Switches to the drag container, caches the arguments for reshow, and lets the drag helper
     * build the quiz from the string split by QuizUtils.
     */
    public void showQuestionDragCharToBuildWordOrPhrase(final Context context, String quizKind, String sentenceString, String[] info1, String info2, Sentence sentence) {
        style = quizKind;
        layout.findViewById(R.id.layout_snippet_click_to_build_container).setVisibility(View.GONE);
        layout.findViewById(R.id.layout_select_to_answer_quiz).setVisibility(View.GONE);
        layout.findViewById(R.id.layout_quiz_drag_to_build).setVisibility(View.VISIBLE);
        layout.findViewById(R.id.layout_quiz_draw_hanzi).setVisibility(View.GONE);

        // The drag question info and hint are cached so actionReShowQuestion can call this method
        // again.
        questionToShowNoNeedToEdit = info1;
        correctString = sentenceString;
        currentQuestionHint = new SpannableStringBuilder(info2);
        currentSentence = sentence;
        helperDragToAnswerQuiz.showQuizDragChar(sentenceString, QuizUtils.splitSentence(context, sentenceString), info1, info2, sentence);
    }

    /**
     * Same flow as the drag quiz, using the draw container and the draw helper.
     */
    public void showQuestionDrawHanzi(final Context context, String quizKind, String sentenceString, String[] info1, String info2, Sentence sentence) {
        style = quizKind;
        layout.findViewById(R.id.layout_snippet_click_to_build_container).setVisibility(View.GONE);
        layout.findViewById(R.id.layout_select_to_answer_quiz).setVisibility(View.GONE);
        layout.findViewById(R.id.layout_quiz_drag_to_build).setVisibility(View.GONE);
        layout.findViewById(R.id.layout_quiz_draw_hanzi).setVisibility(View.VISIBLE);

        questionToShowNoNeedToEdit = info1;
        correctString = sentenceString;
        currentQuestionHint = new SpannableStringBuilder(info2);
        currentSentence = sentence;
        helperDrawHanziQuiz.showQuiz(sentenceString, QuizUtils.splitSentence(context, sentenceString), info1, info2, sentence);

    }

    /**
     * Shows the select container and delegates to the select helper's character quiz, caching the
     * arguments for reshow except answer and remainingChars.
     */
    public void showQuestionSelectCharToBuildWordOrPhrase(final Context context, String quizKind, String sentenceString, String[] info1, String info2, String info3, Sentence sentence, String translation, String answer, String[] remainingChars, String splitChar) {
        style = quizKind;
        layout.findViewById(R.id.layout_snippet_click_to_build_container).setVisibility(View.GONE);
        layout.findViewById(R.id.layout_quiz_drag_to_build).setVisibility(View.GONE);
        layout.findViewById(R.id.layout_select_to_answer_quiz).setVisibility(View.VISIBLE);
        layout.findViewById(R.id.layout_quiz_draw_hanzi).setVisibility(View.GONE);

        // info2 is cached separately because reshow passes it as the second text argument, while
        // info3 becomes the hint.
        questionToShowNoNeedToEdit = info1;
        questionToShowNoNeedToEdit2 = info2;
        correctString = sentenceString;
        currentQuestionHint = new SpannableStringBuilder(info3);
        currentSentence = sentence;
        currentTranslation = translation;
        this.splitChar = splitChar;
        helperSelectToAnswerQuiz.showQuizSelectChar(style, sentenceString, info1, info2, info3, sentence, translation, answer, remainingChars, splitChar);
    }

    /**
     * Tells the client a result is being shown, then fills and animates the result panel that
     * QuizStyleResolver picks for this tag: 2 is the mini panel sliding up from the bottom, 1 the
     * full panel sliding down from the top, and any other value shows nothing.
     */
    private void actionShowResultView(final boolean correct, String tag) {
        client.actionShowResultView(currentSentence);

        // The tag (for example "practice") chooses the panel style through QuizStyleResolver.
        int quizKind = QuizStyleResolver.decideStyle(context, tag);

        switch (quizKind) {
            // Mini panel: the success sound plays only on a correct answer, and the countdown is
            // cancelled so onFinish cannot also mark the question wrong.
            case 2:
                if (correct) soundResult.playResult(context, true);
                // The timer is also set to null here, so onResume, which checks only the full
                // panel's visibility, cannot restart it while the mini panel is up.
                if (countDownTimer != null) countDownTimer.cancel();
                countDownTimer = null;
                // Background, text colours, button and circle switch between the blue correct set
                // and the red/orange incorrect set.
                View miniResultView = layout.findViewById(R.id.view_result_mini);

                miniResultView.setBackgroundColor(context.getResources().getColor(correct ? R.color.background_light_blue : R.color.background_light_red));

                ((TextView) miniResultView.findViewById(R.id.tv1)).setTextColor(context.getResources().getColor(correct ? R.color.tvCorrectBlue : R.color.tvInCorrectRed));
                ((TextView) miniResultView.findViewById(R.id.tv2)).setTextColor(context.getResources().getColor(correct ? R.color.tvCorrectBlue : R.color.tvInCorrectRed));
                ((TextView) miniResultView.findViewById(R.id.viewResultMini_btnNext)).setBackground(context.getResources().getDrawable(correct ? R.drawable.background_button_next_blue : R.drawable.background_button_next_orange));
                ((ImageView) miniResultView.findViewById(R.id.imv)).setBackground(context.getResources().getDrawable(correct ? R.drawable.circle_blue : R.drawable.circle_red));
                ((TextView) miniResultView.findViewById(R.id.tv1)).setText(ResourceTranslator.createTranslateByID(context,correct ? R.string.textCorrect : R.string.textIncorrect));

                // Builds the detail HTML. Example: translation "hello" and definition "a greeting"
                // give "<br>hello<br>a greeting"; an empty translation gives "<br>a greeting".
                String targetLanguageSentence;
                String nativeMeaning = currentSentence.getSentenceWhichIsAsATranslationRoleToShow(context);
                targetLanguageSentence = nativeMeaning + (nativeMeaning != null && !nativeMeaning.isEmpty() ? "<br>" : "");
                String nativeMeaningInfo = currentSentence.getLearningWordDefinitionShowInQuizResultPage();
                String detailInfo = targetLanguageSentence + nativeMeaningInfo;
                if (detailInfo != null && !detailInfo.isEmpty()) detailInfo = "<br>" + detailInfo;

                // The sentence comes first, then a line break and the detail, which starts with
                // its own break, leaving an empty line between them.
                StringUtils.setHtmlText(((TextView) miniResultView.findViewById(R.id.tv2)), currentSentence.sentenceContent(context) + "<br>" + detailInfo);

                ((TextView) miniResultView.findViewById(R.id.viewResultMini_btnNext)).setText(tag != null && tag.equals("test style 2") && finishTest == true ? ResourceTranslator.createTranslateByID(context,R.string.textFinish) : ResourceTranslator.createTranslate(context, "Next"));
                // Once the panel has slid in, the theme pauses and actionDoWithResult reads the
                // sentence aloud and updates progress.
                animationUtils.animation(true, miniResultView, R.anim.slide_in_from_bottom, 0, 200, new AnimationEndListener() {
                    @Override
                    public void onAnimationEnd() {
                        soundTheme(1).pause();
                        actionDoWithResult(correct ? true : false);
                    }
                });
                break;
            // Full panel: the success sound plays only on a correct answer and the countdown is
            // cancelled; the timer object is kept.
            case 1:
                if (correct) soundResult.playResult(context, true);
                if (countDownTimer != null) countDownTimer.cancel();
                String targetLanguageSentence1;
                View fullResultView = layout.findViewById(R.id.view_result);
                String nativeMeaning1 = currentSentence.getSentenceWhichIsAsATranslationRoleToShow(context);
                targetLanguageSentence1 = nativeMeaning1 + (nativeMeaning1 != null && !nativeMeaning1.isEmpty() ? "<br>" : "");
                String nativeMeaningInfo1 = currentSentence.getLearningWordDefinitionShowInQuizResultPage();
                String detailInfo1 =  targetLanguageSentence1 + nativeMeaningInfo1;

                // Same detail string as the mini panel: translation, a "<br>" when it is
                // non-empty, then the definition, with a leading "<br>".
                if (detailInfo1 != null && !detailInfo1.isEmpty()) detailInfo1 = "<br>" + detailInfo1;

                // The content of the full panel depends on the app language: irregular verbs,
                // grammar practice, idioms, and a default for other apps.
                if (AppInfo.getLanguage().equals("English Irregular Verb Master")) {
                    ((TextView) fullResultView.findViewById(R.id.tvResult_a)).setText(currentSentence.subDataInGeneral.specific_irregular3Verbs);
                    ((TextView) fullResultView.findViewById(R.id.tvResult)).setText(
                            currentSentence.subDataInGeneral.irregularExampleSentenceV1 +
                                    "\n" + SentenceTranslator.getSentenceTranslation(context, currentSentence.subDataInGeneral.irregularExampleSentenceV1, null) +
                                    "\n\n" +
                                    currentSentence.subDataInGeneral.irregularExampleSentenceV2 + "\n"
                                    +
                                    SentenceTranslator.getSentenceTranslation(context, currentSentence.subDataInGeneral.irregularExampleSentenceV2, null)
                                    +
                                    "\n\n"
                                    +
                                    currentSentence.subDataInGeneral.irregularExampleSentenceV3 +
                                    "\n" +
                                    SentenceTranslator.getSentenceTranslation(context, currentSentence.subDataInGeneral.irregularExampleSentenceV3, null)

                    );
                } else if (AppInfo.getLanguage().equals("English Grammar Practice")) {
                    // The context-aware overload gives the styled text for display, and the plain
                    // overload gives the text with its hidden codes, which is what gets
                    // translated.
                    Spannable finalInfo = currentSentence.subInfoForGrammarPackage.prepareTextToShowInResult(context);
                    String finalInfoWithHiddenCodeInIt = currentSentence.subInfoForGrammarPackage.prepareTextToShowInResult();
                    String finalInfoInVN = SentenceTranslator.getSentenceTranslation2(context, finalInfoWithHiddenCodeInIt, null);
                    ((TextView) fullResultView.findViewById(R.id.tvResult_a)).setText(finalInfo);
                    // Only the grammar branch shows the second result line; the other branches
                    // leave its visibility as it was.
                    fullResultView.findViewById(R.id.tvResult_b).setVisibility(View.VISIBLE);
                    ((TextView) fullResultView.findViewById(R.id.tvResult_b)).setText(finalInfoInVN);
                    // addSub turns the translated explanation's markers into labels and line
                    // breaks and fills its placeholders from the "supplement" translation.
                    String sub = addSub(SentenceTranslator.getSentenceTranslation2(context, currentSentence.subInfoForGrammarPackage.originalExplanation, null),
                            SentenceTranslator.getSentenceTranslation2(context, currentSentence.subInfoForGrammarPackage.originalExplanation, "supplement"));
                    // The grammar explanation is followed by the same translation/definition
                    // detail as the other branches, set as plain text.
                    String feedback = sub + detailInfo1;
                    ((TextView) fullResultView.findViewById(R.id.tvResult)).setText((feedback));
                } else if (AppInfo.getLanguage().equals("english idioms")) {
                    ((TextView) fullResultView.findViewById(R.id.tvResult_a)).setText(currentSentence.sentenceContent(context));
                    StringUtils.setHtmlText((TextView)  fullResultView.findViewById(R.id.tvResult), detailInfo1);
                } else {
                    ((TextView) fullResultView.findViewById(R.id.tvResult_a)).setText(currentSentence.sentenceContent(context));
                    String pronunciation = currentSentence.getSentenceWhichIsPronunciation(context);
                    StringUtils.setHtmlText((TextView)  fullResultView.findViewById(R.id.tvResult), pronunciation + detailInfo1);
                }

                // An image is shown only for series 1 when the sentence names one and the asset
                // pack can load it; otherwise the image view is GONE.
                String img = currentSentence.img;

                if (AppInfo.quickCheckSeries(context, 1) && img != null) {
                    Drawable drawable = DrawableUtils.createMediaFromAssetPack(context, img, true);
                    if (drawable != null) {
                        ((CircleImageView) fullResultView.findViewById(R.id.imvForWord)).setImageDrawable(drawable);
                        ((CircleImageView) fullResultView.findViewById(R.id.imvForWord)).setVisibility(View.VISIBLE);
                    } else  ((CircleImageView) fullResultView.findViewById(R.id.imvForWord)).setVisibility(View.GONE);

                } else ((CircleImageView) fullResultView.findViewById(R.id.imvForWord)).setVisibility(View.GONE);

                ((TextView) layout.findViewById(R.id.btnInfoView_tv)).setText("..");
                ((TextView) fullResultView.findViewById(R.id.tvComment)).setText(currentSentence.getResultRecommend(correct));

                // Stars are hidden before each result, so an earlier correct result's stars do not
                // stay visible on a wrong one.
                layout.findViewById(R.id.star1).setVisibility(View.INVISIBLE);
                layout.findViewById(R.id.star2).setVisibility(View.INVISIBLE);
                layout.findViewById(R.id.star3).setVisibility(View.INVISIBLE);

                // All three stars get the theme's star drawable.
                int drawableStar = ThemeHelper.getStartDrawable(context);
                ((ImageView) layout.findViewById(R.id.star1)).setImageResource(drawableStar);
                ((ImageView) layout.findViewById(R.id.star2)).setImageResource(drawableStar);
                ((ImageView) layout.findViewById(R.id.star3)).setImageResource(drawableStar);

                // Reads the bookmark state with the same keys the bookmark button uses in onClick,
                // so the icon matches what a tap would toggle.
                switch (AppInfo.defineSeriesCode(context)) {
                    case 4:
                    case 1:
                        View view = layout.findViewById(R.id.imvBookmark);
                       boolean bookmarked = BookmarkLoader.containedSentence(context, currentSentence, currentSentence.extraSentenceCollectionCode);
                       view.setBackgroundResource( bookmarked ? R.drawable.ic_bookmark_filled_50_red_2 : R.drawable.ic_bookmark_filled_50_gray);
                        break;
                    case 2:
                        View view1 = layout.findViewById(R.id.imvBookmark);
                        boolean saved2 = BookmarkLoader.containedSentence(BookmarkLoader.getBookmarkKeyForWordsSeries(),
                                context, "" + currentSentence.tempSentenceIDForUse);
                        view1.setBackgroundResource( saved2 ? R.drawable.ic_bookmark_filled_50_red_2 : R.drawable.ic_bookmark_filled_50_gray);

                        break;
                }

                ((TextView) layout.findViewById(R.id.btnNext)).setText(ResourceTranslator.createTranslate(context, "Next"));

                layout.findViewById(R.id.imvTag).setBackground(SentenceTagManager.getTagColorDrawableIcon(context, currentSentence));

                // After the slide-in, the theme pauses; a correct answer then plays three stars
                // 100, 200 and 300 ms after the slide-in ends, and actionDoWithResult runs when
                // the third star's animation ends, while a wrong answer calls it at once.
                new ViewAnimator(context).animation(true, fullResultView, R.anim.slide_in_from_top, 0, 200, new AnimationEndListener() {
                    @Override
                    public void onAnimationEnd() {
                        soundTheme(1).pause();
                        final int time = 100;
                        if (correct) {

                            if (AppInfo.defineSeriesCode(context) == 4) {
                                int numberOfStars = 1;
                                if (2 <= errors && errors < 5) {
                                    numberOfStars = 2;
                                } else if (errors >= 5) {
                                    numberOfStars = 3;
                                }
                            }

                            // Each star's burst starts at the same delay as that star's spin, so
                            // burst and star appear together.
                            explosionAnimUtil.playExplosion(context, weakActivityReference, layout.findViewById(R.id.star1), time);
                            animationUtils.animation(true, layout.findViewById(R.id.star1), R.anim.appear_from_rotate, time, 0, new AnimationEndListener() {
                                @Override
                                public void onAnimationEnd() {

                                }
                            });

                            explosionAnimUtil.playExplosion(context, weakActivityReference, layout.findViewById(R.id.star2), time * 2);
                            animationUtils.animation(true, layout.findViewById(R.id.star2), R.anim.appear_from_rotate, time * 2, 0, new AnimationEndListener() {
                                @Override
                                public void onAnimationEnd() {

                                }
                            });


                            // The third star's end listener is the only one that continues the
                            // flow.
                            explosionAnimUtil.playExplosion(context, weakActivityReference, layout.findViewById(R.id.star3), time * 3);
                            animationUtils.animation(true, layout.findViewById(R.id.star3), R.anim.appear_from_rotate, time * 3, 0, new AnimationEndListener() {
                                @Override
                                public void onAnimationEnd() {
                                    actionDoWithResult(correct ? true : false);
                                }
                            });
                        } else actionDoWithResult(correct ? true : false);
                    }
                });

                break;
        }

    }


    /**
     * Gives each option snippet a staggered up-down bounce at 100, 200, 300 ms and so on, in
     * random order.
     */
    private void actionAnimateTextView2ForFun() {
        // Shuffles a copy, because optionTextViews must keep its order to stay aligned with
        // soundButtons and hint.
        ArrayList<View> textViews = new ArrayList<>(optionTextViews);
        Collections.shuffle(textViews);
        int time = 0;
        for (View t : textViews) {
            time += 100;
            animationUtils.animationUpDown(context, t, time);
        }
    }

    /**
     * Hides the result panel that QuizStyleResolver picks for the tag and then calls
     * customActionListener, after the slide-out when withAnimation is true or at once otherwise;
     * the callback may be null.
     */
    public void actionHideResultView(String tag, boolean withAnimation, ActionCallback customActionListener) {
        int quizKind = QuizStyleResolver.decideStyle(context, tag);
        View vAlborJumbo;

        switch (quizKind) {
            // Style 3 hides both panels at once and does not call customActionListener.
            case 3:
                layout.findViewById(R.id.view_result).setVisibility(View.INVISIBLE);
                layout.findViewById(R.id.view_result_mini).setVisibility(View.INVISIBLE);
                break;
            // The mini panel slides out downward and the full one upward, mirroring the way each
            // came in.
            case 2:
                if (withAnimation) {
                    vAlborJumbo = layout.findViewById(R.id.view_result_mini);
                    animationUtils.animation(false, vAlborJumbo, R.anim.slide_out_to_bottom_crazy, 0, 200, new AnimationEndListener() {
                        @Override
                        public void onAnimationEnd() {
                            if (customActionListener != null) customActionListener.action(false);
                        }
                    });
                } else {
                    // Without animation the panel becomes INVISIBLE immediately and the callback
                    // runs synchronously.
                    layout.findViewById(R.id.view_result_mini).setVisibility(View.INVISIBLE);
                    if (customActionListener != null) customActionListener.action(false);
                }
                break;
            case 1:
                if (withAnimation) {
                    vAlborJumbo = layout.findViewById(R.id.view_result);
                    animationUtils.animation(false, vAlborJumbo, R.anim.slide_out_to_top_crazy, 0, 200, new AnimationEndListener() {
                        @Override
                        public void onAnimationEnd() {
                            if (customActionListener != null)
                                customActionListener.action(false);

                        }
                    });
                } else {
                    layout.findViewById(R.id.view_result).setVisibility(View.INVISIBLE);
                    if (customActionListener != null) customActionListener.action(false);
                }

                break;
        }
    }

    /**
     * Answers or hints one step of the current question for the user, depending on style.
     */
    private void actionHelp() {
        // Indexes of options already used, so a word appearing twice in the sentence takes two
        // different options.
        ArrayList<Integer> j = new ArrayList<>();
        switch (style) {
            // Walks every sentence word and taps the first unused option with the same trimmed
            // text, ignoring case. Example: words "put it on the table" with options "in" and "on"
            // tap "on", which fills the first "....." slot; when no slot is left, the fill-in tap
            // returns without doing anything.
            case "Select the correct preposition":
                for (int i = 0; i < currentStringArray1.length; i++) {
                    for (int k = 0; k < optionTextViews.size(); k++) {
                        if (j.contains(k) == false && optionTextViews.get(k).getText().toString().trim().equalsIgnoreCase(currentStringArray1[i].trim())) {
                            DebugLog.d("actionHelp", "i :" + k);
                            j.add(k);
                            actionClickTextView2QuestionFillIn(optionTextViews.get(k), k);
                            break;
                        }
                    }
                }
                break;
            // Both sentence-choice styles tap the option whose text equals the correct sentence,
            // again trimmed and ignoring case; when none matches, nothing happens.
            case "Select the correct sentence": {

                for (int i = 0; i < optionTextViews.size(); i++) {
                    if (optionTextViews.get(i).getText().toString().trim().equalsIgnoreCase(currentCorrectSentence.trim())) {
                        actionClickTextView2(true, optionTextViews.get(i), i);
                        break;
                    }
                }
            } break;

            case "Select the correct sentence's translation":
                for (int i = 0; i < optionTextViews.size(); i++) {
                    if (optionTextViews.get(i).getText().toString().trim().equalsIgnoreCase(currentCorrectSentence.trim())) {
                        actionClickTextView2(true, optionTextViews.get(i), i);
                        break;
                    }
                }
                break;

            default:
                ArrayList<String> wordsInCorrectSentence = new ArrayList<>();

                // highlight the first word of the answer that has not been hinted yet
                for (String s : currentStringArray) {
                    boolean found = false;

                    for (int k = 0; k < optionTextViews.size(); k++) {
                        if (hint.contains(k)) continue;
                        if (optionTextViews.get(k).getText().toString().trim().equalsIgnoreCase(s.trim())) {
                            DebugLog.d("actionHelp", "i :" + k);
                            actionHintTextView2(true, optionTextViews.get(k), k);
                            found = true;
                            break;
                        }
                    }

                    // Stops after the first highlight, so each Help press reveals one more word.
                    if (found == true) break;

                }
        }
    }

    /**
     * Maps the stored countdown choice to milliseconds: "1 minute" to 60000, "30 seconds" (also
     * the default) to 30000, "10 seconds" to 10000.
     */
    private long getCountDownTime() {
        String timeToCountDown = PrefsStore.getString(context, "pref key count down time", "30 seconds");
        if (timeToCountDown.equals("1 minute")) {
            return 60000;
        }
        if (timeToCountDown.equals("30 seconds")) {
            return 30000;
        }
        if (timeToCountDown.equals("10 seconds")) {
            return 10000;
        }
        // Any other stored text gives 0.
        return 0;
    }

    /**
     * Drops references to views, context and client, detaches snippet click listeners and destroys
     * the animators so nothing keeps the Activity alive; every method that touches layout or
     * context must not run after this.
     */
    public void onDestroy() {
        // Clearing the weak reference makes every pending audio callback return at its first
        // check.
        weakActivityReference = null;
        context = null;
        client = null;
        view = null;
        layout = null;
        line = null;
        // Listeners are removed from the answer-row anchors before the list is cleared and set to
        // null.
        if (viewsVariableForAddTv1 != null) {
            for (View v : viewsVariableForAddTv1) {
                if (v != null) v.setOnClickListener(null);
            }
            viewsVariableForAddTv1.clear();
            viewsVariableForAddTv1 = null;
        }

        // destroy runs before the field is cleared, so any cleanup the animator does still has its
        // object.
        if (animationUtils != null) animationUtils.destroy();
        animationUtils = null;

        // Both snippet lists are set to null after their listeners are removed, so any later build
        // or removal call would fail.
        if (answerTextViews != null) {
            for (View tv : answerTextViews) {
                if (tv != null) {
                    tv.setOnClickListener(null);
                }
            }
            answerTextViews.clear();
            answerTextViews = null;
        }

        if (optionTextViews != null) {
            for (View tv : optionTextViews) {
                if (tv != null) {
                    tv.setOnClickListener(null);
                }
            }
            optionTextViews.clear();
            optionTextViews = null;
        }

        // The select and drag helpers get their own onDestroy before their references are cleared.
        helperSelectToAnswerQuiz.onDestroy();
        helperSelectToAnswerQuiz = null;

        helperDragToAnswerQuiz.onDestroy();
        helperDragToAnswerQuiz = null;

        if (explosionAnimUtil != null) {
            explosionAnimUtil.destroy();
            explosionAnimUtil = null;
        }

        // The equalizers are only released here; pending audio callbacks check them for null.
        if (customEqualizerView != null) customEqualizerView = null;
        if (customEqualizerView_result != null) customEqualizerView_result = null;
    }

    /**
     * Chooses the theme player by code: 1 gives soundTheme and 2 gives soundTheme2 while the music
     * preference is on.
     */
    private ScorePlayer soundTheme(int code) {
        switch (code) {
            case 1:
                // When music is off, a fresh empty ScorePlayer is returned, so callers can call
                // play, pause or stop without checking the setting.
                return PrefsStore.getBoolean(context, "pref key music theme", false) ? soundTheme : new ScorePlayer();
            // Code 2 follows the same rule with the second theme player.
            case 2:
                return PrefsStore.getBoolean(context, "pref key music theme", false) ? soundTheme2: new ScorePlayer();
        }
        // Any other code gets an empty player.
        return new ScorePlayer();
    }

    /**
     * Checks the answer built so far. It joins the visible answer snippets with the language's
     * word separator, compares them with the formatted correct sentence, and ends the question
     * when they match or when the answer is complete.
     */
    private void actionCheck() {
        // Answer snippets are still hidden while they are being moved in, so they are not yet
        // counted.
        String answered = "";
        for (int i = 0; i < answerTextViews.size(); i++) {
            if (answerTextViews.get(i).getVisibility() == View.VISIBLE) {
                if (answered.isEmpty()) {
                    answered = answerTextViews.get(i).getText().toString().trim();
                } else {
                    answered += QuizUtils.getWordSeparator(context) + answerTextViews.get(i).getText().toString().trim();
                }
            }
        }
        // Each pair of spaces becomes one: "a    b" with four spaces becomes "a  b" with two.
        String correctStringFormated = currentCorrectSentence.replaceAll(" {2}", " ");

        String detailInfo;
        // The formatted sentence is both the comparison target and the stored correct text of the
        // answer record.
        detailInfo = QuizUtils.formatSentenceForDisplay(context, correctStringFormated, style);

        String correct = detailInfo;

        // The comparison rule is AnswerChecker's; a match counts, records and shows the result
        // only for the "practice" and "test style 2" tags.
        boolean check = AnswerChecker.actionCompareStringToCheckAnswer(detailInfo, answered);
        if (check) {
            // With other tags a correct answer is neither counted nor shown.
            switch (tag) {
                case "practice":
                case "test style 2":
                    actionWhenCorrect();
                    actionRecordAndAnswerModal(new AnswerRecord(true, detailInfo, correct, answered, style, style, currentSentenceID, currentSentence));
                    actionShowResultView(true, tag);
                    break;
            }
        } else {

            // while an option is still visible in rearrange quizzes, wait for the rest of the answer
            if ((style.equals("Rearrange words to make a correct sentence/phrase") || style.equals("Hear and rearrange words to make a correct sentence/phrase"))) {
                for (TextView tv : optionTextViews) {
                    if (tv.getVisibility() == View.VISIBLE) return;
                }
            }

            switch (tag) {
                case "practice":
                case "test style 2":
                    actionWhenIncorrect();
                    actionRecordAndAnswerModal(new AnswerRecord(false, detailInfo, correct, answered, style, style, currentSentenceID, currentSentence));
                    actionShowResultView(false, tag);
                    break;
            }
        }
    }

    /**
     * True until the first row of the answer area ends; resets to true when the build quiz starts
     * a new question.
     */
    private boolean firstRowOfTv1 = true;
    /**
     * Appends one answer snippet using the same row scheme as the options: the N-th, 2N-th and
     * later positions end a row, and each row hangs below the last row-ending answer.
     */
    private void actionAddViewTvs1(Context context, String string) {

        TextView tv = new TextView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        setTextView1(tv);
        // Tapping any answer snippet rebuilds the whole question.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionClickTextView1();
            }
        });


        tv.setText(string);

        boolean addNewLine = false;
        // k is the 1-based position of the new answer, e.g. the third answer with 3 per row has k
        // = 3 and ends the row.
        int k = answerTextViews.size() + 1;
        addNewLine = k >= getNumberOfWordsEachRow() && k % getNumberOfWordsEachRow() == 0;

        // While no row has ended, no BELOW rule is added, so the first row sits at the top of the
        // container.
        boolean isEmpty = viewsVariableForAddTv1.isEmpty();
        if (addNewLine) {
            if (isEmpty == false) layoutParams.addRule(RelativeLayout.BELOW, viewsVariableForAddTv1.get(viewsVariableForAddTv1.size()-1).getId());
            viewsVariableForAddTv1.add(tv);
        } else {
            if (isEmpty == false) layoutParams.addRule(RelativeLayout.BELOW, viewsVariableForAddTv1.get(viewsVariableForAddTv1.size()-1).getId());
        }

        // ALIGN_PARENT_START is added only on API 17 and later.
        if (k == 1 || startFromLeftForAddTv1 == true) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START, -1);
            }
            layoutParams.leftMargin = Dimens.getMarginLeftOfWordSnippet1InPX(context);
            startFromLeftForAddTv1 = false;
        } else {
            layoutParams.addRule(RelativeLayout.RIGHT_OF, answerTextViews.get(answerTextViews.size() - 1).getId());
            layoutParams.leftMargin = Dimens.getMarginLeftOfWordSnippet2InPX(context);
        }

        // The answer after a row-ending one starts again at the left edge.
        if (addNewLine) startFromLeftForAddTv1 = true;

        layoutParams.rightMargin = Dimens.getMarginRightOfWordSnippet1InPX(context);
        layoutParams.topMargin = firstRowOfTv1 ? Dimens.getMarginTopOfWordSnippet1InPX(context) : Dimens.getMarginTopOfWordSnippet2InPX(context);
        layoutParams.bottomMargin = Dimens.getMarginBottomOfWordSnippetInPX(context);

        // Cleared after the margin is set, so the row-ending answer still gets the first-row top
        // margin.
        if (addNewLine) firstRowOfTv1 = false;

        tv.setLayoutParams(layoutParams);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tv.setElevation(Dimens.getElevationOfWordSnippet(context));
        }

        RelativeLayout nextView2;
        nextView2 = (RelativeLayout) this.view;
        nextView2.addView(tv);
        answerTextViews.add(tv);
        // The id is what later answers refer to with RIGHT_OF and BELOW.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            tv.setId(View.generateViewId());
        } else tv.setId(answerTextViews.size()+1);

        // Only series 4 gives each new answer a bounce.
        int seriesCode = AppInfo.defineSeriesCode(context);
        switch (seriesCode) {
            case 4:
                animationUtils.animationUpDown(context, tv, 0);
                break;
        }
        // The list holds the new snippet at this point, so the hint area is always dimmed to 0.2
        // here; removeViews puts it back to 1.
        layout.findViewById(R.id.view_hint1).setAlpha(answerTextViews.isEmpty() ? 1f : 0.2f);
    }

    /**
     * There is no undo for a single word: tapping an answer snippet starts the question over.
     */
    private void actionClickTextView1() {
        actionReShowQuestion();
    }

    /**
     * Moves a tapped option into the answer area with a 100 ms slide and runs actionCheck when the
     * slide ends.
     */
    private void actionClickTextView2(boolean isHint, TextView view2, int pos) {

        // Marks the option as used, so Help no longer highlights it.
        hint.add(pos);

        // Stops an unfinished appear animation so the slide starts from the settled position and
        // the old animation's listener cannot fire later.
        if (view2.getAnimation() != null) {
            view2.getAnimation().cancel();
            view2.getAnimation().setAnimationListener(null);
            view2.clearAnimation();
        }
        // pos indexes soundButtons, so it must be the option's index in optionTextViews.
        if (ButtonSoundSetting.allowButtonSound(context)) soundButtons.get(pos).playAndRelease();
        // The answer snippet is created first so its position can be read as the slide target.
        actionAddViewTvs1(context, view2.getText().toString());
        final TextView tvDes = answerTextViews.get(answerTextViews.size() - 1);
        // The target stays hidden during the slide so the moving option looks like it lands in its
        // place.
        tvDes.setVisibility(View.INVISIBLE);
        final TextView tvFrom = view2;
        actionMove(view2, tvDes, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Visibility is swapped before actionCheck, which counts only VISIBLE answers and,
                // for rearrange styles, looks for VISIBLE options.
                tvDes.setVisibility(View.VISIBLE);
                tvFrom.setVisibility(View.INVISIBLE);
                actionCheck();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Puts a tapped option's word into the first "....." slot of the old-style fill-in quiz and
     * checks the answer once every slot is filled.
     */
    private void actionClickTextView2QuestionFillIn(final TextView tvFrom, int fromPos) {

        if (tvFrom.getAnimation() != null) {
            tvFrom.getAnimation().cancel();
            tvFrom.getAnimation().setAnimationListener(null);
            tvFrom.clearAnimation();
        }
        if (ButtonSoundSetting.allowButtonSound(context)) soundButtons.get(fromPos).playAndRelease();

        // Stays -1 when no "....." is left; then the tap is ignored.
        int j = -1;
        for (int i = 0; i < answerTextViews.size(); i++) {
            if (answerTextViews.get(i).getText().toString().equals(".....")){
                j = i;
                break;
            }

        }
        if (j == -1) return;

        final TextView tvDes = answerTextViews.get(j);
        final TextView tvFrom1 = tvFrom;
        // The slot gets its text right away, so a second fast tap looks for the next "....." slot.
        tvDes.setText(tvFrom1.getText().toString());
        actionMove(tvFrom, tvDes, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tvFrom1.setVisibility(View.INVISIBLE);
                tvDes.setVisibility(View.VISIBLE);
                // blankCount was set while building the question to the number of "....." slots;
                // reaching 0 means all are filled. Example: with two blanks, the first slide ends
                // at 1 and the second at 0, which runs actionCheck.
                blankCount--;

                if (blankCount == 0) {
                    actionCheck();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Returns whether additional equals the next expected word, the one right after the words
     * already visible in the answer area.
     */
    private boolean actionPreCheck(String additional) {
        int j = 0;
        for (int i = 0; i < answerTextViews.size(); i++) {
            if (answerTextViews.get(i).getVisibility() == View.VISIBLE) j++;
        }
        // j must be smaller than the number of words, or the array access throws.
        String correctStringFormated = QuizUtils.formatSentenceForDisplay(context, currentCorrectSentence, style);
        String[] correctStringArray = QuizUtils.splitIgnoringPunctuation(context, correctStringFormated);
        if (correctStringArray[j].equalsIgnoreCase(additional)) {
            return true;
        } else return false;
    }

    /**
     * Slides tv1 onto tv2's position on screen over 100 ms and reports start and end to an
     * Animation.AnimationListener, passing null as the Animation argument.
     */
    private void actionMove(TextView tv1, TextView tv2, Animation.AnimationListener animationListener) {

        // Screen coordinates are used so the two views may sit in different parents.
        int[] firstPos = new int[2];
        tv1.getLocationOnScreen(firstPos);
        float xFrom = firstPos[0];
        float yFrom = firstPos[1];

        int[] secondPos = new int[2];
        tv2.getLocationOnScreen(secondPos);
        float xTo = secondPos[0];
        float yTo = secondPos[1];

        // Example: from (100, 800) to (40, 300) gives translationX -60 and translationY -500; the
        // view keeps this offset after the slide, and callers hide it when the slide ends.
        ObjectAnimator translateXAnim = ObjectAnimator.ofFloat(tv1, "translationX", xTo - xFrom);
        ObjectAnimator translateYAnim = ObjectAnimator.ofFloat(tv1, "translationY", yTo - yFrom);

        AnimatorSet animation = new AnimatorSet();
        animation.playTogether(translateXAnim, translateYAnim);

        // The same 100 ms on both axes keeps the path a straight line.
        translateXAnim.setDuration(100);
        translateYAnim.setDuration(100);

        animation.setInterpolator(new AccelerateInterpolator());
        animation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                if (animationListener != null) animationListener.onAnimationStart(null);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (animationListener != null) animationListener.onAnimationEnd(null);
            }

            // A cancelled slide does not call the listener's end.
            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animation.start();
    }

    /**
     * Records the option in hint and gives it the highlight background; unlike a tap, the option
     * stays where it is.
     */
    private void actionHintTextView2(boolean isHint, TextView tv, int index) {
        hint.add(index);
        tv.setBackground(ThemeHelper.getSnippetTextDrawableHighlight(context));
    }

    /**
     * Clears the test score counters and the finished state, resets the total chart to 0 with
     * animation and hides the finished mark.
     */
    public void resetTestScore() {
        testScore = 0;
        testWrong = 0;
        finish = false;
        ((PercentageChartView)layout.findViewById(R.id.chartViewTotal)).setProgress(0, true);
        layout.findViewById(R.id.imvFinishedPractice).setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the test summary in the full result panel: counts, completeness, advice for the
     * majority result and up to three stars.
     */
    private void actionShowResultViewTest() {
        if (countDownTimer != null) countDownTimer.cancel();
        layout.findViewById(R.id.view_stepProgressView).setVisibility(View.GONE);
        final View fullResultView = layout.findViewById(R.id.view_result);
        layout.findViewById(R.id.vBtnTranslate).setVisibility(View.INVISIBLE);
        // Example: if calculatePercent returns 0.75, the line reads "Completeness: 75.0%".
        String detailInfo = "Correct: " + testScore + "\nIncorrect: " + testWrong + "\nCompleteness: " + QuizScoreStore.calculatePercent(testScore, testWrong) * 100.0 + "%";
        ((TextView) fullResultView.findViewById(R.id.tvResult)).setText(detailInfo);

        ((TextView) fullResultView.findViewById(R.id.tvComment)).setText( currentSentence.getResultRecommend(testScore > testWrong));

        // The star count comes from QuizScoreStore; stars stay hidden until the slide-in has
        // ended.
        int score = QuizScoreStore.calculateScore(testScore, testWrong);
        layout.findViewById(R.id.star1).setVisibility(View.INVISIBLE);
        layout.findViewById(R.id.star2).setVisibility(View.INVISIBLE);
        layout.findViewById(R.id.star3).setVisibility(View.INVISIBLE);
        ((ImageView) layout.findViewById(R.id.star1)).setImageResource(ThemeHelper.getStartDrawable(context));
        ((ImageView) layout.findViewById(R.id.star2)).setImageResource(ThemeHelper.getStartDrawable(context));
        ((ImageView) layout.findViewById(R.id.star3)).setImageResource(ThemeHelper.getStartDrawable(context));

        animationUtils.animation(true, fullResultView, R.anim.slide_in_from_top, 0, 200, new AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                soundTheme(1).pause();
                // A score of 2 or more plays the positive comment, anything lower the negative
                // one.
                if (score >= 2 ) soundComment.playComment(context, true, 0);
                else {
                    soundComment.playComment(context, false, 0);
                }

                final int time = 100;
                // A score of 0 shows no star.
                if (score < 1) return; // no star to show
                explosionAnimUtil.playExplosion(context, weakActivityReference, layout.findViewById(R.id.star1), time);
                animationUtils.animation(true, layout.findViewById(R.id.star1), R.anim.appear_from_rotate, time, 0, new AnimationEndListener() {
                    @Override
                    public void onAnimationEnd() {
                    }
                });

                // Each further star needs a higher score, so a score of 2 stops after two stars.
                if (score < 2) return;
                explosionAnimUtil.playExplosion(context, weakActivityReference, layout.findViewById(R.id.star2), time * 2);
                animationUtils.animation(true, layout.findViewById(R.id.star2), R.anim.appear_from_rotate, time * 2, 0, new AnimationEndListener() {
                    @Override
                    public void onAnimationEnd() {
                    }
                });

                // Only a full score of 3 reaches the third star, whose end shakes the
                // pronunciation button.
                if (score < 3) return;
                explosionAnimUtil.playExplosion(context, weakActivityReference, layout.findViewById(R.id.star3), time * 3);
                animationUtils.animation(true, layout.findViewById(R.id.star3), R.anim.appear_from_rotate, time * 3, 0, new AnimationEndListener() {
                    @Override
                    public void onAnimationEnd() {
                        animationUtils.animateView_vibrate4(layout.findViewById(R.id.btnPronunView));
                    }
                });
            }
        });
    }

    /**
     * Correct and wrong counts for the test summary, set back to 0 by resetTestScore.
     */
    private int testScore = 0;
    private int testWrong = 0;

    /**
     * Counts a correct answer in the daily totals under code 2, increments the sentence's own
     * tracking count, and then tells the client.
     */
    private void actionWhenCorrect() {
        ProgressTracker.addTotal(context, true, Calendar.getInstance(), 2, null);
        ProgressTracker.updateSentenceTrackingCount(context, currentSentence, 2);
        client.actionCorrect();
    }

    private void actionRecordAndAnswerModal(AnswerRecord answerRecord) {
        // the day's correct rate of this quiz kind, drawn by the error report's detail chart
        ProgressTracker.addTotal(context, answerRecord.aBooleanToDefineACorrectAnswer, Calendar.getInstance(), ProgressTracker.PRACTICE_SPECIFIC_QUESTION_KIND, answerRecord.quizKind);
        client.actionRecordAnAnswer(answerRecord);
    }

    /**
     * A wrong answer is counted only in the daily totals under code 2; the sentence's tracking
     * count is left unchanged.
     */
    private void actionWhenIncorrect() {
        ProgressTracker.addTotal(context, false, Calendar.getInstance(), 2, null);
        client.actionInCorrect();
    }

    /**
     * Position in the three-speed cycle of the result play button; it persists between questions.
     */
    private int speedIndex = 0;
    /**
     * Number of unfilled "....." slots in the old-style fill-in quiz.
     */
    private int blankCount;

    /**
     * Opens the group list with the saved quiz play list preselected; indexOf returns -1 when the
     * saved list is not among the names.
     */
    private void actionClickIconGroup() {

        int defaultItemIndex = ArrayUtils.arrayAsList(SentenceGroups.getGroupNames(context)).indexOf(PlayControlPanel.getSavedPlayListForQuiz(context));
        // Multi-select: the label shows the brief form of the chosen groups, and the client gets
        // them joined into one group string.
        DialogCallback doWithTwoParameters = new DialogCallback() {
            @Override
            public void action(DialogInterface dialog, ArrayList<String> strings, ArrayList<Integer> results) {
                ((TextView) layout.findViewById(R.id.tvGroup)).setText(SentenceGroups.getBriefGroupsToDisplayInController(context, strings));
                String group = SentenceGroups.createAMultipleGroupString(context, strings);
                client.actionUpdateGroup(group);
            }
        };
        // Single-select: the first group is applied at once; any other group first shows the
        // upgrade dialog and is applied only when it reports goodToGO.
        GroupSelectListener doWithOneParameter = new GroupSelectListener() {
            @Override
            public void action(DialogInterface dialog, final String groupFull, int which) {
                if (which != 0) BillingHelper.showUpgradeDialog(false, context, weakActivityReference.get(), true, new BillingHelper.ActionCallback() {
                    @Override
                    public void actionReject() {

                    }

                    @Override
                    public void takeAction(boolean goodToGO) {
                        if (goodToGO) {
                            ((TextView) layout.findViewById(R.id.tvGroup)).setText(groupFull);
                            helperSelectToAnswerQuiz.tvGroup.setText(groupFull);
                            client.actionUpdateGroup(groupFull);
                        }
                    }
                });
                else {
                    ((TextView) layout.findViewById(R.id.tvGroup)).setText(groupFull);
                    helperSelectToAnswerQuiz.tvGroup.setText(groupFull);
                    client.actionUpdateGroup(groupFull);
                }
            }
        };

        String[] groupNames = SentenceGroups.getGroupNames(context);

        String title = "Select group";

        // Both callbacks are passed, so the dialog can answer with either a single or a multiple
        // choice.
        DialogHelper.showCustomListDialog(weakActivityReference.get(), true, title, groupNames, defaultItemIndex, true, doWithOneParameter, doWithTwoParameters);
    }

    /**
     * When true, the next answer snippet starts a new row at the left edge.
     */
    private boolean startFromLeftForAddTv1;
    /**
     * Row anchors of the answer area: each row-ending answer is added here and later rows are
     * placed below the last one.
     */
    private ArrayList<View> viewsVariableForAddTv1 = new ArrayList<>();
    /**
     * Quiz style of the question on screen; it chooses the reshow branch, the help behaviour and
     * the words per row.
     */
    private String style = "Select the correct preposition";


    /**
     * Clears the answer area first, then the options, and calls customAnimationListener when both
     * are gone.
     */
    private void removeViews(AnimationEndListener customAnimationListener) {
        removeViews1(new AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                // The hint area dimmed by actionAddViewTvs1 is back at full opacity before the
                // options leave.
                layout.findViewById(R.id.view_hint1).setAlpha(1f);
                removeView2s(customAnimationListener);
            }
        });
        // The hint list is replaced at once, before the animations end, so the next question
        // starts with no hinted options.
        hint = new ArrayList<>();
    }

    private ArrayList<Integer> hint = new ArrayList<>();

    /**
     * Animates the visible answer snippets away, 30 ms apart; the views themselves are removed
     * from the container later by removeView2s.
     */
    private void removeViews1(final AnimationEndListener customAnimationListener) {
        // With no answers the callback runs immediately and nothing is animated.
        if (answerTextViews.isEmpty()) {
            if (customAnimationListener != null) customAnimationListener.onAnimationEnd();
            return;
        }
        // Only visible answers are animated; hidden ones have nothing to show.
        ArrayList<View> proxyArray = new ArrayList<>();
        for (View tv2 : answerTextViews) if (tv2.getVisibility() == View.VISIBLE) proxyArray.add(tv2);
        // When every answer is hidden, the views are removed and the list cleared without
        // animation before the callback.
        if (proxyArray.isEmpty()) {
            for (View view : answerTextViews) {
                this.view.removeView(view);
            }
            answerTextViews.clear();
            if (customAnimationListener != null) customAnimationListener.onAnimationEnd();
        }
        // Example: three visible answers start disappearing at 30, 60 and 90 ms.
        int duration = 0;
        for (int i = 0; i < proxyArray.size(); i++) {
            final View view = proxyArray.get(i);
            duration += 30;
            final int finalI = i;
            animationUtils.animation(false, view, R.anim.disappear_to_hell_dot, duration, 0, new AnimationEndListener() {
                @Override
                public void onAnimationEnd() {
                    // The callback is tied to the index equal to answerTextViews.size() - 1.
                    if (finalI == answerTextViews.size() - 1) {
                        if (customAnimationListener != null) customAnimationListener.onAnimationEnd();
                    }
                }
            });
        }
    }

    /**
     * Animates the visible options away, 30 ms apart; tapped options are already hidden. The last
     * one to finish removes all option and answer views from the container, clears both lists and
     * calls customAnimationListener.
     */
    private void removeView2s(AnimationEndListener customAnimationListener) {
        if (optionTextViews.isEmpty()) {
            if (customAnimationListener != null) customAnimationListener.onAnimationEnd();
            return;
        }
        // The copy fixes which views animate, even if the lists change while the animations run.
        final ArrayList<View> proxyArray = new ArrayList<>();
        for (View tv2 : optionTextViews) if (tv2.getVisibility() == View.VISIBLE) proxyArray.add(tv2);
        // With no visible option, both lists are emptied at once and the callback runs
        // immediately.
        if (proxyArray.isEmpty()) {
            for (View view : optionTextViews) {
                this.view.removeView(view);
            }
            optionTextViews.clear();
            for (View view : answerTextViews) {
                this.view.removeView(view);
            }
            answerTextViews.clear();

            if (customAnimationListener != null) customAnimationListener.onAnimationEnd();
            return;
        }

        // Example: four visible options start at 30, 60, 90 and 120 ms, and the fourth one's end
        // does the removal.
        int duration = 0;

        for (int i = 0; i < proxyArray.size() ; i++) {

            final View view = proxyArray.get(i);

            duration += 30;
            final int finalI = i;
            animationUtils.animation(false, view, R.anim.disappear_to_hell_dot, duration, 0, new AnimationEndListener() {
                @Override
                public void onAnimationEnd() {
                    // the last disappearing view removes every option and answer view
                    if (finalI == proxyArray.size()-1) {

                        for (View view : optionTextViews) {
                            QuizView.this.view.removeView(view);
                        }
                        optionTextViews.clear();
                        for (View view : answerTextViews) {
                            QuizView.this.view.removeView(view);
                        }
                        answerTextViews.clear();

                        if (customAnimationListener != null) customAnimationListener.onAnimationEnd();
                    }
                }
            });

        }
    }


    /**
     * Stops every option sound before the list is emptied, so no sound from the previous question
     * keeps playing.
     */
    private void clearSoundButtons() {
        for (int i = 0; i < soundButtons.size(); i++) {
            soundButtons.get(i).stop();
        }
        soundButtons.clear();
    }

    /**
     * Shows the select container and lets the select helper run a fill-the-sentence quiz; the
     * client hears when the question appears.
     */
    private void showQuestionSelectToAnswerQuiz(String quizStyle, String[] stringArrayForTvs1, ArrayList<String> stringArrayForHint1, ArrayList<String> stringArrayForHint2, String correctSentence, Sentence sentence, int lessonId, int sentenceId, boolean playSentenceAudionInshowingQuiz, SpannableStringBuilder spannableStringBuilder) {
        layout.findViewById(R.id.layout_snippet_click_to_build_container).setVisibility(View.GONE);
        layout.findViewById(R.id.layout_select_to_answer_quiz).setVisibility(View.VISIBLE);
        layout.findViewById(R.id.layout_quiz_drag_to_build).setVisibility(View.GONE);
        layout.findViewById(R.id.layout_quiz_draw_hanzi).setVisibility(View.GONE);

        // The first hint list holds the words to blank and the second the wrong choices, which may
        // be null when no suggestions were found.
        helperSelectToAnswerQuiz.showQuiz(quizStyle, QuizView2.QuizKind.SELECT_TO_FILL_SENTENCE, stringArrayForTvs1, stringArrayForHint1, stringArrayForHint2, correctSentence, sentence, lessonId, spannableStringBuilder, playSentenceAudionInshowingQuiz, new ActionCallback() {
            @Override
            public void action(boolean speaking) {
                client.actionWhenQuestionIsShowed();
            }
        });
    }

    /**
     * Builds the old-style preposition quiz in this view: the sentence becomes answer snippets
     * where blank words show as "....." slots, and the shuffled choices appear below the divider;
     * tapping a choice fills the next slot.
     */
    public void showQuestionFillPrepArticleOldStyle(final Context context, final String[] stringArrayForTvs1, final String[] blankArr, final String[] stringArrayForTv2s, String correctSentence, Sentence sentence, int lessonID, int sentenceID, SpannableStringBuilder currentQuestionHint) {
        // The style is fixed to prepositions, whatever the caller's quiz kind.
        this.style = "Select the correct preposition";

        currentStringArray1 = stringArrayForTvs1;
        currentStringArray2 = stringArrayForTv2s;
        currentBlankArray = blankArr;
        currentCorrectSentence = correctSentence;
        this.currentQuestionHint = currentQuestionHint;
        currentLessonID = lessonID;
        currentSentenceID = sentenceID;
        currentSentence = sentence;

        ((TextView) layout.findViewById(R.id.tvCount)).setText("00:00");
        // Reset before the slots are counted while the answer row is built.
        blankCount = 0;

        // Building waits until the previous snippets have been animated away.
        removeViews(new AnimationEndListener() {
            @Override
            public void onAnimationEnd() {

                clearSoundButtons();

                soundTheme(1).play(context);
                ((TextView) QuizView.this.view.findViewById(R.id.tvHint)).setText("");

                LoadingHelper.hideProgressStyle3_rotatingCircle(context, view, ThemeHelper.getCurrentThemeColorModel(context).gradientOrWhite);

                // Choices are shuffled in a copy, leaving the cached currentStringArray2 in its
                // original order.
                ArrayList<String> listTv2 = new ArrayList<>();
                Collections.addAll(listTv2, stringArrayForTv2s);

                Collections.shuffle(listTv2);

                // Example: words ["put","it","on","the","table"] with blanks ["on"] mark index 2;
                // a sentence with "on" twice marks both, and later each becomes a slot.
                ArrayList<Integer> needToHideTv = new ArrayList<>();
                for (int i = 0; i < stringArrayForTvs1.length; i++) {
                    for (String s : blankArr) {
                        if (s.equals(stringArrayForTvs1[i])) {
                            needToHideTv.add(i);
                        }
                    }
                }


                // Row flags for the answer row; they are reused for the choice rows after reset.
                boolean addNewLine = false;
                boolean firstRow = true;

                // words that are part of the blank array are shown as "....." slots
                for (int i = 0; i < stringArrayForTvs1.length; i++) {
                    TextView tv = new TextView(context);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                    setTextView1(tv);
                    tv.setText(stringArrayForTvs1[i]);

                    // answerTextViews was emptied by removeViews, so k counts from 1 for this
                    // sentence.
                    int k = answerTextViews.size() + 1;
                    addNewLine = k >= getNumberOfWordsEachRow() && k % getNumberOfWordsEachRow() == 0;

                    // With no anchors yet, no BELOW rule is added and the first answer row sits at
                    // the top.
                    boolean isEmpty = viewsVariableForAddTv1.isEmpty();

                    if (addNewLine) {
                        if (isEmpty == false) layoutParams.addRule(RelativeLayout.BELOW, viewsVariableForAddTv1.get(viewsVariableForAddTv1.size()-1).getId());
                        viewsVariableForAddTv1.add(tv);
                        tvInCurrentRow.clear();
                    }   else {
                        if (isEmpty == false) layoutParams.addRule(RelativeLayout.BELOW, viewsVariableForAddTv1.get(viewsVariableForAddTv1.size()-1).getId());
                    }

                    // Same left-edge rule as actionAddViewTvs1: the first answer and the one after
                    // a row end start at the left.
                    if (k == 1 || startFromLeftForAddTv1 == true) {
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START, -1);

                        layoutParams.leftMargin = Dimens.getMarginLeftOfWordSnippet1InPX(context);
                        startFromLeftForAddTv1 = false;
                    } else {
                        layoutParams.addRule(RelativeLayout.RIGHT_OF, answerTextViews.get(answerTextViews.size() - 1).getId());
                        layoutParams.leftMargin = Dimens.getMarginLeftOfWordSnippet2InPX(context);
                    }

                    if (addNewLine) startFromLeftForAddTv1 = true;

                    layoutParams.topMargin = firstRow ? Dimens.getMarginTopOfWordSnippet1InPX(context) : Dimens.getMarginTopOfWordSnippet2InPX(context);
                    layoutParams.rightMargin = Dimens.getMarginRightOfWordSnippet1InPX(context);
                    layoutParams.bottomMargin = Dimens.getMarginBottomOfWordSnippetInPX(context);

                    if (addNewLine) firstRow = false;

                    tv.setLayoutParams(layoutParams);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        tv.setElevation(Dimens.getElevationOfWordSnippet(context));
                    }

                    // Each marked word shows "....." and adds one to blankCount; contains counts
                    // an index once even if it was marked twice.
                    boolean hideTv = needToHideTv.contains(i);
                    if (hideTv == true) {
                        tv.setText(".....");
                        blankCount++;
                    }

                    RelativeLayout nextView2 = (RelativeLayout) view;
                    nextView2.addView(tv);
                    answerTextViews.add(tv);
                    tvInCurrentRow.add(tv);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        tv.setId(View.generateViewId());
                    } else tv.setId(i+1);

                    tv.setVisibility(View.INVISIBLE);
                }

                // Answer snippets appear 30 ms apart, and tapping any of them rebuilds the
                // question.
                int time = 0;
                for (View tv : answerTextViews) {
                    time += 30;
                    animationUtils.animation(true, tv, R.anim.appear_expand, time, 0, null);
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            actionClickTextView1();
                        }
                    });
                }

                // Choice rows use their own anchor list, starting at the divider.
                ArrayList<View> viewsTv2Temp = new ArrayList<>();
                viewsTv2Temp.add(line);

                addNewLine = false;
                // Here false means the next choice starts a new row: it is set to false after a
                // row-ending choice and back to true once that choice is placed at the left.
                boolean startFromLeft = true;
                firstRow = true;

                // 1-based position of each choice, used for the row-end test as in the other
                // layouts.
                int k = 0;

                for (int i = 0; i < listTv2.size(); i++) {
                    TextView tv = new TextView(context);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                    setTextView2(tv);
                    tv.setText(listTv2.get(i));

                    k++;
                    addNewLine = k >= getNumberOfWordsEachRow() && k % getNumberOfWordsEachRow() == 0;

                    if (addNewLine) {
                        layoutParams.addRule(RelativeLayout.BELOW, viewsTv2Temp.get(viewsTv2Temp.size()-1).getId());
                        viewsTv2Temp.add(tv);

                    }   else {
                        layoutParams.addRule(RelativeLayout.BELOW, viewsTv2Temp.get(viewsTv2Temp.size()-1).getId());
                    }

                    // Example with 3 per row: choices 1 and 4 align left, 2, 3, 5 and 6 sit right
                    // of the previous choice, and 3 becomes the anchor of the second row.
                    if (i == 0 || startFromLeft == false) {
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START, -1);
                        layoutParams.leftMargin = Dimens.getMarginLeftOfWordSnippet1InPX(context);
                        startFromLeft = true;
                    } else {
                        layoutParams.addRule(RelativeLayout.RIGHT_OF, optionTextViews.get(optionTextViews.size() - 1).getId());
                        layoutParams.leftMargin = Dimens.getMarginLeftOfWordSnippet2InPX(context);
                    }

                    // Changed only after the current choice is placed, so the change applies to
                    // the next choice.
                    if (addNewLine) startFromLeft = false;

                    layoutParams.rightMargin = Dimens.getMarginRightOfWordSnippet1InPX(context);
                    layoutParams.topMargin = firstRow ? Dimens.getMarginTopOfWordSnippet1InPX(context) : Dimens.getMarginTopOfWordSnippet2InPX(context);
                    layoutParams.bottomMargin = Dimens.getMarginBottomOfWordSnippetInPX(context);

                    if (addNewLine) firstRow = false;

                    tv.setLayoutParams(layoutParams);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        tv.setElevation(Dimens.getElevationOfWordSnippet(context));
                    }

                    RelativeLayout nextView2 = (RelativeLayout) view;
                    nextView2.addView(tv);
                    optionTextViews.add(tv);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        tv.setId(View.generateViewId());
                    } else tv.setId(i+1);

                    tv.setVisibility(View.INVISIBLE);
                }

                // Emptied again so the new choice sounds line up with optionTextViews by index.
                clearSoundButtons();

                int duration = 0;
                for (int i = 0; i < optionTextViews.size(); i++) {
                    final TextView tvTv2 = optionTextViews.get(i);
                    // One sound per choice, in the same order as optionTextViews.
                    soundButtons.add(new ScorePlayer(context, 3));
                    final int finalI = i;
                    tvTv2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            actionClickTextView2QuestionFillIn(tvTv2, finalI);
                        }
                    });
                    duration += 30;
                    // Only the last choice's end runs actionAfterQuestionIsShowed, which starts
                    // the countdown.
                    animationUtils.animation(true, tvTv2, R.anim.appear_expand, duration, 0, i == optionTextViews.size() - 1 ? new AnimationEndListener() {
                        @Override
                        public void onAnimationEnd() {
                            actionAfterQuestionIsShowed();
                        }
                    } : null);
                }
            }
        });



    }
    /**
     * Snippets of the answer row being built; it is cleared whenever a row ends.
     */
    private ArrayList<View> tvInCurrentRow = new ArrayList<>();

    /**
     * Estimates whether a row is wider than 60% of the screen by adding each view's unconstrained
     * width plus 50 px for the first view and 20 px for each other.
     */
    private boolean checkIfWeShouldAddNewLine(WeakReference<Activity> weakActivityReference, boolean shiftToAddNewLine, ArrayList<View> tvInCurrentRow, int lastViewInARow) {
        // Without an Activity reference it answers true; a non-null reference whose Activity is
        // gone is not checked here.
        if (weakActivityReference == null) return true;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        weakActivityReference.get().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int l = 0;
        for (int i = 0; i < tvInCurrentRow.size(); i++) {
            View view = tvInCurrentRow.get(i);
            view.measure(0, 0);
            // Example: widths 200, 150 and 180 give 250 + 170 + 200 = 620, below 648 on a 1080 px
            // screen, so false.
            l += view.getMeasuredWidth() + (i == 0 ? 50 : 20);
        }

        DebugLog.d("newLine","checkIfShouldAddNewLine1: " + shiftToAddNewLine + ", lastViewInARow: " + tvInCurrentRow.size() + ", l: " + l + ", L*:" + (displayMetrics.widthPixels * 0.6));

        // Compared against the width in pixels of the Activity's default display.
        return l > displayMetrics.widthPixels * 0.6;
    }

    /**
     * Returns true while the row's unconstrained width is below 70% of the screen width.
     */
    private boolean sizeOfRowIsFull(Activity activity, ViewGroup row) {
        // measure(0, 0) uses UNSPECIFIED specs, so each child reports its natural width.
        row.measure(0, 0);
        int measuredWidth = row.getMeasuredWidth();
        row.getMeasuredHeight();
        DebugLog.d(TAG, "row width: " + measuredWidth);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int widthPixels = displayMetrics.widthPixels;
        DebugLog.d(TAG, "screen width: " + widthPixels);
        double screenWidth = widthPixels;
        // Example: on a 1080 px screen the limit is 756, so a 700 px row gives true and an 800 px
        // row false.
        return measuredWidth < screenWidth - 0.3 * screenWidth;
    }

    /**
     * Adds each view's unconstrained width plus 20 px and returns true while the total is below
     * 60% of the screen width.
     */
    private boolean sizeOfRowIsFull2(Activity activity, ArrayList<View> rowViews) {
        int rowWidth = 0;
        for (int i = 0; i < rowViews.size(); i++) {
            View view = rowViews.get(i);
            view.measure(0, 0);
            rowWidth += view.getMeasuredWidth() + 20;
        }
        DebugLog.d(TAG, "row width: " + rowWidth);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int widthPixels = displayMetrics.widthPixels;
        DebugLog.d(TAG, "screen width: " + widthPixels);
        double screenWidth = widthPixels;
        // Example: on a 1080 px screen the limit is 648; three 190 px views give 630, so true.
        return rowWidth < screenWidth - 0.4 * screenWidth;
    }

    /**
     * Words per row depend on the style and come from QuizUtils; every row layout in this class
     * divides by this value.
     */
    private int getNumberOfWordsEachRow() {
        return QuizUtils.getWordsPerRow(context, style);
    }

    /**
     * Shows a learning-word choice quiz in the select helper, caching the words and answer lists
     * for reshow; automatic sentence audio is off for this quiz.
     */
    void showQuestionSelectLearningWordQuiz(Context context, String quizStyle, String[] stringArrayForTvs1, String[] correctArrayStringFromTvs, String[] wrongArrayStringFromTvs, String correctSentence, Sentence sentence, int lessonID, int sentenceID, SpannableStringBuilder currentQuestionHint) {
        this.style = quizStyle;
        layout.findViewById(R.id.layout_snippet_click_to_build_container).setVisibility(View.GONE);
        layout.findViewById(R.id.layout_select_to_answer_quiz).setVisibility(View.VISIBLE);
        layout.findViewById(R.id.layout_quiz_drag_to_build).setVisibility(View.GONE);
        layout.findViewById(R.id.layout_quiz_draw_hanzi).setVisibility(View.GONE);

        currentStringArray1 = stringArrayForTvs1;
        currentStringArray2 = wrongArrayStringFromTvs;
        currentBlankArray = correctArrayStringFromTvs;
        currentLessonID = lessonID;
        currentSentenceID = sentenceID;
        currentSentence = sentence;
        currentCorrectSentence = correctSentence;
        this.currentQuestionHint = currentQuestionHint;
        // The correct and wrong arrays are converted to lists for the helper; the client hears
        // when the question appears.
        helperSelectToAnswerQuiz.showQuiz(quizStyle, QuizView2.QuizKind.SELECT_LEARNING_WORD, stringArrayForTvs1, ArrayUtils.arrayAsList(correctArrayStringFromTvs), ArrayUtils.arrayAsList(wrongArrayStringFromTvs), correctSentence, sentence, lessonID, currentQuestionHint, false, new ActionCallback() {
            @Override
            public void action(boolean speaking) {
                client.actionWhenQuestionIsShowed();
            }
        });
    }

    /**
     * Styles an answer snippet: font size from the settings in sp, snippet background and colour,
     * side padding from Dimens with 5 px top and bottom, snippet typeface.
     */
    private void setTextView1(TextView tv) {
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, FontSizeUtil.getFontSizeFromSettingInSP(context));
        Drawable drawable = ThemeHelper.getSnippetTextDrawable(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            tv.setBackground(drawable);
        } else tv.setBackgroundDrawable(drawable);
        tv.setTextColor(ThemeHelper.getSnippetTextColor(context));
        // The 5 px top and bottom padding are raw pixels, not scaled by density.
        tv.setPadding(Dimens.getPaddingLROfWordSnippet(context), 5, Dimens.getPaddingLROfWordSnippet(context), 5);
        tv.setTypeface(BrandingFonts.getFontForSnippetText(context));
    }

    /**
     * Caches the select-word question for reshow and shows it as a select-to-fill quiz without
     * automatic sentence audio.
     */
    public void showQuestionFillInPrepArticleBlahBlahNew(Context context, String quizStyle, String[] stringArrayForTvs1, String[] correctArrayStringFromTvs, String[] wrongArrayStringFromTvs, String correctSentence, Sentence sentence, int lessonID, int sentenceID, SpannableStringBuilder currentQuestionHint) {
        this.style = quizStyle;
        currentStringArray1 = stringArrayForTvs1;
        currentStringArray2 = wrongArrayStringFromTvs;
        currentBlankArray = correctArrayStringFromTvs;
        currentCorrectSentence = correctSentence;
        this.currentQuestionHint = currentQuestionHint;
        currentLessonID = lessonID;
        currentSentenceID = sentenceID;
        currentSentence = sentence;

        showQuestionSelectToAnswerQuiz(quizStyle, stringArrayForTvs1, ArrayUtils.arrayAsList(correctArrayStringFromTvs), ArrayUtils.arrayAsList(wrongArrayStringFromTvs), correctSentence, sentence, lessonID, sentenceID, false, currentQuestionHint);

    }

    /**
     * Shows a two-option choice in the select helper and caches it for reshow; the "(2)" styles
     * also keep the wrong Sentence object.
     */
    public void showQuestionSelectCorrectOptionInTwoOptions(String quizStyle, Sentence sentence, String currentQuestion,  SpannableStringBuilder currentQuestionHint, String correctStringSentence, String wrongStringSentence, Sentence wrongSentence, String nativeMeaning, boolean playSentenceAudioInShowingQuiz) {
        style = quizStyle;
        layout.findViewById(R.id.layout_snippet_click_to_build_container).setVisibility(View.GONE);
        layout.findViewById(R.id.layout_quiz_drag_to_build).setVisibility(View.GONE);
        layout.findViewById(R.id.layout_select_to_answer_quiz).setVisibility(View.VISIBLE);
        layout.findViewById(R.id.layout_quiz_draw_hanzi).setVisibility(View.GONE);

        currentSentence = sentence;
        this.currentQuestion = currentQuestion;
        currentCorrectSentence = correctStringSentence;
        currentWrongSentence = wrongStringSentence;
        currentWrongSentenceObj = wrongSentence;
        // The cached hint is built from nativeMeaning, so actionReShowQuestion can call toString
        // on it.
        this.currentQuestionHint = new SpannableStringBuilder(nativeMeaning);
        currentAutoPlaySentenceAudio = playSentenceAudioInShowingQuiz;

        // The helper gets the caller's currentQuestionHint, which may be null; the cached copy is
        // used only for reshow.
        helperSelectToAnswerQuiz.showQuizSelectCorrectOptionInTwoOptions(quizStyle, sentence, currentQuestion,  currentQuestionHint, correctStringSentence, wrongStringSentence, wrongSentence, nativeMeaning, playSentenceAudioInShowingQuiz);

    }

    /**
     * Styles an option snippet the same way setTextView1 styles an answer snippet.
     */
    private void setTextView2(TextView tv) {
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, FontSizeUtil.getFontSizeFromSettingInSP(context));
        Drawable drawable = ThemeHelper.getSnippetTextDrawable(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            tv.setBackground(drawable);
        } else tv.setBackgroundDrawable(drawable);
        tv.setTextColor(ThemeHelper.getSnippetTextColor(context));
        tv.setPadding(Dimens.getPaddingLROfWordSnippet(context), 5, Dimens.getPaddingLROfWordSnippet(context), 5);
        tv.setTypeface(BrandingFonts.getFontForSnippetText(context));
    }

    /**
     * Runs after the result panel has appeared: pulses the main result line, reads the sentence
     * unless the setting disables it, and for series 1, 2 and 4 updates group progress and the
     * correct rate on the info button.
     */
    private void actionDoWithResult(boolean correct) {
        final View fullResultView = layout.findViewById(R.id.view_result);

        // The pulse is on the full panel's main line even when the mini panel is showing.
        animationUtils.animationZoomInOut(context, layout.findViewById(R.id.tvResult_a), 0);

        // Defaults to false, so the sentence is read unless the setting is turned on.
        boolean doNotPlaySentenceAudioInResultScreen = AppSettings.getAppSetting(context, "pref key quiz do not play sentence audio in result screen", false);

        // An empty speed code is passed, leaving the speed choice to SentenceReader.
        if (!doNotPlaySentenceAudioInResultScreen) actionReadSentence(context, currentSentence, "", new ActionCallback() {
            @Override
            public void action(boolean allowSound) {
                if (weakActivityReference == null || weakActivityReference.get() == null) return;
                else weakActivityReference.get().runOnUiThread(() -> {
                    customEqualizerView_result.resume(true);
                    fullResultView.findViewById(R.id.equalizer_view).setVisibility(View.VISIBLE);
                    fullResultView.findViewById(R.id.viewResult_icPlayImv).setVisibility(View.INVISIBLE);
                });
            }
        }, new ActionCallback() {
            @Override
            public void action(boolean allowSound) {
                if (weakActivityReference == null || weakActivityReference.get() == null) return;
                else weakActivityReference.get().runOnUiThread(() -> {
                    customEqualizerView_result.stop(true);
                    fullResultView.findViewById(R.id.equalizer_view).setVisibility(View.INVISIBLE);
                    fullResultView.findViewById(R.id.viewResult_icPlayImv).setVisibility(View.VISIBLE);
                });
            }
        }, new ProgressListener() {
            @Override
            public void updateProgress(int percentComplete) {
                if (weakActivityReference == null || weakActivityReference.get() == null) return;
                else weakActivityReference.get().runOnUiThread(() -> {
                    fullResultView.findViewById(R.id.circularProgressBar).setVisibility(percentComplete < 100 ? View.VISIBLE : View.GONE);

                    if (percentComplete < 100) {
                        fullResultView.findViewById(R.id.equalizer_view).setVisibility(View.VISIBLE);
                        fullResultView.findViewById(R.id.viewResult_icPlayImv).setVisibility(View.INVISIBLE);
                    }
                });
            }
        }, new ReturnStringListener() {
            @Override
            public void actionReturnInt(String text) {
                if (weakActivityReference == null || weakActivityReference.get() == null) return;
                else weakActivityReference.get().runOnUiThread(() -> {
                    if (customEqualizerView_result != null) customEqualizerView_result.resume(true);
                    if (fullResultView != null) {
                        fullResultView.findViewById(R.id.equalizer_view).setVisibility(View.VISIBLE);
                        fullResultView.findViewById(R.id.viewResult_icPlayImv).setVisibility(View.INVISIBLE);
                    }
                });
            }
        }, new ActionCallback() {
            @Override
            public void action(boolean allowSound) {
                if (weakActivityReference == null || weakActivityReference.get() == null) return;
                else weakActivityReference.get().runOnUiThread(() -> {
                    if (customEqualizerView_result != null) customEqualizerView_result.stop(true);
                    if (fullResultView != null) {

                        fullResultView.findViewById(R.id.circularProgressBar).setVisibility(View.GONE);
                        fullResultView.findViewById(R.id.equalizer_view).setVisibility(View.INVISIBLE);
                        fullResultView.findViewById(R.id.viewResult_icPlayImv).setVisibility(View.VISIBLE);
                    }
                });
            }
        });

        // Only series 1, 2 and 4 update progress; other series skip the block.
        switch (AppInfo.defineSeriesCode(context)) {
            case 4:
            case 1:
            case 2:

                // The id of the sentence in its list; every ten ids form one progress step.
                int currentSentenceID = currentSentence.tempSentenceIDForUse;

                // Integer division gives the step: id 37 gives 3, so a correct answer saves step
                // 4; ids 0 to 9 save step 1.
                int progress = currentSentenceID / 10;
                if (correct)
                    GroupProgress.setProgress(context, progress + 1, currentSentence.topic, currentSentence.tempTopic, false, 1);

                // The progress value is read for the sentence's group and topic after the possible
                // update.
                int groupPos = SentenceGroups.getGroupPos(currentSentence);
                float progressValue = GroupProgress.getProgressValue(context, groupPos, currentSentence.topic);

                String savePercent = String.format("%.2f", progressValue);

                // The tracking view and group progress text appear only when
                // DebugLogger.obsoletedFeature returns true for this label.
                if (DebugLogger.obsoletedFeature("v7: show progress of group in result view")) {
                    CustomLessonTrackingView view = layout.findViewById(R.id.view_tracking);
                    int icon = GroupProgress.getProgressLevel(context, SentenceGroups.getGroupPos(currentSentence), currentSentence.topic, currentSentence.tempTopic);
                    view.setProgress(icon);
                    layout.findViewById(R.id.view_streak_and_chart_2).setVisibility(View.VISIBLE);
                    String info = "Progress group #" + SentenceGroups.getGroupPos(currentSentence) + " : " + progressValue;
                    ((TextView) layout.findViewById(R.id.tvResultInfo3)).setText(info);
                }
                Context context1 = this.context;
                // The info button shows the correct rate for the current style, or ".." when no
                // statistics exist for it yet.
                QuizStatistics quizStatistic = ErrorReportFragment.findQuizRecord(context1, this.style);

                String info1 = "";

                if (quizStatistic != null) info1 = quizStatistic.correctRate() + "";
                else info1 = "..";

                ((TextView) layout.findViewById(R.id.btnInfoView_tv)).setText(info1);

        }
    }

    /**
     * Implemented by the owning screen; this class calls it to request questions, report answers
     * and statistics, pass countdown ticks, check free time and play TTS.
     */
    public interface QuizListener { //for updating data to controller
        public void showAdsOrContinue(View v, ActionCallback callback);
        public void actionOpenPracticeSetting();
        public void actionCorrect();
        public void actionChangeQuestionKind();
        public void actionInCorrect();
        public void actionShowResultView(Sentence sentence);
        public void actionUpdateGroup(String newGroup);
        public void actionFinishTest();
        public void actionShowQuestion();
        public void actionUpdate1(String string);
        public void actionRecordAnAnswer(AnswerRecord answerRecord);
        public void actionPlayTTS(Sentence sentence, ActionCallback actionCallback);
        public void actionUpdateFreeUsingCountDownTimer();
        public void actionFreeLearningTimeIsEnd();
        public void actionFreeLearningTimeIsReset();
        public void actionUpdateLockTime();
        public void actionWhenQuestionIsShowed();
        public void actionCountDownTick(long remainTimeInMilliSecond, String textTime, long fullCTDTime);
        public void actionReShowQuestion(Sentence sentence);
    }

    /**
     * Called once the last snippet of a new question has appeared: notifies the client and starts
     * a fresh countdown if the setting is on.
     */
    private void actionAfterQuestionIsShowed() {
        client.actionWhenQuestionIsShowed();
        // The previous question's timer is cancelled first, so two timers never run at once.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // With the setting off, no timer exists and onResume has nothing to restart.
        if (CountDownSetting.showCountDown(context)) {
            // Ticks every 10 ms for the length from getCountDownTime.
            countDownTimer = new CountDownTimer(getCountDownTime(), 10) {
                @Override
                public void onTick(long l) {
                    // millisUntilFinished: The amount of time until finished.
                    timePassed = DateUtils.formatDurationFromMilli_MS(getCountDownTime() - l);
                    // Series 4 hides the on-screen counter; the client still receives every tick.
                    if (AppInfo.defineSeriesCode(context) != 4) {
                        if (layout.findViewById(R.id.tvCount).getVisibility() != View.VISIBLE)
                            layout.findViewById(R.id.tvCount).setVisibility(View.VISIBLE);
                        ((TextView) layout.findViewById(R.id.tvCount)).setText(DateUtils.formatDurationFromMilli_MS(l));
                    } else {
                        layout.findViewById(R.id.tvCount).setVisibility(View.GONE);
                    }
                    // Example: with 30000 ms and 12000 remaining, the counter shows the remaining
                    // 12 seconds and timePassed the elapsed 18.
                    client.actionCountDownTick(l, DateUtils.formatDurationFromMilli_MS(l), getCountDownTime());
                }

                // Running out of time counts as a wrong answer and shows the result panel for this
                // tag.
                @Override
                public void onFinish() {
                    actionWhenIncorrect();

                    actionShowResultView(false, QuizView.this.tag);
                }
            };
            countDownTimer.start();
        }
        AppInfo.defineSeriesCode(context);
    }

    /**
     * Caches the question, looks up suggestions for one randomly chosen word, and then shows a
     * select-to-fill quiz whose wrong choices are those suggestions.
     */
    public void showQuestionFillInRandomWord(Context context, String quizStyle, String[] stringArrayForTvs2, String correctSentence, Sentence sentence, int lessonID, int sentenceID, SpannableStringBuilder currentQuestionHint, boolean showIconReadSentenceInShowingQuiz) {
        this.style = quizStyle;
        currentStringArray = stringArrayForTvs2;
        currentCorrectSentence = correctSentence;
        this.currentQuestionHint = currentQuestionHint;
        currentLessonID = lessonID;
        currentSentenceID = sentenceID;
        currentSentence = sentence;
        currentAutoPlaySentenceAudio = showIconReadSentenceInShowingQuiz;

        // One word is picked with ArrayUtils only to search the vocabulary lookup.
        ArrayList<String> stringArrayForHint1 = ArrayUtils.getARandomStringInAStringArrayToUseInBlankQuiz(stringArrayForTvs2, 1);
        String searchString = stringArrayForHint1.get(0);
        // The quiz is shown from the lookup callback, so nothing appears until the lookup answers.
        VocabularyLookup.prepareDataAndLookUp(context, searchString, 0, new ResultCallback2() {
            @Override
            public void returnResult(String[] results) {
                ArrayList<String> suggestedAnswers = null;

                // A null or empty result leaves the wrong-choice list null.
                if (results != null && results.length != 0) suggestedAnswers = ArrayUtils.arrayAsList(results);
                ArrayList<String> stringArrayForHint2 = suggestedAnswers;

                // The blanks come from a separate RandomUtil pick of two, not from the word used
                // for the lookup.
                ArrayList<String> stringArrayForHint1 = RandomUtil.getARandomStringInAStringArrayToUseInBlankQuiz(stringArrayForTvs2, 2);
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(ResourceTranslator.createTranslate(context, "Select the correct word to fill in the blank"));

                // The last flag is passed as the automatic-audio setting for the select quiz.
                showQuestionSelectToAnswerQuiz(quizStyle, stringArrayForTvs2, stringArrayForHint1, stringArrayForHint2, correctSentence, sentence, lessonID, sentenceID, showIconReadSentenceInShowingQuiz, spannableStringBuilder);
            }
        });
    }

    /**
     * Shows a grammar question in the select helper; the kind is chosen from the sentence by
     * QuestionKindResolver, and the style is fixed so reshow calls this method again.
     */
    public void showQuestionSpecificGrammarInUse(Sentence sentence) {
        this.style = "Grammar Quiz: Random topic";

        currentSentence = sentence;

        QuizView2.QuizKind quizKind = QuestionKindResolver.decideQuestionKind(sentence);

        helperSelectToAnswerQuiz.showQuizSpecificGrammarInUse(style, quizKind, sentence, false, new ActionCallback() {
            @Override
            public void action(boolean speaking) {

            }
        });
    }

    /**
     * Shows a grammar selection quiz in the select helper; unlike the other show methods it leaves
     * style and the other cached fields unchanged.
     */
    public void showQuestionSelectToAnswerGrammarQuiz(Context context, String quizKind, String[] stringArrayForTvs1, ArrayList<String> blankArrayForTvs1, String correctSentence, Sentence sentence, int lessonID, int sentenceID, SpannableStringBuilder currentQuestionHint) {
        layout.findViewById(R.id.layout_snippet_click_to_build_container).setVisibility(View.GONE);
        layout.findViewById(R.id.layout_select_to_answer_quiz).setVisibility(View.VISIBLE);
        layout.findViewById(R.id.layout_quiz_drag_to_build).setVisibility(View.GONE);
        layout.findViewById(R.id.layout_quiz_draw_hanzi).setVisibility(View.GONE);
        currentSentence = sentence;
        helperSelectToAnswerQuiz.showQuizSelectToAnswerGrammarQuiz(quizKind, QuizView2.QuizKind.GRAMMAR_SELECT2, correctSentence, sentence, lessonID, currentQuestionHint, new ActionCallback() {
            @Override
            public void action(boolean speaking) {

            }
        });
    }


    /**
     * Tag given by the owner, for example "practice" or "test style 2"; it chooses the result
     * panel style, the Next behaviour and whether answers are counted.
     */
    private String tag;

    /**
     * Resumes only when the full result panel is not up, so a waiting result does not get music or
     * a running timer.
     */
    public void onResume() {
        if (layout.findViewById(R.id.view_result).getVisibility() != View.VISIBLE) {
            soundTheme(1).play(context);
            if (countDownTimer != null){
                // CountDownTimer keeps no paused position, so the question's countdown starts
                // again from its full length.
                countDownTimer.start();
            }
        }
    }

    /**
     * Pauses the theme and cancels the countdown; onResume restarts both.
     */
    public void onPause() {
        soundTheme(1).pause();
        if (countDownTimer != null){
            countDownTimer.cancel();
        }
    }

    /**
     * Stops the theme and releases every player, including the helpers' sounds.
     */
    public void onStop() {
        soundTheme(1).stop();
        releaseSound();
    }

    /**
     * Plays a sentence: user-created sentences are spoken by the TTS helper, and all others go to
     * SentenceReader, which reads currentSentence rather than the sentence argument; every caller
     * passes currentSentence.
     */
    private void actionReadSentence(Context context1, Sentence sentence, String speedCode, ActionCallback startCallback, final ActionCallback customActionListener2, ProgressListener downloadListener, ReturnStringListener ttsErrorListener, final ActionCallback finishTTSEventListener) {
        // In this branch only customActionListener2 is called, on the UI thread, after speech
        // ends; the start, progress, error and finish listeners are not used.
        if (sentence.extraSentenceCollectionCode.equals("Your created sentences/phrases ")) {
            // sentences created by the user have no recorded audio, so they are read by the TTS engine
            ttsHelper.speakOut(sentence.sentenceContent, null, new ActionCallback() {
                @Override
                public void action(boolean customActionListener) {
                    // The Activity is read again after speech, because it may have been closed
                    // while speaking.
                    WeakReference<Activity> ref = weakActivityReference;
                    Activity activity = ref != null ? ref.get() : null;
                    if (activity == null) return;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (customActionListener2 != null) customActionListener2.action(false);
                        }
                    });

                }
            });
            return;
        }
        // SentenceReader drives the start, completion, progress and error callbacks given by the
        // caller.
        SentenceReader.readSentence(context1, currentSentence, speedCode, startCallback, customActionListener2, true, false, downloadListener, ttsErrorListener, new ReturnStringListener() {
            @Override
            public void actionReturnInt(String retrievePath) {
                // When the reader reports through its last listener, the client is asked to play
                // the sentence by TTS with the caller's finish listener; client is null-checked
                // because onDestroy clears it.
                if (client != null) client.actionPlayTTS(currentSentence, finishTTSEventListener);
            }
        });
    }

    /**
     * Stops every player owned here and in the drag and select helpers.
     */
    public void releaseSound() {
        // Any exception is caught and printed, so the method never throws to its caller.
        try {
            sound.stop();
            clearSoundButtons();
            soundComment.stop();
            soundResult.stop();
            soundTheme.stop();
            soundTheme2.stop();
            if (helperDragToAnswerQuiz != null) helperDragToAnswerQuiz.releaseSound();
            if (helperSelectToAnswerQuiz != null) helperSelectToAnswerQuiz.releaseSound();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the full result panel with plain text for exporting, using "\n" where the on-screen
     * version uses "<br>", then calls actionCallback with false.
     */
    public void updateResultViewForExporting(ActionCallback actionCallback) {
        View fullResultView = layout.findViewById(R.id.view_result);
        String targetLanguageSentence;
        String nativeMeaning = currentSentence.getSentenceWhichIsAsATranslationRoleToShow(context);
        // Example: translation "hello" and definition "a greeting" become "\nhello\na greeting"
        // after the pronunciation.
        targetLanguageSentence = nativeMeaning + (nativeMeaning != null && !nativeMeaning.isEmpty() ? "\n" : "");
        String nativeMeaningInfo = currentSentence.getLearningWordDefinitionShowInQuizResultPage();
        String detailInfo = targetLanguageSentence + nativeMeaningInfo;
        if (detailInfo != null && !detailInfo.isEmpty()) detailInfo = "\n" + detailInfo;
        ((TextView) fullResultView.findViewById(R.id.tvResult_a)).setText(currentSentence.sentenceContent(context));
        ((TextView) fullResultView.findViewById(R.id.tvResult)).setText(currentSentence.getSentenceWhichIsPronunciation(context) + detailInfo);

        if (actionCallback != null) actionCallback.action(false);
    }

    /**
     * Sets the translated kind label here and passes the untranslated text to the select helper.
     */
    public void setTextQuestionKind(String string) {
        ((TextView) layout.findViewById(R.id.tvQuestion)).setText(ResourceTranslator.createTranslate(context, string));
        helperSelectToAnswerQuiz.updateQuestionKind(string);
    }

    /**
     * Only the full panel is checked; the mini panel does not count as showing.
     */
    public boolean checkIfResultScreenIsShowing() {
        if (layout.findViewById(R.id.view_result).getVisibility() == View.VISIBLE) return true;
        return false;
    }

    /**
     * Writes the group text to this view's label and to all three helpers' labels.
     */
    public void updateGroupText(String currentSelectedGroup1) {
        ((TextView) layout.findViewById(R.id.tvGroup)).setText(currentSelectedGroup1);
        helperSelectToAnswerQuiz.tvGroup.setText(currentSelectedGroup1);
        helperDragToAnswerQuiz.tvGroup.setText(currentSelectedGroup1);
        helperDrawHanziQuiz.tvGroup.setText(currentSelectedGroup1);
    }

    /**
     * Prepares a grammar explanation for display: numbered markers become labels or line breaks,
     * and each four-letter placeholder is filled in order with the next non-empty piece of text1.
     */
    private String addSub(String text, String text1) {
        // If either text is null, text is returned unchanged.
        if (text1 == null || text == null) return text;

        String text3 = text;

            // Several spellings of each marker, with or without spaces and capitals, map to the
            // same replacement; the variants ending in an escaped dot come before the bare marker
            // so the dot is removed with it.
            if (text != null) text3 = text3
                    .replaceAll("Ii1ii", "RELATIVE CLAUSES")
                    .replaceAll("ii1ii", "RELATIVE CLAUSES")
                    .replaceAll("ii 1 ii", "RELATIVE CLAUSES")

                    .replaceAll("ii1bii", "RELATIVE CLAUSE")
                    .replaceAll("ii 1b ii", "RELATIVE CLAUSE")
                    .replaceAll("ii1cii", "RELATIVE CLAUSE")
                    .replaceAll("ii 1c ii", "RELATIVE CLAUSE")

                    .replaceAll("Ii2aii", "ANSWER 1")
                    .replaceAll("ii 2a ii", "ANSWER 1")
                    .replaceAll("ii2aii", "ANSWER 1")

                    .replaceAll("Ii2bii", "ANSWER 2")
                    .replaceAll("ii 2b ii", "ANSWER 2")
                    .replaceAll("ii2bii", "ANSWER 2")

                    .replaceAll("Ii2cii", "ANSWER 3")
                    .replaceAll("ii 2c ii", "ANSWER 3")
                    .replaceAll("ii2cii", "ANSWER 3")

                    .replaceAll("Ii2dii", "ANSWER 4")
                    .replaceAll("ii 2d ii", "ANSWER 4")
                    .replaceAll("ii2dii", "ANSWER 4")

                    .replaceAll("Ii3ii", "\n")
                    .replaceAll("ii3ii", "\n")
                    .replaceAll("ii 3 ii", "\n")
                    .replaceAll("ii 3 i i", "\n")
                    .replaceAll("i i 3 ii", "\n")

                    .replaceAll("Ii4ii", "\n\n")
                    .replaceAll("ii4ii\\.", "\n\n")
                    .replaceAll("ii4ii \\.", "\n\n")
                    .replaceAll("ii4ii {2}\\.", "\n\n")
                    .replaceAll("ii4ii", "\n\n")

                    .replaceAll("ii 4 ii\\.", "\n\n")
                    .replaceAll("ii 4 ii \\.", "\n\n")
                    .replaceAll("ii 4 ii {2}\\.", "\n\n")
                    .replaceAll("ii 4 ii", "\n\n");

            // Split spellings of the placeholder are joined into "iiii" first, and a line break is
            // added after every colon; supplements inserted later keep their own colons unchanged.
            text3 = text3
                    .replaceAll("iii i", "iiii")
                    .replaceAll("ii ii", "iiii")
                    .replaceAll("i iii", "iiii")
                    .replaceAll("Iiii", "iiii")
                    .replaceAll(":", ":\n")
            ;

            // each "iiii" placeholder is filled with the next "$$"-separated supplement
            String[] nameLists = text1.split("\\$\\$");

            // Example: "See iiii and iiii" with text1 "A$$B" gives "See A and B"; "A$$$$B" gives
            // the same because the empty middle piece is skipped, and placeholders beyond the last
            // piece stay as they are.
            for (String name: nameLists) {
                if (!name.isEmpty()) text3 = text3.replaceFirst("iiii", name);
            }

            if (text3 != null && !text3.isEmpty()) ;

        return text3;
    }
}
