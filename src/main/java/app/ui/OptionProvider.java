package app.ui;

import android.content.Context;

import app.model.QuizOption;
import app.model.Sentence;

import java.util.ArrayList;

/**
 * Finds the wrong options that are hardest to tell from a sentence for the plain select-the-
 * sentence quiz kinds, the most similar sentences of its collection first (see
 * SmartOptionProvider).
 */
public class OptionProvider {

    /**
     * Up to three options, or null when there is none. With the script "en" each text is the
     * other sentence's second-language text (the options of "Select the correct sentence's
     * translation"); with any other script it is the text that the select-the-sentence quiz
     * shows as an option.
     */
    public static QuizOption[] getSmartWrongOption(Context context, Sentence sentence, String script) {
        // Only the exact script "en" picks second-language texts; null and any other value pick
        // the option text.
        boolean secondLanguage = "en".equals(script);
        // The right answer's text is built the same way as the options, so they are compared as
        // the same kind of text.
        String correctText = optionText(context, sentence, secondLanguage);
        ArrayList<QuizOption> options = new ArrayList<>();
        // Only sentences of the same collection are candidates.
        for (Sentence other : SmartOptionProvider.getSimilarSentences(sentence, sentence.extraSentenceCollectionCode)) {
            if (options.size() >= SmartOptionProvider.OPTION_COUNT) break;
            SmartOptionProvider.addOption(options, optionText(context, other, secondLanguage), other, correctText);
        }
        // No option gives null, not an empty array.
        return options.isEmpty() ? null : options.toArray(new QuizOption[0]);
    }

    private static String optionText(Context context, Sentence sentence, boolean secondLanguage) {
        return secondLanguage
                ? sentence.getSentenceWhichIsTheSecondLanguage(context)
                : sentence.getContentToBeUsedInQuizShowingMeaningOrCustomMeaningSelectCorrectOption(context);
    }
}
