/*
 * Drives one quiz panel inside a given layout and handles several kinds of quiz: tap-the-option
 * fill-in-the-blank, a choice between two long options, typed translation or grammar writing,
 * grammar choice, and building a word or phrase from shuffled blocks. Each public show method runs
 * the same chain: closeQuiz fades out the current views and calls resetView, a prepare method
 * fills texts and records which view ids are correct (correctId) and which carry text (appearId),
 * then openQuiz fades the panel back in and clears the processing flag. Option taps are checked
 * against that shared state, and every answer, the finish result and any correct or wrong outcome
 * go to the SelectQuizListener client. The panel can also play the sentence audio and restyle
 * itself for the current theme.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.callback.ActionCallback;
import app.listener.AnimationEndListener;
import app.listener.ProgressListener;
import app.listener.ReturnStringListener;
import app.model.AnswerRecord;
import app.model.Sentence;
import app.quiz.QuizUtils;
import app.util.QuizTextUtil;

import com.github.abdularis.civ.CircleImageView;
import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

import io.gresse.hugo.vumeterlibrary.VuMeterView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Serves both as a holder of the quiz state and as the click listener for the toolbar icons,
 * speaker buttons and skip label wired up in iniView.
 */
class QuizView2
        implements View.OnClickListener {

    private final TtsHelper ttsHelper;
    /**
     * Set only by prepareIDList. When true, the quiz offers two long options, so any correct tap
     * finishes the quiz, and closeQuiz fades the two long options instead of the six short ones.
     */
    private boolean twoOption;
    private SelectQuizListener client;
    /**
     * Filled by resetView with every option id, short, long, square and rect, so a later pass can
     * touch them all at once.
     */
    private int[] allLongShortOptionViewIDs;
    /**
     * Answers still expected in the fill-in-the-blank kinds. The fill-sentence check removes each
     * word as it is found, and an empty list means the sentence is complete. In learning-word mode
     * only the first entry decides the finish.
     */
    private ArrayList<String> blankWords;
    /**
     * View ids of the options that hold a correct answer. Prepare methods fill it from the front
     * of a shuffled id list, so entry i is the view showing blankWords entry i when the quiz is
     * set up.
     */
    private ArrayList<Integer> correctId;
    /**
     * Sentence split into words. The fill-sentence kinds rebuild the question from this array, so
     * it must match the blankWords entries after trimming.
     */
    private String[] originalSentenceSplitInToArrayOfWord;
    /**
     * Reference text for the typed kinds. MatchScorer compares the user's input against it on
     * every keystroke and on Check, and the learning-word kind shows it once the right word is
     * tapped.
     */
    private String correctSentenceString;
    private String questionText;
    /**
     * For the select-character kind, a non-null value means the prompt is redrawn by
     * QuizTextUtil.fillQuestionWithAnswer instead of from the prefix and suffix in
     * selectCharResultText.
     */
    private String questionToShowNoNeedToEdit2;
    /**
     * Set by openQuiz. closeQuiz and the answer check branch on it, so it describes the quiz now
     * on screen until the next openQuiz call.
     */
    private QuizKind currentKind = QuizKind.SELECT_TO_FILL_SENTENCE;
    private Handler handler;
    /**
     * Option ids in display order for the current quiz, rebuilt by prepareIDList: six short
     * options, or the two long options when twoOption is true.
     */
    private int[] ids;
    private Context context;
    /**
     * Weak reference to the host activity, used to reach the UI thread from audio callbacks and to
     * anchor dialogs without keeping the activity alive.
     */
    private WeakReference<Activity> weakAcRef;
    /**
     * Quiz kind string passed on in every AnswerRecord. prepareQuizSelectOneInTwo also switches on
     * it to choose the extra text for the wrong option.
     */
    private String currentOfficialQuizKind;
    /**
     * Extra-info view that belongs to the wrong long option. A wrong tap in the two-option kind
     * makes it visible, and resetView hides it again.
     */
    private int twoOptionQuizIncorrectAnswerExtraInfoViewID;
    /**
     * Separator put in front of each accepted block when selectCharAnswerText is built up.
     */
    private String selectCharAnswerText_splitChar;
    /**
     * Views that received text in the current quiz. openQuiz fades in exactly these views, and
     * closeQuiz fades them out one after another. When the list is empty, closeQuiz uses a fixed
     * animation chain instead.
     */
    private ArrayList<Integer> appearId = new ArrayList<>();
    /**
     * Full answer for the select-character kind. The quiz finishes when the accumulated blocks
     * equal it, ignoring case and outer spaces.
     */
    private String selectCharQuiz_correctAnswerText;
    private String selectCharAnswerText = "";
    /**
     * Prompt text around the answer: index 0 goes before it and index 1 after it. Either index may
     * be missing, and the code guards on the array length.
     */
    private String[] selectCharResultText;
    /**
     * Blocks accepted so far, in order. Its size is the index of the next expected block in
     * selectCharQuiz_resultBlocks.
     */
    private ArrayList<String> selectCharQUiz_acceptBlocks;
    /**
     * Expected blocks in answer order. The option views show these blocks together with any
     * distractors.
     */
    private String[] selectCharQuiz_resultBlocks;
    private String questionToShowNoNeedToEdit3;
    private ScorePlayer sound;
    private Sentence sentence;
    /**
     * Placeholder shown for every hidden word when the fill-in-the-blank question is built.
     */
    private String BLANK = "______";
    private ActionCallback hintDoneCallback;
    /**
     * Set by the guarded show methods before the close/prepare/open chain starts and cleared in
     * openQuiz when the last fade-in ends. While it is true, those show methods return at once, so
     * a second request cannot start mid-animation.
     */
    boolean processing = false;
    /**
     * Shuffled ids of the grid used by the select-character kind: nine square views or twelve rect
     * views. Block i is placed in entry i.
     */
    private ArrayList<Integer> squareOptionIds;
    private ViewAnimator animationUtil;
    private final String tag;
    private View layout;
    private VuMeterView customEqualizerView;
    public TextView tvGroup;

    /**
     * The order here matters: iniView reads layout, context and weakAcRef, so every field it
     * relies on is assigned before the call on the last line.
     */
    QuizView2(Context context, WeakReference<Activity> weakAcRef, String tag, View mainLayout, TtsHelper ttsHelper,
              SelectQuizListener mainActivity) {

        this.context = context;
        this.weakAcRef = weakAcRef;
        this.tag = tag;
        this.layout = mainLayout;
        this.client = mainActivity;

        animationUtil = new ViewAnimator(context);

        handler = new Handler();

        sound = new ScorePlayer();
        this.ttsHelper = ttsHelper;

        // Setup ends with the layout hidden. Because of that, the first closeQuiz takes its
        // immediate branch and skips any fade-out.
        iniView();
    }

    /**
     * Case-insensitive check of the tapped text against the block at the index given by the number
     * of blocks already accepted. With blocks ["ca","t"] and one block accepted, only "t" passes.
     * The caller's guard keeps this index inside the array.
     */
    private boolean actionCheck(String answerText) {
        return selectCharQuiz_resultBlocks[selectCharQUiz_acceptBlocks.size()].equalsIgnoreCase(answerText);
    }

    /**
     * Handles a tap on a square or rect block. A correct block is locked, joined to the answer so
     * far and written into the prompt. A wrong block flashes the wrong style for half a second.
     * The tap is then recorded and reported to the client.
     */
    private void actionCheckAnswerSelectChar(View v) {
        // Once every block is accepted the word is built, so a leftover block does nothing.
        if (selectCharQUiz_acceptBlocks.size() >= selectCharQuiz_resultBlocks.length) return;

        TextView tv = (TextView) v;
        String answerText = tv.getText().toString();

        boolean isCorrect = actionCheck(answerText);

        if (isCorrect) {
            sound.playCorrectAnswerSound(context);
            // Disabling the view keeps an accepted block from being tapped again. resetView
            // re-enables it for the next quiz.
            v.setEnabled(false);

            // The separator goes in front of each block, so the text starts with it. With
            // separator " ", tapping "ca" then "t" gives " ca t", and the trim at the comparison
            // below removes the leading space.
            selectCharAnswerText += selectCharAnswerText_splitChar + answerText;
            selectCharQUiz_acceptBlocks.add(answerText);

            int id = ThemeHelper.getDrawableOfCorrectQuizAnswer(context);
            v.setBackground(context.getResources().getDrawable(id));
            tv.setTextColor(context.getResources().getColor(ThemeHelper.getTextColorOfCorrectQuizAnswer(context)));

            String correctQuestionAndAnswer;

            // Three ways to redraw the prompt, chosen in the same order prepareQuizSelectChar used
            // to lay it out: the rect-word grid, a template filled by QuizTextUtil, or prefix plus
            // partial answer plus suffix.
            if (questionToShowNoNeedToEdit3 != null) {
                // Rect-word mode changes the text already on screen. The first blank built for
                // this word is replaced with the word, so repeated words fill left to right on
                // each tap.
                correctQuestionAndAnswer = ((TextView) (layout.findViewById(R.id.tvQuiz))).getText().toString().replaceFirst(
                        StringUtils.createABlankByAWord(StringUtils.editTextALittleBitToCompare(answerText)),
                        answerText);
            } else if (questionToShowNoNeedToEdit2 != null) {
                correctQuestionAndAnswer = QuizTextUtil.fillQuestionWithAnswer(questionToShowNoNeedToEdit2,
                        selectCharAnswerText);
            } else {
                // The length checks allow a missing prefix or suffix. With ["I ", "!"], "ca"
                // accepted and the answer built for "cat", the prompt becomes "I " plus the answer
                // part plus "!".
                correctQuestionAndAnswer = (selectCharResultText.length > 0 ? selectCharResultText[0] : "")
                        + QuizTextUtil.buildAnswerPart(selectCharQuiz_correctAnswerText, selectCharAnswerText)
                        + (selectCharResultText.length > 1 ? selectCharResultText[1] : "");
            }

            ((TextView) (layout.findViewById(R.id.tvQuiz))).setText(correctQuestionAndAnswer);

            // The quiz finishes only when the whole answer is built. A correct block that is not
            // the last one just updates the prompt.
            if (selectCharQuiz_correctAnswerText.trim().equalsIgnoreCase(selectCharAnswerText.trim())) {
                if (client != null) client.actionFinishQuiz(true);
            }
        } else {

            sound.playWrongAnswerSound(context);

            int id = ThemeHelper.getDrawableOfInCorrectQuizAnswer(context);
            v.setBackground(context.getResources().getDrawable(id));
            tv.setTextColor(context.getResources().getColor(ThemeHelper.getTextColorOfInCorrectQuizAnswer(context)));

            // The view stays enabled after a wrong tap. After 500 ms ResetBackgroundTask brings
            // back the default colours, so the user can tap again. onDestroy removes any task
            // still pending.
            int time = 500;
            handler.postDelayed(new ResetBackgroundTask(v, context), time);

        }

        // Every tap is recorded, right or wrong. The record includes the answer built so far and
        // the tapped block, and it reads sentence.sentenceID, so prepareQuizSelectChar must have
        // set the sentence.
        if (client != null) {
            client.actionRecordAnAnswer(new AnswerRecord(isCorrect, selectCharAnswerText,
                    ArrayUtils.createStringFromArray(selectCharQuiz_resultBlocks), answerText,
                    "Select character to build a word", currentOfficialQuizKind, sentence.sentenceID, sentence));
        }

        // The correct or wrong outcome is reported after the record, so the client receives the
        // record before the outcome.
        if (isCorrect) {
            if (client != null) client.actionWhenCorrect();
        } else {
            if (client != null) client.actionWhenInCorrect();
        }
    }

    /**
     * Handles a tap on one of the six short or two long options. Correctness depends only on
     * whether the view id is in correctId, not on its text. The outcome then depends on the quiz
     * kind, and every tap is recorded and reported.
     */
    private void actionCheckAnswerSelectToFillSentenceQuiz(View v) {

        TextView tv = (TextView) v;

        String answerText = tv.getText().toString();

        boolean correctAnswer = correctId.contains(v.getId());

        if (correctAnswer) {
            // In the two-option layout there is a single correct option, so one correct tap
            // finishes the quiz without any per-kind handling.
            if (twoOption) {
                int drawable = ThemeHelper.getDrawableOfCorrectQuizAnswer(context);
                v.setBackground(context.getResources().getDrawable(drawable));

                tv.setTextColor(context.getResources().getColor(ThemeHelper.getTextColorOfCorrectQuizAnswer(context)));

                if (client != null) client.actionFinishQuiz(true);
            } else {
                switch (currentKind) {
                    case SELECT_TO_FILL_SENTENCE:
                    case SELECT_ONE_IN_TWO:
                        // remove takes out one copy of the word, and removeAll then takes out any
                        // copies left. A word hidden twice in the sentence is therefore cleared by
                        // a single tap.
                        blankWords.remove(answerText);

                        ArrayList<String> list = new ArrayList<>(Collections.singletonList(answerText));
                        blankWords.removeAll(list);

                        int drawable = ThemeHelper.getDrawableOfCorrectQuizAnswer(context);
                        v.setBackground(context.getResources().getDrawable(drawable));

                        tv.setTextColor(context.getResources().getColor(ThemeHelper.getTextColorOfCorrectQuizAnswer(context)));

                        // The question is redrawn from the word array, with blanks only for the
                        // words still in blankWords. The sentence fills in as the user finds each
                        // word.
                        int index = correctId.indexOf(v.getId());
                        ((TextView) layout.findViewById(R.id.tvQuiz)).setText(fillInTheBlank(v, index));

                        // The last word finishes the quiz. An earlier correct word only plays the
                        // correct sound.
                        if (blankWords.isEmpty()) {
                            if (client != null)
                                client.actionFinishQuiz(true);
                        } else {
                            sound.playCorrectAnswerSound(context);
                        }
                        break;
                    // The learning-word kind reveals the full sentence on any correct tap. It
                    // finishes only when the tapped text equals the first blank word, ignoring
                    // case.
                    case SELECT_LEARNING_WORD:
                        int drawable2 = ThemeHelper.getDrawableOfCorrectQuizAnswer(context);
                        v.setBackground(context.getResources().getDrawable(drawable2));

                        tv.setTextColor(context.getResources().getColor(ThemeHelper.getTextColorOfCorrectQuizAnswer(context)));

                        ((TextView) layout.findViewById(R.id.tvQuiz)).setText(correctSentenceString);

                        if (blankWords.get(0).equalsIgnoreCase(answerText)) {
                            if (client != null)
                                client.actionFinishQuiz(true);
                        } else {
                            sound.playCorrectAnswerSound(context);
                        }
                        break;
                    // Grammar choice has one correct option, so a correct tap finishes at once.
                    case GRAMMAR_SELECT:
                    case GRAMMAR_SELECT2:
                        int drawable3 = ThemeHelper.getDrawableOfCorrectQuizAnswer(context);
                        v.setBackground(context.getResources().getDrawable(drawable3));

                        tv.setTextColor(context.getResources().getColor(ThemeHelper.getTextColorOfCorrectQuizAnswer(context)));

                        if (client != null) client.actionFinishQuiz(true);
                        break;
                }
            }
        } else {
            sound.playWrongAnswerSound(context);
            // A wrong option is dimmed to half opacity and stays enabled. resetView restores full
            // opacity for the next quiz.
            v.setAlpha(0.5f);

            switch (currentKind) {
                // Only the two-option kind has extra info to show. It reveals the text for the
                // wrong choice, filled in by prepareQuizSelectOneInTwo.
                case SELECT_ONE_IN_TWO:
                    TextView extraInfo = (TextView) layout.findViewById(twoOptionQuizIncorrectAnswerExtraInfoViewID);
                    extraInfo.setVisibility(View.VISIBLE);
                    break;
            }
        }

        boolean correct = correctId.contains(v.getId());

        // The record takes the question text after any fill-in above and lists every correct
        // option's text through printCorrectAnswerText.
        if (client != null)
            client.actionRecordAnAnswer(new AnswerRecord(correct,
                    ((TextView) (layout.findViewById(R.id.tvQuiz))).getText().toString(),
                    printCorrectAnswerText(correctId), answerText, currentOfficialQuizKind,
                    currentOfficialQuizKind, sentence.sentenceID, sentence));

        if (correct) {
            if (client != null) client.actionWhenCorrect();
        } else {
            if (client != null) client.actionWhenInCorrect();
        }
    }

    /**
     * Scores the typed text against correctSentenceString, shows the percentage, and finishes the
     * quiz as passed from 50 and up. For example, 50 passes and 49 finishes with false.
     */
    private void actionCheckTypeSentenceQuiz() {
        String text = ((EditText) layout.findViewById(R.id.editText)).getText().toString();

        int percent = MatchScorer.lock_match(text, correctSentenceString);

        ToastHelper.toast(context, "Correctness: " + percent + "%", false);

        if (percent >= 50) {
            if (client != null) client.actionFinishQuiz(true);
        } else {
            if (client != null) client.actionFinishQuiz(false);
        }
    }

    /**
     * Plays the current sentence and switches the hint row into its playing state: a label, the
     * equalizer in place of the play icon, and the meter running. Each completion callback puts
     * the play icon and the tap label back.
     */
    private void actionClickToPlaySentence(boolean slowVersion) {

        ((TextView) layout.findViewById(R.id.view_hint2).findViewById(R.id.tvHearTheAudio))
                .setText("Listen the sentence");
        layout.findViewById(R.id.view_hint2).findViewById(R.id.imvPlayWhite).setVisibility(View.GONE);
        layout.findViewById(R.id.view_hint2).findViewById(R.id.equalizer_view).setVisibility(View.VISIBLE);
        customEqualizerView.resume(true);

        // Sentences in the collection that matches this literal code are spoken by ttsHelper, and
        // the slowVersion flag is not used on that path. Every other sentence goes through
        // SentenceReader with speed "0.75" or "1.0".
        String corpus = sentence.extraSentenceCollectionCode;
        String expected = "Your created sentences/phrases ";
        boolean x = corpus.equals(expected);
        if (x) {
            ttsHelper.speakOut(sentence.sentenceContent, null, new ActionCallback() {

                @Override
                public void action(boolean b) {
                    // Callbacks may arrive off the main thread, so view changes go through
                    // runOnUiThread. Nothing happens when the activity is gone or onDestroy has
                    // cleared the reference.
                    if (weakAcRef != null && weakAcRef.get() != null) {
                        ((Activity) weakAcRef.get()).runOnUiThread(() -> {
                            layout.findViewById(R.id.view_hint2).findViewById(R.id.equalizer_view).setVisibility(View.GONE);
                            layout.findViewById(R.id.view_hint2).findViewById(R.id.imvPlayWhite).setVisibility(View.VISIBLE);
                            ((TextView) layout.findViewById(R.id.view_hint2).findViewById(R.id.tvHearTheAudio))
                                    .setText("Tap to hear the sentence");
                        });
                    }
                }
            });
        } else {

            SentenceReader.readSentence(context, sentence,
                    slowVersion ? "0.75" : "1.0", null, new ActionCallback() {

                        @Override
                        public void action(boolean done) {
                            if (weakAcRef != null && weakAcRef.get() != null) {
                                ((Activity) weakAcRef.get()).runOnUiThread(() -> {
                                    layout.findViewById(R.id.view_hint2).findViewById(R.id.equalizer_view)
                                            .setVisibility(View.GONE);
                                    layout.findViewById(R.id.view_hint2).findViewById(R.id.imvPlayWhite)
                                            .setVisibility(View.VISIBLE);
                                    ((TextView) layout.findViewById(R.id.view_hint2).findViewById(R.id.tvHearTheAudio))
                                            .setText("Tap to hear the sentence");
                                });
                            }
                        }
                    }, true, false, new ProgressListener() {

                        // While progress is under 100 the progress bar and equalizer are visible
                        // and the play icon is hidden. At 100 or more only the bar is hidden.
                        @Override
                        public void updateProgress(int percent) {

                            if (weakAcRef != null && weakAcRef.get() != null) {
                                ((Activity) weakAcRef.get()).runOnUiThread(() -> {
                                    layout.findViewById(R.id.view_hint2).findViewById(R.id.circularProgressBar)
                                            .setVisibility(percent < 100 ? View.VISIBLE : View.GONE);

                                    if (percent < 100) {
                                        layout.findViewById(R.id.view_hint2).findViewById(R.id.equalizer_view)
                                                .setVisibility(View.VISIBLE);
                                        layout.findViewById(R.id.view_hint2).findViewById(R.id.imvPlayWhite)
                                                .setVisibility(View.INVISIBLE);
                                    }
                                });
                            }
                        }
                    }, new ReturnStringListener() {

                        // This listener starts the meter again and shows the equalizer in place of
                        // the play icon, on the UI thread.
                        @Override
                        public void actionReturnInt(String position) {
                            if (weakAcRef != null && weakAcRef.get() != null) {
                                ((Activity) weakAcRef.get()).runOnUiThread(() -> {
                                    customEqualizerView.resume(true);

                                    layout.findViewById(R.id.view_hint2).findViewById(R.id.equalizer_view)
                                            .setVisibility(View.VISIBLE);
                                    layout.findViewById(R.id.view_hint2).findViewById(R.id.imvPlayWhite)
                                            .setVisibility(View.GONE);
                                });
                            }
                        }
                    }, new ReturnStringListener() {

                        // This listener hands playback to the client's actionPlayTTS. When that
                        // reports done, the meter stops, the equalizer and progress bar are hidden
                        // and the play icon returns.
                        @Override
                        public void actionReturnInt(String position) {
                            if (client != null)
                                client.actionPlayTTS(sentence, new ActionCallback() {

                                    @Override
                                    public void action(boolean done) {
                                        customEqualizerView.stop(true);
                                        layout.findViewById(R.id.view_hint2).findViewById(R.id.equalizer_view)
                                                .setVisibility(View.GONE);
                                        layout.findViewById(R.id.view_hint2).findViewById(R.id.imvPlayWhite)
                                                .setVisibility(View.VISIBLE);
                                        layout.findViewById(R.id.view_hint2).findViewById(R.id.circularProgressBar)
                                                .setVisibility(View.INVISIBLE);
                                    }
                                });
                        }
                    });
        }
    }

    /**
     * Hides the current quiz and then calls callback. A hidden layout is reset and the callback
     * fires at once. Otherwise the visible option views fade out in an order that depends on
     * currentKind, and the callback fires from the end listener of the final animation, after
     * resetView. The show methods rely on this callback to go on with prepare and open.
     */
    private void closeQuiz(ActionCallback callback) {
        (layout.<CircleImageView>findViewById(R.id.imvSentence)).setVisibility(View.GONE);

        // The layout starts GONE after iniView, so the first quiz skips the fade-out.
        if (layout.getVisibility() == View.GONE) {
            resetView();

            if (callback != null) {
                callback.action(false);
            }

            return;
        }

        switch (currentKind) {
            case GRAMMAR_SELECT:
            case GRAMMAR_SELECT2:
            case SELECT_ONE_IN_TWO:
            case SELECT_TO_FILL_SENTENCE:
            case SELECT_LEARNING_WORD:
                // x accumulates the fourth argument passed to the animations, so views later in
                // the sequence get larger values.
                int x = 0;

                // An empty appearId means no prepare method recorded which views are shown, so
                // every view of the current layout is faded in a fixed order.
                if (appearId.size() == 0) {
                    animationUtil.animation(false, layout.findViewById(R.id.tvQuiz), R.anim.fade_out_normal, x += 0, 100, null);

                    // Traced values: the question gets 0, then x becomes 200, the first long
                    // option gets 300 and the second 350. Only the second one has the end
                    // listener.
                    if (twoOption) {
                        x += 200;

                        animationUtil.animation(false, layout.findViewById(R.id.tv_longOption1), R.anim.fade_out_normal, x += 100, 100, null);
                        animationUtil.animation(false, layout.findViewById(R.id.tv_longOption2), R.anim.fade_out_normal, x += 50, 100, new AnimationEndListener() {
                            @Override
                            public void onAnimationEnd() {
                                resetView();

                                if (callback != null) {
                                    callback.action(false);
                                }
                            }
                        });
                    } else {
                        // Each fade starts from the previous one's end listener, in the same order
                        // as the short ids in prepareIDList (1, 4, 2, 5, 3, 6). resetView runs
                        // only after the sixth one.
                        animationUtil.animation(false, layout.findViewById(R.id.tv_option1), R.anim.fade_out_normal, 0, 100, new AnimationEndListener() {
                            @Override
                            public void onAnimationEnd() {
                                animationUtil.animation(false, layout.findViewById(R.id.tv_option4), R.anim.fade_out_normal, 0, 100, new AnimationEndListener() {
                                    @Override
                                    public void onAnimationEnd() {

                                        animationUtil.animation(false, layout.findViewById(R.id.tv_option2), R.anim.fade_out_normal, 0, 100, new AnimationEndListener() {
                                            @Override
                                            public void onAnimationEnd() {

                                                animationUtil.animation(false, layout.findViewById(R.id.tv_option5), R.anim.fade_out_normal, 0, 100, new AnimationEndListener() {
                                                    @Override
                                                    public void onAnimationEnd() {

                                                        animationUtil.animation(false, layout.findViewById(R.id.tv_option3), R.anim.fade_out_normal, 0, 100, new AnimationEndListener() {
                                                            @Override
                                                            public void onAnimationEnd() {
                                                                animationUtil.animation(false, layout.findViewById(R.id.tv_option6), R.anim.fade_out_normal, 0, 100, new AnimationEndListener() {
                                                                    @Override
                                                                    public void onAnimationEnd() {
                                                                        resetView();

                                                                        if (callback != null) {
                                                                            callback.action(false);
                                                                        }
                                                                    }
                                                                });

                                                            }
                                                        });
                                                    }
                                                });
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    }
                } else {

                    // Each shown view gets a value 100 higher than the one before. With three
                    // views the values are 100, 200 and 300. Only the last view gets the listener,
                    // so resetView and the callback run once.
                    for (int i = 0; i < appearId.size(); i++) {
                        x += 100;
                        animationUtil.animation(false, layout.findViewById(appearId.get(i)), R.anim.fade_out_normal, x, 0, (i != appearId.size() - 1) ? null : new AnimationEndListener() {
                            @Override
                            public void onAnimationEnd() {
                                resetView();

                                if (callback != null) {
                                    callback.action(false);
                                }
                            }
                        });
                    }

                }
                break;
            // The typed kinds fade the question and the input box. The box's end listener finishes
            // the close.
            case TYPE_A_SENTENCE:
            case GRAMMAR_WRITING:
                animationUtil.animation(false, layout.findViewById(R.id.tvQuiz), R.anim.fade_out_normal, 0, 100, null);
                animationUtil.animation(false, layout.findViewById(R.id.view_editText), R.anim.fade_out_normal, 100, 0, new AnimationEndListener() {
                    @Override
                    public void onAnimationEnd() {
                        resetView();

                        if (callback != null) {
                            callback.action(false);
                        }
                    }
                });
                break;
            // The select-character kind fades whichever grid is visible, one view after another,
            // and the last end listener resets and calls back.
            case SELECT_CHARACTER:

                if (layout.findViewById(R.id.view_options_9_square_chars).getVisibility() == View.VISIBLE) {
                    animationUtil.animation(false, layout.findViewById(R.id.tv_squareOption1), R.anim.fade_out_normal, 0, 100, new AnimationEndListener() {
                        @Override
                        public void onAnimationEnd() {

                            animationUtil.animation(false, layout.findViewById(R.id.tv_squareOption2), R.anim.fade_out_normal, 0, 100, new AnimationEndListener() {
                                @Override
                                public void onAnimationEnd() {

                                    animationUtil.animation(false, layout.findViewById(R.id.tv_squareOption3), R.anim.fade_out_normal, 0, 100, new AnimationEndListener() {
                                        @Override
                                        public void onAnimationEnd() {

                                            animationUtil.animation(false, layout.findViewById(R.id.tv_squareOption4), R.anim.fade_out_normal, 0, 100, new AnimationEndListener() {
                                                @Override
                                                public void onAnimationEnd() {

                                                    animationUtil.animation(false, layout.findViewById(R.id.tv_squareOption5), R.anim.fade_out_normal, 0, 100, new AnimationEndListener() {
                                                        @Override
                                                        public void onAnimationEnd() {
                                                            animationUtil.animation(false, layout.findViewById(R.id.tv_squareOption6), R.anim.fade_out_normal, 0, 100, new AnimationEndListener() {
                                                                @Override
                                                                public void onAnimationEnd() {
                                                                    animationUtil.animation(false, layout.findViewById(R.id.tv_squareOption7), R.anim.fade_out_normal, 0, 100, new AnimationEndListener() {
                                                                        @Override
                                                                        public void onAnimationEnd() {
                                                                            animationUtil.animation(false, layout.findViewById(R.id.tv_squareOption8), R.anim.fade_out_normal, 0, 100, new AnimationEndListener() {
                                                                                @Override
                                                                                public void onAnimationEnd() {

                                                                                    resetView();

                                                                                    if (callback != null) {
                                                                                        callback.action(false);
                                                                                    }
                                                                                }
                                                                            });
                                                                        }
                                                                    });
                                                                }
                                                            });
                                                        }
                                                    });
                                                }
                                            });
                                        }
                                    });
                                }
                            });
                        }
                    });
                }

                // The twelve rect views fade row by row, four per row, before resetView and the
                // callback.
                if (layout.findViewById(R.id.view_options_12_rect_words).getVisibility() == View.VISIBLE) {
                    animationUtil.animation(false, layout.findViewById(R.id.row1_tv_rectOption1), R.anim.fade_out_normal, 0, 100, new AnimationEndListener() {
                        @Override
                        public void onAnimationEnd() {

                            animationUtil.animation(false, layout.findViewById(R.id.row1_tv_rectOption2), R.anim.fade_out_normal, 0, 100, new AnimationEndListener() {
                                @Override
                                public void onAnimationEnd() {

                                    animationUtil.animation(false, layout.findViewById(R.id.row1_tv_rectOption3), R.anim.fade_out_normal, 0, 100, new AnimationEndListener() {
                                        @Override
                                        public void onAnimationEnd() {

                                            animationUtil.animation(false, layout.findViewById(R.id.row1_tv_rectOption4), R.anim.fade_out_normal, 0, 100, new AnimationEndListener() {
                                                @Override
                                                public void onAnimationEnd() {

                                                    animationUtil.animation(false, layout.findViewById(R.id.row2_tv_rectOption1), R.anim.fade_out_normal, 0, 100, new AnimationEndListener() {
                                                        @Override
                                                        public void onAnimationEnd() {
                                                            animationUtil.animation(false, layout.findViewById(R.id.row2_tv_rectOption2), R.anim.fade_out_normal, 0, 100, new AnimationEndListener() {
                                                                @Override
                                                                public void onAnimationEnd() {
                                                                    animationUtil.animation(false, layout.findViewById(R.id.row2_tv_rectOption3), R.anim.fade_out_normal, 0, 100, new AnimationEndListener() {
                                                                        @Override
                                                                        public void onAnimationEnd() {
                                                                            animationUtil.animation(false, layout.findViewById(R.id.row2_tv_rectOption4), R.anim.fade_out_normal, 0, 100, new AnimationEndListener() {
                                                                                @Override
                                                                                public void onAnimationEnd() {
                                                                                    animationUtil.animation(false, layout.findViewById(R.id.row3_tv_rectOption1), R.anim.fade_out_normal, 0, 100, new AnimationEndListener() {
                                                                                        @Override
                                                                                        public void onAnimationEnd() {
                                                                                            animationUtil.animation(false, layout.findViewById(R.id.row3_tv_rectOption2), R.anim.fade_out_normal, 0, 100, new AnimationEndListener() {
                                                                                                @Override
                                                                                                public void onAnimationEnd() {
                                                                                                    animationUtil.animation(false, layout.findViewById(R.id.row3_tv_rectOption3), R.anim.fade_out_normal, 0, 100, new AnimationEndListener() {
                                                                                                        @Override
                                                                                                        public void onAnimationEnd() {

                                                                                                            animationUtil.animation(false, layout.findViewById(R.id.row3_tv_rectOption4), R.anim.fade_out_normal, 0, 100, new AnimationEndListener() {
                                                                                                                @Override
                                                                                                                public void onAnimationEnd() {

                                                                                                                    resetView();

                                                                                                                    if (callback != null) {
                                                                                                                        callback.action(false);
                                                                                                                    }
                                                                                                                }
                                                                                                            });

                                                                                                        }
                                                                                                    });
                                                                                                }
                                                                                            });
                                                                                        }
                                                                                    });
                                                                                }
                                                                            });
                                                                        }
                                                                    });
                                                                }
                                                            });
                                                        }
                                                    });
                                                }
                                            });
                                        }
                                    });
                                }
                            });
                        }
                    });
                }


                break;
        }
    }

    private String fillInTheBlank(View v, int indexInBlankWords) {

        String answerText = ((TextView) v).getText().toString();

        String textToDisplay = "";

        for (String wbw : originalSentenceSplitInToArrayOfWord) {
            boolean x = blankWords != null && blankWords.contains(wbw.trim());
            String textToAdd = x ? BLANK : wbw;

            // The separator goes in only between words, so the text neither starts nor ends with
            // one.
            if (textToDisplay.isEmpty()) {
                textToDisplay = textToAdd;
            } else {
                textToDisplay += QuizUtils.getWordSeparator(context) + textToAdd;
            }
        }

        return textToDisplay;
    }

    /**
     * One-time setup run from the constructor. It finds the views, wires every click and text
     * listener, sets the theme background, hides the layout and clears all options through
     * resetView.
     */
    private void iniView() {

        customEqualizerView = (VuMeterView) layout.findViewById(R.id.view_hint2).findViewById(R.id.equalizer_view);
        // QuizUtils.getLayoutMode returns a visibility constant that is applied to the greeting
        // label directly.
        layout.findViewById(R.id.tvChinese2).setVisibility(QuizUtils.getLayoutMode());

        ((TextView) layout.findViewById(R.id.tvChinese2))
                .setText(QuizUtils.getGreeting(PrefsStore.getBoolean(context, "pref key chinese text", true)));

        layout.findViewById(R.id.view_hint2).setBackgroundColor(context.getResources().getColor(R.color.transparent));

        tvGroup = (TextView) layout.findViewById(R.id.tvGroup);

        // The dialog reads this.sentence when tapped, not when the listener is built, so it shows
        // whatever quiz is current at that moment.
        layout.findViewById(R.id.viewHintSub_englishScriptOrAPieceOrInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity AC = weakAcRef != null ? weakAcRef.get() : null;
                DialogHelper.showMessageDialog(AC, "English sentence",
                        sentence.getSentenceWhichIsAsATranslationRoleToShow(context),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
            }
        });

        layout.findViewById(R.id.iconChangeQuestion).setOnClickListener(this);
        layout.findViewById(R.id.iconMenu).setOnClickListener(this);
        layout.findViewById(R.id.tvSkip).setOnClickListener(this);
        layout.findViewById(R.id.tvChinese2).setOnClickListener(this);

        layout.setBackground(ThemeHelper.getGradientDrawable(context));
        // Starting hidden lets closeQuiz take its immediate branch for the first quiz.
        layout.setVisibility(View.GONE);

        // One listener for the Check button and the eight short and long options. It sends the
        // button to the typed check and every option to the fill-in-the-blank check.
        View.OnClickListener onOptionClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                switch (v.getId()) {
                    case R.id.tvCheck:
                        actionCheckTypeSentenceQuiz();
                        break;
                    case R.id.tv_option1:
                    case R.id.tv_option2:
                    case R.id.tv_option3:
                    case R.id.tv_option4:
                    case R.id.tv_option5:
                    case R.id.tv_option6:
                    case R.id.tv_longOption1:
                    case R.id.tv_longOption2:
                        actionCheckAnswerSelectToFillSentenceQuiz(v);
                        break;
                }
            }
        };


        // ids is null until prepareIDList runs. The false call fills it with the six short options
        // so the loop below can wire them.
        prepareIDList(false);

        for (int id : ids) {
            layout.findViewById(id).setOnClickListener(onOptionClick);
        }

        // The long options are wired separately because ids holds only the short ones at this
        // point.
        layout.findViewById(R.id.tv_longOption1).setOnClickListener(onOptionClick);
        layout.findViewById(R.id.tv_longOption2).setOnClickListener(onOptionClick);

        layout.findViewById(R.id.tvCheck).setOnClickListener(onOptionClick);


        ((EditText) layout.findViewById(R.id.editText)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // On each edit, the Check button shows a live score. For grammar-in-use sentences the
            // typed text is also put into the question. With head "She", input "goes" and tail
            // "home" the question reads "She ...goes... home", and empty input shows a row of
            // dots.
            @Override
            public void afterTextChanged(Editable s) {
                String text = ((EditText) layout.findViewById(R.id.editText)).getText().toString();

                int percent = MatchScorer.lock_match(text, correctSentenceString);

                ((TextView) (layout.findViewById(R.id.tvCheck))).setText("Check answer (" + percent + "%)");

                if (sentence != null) {
                    if (sentence.subDataForGrammarInUsePackage != null) {
                        ((TextView) (layout.findViewById(R.id.tvQuiz))).setText(sentence.subDataForGrammarInUsePackage.question_head + " ..."
                                + (text.trim().isEmpty() ? ".........." : text) + "... " + sentence.subDataForGrammarInUsePackage.question_tail);
                    }
                }
            }
        });

        resetView();

        hintDoneCallback = new ActionCallback() {
            @Override
            public void action(boolean done) {
                layout.findViewById(R.id.view_hint2).findViewById(R.id.equalizer_view).setVisibility(View.GONE);
                layout.findViewById(R.id.view_hint2).findViewById(R.id.imvPlayWhite).setVisibility(View.VISIBLE);
                ((TextView) layout.findViewById(R.id.view_hint2).findViewById(R.id.tvHearTheAudio))
                        .setText("Tap to hear the sentence");
            }
        };

        layout.findViewById(R.id.iconSpeaker).setOnClickListener(this);
        layout.findViewById(R.id.iconSpeakerSlow).setOnClickListener(this);

        layout.findViewById(R.id.tvQuestion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (client != null) client.changeQuestionKind();
            }
        });

        layout.findViewById(R.id.tvGroup).setOnClickListener(this);

        layout.findViewById(R.id.iconQuiz).setOnClickListener(this);
        layout.findViewById(R.id.view_options_9_square).setBackgroundColor(
                context.getResources().getColor(R.color.transparent));

        // Starts empty. prepareQuizSelectChar replaces it with the grid used by the current quiz.
        squareOptionIds = new ArrayList<>();

        ArrayList<Integer> optionIds = new ArrayList<>();

        // The character-block listener goes on all nine square and twelve rect views, so either
        // grid can be used without wiring again.
        optionIds.addAll(ArrayUtils.arrayToList(squareOptionIdArr()));
        optionIds.addAll(ArrayUtils.arrayToList(rectOptionIdArr()));

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionCheckAnswerSelectChar(v);
            }
        };

        for (Integer id : optionIds) {
            layout.findViewById(id).setOnClickListener(listener);
        }

        layout.findViewById(R.id.iconDecreaseFont4).setOnClickListener(this);
        layout.findViewById(R.id.iconIncreaseFont4).setOnClickListener(this);
    }

    /**
     * Shows the panel for kind. The question fades in at offset, every option container is hidden,
     * and only the container for this kind is shown and faded in. The last fade-in's end listener
     * clears processing and calls callback.
     */
    private void openQuiz(QuizKind kind, ActionCallback callback, int offset) {

        // Recorded here, so closeQuiz and the answer check later see the kind that was opened.
        currentKind = kind;
        int x = 0;

        layout.setVisibility(View.VISIBLE);

        animationUtil.animation(true, layout.findViewById(R.id.tvQuiz),
                R.anim.fade_in_normal, x += offset, 0, null);

        // Hiding every container first keeps options left from a different previous kind off
        // screen.
        layout.findViewById(R.id.view_options_6_options).setVisibility(View.GONE);
        layout.findViewById(R.id.view_options_2_options).setVisibility(View.GONE);

        layout.findViewById(R.id.view_options_9_square).setVisibility(View.GONE);

        switch (kind) {
            case SELECT_TO_FILL_SENTENCE:
            case SELECT_LEARNING_WORD:
            case GRAMMAR_SELECT:
            case GRAMMAR_SELECT2:

                layout.findViewById(R.id.view_options_6_options).setVisibility(View.VISIBLE);

                // Options use offset plus 75 and x is not increased inside the loop. With offset
                // 500 the question gets 500 and every option 575.
                for (int i = 0; i < appearId.size(); i++) {
                    animationUtil.animation(true, layout.findViewById(appearId.get(i)),
                            R.anim.fade_in_normal, x + 75, 0, (i != appearId.size() - 1) ? null : new AnimationEndListener() {

                                @Override
                                public void onAnimationEnd() {
                                    processing = false;

                                    if (callback != null) {
                                        callback.action(false);
                                    }
                                }
                            });

                }
                break;
            case SELECT_ONE_IN_TWO:

                layout.findViewById(R.id.view_options_2_options).setVisibility(View.VISIBLE);

                // Both long options get offset plus 75. With offset 0 that is 75 for each, and the
                // second one carries the end listener.
                animationUtil.animation(true, layout.findViewById(R.id.tv_longOption1),
                        R.anim.fade_in_normal, x += 75, 0, null);

                animationUtil.animation(true, layout.findViewById(R.id.tv_longOption2),
                        R.anim.fade_in_normal, x, 0, new AnimationEndListener() {

                            @Override
                            public void onAnimationEnd() {
                                processing = false;

                                if (callback != null) {
                                    callback.action(false);
                                }
                            }
                        });
                break;
            // The input box gets offset plus 100, so with offset 500 it gets 600.
            case TYPE_A_SENTENCE:
            case GRAMMAR_WRITING:

                animationUtil.animation(true, layout.findViewById(R.id.view_editText),
                        R.anim.fade_in_normal, x += 100, 0, new AnimationEndListener() {

                            @Override
                            public void onAnimationEnd() {
                                processing = false;

                                if (callback != null) {
                                    callback.action(false);
                                }
                            }
                        });
                break;
            // The grid container is shown here, while prepareQuizSelectChar already chose which
            // grid inside it is visible.
            case SELECT_CHARACTER:

                layout.findViewById(R.id.view_options_9_square).setVisibility(View.VISIBLE);

                for (int i = 0; i < appearId.size(); i++) {
                    animationUtil.animation(true, layout.findViewById(appearId.get(i)),
                            R.anim.fade_in_normal, x + 75, 0, (i != appearId.size() - 1) ? null : new AnimationEndListener() {

                                @Override
                                public void onAnimationEnd() {
                                    processing = false;

                                    if (callback != null) {
                                        callback.action(false);
                                    }
                                }
                            });
                }
                break;
        }
    }

    /**
     * Selects the option set for the next quiz and records whether it is the two-option layout.
     * The short ids follow the order that closeQuiz's fixed chain fades.
     */
    private void prepareIDList(boolean twoOption) {
        this.twoOption = twoOption;

        ids = twoOption ? new int[]{
                R.id.tv_longOption1,
                R.id.tv_longOption2
        } : new int[]{
                R.id.tv_option1,
                R.id.tv_option4,
                R.id.tv_option2,
                R.id.tv_option5,
                R.id.tv_option3,
                R.id.tv_option6
        };
    }

    /**
     * Stores the shared quiz state, tells the client the current sentence, fills the views for
     * kinds that need content, then sets up the hint row. optionTitle is turned into a string at
     * the end, so it must not be null for the kinds that reach that line.
     */
    private void prepareQuiz(String officialKind, QuizKind kind, String[] originalWords,
                             ArrayList<String> blankWords2, ArrayList<String> blankRandomPool, String correctString,
                             Sentence sentence, int STUDY_BLOCK_ID, SpannableStringBuilder optionTitle) {

        this.currentOfficialQuizKind = officialKind;
        this.sentence = sentence;
        correctSentenceString = correctString;

        if (client != null) {
            client.updateCorrectCurrentSentence(sentence);
        }

        // Kinds not listed here only get the shared fields and the hint row from this method.
        switch (kind) {
            case SELECT_TO_FILL_SENTENCE:
                prepareQuizSelectToFillSentence(originalWords, blankWords2, blankRandomPool, correctString,
                        STUDY_BLOCK_ID, optionTitle);
                break;
            case SELECT_LEARNING_WORD:
                prepareQuizSelectToFillLearningWord(originalWords, blankWords2, blankRandomPool, correctString,
                        STUDY_BLOCK_ID, optionTitle);

                // The learning-word kind returns early because its prepare method already hides
                // the hint row, and the shared hint setup below would show it again.
                return;
            case TYPE_A_SENTENCE:
                prepareQuizTypeASentence(correctString);
                break;
            case GRAMMAR_WRITING:
                prepareQuizGrammar2_Writing(officialKind, this.sentence);
                break;
        }

        updateViewQuizHint(true, true,
                officialKind,
                optionTitle.toString(), sentence);
    }

    /**
     * Fills a grammar choice: the correct options go into the first views of a shuffled id list,
     * distractors go into the rest, and views left empty are hidden. For example, one correct
     * option with three distractors shows four views and hides two.
     */
    private void prepareQuizGrammar1_Select(String officialKind, Sentence sentence) {
        this.currentOfficialQuizKind = officialKind;
        this.sentence = sentence;

        ((TextView) (layout.findViewById(R.id.tvQuiz))).setText(QuestionKindResolver.getQuestion(sentence));

        // Both lists start fresh, so ids from an earlier quiz cannot count as correct or be faded
        // in.
        correctId = new ArrayList<>();
        appearId = new ArrayList<>();

        ArrayList<String> correctOptions = QuestionKindResolver.getCorrectOptions(sentence);

        ((TextView) (layout.findViewById(R.id.tvHeading)))
                .setText(QuestionKindResolver.getQuestionHint(sentence));

        prepareIDList(false);
        ArrayList<Integer> answerIds = ArrayUtils.arrayToList(ids);
        Collections.shuffle(answerIds);

        // Math.min keeps the loop inside the six views when there are more correct options than
        // views.
        for (int i = 0; i < Math.min(correctOptions.size(), answerIds.size()); i++) {
            correctId.add(answerIds.get(i));
        }

        for (int i = 0; i < correctId.size(); i++) {
            ((TextView) (layout.findViewById(correctId.get(i)))).setText(correctOptions.get(i));
        }

        // Distractors are shuffled, and any that match a correct option are removed, so the same
        // text cannot appear as both right and wrong.
        ArrayList<String> reservoir = new ArrayList<>();
        reservoir.addAll(QuestionKindResolver.getOtherOptions(sentence));
        Collections.shuffle(reservoir);

        reservoir.removeAll(correctOptions);

        // temp walks the reservoir only for views not taken by a correct option. When the
        // distractors run out the loop stops, and the remaining views stay empty.
        int temp = -1;
        for (int j = 0; j < answerIds.size(); j++) {

            if (!correctId.contains(answerIds.get(j))) {
                temp++;

                if (temp >= reservoir.size()) {
                    break;
                }

                // Line breaks are turned into spaces and the text is trimmed, so each distractor
                // shows as a single line.
                String rs = reservoir.get(temp).replaceAll("\n", " ").trim();
                ((TextView) (layout.findViewById(answerIds.get(j)))).setText(rs);
            }
        }

        // This empty-text check works only because resetView cleared every option during
        // closeQuiz, before this prepare step ran.
        for (int i = 0; i < answerIds.size(); i++) {

            if (((TextView) (layout.findViewById(answerIds.get(i)))).getText().toString().isEmpty()) {
                layout.findViewById(answerIds.get(i)).setVisibility(View.GONE);
            } else {
                appearId.add(answerIds.get(i));
            }
        }

        updateViewQuizHint(true, true, officialKind, "", this.sentence);
    }

    /**
     * Sets up a grammar writing quiz. correctSentenceString comes from the resolver, so the text
     * watcher and Check score against this answer rather than the one passed to prepareQuiz.
     */
    private void prepareQuizGrammar2_Writing(String officialKind, Sentence sentence) {
        this.currentOfficialQuizKind = officialKind;
        this.sentence = sentence;

        ((TextView) (layout.findViewById(R.id.tvHeading)))
                .setText(QuestionKindResolver.getQuestionHint(sentence));

        ((TextView) (layout.findViewById(R.id.tvQuiz))).setText(QuestionKindResolver.getQuestion(sentence));

        correctSentenceString = QuestionKindResolver.getCorrectStringInWritingQuiz(sentence);

        ((EditText) (layout.findViewById(R.id.editText))).setHint(QuestionKindResolver.getHintInWritingQuiz(sentence));

        updateViewQuizHint(true, true, officialKind, "", sentence);
    }

    /**
     * Lays out a select-character quiz. It shows an optional picture, resets the block state,
     * picks the rect-word or square-char grid, styles its views, draws the prompt and places the
     * blocks, with distractors when there are three or more blocks.
     */
    private void prepareQuizSelectChar(String officialKind, String renderedPrompt, String[] arrangedBlocks,
                                       String questionToShowNoNeedToEdit2, String buttonTitle, Sentence sentence,
                                       String hintWrapsEnglishSentence_aPieceSentence_shownInQuiz_secondLanguageVersion,
                                       String questionToShowNoNeedToEdit3, String[] quizBlocks, String blockSeparator) {

        this.sentence = sentence;
        this.currentOfficialQuizKind = officialKind;

        boolean supportImgInQuiz = AppInfo.checkShowPictureInSelectCharQuiz(context);

        if (supportImgInQuiz) {
            Drawable d = DrawableUtils.createMediaFromExpansionFile(context, sentence.subDataInGeneral.img, true);

            if (d != null) {
                ((CircleImageView) layout.findViewById(R.id.imvSentence)).setImageDrawable(d);
                ((CircleImageView) layout.findViewById(R.id.imvSentence)).setVisibility(View.VISIBLE);
            } else {
                ((CircleImageView) layout.findViewById(R.id.imvSentence)).setVisibility(View.GONE);
            }
        } else {
            ((CircleImageView) layout.findViewById(R.id.imvSentence)).setVisibility(View.GONE);
        }

        // Rect-word mode shows this text as given. Square mode replaces it below with a template
        // or a prefix and suffix.
        String text = questionToShowNoNeedToEdit3;

        // All select-character state is reset here, so a new quiz starts with no accepted blocks
        // and an empty answer.
        appearId = new ArrayList<>();
        selectCharResultText = arrangedBlocks;
        this.questionToShowNoNeedToEdit2 = questionToShowNoNeedToEdit2;
        this.questionToShowNoNeedToEdit3 = questionToShowNoNeedToEdit3;
        selectCharQuiz_correctAnswerText = renderedPrompt;
        selectCharAnswerText = "";
        selectCharAnswerText_splitChar = blockSeparator;
        selectCharQUiz_acceptBlocks = new ArrayList<>();

        // Blocks supplied by the caller are used as given. Otherwise the answer is split into
        // chunks by QuizUtils.
        if (quizBlocks != null) {
            selectCharQuiz_resultBlocks = quizBlocks;
        } else {
            selectCharQuiz_resultBlocks = QuizUtils.splitIntoChunks(context, renderedPrompt);
        }

        ((TextView) (layout.findViewById(R.id.tvHeading)))
                .setVisibility(View.GONE);

        // A non-null edit3 prompt selects the twelve rect views sized for whole words. A null one
        // selects the nine fixed-size square views.
        boolean x = questionToShowNoNeedToEdit3 != null;

        if (x) {
            layout.findViewById(R.id.view_options_9_square).findViewById(R.id.view_options_12_rect_words)
                    .setVisibility(View.VISIBLE);
            layout.findViewById(R.id.view_options_9_square).findViewById(R.id.view_options_9_square_chars)
                    .setVisibility(View.GONE);

            squareOptionIds = new ArrayList<>(ArrayUtils.arrayToList(rectOptionIdArr()));


            // Each rect view is set to 24sp, sized to its content and given 10dp by 5dp padding,
            // so longer words fit.
            for (int id : squareOptionIds) {
                ((TextView) layout.findViewById(id)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);

                ((TextView) layout.findViewById(id)).getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                ((TextView) layout.findViewById(id)).getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                ((TextView) layout.findViewById(id)).setPadding(
                        Dimens.dpToPx(context, 10),
                        Dimens.dpToPx(context, 5),
                        Dimens.dpToPx(context, 10),
                        Dimens.dpToPx(context, 5));
            }

        } else {
            layout.findViewById(R.id.view_options_9_square).findViewById(R.id.view_options_12_rect_words).setVisibility(View.GONE);
            layout.findViewById(R.id.view_options_9_square).findViewById(R.id.view_options_9_square_chars).setVisibility(View.VISIBLE);

            // Without a template the prompt is prefix, then the answer part for nothing accepted
            // yet, then suffix.
            text = questionToShowNoNeedToEdit2 != null ? questionToShowNoNeedToEdit2 :
                    ((selectCharResultText.length > 0 ? selectCharResultText[0] : "")
                            + (QuizTextUtil.buildAnswerPart(selectCharQuiz_correctAnswerText, selectCharAnswerText))
                            + (selectCharResultText.length > 1 ? selectCharResultText[1] : ""));


            // Square views use the fixed size and text size from dimension resources.
            // setLayoutParams applies the new size.
            squareOptionIds = new ArrayList<>(ArrayUtils.arrayToList(squareOptionIdArr()));

            for (int id : squareOptionIds) {
                ((TextView) layout.findViewById(id)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        context.getResources().getDimension(R.dimen.layout_quiz_tvSquareOption_textSize));

                ViewGroup.LayoutParams layoutParams = ((TextView) layout.findViewById(id)).getLayoutParams();
                layoutParams.height = (int) context.getResources().getDimension(R.dimen.layout_quiz_squareOptionSize);
                layoutParams.width = (int) context.getResources().getDimension(R.dimen.layout_quiz_squareOptionSize);
                ((TextView) layout.findViewById(id)).setLayoutParams(layoutParams);
            }
        }


        ((TextView) layout.findViewById(R.id.tvQuiz)).setText(StringUtils.makeSectionOfTextLarger(text, "", 1f));

        ((TextView) layout.findViewById(R.id.tvQuizTranslation))
                .setText(hintWrapsEnglishSentence_aPieceSentence_shownInQuiz_secondLanguageVersion);

        // Shuffling the ids puts the blocks in random places. The expected order comes from
        // selectCharQuiz_resultBlocks, not from the layout.
        Collections.shuffle(squareOptionIds);

        // The hint row is shown with buttonTitle and without the audio button.
        updateViewQuizHint(true, false, null,
                buttonTitle, null);

        // With fewer than three blocks only the real blocks are shown, with no distractors. Two
        // blocks fill two views.
        x = selectCharQuiz_resultBlocks.length >= 3 ? false : true;

        if (x) { // put every block inside
            for (int i = 0; i < selectCharQuiz_resultBlocks.length; i++) {
                String sub = selectCharQuiz_resultBlocks[i];
                int id = squareOptionIds.get(i);
                appearId.add(id);

                ((TextView) layout.findViewById(id)).setText(sub);
            }

            return;
        }

        // Distractors join the real blocks, and at most nine entries of the combined deck get a
        // view, in both grids. For example, four blocks and seven distractors give eleven entries,
        // of which nine are shown.
        String[] wrongOption = QuizUtils.getRandomDistractors(context, selectCharQuiz_resultBlocks);

        String[] blockDeck = ArrayUtils.combine(selectCharQuiz_resultBlocks, wrongOption);

        for (int i = 0; i < Math.min(blockDeck.length, 9); i++) {
            String sub = blockDeck[i];
            int id = squareOptionIds.get(i);
            appearId.add(id);

            TextView tv = (layout.findViewById(id));
            tv.setText(sub);
        }
    }

    /**
     * Sets up the two-option quiz. The correct text goes into a random long option, the other
     * option gets a wrong text made by SpecialEditor, and the extra-info line under each option is
     * filled for display after a wrong tap.
     */
    private void prepareQuizSelectOneInTwo(String officialKind,
                                           Sentence sentence, String checkingQuestion,
                                           SpannableStringBuilder optionNotation,
                                           String correctOption, String wrongOption,
                                           Sentence wrongSentence, String hint) {
        this.currentOfficialQuizKind = officialKind;

        ((TextView) (layout.findViewById(R.id.tvHeading)))
                .setText(hint);

        // Switches ids and twoOption to the long-option layout, so the answer check finishes on
        // the first correct tap.
        prepareIDList(true);
        this.sentence = sentence;
        correctId = new ArrayList<>();

        ((TextView) (layout.findViewById(R.id.tvQuiz))).setText(checkingQuestion);

        // When a notation is given it replaces checkingQuestion as the question text.
        if (optionNotation != null)
            ((TextView) (layout.findViewById(R.id.tvQuiz))).setText(optionNotation);

        ((TextView) (layout.findViewById(R.id.tvQuizTranslation))).setText("");

        int[] optionIds = new int[]{
                R.id.tv_longOption1,
                R.id.tv_longOption2
        };

        int[] optionExtraInfoIds = new int[]{
                R.id.tv_longOption1_extra,
                R.id.tv_longOption2_extra
        };

        int index = RandomUtil.randInt(0, 1);

        int correctOptionId = optionIds[index];
        int correctOptionExtraId = optionExtraInfoIds[index];

        correctId.add(correctOptionId);
        ((TextView) layout.findViewById(correctId.get(0))).setText(correctOption);

        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(R.id.tv_longOption1);
        ids.add(R.id.tv_longOption2);

        // index is an int, so this removes by position and leaves the id of the other option.
        // index 1 leaves tv_longOption1.
        ids.remove(index);

        // SpecialEditor.specialEdit is given both the correct and the wrong option, and its result
        // is the text shown on the wrong option.
        String wo = SpecialEditor.specialEdit(this.context, correctOption, wrongOption);

        int id = ids.get(0);
        ((TextView) layout.findViewById(id)).setText(wo);

        /* extra information */

        ((TextView) layout.findViewById(correctOptionExtraId)).setText(correctOption);

        ArrayList<Integer> optionExtraIds = new ArrayList<>();
        optionExtraIds.add(R.id.tv_longOption1_extra);
        optionExtraIds.add(R.id.tv_longOption2_extra);

        // indexOf followed by remove by position leaves only the wrong option's extra-info id.
        optionExtraIds.remove(optionExtraIds.indexOf(correctOptionExtraId));

        twoOptionQuizIncorrectAnswerExtraInfoViewID = optionExtraIds.get(0);

        String s2 = null;

        // The wrong option's extra text depends on the kind string. For any kind not listed, s2
        // stays null.
        switch (officialKind) {
            case "Select the correct sentence":
                s2 = wrongSentence == null ? "" : wrongSentence.getSentenceWhichIsTheSecondLanguage(context);
                break;
            case "Select the correct sentence's translation (2)":
            case "Select the correct sentence's translation":
                s2 = wrongSentence == null ? "" : wrongSentence.getSentenceInShowMainSentenceAskSelectCorrectTranslation(context);
                break;
            case "Select the correct word/phrase":

                // The meaning of the correct sentence's phrase is added in parentheses when it is
                // not empty. Wrong meaning "cat" with phrase meaning "dog" gives "Meaning: cat
                // (dog)".
                String meaning = SentenceTranslator.getPhraseTranslation(context, sentence.subDataInGeneral);
                s2 = wrongSentence == null ? "" : ("Meaning: " + wrongSentence.subDataInGeneral.wordMeaning + (meaning.isEmpty() ? "" : " (" + meaning + ")"));
                break;
            case "Select the correct sentence (2)":
                s2 = wrongSentence == null ? "" : wrongSentence.getSentenceScriptUseInSmartOptionFeatureG2(context, sentence.extraSentenceCollectionCode, QuizUtils.getNativeScriptSetting(context));
                break;
        }

        int id2 = this.twoOptionQuizIncorrectAnswerExtraInfoViewID;

        ((TextView) layout.findViewById(id2)).setText(s2);

        updateViewQuizHint(true, true, officialKind,
                hint, this.sentence);
    }

    /**
     * Sets up a grammar-package choice: one correct answer from the sentence, distractors from its
     * incorrect list, the same shuffle-and-fill layout as the other option kinds, and a hint row
     * without the audio button.
     */
    private void prepareQuizSelectToAnswerGrammarQuiz(String officialKind,
                                                      String correctOratedAudioText,
                                                      Sentence sentence, int STUDY_BLOCK_ID, SpannableStringBuilder spannableStringBuilder) {
        this.currentOfficialQuizKind = officialKind;
        this.sentence = sentence;
        correctSentenceString = correctOratedAudioText;

        prepareIDList(false);

        correctId = new ArrayList<>();
        appearId = new ArrayList<>();

        blankWords = new ArrayList<>();
        blankWords.add(sentence.subInfoForGrammarPackage.correct);

        ArrayList<String> blankRandomPool = new ArrayList<>();

        // Distractors are trimmed before the correct answer is removed, so the comparison is made
        // on trimmed text.
        for (String b : sentence.subInfoForGrammarPackage.incorrect) {
            blankRandomPool.add(b.trim());
        }

        // remove with a String argument takes out the first matching entry. The removeAll on the
        // reservoir below takes out any copies left.
        blankRandomPool.remove(sentence.subInfoForGrammarPackage.correct);

        ((TextView) (layout.findViewById(R.id.tvHeading)))
                .setText(sentence.subInfoForGrammarPackage.grammar);

        ((TextView) (layout.findViewById(R.id.tvQuizTranslation))).setText("");
        ((TextView) (layout.findViewById(R.id.tvQuiz)))
                .setText(sentence.subInfoForGrammarPackage.question);


        ArrayList<Integer> answerIds = ArrayUtils.arrayToList(ids);
        Collections.shuffle(answerIds);

        for (int i = 0; i < Math.min(blankWords.size(), answerIds.size()); i++) {
            correctId.add(answerIds.get(i));
        }

        // Up to four lines per option leave room for longer grammar answers.
        for (int i = 0; i < correctId.size(); i++) {
            (layout.<TextView>findViewById(correctId.get(i))).setMaxLines(4);
            (layout.<TextView>findViewById(correctId.get(i))).setText(blankWords.get(i));
        }

        ArrayList<String> reservoir = new ArrayList<>();
        reservoir.addAll(blankRandomPool);
        Collections.shuffle(reservoir);

        reservoir.removeAll(blankWords);

        int temp = -1;
        for (int j = 0; j < answerIds.size(); j++) {

            int answerId = answerIds.get(j);

            if (!correctId.contains(answerId)) {
                temp++;

                if (temp >= reservoir.size()) {
                    break;
                }

                (layout.<TextView>findViewById(answerId)).setMaxLines(4);
                String rs = reservoir.get(temp);

                (layout.<TextView>findViewById(answerId)).setText(rs);
            }
        }

        // Views still empty after filling are hidden, and the rest make up appearId for openQuiz.
        for (int i = 0; i < answerIds.size(); i++) {
            if ((layout.<TextView>findViewById(answerIds.get(i))).getText().toString().isEmpty()) {
                layout.findViewById(answerIds.get(i)).setVisibility(View.GONE);
            } else {
                appearId.add(answerIds.get(i));
            }
        }

        updateViewQuizHint(true, false, officialKind,
                spannableStringBuilder.toString(), sentence);
    }

    /**
     * Sets up the learning-word kind. It shows a picture when enabled, the sentence with the
     * learning word hidden and an optional translation. Correct words and the longest distractors
     * fill the six shuffled option views, and the hint row is hidden.
     */
    private void prepareQuizSelectToFillLearningWord(String[] originalSentenceSplit,
                                                     ArrayList<String> blankWords2,
                                                     ArrayList<String> distractorsOfBlankWords,
                                                     String learningTextSentence, int STUDY_BLOCK_ID,
                                                     SpannableStringBuilder optionNotation) {

        correctId = new ArrayList<>();
        appearId = new ArrayList<>();

        // A null argument becomes an empty list, so the size-based loops below just place nothing.
        this.blankWords = blankWords2 == null ? new ArrayList<String>() : blankWords2;

        boolean supportImgInQuiz = AppInfo.checkShowPictureInSelectCharQuiz(context);

        if (supportImgInQuiz) {
            Drawable d = DrawableUtils.createMediaFromExpansionFile(context, sentence.subDataInGeneral.img, true);

            if (d != null) {
                ((CircleImageView) layout.findViewById(R.id.imvSentence)).setImageDrawable(d);
                ((CircleImageView) layout.findViewById(R.id.imvSentence)).setVisibility(View.VISIBLE);
            } else {
                ((CircleImageView) layout.findViewById(R.id.imvSentence)).setVisibility(View.GONE);
            }
        } else {
            ((CircleImageView) layout.findViewById(R.id.imvSentence)).setVisibility(View.GONE);
        }

        ((TextView) (layout.findViewById(R.id.tvHeading)))
                .setText(optionNotation);

        originalSentenceSplitInToArrayOfWord = originalSentenceSplit;
        // The question comes from the sentence's text with the learning word hidden, not from the
        // word array, which is stored only for later redraws.
        questionText = sentence.sentenceTextThatHiddenLearningWordToUseInQuiz;

        String translation;

        if (SentenceTranslator.checkIfAppHasThisSentenceTranslationFeature(context)) {
            translation = AnswerChecker.getTranslationSentenceWorkAsAHintInQuiz(context, sentence);
        } else {
            translation = "";
        }


        (layout.<TextView>findViewById(R.id.tvQuiz)).setText(StringUtils.makeSectionOfTextLarger(questionText, "", 0.7f));
        (layout.<TextView>findViewById(R.id.tvQuizTranslation)).setText(translation);

        prepareIDList(false);
        ArrayList<Integer> answerIds = ArrayUtils.arrayToList(ids);
        Collections.shuffle(answerIds);

        for (int i = 0; i < Math.min(this.blankWords.size(), answerIds.size()); i++) {
            correctId.add(answerIds.get(i));
        }

        for (int i = 0; i < correctId.size(); i++) {
            ((TextView) (layout.findViewById(correctId.get(i)))).setText(this.blankWords.get(i));
        }

        ArrayList<String> reservoir = new ArrayList<>();
        // When no distractors are passed in, QuizUtils builds a wrong-option set from the blank
        // words.
        reservoir.addAll(distractorsOfBlankWords == null ? QuizUtils.buildWrongOptionSet(context, this.blankWords) : distractorsOfBlankWords);
        Collections.shuffle(reservoir);
        // Collections.sort is stable, so after the shuffle, words of equal length stay in random
        // order while longer words come first. With ["ab","abcd","abc"] the order becomes "abcd",
        // "abc", "ab", and the longest words fill the free views first.
        Collections.sort(reservoir, new Comparator<String>() {

            @Override
            public int compare(String lhs, String rhs) {
                return lhs.length() > rhs.length() ? -1 : (lhs.length() < rhs.length()) ? 1 : 0;
            }
        });
        reservoir.removeAll(this.blankWords);

        int temp = -1;
        for (int j = 0; j < answerIds.size(); j++) {

            if (!correctId.contains(answerIds.get(j))) {
                temp++;

                if (temp >= reservoir.size()) {
                    break;
                }

                String rs = reservoir.get(temp);
                ((TextView) (layout.findViewById(answerIds.get(j)))).setText(rs);
            }
        }

        for (int i = 0; i < answerIds.size(); i++) {
            if (((TextView) (layout.findViewById(answerIds.get(i)))).getText().toString().isEmpty()) {
                layout.findViewById(answerIds.get(i)).setVisibility(View.GONE);
            } else {
                appearId.add(answerIds.get(i));
            }
        }

        // The whole hint row is hidden for this kind.
        updateViewQuizHint(false, true, null,
                "",
                null);
    }

    /**
     * Sets up the fill-sentence kind. Every word found in the blank list becomes a blank in the
     * question, the translation is shown, and the blank words plus the longest distractors fill
     * the six shuffled option views.
     */
    private void prepareQuizSelectToFillSentence(String[] originalSentenceSplit, ArrayList<String> blankWords,
                                                 ArrayList<String> distractorsOfBlankWords, String s,
                                                 int STUDY_BLOCK_ID, SpannableStringBuilder optionNotation) {

        correctId = new ArrayList<>();
        appearId = new ArrayList<>();

        // The field gets an empty list for null input, but the loop below checks the parameter,
        // which is why it tests for null itself.
        this.blankWords = blankWords == null ? new ArrayList<String>() : blankWords;

        ((TextView) (layout.findViewById(R.id.tvHeading)))
                .setText(optionNotation);

        originalSentenceSplitInToArrayOfWord = originalSentenceSplit;
        questionText = "";

        for (String wbw : originalSentenceSplitInToArrayOfWord) {
            boolean x = blankWords != null && blankWords.contains(wbw.trim());
            String textToAdd = x ? BLANK : wbw;

            if (questionText.isEmpty()) {
                questionText = textToAdd;
            } else {
                questionText += QuizUtils.getWordSeparator(context) + textToAdd;
            }
        }

        (layout.<TextView>findViewById(R.id.tvQuiz)).setText(questionText);

        String translation = SentenceTranslator.getSentenceTranslationAllCase(context, sentence, null);

        ((TextView) (layout.findViewById(R.id.tvQuizTranslation)))
                .setText(translation);

        prepareIDList(false);
        ArrayList<Integer> answerIds = ArrayUtils.arrayToList(ids);

        Collections.shuffle(answerIds);

        for (int i = 0; i < Math.min(this.blankWords.size(), answerIds.size()); i++) {
            correctId.add(answerIds.get(i));
        }

        for (int i = 0; i < correctId.size(); i++) {
            (layout.<TextView>findViewById(correctId.get(i))).setText(this.blankWords.get(i));
        }

        ArrayList<String> reservoir = new ArrayList<>();

        // Distractors are built by QuizUtils when none, or an empty list, are passed in.
        reservoir.addAll((distractorsOfBlankWords == null || distractorsOfBlankWords.isEmpty()) ? QuizUtils.buildWrongOptionSet(context, this.blankWords) : distractorsOfBlankWords);

        Collections.shuffle(reservoir);
        Collections.sort(reservoir, new Comparator<String>() {

            @Override
            public int compare(String lhs, String rhs) {
                return lhs.length() > rhs.length() ? -1 : (lhs.length() < rhs.length()) ? 1 : 0;
            }
        });
        reservoir.removeAll(this.blankWords);

        int temp = -1;
        for (int j = 0; j < answerIds.size(); j++) {

            if (!correctId.contains(answerIds.get(j))) {
                temp++;

                if (temp >= reservoir.size()) {
                    break;
                }

                String rs = reservoir.get(temp);

                (layout.<TextView>findViewById(answerIds.get(j))).setText(rs);
            }
        }

        // Empty views are hidden, and views with text make up appearId, which openQuiz fades in
        // and the last of which ends the opening.
        for (int i = 0; i < answerIds.size(); i++) {
            if ((layout.<TextView>findViewById(answerIds.get(i))).getText().toString().isEmpty()) {
                layout.findViewById(answerIds.get(i)).setVisibility(View.GONE);
            } else {
                appearId.add(answerIds.get(i));
            }
        }
    }

    /**
     * Shows the second-language text and its translation for typing. It reads this.sentence, which
     * prepareQuiz sets before dispatching here.
     */
    private void prepareQuizTypeASentence(String text) {

        ((TextView) (layout.findViewById(R.id.tvQuiz))).setText(sentence.getSentenceWhichIsTheSecondLanguage(context));

        String translation = SentenceTranslator.getSentenceTranslationAllCase(context, sentence, null);

        (layout.<TextView>findViewById(R.id.tvQuizTranslation)).setText(translation);

        ((EditText) (layout.findViewById(R.id.editText))).setHint("Translate this sentence");
    }

    /**
     * Joins the texts of the given option views with ", ", so two correct options "tea" and
     * "coffee" give "tea, coffee". An empty list returns null.
     */
    private String printCorrectAnswerText(ArrayList<Integer> id) {
        String text = null;

        for (int id_ : id) {
            String subW = ((TextView) layout.findViewById(id_)).getText().toString();

            if (text == null) {
                text = subW;
            } else {
                text += ", " + subW;
            }
        }

        return text;
    }

    private int[] rectOptionIdArr() {
        return new int[]{
                R.id.row1_tv_rectOption1,
                R.id.row1_tv_rectOption2,
                R.id.row1_tv_rectOption3,
                R.id.row1_tv_rectOption4,

                R.id.row2_tv_rectOption1,
                R.id.row2_tv_rectOption2,
                R.id.row2_tv_rectOption3,
                R.id.row2_tv_rectOption4,

                R.id.row3_tv_rectOption1,
                R.id.row3_tv_rectOption2,
                R.id.row3_tv_rectOption3,
                R.id.row3_tv_rectOption4
        };
    }

    /**
     * Clears every option so the next quiz starts clean. Text becomes empty, which the prepare
     * methods use to tell filled views from unused ones. Each view is hidden, set back to full
     * opacity, given the default background and text colour, and re-enabled, undoing what the
     * answer checks changed.
     */
    private void resetView() {
        // INVISIBLE rather than GONE keeps the question and input box in the layout while they
        // wait for the fade-in.
        layout.findViewById(R.id.tvQuiz).setVisibility(View.INVISIBLE);
        layout.findViewById(R.id.view_editText).setVisibility(View.INVISIBLE);

        int[] OPTION_IDS = {
                R.id.tv_option1,
                R.id.tv_option4,
                R.id.tv_option2,
                R.id.tv_option5,
                R.id.tv_option3,
                R.id.tv_option6,
                R.id.tv_longOption1,
                R.id.tv_longOption2,
                R.id.tv_squareOption1,
                R.id.tv_squareOption2,
                R.id.tv_squareOption3,
                R.id.tv_squareOption4,
                R.id.tv_squareOption5,
                R.id.tv_squareOption6,
                R.id.tv_squareOption7,
                R.id.tv_squareOption8,
                R.id.tv_squareOption9,

                R.id.row1_tv_rectOption1,
                R.id.row1_tv_rectOption2,
                R.id.row1_tv_rectOption3,
                R.id.row1_tv_rectOption4,

                R.id.row2_tv_rectOption1,
                R.id.row2_tv_rectOption2,
                R.id.row2_tv_rectOption3,
                R.id.row2_tv_rectOption4,

                R.id.row3_tv_rectOption1,
                R.id.row3_tv_rectOption2,
                R.id.row3_tv_rectOption3,
                R.id.row3_tv_rectOption4
        };

        allLongShortOptionViewIDs = OPTION_IDS;

        for (int id_ : allLongShortOptionViewIDs) {
            ((TextView) (layout.findViewById(id_))).setText("");
            layout.findViewById(id_).setVisibility(View.INVISIBLE);
            layout.findViewById(id_).setAlpha(1f);
            layout.findViewById(id_).setBackground(ThemeHelper.getQuizOptionButtonDrawable(context));
            ((TextView) (layout.findViewById(id_))).setTextColor(ThemeHelper.getQuizOptionButtonTextColor(context));
            layout.findViewById(id_).setEnabled(true);
        }

        ((EditText) layout.findViewById(R.id.editText)).setText("");

        (layout.<TextView>findViewById(R.id.tv_longOption1_extra)).setVisibility(View.INVISIBLE);
        (layout.<TextView>findViewById(R.id.tv_longOption2_extra)).setVisibility(View.INVISIBLE);
    }

    private int[] squareOptionIdArr() {
        return new int[]{
                R.id.tv_squareOption1,
                R.id.tv_squareOption2,
                R.id.tv_squareOption3,
                R.id.tv_squareOption4,
                R.id.tv_squareOption5,
                R.id.tv_squareOption6,
                R.id.tv_squareOption7,
                R.id.tv_squareOption8,
                R.id.tv_squareOption9
        };
    }

    /**
     * Shows or hides the hint row. When shown, a non-null notation fills tvHint and a null one
     * hides it. The audio row follows showHearTheAudioButton, and the script row is always hidden.
     */
    private void updateViewQuizHint(boolean hasQuestionHint, boolean showHearTheAudioButton, String questionKind, String optionNotation, Sentence sentence_) {

        if (!hasQuestionHint) {
            layout.findViewById(R.id.view_hint2).setVisibility(View.GONE);
        } else {
            layout.findViewById(R.id.view_hint2).setVisibility(View.VISIBLE);

            if (optionNotation != null) {
                (layout.<TextView>findViewById(R.id.tvHint)).setText(optionNotation);
            } else {
                (layout.<TextView>findViewById(R.id.tvHint)).setVisibility(View.GONE);
            }

            (layout.findViewById(R.id.viewHintSub_tapToPlaySentenceAudio)).setVisibility(showHearTheAudioButton ? View.VISIBLE : View.GONE);
            (layout.findViewById(R.id.viewHintSub_englishScriptOrAPieceOrInfo)).setVisibility(View.GONE);
        }
    }

    /**
     * Acts as a tap on the first correct option, so it is checked, recorded and reported like a
     * real answer. correctId must not be empty.
     */
    void actionHelp() {
        actionCheckAnswerSelectToFillSentenceQuiz(layout.findViewById(correctId.get(0)));
    }

    /**
     * Recolours the panel for the current theme: the background, top bar, question and hint texts,
     * the hint row icons, the eight short and long options, the input area and the toolbar icons.
     * The question also gets the font size saved by FontSizeUtil.
     */
    public void applyTheme() {
        layout.setBackground(ThemeHelper.getCurrentThemeColorModel(context).gradientOrWhite ? ThemeHelper.getGradientDrawable(context) :
                context.getResources().getDrawable(R.drawable.rect_white_light_blue_for_white_theme_quiz_background));

        layout.findViewById(R.id.topBar).setBackgroundColor(ThemeHelper.getSpecialTopBarBackground(context));

        ((TextView) (layout.findViewById(R.id.tvQuiz))).setTextColor(ThemeHelper.getTextColorOfQuestionContent(context));
        (layout.<TextView>findViewById(R.id.tvQuiz)).setTextSize(TypedValue.COMPLEX_UNIT_SP, FontSizeUtil.getFontSizeSelectOptionMain(context));

        ((TextView) (layout.findViewById(R.id.tvQuizTranslation))).setTextColor(ThemeHelper.getTextColorOfQuestionContent(context));

        ((TextView) (layout.findViewById(R.id.tvHint))).setTextColor(ThemeHelper.getQuestionHintTextColor(context));
        ((TextView) (layout.findViewById(R.id.tvHearTheAudio))).setTextColor(ThemeHelper.getQuestionHintTextColor(context));
        ((TextView) (layout.findViewById(R.id.hint2_tvTranslation))).setTextColor(ThemeHelper.getQuestionHintTextColor(context));
        ((TextView) (layout.findViewById(R.id.tvHeading))).setTextColor(ThemeHelper.getQuestionHintTextColor(context));

        ((TextView) (layout.findViewById(R.id.tvQuestion))).setTextColor(ThemeHelper.getSpecialTopBarTextColor(context));

        layout.findViewById(R.id.view_hint2).findViewById(R.id.imvPlayWhite).setVisibility(View.VISIBLE);
        layout.findViewById(R.id.view_hint2).findViewById(R.id.imvPlaySlowWhite).setVisibility(View.VISIBLE);
        layout.findViewById(R.id.view_hint2).findViewById(R.id.equalizer_view).setVisibility(View.INVISIBLE);

        layout.findViewById(R.id.view_hint2).findViewById(R.id.iconSpeaker)
                .setBackground(ThemeHelper.getButtonPronunciation(context));

        int[] optionIds = {
                R.id.tv_longOption1,
                R.id.tv_longOption2,
                R.id.tv_option1,
                R.id.tv_option4,
                R.id.tv_option2,
                R.id.tv_option5,
                R.id.tv_option3,
                R.id.tv_option6
        };

        // The loop bound 8 matches the eight ids in optionIds.
        for (int i = 0; i < 8; i++) {
            int id = optionIds[i];
            layout.findViewById(id).setBackground(ThemeHelper.getQuizOptionButtonDrawable(context));
            ((TextView) (layout.findViewById(id))).setTextColor(ThemeHelper.getQuizOptionButtonTextColor(context));
        }

        (layout.<TextView>findViewById(R.id.tv_longOption1_extra)).setTextColor(ThemeHelper.getQuizOptionButtonTextColor(context));
        (layout.<TextView>findViewById(R.id.tv_longOption2_extra)).setTextColor(ThemeHelper.getQuizOptionButtonTextColor(context));


        layout.findViewById(R.id.editText).setBackground(ThemeHelper.getBackgroundOfOption(context));

        ((TextView) (layout.findViewById(R.id.editText))).setTextColor(ThemeHelper.getTextColorOfOption(context));

        layout.findViewById(R.id.tvCheck).setBackground(ThemeHelper.getBackgroundOfOption(context));
        ((TextView) (layout.findViewById(R.id.tvCheck))).setTextColor(ThemeHelper.getTextColorOfOption(context));

        ((ImageView) layout.findViewById(R.id.iconChangeQuestionImv)).setColorFilter(
                ContextCompat.getColor(context, ThemeHelper.getColorTintSentenceList(context)),
                PorterDuff.Mode.MULTIPLY);

        layout.findViewById(R.id.viewQuizToolBarBottom2)
                .setBackgroundColor(context.getResources().getColor(ThemeHelper.getCurrentThemeColorModel(context).gradientOrWhite ?
                        R.color.transparent : R.color.transparent));

        ((TextView) (layout.findViewById(R.id.tvChinese2))).setTextColor(ThemeHelper.getQuestionHintTextColor(context));
        ((ImageView) (layout.findViewById(R.id.imvMenuIcon))).setColorFilter(
                ContextCompat.getColor(context, ThemeHelper.getColorTintSentenceList(context)),
                PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Handles the toolbar and hint icons, each mapped by view id to a client call, a dialog, a
     * font change or audio playback.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.tvGroup:
                client.changeGroup();
                break;

            case R.id.iconIncreaseFont4:
            case R.id.iconDecreaseFont4: {
                // Saves the next font size step, up or down depending on the icon, and applies the
                // new saved size to the question right away.
                FontSizeUtil.switchFontSizeSelectOptionMain(context, v.getId() == R.id.iconIncreaseFont4);
                (layout.<TextView>findViewById(R.id.tvQuiz)).setTextSize(TypedValue.COMPLEX_UNIT_SP, FontSizeUtil.getFontSizeSelectOptionMain(context));
            }
            break;
            case R.id.iconMenu:
                client.showOtherQuizHelpOption();
                break;
            // The dialog shows the question label and the heading on two lines. Its second button
            // sends that same text through ShareUtils.
            case R.id.iconQuiz:
                String mas = ((TextView) layout.findViewById(R.id.tvQuestion)).getText().toString() + "\n"
                        + ((TextView) layout.findViewById(R.id.tvHeading)).getText().toString();

                WeakReference<Activity> w = weakAcRef;
                Activity ac = w != null ? w.get() : null;
                DialogHelper.showMessageDialog(ac, "", mas,
                        "Close",
                        "Translate",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ShareUtils.actionSendLessonText(weakAcRef.get(), weakAcRef.get(), mas);
                            }
                        });
                break;

            case R.id.iconChangeQuestion:
                client.changeQuestionKind();
                break;

            case R.id.iconSpeaker:
                actionClickToPlaySentence(false);
                break;

            case R.id.iconSpeakerSlow:
                actionClickToPlaySentence(true);
                break;

            // Flips the saved greeting preference, which defaults to true, and redraws the
            // greeting from the new value.
            case R.id.tvChinese2:
                PrefsStore.setBoolean(context, "pref key chinese text",
                        !PrefsStore.getBoolean(context, "pref key chinese text", true));

                ((TextView) layout.findViewById(R.id.tvChinese2)).setText(QuizUtils.getGreeting(
                        PrefsStore.getBoolean(context, "pref key chinese text", true)));
            case R.id.tvSkip:
                client.actionShowQuestion();
                break;
        }
    }

    /**
     * Drops references to views, the activity and the client. Pending ResetBackgroundTask posts
     * are removed before the handler is released, so none runs after teardown.
     */
    public void onDestroy() {

        context = null;
        weakAcRef = null;
        animationUtil = null;
        tvGroup = null;
        layout = null;
        client = null;

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        handler = null;

        if (customEqualizerView != null) {
            customEqualizerView = null;
        }
    }

    /**
     * Stops the answer sound player. The other references are left as they are.
     */
    public void releaseSound() {
        sound.stop();
    }

    /**
     * Entry point for the option and typed kinds. It is ignored while another guarded show is
     * running, then closes the current quiz, prepares the new one, opens it with offset 500, plays
     * the sentence when PlaySentenceSetting allows it, and finally calls callback, which must not
     * be null.
     */
    void showQuiz(final String officialQuizStyle, final QuizKind quizKind, final String[] originalSentenceSplitInToArrayOfWord,
                  final ArrayList<String> blankWords2,
                  final ArrayList<String> distractorsOfBlankWords, final String correctOratedAudioText,
                  final Sentence sentence, final int STUDY_BLOCK_ID, final SpannableStringBuilder optionNotation,
                  final boolean autoPlaySentenceAudio, final ActionCallback callback) {

        if (this.processing) {
            return;
        }

        this.processing = true;

        // Preparing inside closeQuiz's callback means resetView has already cleared every option
        // before new text is placed.
        closeQuiz(new ActionCallback() {

            @Override
            public void action(boolean b) {

                // preparing the view
                prepareQuiz(officialQuizStyle, quizKind, originalSentenceSplitInToArrayOfWord, blankWords2,
                        distractorsOfBlankWords, correctOratedAudioText, sentence, STUDY_BLOCK_ID, optionNotation);
                openQuiz(quizKind, new ActionCallback() {

                    @Override
                    public void action(boolean b) {

                        // PlaySentenceSetting combines the kind string and the caller's flag to
                        // decide whether audio starts once the quiz is visible.
                        boolean playSentenceAfterQuizIsShowed = PlaySentenceSetting.checkIfPlaySentenceAfterQuizIsShowed(context,
                                officialQuizStyle, autoPlaySentenceAudio);

                        if (playSentenceAfterQuizIsShowed) {
                            actionClickToPlaySentence(false);
                        }

                        callback.action(false);
                    }
                }, 500);
            }
        });
    }

    /**
     * Shows a select-character quiz. It closes the current one, prepares the blocks, opens with
     * offset 0 and then tells the client the quiz is shown.
     */
    public void showQuizSelectChar(final String officialKind, final String answerText, final String[] selectCharResultText,
                                   final String questionToShowNoNeedToEdit2, final String optionNotation,
                                   final Sentence sentence, final String hintWrapsEnglishSentence_aPieceSentence_shownInQuiz_secondLanguageVersion,
                                   final String questionToShowNoNeedToEdit3, final String[] selectCharQuiz_resultBlocks,
                                   final String selectCharAnswerText_splitChar) {
        closeQuiz(new ActionCallback() {
            @Override
            public void action(boolean b) {

                // preparing the view
                prepareQuizSelectChar(officialKind, answerText, selectCharResultText, questionToShowNoNeedToEdit2,
                        optionNotation, sentence, hintWrapsEnglishSentence_aPieceSentence_shownInQuiz_secondLanguageVersion,
                        questionToShowNoNeedToEdit3, selectCharQuiz_resultBlocks, selectCharAnswerText_splitChar);
                openQuiz(QuizKind.SELECT_CHARACTER, new ActionCallback() {
                    @Override
                    public void action(boolean b) {
                        if (client != null) {
                            client.actionQuizIsShow();
                        }
                    }
                }, 0);
            }
        });
    }

    /**
     * Shows the two-option quiz with the same guard and close, prepare, open order, offset 0,
     * optional sentence audio, and a notice to the client once it is visible.
     */
    public void showQuizSelectCorrectOptionInTwoOptions(final String officialQuizStyle, final Sentence sentence,
                                                        final String checkingQuestion, final SpannableStringBuilder optionNotation,
                                                        final String correctOption, final String wrongOption,
                                                        final Sentence wrongSentence, final String currentHint, final boolean autoPlaySentenceAudio) {

        if (this.processing) {
            return;
        }

        this.processing = true;

        closeQuiz(new ActionCallback() {

            @Override
            public void action(boolean b) {

                // preparing the view
                prepareQuizSelectOneInTwo(officialQuizStyle, sentence, checkingQuestion, optionNotation, correctOption, wrongOption,
                        wrongSentence, currentHint);
                openQuiz(QuizKind.SELECT_ONE_IN_TWO, new ActionCallback() {

                    @Override
                    public void action(boolean b) {

                        boolean playSentenceAfterQuizIsShowed = PlaySentenceSetting.checkIfPlaySentenceAfterQuizIsShowed(context,
                                officialQuizStyle, autoPlaySentenceAudio);

                        if (playSentenceAfterQuizIsShowed) {
                            actionClickToPlaySentence(false);
                        }

                        if (client != null) {
                            client.actionQuizIsShow();
                        }
                    }
                }, 0);
            }
        });
    }

    /**
     * Shows a grammar-package choice, opened with offset 500. callback is called once the last
     * option has faded in.
     */
    public void showQuizSelectToAnswerGrammarQuiz(final String officialQuizType, final QuizKind quizKind,
                                                  final String correctOratedAudioText, final Sentence sentence,
                                                  final int STUDY_BLOCK_ID,
                                                  final SpannableStringBuilder spannableStringBuilder,
                                                  final ActionCallback callback) {

        closeQuiz(new ActionCallback() {

            @Override
            public void action(boolean b) {

                prepareQuizSelectToAnswerGrammarQuiz(officialQuizType, correctOratedAudioText,
                        sentence, STUDY_BLOCK_ID, spannableStringBuilder);
                openQuiz(quizKind, new ActionCallback() {
                    @Override
                    public void action(boolean b) {
                        callback.action(false);
                    }
                }, 500);
            }
        });
    }

    /**
     * Shows a grammar-in-use quiz, either choice or writing, with the processing guard. Once
     * visible it may play the sentence, then calls callback and notifies the client.
     */
    public void showQuizSpecificGrammarInUse(final String officialQuizKind, final QuizKind kind,
                                             final Sentence sentence,
                                             final boolean autoPlaySentenceAudio,
                                             final ActionCallback callback) {
        if (processing) {
            return;
        }

        this.processing = true;

        closeQuiz(new ActionCallback() {

            @Override
            public void action(boolean b) {

                // preparing the view
                switch (kind) {
                    case GRAMMAR_SELECT:
                        prepareQuizGrammar1_Select(officialQuizKind, sentence);
                        break;
                    case GRAMMAR_WRITING:
                        prepareQuizGrammar2_Writing(officialQuizKind, sentence);
                        break;
                }

                openQuiz(kind, new ActionCallback() {

                    @Override
                    public void action(boolean b) {

                        // Audio plays when the kind is the rearrange kind and the setting read
                        // with default true is on, or when the caller asks for it.
                        boolean x = officialQuizKind.equals("Rearrange words to make a correct sentence/phrase");

                        boolean r1 = x
                                && AppSettings.getAppSetting(context, "pref key quiz do not play sentence audio", true);

                        if (r1 || autoPlaySentenceAudio) {
                            actionClickToPlaySentence(false);
                        }

                        callback.action(false);

                        if (client != null) {
                            client.actionQuizIsShow();
                        }
                    }
                }, 500);
            }
        });
    }

    /**
     * Sets the translated quiz kind label. The heading is visible only for the random-kind string.
     */
    public void updateQuestionKind(String s) {

        ((TextView) layout.findViewById(R.id.tvQuestion)).setText(ResourceTranslator.createTranslate(context, s));

        boolean x = s.equals("Random quiz kind");

        ((layout.<TextView>findViewById(R.id.tvHeading)))
                .setVisibility(x ? View.VISIBLE : View.GONE);
    }

    /**
     * Callbacks the host gives this panel. They receive answer records, outcomes, finish results
     * and requests to change group, quiz kind or question, and they provide playback when asked.
     */
    public interface SelectQuizListener {

        void changeGroup();

        void updateCorrectCurrentSentence(Sentence finalCurrentSentence);

        void changeQuestionKind();

        /**
         * Receives true when a quiz is completed correctly. The typed check also sends false when
         * the score is under 50.
         */
        void actionFinishQuiz(boolean finishWell);

        void actionQuizIsShow();

        void actionShowQuestion();

        void showOtherQuizHelpOption();

        /**
         * Called once per checked tap, before the correct or wrong outcome is reported.
         */
        void actionRecordAnAnswer(AnswerRecord answerRecord);

        void actionWhenCorrect();

        void actionWhenInCorrect();

        void actionPlayTTS(Sentence sentence, ActionCallback actionCallback);
    }

    /**
     * Quiz layouts. openQuiz and closeQuiz switch on these to choose which views to animate, and
     * the fill-in check uses them to decide when to finish.
     */
    enum QuizKind {
        SELECT_TO_FILL_SENTENCE,
        TYPE_A_SENTENCE,
        GRAMMAR_SELECT,
        GRAMMAR_WRITING,
        SELECT_ONE_IN_TWO,
        SELECT_LEARNING_WORD,
        SELECT_CHARACTER,
        GRAMMAR_SELECT2
    }

    /**
     * Restores an option's default background and text colour after a wrong tap. It holds the view
     * and context weakly, so a pending post does not keep them alive.
     */
    private static class ResetBackgroundTask implements Runnable {
        private final WeakReference<View> viewWeakReference;
        private final WeakReference<Context> contextWeakReference;

        public ResetBackgroundTask(View v, Context context) {
            viewWeakReference = new WeakReference<>(v);
            contextWeakReference = new WeakReference<>(context);
        }

        @Override
        public void run() {
            // If the view has already been collected, the task does nothing.
            if (viewWeakReference.get() != null) {
                viewWeakReference.get().setBackground(ThemeHelper.getQuizOptionButtonDrawable(contextWeakReference.get()));
                ((TextView) viewWeakReference.get()).setTextColor(ThemeHelper.getQuizOptionButtonTextColor(contextWeakReference.get()));
            }
        }
    }
}
