package app.model;

/**
 * A sentence cut around its learning word: the word as it appears in the sentence
 * (stringToBeSplited) and the text before and after it (arr). When the word ends the sentence,
 * arr holds only the part before it.
 */
public class SentencePhraseSplit {
    public String stringToBeSplited;
    public String[] arr;

    public SentencePhraseSplit(String stringToBeSplited, String[] arr) {
        // arr has one element when the word ends the sentence, two otherwise.
        this.stringToBeSplited = stringToBeSplited;
        this.arr = arr;
    }
}
