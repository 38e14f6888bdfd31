package app.model;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import app.ui.ThemeHelper;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One grammar-package question: level, grammar point, package, the question with its gap, the
 * correct answer and the wrong ones (as an array and joined with "/"), the explanation, the
 * package code and the numeric topic.
 */
public class GrammarPackageInfo implements Serializable {
    /** A gap in a question: a run of two or more underscores. */
    private static final Pattern GAP = Pattern.compile("_{2,}");

    public String level;
    public String grammar;
    public String pack;
    public String question;
    public String correct;
    public String incorrectString;
    public String[] incorrect;
    public String originalExplanation;
    public String packcode;
    public String topic;

    /**
     * The question with the correct answer put into its gap, for example "She ____ here." with
     * "lives" gives "She lives here.". A question without a gap gets the answer after it.
     */
    public String prepareTextToShowInResult() {
        return buildResult()[0];
    }

    /**
     * The same text, with the inserted answer in bold and in the learning-word highlight colour.
     */
    public Spannable prepareTextToShowInResult(Context context) {
        String[] result = buildResult();
        SpannableString text = new SpannableString(result[0]);
        // buildResult hands the start index back as a string, so it is parsed here.
        int start = Integer.parseInt(result[1]);
        // The trimmed answer is measured because buildResult inserts the trimmed answer. For
        // example, " lives " spans 5 characters from start.
        int end = start + (correct == null ? 0 : correct.trim().length());
        // No span is set when the answer is empty (end equals start) or when the range falls
        // outside the text.
        if (start >= 0 && end > start && end <= text.length()) {
            text.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            int color = context.getResources().getColor(ThemeHelper.getColorHighlightOfLearningWordInSentenceList(context));
            text.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    /**
     * Returns the result text and, as a string, the index where the answer starts in it.
     */
    private String[] buildResult() {
        String q = question == null ? "" : question;
        String answer = correct == null ? "" : correct.trim();
        Matcher matcher = GAP.matcher(q);
        // Only the first gap is filled; any later run of underscores stays in the text.
        if (matcher.find()) {
            String text = q.substring(0, matcher.start()) + answer + q.substring(matcher.end());
            // The text before the gap is unchanged, so the answer starts where the gap started. In
            // "She ____ here." that is index 4.
            return new String[]{text, String.valueOf(matcher.start())};
        }
        // For "Choose:" with "lives" this gives "Choose: lives", with start 8. An empty question
        // gives just the answer, with start 0.
        String prefix = q.isEmpty() ? "" : q.trim() + " ";
        return new String[]{prefix + answer, String.valueOf(prefix.length())};
    }
}
