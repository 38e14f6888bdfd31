package app.callback;

import app.model.QuizOption;

/**
 * Callback that returns the options built for a quiz question.
 */
@FunctionalInterface
public interface ResultCallback3 {
    /**
     * Gets the answer choices built for one question.
     */
    void returnValue(QuizOption[] options);
}
