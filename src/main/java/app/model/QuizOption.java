package app.model;

/**
 * One answer option of a quiz: the text shown on the option and the sentence it was taken from.
 */
public class QuizOption {
    public String text;
    /**
     * The text alone may not identify the sentence; obj keeps the link to it.
     */
    public Sentence obj;

    public QuizOption(String text, Sentence obj) {
        this.text = text;
        this.obj = obj;
    }
}
