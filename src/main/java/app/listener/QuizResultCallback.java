package app.listener;

import app.model.AnswerRecord;

/**
 * Listener of a timed test: each answer, each recorded answer and the end of the test.
 * The practice screen reports through onQuestionAnswered/onAnswerRecorded/onTestFinished, which
 * lead to the methods the test screen implements.
 */
public interface QuizResultCallback {
    /**
     * Implementers provide these three; the defaults below only forward to them.
     */
    void onAnswered(int quesRemain, boolean correct);

    void onRecordAdded(AnswerRecord item);

    void onQuizFinished();

    /**
     * Overriding a default changes that name alone; the practice screen calls the defaults.
     */
    default void onQuestionAnswered(int quesRemain, boolean correct) {
        onAnswered(quesRemain, correct);
    }

    default void onAnswerRecorded(AnswerRecord item) {
        onRecordAdded(item);
    }

    default void onTestFinished() {
        onQuizFinished();
    }
}
