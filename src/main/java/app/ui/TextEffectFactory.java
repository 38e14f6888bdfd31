/*
 * Builds styled text for display. It can highlight a grammar word inside a sentence, apply one or
 * more spans to the first match of a substring, bold or enlarge a section, and join spanned
 * pieces. createSentenceWithHighlight picks a word list by category name. It passes the first word
 * it finds to createSpannableMultiEffect along with spans built by getEffect. No state is kept
 * between calls. When placing a span throws, the exception is caught and the text comes back
 * unstyled.
 */
package app.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

import java.util.ArrayList;
import java.util.Locale;

public class TextEffectFactory {
    /**
     * typeCheck chooses a list from GrammarWordLists; an unknown name returns the sentence
     * unstyled. theme is a color resource id, or -1.
     */
    public static Spannable createSentenceWithHighlight(final Context context, final String sentence, final String typeCheck, final int theme) {
        ArrayList<String> array = new ArrayList<>();
        switch (typeCheck) {
            case "common negative form": {
                array = GrammarWordLists.commonNegativeFrom(true);
                break;
            }
            case "determiner of difference": {
                array = GrammarWordLists.differenceDeterminers(true);
                break;
            }
            case "conjunctions":
                array = GrammarWordLists.conjunctionsList(true);
                break;
            case "reciprocal pronounce": {
                array = GrammarWordLists.reciprocalPronounce(true);
                break;
            }
            case "adverb": {
                array = GrammarWordLists.advArr();
                break;
            }
            case "indefinite pronounce": {
                array = GrammarWordLists.indefinitePronounce(true);
                break;
            }
            case "independent possessive determiners": {
                array = GrammarWordLists.independentPossessiveDeterminers(true);
                break;
            }
            case "possessive determiners":
                array = GrammarWordLists.possessiveDeterminers(true);
                break;
            case "modal":
                array = GrammarWordLists.modalVerbArray(context, true);
                break;
            case "quantifiers":
                array = GrammarWordLists.quantifiersDeterminers(true);
                break;
            case "predeterminer": {
                array = GrammarWordLists.preDeterminers(true);
                break;
            }
            case "article":
                array = GrammarWordLists.articleArray(context, true);
                break;
            case "personal pronouns": {
                array = GrammarWordLists.personalPronounArray(context, true);
                break;
            }
            case "question word":
                array = GrammarWordLists.englishQuestionWordArray(true);
                break;
            case "preposition":
                array = GrammarWordLists.prepArray(context, true);
                break;
            case "demonstrative pronounce": {
                array = GrammarWordLists.demonstrativePronounce(true);
                break;
            }
            case "tobe": {
                array = GrammarWordLists.tobeVerbArray(true);
                break;
            }
            case "distributive determiner": {
                array = GrammarWordLists.distributiveDeterminers(true);
                break;
            }
            case "subordinating conjunctions":
                array = GrammarWordLists.subordinatingConjunctionsList(true);
                break;
            default:
                return new SpannableString(sentence);
        }
        for (String wordFindInArray : array) {
            String newWord = (" " + wordFindInArray + " ").trim();
            if (sentence.contains(" " + newWord + " ")) {
                return TextEffectFactory.createSpannableMultiEffect(context, sentence, " " + newWord + " ",
                        new Object[]{TextEffectFactory.getEffect("change text bold case", -1, -1),
                                TextEffectFactory.getEffect("change text color", context.getResources().getColor(theme != -1 ? (StickyNoteColors.isColorDark(context.getResources().getColor(theme)) ? R.color.tvCorrect : R.color.tvHighlightRed) : ThemeHelper.getColorHighlightOfFilterWordInSentenceList(context)), -1),
                                TextEffectFactory.getEffect("change text size", -1, 1.3f)});
            }
        }

        return new SpannableString(sentence);
    }

    /**
     * Styles only the first occurrence. An absent substring gives indexOf -1, setSpan throws, and
     * the catch returns the text with no span.
     */
    public static Spannable createSpannable(Context context, String sentence, String subtringToChange, Object effectSpan) {
        Spannable spannable = new SpannableString(sentence);
        try {
            spannable.setSpan(effectSpan, sentence.indexOf(subtringToChange), sentence.indexOf(subtringToChange) + subtringToChange.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
        }
        return spannable;
    }

    /**
     * A null sentence gives an empty result. Every effect is set over the same range, the first
     * occurrence of subtringToChange.
     */
    public static Spannable createSpannableMultiEffect(Context context, String sentence, String subtringToChange, Object[] effectSpan) {
        if (sentence == null)
            return new SpannableString("");
        // When the trimmed substring is not found as written, the match is retried ignoring case,
        // and the sentence itself may be lowercased. For "I Can go" with " can ", the padded form
        // is found in "i can go", so the result reads "i can go" with the spans on "can" at 2 to
        // 5.
        if (!sentence.contains(subtringToChange.trim())) {
            if (sentence.contains(subtringToChange.toLowerCase().trim())) {
                subtringToChange = subtringToChange.toLowerCase().trim();
            }
            if (sentence.toLowerCase().contains(subtringToChange)) {
                sentence = sentence.toLowerCase();
            }
            if (sentence.toLowerCase().contains(subtringToChange.toLowerCase())) {
                sentence = sentence.toLowerCase();
                subtringToChange = subtringToChange.toLowerCase().trim();
            }
        }
        Spannable spannable = new SpannableString(sentence);
        try {
            for (Object effect : effectSpan)
                spannable.setSpan(effect, sentence.indexOf(subtringToChange), sentence.indexOf(subtringToChange) + subtringToChange.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return spannable;
    }

    /**
     * Same matching and span placement as createSpannableMultiEffect, but typed as SpannableString
     * for callers that need that class.
     */
    public static SpannableString createSpannableMultiEffect_returnSpannableString(Context context, String sentence, String subtringToChange, Object[] effectSpan) {
        if (sentence == null)
            return new SpannableString("");
        if (!sentence.contains(subtringToChange.trim())) {
            if (sentence.contains(subtringToChange.toLowerCase().trim())) {
                subtringToChange = subtringToChange.toLowerCase().trim();
            }
            if (sentence.toLowerCase().contains(subtringToChange)) {
                sentence = sentence.toLowerCase();
            }
            if (sentence.toLowerCase().contains(subtringToChange.toLowerCase())) {
                sentence = sentence.toLowerCase();
                subtringToChange = subtringToChange.toLowerCase().trim();
            }
        }
        SpannableString spannable = new SpannableString(sentence);
        try {
            for (Object effect : effectSpan)
                spannable.setSpan(effect, sentence.indexOf(subtringToChange), sentence.indexOf(subtringToChange) + subtringToChange.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return spannable;
    }

    //textColorInt hex color or color
    public static Object getEffect(String effect, int textColorInt, float textSizeMultiplier) {
        // Works in two stages: the effect name becomes a type code, and the code becomes a new
        // span. textColorInt is read only for color and textSizeMultiplier only for size, so
        // callers pass -1 for the one not used. An unknown name returns null.
        int type = -1;
        switch (effect) {
            case "change text bold case": {
                type = 2;
                break;
            }
            case "change text color": {
                type = 1;
                break;
            }
            case "change text italic case": {
                type = 3;
                break;
            }
            case "change text underline case": {
                type = 4;
                break;
            }
            case "change text size": {
                type = 0;
                break;
            }
            default:
                break;
        }
        switch (type) {
            case 0: {
                return new RelativeSizeSpan(textSizeMultiplier);
            }
            case 1: {
                return new ForegroundColorSpan(textColorInt);
            }
            case 2: {
                return new StyleSpan(Typeface.BOLD);
            }
            case 3: {
                return new StyleSpan(Typeface.ITALIC);
            }
            case 4: {
                return new UnderlineSpan();
            }

            default:
                break;
        }

        return null;
    }

    /**
     * Each call builds three new spans: bold, the learning-word highlight color from ThemeHelper,
     * and 1.1× size.
     */
    public static Object[] getReadyToUseSpanStyle(Context context) {
        return new Object[]{getEffect("change text bold case", -1, -1), getEffect("change text color", context.getResources().getColor(ThemeHelper.getColorHighlightOfLearningWordInSentenceList(context)), -1), getEffect("change text size", -1, 1.1f)};
    }

    /**
     * Bolds the first match found after lowercasing both strings with Locale.US, while the
     * original casing is kept in the output. "Good Morning" with "morning" bolds positions 5 to
     * 12. A blank textToBold, no match or any exception returns the text unstyled.
     */
    public static SpannableStringBuilder makeSectionOfTextBold(String text, String textToBold) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        try {
            // A comma makes textToBold a list of alternatives, which the array overload handles.
            if (textToBold.contains(",")) {
                String[] array = textToBold.split(",");
                return makeSectionOfTextBold(text, array);
            } else // test for the main text
            {
                if (textToBold.length() > 0 && !textToBold.trim().equals("")) {
                    String searchMainText = text.toLowerCase(Locale.US);
                    String searchMainTextToBold = textToBold.toLowerCase(Locale.US);

                    int startPos = searchMainText.indexOf(searchMainTextToBold);
                    int endPos = startPos + searchMainTextToBold.length();

                    if (startPos < 0 || endPos < 0) {
                        return builder.append(text);
                    } else {
                        if (startPos >= 0 && endPos >= 0) {
                            builder.append(text);
                            builder.setSpan(new StyleSpan(Typeface.BOLD), startPos, endPos, 0);
                        }
                    }
                } else {
                    return builder.append(text);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            SpannableStringBuilder emptyBuilder = new SpannableStringBuilder();
            emptyBuilder.append(text);
            return emptyBuilder;
        }

        return builder;

    }

    /**
     * Only the first part found in the text is bolded, and then the method returns. The presence
     * check is case-sensitive, but the position is found ignoring case. Parts keep the spaces
     * around the commas: "red, blue" on "a blue car" skips "red", then finds " blue" and bolds 1
     * to 6. If no part is present the text comes back unstyled, and a null text gives an empty
     * builder.
     */
    private static SpannableStringBuilder makeSectionOfTextBold(String text, String[] textToBold) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (String textToBold1 : textToBold)
            if (text != null && text.contains(textToBold1)) {

                // test for the main text
                try {
                    if (textToBold1.length() > 0 && !textToBold1.trim().equals("")) {
                        String searchMainText = text.toLowerCase(Locale.US);
                        String searchMainTextToBold = textToBold1.toLowerCase(Locale.US);

                        int startPos = searchMainText.indexOf(searchMainTextToBold);
                        int endPos = startPos + searchMainTextToBold.length();

                        if (startPos < 0 || endPos < 0) {
                            return builder.append(text);
                        } else {
                            if (startPos >= 0 && endPos >= 0) {
                                builder.append(text);
                                builder.setSpan(new StyleSpan(Typeface.BOLD), startPos, endPos, 0);
                            }
                        }
                    } else {
                        return builder.append(text);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SpannableStringBuilder emptyBuilder = new SpannableStringBuilder();
                    emptyBuilder.append(text);
                    return emptyBuilder;
                }

                return builder;
            }
        return text != null ? builder.append(text) : builder;
    }

    /**
     * Joins the trimmed text, textToBigger and textToSuffixAfter, and enlarges only the middle
     * piece. Text " Total " with "42", "%" and 1.5 gives "Total42%", where 42 at 5 to 7 is drawn
     * 1.5 times larger. A null textToBigger returns null, and a blank one returns the text
     * untouched.
     */
    public static SpannableStringBuilder makeSectionOfTextLarger(String text, String textToBigger, float multiplier, String textToSuffixAfter) {
        if (textToBigger == null)
            return null;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // test for the main text
        try {
            if (textToBigger.length() > 0 && !textToBigger.trim().equals("")) {
                text = text.trim();
                int startPos = text.length();
                String appe = text.concat(textToBigger);
                // endPos is taken before the suffix is added, so the size span stops where
                // textToBigger ends. A null suffix makes concat throw, and the catch then returns
                // only the trimmed text.
                int endPos = appe.length();
                appe = appe.concat(textToSuffixAfter);
                if (startPos < 0 || endPos < 0) {
                    return builder.append(text);
                } else {
                    if (startPos >= 0 && endPos >= 0) {
                        builder.append(appe);
                        builder.setSpan(new RelativeSizeSpan(multiplier), startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            } else {
                return builder.append(text);
            }
        } catch (Exception e) {
            e.printStackTrace();
            SpannableStringBuilder emptyBuilder = new SpannableStringBuilder();
            emptyBuilder.append(text);

            return emptyBuilder;
        }

        return builder;
    }

    /**
     * Wraps str in a mutable builder with no spans, so callers can add spans or append more text.
     */
    public static SpannableStringBuilder makeSpannableString(String str) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append(str);
        return stringBuilder;
    }

    /**
     * Both arguments are Spanned, so TextUtils.concat returns a SpannedString and the cast holds;
     * the result cannot be modified.
     */
    public static SpannedString mergeSpanWithSpan(Spannable spannableText, Spannable spannableText2) {
        return (SpannedString) TextUtils.concat(spannableText, spannableText2);
    }

    /**
     * The plain text is wrapped first, so concat again returns a SpannedString.
     */
    public static SpannedString mergeSpanWithText(Spannable spannableText, String text) {
        return (SpannedString) TextUtils.concat(spannableText, new SpannableString(text));
    }

    /**
     * Folds the array left to right. A single element is returned as given, and an empty array
     * gives null.
     */
    public static SpannedString mergeSpans(SpannedString[] spannableTextArray) {
        SpannedString spannedString = null;
        for (SpannedString spannableText : spannableTextArray) {
            if (spannedString == null) {
                spannedString = spannableText;
                continue;
            }
            spannedString = (SpannedString) TextUtils.concat(spannedString, spannableText);
        }
        return spannedString;
    }

    /**
     * Folds the same way as mergeSpans, but copies each step into a new SpannableString so the
     * result stays mutable.
     */
    public static SpannableString mergeSpansSpan(SpannableString[] spannableTextArray) {
        SpannableString spannedString = null;
        for (SpannableString spannableText : spannableTextArray) {
            if (spannedString == null) {
                spannedString = spannableText;
                continue;
            }
            spannedString = new SpannableString(TextUtils.concat(spannedString, spannableText));
        }
        return spannedString;
    }
}
