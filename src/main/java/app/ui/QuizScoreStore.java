/*
 * Keeps per-group quiz results in preferences, under keys formed by prefixing the group name with
 * score_, correct_, incorrect_ or date_. setScore derives a 0–3 score from correct and incorrect
 * counts and writes all four values with the current date. The getters return 0 or an empty string
 * when nothing is stored. The view helpers fill three star images and two result texts from these
 * stored values.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

import java.util.ArrayList;
import java.util.Calendar;

public class QuizScoreStore {
  public static int getScore(Context context, String sentenceGroup){
    return PrefsStore.getInt(context, "score_" + sentenceGroup, 0);
  }

  private static void setInCorrect(Context context, String sentenceGroup, int incorrect){
    PrefsStore.setInt(context, "incorrect_" + sentenceGroup, incorrect);
  }

  public static int getInCorrect(Context context, String sentenceGroup){
    return PrefsStore.getInt(context, "incorrect_" + sentenceGroup, 0);
  }

  private static void setCorrect(Context context, String sentenceGroup, int correct){
    PrefsStore.setInt(context, "correct_" + sentenceGroup, correct);
  }

  public static int getCorrect(Context context, String sentenceGroup){
    return PrefsStore.getInt(context, "correct_" + sentenceGroup, 0);
  }

  private static void setDate(Context context, String sentenceGroup, String date){
    PrefsStore.setString(context, "date_" + sentenceGroup, date);
  }

  public static String getDateAsString(Context context, String sentenceGroup){
    return PrefsStore.getString(context, "date_" + sentenceGroup, "");
  }

  /**
   * For example, 7 correct and 3 incorrect give "7/10", then two spaces and the stored date.
   */
  public static String getTestResult(Context context, String sentenceGroup) {
    return getCorrect(context, sentenceGroup) + "/" + (getCorrect(context, sentenceGroup) + getInCorrect(context, sentenceGroup)) + "  " + getDateAsString(context, sentenceGroup);
  }

  /**
   * Returns correct over total. With 0 and 0 this is 0 divided by 0.0, which is NaN in double
   * arithmetic.
   */
  static double calculatePercent(final int _correct, final int _incorrect) {
    return _correct / ((double) _incorrect + _correct);
  }

  static int calculateScore(final int _correct, final int _incorrect) {
    final double percent = calculatePercent(_correct, _incorrect);
    // The comparisons are strict. 0.9 exactly gives 2, 0.3 exactly gives 0, and 7 of 10 (0.7)
    // gives 2. NaN fails every comparison and gives 0.
    final int score
            = percent > 0.9 ? 3
            : percent > 0.6 ? 2
            : percent > 0.3 ? 1 : 0;
    return score;
  }

  public static void setScore(Context context, String sentenceGroup, int _correct, int _incorrect) {
    final int score = calculateScore(_correct, _incorrect);
    PrefsStore.setInt(context, "score_" + sentenceGroup, score);
    setCorrect(context, sentenceGroup, _correct);
    setInCorrect(context, sentenceGroup, _incorrect);
    // The date is always the current time, formatted by DateUtils.
    setDate(context, sentenceGroup, DateUtils.formatDate(Calendar.getInstance()));
  }

  public static void reset(Context context, final ArrayList<String> listIDs){
    for(final String sentenceGroup_: listIDs){
      // setScore stamps today's date, so setDate must come after it to clear the date; the other
      // order would leave a date on a reset group.
      setScore(context, sentenceGroup_,0,0);
      setDate(context, sentenceGroup_,"");
    }
  }

  /**
   * Star n is filled when the stored score is at least n, so a score of 2 fills the first two
   * stars.
   */
  public static void setUpStarViews(Context context, final String sentenceGroup, View layout){
    final int score = getScore(context, sentenceGroup);
    ((ImageView) layout.findViewById(R.id.imv1)).setImageResource(score >= 1 ? R.drawable.icon_star : R.drawable.icon_star_empty_2);
    ((ImageView) layout.findViewById(R.id.imv2)).setImageResource(score >= 2 ? R.drawable.icon_star : R.drawable.icon_star_empty_2);
    ((ImageView) layout.findViewById(R.id.imv3)).setImageResource(score >= 3 ? R.drawable.icon_star       : R.drawable.icon_star_empty_2);
  }

  public static void setUpTestResultSubInfoText(Context context, final String sentenceGroup, View layout){
    final int score = getScore(context, sentenceGroup);
    final String quizResultString;
    // The thresholds match the star count: 3 stars gives "Excellent!" and 0 gives "...".
    if(score >= 3)
      quizResultString = "Excellent!";
    else  if(score >= 2)
      quizResultString = "Good!";
    else  if(score >= 1)
      quizResultString = "No bad!";
    else
      quizResultString = "...";
    ((TextView) layout.findViewById(R.id.tv2)).setText(quizResultString);
    ((TextView) layout.findViewById(R.id.tv3)).setText(getTestResult(context, sentenceGroup));
  }
}
