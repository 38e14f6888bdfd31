package app.ui;

import android.content.Context;

import app.model.Sentence;
import app.model.quiz.CustomResultModal;
import app.sentence.list.SentenceAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Prepares what a mini quiz needs for one sentence: the text with its quiz words hidden, the
 * words to tap in order, the look-alike words that the harder mode adds, and the answer kinds.
 */
public class MiniQuizTextBuilder {

    /** The tap buttons of a mini quiz. */
    private static final int BUTTONS = 12;

    /**
     * Everything a MiniQuizView is built from.
     */
    public static class PartialHiddenResult {
        /** The sentence to rebuild, which the answer is compared with. */
        public String correctText;
        /** The sentence as first shown, with its quiz words hidden. */
        public String partialHiddenText;
        /** The hidden words, in the order they are filled in. */
        public CustomResultModal customResultModal;
        /** Words of other sentences offered as wrong taps in the harder mode. */
        public ArrayList<String> confusedWords = new ArrayList<>();
        /** MiniQuizView.SNIPPET and/or MiniQuizView.TYPING. */
        public String[] answerKinds;
    }

    /**
     * For the mini quiz of a sentence list row: both answer kinds, and look-alike words taken
     * from the rows around the sentence (index is its row).
     */
    public static PartialHiddenResult createPartialHiddenTextForMiniQuiz(Context context, Sentence sentence, SentenceAdapter adapter, int index) {
        // The blanks are built first because their count decides how much room is left for
        // look-alike words.
        PartialHiddenResult result = build(context, sentence);
        result.answerKinds = new String[]{MiniQuizView.SNIPPET, MiniQuizView.TYPING};

        // The displayed (filtered) rows come before the full list, so look-alikes come from the
        // rows the user sees around the sentence.
        List<Sentence> neighbours = null;
        if (adapter != null) {
            neighbours = adapter.displayedSentences != null ? adapter.displayedSentences : adapter.allSentences;
        }
        // Without an adapter list, the whole repository is used as the neighbour list, copied into
        // a new list.
        if (neighbours == null && SentenceRepository.sentences != null) {
            ArrayList<Sentence> all = new ArrayList<>();
            Collections.addAll(all, SentenceRepository.sentences);
            neighbours = all;
        }
        // Room left on the 12 buttons, e.g. 5 hidden words leave 7 look-alikes; 12 or more hidden
        // words leave a max of 0 or less, which gives an empty list.
        result.confusedWords = collectConfusedWords(context, sentence, neighbours, index,
                BUTTONS - result.customResultModal.wordBlanks.size());
        return result;
    }

    /**
     * For the mini quiz on the back of a flash card: tapping only, no look-alike words.
     */
    public static PartialHiddenResult createPartialHiddenTextForMiniQuizFlashcard(Context context, Sentence sentence) {
        PartialHiddenResult result = build(context, sentence);
        result.answerKinds = new String[]{MiniQuizView.SNIPPET};
        return result;
    }

    private static PartialHiddenResult build(Context context, Sentence sentence) {
        PartialHiddenResult result = new PartialHiddenResult();
        // Null content becomes "", so the answer is always compared with a string.
        result.correctText = sentence.sentenceContent == null ? "" : sentence.sentenceContent;
        result.partialHiddenText = HiddenTextUtils.getPartialHiddenTextShowInMiniQuiz(context, sentence);
        result.customResultModal = new CustomResultModal();
        result.customResultModal.wordBlanks = HiddenTextUtils.getHiddenWords(context, sentence);
        return result;
    }

    /**
     * Words of the nearest other sentences (before and after index) that the sentence does not
     * contain, at most max of them.
     */
    private static ArrayList<String> collectConfusedWords(Context context, Sentence sentence, List<Sentence> sentences, int index, int max) {
        // The sentence's own words, as lower-case core forms; a look-alike equal to one of them in
        // any case is left out.
        LinkedHashSet<String> own = new LinkedHashSet<>();
        if (sentence.sentenceContent != null) {
            for (String word : sentence.sentenceContent.split("\\s+")) own.add(HiddenTextUtils.core(word).toLowerCase());
        }
        LinkedHashSet<String> found = new LinkedHashSet<>();
        if (sentences != null && max > 0) {
            int size = sentences.size();
            // The search widens one row at a time, so nearer rows give their words first; it stops
            // at max words or once the distance reaches the list size.
            for (int distance = 1; distance < size && found.size() < max; distance++) {
                // At equal distance, the row before comes before the row after.
                for (int position : new int[]{index - distance, index + distance}) {
                    if (position < 0 || position >= size) continue;
                    Sentence other = sentences.get(position);
                    // Only the same object is skipped; another object with the same text is still
                    // searched.
                    if (other == null || other == sentence || other.sentenceContent == null) continue;
                    ArrayList<String> words = HiddenTextUtils.getHiddenWords(context, other);
                    for (String word : words) {
                        if (found.size() >= max) break;
                        // The set keeps the first-found order and drops repeats, compared with
                        // case.
                        if (!word.isEmpty() && !own.contains(word.toLowerCase())) found.add(word);
                    }
                }
            }
        }
        return new ArrayList<>(found);
    }
}
