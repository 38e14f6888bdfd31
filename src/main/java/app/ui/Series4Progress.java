/*
 * Keeps practice progress for series 4 in PrefsStore and draws it on screen. Each per-group value
 * uses a key prefix with the group's adapter position appended, and series-wide totals use keys
 * without a suffix. updateSeries4GroupPracticeProgress is the write path for each answer: it bumps
 * the totals, the group's correct or incorrect tally, the question counter and the score. The view
 * methods only read these stored values and turn them into star visibility, percentage texts, an
 * animated score counter and a completion bar. reset zeroes the totals and the group keys for
 * every current group name.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.callback.ActionCallback;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

import cz.ursiny.countertextview.library.CounterTextView;

public class Series4Progress {

    /**
     * Session length: the number of correct answers in a row of practice after which the
     * completion callback fires. It is also the divisor for every per-session percentage.
     */
    public static final int SERIES_4_QUESTION_IN_A_PRACTICE_SESSION = 5;
    private static final String PREF_KEY_SERIES_4_GROUP_CORRECT = "pref key total correct series 4";
    private static final String PREF_KEY_SERIES_4_GROUP_ERROR = "pref key group error series 4 ";
    private static final String PREF_KEY_SERIES_4_GROUP_QUESTION_COUNT = "pref key practice group current question number";
    private static final String PREF_KEY_SERIES_4_GROUP_INCORRECT = "pref key total incorrect series 4";
    private static final String PREF_KEY_SERIES_4_TOTAL_CORRECT = "pref key total correct series 4";
    private static final String PREF_KEY_SERIES_4_TOTAL_SCORE = "pref key total score series 4";
    private static final String PREF_KEY_SERIES_4_TOTAL_ANSWER = "pref key total answer series 4";
    private static final String PREF_KEY_SERIES_4_FINISH_COUNT_OF_A_GROUP_TEST = "pref key number of finish practice of a group (1-5) ";
    private static final String PREF_KEY_RECENT_PRACTICE_GROUP_ADAPTER_POSITION = "pref key recent practice group position";

    /**
     * The most recently practised group's adapter position, or 0 if none was stored.
     * setUpTestResultSubInfoText and the progress bar treat it as how far the user has reached.
     */
    public static int getCurrentTestNumber(Context context) {
        return PrefsStore.getInt(context, PREF_KEY_RECENT_PRACTICE_GROUP_ADAPTER_POSITION, 0);
    }

    /**
     * Advances the group's stored question counter and returns the new value. A stored 5 becomes 6
     * and is returned as 6. A stored 6 trips the reset and comes back as 1, so the counter runs 1
     * to 6 before wrapping.
     */
    private static int addOneQuestionCount(Context context, int adapterPosition) {
        int questionCount = getGroupQuestionCount(context, adapterPosition);
        // a counter past the session length starts over
        if (questionCount > 5) {
            questionCount = 0;
            PrefsStore.setInt(context, PREF_KEY_SERIES_4_GROUP_QUESTION_COUNT + adapterPosition, 1);
        }
        questionCount++;
        int questionCountFinal = questionCount;
        PrefsStore.setInt(context, PREF_KEY_SERIES_4_GROUP_QUESTION_COUNT + adapterPosition, questionCountFinal);
        return questionCountFinal;
    }

    private static int getErrorCount(Context context, int adapterPosition) {
        return PrefsStore.getInt(context, PREF_KEY_SERIES_4_GROUP_ERROR + adapterPosition, 0);
    }

    public static int getFinishCountOfAGroupTest(Context context, int questionIndex) {
        return PrefsStore.getInt(context, PREF_KEY_SERIES_4_FINISH_COUNT_OF_A_GROUP_TEST + questionIndex, 0);
    }

    static int getGroupQuestionCount(Context context, int adapterPosition) {
        return PrefsStore.getInt(context, PREF_KEY_SERIES_4_GROUP_QUESTION_COUNT + adapterPosition, 0);
    }

    /**
     * Returns a fraction from 0 to 1, not a percentage, e.g. 3 correct and 1 incorrect gives 3 /
     * (1 + 3) = 0.75. The local named total_incorrect actually holds correct plus incorrect, and
     * the zero check covers a group with no answers yet.
     */
    public static double getPracticeGroupCorrectPercentage(Context context, int adapterPosition) {
        float total_correct = PrefsStore.getFloatPref(context, PREF_KEY_SERIES_4_GROUP_CORRECT + adapterPosition, 0);
        float total_incorrect = PrefsStore.getFloatPref(context, PREF_KEY_SERIES_4_GROUP_INCORRECT + adapterPosition, 0) + total_correct;
        if (total_incorrect == 0) return 0;
        return total_correct / total_incorrect;
    }

    /**
     * Progress within the current session as a percentage of the session length, e.g. a stored
     * count of 3 gives 100 * 3 / 5 = 60.0.
     */
    public static float getPracticeGroupLatestPercentage(Context context, int adapterPosition) {
        int questionCount = getGroupQuestionCount(context, adapterPosition);
        return 100f * questionCount / SERIES_4_QUESTION_IN_A_PRACTICE_SESSION;
    }

    /**
     * Truncates the fraction to a whole percentage and pads it to two digits, so 0.05 gives "05%
     * correctness" and 0.75 gives "75% correctness".
     */
    private static String getPracticeGroupResult(Context context, int questionIndex) {

        int percent = (int) (getPracticeGroupCorrectPercentage(context, questionIndex) * 100);

        return String.format("%02d", percent) + "% correctness";
    }

    /**
     * Series-wide score; only updateTotalScore writes it, adding 10 per correct answer.
     */
    public static float getTotalScoreDropSeries(Context context) {
        return PrefsStore.getFloatPref(context, PREF_KEY_SERIES_4_TOTAL_SCORE, 0);
    }

    /**
     * Clears per-group keys only for positions 0 to n-1, where n is the current number of group
     * names from SentenceGroups. Keys for positions beyond that list are left as stored.
     */
    public static void reset(Context context) {
        setRecentPracticeGroupPosition(context, 0);
        PrefsStore.setFloatPref(context, 0, PREF_KEY_SERIES_4_TOTAL_SCORE);
        PrefsStore.setFloatPref(context, 0, PREF_KEY_SERIES_4_TOTAL_CORRECT);
        PrefsStore.setFloatPref(context, 0, PREF_KEY_SERIES_4_TOTAL_ANSWER);
        int server_group_list_size = ArrayUtils.arrayAsList(SentenceGroups.getGroupNamesWithOutAll("Group ")).size();
        for (int i = 0; i < server_group_list_size; i++) {
            int adapterPosition = i;
            setFinishCountOfAGroupTest(context, adapterPosition, 0);
            PrefsStore.setInt(context, PREF_KEY_SERIES_4_GROUP_ERROR + adapterPosition, 0);
            PrefsStore.setFloatPref(context, 0, PREF_KEY_SERIES_4_GROUP_CORRECT + adapterPosition);
            PrefsStore.setFloatPref(context, 0, PREF_KEY_SERIES_4_GROUP_INCORRECT + adapterPosition);
            PrefsStore.setInt(context, PREF_KEY_SERIES_4_GROUP_QUESTION_COUNT + adapterPosition, 0);
        }
    }

    public static void resetQuestionCount(Context context, int adapterPosition) {
        PrefsStore.setInt(context, PREF_KEY_SERIES_4_GROUP_QUESTION_COUNT + adapterPosition, 0);
    }

    public static void setFinishCountOfAGroupTest(Context context, int questionIndex, int finishTestNo) {
        PrefsStore.setInt(context, PREF_KEY_SERIES_4_FINISH_COUNT_OF_A_GROUP_TEST + questionIndex, finishTestNo);
    }

    public static void setRecentPracticeGroupPosition(Context context, int adapterPosition) {
        PrefsStore.setInt(context, PREF_KEY_RECENT_PRACTICE_GROUP_ADAPTER_POSITION, adapterPosition);
    }

    /**
     * Shows the group's star images by its correct fraction. Above 0.3 shows one star, above 0.6
     * two and above 0.9 three, so exactly 0.3 still shows none.
     */
    public static void setUpStarViews(Context context, View view, int questionIndex) {
        double correctPercentage = getPracticeGroupCorrectPercentage(context, questionIndex);
        view.findViewById(R.id.imv1).setVisibility(correctPercentage > .3 ? View.VISIBLE : View.INVISIBLE);
        view.findViewById(R.id.imv2).setVisibility(correctPercentage > .6 ? View.VISIBLE : View.INVISIBLE);
        view.findViewById(R.id.imv3).setVisibility(correctPercentage > .9 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Groups past the most recent practised position get no sub-info texts and the method returns
     * early.
     */
    public static void setUpTestResultSubInfoText(Context context, int index, View view) {

        if (index > getCurrentTestNumber(context)) {
            view.findViewById(R.id.tv2).setVisibility(View.GONE);
            view.findViewById(R.id.tv3).setVisibility(View.GONE);
            return;
        } else {
            view.findViewById(R.id.tv2).setVisibility(View.VISIBLE);
            view.findViewById(R.id.tv3).setVisibility(View.VISIBLE);
        }

        int error_count = getErrorCount(context, index);
        int finish_count = getFinishCountOfAGroupTest(context, index);

        int question_count = getGroupQuestionCount(context, index);

        // Completeness counts finished sessions times 5 plus the current question count, out of 5
        // * 5 = 25 questions. For example, 2 finished sessions with 3 questions gives 100 * 13 /
        // 25 = 52.
        int percent = 100 * ((finish_count * Series4Progress.SERIES_4_QUESTION_IN_A_PRACTICE_SESSION) + question_count) / (5 * 5);

        // Only counts above 1 take the plural, so 0 reads "0 error".
        String error_text = error_count + (error_count > 1 ? " errors" : " error");

        String result_text = getPracticeGroupResult(context, index);
        ((TextView) view.findViewById(R.id.tv2)).setText(percent + "% completeness");
        // The completeness text is still set, but tv2 ends up hidden here, leaving only tv3
        // visible for reached groups.
        view.findViewById(R.id.tv2).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.tv3)).setText(error_text + " " + result_text);
    }

    /**
     * Adds one to the group's stored error count. The count starts from 0 when the key is absent.
     */
    static void updateErrorCount(Context context, int questionIndex) {
        int c = getErrorCount(context, questionIndex) + 1;
        PrefsStore.setInt(context, PREF_KEY_SERIES_4_GROUP_ERROR + questionIndex, c);
    }

    /**
     * update correct count, question count, total score
     */
    public static void updateSeries4GroupPracticeProgress(Context context, boolean correct, int questionIndex, ActionCallback callback) {

        // Series totals are updated before the group branch, so every answer counts toward the
        // overall correctness whether right or wrong.
        updateTotalCorrect(context, correct);
        float total_correct = PrefsStore.getFloatPref(context, PREF_KEY_SERIES_4_GROUP_CORRECT + questionIndex, 0);
        float total_incorrect = PrefsStore.getFloatPref(context, PREF_KEY_SERIES_4_GROUP_INCORRECT + questionIndex, 0);

        // Stays -1 on a wrong answer, so a wrong answer can never match the session length below.
        int question_count = -1;
        // Only a correct answer advances the session counter and adds 10 points. A wrong answer
        // only raises the group's incorrect tally.
        if (correct) {
            question_count = addOneQuestionCount(context, questionIndex);
            updateTotalScore(context, 10);
            PrefsStore.setFloatPref(context, total_correct + 1, PREF_KEY_SERIES_4_GROUP_CORRECT + questionIndex);
        } else {
            PrefsStore.setFloatPref(context, total_incorrect + 1, PREF_KEY_SERIES_4_GROUP_INCORRECT + questionIndex);
        }

        // The callback fires only on the correct answer that brings the counter to exactly 5.
        // Because addOneQuestionCount lets the counter reach 6 before wrapping, the next wrap does
        // not fire it again until the count climbs back to 5.
        if (question_count == SERIES_4_QUESTION_IN_A_PRACTICE_SESSION && callback != null) {
            callback.action(false);
        }

        int percentage = question_count * 100 / SERIES_4_QUESTION_IN_A_PRACTICE_SESSION;

    }

    /**
     * The answer total grows on every call, while the correct total grows only when correct. Their
     * ratio is what updateTotalStarView shows.
     */
    private static void updateTotalCorrect(Context context, boolean correct) {
        float correct_count = PrefsStore.getFloatPref(context, PREF_KEY_SERIES_4_TOTAL_CORRECT, 0f);
        float answer_count = PrefsStore.getFloatPref(context, PREF_KEY_SERIES_4_TOTAL_ANSWER, 0f);
        answer_count++;
        PrefsStore.setFloatPref(context, answer_count, PREF_KEY_SERIES_4_TOTAL_ANSWER);
        if (correct) {
            correct_count++;
            PrefsStore.setFloatPref(context, correct_count, PREF_KEY_SERIES_4_TOTAL_CORRECT);
        }
    }

    private static void updateTotalScore(Context context, int point_per_answer) {
        float total_score = getTotalScoreDropSeries(context);
        total_score = total_score + point_per_answer;
        PrefsStore.setFloatPref(context, total_score, PREF_KEY_SERIES_4_TOTAL_SCORE);
    }

    /**
     * The score is cast to int before it becomes the counter target, so a stored 25.7 would
     * display as 25. The scoring sound plays only for a positive score.
     */
    public static void updateTotalScoreView(Context context, final View view, final ScorePlayer soundPlayer) {
        long currentScore = (int) getTotalScoreDropSeries(context);
        if (currentScore > 0) soundPlayer.playScoring(context);

        ((CounterTextView) view.findViewById(R.id.counter)).setTarget(currentScore);
        ((CounterTextView) view.findViewById(R.id.counter))
                .setTypeface(FontUtils.brandonBold(context));
        ((CounterTextView) view.findViewById(R.id.counter)).start();

        // Layouts without a progress bar skip this block; layouts that have one must also have
        // tvCorrectness2. The percentage uses the current position out of the group count, e.g.
        // position 3 of 12 groups gives 3 * 100 / 12 = 25.
        if (view.findViewById(R.id.progressBar) != null) {
            int group_total = ArrayUtils.arrayAsList(SentenceGroups.getGroupNamesWithOutAll("Group ")).size();
            int current = getCurrentTestNumber(context);
            int percent = current * 100 / group_total;
            ((ProgressBar) view.findViewById(R.id.progressBar)).setProgress(percent);
            ((TextView) view.findViewById(R.id.tvCorrectness2)).setText(current + "/" + group_total + ", " + percent + " % completion");
        }
    }

    /**
     * Uses the series-wide correct and answer totals, not the group's values, so every row passed
     * in shows the same stars. The adapterPosition argument only changes the values handed to
     * ViewAnimator.
     */
    public static void updateTotalStarView(Context context, View view, boolean isAnimation, int adapterPosition) {
        float correct_count = PrefsStore.getFloatPref(context, PREF_KEY_SERIES_4_TOTAL_CORRECT, 0f);
        float answer_count = PrefsStore.getFloatPref(context, PREF_KEY_SERIES_4_TOTAL_ANSWER, 0f);

        // Guards against dividing by zero before any answer is recorded, in which case all stars
        // stay hidden.
        double correctness = answer_count == 0 ? 0 : correct_count / answer_count;

        if (view.findViewById(R.id.tvCorrectness) != null)
            ((TextView) view.findViewById(R.id.tvCorrectness)).setText((int) (correctness * 100) + "% correctness");

        // With animation on, all three stars are first made invisible, so stars below their
        // threshold stay hidden. Those above it are passed to ViewAnimator with values of
        // adapterPosition plus 0, 200 and 400.
        if (isAnimation) {
            view.findViewById(R.id.imv1).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.imv2).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.imv3).setVisibility(View.INVISIBLE);

            if (correctness > .3) {
                new ViewAnimator(context)
                        .animation(true, view.findViewById(R.id.imv1), R.anim.drop_style_abc_popup_enter, adapterPosition + 0, 0, null);
            }
            if (correctness > .6) {
                new ViewAnimator(context)
                        .animation(true, view.findViewById(R.id.imv2), R.anim.drop_style_abc_popup_enter, adapterPosition + 200, 0, null);
            }
            if (correctness > .9) {
                new ViewAnimator(context)
                        .animation(true, view.findViewById(R.id.imv3), R.anim.drop_style_abc_popup_enter, adapterPosition + 400, 0, null);
            }

            // The correctness text is hidden, then passed to ViewAnimator with a fade-in and a
            // value of adapterPosition plus 800, after the star values.
            if (view.findViewById(R.id.tvCorrectness) != null) {
                view.findViewById(R.id.tvCorrectness).setVisibility(View.INVISIBLE);
                new ViewAnimator(context)
                        .animation(true,
                                view.findViewById(R.id.tvCorrectness),
                                R.anim.drop_style_abc_fade_in,
                                (adapterPosition + 800),
                                0, null);

            }
        } else {
            // Without animation the same thresholds set star visibility directly, and the
            // correctness text is shown immediately.
            view.findViewById(R.id.imv1).setVisibility(correctness > .3 ? View.VISIBLE : View.INVISIBLE);
            view.findViewById(R.id.imv2).setVisibility(correctness > .6 ? View.VISIBLE : View.INVISIBLE);
            view.findViewById(R.id.imv3).setVisibility(correctness > .9 ? View.VISIBLE : View.INVISIBLE);
            if (view.findViewById(R.id.tvCorrectness) != null)
                view.findViewById(R.id.tvCorrectness).setVisibility(View.VISIBLE);
        }
    }
}
