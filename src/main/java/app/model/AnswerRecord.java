package app.model;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;

import app.ui.DateUtils;
import app.ui.ResourceTranslator;

import java.util.Date;

/**
 * One answer given in a quiz: whether it was right, the question, the expected and the given
 * answer, the quiz style and kind, and the sentence it was about. The date is the moment the
 * record was made.
 */
public class AnswerRecord {
    public boolean aBooleanToDefineACorrectAnswer;
    public String question;
    public String correctAnswer;
    public String givenAnswer;
    public String style;
    public String quizKind;
    public int sentenceID;
    public Sentence sentence;
    public Date date;

    public AnswerRecord(boolean aBooleanToDefineACorrectAnswer, String question, String correctAnswer, String givenAnswer,
                        String style, String quizKind, int sentenceID, Sentence sentence) {
        this.aBooleanToDefineACorrectAnswer = aBooleanToDefineACorrectAnswer;
        this.question = question;
        this.correctAnswer = correctAnswer;
        this.givenAnswer = givenAnswer;
        this.style = style;
        this.quizKind = quizKind;
        this.sentenceID = sentenceID;
        this.sentence = sentence;
        // The time the record is made, not a time passed in by the caller.
        this.date = new Date();
    }

    public Date getDate() {
        return date;
    }

    /**
     * The record as it is listed in the history and test results: the question in bold, then the
     * expected answer, the given one (when it differs) and the time of the answer.
     */
    public CharSequence getContent(Context context) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // A blank question falls back to the sentence text, and to "" when there is no sentence.
        String head = question != null && !question.trim().isEmpty() ? question.trim()
                : (sentence != null ? sentence.sentenceContent : "");
        // head can still be null when the sentence has no text; nothing is then bolded.
        if (head != null && !head.isEmpty()) {
            builder.append(head);
            // The builder holds only head at this point, so the bold covers just the first line.
            builder.setSpan(new StyleSpan(Typeface.BOLD), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (correctAnswer != null && !correctAnswer.isEmpty()) {
            builder.append("\n").append(ResourceTranslator.createTranslate(context, ResourceTranslator.CORRECT_ANSWER))
                    .append(": ").append(correctAnswer);
        }
        // An exact, case-sensitive comparison: an answer differing only in case is still shown.
        if (givenAnswer != null && !givenAnswer.isEmpty() && !givenAnswer.equals(correctAnswer)) {
            builder.append("\n").append(ResourceTranslator.createTranslate(context, ResourceTranslator.YOUR_ANSWER))
                    .append(": ").append(givenAnswer);
        }
        if (date != null) {
            // Only the time of day is shown, in whatever form DateUtils.formatTime gives.
            builder.append("\n(").append(DateUtils.formatTime(date)).append(")");
        }
        return builder;
    }
}
