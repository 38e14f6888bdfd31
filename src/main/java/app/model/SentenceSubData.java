package app.model;

import java.io.Serializable;

/**
 * The learning-word data of a sentence, filled by the deck parsers: the word (or phrase) and its
 * meaning, kind, pronunciation, sound and picture, the word as it appears in the sentence, the
 * text shown for it in the playlist, irregular-verb forms and examples, and the Chinese word and
 * sample-sentence fields of the HSK decks. Fields a deck does not have stay null.
 */
public class SentenceSubData implements Serializable {
    /**
     * Serializable with no serialVersionUID declared, so adding, removing or renaming a field
     * changes the computed one. Objects serialized before then no longer read back.
     */
    public String word;
    public String[] words;
    public String mainWord;
    public String wordMeaning;
    public String wordKind;
    public String wordPronunciation;
    public String wordSound;
    public String img;
    public String phraseAppearedInSentence;
    public String learningWordInfoToShowInPlayList;

    public String specific_irregular3Verbs;
    public String irregularExampleSentenceV1;
    public String irregularExampleSentenceV2;
    public String irregularExampleSentenceV3;

    /**
     * HSK deck fields only; every other deck leaves them null.
     */
    public String hskLevel;
    public String chineseWord_simplified;
    public String chineseWord_traditional;
    public String chineseWord_hanzi;
    public String chineseWord_hanzi2;
    public String chineseWord_englishMeaning;
    public String chineseSampleSentence_simplified;
    public String chineseSampleSentence_traditional;
    public String chineseSampleSentence_simplified_blank;
    public String chineseSampleSentence_traditional_blank;
    public String chineseSampleSentence_hanzi;
    public String chineseSampleSentence_hanzi2;
    public String chineseSampleSentence_englishMeaning;
    public String chineseSimplified;
    public String chineseTraditional;
    public String chinesePinyin;
}
