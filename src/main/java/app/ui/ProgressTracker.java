/*
 * Records per-sentence and per-day study activity through PrefsStore and turns it into progress
 * figures and bar displays. Answers and listens go through addTotal, which raises lifetime totals
 * and a day counter whose key ends in a "_day_month_year" suffix, and adds that suffix to a JSON
 * date list. getProgressData and getProgressDataAsTreeMap later read that list back to build
 * per-day series. Per-sentence counters, timestamps and user check flags are keyed by sentence IDs
 * and feed getProgress, which compares them with TargetHelper targets to pick a percentage and
 * colours. The setValue methods paint the results on bar views, and ChartLoadTask sorts every
 * sentence into groups by completed targets off the UI thread for setTotalChartValue.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.english.sentences.core.anim.ProgressAnimation;
import app.english.sentences.core.listeners.ChartCallback;
import app.english.learning.core.callback.TakeActionListener;
import app.callback.GroupSelectListener;
import app.english.sentences.core.models.ProgressResult;
import app.model.Sentence;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.TreeMap;

public class ProgressTracker {
    /**
     * Lifetime listening total. The same string is also the prefix of each day's listening
     * counter, which adds the date suffix, so both kinds of key share this text.
     */
    private static final String PREF_KEY_TOTAL_LISTENING = "pref key total listening";
    public static final String PREF_KEY_LISTENING_TARGET = "pref key listening targets";
    private static final String PREF_KEY_DEFAULT_PRACTICE_TARGET_S3_1_LEARNED = "pref key default practice target s3 tab1 learned";
    private static final String PREF_KEY_DEFAULT_PRACTICE_TARGET_S3_2_REMEMBERED = "pref key default practice target s3 tab2 remembered";
    private static final String PREF_KEY_DEFAULT_PRACTICE_TARGET_S3_3_MASTERED = "pref key default practice target s3 tab3 mastered";
    public static final String PREF_KEY_STATUS1 = "status 1";
    public static final String PREF_KEY_PRACTISING_TARGET_NUMBER = "pref key practising target number";
    public static final String PREF_KEY_LISTENING_TARGET_NUMBER = "pref key listening target number";
    public static final String PREF_KEY_CHART = "pref key chart";
    public static final String PREF_KEY_DATE_LIST = "pref key date list";
    /**
     * Prefix of the per-sentence last-activity timestamp key; getTimeStampKey appends the
     * sentence's standard ID.
     */
    private static final String RECENT_TIMESTAMP_ = "recent time_";


    /**
     * Action codes: LISTEN is 1, PRACTICE is 2, PRACTICE_AND_LISTENING is 3 and this is 4.
     * getProgressDataAsTreeMap switches on the literal numbers 1 to 4, so these values must stay
     * as they are.
     */
    public static final int PRACTICE_SPECIFIC_QUESTION_KIND = 4;
    public static final int LISTEN = 1;
    /**
     * Prefix of the per-day rate string for one quiz kind, stored as "pkd_-<kind>-<date>" by
     * updateSpecificQuizKindCorrectnessAndIncorrectnessRate.
     */
    private static final String PREF_KEY_PROGRESS_DATE = "pkd_";
    /**
     * Day counters for practice answers: "pkd_w" for wrong and "pkd_r" for right, each followed by
     * the date suffix and, for a single quiz kind, by "-<kind>-" before the suffix.
     */
    private static final String PREF_KEY_PROGRESS_DATE_INCORRECT = "pkd_w";
    private static final String PREF_KEY_PROGRESS_DATE_CORRECT = "pkd_r";
    private static final String PREF_KEY_PROGRESS_DATE_LISTENING = "pref key total listening";
    private static final int PRACTICE_AND_LISTENING = 3;
    public static final int PRACTICE = 2;
    public static final int S4_DEFAULT_PRATICE_TARGET = 2;
    private static final String PREF_KEY_TOTAL_PRACTICE_CORRECT = "pref key total answer correct";
    private static final String PREF_KEY_TOTAL_PRACTICE_INCORRECT = "pref key total answer incorrect";
    private static final String PREF_KEY_TOTAL_PRACTICE = "pref key total answer";
    /**
     * The three quiz-kind totals are built by appending the kind name straight after the trailing
     * "-".
     */
    private static final String PREF_KEY_TOTAL_PRACTICE_SPECIFIC_QUIZ_KIND = "pref key total answer specific quiz kind -";
    private static final String PREF_KEY_TOTAL_PRACTICE_CORRECT_SPECIFIC_QUIZ_KIND = "pref key total answer correct specific quiz kind -";
    private static final String PREF_KEY_TOTAL_PRACTICE_INCORRECT_SPECIFIC_QUIZ_KIND = "pref key total answer incorrect specific quiz kind -";

    /**
     * Followed by tempSentenceIDForUse, not by the standard ID that most other per-sentence keys
     * use.
     */
    private static final String PREF_KEY_IS_CHECKED_BY_USER = "pref key is checked by user ";

    public static final String PREFIX_TAG1 = "Unarchived target";
    public static final String PREFIX_TAG2 = "Archived target: ";

    /**
     * Per-sentence counters. The ID appended after these prefixes depends on the sentence's
     * collection code, as in getTrackingCountOfSentence.
     */
    private static final String PREF_KEY_SENTENCE_PRACTICE_COUNT = "pref key sentence practice count_";
    private static final String PREF_KEY_SENTENCE_LISTENING_COUNT = "pref key sentence listening count_";

    private static int[] getColor(Context context) {
        return new int[]{R.color.progressColorGreenStatus, R.color.progressColorBk};
    }

    /**
     * Sets the caller's Calendar to the start of its day in place, so the passed object is
     * changed. An action of 3 or any other unlisted code changes no counter, but the date still
     * goes into the date list.
     */
    public static void addTotal(Context context, boolean isCorrect, Calendar calendar, int action, String requiredQuestionKind) {
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.HOUR, 0);
        // The suffix has the form "_day_month_year". Calendar.MONTH is zero-based, so the fourth
        // month is written as 3; DailyProgress.getDate reads the field back into MONTH, so both
        // sides agree.
        String appendix = "".concat("_").concat(calendar.get(Calendar.DATE) + "").concat("_").concat(calendar.get(Calendar.MONTH) + "").concat("_").concat(calendar.get(Calendar.YEAR) + "");

        switch (action) {
            case PRACTICE:
                // getTotal(PRACTICE) reads the same key that is written here, so this is a plain
                // read-add-write of the lifetime answer count.
                int total = getTotal(context, PRACTICE, null);
                PrefsStore.setInt(context, PREF_KEY_TOTAL_PRACTICE,
                        total + 1);

                if (isCorrect) {
                    total = PrefsStore.getInt(context, PREF_KEY_TOTAL_PRACTICE_CORRECT, 0);
                    PrefsStore.setInt(context, PREF_KEY_TOTAL_PRACTICE_CORRECT,
                            total + 1);
                } else {
                    total = PrefsStore.getInt(context, PREF_KEY_TOTAL_PRACTICE_INCORRECT, 0);
                    PrefsStore.setInt(context, PREF_KEY_TOTAL_PRACTICE_INCORRECT,
                            total + 1);
                }
                // Besides the lifetime totals, each answer raises one day counter: "pkd_r" plus
                // the suffix when correct and "pkd_w" plus the suffix when not. getProgressOfDate
                // reads these back.
                String str = PREF_KEY_PROGRESS_DATE_INCORRECT;
                if (isCorrect) str = PREF_KEY_PROGRESS_DATE_CORRECT;
                setProgressOfDate(context, str.concat(appendix));
                break;
            case LISTEN:
                total = getTotal(context, LISTEN, null);
                PrefsStore.setInt(context, PREF_KEY_TOTAL_LISTENING,
                        total + 1);
                String tag = PREF_KEY_TOTAL_LISTENING.concat(appendix);
                setProgressOfDate(context, tag);
                break;
            case PRACTICE_SPECIFIC_QUESTION_KIND:
                // total is the count for this quiz kind before this answer, so total + 1 is the
                // new count used for both the stored total and the rates below.
                total = getTotal(context, PRACTICE_SPECIFIC_QUESTION_KIND, requiredQuestionKind);
                int totalCorrect = PrefsStore.getInt(context, PREF_KEY_TOTAL_PRACTICE_CORRECT_SPECIFIC_QUIZ_KIND.concat(requiredQuestionKind), 0);
                int totalIncorrect = PrefsStore.getInt(context, PREF_KEY_TOTAL_PRACTICE_INCORRECT_SPECIFIC_QUIZ_KIND.concat(requiredQuestionKind), 0);
                if (isCorrect) totalCorrect++;
                else totalIncorrect++;
                PrefsStore.setInt(context, PREF_KEY_TOTAL_PRACTICE_SPECIFIC_QUIZ_KIND.concat(requiredQuestionKind),
                        total + 1);
                PrefsStore.setInt(context, PREF_KEY_TOTAL_PRACTICE_CORRECT_SPECIFIC_QUIZ_KIND.concat(requiredQuestionKind),
                        totalCorrect);
                PrefsStore.setInt(context, PREF_KEY_TOTAL_PRACTICE_INCORRECT_SPECIFIC_QUIZ_KIND.concat(requiredQuestionKind), totalIncorrect);
                str = PREF_KEY_PROGRESS_DATE_INCORRECT;
                if (isCorrect) str = PREF_KEY_PROGRESS_DATE_CORRECT;
                str = str.concat("-").concat(requiredQuestionKind).concat("-");
                setProgressOfDate(context, str.concat(appendix));
                // Rates use integer division over the new total. With 3 answers already stored, 2
                // of them correct, a correct answer gives totalCorrect 3 and total + 1 = 4, so the
                // rate is 300 / 4 = 75 and the wrong rate is 100 / 4 = 25.
                updateSpecificQuizKindCorrectnessAndIncorrectnessRate(context, appendix, requiredQuestionKind, totalCorrect * 100 / (total + 1), totalIncorrect * 100 / (total + 1));
                break;
        }

        String dateStrings = PrefsStore.getString(context, PREF_KEY_DATE_LIST, "");
        // Goes through a HashSet so that repeated days appear only once. The stored order is
        // whatever the set yields; readers sort by parsed date.
        ArrayList<String> data = new ArrayList<>(new HashSet<>(JsonLoader.parseJsonStringToList(dateStrings)));
        data.add(appendix);

        PrefsStore.setString(context, PREF_KEY_DATE_LIST, JsonLoader.createJsonFromListString(new ArrayList<>(new HashSet<>(data))));
    }

    /**
     * Series code 4, and series-1 apps that use the series-4 design, need at least 2 practice
     * passes. Every other series counts any sentence as done.
     */
    public static boolean checkSentenceProgressInGeneral(Context context, Sentence sentence) {
        switch (AppInfo.defineSeriesCode(context)) {
            default:
                if (AppInfo.defineAppIsSeries1ButHaveSeries4SimilarDesign(context)) {
                    return getTrackingCountOfSentence(context, sentence, 2) >= 2;
                } else return true;
            case 4:
                return getTrackingCountOfSentence(context, sentence, 2) >= 2;
        }
    }

    public static DateUtils.TimeAgo getDateTime(Context context, Sentence sentence) {
        // The default of 0 marks a sentence with no recorded activity, and null is returned for it
        // instead of a time.
        long milisecond = PrefsStore.getLong(context, getTimeStampKey(sentence), 0);
        if (milisecond == 0) return null;
        Date date = new Date();
        date.setTime(milisecond);
        return DateUtils.getAgoTimeString(context, date);
    }


    /**
     * The switch has only a default branch, so this always returns 2 whatever the series.
     */
    public static int getDefaultPracticeTarget(Context context) {
        switch (AppInfo.defineSeriesCode(context)) {
            default:
                return S4_DEFAULT_PRATICE_TARGET;
        }
    }

    /**
     * Each of the three tabs has its own stored target, falling back to 3, 6 and 9. Any other tab
     * order gets 3 without a store lookup.
     */
    public static int getDefaultPracticeTarget_S3(Context a, int tabOrder) {
        switch (tabOrder) {
            case 1:
                return PrefsStore.getInt(a, PREF_KEY_DEFAULT_PRACTICE_TARGET_S3_1_LEARNED, 3);
            case 2:
                return PrefsStore.getInt(a, PREF_KEY_DEFAULT_PRACTICE_TARGET_S3_2_REMEMBERED, 6);
            case 3:
                return PrefsStore.getInt(a, PREF_KEY_DEFAULT_PRACTICE_TARGET_S3_3_MASTERED, 9);
        }
        return 3;
    }

    public static int getListeningTarget(Context context) {
        // PREF_KEY_LISTENING_TARGET_NUMBER holds the count, while the PREF_KEY_LISTENING_TARGET
        // flag read by isSetListeningTarget says whether the target is in use.
        return PrefsStore.getInt(context, PREF_KEY_LISTENING_TARGET_NUMBER, 1);
    }

    /**
     * Count times 100 over the target, capped at 100. A count of 3 with a target of 2 gives 150,
     * which is returned as 100. Float division by a zero target with a positive count gives
     * infinity, which is also capped to 100.
     */
    public static float getPercentageOfSentence(Context context, Sentence sentence, int action, int targetCount) {
        float percent = (getTrackingCountOfSentence(context, sentence, action) * 100);
        percent /= targetCount;
        if (percent > 100) return 100;
        else return percent;
    }

    /**
     * Goes through the targets in TargetHelper's list order. The current target is the first one
     * the sentence has not yet passed, and the highest finished target is the last one it passed
     * before that. The percentage shows progress toward the current target, and the colours come
     * from the current and finished targets.
     */
    static ProgressResult getProgress(Context context, Sentence sentence) {
        ArrayList<TargetHelper.Target> targets = TargetHelper.getTargets(context);
        ProgressResult result = new ProgressResult();
        int listen = getTrackingCountOfSentence(context, sentence, LISTEN);
        int practice = getTrackingCountOfSentence(context, sentence, PRACTICE);

        int percentage = 0;
        int completedTargetCount = 0;
        int unCompletedTargetCount = 0;

        // Counts every target, not just a prefix of the list, so a later target that passes still
        // raises completedTargetCount even after an earlier one fails. ChartLoadTask uses this
        // count as a group index.
        for (TargetHelper.Target t : targets) {
            if (TargetHelper.checkSentence(context, sentence, t))
                completedTargetCount++;
            else unCompletedTargetCount++;
        }

        TargetHelper.Target currentTarget = null;
        TargetHelper.Target highestFinishedTarget = null;
        for (TargetHelper.Target t : targets) {
            if (!TargetHelper.checkSentence(context, sentence, t)) {//not archived yet
                currentTarget = t;
                break;
            } else highestFinishedTarget = t;
        }
        if (currentTarget != null) {

            // A zero target value leaves its part at 0 instead of dividing. Neither part is
            // capped, so 3 listens against a listening target of 2 gives 150.
            int percentageForListening = 0;
            if (currentTarget.listeningTargetVal != 0) {
                percentageForListening = listen * 100 / currentTarget.listeningTargetVal;
            }
            int percentageForPractice = 0;
            if (currentTarget.practiseTargetVal != 0) {
                percentageForPractice = practice * 100 / currentTarget.practiseTargetVal;
            }
            percentage = percentageForListening;


            // Both settings default to true. With both on, the result is the integer average, for
            // example (150 + 50) / 2 = 100. With listening off it is practice alone. With only
            // practice off, it stays at the listening percentage set just above.
            if (AppSettings.getAppSetting(context, "include listening into calculating progress", true) && AppSettings.getAppSetting(context, "include practise into calculating progress", true)) {
                percentage = (percentageForListening + percentageForPractice) / 2;
            } else if (!AppSettings.getAppSetting(context, "include listening into calculating progress", true)) {
                percentage = percentageForPractice;
            }

        }

        result.completeTargetCount = completedTargetCount;
        result.inCompleteTargetCount = unCompletedTargetCount;
        result.percent = percentage;
        if (currentTarget != null) {
            result.colorProgressInt = currentTarget.getColorInt();
            result.colorBackgroundInt = android.graphics.Color.parseColor("#27FFFFFF");
            result.color1 = "#" + currentTarget.getColorUnFinish();
            result.color1b = "#" + currentTarget.getColorFinish();
            // When a finished target exists, its colour becomes the background behind the current
            // target's bar, and the method returns early with that target's finish colour and id.
            // Without one, the code falls through to the translucent default color2 at the end.
            if (highestFinishedTarget == null) {
                result.colorBackgroundInt = android.graphics.Color.parseColor("#27FFFFFF");
            } else {
                result.colorBackgroundInt = highestFinishedTarget.getColorInt();
                result.color2 = "#" + highestFinishedTarget.colorFinish;
                result.id = highestFinishedTarget.idStartWith0;
                return result;
            }
        } else {
            // Every target passed: the bar is drawn fully in the last target's colour and percent
            // stays 0, because the percentage is only worked out while a current target exists.
            if (highestFinishedTarget != null) {
                result.colorProgressInt = highestFinishedTarget.getColorInt();
                result.colorBackgroundInt = highestFinishedTarget.getColorInt();
                result.color1 = "#" + highestFinishedTarget.getColorUnFinish();
                result.color1b = "#" + highestFinishedTarget.getColorFinish();
                result.color2 = "#" + highestFinishedTarget.colorFinish;
                result.id = highestFinishedTarget.idStartWith0;
                return result;
            } else {
                // No targets at all: fixed blue progress colours on the translucent background.
                result.colorProgressInt = android.graphics.Color.parseColor("#5B2DB3F1");
                result.colorBackgroundInt = android.graphics.Color.parseColor("#27FFFFFF");
                result.color1 = "#5B2DB3F1";
                result.color1b = "#2db3f1";
            }
        }
        result.color2 = "#27FFFFFF";
        return result;
    }

    /**
     * Builds one DailyProgress per stored date suffix, with that day's correct, wrong and
     * listening counters, and optionally the rate string of one quiz kind. The list comes back
     * newest day first, using getDate on each entry.
     */
    public static ArrayList<DailyProgress> getProgressData(Context context, String specificQuestionKind) {
        ArrayList<DailyProgress> result = new ArrayList<>();
        ArrayList<String> tempData = new ArrayList(JsonLoader.parseJsonStringToList(PrefsStore.getString(context, PREF_KEY_DATE_LIST, "")));
        for (int i = 0; i < tempData.size(); i++) {
            DailyProgress dailyProgress = new DailyProgress(tempData.get(i),
                    getProgressOfDate(context, tempData.get(i), PRACTICE, true, null),
                    getProgressOfDate(context, tempData.get(i), PRACTICE, false, null),
                    getProgressOfDate(context, tempData.get(i), LISTEN, false, null));
            if (specificQuestionKind != null)
                dailyProgress.specificQuizKindCorrectnessAndIncorrectnessRate = getSpecificQuizKindCorrectnessAndIncorrectnessRate(context, tempData.get(i), specificQuestionKind);
            result.add(dailyProgress);
        }
        Collections.sort(result, new Comparator<DailyProgress>() {
            @Override
            public int compare(DailyProgress o1, DailyProgress o2) {
                if (o1.getDate().after(o2.getDate())) return -1;
                else if (o1.getDate().before(o2.getDate())) return 1;
                return 0;
            }
        });
        return result;
    }

    /**
     * Returns at most quantity of the newest past or present days, as a map from day to value.
     * Because TreeMap orders its keys, the map itself runs from oldest to newest. A quantity of
     * zero or less, or one at least as large as the list, keeps every day. Two entries for the
     * same day keep only the later put.
     */
    public static TreeMap<Date, Integer> getProgressDataAsTreeMap(Context a, int quantity, int action, String specificQuizKind, boolean isPreview) {
        TreeMap<Date, Integer> result = new TreeMap();
        ArrayList<DailyProgress> tempData = isPreview ? getSampleProgressData(-1, Calendar.getInstance()) : getProgressData(a, specificQuizKind);
        ArrayList<DailyProgress> tempData2 = new ArrayList<>();
        // keep only days that are not in the future
        for (DailyProgress d : tempData) {
            if (!d.getDate().after(Calendar.getInstance().getTime()))
                tempData2.add(d);
        }
        // Applied after the future days are dropped, so quantity counts only the days kept.
        if (quantity <= 0 || quantity >= tempData2.size())
            quantity = tempData2.size();


        for (int i = 0; i < quantity; i++) {
            DebugLog.d("quizKindRateData", tempData2.get(i).getTimeText() + ": " + tempData2.get(i).specificQuizKindCorrectnessAndIncorrectnessRate);

            DailyProgress dailyProgress = tempData2.get(i);
            int value2 = 0;
            switch (action) {
                case 1:
                    value2 = dailyProgress.listening;
                    break;
                case 2:
                    value2 = dailyProgress.correct;
                    break;
                case 3:
                    value2 = dailyProgress.correct + dailyProgress.listening;
                    break;
                case 4:
                    // Action 4 takes the part before the first "-" of a "correct-wrong" rate
                    // string, so "75-25" gives 75. A missing rate is stored as "" and fails to
                    // parse, giving the -1 marker.
                    try {
                        value2 = Integer.parseInt(dailyProgress.specificQuizKindCorrectnessAndIncorrectnessRate.split("-")[0]);
                    } catch (Exception e) {
                        value2 = -1;
                        e.printStackTrace();
                    }
                    break;
            }
            result.put(dailyProgress.getDate(), value2);
        }
        // If every day is -1 there is no rate data at all, and an empty map is returned.
        if (action == 4) {
            boolean zeroOnly = true;
            for (Date date :
                    result.keySet()) {
                if (result.get(date) != -1)
                    zeroOnly = false;
            }
            if (zeroOnly)
                return new TreeMap();

            // days without a stored rate take the previous day's value, or 10 for the first one
            ArrayList arrayList = new ArrayList(result.keySet());
            // Keys are in ascending date order and each filled value is written back before the
            // next day is checked, so a run of gaps takes the last real value. Values of -1, 60,
            // -1 become 10, 60, 60.
            for (int i = 0; i < arrayList.size(); i++) {
                Date key = ((Date) arrayList.get(i));
                if (result.get(key) == -1)
                    result.put(key, i > 0 ? result.get(arrayList.get(i - 1)) : 10);
            }

        }
        return result;
    }


    /**
     * Builds the same keys that addTotal and the six-argument setProgressOfDate write: "pkd_r" or
     * "pkd_w", an optional "-<kind>-", then the date suffix. LISTEN ignores the correct flag and
     * uses the listening prefix. Any other action reads the bare date string as the key.
     */
    private static int getProgressOfDate(Context context, String date, int action, boolean correct, String specificQuestionKind) {
        String key = PREF_KEY_PROGRESS_DATE_INCORRECT;
        if (correct) key = PREF_KEY_PROGRESS_DATE_CORRECT;
        switch (action) {
            case PRACTICE:
                break;
            case PRACTICE_SPECIFIC_QUESTION_KIND:
                key = key.concat("-").concat(specificQuestionKind).concat("-");
                break;
            case LISTEN:
                key = PREF_KEY_TOTAL_LISTENING;
                break;
            default:
                key = "";
                break;
        }

        return PrefsStore.getInt(context, key.concat(date), 0);
    }


    /**
     * Uses the standard ID, the same key that updateReviewCount writes, and gives 0 for a sentence
     * with no reviews.
     */
    public static int getReviewCount(Context context, Sentence sentence) {
        int reviewCount = PrefsStore.getInt(context, "pref key review count - " + sentence.sentenceStandardID, 0);
        return reviewCount;
    }

    /**
     * Makes random preview days, starting range days before the Calendar's day and stepping
     * forward one day per entry, in the same "_day_month_year" form as stored dates. The passed
     * Calendar is moved in place.
     */
    public static ArrayList<DailyProgress> getSampleProgressData(int range, Calendar calendar) {
        int currentDate = calendar.get(Calendar.DATE);
        calendar.set(Calendar.DATE, currentDate - range);
        ArrayList<DailyProgress> result = new ArrayList<>();
        while (result.size() < range) {
            calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 1);
            String date = "_" + calendar.get(Calendar.DATE) + "_" + calendar.get(Calendar.MONTH) + "_" + calendar.get(Calendar.YEAR);
            result.add(new DailyProgress(date, RandomUtil.randInt(0, 10), RandomUtil.randInt(0, 10), RandomUtil.randInt(0, 100)));
        }
        return result;
    }

    /**
     * Returns "" when no rate was stored for that day and kind, which getProgressDataAsTreeMap
     * then treats as a gap.
     */
    private static String getSpecificQuizKindCorrectnessAndIncorrectnessRate(Context a, String date, String specificQuizKind) {
        return PrefsStore.getString(a, PREF_KEY_PROGRESS_DATE.concat("-").concat(specificQuizKind).concat("-").concat(date), "");
    }

    /**
     * Targets are checked in list order, and the last one the sentence passes sets the label. With
     * none passed, the starting label is kept.
     */
    public static String getStatusText(Context a, Sentence sentence) {
        ArrayList<TargetHelper.Target> targets = TargetHelper.getTargets(a);
        String statusText = TargetHelper.getStartingLabel(a);
        for (TargetHelper.Target target : targets) {
            if (TargetHelper.checkSentence(a, sentence, target))
                statusText = target.getTargetFinishLabel();
        }
        return statusText;
    }

    /**
     * A target counts only if every sentence in the group passes it. For an empty group the count
     * 0 equals the size 0, so every target matches and the last target's label is returned.
     */
    public static String getStatusTextOfGroup(Context a, ArrayList<Sentence> sentences) {
        ArrayList<TargetHelper.Target> targets = TargetHelper.getTargets(a);
        String statusText = TargetHelper.getStartingLabel(a);
        for (TargetHelper.Target target : targets) {
            int count = 0;
            for (Sentence sentence : sentences)
                if (TargetHelper.checkSentence(a, sentence, target)) count++;
            if (count == sentences.size()) statusText = target.getTargetFinishLabel();
        }
        return statusText;
    }

    /**
     * Both branches build the same text: the timestamp prefix followed by the standard ID.
     */
    private static String getTimeStampKey(Sentence sentence) {
        switch ((sentence.extraSentenceCollectionCode)) {
            case "English Sentence Master Default 2000 Sentences":
                return RECENT_TIMESTAMP_ + sentence.sentenceStandardID;
            default:
                return RECENT_TIMESTAMP_ + "" + sentence.sentenceStandardID;
        }
    }

    /**
     * An unknown action leaves the key as "", so it reads whatever is stored under the empty key,
     * or 0.
     */
    public static int getTotal(Context context, int action, String specificQuestionKind) {
        String key = "";
        switch (action) {
            case PRACTICE:
                key = PREF_KEY_TOTAL_PRACTICE;
                break;
            case LISTEN:
                key = PREF_KEY_TOTAL_LISTENING;
                break;
            case PRACTICE_SPECIFIC_QUESTION_KIND:
                key = PREF_KEY_TOTAL_PRACTICE_SPECIFIC_QUIZ_KIND + specificQuestionKind;
                break;
        }
        return PrefsStore.getInt(context, key, 0);
    }

    /**
     * Any action other than PRACTICE counts listens. Sentences from the default 2000-sentence
     * collection are keyed by tempSentenceIDForUse, and all others by sentenceStandardID. This key
     * rule is repeated in resetSentenceTrackingCount and updateSentenceTrackingCount.
     */
    public static int getTrackingCountOfSentence(Context context, Sentence sentence, int action) {
        String key = PREF_KEY_SENTENCE_LISTENING_COUNT;
        switch (action) {
            case PRACTICE:
                key = PREF_KEY_SENTENCE_PRACTICE_COUNT;
                break;
        }
        switch (sentence.extraSentenceCollectionCode) {
            case "English Sentence Master Default 2000 Sentences":
                key = key + "" + sentence.tempSentenceIDForUse;
                break;
            default:
                key = key + sentence.sentenceStandardID;
                break;
        }

        return PrefsStore.getInt(context, key, 0);
    }

    public static boolean isChecked(Context a, Sentence sentence) {
        // && binds tighter than ||, so a manual check alone is enough. Otherwise the listen count
        // must reach the listening target, and the target must be switched on.
        return isCheckedByUser(a, sentence) || getTrackingCountOfSentence(a, sentence, 1) >= getListeningTarget(a) && isSetListeningTarget(a);
    }

    public static boolean isCheckedByUser(Context a, Sentence sentence) {
        return PrefsStore.getBoolean(a, PREF_KEY_IS_CHECKED_BY_USER +
                sentence.tempSentenceIDForUse, false);
    }

    public static boolean isSetListeningTarget(Context a) {
        return PrefsStore.getBoolean(a, PREF_KEY_LISTENING_TARGET, false);
    }


    /**
     * Runs a chain of dialogs to edit stored per-day rates. The user picks a quiz kind, then one
     * of its five most recent days, then types a new correct rate, and the wrong rate is stored as
     * 100 minus that value.
     */
    public static void manageProgressData(Activity a, String selectedQuizKind) {
        String[] quizKinds = QuestionKindHelper.getAllQuestionKinds(a, "English Sentence Master Default 2000 Sentences");
        int index0 = -1;
        if (selectedQuizKind != null) {
            // Pre-selects the matching kind in the list. If a name appears more than once the last
            // match is used, and -1 means no selection.
            for (int i = 0; i < quizKinds.length; i++) {
                if (selectedQuizKind.equals(quizKinds[i]))
                    index0 = i;
            }
        }
        DialogHelper.showCustomListDialog(a, true, "Select", quizKinds, index0, false, new GroupSelectListener() {
            @Override
            public void action(DialogInterface dialog, String text, int selectedIndex) {
                TreeMap<Date, Integer> data = getProgressDataAsTreeMap(a, 5, PRACTICE_SPECIFIC_QUESTION_KIND, text, false);
                String[] dateList = new String[data.size()];
                // Keys are in the TreeMap's ascending order, so position index2 in the list shown
                // to the user matches data2.get(index2) in the edit step.
                final ArrayList<Date> data2 = new ArrayList<>(data.keySet());
                int index = -1;

                for (Date date : data2) {
                    index++;
                    dateList[index] = DateUtils.formatTime(date, "dd/MM/yy") + ": " + data.get(date) + "%";
                }
                DialogHelper.showCustomListDialog(a, true, "Data", dateList, -1, false, new GroupSelectListener() {
                    @Override
                    public void action(DialogInterface dialog, String item, int index2) {
                        DialogHelper.showSimpleEditTextDialog(a, "Enter value", "", "", new TakeActionListener() {
                            @Override
                            public void takeAction(String string, String name) {
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(data2.get(index2));
                                calendar.set(Calendar.MILLISECOND, 0);
                                calendar.set(Calendar.SECOND, 0);
                                calendar.set(Calendar.MINUTE, 0);
                                calendar.set(Calendar.HOUR, 0);
                                // Rebuilds the same "_day_month_year" suffix that addTotal wrote,
                                // so the new rate replaces the stored string for that day and
                                // kind.
                                String appendix = "".concat("_").concat(calendar.get(Calendar.DATE) + "").concat("_").concat(calendar.get(Calendar.MONTH) + "").concat("_").concat(calendar.get(Calendar.YEAR) + "");

                                // A value that is not an integer makes parseInt throw here; it is
                                // caught and nothing is stored.
                                try {
                                    int newValue = Integer.parseInt(name);
                                    updateSpecificQuizKindCorrectnessAndIncorrectnessRate(a, appendix, text, newValue, 100 - newValue);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }, null);
            }
        }, null);
    }

    /**
     * Overwrites, with amount, the counter for the given action, correctness and kind on every day
     * in the stored date list. Days not in the list are left alone.
     */
    public static void resetData(Context context, int action, String specificQuestionKind, boolean isCorrect, int amount) {
        String dates = PrefsStore.getString(context, PREF_KEY_DATE_LIST, "");
        ArrayList<String> data = new ArrayList<>(JsonLoader.parseJsonStringToList(dates));
        for (int i = 0; i < data.size(); i++) {
            setProgressOfDate(context, data.get(i), action, isCorrect, specificQuestionKind, amount);
        }
    }

    /**
     * The key here is built the same way as in getTrackingCountOfSentence. Resetting
     * also moves the sentence's timestamp to now.
     */
    static void resetSentenceTrackingCount(Context a, Sentence sentence, int action) {
        String key = PREF_KEY_SENTENCE_LISTENING_COUNT;
        switch (action) {
            case PRACTICE:
                key = PREF_KEY_SENTENCE_PRACTICE_COUNT;
                break;
        }
        switch (sentence.extraSentenceCollectionCode) {
            case "English Sentence Master Default 2000 Sentences":
                key = key + "" + sentence.tempSentenceIDForUse;
                break;
            default:
                key = key + sentence.sentenceStandardID;
                break;
        }

        // The count becomes 0 under the same key that updateSentenceTrackingCount increments.
        PrefsStore.setInt(a, key, 0);
        updateSentenceTrackingTimeStamp(a, sentence, Calendar.getInstance());
    }


    public static void setPracticeTarget(Context a, int currentStatus) {
        PrefsStore.setInt(a, PREF_KEY_PRACTISING_TARGET_NUMBER, currentStatus);
    }


    /**
     * The keys match getDefaultPracticeTarget_S3. An unknown tab order returns without writing
     * anything.
     */
    public static void setPracticeTarget_S3(Context a, int tabOrder, int target) {
        String key = "";
        switch (tabOrder) {
            case 1:
                key = PREF_KEY_DEFAULT_PRACTICE_TARGET_S3_1_LEARNED;
                break;
            case 2:
                key = PREF_KEY_DEFAULT_PRACTICE_TARGET_S3_2_REMEMBERED;
                break;
            case 3:
                key = PREF_KEY_DEFAULT_PRACTICE_TARGET_S3_3_MASTERED;
                break;
            default:
                return;
        }
        PrefsStore.setInt(a, key, target);
    }

    /**
     * Adds one to the counter under the full key, starting from 0 when the key is absent.
     */
    private static void setProgressOfDate(Context context, String tag) {
        int total = PrefsStore.getInt(context, tag, 0);
        PrefsStore.setInt(context, tag, total + 1);
    }

    /**
     * Writes value under the key built the same way as in getProgressOfDate, replacing the stored
     * count instead of adding to it.
     */
    private static void setProgressOfDate(Context context, String date, int action, boolean correct, String specificQuestionKind, int value) {
        String key = PREF_KEY_PROGRESS_DATE_INCORRECT;
        if (correct) key = PREF_KEY_PROGRESS_DATE_CORRECT;
        switch (action) {
            case PRACTICE:
                break;
            case PRACTICE_SPECIFIC_QUESTION_KIND:
                key = key.concat("-").concat(specificQuestionKind).concat("-");
                break;
            case LISTEN:
                key = PREF_KEY_TOTAL_LISTENING;
                break;
            default:
                key = "";
                break;
        }
        PrefsStore.setInt(context, key.concat(date), value);
    }

    /**
     * Starts a ChartLoadTask and returns it. The callback then runs on the UI thread, hides the
     * loading spinner and adds one progress row per group, using rootView and the Context this
     * method was given.
     */
    public static ChartLoadTask setTotalChartValue(Context a, View rootView) {
        ChartLoadTask task = new ChartLoadTask(a, new ChartCallback() {
            @Override
            public void returnValue(ArrayList<ChartGroup> groupedData) {
                rootView.findViewById(R.id.pb_loading).setVisibility(View.GONE);
                ArrayList<TargetHelper.Target> _targets = TargetHelper.getTargets(a);

                LinearLayout screen = (LinearLayout) rootView.findViewById(R.id.progressCcntainer);
                screen.removeAllViews();
                int fakeValue = 100;

                for (int i = 0; i < groupedData.size(); i++) {
                    float realPercentage;
                    // Share of all loaded sentences in this group: 250 of 1000 sentences gives 25.
                    // Group 0 holds sentences with no target completed, and group i is labelled
                    // with the label of target i - 1.
                    float value = (float) groupedData.get(i).data.size() * 100 / SentenceRepository.sentences.length;
                    // In this dev mode each row shows 100 minus a running total of random steps
                    // between 15 and 20, and the sentence count shown is worked back from that
                    // percentage.
                    if (DevModeHelper.isOnOtherMode(a, "fake progress val")) {
                        fakeValue -= RandomUtil.randInt(15, 20);
                        value = fakeValue;
                        realPercentage = (float) value * SentenceRepository.sentences.length / 100;
                    } else
                        realPercentage = (float) groupedData.get(i).data.size();
                    View view = LayoutInflater.from(a).inflate(R.layout.view_progress_view_use_in_statistic, null);
                    if (i == 0)
                        setValue(a, view.findViewById(R.id.roundedCornerProgressBar), view.findViewById(R.id.tvStatus), value, Color.parseColor("#27FFFFFF"), a.getResources().getColor(R.color.transparent_light1), TargetHelper.getStartingLabel(a) + ": " + (int) realPercentage + " sentences (" + NumberFormatter.format1(value) + "%)", false);
                    else
                        setValue(a, view.findViewById(R.id.roundedCornerProgressBar), view.findViewById(R.id.tvStatus), value, _targets.get(i - 1).getColorInt(), a.getResources().getColor(R.color.transparent_light1), _targets.get(i - 1).getTargetFinishLabel() + ": " + (int) realPercentage + " sentences (" + NumberFormatter.format1(value) + "%)", false);

                    final int j = i;
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ArrayList<Sentence> sentences = groupedData.get(j).data;
                            String[] text = new String[sentences.size()];
                            for (int i = 0; i < sentences.size(); i++) {
                                text[i] = sentences.get(i).sentenceContent;
                            }
                        }
                    });
                    screen.addView(view);
                }
            }
        });
        task.execute();
        return task;

    }

    /**
     * Shows the sentence's getProgress result on a RoundCornerProgressBar and hides both text
     * views. With delayAnimation the bar animates from 0 over 1000 ms, and if starting the
     * animation throws, the value is set directly instead.
     */
    public static void setValue(Context context, View bar, View textView1, View textview2, Sentence sentence, boolean delayAnimation) {
        ProgressResult progress = getProgress(context, sentence);
        int percentage = progress.percent;
        RoundCornerProgressBar progress1 = (RoundCornerProgressBar) bar;

        progress1.setProgressColor(progress.colorProgressInt);
        progress1.setProgressBackgroundColor(progress.colorBackgroundInt);
        progress1.setMax(100);
        textView1.setVisibility(View.INVISIBLE);
        textview2.setVisibility(View.INVISIBLE);
        if (delayAnimation) {
            ProgressAnimation anim = new ProgressAnimation(progress1, 0, progress.percent, 1000);
            try {
                bar.startAnimation(anim);
            } catch (Exception e) {
                progress1.setProgress(progress.percent);
            }
        } else
            progress1.setProgress(progress.percent);
    }

    /**
     * Same display as the other overload but with caller-supplied value, colours and label. The
     * same fallback to a direct set applies when the animation cannot start.
     */
    public static void setValue(Context context, View progressView, TextView statusTextView, float percentage, int colorProgress, int colorBackground, String text, boolean delayAnimation) {
        statusTextView.setText(text);
        RoundCornerProgressBar progress1 = (RoundCornerProgressBar) progressView;
        progress1.setProgressColor(colorProgress);
        progress1.setProgressBackgroundColor(colorBackground);
        progress1.setMax(100);

        if (delayAnimation) {
            ProgressAnimation anim = new ProgressAnimation(progress1, 0, percentage, 1000);
            try {
                progressView.startAnimation(anim);
            } catch (Exception e) {
                progress1.setProgress(percentage);
            }
        } else
            progress1.setProgress(percentage);
    }

    /**
     * Finds the three bars inside parent by id and returns early when the first bar is absent.
     * Every colour call goes to the first bar. A color1 or color2 of -1 hides the second or third
     * bar. Otherwise the first bar's colour is replaced by color_value2 and then color_value3, and
     * the last one applied stays.
     */
    public static void setValueGenericProgressBar(Context context, View parent, float percent1, int color1, int color2, String text1, int color_value1, int color_value2, int color_value3, int color_background, int color_text1, boolean delayAnimation) {
        View bar2left = parent.findViewById(R.id.progress_1d);
        View bar2right = parent.findViewById(R.id.progress_2d);
        View bar3 = parent.findViewById(R.id.progress_3d);
        if (parent == null || bar2left == null) return;
        TextView statusTextView = (TextView) parent.findViewById(R.id.tvStatus);
        RoundCornerProgressBar progress1 = ((RoundCornerProgressBar) bar2left);
        progress1.setProgressColor(color_value1);
        progress1.setProgressBackgroundColor(color_background);
        progress1.setMax(100);

        if (statusTextView != null) {
            statusTextView.setTextColor(color_text1);
            statusTextView.setText(text1);
        }
        if (color1 == -1)
            bar2right.setVisibility(View.INVISIBLE);
        else {
            progress1.setProgressColor(color_value2);
            progress1.setProgressBackgroundColor(color_background);
            progress1.setMax(100);
        }

        if (color2 == -1)
            bar3.setVisibility(View.INVISIBLE);
        else {
            progress1.setProgressColor(color_value3);
            progress1.setProgressBackgroundColor(color_background);
            progress1.setMax(100);
        }

        if (delayAnimation) {
            ProgressAnimation anim = new ProgressAnimation(progress1, 0, percent1, 1000);
            try {
                bar2left.startAnimation(anim);
            } catch (Exception e) {
                progress1.setProgress(percent1);
            }
        } else
            progress1.setProgress(percent1);
    }

    /**
     * Same steps as the overload above, but the views are passed in: a is the bar that gets the
     * colours and value, while bar2left and bar2right are only hidden when color1 or color2 is -1.
     */
    public static void setValueGenericProgressBar(Context context, View a, View bar2left, View bar2right, TextView statusTextView, float percent1, int color1, int color2, String text1, int color_value1, int color_value2, int color_value3, int color_background, int color_text1, boolean delayAnimation) {
        RoundCornerProgressBar progress1 = ((RoundCornerProgressBar) a);
        progress1.setProgressColor(color_value1);
        progress1.setProgressBackgroundColor(color_background);
        progress1.setMax(100);

        if (statusTextView != null) {
            statusTextView.setTextColor(color_text1);
            statusTextView.setText(text1);
        }
        if (color1 == -1)
            bar2left.setVisibility(View.INVISIBLE);
        else {
            progress1.setProgressColor(color_value2);
            progress1.setProgressBackgroundColor(color_background);
            progress1.setMax(100);
        }

        if (color2 == -1)
            bar2right.setVisibility(View.INVISIBLE);
        else {
            progress1.setProgressColor(color_value3);
            progress1.setProgressBackgroundColor(color_background);
            progress1.setMax(100);
        }

        if (delayAnimation) {
            ProgressAnimation anim = new ProgressAnimation(progress1, 0, percent1, 1000);
            try {
                a.startAnimation(anim);
            } catch (Exception e) {
                progress1.setProgress(percent1);
            }
        } else
            progress1.setProgress(percent1);
    }


    /**
     * The label is the percentage value followed by "%", so 42.5 shows as "42.5%", and the value
     * is set without animation.
     */
    public static void setValueGenericProgressBarWithText(Context context, View a, Float
            percentage, int colorProgress, int colorBackground, String text, boolean delayAnimation) {
        setValue(context, a.findViewById(R.id.progress_1d), (TextView) a.findViewById(R.id.tvStatus), percentage.floatValue(), colorProgress, colorBackground, percentage + "%", false);
    }

    /**
     * -1 is a marker throughout: a colour of -1 leaves that bar's current colour, and percent2 or
     * percent3 of -1 hides that ring. All three rings then animate to their values over 1000 ms.
     * resetBeforeSetting makes them start from 0.
     */
    public static void setValueGenericProgressBar_Circle(Context context, boolean resetBeforeSetting, CircularProgressBar progress1, CircularProgressBar progress2, CircularProgressBar progress3, TextView statusTextView, float percent1, float percent2, float percent3, String text1, int color1, int color2, int color3, int color_background, int color_text1, boolean delayAnimation) {
        if (resetBeforeSetting) {
            progress1.setProgress(0);
            progress2.setProgress(0);
            progress3.setProgress(0);
        }
        if (statusTextView != null) {
            statusTextView.setTextColor(color_text1);
            statusTextView.setText(text1);
        }

        if (color1 != -1) progress1.setProgressBarColor(color1);
        if (color_background != -1)
            progress1.setBackgroundProgressBarColor(color_background);
        progress1.setProgressMax(100);


        if (percent2 == -1)
            progress2.setVisibility(View.INVISIBLE);
        else {
            if (color2 != -1) progress2.setProgressBarColor(color2);
            if (color_background != -1)
                progress2.setBackgroundProgressBarColor(color_background);
            progress2.setProgressMax(100);
        }

        if (percent3 == -1)
            progress3.setVisibility(View.INVISIBLE);
        else {
            if (color3 != -1) progress3.setProgressBarColor(color3);
            if (color_background != -1)
                progress3.setBackgroundProgressBarColor(color_background);
            progress3.setProgressMax(100);
        }

        progress1.setProgressWithAnimation(percent1, 1000L);

        progress2.setProgressWithAnimation(percent2, 1000L);

        progress3.setProgressWithAnimation(percent3, 1000L);

    }

    /**
     * The bar takes its colours from the result with the highest id, and the last one wins on
     * ties. Its value is the average of all the percentages.
     */
    public static void setValueOfGroup(Context context, View bar, View textView1, View textview2, ArrayList<Sentence> sentences, boolean delayAnimation) {
        ArrayList<ProgressResult> progressResults = new ArrayList<>();
        ProgressResult earliestProgress = null;
        for (Sentence sentence :
                sentences) {
            ProgressResult progress = getProgress(context, sentence);
            progressResults.add(progress);
            // Uses <=, so the last result among those with the highest id wins.
            if (earliestProgress == null || earliestProgress.id <= progress.id)
                earliestProgress = progress;
        }
        int actualProgress = 0;
        for (ProgressResult progressResult :
                progressResults) {
            actualProgress += progressResult.percent;
        }
        // Integer average of the percentages: 50, 75 and 100 give 225 / 3 = 75. An empty list
        // skips the division and leaves 0, and the bar colours are not touched because no result
        // was chosen.
        if (!progressResults.isEmpty()) actualProgress /= progressResults.size();
        if (earliestProgress != null) {
            RoundCornerProgressBar progress = (RoundCornerProgressBar) bar;

            progress.setProgressColor(earliestProgress.colorProgressInt);
            progress.setProgressBackgroundColor(earliestProgress.colorBackgroundInt);
            progress.setMax(100);

        }
        textView1.setVisibility(View.INVISIBLE);
        textview2.setVisibility(View.INVISIBLE);

        if (delayAnimation) {
            RoundCornerProgressBar progress1 = (RoundCornerProgressBar) bar;
            ProgressAnimation anim = new ProgressAnimation(progress1, 0, actualProgress, 1000);
            try {
                bar.startAnimation(anim);
            } catch (Exception e) {
                progress1.setProgress(actualProgress);
            }
        } else {
            RoundCornerProgressBar progress = (RoundCornerProgressBar) bar;
            progress.setProgress(actualProgress);
        }
    }

    /**
     * Flips the stored flag, treating an absent flag as false, so the first call sets it to true.
     * isCheckedByUser reads the same key.
     */
    public static void switchUserCheckASentence(Context a, Sentence sentence) {
        PrefsStore.setBoolean(a, PREF_KEY_IS_CHECKED_BY_USER +
                sentence.tempSentenceIDForUse, !PrefsStore.getBoolean(a, PREF_KEY_IS_CHECKED_BY_USER +
                sentence.tempSentenceIDForUse, false));
    }


    /**
     * Jumps to startPercent first so that the animation always runs from that value rather than
     * from whatever the bar showed.
     */
    public static void updateCircleProgress(Context a, CircularProgressBar circularProgress, float startPercent, float endPercent, long animInterval) {
        circularProgress.setVisibility(View.VISIBLE);
        circularProgress.setProgress(startPercent);
        circularProgress.setProgressWithAnimation(endPercent, animInterval);
    }

    /**
     * A value of -1 means add one to the stored count; any other value is stored as it is. Returns
     * the value that was written.
     */
    public static int updateReviewCount(Context a, Sentence s, int value) {
        if (value == -1) value = getReviewCount(a, s) + 1;
        PrefsStore.setInt(a, "pref key review count - " + s.sentenceStandardID, value);
        return value;
    }

    /**
     * Adds one to the same per-sentence key used by getTrackingCountOfSentence and stamps the
     * current time. Anything thrown is printed and swallowed; for example, a null collection code
     * makes the String switch throw NullPointerException, and then neither the count nor the
     * timestamp changes.
     */
    public static void updateSentenceTrackingCount(Context a, Sentence sentence, int practice) {
        String key = PREF_KEY_SENTENCE_LISTENING_COUNT;
        switch (practice) {
            case PRACTICE:
                key = PREF_KEY_SENTENCE_PRACTICE_COUNT;
                break;
        }
        try {
            switch (sentence.extraSentenceCollectionCode) {
                case "English Sentence Master Default 2000 Sentences":
                    key = key + "" + sentence.tempSentenceIDForUse;
                    break;
                default:
                    key = key + sentence.sentenceStandardID;
                    break;
            }

            PrefsStore.setInt(a, key, PrefsStore.getInt(a, key, 0) + 1);
            updateSentenceTrackingTimeStamp(a, sentence, Calendar.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateSentenceTrackingTimeStamp(Context a, Sentence sentence, Calendar calendar) {
        // Writes the timestamp that getDateTime reads through getTimeStampKey.
        PrefsStore.setLong(a, calendar.getTimeInMillis(), getTimeStampKey(sentence));
    }

    public static void updateSpecificQuizKindCorrectnessAndIncorrectnessRate(Context a, String date, String quizKind, int rate, int wrongRate) {
        // Stores the pair as "rate-wrongRate", so 75 and 25 become "75-25".
        // getProgressDataAsTreeMap reads back only the part before the first "-".
        PrefsStore.setString(a, PREF_KEY_PROGRESS_DATE.concat("-").concat(quizKind).concat("-").concat(date), rate + "-" + wrongRate);
    }

    /**
     * One chart group: its index and the sentences placed in it. add changes the list passed to
     * the constructor, not a copy.
     */
    public static class ChartGroup {
        private final int id;
        private final ArrayList<Sentence> data;

        public ChartGroup(int id, ArrayList<Sentence> data) {
            this.id = id;
            this.data = data;
        }

        public void add(Sentence sentence) {
            this.data.add(sentence);
        }


    }

    /**
     * Loads every sentence in doInBackground, puts each into a group indexed by its
     * completed-target count, and hands the groups to the callback in onPostExecute on the UI
     * thread. The Context is held through a WeakReference.
     */
    public static class ChartLoadTask extends AsyncTask<Void, Void, Void> {
        private ChartCallback listener;
        private WeakReference<Context> context;
        private ArrayList<ChartGroup> groupedData;

        public ChartLoadTask(Context context, ChartCallback callback) {
            this.context = new WeakReference<>(context);
            this.listener = callback;
            final ArrayList<TargetHelper.Target> targets = TargetHelper.getTargets(context);
            Collections.sort(targets, new Comparator<TargetHelper.Target>() {
                @Override
                public int compare(TargetHelper.Target o1, TargetHelper.Target o2) {
                    int a = o1.idStartWith0;
                    int b = o2.idStartWith0;
                    if (a > b) return -1;
                    else if (a < b) return 1;
                    return 0;
                }
            });
            groupedData = new ArrayList();
            // Uses <= to make targets.size() + 1 groups, indexes 0 to n, because a sentence can
            // complete anywhere from none to all n targets.
            for (int i = 0; i <= targets.size(); i++) {
                groupedData.add(new ChartGroup(i, new ArrayList<Sentence>()));
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            SentenceRepository.getSentences(context.get(), null, "all, no filter", "##group 2", null);
            for (Sentence sentence : SentenceRepository.sentences) {
                // completeTargetCount counts every passed target, so it is always between 0 and
                // the number of targets, which is within the groups made in the constructor, as
                // long as the target list has not changed since then.
                Integer groupIndex = getProgress(context.get(), sentence).completeTargetCount;
                groupedData.get(groupIndex).add(sentence);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            listener.returnValue(groupedData);
        }
    }


    /**
     * One day's counters, as read from the store. The date is kept as the stored "_day_month_year"
     * suffix and is parsed only when needed.
     */
    public static class DailyProgress {
        public String specificQuizKindCorrectnessAndIncorrectnessRate;
        private final String date;
        private final int correct, wrong;
        private final int listening;

        
        DailyProgress(String date, int r, int w, int l) {
            this.date = date;
            this.correct = r;
            this.wrong = w;
            this.listening = l;
        }

        public int getCorrect() {
            return correct;
        }

        /**
         * Splitting "_7_3_<year>" on "_" gives an empty first part, then "7", "3" and the year,
         * which are read as parts 1 to 3. The month number goes straight into the zero-based MONTH
         * field, just as addTotal wrote it.
         */
        public Date getDate() {
            String[] parts = date.split("_");
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.HOUR, 0);
            calendar.set(Calendar.DATE, Integer.parseInt(parts[1]));
            calendar.set(Calendar.MONTH, Integer.parseInt(parts[2]));
            calendar.set(Calendar.YEAR, Integer.parseInt(parts[3]));
            return calendar.getTime();
        }

        public int getIncorrect() {
            return wrong;
        }

        public int getListening() {
            return listening;
        }

        /**
         * Series 2 shows correct and mistake counts, and the other series add listening.
         */
        public String[] getProgressText(Context context) {
            switch (AppInfo.defineSeriesCode(context)) {
                case 2:
                    return new String[]{"Correct: " + correct, "  Mistake: " + wrong};
                case 1:
                default:
                    return new String[]{"Correct: " + correct, "  Mistake: " + wrong, "Listening: " + listening};
            }
        }

        /**
         * Goes through getDate, so the text is built from the parsed day rather than from the raw
         * suffix.
         */
        public String getTimeText() {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(getDate());
            return DateUtils.formatDate(calendar);
        }
    }
}
