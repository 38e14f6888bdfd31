package app.ui;

import android.content.Context;

import app.model.Sentence;
import app.model.TranslationEntry;

import java.util.HashMap;

/**
 * The IPA transcription shown with a sentence: its own, the one of the translation file, or the
 * pronunciation of its learning word.
 */
public class IpaHelper {

    /** The IPA text, or "" when none is known. */
    public static String getIPA(Context context, Sentence sentence) {
        if (sentence == null) return "";
        if (sentence.sentenceIPA != null && !sentence.sentenceIPA.isEmpty()) return sentence.sentenceIPA;
        HashMap<String, TranslationEntry> table = ResourceTranslator.translationModals_ExampleSentence;
        // The translation table is loaded on first need, and only when a context is given.
        if ((table == null || table.isEmpty()) && context != null) {
            ResourceTranslator.prepareExampleSentenceTranslationDataFromJsonFile(context, null);
            table = ResourceTranslator.translationModals_ExampleSentence;
        }
        if (table != null && sentence.sentenceContent != null) {
            // The table is keyed by the trimmed sentence text; the match is exact and
            // case-sensitive.
            TranslationEntry entry = table.get(sentence.sentenceContent.trim());
            // An entry with an empty IPA falls through to the word pronunciations.
            if (entry != null && !entry.getIPA().isEmpty()) return entry.getIPA();
        }
        // These are pronunciations of the learning word, not of the sentence; the 4000-series one
        // comes first.
        if (sentence.subDataFor4000Series != null && sentence.subDataFor4000Series.wordPronunciation != null) {
            return sentence.subDataFor4000Series.wordPronunciation;
        }
        if (sentence.subDataInGeneral != null && sentence.subDataInGeneral.wordPronunciation != null) {
            return sentence.subDataInGeneral.wordPronunciation;
        }
        return "";
    }
}
