package app.ui;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

import app.model.Sentence;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds the styled sentence texts of the lists and mini quizzes: the learning word highlighted in
 * its sentence, and the words still hidden in a partly hidden sentence.
 */
public class SpannableBuilder {

    /**
     * Sets textHasWordHighlightedToShowOnList: the sentence with every whole-word occurrence of its
     * learning word (subDataInGeneral.word) in the learning-word style. Without a match the text
     * is kept plain.
     */
    public static void createSpannable(Context context, Sentence sentence) {
        // A null text becomes "", so the field is always set.
        String text = sentence.sentenceContent == null ? "" : sentence.sentenceContent;
        ArrayList<String> targets = new ArrayList<>();
        if (sentence.subDataInGeneral != null && sentence.subDataInGeneral.word != null) {
            // Trimmed, so spaces around the stored word do not stop a match.
            targets.add(sentence.subDataInGeneral.word.trim());
        }
        SpannableString spannable = new SpannableString(text);
        highlight(context, spannable, text, targets, true);
        sentence.textHasWordHighlightedToShowOnList = spannable;
    }

    /**
     * Like createSpannable, for learning words that change their form in the sentence: it looks
     * for the phrase as it appears in the sentence, then the learning word, then each word of a
     * multi-word learning word, and last the stem of each of those words ("study" also marks
     * "studied").
     */
    public static void createSpannable2(Context context, Sentence sentence) {
        String text = sentence.sentenceContent == null ? "" : sentence.sentenceContent;
        SpannableString spannable = new SpannableString(text);
        if (sentence.subDataInGeneral != null) {
            ArrayList<String> whole = new ArrayList<>();
            if (sentence.subDataInGeneral.phraseAppearedInSentence != null) {
                whole.add(sentence.subDataInGeneral.phraseAppearedInSentence.trim());
            }
            String word = sentence.subDataInGeneral.word;
            if (word != null) whole.add(word.trim());
            // The phrase is tried before the word; highlight stops at the first target that
            // matches, so only one of them is marked.
            boolean found = highlight(context, spannable, text, whole, true);

            if (!found && word != null) {
                ArrayList<String> parts = new ArrayList<>();
                for (String part : word.trim().split("\\s+")) {
                    // One-letter words such as "a" are left out, as they would mark many unrelated
                    // places.
                    if (part.length() > 1) parts.add(part);
                }
                found = highlight(context, spannable, text, parts, true);

                if (!found) {
                    ArrayList<String> stems = new ArrayList<>();
                    for (String part : parts) {
                        // Words of 4 or 5 letters lose one letter, longer ones lose two: "study"
                        // gives "stud", which matches "studied"; "arrive" gives "arriv".
                        if (part.length() >= 4) stems.add(part.substring(0, part.length() - (part.length() > 5 ? 2 : 1)));
                    }
                    // Not whole-word: only the start of the word is tied to a boundary, and
                    // highlight extends the mark to the end of the word.
                    highlight(context, spannable, text, stems, false);
                }
            }
        }
        sentence.textHasWordHighlightedToShowOnList = spannable;
    }

    /**
     * The given text with each whole-word occurrence of the given words in the given colour;
     * style 1 also makes them bold.
     */
    public static SpannableString createSpannable3(Context context, Sentence sentence, String text, String[] words, int style, int color) {
        String value = text == null ? "" : text;
        SpannableString spannable = new SpannableString(value);
        // With no words the text comes back plain.
        if (words == null) return spannable;
        for (String word : words) {
            if (word == null || word.trim().isEmpty()) continue;
            Matcher matcher = wordPattern(word.trim(), true).matcher(value);
            while (matcher.find()) {
                // New span objects are fetched for each match, as one span object marks only one
                // range of a Spannable; setting it again moves it.
                spannable.setSpan(TextEffectFactory.getEffect("change text color", color, -1f), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (style == 1) {
                    spannable.setSpan(TextEffectFactory.getEffect("change text bold case", -1, -1f), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spannable;
    }

    /**
     * The words of correctText that are still hidden (runs of "_") in partialHiddenText, joined
     * with ",". Correct "I get up early" and partial "I _____ early" give "get,up"; nothing
     * hidden gives "".
     */
    public static String getWordsHidden(String correctText, String partialHiddenText) {
        // Without "_" nothing is hidden.
        if (correctText == null || partialHiddenText == null || !partialHiddenText.contains("_")) return "";

        // Keeps the order words are first seen and drops repeats.
        LinkedHashSet<String> hidden = new LinkedHashSet<>();
        StringBuilder regex = new StringBuilder("(?i)^");
        Matcher blanks = Pattern.compile("_+").matcher(partialHiddenText);
        int last = 0;
        while (blanks.find()) {
            regex.append(Pattern.quote(partialHiddenText.substring(last, blanks.start()))).append("(.+?)");
            last = blanks.end();
        }
        // Anchored at the end, so the last lazy group must stretch up to the final visible piece.
        regex.append(Pattern.quote(partialHiddenText.substring(last))).append("$");

        Matcher matcher = Pattern.compile(regex.toString()).matcher(correctText);
        if (matcher.matches()) {
            for (int group = 1; group <= matcher.groupCount(); group++) {
                for (String word : matcher.group(group).trim().split("\\s+")) {
                    if (!word.isEmpty()) hidden.add(word);
                }
            }
        } else {
            // The texts do not line up (a filled blank of another length); compare word by word.
            String[] correct = correctText.trim().split("\\s+");
            String[] partial = partialHiddenText.trim().split("\\s+");
            // This lines up words by position only; words past the shorter text are not looked at.
            for (int i = 0; i < Math.min(correct.length, partial.length); i++) {
                if (partial[i].contains("_")) hidden.add(correct[i]);
            }
        }

        StringBuilder result = new StringBuilder();
        for (String word : hidden) {
            if (result.length() > 0) result.append(",");
            result.append(word);
        }
        return result.toString();
    }

    private static boolean highlight(Context context, SpannableString spannable, String text, ArrayList<String> targets, boolean wholeWord) {
        boolean found = false;
        for (String target : targets) {
            if (target == null || target.isEmpty()) continue;
            Matcher matcher = wordPattern(target, wholeWord).matcher(text);
            while (matcher.find()) {
                found = true;
                int end = matcher.end();
                if (!wholeWord) {
                    // a stem marks the rest of its word too
                    while (end < text.length() && Character.isLetter(text.charAt(end))) end++;
                }
                // Asked for again at each match, as one span object can mark only one range.
                for (Object span : TextEffectFactory.getReadyToUseSpanStyle(context)) {
                    spannable.setSpan(span, matcher.start(), end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            // Later targets are tried only when no earlier one matched.
            if (found) break;
        }
        return found;
    }

    private static Pattern wordPattern(String word, boolean wholeWord) {
        String quoted = Pattern.quote(word);
        // Letter and digit lookarounds instead of \b, so the word edges follow Unicode letters and
        // also hold for words that begin or end with punctuation.
        return Pattern.compile(wholeWord
                ? "(?iu)(?<![\\p{L}\\p{N}])" + quoted + "(?![\\p{L}\\p{N}])"
                : "(?iu)(?<![\\p{L}\\p{N}])" + quoted, Pattern.UNICODE_CASE);
    }
}
