package app.ui;

import android.content.Context;

/**
 * Tells whether the current app can offer a quiz kind at all, before any sentence is looked at.
 */
public class QuizKindChecker {

    /**
     * The word kinds (select the characters of the word, fill in the learned word, pick the
     * word/phrase) need sentences that carry a learning word with its definition, so only apps
     * with word definitions have them. Every other kind depends on the sentences alone.
     */
    public static boolean checkAppHas_quizKind(Context context, String quizKind) {
        // A null kind is never offered. Any kind not listed below falls to the default and is
        // always offered.
        if (quizKind == null) return false;
        switch (quizKind) {
            case QuestionKindHelper.QUESTION_KIND_SELECT_CHAR:
            case QuestionKindHelper.QUESTION_KIND_FILL_IN_LEARNED_WORD:
            case QuestionKindHelper.QUESTION_KIND_SELECT_WORD_OR_PHRASE_MEANING:
                return AppInfo.checkAppHasWordDefinition(context);
            default:
                return true;
        }
    }
}
