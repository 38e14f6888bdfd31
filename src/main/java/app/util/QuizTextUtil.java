package app.util;

/**
 * Texts of the build-a-word quizzes: the hidden word shown as blanks ("_" per character) that
 * fill from the left as the learner picks characters.
 */
public class QuizTextUtil {

    /**
     * The answer built so far followed by one "_" per character still missing, e.g. "apple" with
     * "ap" gives "ap___".
     */
    public static String buildAnswerPart(String correctAnswer, String builtSoFar) {
        // A null builtSoFar counts as nothing built yet.
        String built = builtSoFar != null ? builtSoFar : "";
        int length = correctAnswer != null ? correctAnswer.length() : 0;
        StringBuilder result = new StringBuilder(built);
        // When builtSoFar is as long as the answer or longer, no blanks are added and it comes
        // back whole, e.g. "cat" with "cats" gives "cats".
        for (int i = built.length(); i < length; i++) result.append('_');
        return result.toString();
    }

    /**
     * The question with its first blank (a run of "_") filled from the left by the answer built so
     * far, e.g. "I eat an _____ ." with "ap" gives "I eat an ap___ .".
     */
    public static String fillQuestionWithAnswer(String question, String builtSoFar) {
        if (question == null) return null;
        // Only the first run of "_" is filled. Later blanks stay as they are.
        int start = question.indexOf('_');
        if (start < 0) return question;
        int end = start;
        while (end < question.length() && question.charAt(end) == '_') end++;
        String blank = question.substring(start, end);
        // The blank's length sets how many characters are shown. Input longer than the blank is
        // inserted whole and lengthens the question.
        return question.substring(0, start) + buildAnswerPart(blank, builtSoFar) + question.substring(end);
    }

    /** The quiz word as blanks, filled from the left by the input, e.g. "cat" with "" gives "___". */
    public static String format(String quizText, String input) {
        // Same result as buildAnswerPart(quizText, input).
        return buildAnswerPart(quizText, input);
    }
}
