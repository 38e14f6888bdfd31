package app.model;

import java.io.Serializable;

/**
 * The word data of a sentence from the word-list decks (4000 essential words, 1000 basic words):
 * the word, its English explanation, kind, pronunciation, sound and picture.
 */
public class Vocab4000Info implements Serializable {
    /**
     * Serializable with no serialVersionUID, so changing the fields changes the computed one.
     */
    public String word;
    public String wordExplanationInEnglish;
    public String wordKind;
    public String wordPronunciation;
    public String wordSound;
    public String img;
}
