package app.model.quiz;

import java.util.ArrayList;

/**
 * The words hidden in a mini quiz text, in the order the learner has to fill them in.
 */
public class CustomResultModal {
    /**
     * Starts empty rather than null, so blanks can be added straight away.
     */
    public ArrayList<String> wordBlanks = new ArrayList<>();
}
