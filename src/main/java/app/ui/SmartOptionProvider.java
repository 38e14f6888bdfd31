package app.ui;

import android.content.Context;

import app.model.QuizOption;
import app.model.Sentence;
import app.quiz.ConnectivityChecker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * Finds the wrong options that are hardest to tell from a sentence: the other sentences of its
 * collection that share the most words with it. The option texts are the native-script versions
 * used by the translation quiz kinds.
 */
public class SmartOptionProvider {

    /** How many options are returned at most. */
    static final int OPTION_COUNT = 3;

    /**
     * Up to three options, the most similar first; each text is the other sentence in the given
     * script (getSentenceScriptUseInSmartOptionFeatureG2 with the collection code). For a
     * sentence the learner made, the wrong option the learner wrote for that script comes first.
     * Null when there is no option.
     */
    public static QuizOption[] getSmartWrongOption(Context context, Sentence sentence, String script, String collectionCode) {
        // The sentence must not be null; it is used without a check.
        String correctText = sentence.getSentenceScriptUseInSmartOptionFeatureG2(context, collectionCode, script);
        ArrayList<QuizOption> options = new ArrayList<>();
        // The option the learner wrote goes in first, so the cap of three below cannot push it
        // out.
        if (ConnectivityChecker.COLLECTION_CODE.equals(collectionCode)) {
            addOption(options, ConnectivityChecker.getWrongSimilarOption(context, sentence, script), null, correctText);
        }
        for (Sentence other : getSimilarSentences(sentence, collectionCode)) {
            // Texts rejected by addOption do not count, so the loop goes on until three usable
            // options are found.
            if (options.size() >= OPTION_COUNT) break;
            addOption(options, other.getSentenceScriptUseInSmartOptionFeatureG2(context, collectionCode, script), other, correctText);
        }
        // Null rather than an empty array when nothing is usable.
        return options.isEmpty() ? null : options.toArray(new QuizOption[0]);
    }

    /**
     * Adds the option unless its text is empty, equals the correct text or is already there.
     */
    static boolean addOption(ArrayList<QuizOption> options, String text, Sentence source, String correctText) {
        if (text == null || text.trim().isEmpty()) return false;
        // Compared trimmed and ignoring case, so "Hello." is rejected when the correct text is
        // "hello."; the stored option keeps its own spacing.
        if (correctText != null && text.trim().equalsIgnoreCase(correctText.trim())) return false;
        for (QuizOption option : options) {
            if (option.text.trim().equalsIgnoreCase(text.trim())) return false;
        }
        options.add(new QuizOption(text, source));
        return true;
    }

    /**
     * The other sentences of the collection ordered by how many words they share with the
     * sentence (relative to the words of both); sentences sharing no word come last.
     */
    static List<Sentence> getSimilarSentences(final Sentence sentence, String collectionCode) {
        List<Sentence> pool = getCollection(sentence, collectionCode);
        final HashSet<String> words = words(sentence.sentenceContent);
        ArrayList<Sentence> others = new ArrayList<>();
        final ArrayList<Float> scores = new ArrayList<>();
        for (Sentence other : pool) {
            if (other == null || other == sentence || other.sentenceContent == null) continue;
            // A sentence with the same text would be a second correct answer.
            if (other.sentenceContent.trim().equalsIgnoreCase(sentence.sentenceContent == null ? "" : sentence.sentenceContent.trim())) continue;
            others.add(other);
        }
        // Shuffled before the stable sort below, so sentences with equal scores, such as all those
        // sharing no word, come in a different order each time.
        Collections.shuffle(others);
        // scores.get(i) belongs to others.get(i); the sort orders indexes so the two lists stay
        // aligned.
        for (Sentence other : others) scores.add(similarity(words, words(other.sentenceContent)));
        ArrayList<Integer> order = new ArrayList<>();
        for (int i = 0; i < others.size(); i++) order.add(i);
        Collections.sort(order, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                // b before a gives the highest score first.
                return Float.compare(scores.get(b), scores.get(a));
            }
        });
        ArrayList<Sentence> result = new ArrayList<>();
        for (int i : order) result.add(others.get(i));
        return result;
    }

    private static List<Sentence> getCollection(Sentence sentence, String collectionCode) {
        String code = collectionCode != null ? collectionCode : sentence.extraSentenceCollectionCode;
        // The default collection, a null code and a collection not loaded all fall back to
        // SentenceRepository.sentences.
        if (code != null && !SentenceRepository.DEFAULT_COLLECTION.equals(code)) {
            List<Sentence> loaded = SentenceCollectionLoader.getLoadedCollection(code);
            if (loaded != null) return loaded;
        }
        ArrayList<Sentence> all = new ArrayList<>();
        if (SentenceRepository.sentences != null) Collections.addAll(all, SentenceRepository.sentences);
        return all;
    }

    private static float similarity(HashSet<String> a, HashSet<String> b) {
        if (a.isEmpty() || b.isEmpty()) return 0f;
        int shared = 0;
        for (String word : a) if (b.contains(word)) shared++;
        // Shared words over all distinct words of both: {i, like, tea} and {i, like, coffee} give
        // 2 / (3 + 3 - 2) = 0.5.
        return shared / (float) (a.size() + b.size() - shared);
    }

    private static HashSet<String> words(String text) {
        HashSet<String> set = new HashSet<>();
        if (text == null) return set;
        // Locale.ROOT keeps lower-casing free of the device locale; apostrophes stay inside words,
        // so "don't" is one word.
        for (String word : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}']+")) {
            if (!word.isEmpty()) set.add(word);
        }
        return set;
    }
}
