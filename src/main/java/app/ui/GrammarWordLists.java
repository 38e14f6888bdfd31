/*
 * Returns fixed English word lists by grammar class, either one by name or all of them through
 * getListByKind, which maps a filter key to one list. Each list is built by the list helper as a
 * fresh ArrayList, so a caller may change the list it gets without affecting later calls. Lists
 * that take a flag can be sorted longest first; the adjective, adverb, noun and verb lists are
 * always in their written order. A word may sit in several lists, e.g. "his" is both a possessive
 * and an independent possessive, and "like" both a preposition and a verb.
 */
package app.ui;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * English word lists by grammar class, used to find the sentences that hold a preposition, a
 * modal verb, an article and so on, and to highlight those words in a sentence.
 * <p>
 * The boolean taken by most lists asks for the order used when highlighting: the longest entries
 * first, so a phrase such as "in front of" is found before "in". Without it the list keeps its
 * plain order. The lists are English, the language this app teaches.
 */
public class GrammarWordLists {

    /**
     * Copies the varargs into a new mutable ArrayList, so callers can add or remove words.
     */
    private static ArrayList<String> list(boolean longestFirst, String... words) {
        ArrayList<String> result = new ArrayList<>(Arrays.asList(words));
        if (longestFirst) {
            // Collections.sort is stable, so words of equal length keep their written order;
            // prepArray(true) starts "in front of", then the seven-letter "without", "between",
            // "next to", "through", "outside".
            Collections.sort(result, new Comparator<String>() {
                @Override
                public int compare(String a, String b) {
                    // Descending by length; lengths are small, so the subtraction cannot overflow.
                    return b.length() - a.length();
                }
            });
        }
        return result;
    }

    /**
     * The word list of a word-kind key used by the sentence filters, or null for a key with no
     * list. Keys are the kinds of the filter menu and of the highlight helper, for example
     * "preposition", "modal", "tobe" or "conjunctions".
     */
    public static ArrayList<String> getListByKind(Context context, String kind) {
        // A null key gives null, the same as an unknown key, so callers must check the result
        // before use.
        if (kind == null) return null;
        // Keys are lower-cased and trimmed, so " Modal Verb " matches "modal verb"; the keys must
        // stay lower case to be reachable.
        switch (kind.toLowerCase().trim()) {
            case "preposition":
            case "prepositions":
                // Every list from this switch is in written order (flag false), since filtering
                // only needs membership, not the longest-first order.
                return prepArray(context, false);
            case "modal":
            case "modal verb":
                return modalVerbArray(context, false);
            case "tobe":
            case "be verb":
                return tobeVerbArray(false);
            case "article":
            case "articles":
                return articleArray(context, false);
            case "adjective":
                // These four lists take neither a context nor the ordering flag.
                return adjArray();
            case "adverb":
                return adverbArray();
            case "noun":
                return nounArray();
            case "verb":
                return verbArray();
            case "common negative form":
                // This list shares the "n't" forms with tobeVerbArray and modalVerbArray, so a
                // sentence with "isn't" or "can't" matches more than one kind.
                return commonNegativeFrom(false);
            case "determiner of difference":
                return differenceDeterminers(false);
            case "conjunctions":
                return conjunctionsList(false);
            case "reciprocal pronounce":
                return reciprocalPronounce(false);
            case "indefinite pronounce":
                return indefinitePronounce(false);
            case "independent possessive determiners":
                return independentPossessiveDeterminers(false);
            case "possessive determiners":
                return possessiveDeterminers(false);
            case "quantifiers":
                return quantifiersDeterminers(false);
            case "predeterminer":
                return preDeterminers(false);
            case "personal pronouns":
                return personalPronounArray(context, false);
            case "question word":
                return englishQuestionWordArray(false);
            case "demonstrative pronounce":
                return demonstrativePronounce(false);
            case "distributive determiner":
                return distributiveDeterminers(false);
            case "subordinating conjunctions":
                return subordinatingConjunctionsList(false);
        }
        // Reached for any key not listed above, including kinds that have a list here but no key.
        return null;
    }

    /**
     * Holds multi-word entries ("next to", "in front of", "out of"), which is why highlighting
     * asks for longest first.
     */
    public static ArrayList<String> prepArray(Context context, boolean longestFirst) {
        return list(longestFirst, "in", "on", "at", "to", "from", "with", "without", "for", "of", "by",
                "about", "under", "over", "above", "below", "behind", "between", "near", "next to",
                "in front of", "into", "onto", "out of", "after", "before", "during", "since", "until",
                "across", "along", "around", "through", "up", "down", "off", "like", "inside", "outside");
    }

    /**
     * Contractions and the two-word forms "ought to", "have to" are entries of their own, not
     * built from the single words.
     */
    public static ArrayList<String> modalVerbArray(Context context, boolean longestFirst) {
        return list(longestFirst, "can", "could", "may", "might", "must", "shall", "should", "will",
                "would", "ought to", "have to", "has to", "need to", "can't", "cannot", "won't",
                "shouldn't", "couldn't", "mustn't", "wouldn't");
    }

    public static ArrayList<String> tobeVerbArray(boolean longestFirst) {
        return list(longestFirst, "am", "is", "are", "was", "were", "be", "been", "being",
                "isn't", "aren't", "wasn't", "weren't", "I'm", "you're", "he's", "she's", "it's",
                "we're", "they're");
    }

    /**
     * With the flag on, "the" comes first, then "an", then "a", so "an" is found before its
     * one-letter prefix.
     */
    public static ArrayList<String> articleArray(Context context, boolean longestFirst) {
        return list(longestFirst, "a", "an", "the");
    }

    public static ArrayList<String> personalPronounArray(Context context, boolean longestFirst) {
        // Both subject and object forms are listed; "her" also appears in possessiveDeterminers.
        return list(longestFirst, "I", "you", "he", "she", "it", "we", "they", "me", "him", "her",
                "us", "them");
    }

    /**
     * Some entries repeat in other lists: "early" and "late" in adverbArray, "open" in verbArray.
     */
    public static ArrayList<String> adjArray() {
        return list(false, "good", "bad", "big", "small", "hot", "cold", "new", "old", "young",
                "happy", "sad", "long", "short", "tall", "fast", "slow", "easy", "hard", "clean",
                "dirty", "red", "blue", "green", "white", "black", "warm", "cool", "nice", "kind",
                "tired", "hungry", "full", "empty", "open", "closed", "beautiful", "quiet", "loud",
                "sweet", "fresh", "early", "late", "busy", "free", "favorite", "little");
    }

    public static ArrayList<String> adverbArray() {
        return list(false, "very", "too", "often", "always", "never", "sometimes", "usually",
                "now", "today", "tomorrow", "yesterday", "here", "there", "slowly", "quickly",
                "well", "really", "again", "soon", "already", "still", "also", "every day", "early",
                "late", "together");
    }

    /** Same list as adverbArray; kept under the name the highlight helper uses. */
    public static ArrayList<String> advArr() {
        // Returns a separate new list each call, like adverbArray itself.
        return adverbArray();
    }

    public static ArrayList<String> nounArray() {
        return list(false, "apple", "bread", "water", "milk", "egg", "rice", "tea", "cake", "bag",
                "bed", "book", "chair", "door", "table", "window", "house", "room", "kitchen",
                "school", "teacher", "student", "friend", "family", "mother", "father", "baby",
                "dog", "cat", "bird", "fish", "car", "bus", "train", "city", "park", "shop",
                "money", "time", "day", "night", "morning", "hand", "head", "eye", "ear", "hair",
                "foot", "shirt", "shoe", "hat", "coat", "sun", "rain", "sky", "tree", "flower");
    }

    public static ArrayList<String> verbArray() {
        return list(false, "eat", "drink", "go", "come", "see", "look", "read", "write", "play",
                "run", "walk", "sleep", "open", "close", "buy", "sell", "like", "love", "want",
                "need", "have", "make", "take", "give", "help", "live", "work", "study", "learn",
                "speak", "say", "tell", "ask", "answer", "cook", "wash", "wear", "sit", "stand",
                "sing", "swim", "drive", "call", "wait", "watch", "listen", "think", "know");
    }

    /**
     * "nothing" and "nobody" also appear in indefinitePronounce.
     */
    public static ArrayList<String> commonNegativeFrom(boolean longestFirst) {
        return list(longestFirst, "not", "no", "never", "don't", "doesn't", "didn't", "isn't",
                "aren't", "wasn't", "weren't", "can't", "won't", "haven't", "hasn't", "nothing",
                "nobody", "none");
    }

    public static ArrayList<String> differenceDeterminers(boolean longestFirst) {
        // "the other" starts with the article "the", so longest first finds it before "other".
        return list(longestFirst, "other", "another", "the other", "others");
    }

    public static ArrayList<String> conjunctionsList(boolean longestFirst) {
        return list(longestFirst, "and", "but", "or", "so", "nor", "for", "yet");
    }

    public static ArrayList<String> subordinatingConjunctionsList(boolean longestFirst) {
        // "before", "after", "since" and "until" also appear in prepArray, so a sentence can match
        // both kinds.
        return list(longestFirst, "because", "although", "though", "if", "unless", "when",
                "while", "before", "after", "since", "until", "so that", "as soon as", "even if");
    }

    public static ArrayList<String> reciprocalPronounce(boolean longestFirst) {
        // Both entries are two words; with the flag on, "one another" (eleven characters) comes
        // before "each other" (ten).
        return list(longestFirst, "each other", "one another");
    }

    public static ArrayList<String> indefinitePronounce(boolean longestFirst) {
        return list(longestFirst, "someone", "somebody", "something", "anyone", "anybody",
                "anything", "everyone", "everybody", "everything", "no one", "nobody", "nothing");
    }

    public static ArrayList<String> independentPossessiveDeterminers(boolean longestFirst) {
        return list(longestFirst, "mine", "yours", "his", "hers", "ours", "theirs");
    }

    public static ArrayList<String> possessiveDeterminers(boolean longestFirst) {
        return list(longestFirst, "my", "your", "his", "her", "its", "our", "their");
    }

    public static ArrayList<String> quantifiersDeterminers(boolean longestFirst) {
        // Phrases like "a lot of" and "a few" contain words from other lists ("a", "few"), so the
        // longest-first order matters when highlighting.
        return list(longestFirst, "some", "any", "many", "much", "few", "a few", "little",
                "a little", "a lot of", "lots of", "several", "enough", "most", "all");
    }

    public static ArrayList<String> preDeterminers(boolean longestFirst) {
        // "all" is also in quantifiersDeterminers and "what" in englishQuestionWordArray.
        return list(longestFirst, "all", "both", "half", "double", "twice", "such", "what", "quite");
    }

    public static ArrayList<String> englishQuestionWordArray(boolean longestFirst) {
        // "how much", "how many" and "how old" come before "how" when the flag is on.
        return list(longestFirst, "what", "where", "when", "who", "whom", "whose", "which",
                "why", "how", "how much", "how many", "how old");
    }

    public static ArrayList<String> demonstrativePronounce(boolean longestFirst) {
        return list(longestFirst, "this", "that", "these", "those");
    }

    public static ArrayList<String> distributiveDeterminers(boolean longestFirst) {
        // All entries are single words; with the flag on, the seven-letter "neither" comes first,
        // then "either" and "every", then "each".
        return list(longestFirst, "each", "every", "either", "neither");
    }
}
