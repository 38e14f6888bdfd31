package app.ui;

import android.content.Context;

import app.model.Sentence;
import app.quiz.QuizUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * Hides parts of a sentence for the mini quizzes: a sentence whose end is hidden for the typing
 * answer, and a sentence with some words hidden for the tap-the-words answer. Every hidden
 * character becomes one "_", so a blank has the length of its word.
 */
public class HiddenTextUtils {

    /**
     * A sentence whose beginning is shown and the rest hidden.
     */
    public static class PartlyHiddenText {
        /** The whole text as shown, for example "I want ____ __ _____". */
        public String text;
        /** The words still shown at the start. */
        public String shownPart;
        /** The hidden words, as they are in the sentence. */
        public String hiddenPart;
    }

    /**
     * Shows the first words of the sentence and hides the rest, character by character (end
     * marks included). visibleWords says how many words stay shown; null means half of them
     * (at least one), or only the first word when the quiz is made harder. A one-word sentence
     * is hidden whole.
     */
    public static PartlyHiddenText getPartlyHiddenSentence_DungTrongMiniQuiz(Context context, String sentence, Integer visibleWords, boolean harder) {
        PartlyHiddenText result = new PartlyHiddenText();
        String separator = QuizUtils.getWordSeparator(context);
        String[] words = split(context, sentence);
        int shown;
        if (visibleWords != null) {
            shown = visibleWords;
        } else if (harder) {
            shown = 1;
        } else {
            // For example, five words give two shown words, and three words give one.
            shown = Math.max(1, words.length / 2);
        }
        // A one-word sentence is always hidden whole, even when visibleWords asks for more.
        if (words.length <= 1) shown = 0;
        // Clamps visibleWords to the sentence: 9 on four words shows all four and hides nothing; a
        // negative value hides everything.
        shown = Math.max(0, Math.min(shown, words.length));

        StringBuilder shownPart = new StringBuilder();
        StringBuilder hiddenPart = new StringBuilder();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < words.length; i++) {
            // A blank covers the whole word, marks included, so "dog." becomes "____".
            String piece = i < shown ? words[i] : blank(words[i].length());
            if (text.length() > 0) text.append(separator);
            text.append(piece);
            StringBuilder part = i < shown ? shownPart : hiddenPart;
            if (part.length() > 0) part.append(separator);
            // shownPart and hiddenPart keep the words unhidden, joined by the same separator as
            // the text.
            part.append(words[i]);
        }
        result.text = text.toString();
        result.shownPart = shownPart.toString();
        result.hiddenPart = hiddenPart.toString();
        return result;
    }

    /**
     * The sentence with its quiz words hidden, for example "I have a ___." for the word "dog".
     * The same sentence always gives the same text, so the text can be rebuilt at any time.
     */
    public static String getPartialHiddenTextShowInMiniQuiz(Context context, Sentence sentence) {
        return buildHiddenText(context, sentence, getHiddenWordPositions(context, sentence));
    }

    /**
     * The words that getPartialHiddenTextShowInMiniQuiz hides, in sentence order and without
     * their marks ("dog" for "dog.").
     */
    static ArrayList<String> getHiddenWords(Context context, Sentence sentence) {
        // The words must be split exactly as in getHiddenWordPositions, so the positions index the
        // same array.
        String[] words = split(context, sentence == null ? null : sentence.sentenceContent);
        ArrayList<String> hidden = new ArrayList<>();
        for (int position : getHiddenWordPositions(context, sentence)) {
            hidden.add(core(words[position]));
        }
        return hidden;
    }

    static String buildHiddenText(Context context, Sentence sentence, ArrayList<Integer> positions) {
        String[] words = split(context, sentence == null ? null : sentence.sentenceContent);
        String separator = QuizUtils.getWordSeparator(context);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < words.length; i++) {
            String word = words[i];
            if (positions.contains(i)) {
                String core = core(word);
                // core starts at the first letter or digit, so indexOf finds it right after the
                // leading marks: "(dog," becomes "(___,". An empty core leaves the word unchanged.
                int start = word.indexOf(core);
                word = word.substring(0, start) + blank(core.length()) + word.substring(start + core.length());
            }
            if (text.length() > 0) text.append(separator);
            text.append(word);
        }
        return text.toString();
    }

    /**
     * The learning word is hidden wherever it stands in the sentence; further words are taken at
     * positions drawn from the sentence text itself, so the choice never changes. About two
     * words in five are hidden, at least one.
     */
    static ArrayList<Integer> getHiddenWordPositions(Context context, Sentence sentence) {
        ArrayList<Integer> positions = new ArrayList<>();
        if (sentence == null || sentence.sentenceContent == null) return positions;
        String[] words = split(context, sentence.sentenceContent);
        ArrayList<Integer> candidates = new ArrayList<>();
        for (int i = 0; i < words.length; i++) {
            // Words made only of marks are never hidden and do not count toward the share.
            if (!core(words[i]).isEmpty()) candidates.add(i);
        }
        if (candidates.isEmpty()) return positions;
        // For example, 7 candidate words give round(2.8) = 3; a single candidate gives 1, not 0.
        int wanted = Math.max(1, Math.round(candidates.size() * 0.4f));

        String learningWord = sentence.subDataInGeneral == null ? null : sentence.subDataInGeneral.word;
        if (learningWord != null) {
            // Each word of a multi-word learning word is hidden at every place it appears, even
            // when that goes past wanted.
            for (String part : learningWord.trim().split("\\s+")) {
                for (int i : candidates) {
                    if (core(words[i]).equalsIgnoreCase(part) && !positions.contains(i)) positions.add(i);
                }
            }
        }

        ArrayList<Integer> others = new ArrayList<>(candidates);
        others.removeAll(positions);
        // Seeding with the text's hash keeps the shuffle the same for the same sentence, so the
        // blanks never move between calls.
        Collections.shuffle(others, new Random(sentence.sentenceContent.hashCode()));
        for (int i = 0; i < others.size() && positions.size() < wanted; i++) {
            positions.add(others.get(i));
        }
        // Sorted so getHiddenWords returns the words in sentence order.
        Collections.sort(positions);
        return positions;
    }

    /**
     * The word without the marks around it: "(hello," gives "hello"; apostrophes and hyphens
     * inside a word stay.
     */
    static String core(String word) {
        if (word == null) return "";
        int start = 0;
        int end = word.length();
        while (start < end && !Character.isLetterOrDigit(word.charAt(start))) start++;
        while (end > start && !Character.isLetterOrDigit(word.charAt(end - 1))) end--;
        return word.substring(start, end);
    }

    private static String[] split(Context context, String sentence) {
        if (sentence == null || sentence.trim().isEmpty()) return new String[0];
        return QuizUtils.splitSentenceIntoWords(context, sentence.replace("  ", " ").trim());
    }

    private static String blank(int length) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) builder.append('_');
        return builder.toString();
    }
}
