package app.ui;

import android.content.Context;

/**
 * Progress figures shown on the playlist action buttons.
 */
public class ProgressUtils {

    private static final int QUIZ = 0;

    /**
     * The percentage of correct answers of the group's last quiz, or -1 (no bar) when no group is
     * given or the kind has no progress.
     */
    public static float getProgressValue(Context context, int kind, String group) {
        if (group == null || kind != QUIZ) return -1;
        int correct = QuizScoreStore.getCorrect(context, group);
        int total = correct + QuizScoreStore.getInCorrect(context, group);
        // A group with no recorded answers gives 0, an empty bar, instead of dividing by zero; 3
        // correct of 4 gives 75.
        return total == 0 ? 0 : correct * 100f / total;
    }
}
