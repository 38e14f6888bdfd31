package app.model;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;

import app.ui.ResourceTranslator;

/**
 * Answer counts of one quiz kind: how many answers were given and how many of them were wrong.
 */
public class QuizStatistics {
    public String quizKind;
    public int answer;
    public int error;

    public QuizStatistics(String quizKind) {
        this.quizKind = quizKind;
    }

    /**
     * Share of right answers in percent, rounded down; 0 when nothing was answered.
     */
    public int correctRate() {
        if (answer <= 0) return 0;
        // Integer division rounds down. For example, 12 answers with 3 errors gives 9 * 100 / 12 =
        // 75.
        return (answer - error) * 100 / answer;
    }

    /**
     * Error rate in percent, rounded down; 0 when nothing was answered. The error analysis
     * lists and colours the quiz kinds by it, the highest first.
     */
    public int length() {
        if (answer <= 0) return 0;
        // With 3 answers and 1 error this gives 33 while correctRate gives 66, so the two rates
        // need not add up to 100.
        return error * 100 / answer;
    }

    /**
     * One line for the error analysis list, such as "Answers: 12 - Errors: 3 - Correctness rate: 75%",
     * with the rate in bold.
     */
    public SpannableString printInfo(Context context) {
        String rate = correctRate() + "%";
        String text = ResourceTranslator.createTranslate(context, "Answers") + ": " + answer
                + " - " + ResourceTranslator.createTranslate(context, "Errors") + ": " + error
                + " - " + ResourceTranslator.createTranslate(context, "Correctness rate") + ": " + rate;
        SpannableString info = new SpannableString(text);
        // lastIndexOf finds the rate at the end of the line even if a translated label earlier in
        // the text contains the same characters.
        int start = text.lastIndexOf(rate);
        info.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, start + rate.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return info;
    }
}
