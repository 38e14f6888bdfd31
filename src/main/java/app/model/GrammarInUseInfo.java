package app.model;

import java.io.Serializable;

/**
 * The grammar-in-use data of a sentence: its topic levels, the task text, the original question
 * and options as read from the deck, and the parts of the question before and after the gap.
 */
public class GrammarInUseInfo implements Serializable {
    public String mainTopic;
    public String topic;
    public String subTopic;
    public String requirement;
    public String options;
    public String originalQuestionInJson;
    /**
     * The gap belongs to neither head nor tail; the two hold only the text around it.
     */
    public String question_head;
    public String question_tail;
}
