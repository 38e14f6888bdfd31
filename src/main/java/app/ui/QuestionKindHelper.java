/*
 * Works out which quiz kinds to offer, from the app's language string in AppInfo, the selected
 * content collection and filter topic, and, where sentences are loaded, checks on each sentence.
 * getQuestionKinds fills in a null collection or topic from the saved play-list settings, loads
 * the matching sentences and hands them to getQuestionKindBySentences. That method unions the
 * kinds found for each sentence and saves them in preferences, keyed by a static list of sentence
 * IDs. "All sentences" and collections that are not modules skip loading and use the fixed
 * catalogue in getAllQuestionKinds. Two AsyncTask subclasses run the expensive paths off the main
 * thread, and the chosen kind is stored under its own preference key and checked against that
 * catalogue.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.ViewGroup;

import app.callback.AsyncCallback;
import app.callback.ListDialogCallback;
import app.callback.ResultCallback;
import app.listener.ResultCallback2;
import app.listener.ReturnStringsListener;
import app.model.Sentence;
import app.model.SentenceSubData;
import app.quiz.CommonSentenceSource;
import app.quiz.Expressions1Source;
import app.quiz.DefaultSentenceLoader;
import app.quiz.PackSentenceSource;
import app.quiz.QuizUtils;
import app.quiz.SentencePatternSource;
import app.quiz.ConnectivityChecker;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;
import com.talmeza.sentencemaster.sm.billing.BillingChecker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

/**
 * Only static helpers, plus one static field that remembers which sentence list the saved kinds
 * belong to. Quiz kinds move around as their display strings, so the same text is used for switch
 * labels, preference values, intent extras and dialog entries.
 */
public class QuestionKindHelper {
    /**
     * Filter value returned by getFilterEnumByQuestionKind for QUESTION_KIND_FILL_IN_LEARNED_WORD.
     * It is compared as a plain string, so its text must stay in step with whatever consumes the
     * filter.
     */
    static final String FILL_IN_LEARNED_WORD = "fill in learned word";
    /**
     * Holds the last kinds computed by getQuestionKindBySentences, joined with "-". It is read
     * back only when the incoming sentence list matches
     * currentSentenceIDListSavedToCalculateQuizKinds.
     */
    private static final String PREF_KEY_QUIZ_KINDS = "Saved quiz kinds code for fast access";
    /**
     * Each QUESTION_KIND_* text is also the value saved under "pref key question kind", so editing
     * a text makes saved choices fail checkValidQuestionKind, and getSavedQuestionKind then resets
     * them. Kind lists are joined with "&" for intents and "-" for the cache, so kind texts must
     * not contain either character or they split wrongly.
     */
    public static final String QUESTION_KIND_DRAG_CHAR = "Drag the characters to build correct word/phrase";
    public static final String QUESTION_KIND_DRAW_HANZI = "Draw the Hanzi";
    public static final String QUESTION_KIND_SELECT_CHAR = "Select the characters to build correct word/phrase";
    /**
     * The two "(2)" translation kinds are added only where the SentenceTranslator checks (index
     * file present and native translation supported) pass, or where a language branch lists them
     * outright.
     */
    public static final String QUESTION_KIND_SELECT_MAIN_LANGUAGE_SENTENCE_USE_NATIVE_TRANSLATION_JSONFILE = "Select the correct sentence (2)";
    public static final String QUESTION_KIND_SELECT_SECONDARY_NATIVE_LANGUAGE_SENTENCE_USE_SMART_TRANSLATION_SENTENCE_INDEX = "Select the correct sentence's translation (2)";
    public static final String QUESTION_KIND_FILL_IN_MODAL_VERBS = "Select the correct modal verb";
    public static final String QUESTION_KIND_FILL_IN_TOBE_VERBS = "Select the correct 'be' verb";
    public static final String QUESTION_KIND_FILL_IN_PREP = "Select the correct preposition";
    public static final String QUESTION_KIND_FILL_IN_ARTICLES = "Select the correct article";
    public static final String QUESTION_KIND_FILL_IN_ADJ = "Select the proper adjective";
    public static final String QUESTION_KIND_FILL_IN_VERB = "Select the proper verb";
    public static final String QUESTION_KIND_FILL_IN_ADVERB = "Select the proper adverb";
    public static final String QUESTION_KIND_FILL_IN_NOUN = "Select the proper noun";
    public static final String QUESTION_KIND_FILL_IN_LEARNED_WORD = "Select the correct word";
    public static final String QUESTION_KIND_SELECT_WORD_OR_PHRASE_MEANING = "Select the correct word/phrase";
    public static final String QUESTION_KIND_SELECT_SECONDARY_LANGUAGE_SENTENCE = "Select the correct sentence's translation";
    public static final String QUESTION_KIND_SELECT_MAIN_LANGUAGE_SENTENCE = "Select the correct sentence";
    public static final String QUESTION_KIND_BUILD_SENTENCE = "Rearrange words to make a correct sentence/phrase";
    public static final String QUESTION_KIND_LISTEN_AND_BUILD_SENTENCE = "Hear and rearrange words to make a correct sentence/phrase";
    public static final String QUESTION_KIND_FILL_IN_RANDOM_WORD = "Fill in words hidden randomly";
    /**
     * getFilterEnumByQuestionKind maps this random-topic grammar kind to ALL, so it draws from
     * every sentence rather than from one topic.
     */
    public static final String QUESTION_KIND_GRAMMAR_IN_USE = "Grammar Quiz: Random topic";
    public static final String SELECT_TO_ANSWER_GRAMMAR_QUIZ = "Select to answer grammar quiz";
    /**
     * Meta kind that means "pick one of the others". getRandomQuestionKind removes it before
     * choosing, getQuestionKindsAsStringBaseOnContentCode re-adds it only when at least two real
     * kinds remain, and getSavedQuestionKind falls back to it when the saved kind is no longer
     * valid.
     */
    public static final String QUESTION_KIND_MIXED_QUESTION = "Random quiz kind";
    /**
     * From here to QUESTION_WORD the constants are sentence-filter values, the results of
     * getFilterEnumByQuestionKind, and not quiz kinds shown to the user.
     */
    public static final String SELECT_CHAR_TO_FILL_IN_SENTENCE = "select char to fill in sentence";
    public static final String BUILD_SENTENCE = "build sentence";
    public static final String SELECT = "other";
    public static final String DETERMINER_OF_DIFFERENT = "determiner of difference";
    public static final String commonNegativeFrom = "common negative form";
    public static final String DISTRIBUTIVE_DETERMINERS = "distributive determiner";
    public static final String POSSESSIVE_DETERMINERS = "possessive determiners";
    public static final String independentPossessiveDeterminers = "independent possessive determiners";
    public static final String demonstrativePronounce = "demonstrative pronounce";
    public static final String reciprocalPronounce = "reciprocal pronounce";
    public static final String indefinitePronounce = "indefinite pronounce";
    public static final String PERSONAL_PRONOUNS = "personal pronouns";
    public static final String NOUN = "noun";
    public static final String ARTICLES = "article";
    public static final String ADVERB = "adverb";
    public static final String PREDETERMINER = "predeterminer";
    /**
     * Filter meaning no restriction. getQuestionKinds also passes it straight to
     * SentenceRepository.getSentences when loading group, pattern and topic playlists.
     */
    public static final String ALL = "all, no filter";
    public static final String BOOKMARKED = "bookmarked sentence";
    public static final String VERB = "verb";
    public static final String ADJ = "adjective";
    public static final String QUANTIFIERS = "quantifiers";
    public static final String PREPOSITION = "preposition";
    public static final String CONJUNCTION = "conjunctions";
    public static final String SUBORDINATING_CONJUNCTION = "subordinating conjunctions";
    public static final String MODAL_VERB = "modal";
    public static final String TOBE_VERB = "tobe";
    public static final String QUESTION_WORD = "question word";
    /**
     * Prefix carried by every grammar-topic kind. getFilterEnumByQuestionKind lets any string
     * containing it through unchanged as a filter, and actionDefineQuizKindForLearningEnglishApp
     * strips it before comparing with a sentence's topic.
     */
    public static final String PREFIX_1 = "Grammar quiz: ";
    private static final String TAG = "QuestionKindHelper";
    /**
     * IDs of the sentence list whose kinds were last saved under PREF_KEY_QUIZ_KINDS. It is shared
     * by every call to getQuestionKindBySentences, including those made from the background tasks.
     * Only size and membership are compared, never order.
     */
    private static ArrayList<Integer> currentSentenceIDListSavedToCalculateQuizKinds = new ArrayList<>();


    public QuestionKindHelper() {
    }


    /**
     * The dialog is shown only from inside the module-info callback, so it always appears after
     * that fetch reports back. The strings the fetch returns are ignored, and every argument is
     * passed to DialogHelper unchanged.
     */
    public static void actionChangeQuestionKind(Context context, Activity activity,
                                                String specificCollection,
                                                String specificTopic,
                                                String[] specificQuestionKinds,
                                                ViewGroup layout,
                                                ResultCallback customActionListener_collection,
                                                ResultCallback customActionListener,
                                                ListDialogCallback listSelectListener2) {
        ContentModuleHelper.fetchFirebaseContentModuleInfo(activity, new ReturnStringsListener() {
            @Override
            public void returnStrings(ArrayList<String> strings) {
                DialogHelper.showQuestionKindSettingDialog(
                        context,
                        activity,
                        layout,
                        specificCollection,
                        specificTopic,
                        specificQuestionKinds,
                        customActionListener_collection,
                        customActionListener,
                        listSelectListener2);
            }
        }, null);


    }


    /**
     * Called only for its side effect. getSavedQuestionKind with a null collection checks the
     * stored kind against the current language's catalogue and rewrites the preference when it no
     * longer fits. The returned kind is discarded.
     */
    public static void actionFixQuestionKindIssuePotentiallyHappenWhenChangingLanguage(Context context) {
        getSavedQuestionKind(context, null);
    }

    /**
     * Appends the two "(2)" translation kinds when both SentenceTranslator checks pass, and
     * otherwise returns the input array as it is. Example: ["A","B"] with both checks true becomes
     * ["A","B", main "(2)", secondary "(2)"].
     */
    private static String[] checkAndAddQuizKind(Context context, String[] questionKinds) {
        if (SentenceTranslator.checkIfAppHasSentenceTranslationQuizKind_HasSuperSmartOptionIndexFile(context)) {
            if (SentenceTranslator.checkIfSupportSentenceNativeTranslation(context)) {
                questionKinds = ArrayUtils.combine(questionKinds, new String[]{QUESTION_KIND_SELECT_MAIN_LANGUAGE_SENTENCE_USE_NATIVE_TRANSLATION_JSONFILE, QUESTION_KIND_SELECT_SECONDARY_NATIVE_LANGUAGE_SENTENCE_USE_SMART_TRANSLATION_SENTENCE_INDEX});
            }
        }
        return questionKinds;
    }

    /**
     * Returns true when the kind may be added. The only refusal is QUESTION_KIND_BUILD_SENTENCE in
     * the Arabian phrases app, which matches getAllQuestionKinds offering only SELECT_CHAR there.
     */
    private static boolean checkAppWhichWillNotHasASpecificQuizKind(Context context, String questionKind) {
        if (questionKind.equals(QuestionKindHelper.QUESTION_KIND_BUILD_SENTENCE)) {
            if (AppInfo.getLanguage().equals("English Essential Phrases & Words for Arabian")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Rearranging needs at least two tokens from QuizUtils.splitSentenceIntoWords. A one-token
     * sentence gives length 1 and is rejected, because there is nothing to reorder.
     */
    private static boolean checkIfSentenceCanBeUsedInBuildSentenceQuiz(Context context, Sentence memorySentence) {
        String sentence = memorySentence.getSentence(context);
        String[] words = QuizUtils.splitSentenceIntoWords(context, sentence);
        return words.length >= 2;
    }

    /**
     * The word and its meaning in the general sub-data must both be present before the sentence's
     * own select-char test runs. subDataInGeneral itself is dereferenced, so it must not be null.
     */
    private static boolean checkIfSentenceHasSelectCharQuizKind(Context context, Sentence sentence) {
        SentenceSubData studySentence = sentence.subDataInGeneral;
        if (studySentence.word == null) {
            return false;
        }
        if (studySentence.wordMeaning == null) {
            return false;
        }

        return sentence.checkSentenceCanBeUsedInSelectCharToFillSentenceQuiz(context);


    }

    /**
     * The learned-word fill-in quiz needs the phrase that appears in the sentence. A null
     * phraseAppearedInSentence leaves the kind out.
     */
    static boolean checkIfSentenceHasSelectLearningWordToFillTheSentenceQuiz(Sentence sentence) {
        return sentence.subDataInGeneral.phraseAppearedInSentence != null;
    }

    /**
     * The sentence argument is never read. The answer depends only on whether the app is an
     * English-learning app, so it is the same for every sentence in a run.
     */
    private static boolean checkIfSentenceHasStandardEnglishWordKindQuiz(Sentence sentence) {
        if (AppInfo.defineAppIsLearningEnglishApp()) {
            return true;
        }

        return false;
    }

    /**
     * Linear, case-sensitive search of the catalogue for the current language and collection.
     * Kinds that getQuestionKindBySentences can produce but the catalogue lacks count as invalid
     * here.
     */
    private static boolean checkValidQuestionKind(Context context, String currentContentCode, String questionKind) {
        String[] allQuestionKinds = getAllQuestionKinds(context, currentContentCode);
        for (String kindCodeName : allQuestionKinds) {
            if (kindCodeName.equals(questionKind)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Identity mapping. The kind string already serves as its own style value.
     */
    public static String convertStyleStringToStyleEnum(String menuQuestionKind) {
        return menuQuestionKind;
    }

    /**
     * Joins with "&" in list order. For example ["A","B","C"] gives "A&B&C" and ["A"] gives "A".
     * An empty list returns null, not "", so callers must handle null.
     * parseQuizKindsAsStringFromIntentExtra reverses this.
     */
    public static String createQuizKindsAsStringForIntentExtra(ArrayList<String> questionKinds) {
        String temp = null;
        for (String qkind : questionKinds) {
            if (temp == null) {
                temp = qkind;
            } else {
                temp = temp == null ? qkind : temp + "&" + qkind;
            }
        }

        return temp;
    }

    /**
     * Array version with the same result: "&"-joined in order, the single element for length one,
     * and null for an empty array.
     */
    public static String createQuizKindsAsStringForIntentExtra(String[] questionKinds) {
        String temp = null;
        for (String qkind : questionKinds) {
            if (temp == null) {
                temp = qkind;
            } else {
                temp = temp == null ? qkind : temp + "&" + qkind;
            }
        }

        return temp;
    }

    /**
     * Fixed catalogue of the kinds an app may offer, chosen by AppInfo.getLanguage() and the
     * content code, without looking at any sentence. It is used as the whitelist in
     * checkValidQuestionKind and as the shortcut answer in getQuestionKinds.
     */
    public static String[] getAllQuestionKinds(Context context, String contentCode) {
        // Starts empty. Several branches return it untouched for collections they do not list, so
        // those callers receive an empty array rather than null.
        String[] TEMP_QUESTION_KINDS = new String[]{};
        // Used only in the default branch for English-learning apps on the default 2000-sentence
        // collection, where word-class detection also runs in
        // actionDefineQuizKindForLearningEnglishApp.
        String[] standardEnglishWordQuestionKinds = {QUESTION_KIND_FILL_IN_PREP,
                QUESTION_KIND_FILL_IN_ADJ,
                QUESTION_KIND_FILL_IN_VERB,
                QUESTION_KIND_FILL_IN_ADVERB,
                QUESTION_KIND_FILL_IN_NOUN,
                QUESTION_KIND_FILL_IN_MODAL_VERBS,
                QUESTION_KIND_FILL_IN_TOBE_VERBS,
                QUESTION_KIND_FILL_IN_ARTICLES
        };
        // Kinds for English-learning apps on any other or a null collection: no adjective, verb,
        // adverb or noun, matching actionDefineQuizKindForLearningEnglishApp, which detects those
        // four only for default-collection sentences.
        String[] endWithTobeQuestionKind = {QUESTION_KIND_FILL_IN_PREP,
                QUESTION_KIND_FILL_IN_MODAL_VERBS,
                QUESTION_KIND_FILL_IN_TOBE_VERBS,
                QUESTION_KIND_FILL_IN_ARTICLES
        };
        // Prefix for the French branch. baseNormalQuestionKinds below holds the same three kinds
        // for the German branch.
        String[] normalQuestionKinds = {QUESTION_KIND_FILL_IN_PREP,
                QUESTION_KIND_FILL_IN_MODAL_VERBS,
                QUESTION_KIND_FILL_IN_ARTICLES
        };
        String[] baseNormalQuestionKinds = {QUESTION_KIND_FILL_IN_PREP,
                QUESTION_KIND_FILL_IN_MODAL_VERBS,
                QUESTION_KIND_FILL_IN_ARTICLES
        };
        // Empty, so the Italian branch returns only the collection-specific kinds.
        String[] REALLY_BASE_QUESTION_KINDS = new String[]{};

        switch (AppInfo.getLanguage()) {
            case "English Grammar Practice":
                return new String[]{
                        SELECT_TO_ANSWER_GRAMMAR_QUIZ
                };
            case "English Irregular Verb Master":
                return new String[]{
                        QuestionKindHelper.QUESTION_KIND_SELECT_CHAR
                };
            case "english":
            case "English Sentence Master 2":
            case "English Sentence Master 3":
            case "English Common Word Master":
            case "English Essential Words for IELTS/TOEIC":
            case "English Essential Words for IELTS":
            case "English Phrases and Words for Business":
            case "English 1000 Basic Words for Beginner":
            case "English 2000 Core Words for Beginner":
            case "Oxford 3000 Core Words in English":
            case "English Common Idioms With Picture":
            case "Easy English 1":
            case "Barrons TOEFL iBT Campus Vocabulary":
            case "Cambridge Vocabulary for IELTS Advanced":
            case "VOA Special English Words":
            // A null content code falls in the else branch here, so the shorter list is used. The
            // French and German branches instead treat null as the default collection.
            case "New app": {
                DebugLogger.pinThis("apply for original 2000 sentences only");
                String[] buildSentenceQuestionKinds;
                if (contentCode != null && contentCode.equals("English Sentence Master Default 2000 Sentences")) {
                    // The default collection adds the adjective, verb, adverb and noun fill-ins,
                    // the kinds that actionDefineQuizKindForLearningEnglishApp can only detect in
                    // that collection.
                    buildSentenceQuestionKinds = new String[]{
                            QUESTION_KIND_MIXED_QUESTION,
                            QUESTION_KIND_BUILD_SENTENCE,
                            QUESTION_KIND_LISTEN_AND_BUILD_SENTENCE,
                            QUESTION_KIND_FILL_IN_RANDOM_WORD,
                            QUESTION_KIND_FILL_IN_PREP,
                            QUESTION_KIND_FILL_IN_ADJ,
                            QUESTION_KIND_FILL_IN_VERB,
                            QUESTION_KIND_FILL_IN_ADVERB,
                            QUESTION_KIND_FILL_IN_NOUN,
                            QUESTION_KIND_FILL_IN_MODAL_VERBS,
                            QUESTION_KIND_FILL_IN_TOBE_VERBS,
                            QUESTION_KIND_FILL_IN_ARTICLES
                    };
                } else {
                    buildSentenceQuestionKinds = new String[]{
                            QUESTION_KIND_MIXED_QUESTION,
                            QUESTION_KIND_BUILD_SENTENCE,
                            QUESTION_KIND_LISTEN_AND_BUILD_SENTENCE,
                            QUESTION_KIND_FILL_IN_RANDOM_WORD,
                            QUESTION_KIND_FILL_IN_PREP,
                            QUESTION_KIND_FILL_IN_MODAL_VERBS,
                            QUESTION_KIND_FILL_IN_TOBE_VERBS,
                            QUESTION_KIND_FILL_IN_ARTICLES
                    };
                }
                // SELECT_CHAR is appended only when QuizKindChecker reports that this app has it.
                // The translation kinds are then appended after it when both SentenceTranslator
                // checks pass.
                TEMP_QUESTION_KINDS = QuizKindChecker.checkAppHas_quizKind(context, QUESTION_KIND_SELECT_CHAR)
                        ? ArrayUtils.combine(buildSentenceQuestionKinds, new String[]{QUESTION_KIND_SELECT_CHAR})
                        : buildSentenceQuestionKinds;
                if (SentenceTranslator.checkIfAppHasSentenceTranslationQuizKind_HasSuperSmartOptionIndexFile(context)
                        && SentenceTranslator.checkIfSupportSentenceNativeTranslation(context)) {
                    TEMP_QUESTION_KINDS = ArrayUtils.combine(TEMP_QUESTION_KINDS, new String[]{
                            QUESTION_KIND_SELECT_MAIN_LANGUAGE_SENTENCE_USE_NATIVE_TRANSLATION_JSONFILE,
                            QUESTION_KIND_SELECT_SECONDARY_NATIVE_LANGUAGE_SENTENCE_USE_SMART_TRANSLATION_SENTENCE_INDEX
                    });
                }
                return TEMP_QUESTION_KINDS;
            }
            case "french":
            case "French Sentence Master 2":
            case "French Sentence Master 3":
                // A null code counts as the default collection. A code matching neither test
                // leaves TEMP_QUESTION_KINDS empty, so the result is just PREP, MODAL_VERBS and
                // ARTICLES. Example: "English Common Sentence Pattern" gives those three.
                if (contentCode == null || contentCode.equals("English Sentence Master Default 2000 Sentences")) {
                    TEMP_QUESTION_KINDS = new String[]{
                            QUESTION_KIND_MIXED_QUESTION,
                            QUESTION_KIND_BUILD_SENTENCE,
                            QUESTION_KIND_LISTEN_AND_BUILD_SENTENCE,
                            QUESTION_KIND_FILL_IN_RANDOM_WORD,
                            QUESTION_KIND_SELECT_MAIN_LANGUAGE_SENTENCE_USE_NATIVE_TRANSLATION_JSONFILE,
                            QUESTION_KIND_SELECT_SECONDARY_NATIVE_LANGUAGE_SENTENCE_USE_SMART_TRANSLATION_SENTENCE_INDEX,
                            QUESTION_KIND_SELECT_MAIN_LANGUAGE_SENTENCE,
                            QUESTION_KIND_SELECT_SECONDARY_LANGUAGE_SENTENCE
                    };
                } else if (contentCode.equals("English Common Expressions 1") || contentCode.equals("2000 Commonly Used Sentences")) {
                    TEMP_QUESTION_KINDS = new String[]{
                            QUESTION_KIND_MIXED_QUESTION,
                            QUESTION_KIND_BUILD_SENTENCE,
                            QUESTION_KIND_LISTEN_AND_BUILD_SENTENCE,
                            QUESTION_KIND_FILL_IN_RANDOM_WORD,
                            QUESTION_KIND_SELECT_MAIN_LANGUAGE_SENTENCE_USE_NATIVE_TRANSLATION_JSONFILE,
                            QUESTION_KIND_SELECT_SECONDARY_NATIVE_LANGUAGE_SENTENCE_USE_SMART_TRANSLATION_SENTENCE_INDEX
                    };
                }
                // Joins the fixed grammar kinds with the collection-specific ones, so every French
                // collection gets at least the three grammar fill-ins.
                return ArrayUtils.combine(normalQuestionKinds,
                        new ArrayList<String>(
                                Arrays.asList(TEMP_QUESTION_KINDS)));
            case "german":
            case "German Sentence Master 2":
            case "German Sentence Master 3":
                // Same rules as the French branch, with its own three-kind prefix.
                if (contentCode == null || contentCode.equals("English Sentence Master Default 2000 Sentences")) {
                    TEMP_QUESTION_KINDS = new String[]{
                            QUESTION_KIND_MIXED_QUESTION,
                            QUESTION_KIND_BUILD_SENTENCE,
                            QUESTION_KIND_LISTEN_AND_BUILD_SENTENCE,
                            QUESTION_KIND_FILL_IN_RANDOM_WORD,
                            QUESTION_KIND_SELECT_MAIN_LANGUAGE_SENTENCE_USE_NATIVE_TRANSLATION_JSONFILE,
                            QUESTION_KIND_SELECT_SECONDARY_NATIVE_LANGUAGE_SENTENCE_USE_SMART_TRANSLATION_SENTENCE_INDEX,
                            QUESTION_KIND_SELECT_MAIN_LANGUAGE_SENTENCE,
                            QUESTION_KIND_SELECT_SECONDARY_LANGUAGE_SENTENCE
                    };
                } else if (contentCode.equals("English Common Expressions 1") || contentCode.equals("2000 Commonly Used Sentences")) {
                    TEMP_QUESTION_KINDS = new String[]{
                            QUESTION_KIND_MIXED_QUESTION,
                            QUESTION_KIND_BUILD_SENTENCE,
                            QUESTION_KIND_LISTEN_AND_BUILD_SENTENCE,
                            QUESTION_KIND_FILL_IN_RANDOM_WORD,
                            QUESTION_KIND_SELECT_MAIN_LANGUAGE_SENTENCE_USE_NATIVE_TRANSLATION_JSONFILE,
                            QUESTION_KIND_SELECT_SECONDARY_NATIVE_LANGUAGE_SENTENCE_USE_SMART_TRANSLATION_SENTENCE_INDEX
                    };
                }
                return ArrayUtils.combine(baseNormalQuestionKinds,
                        new ArrayList<String>(
                                Arrays.asList(TEMP_QUESTION_KINDS)));
            case "italian":
            case "Italian Sentence Master 2":
                // Unlike French and German, "2000 Commonly Used Sentences" is not accepted here.
                // Any other non-null code yields an empty array, because the prefix is empty too.
                if (contentCode == null || contentCode.equals("English Sentence Master Default 2000 Sentences")) {
                    TEMP_QUESTION_KINDS = new String[]{
                            QUESTION_KIND_MIXED_QUESTION,
                            QUESTION_KIND_BUILD_SENTENCE,
                            QUESTION_KIND_LISTEN_AND_BUILD_SENTENCE,
                            QUESTION_KIND_FILL_IN_RANDOM_WORD,
                            QUESTION_KIND_SELECT_MAIN_LANGUAGE_SENTENCE_USE_NATIVE_TRANSLATION_JSONFILE,
                            QUESTION_KIND_SELECT_SECONDARY_NATIVE_LANGUAGE_SENTENCE_USE_SMART_TRANSLATION_SENTENCE_INDEX,
                            QUESTION_KIND_SELECT_MAIN_LANGUAGE_SENTENCE,
                            QUESTION_KIND_SELECT_SECONDARY_LANGUAGE_SENTENCE
                    };
                } else if (contentCode.equals("English Common Expressions 1")) {
                    TEMP_QUESTION_KINDS = new String[]{
                            QUESTION_KIND_MIXED_QUESTION,
                            QUESTION_KIND_BUILD_SENTENCE,
                            QUESTION_KIND_LISTEN_AND_BUILD_SENTENCE,
                            QUESTION_KIND_FILL_IN_RANDOM_WORD,
                            QUESTION_KIND_SELECT_MAIN_LANGUAGE_SENTENCE_USE_NATIVE_TRANSLATION_JSONFILE,
                            QUESTION_KIND_SELECT_SECONDARY_NATIVE_LANGUAGE_SENTENCE_USE_SMART_TRANSLATION_SENTENCE_INDEX
                    };
                }
                return ArrayUtils.combine(REALLY_BASE_QUESTION_KINDS,
                        new ArrayList<String>(
                                Arrays.asList(TEMP_QUESTION_KINDS)));
            case "Business English Phrasal Verbs":
                return new String[]{
                        QUESTION_KIND_MIXED_QUESTION,
                        QUESTION_KIND_BUILD_SENTENCE,
                        QUESTION_KIND_FILL_IN_RANDOM_WORD,
                        QUESTION_KIND_FILL_IN_LEARNED_WORD
                };
            case "english phrasal verbs":
                return new String[]{
                        QUESTION_KIND_MIXED_QUESTION,
                        QUESTION_KIND_BUILD_SENTENCE,
                        QUESTION_KIND_FILL_IN_RANDOM_WORD,
                        QUESTION_KIND_FILL_IN_LEARNED_WORD,
                        QUESTION_KIND_SELECT_WORD_OR_PHRASE_MEANING
                };
            case "english idioms":
                return new String[]{
                        QUESTION_KIND_MIXED_QUESTION,
                        QUESTION_KIND_BUILD_SENTENCE,
                        QUESTION_KIND_FILL_IN_RANDOM_WORD,
                        QUESTION_KIND_SELECT_CHAR,
                        QUESTION_KIND_FILL_IN_LEARNED_WORD,
                        QUESTION_KIND_SELECT_WORD_OR_PHRASE_MEANING
                };
            case "British English Phrases, Sentences & Grammar":
            case "British English Phrases, Sentences & Grammar 2": {
                // Grammar kinds, then translation kinds when both SentenceTranslator checks pass,
                // then every grammar topic from QuestionKindResolver.getTopics(). The topic
                // strings become selectable kinds in their own right.
                String[] grammarQuestionKinds = {
                        QUESTION_KIND_MIXED_QUESTION,
                        QUESTION_KIND_BUILD_SENTENCE,
                        QUESTION_KIND_FILL_IN_RANDOM_WORD,
                        QUESTION_KIND_FILL_IN_PREP,
                        QUESTION_KIND_FILL_IN_ADJ,
                        QUESTION_KIND_FILL_IN_VERB,
                        QUESTION_KIND_FILL_IN_ADVERB,
                        QUESTION_KIND_FILL_IN_NOUN,
                        QUESTION_KIND_FILL_IN_MODAL_VERBS,
                        QUESTION_KIND_FILL_IN_TOBE_VERBS,
                        QUESTION_KIND_FILL_IN_ARTICLES
                };
                ArrayList<String> translationQuestionKinds = new ArrayList<>();
                if (SentenceTranslator.checkIfAppHasSentenceTranslationQuizKind_HasSuperSmartOptionIndexFile(context)
                        && SentenceTranslator.checkIfSupportSentenceNativeTranslation(context)) {
                    translationQuestionKinds.add(QUESTION_KIND_SELECT_MAIN_LANGUAGE_SENTENCE_USE_NATIVE_TRANSLATION_JSONFILE);
                    translationQuestionKinds.add(QUESTION_KIND_SELECT_SECONDARY_NATIVE_LANGUAGE_SENTENCE_USE_SMART_TRANSLATION_SENTENCE_INDEX);
                }
                return ArrayUtils.combine(ArrayUtils.combine(grammarQuestionKinds, translationQuestionKinds),
                        QuestionKindResolver.getTopics());
            }
            case "korean 3000 words":
                return new String[]{
                        QUESTION_KIND_SELECT_MAIN_LANGUAGE_SENTENCE,
                        QUESTION_KIND_SELECT_SECONDARY_LANGUAGE_SENTENCE,
                        QUESTION_KIND_MIXED_QUESTION
                };
            case "german 4000 words":
            case "french 5000 words":
            case "spanish 5000 words":
            case "German Essential Words 1":
            case "Japanese Essential Words 1":
                return new String[]{QUESTION_KIND_BUILD_SENTENCE,
                        QUESTION_KIND_SELECT_CHAR,
                        QUESTION_KIND_FILL_IN_LEARNED_WORD,
                        QUESTION_KIND_MIXED_QUESTION};
            // Only SELECT_CHAR, which matches checkAppWhichWillNotHasASpecificQuizKind refusing
            // BUILD_SENTENCE for this app.
            case "English Essential Phrases & Words for Arabian":
                return new String[]{
                        QUESTION_KIND_SELECT_CHAR
                };
            // Starts from four kinds, and checkAndAddQuizKind appends the "(2)" translation kinds
            // when supported.
            case "Japanese 5000 Daily Sentences and Phrases":
                return checkAndAddQuizKind(context, new String[]{
                        QUESTION_KIND_BUILD_SENTENCE,
                        QUESTION_KIND_SELECT_CHAR,
                        QUESTION_KIND_FILL_IN_LEARNED_WORD,
                        QUESTION_KIND_MIXED_QUESTION});
            case "Chinese 150 Basic Words Hanzi Practice":
                return new String[]{
                        QUESTION_KIND_DRAG_CHAR,
                        QUESTION_KIND_DRAW_HANZI,
                        QUESTION_KIND_MIXED_QUESTION,};
            case "Cantonese Sentences In Use":
            case "Learn Chinese for Beginner HSK1":
            case "Learn Chinese for Beginner HSK2":
            case "Learn Chinese for Beginner HSK3":
            case "Learn Chinese for Beginner HSK4":
            case "Learn Chinese for Beginner HSK5":
            case "Learn Chinese for Beginner HSK6":
                return new String[]{
                        QuestionKindHelper.QUESTION_KIND_BUILD_SENTENCE,
                        QuestionKindHelper.QUESTION_KIND_LISTEN_AND_BUILD_SENTENCE};
            case "korean":
            case "russian":
            case "Russian Sentence Master 2":
            case "Russian Sentence Master 3":
            case "spanish":
            case "turkish":
                // A non-null, non-default code other than "English Common Expressions 1" returns
                // the empty TEMP_QUESTION_KINDS. A null or default code takes the break below and
                // leaves the switch to the seven-kind list at the end of the method.
                if (contentCode != null && !contentCode.equals("English Sentence Master Default 2000 Sentences")) {
                    if (contentCode.equals("English Common Expressions 1")) {
                        return new String[]{
                                QUESTION_KIND_BUILD_SENTENCE,
                                QUESTION_KIND_LISTEN_AND_BUILD_SENTENCE,
                                QUESTION_KIND_SELECT_MAIN_LANGUAGE_SENTENCE_USE_NATIVE_TRANSLATION_JSONFILE,
                                QUESTION_KIND_SELECT_SECONDARY_NATIVE_LANGUAGE_SENTENCE_USE_SMART_TRANSLATION_SENTENCE_INDEX,
                                QUESTION_KIND_MIXED_QUESTION
                        };
                    }
                    return TEMP_QUESTION_KINDS;
                }
                break;
            case "swedish":
            case "dutch":
            case "norwegian":
            case "hindi":
            case "danish":
            case "portuguese":
            case "greek":
            case "finnish":
            case "polish":
                // Unlike the Korean and Russian group, a null or default code returns its own list
                // inline here, and that list includes FILL_IN_RANDOM_WORD.
                if (contentCode != null && !contentCode.equals("English Sentence Master Default 2000 Sentences")) {
                    if (contentCode.equals("English Common Expressions 1")) {
                        return new String[]{
                                QUESTION_KIND_BUILD_SENTENCE,
                                QUESTION_KIND_LISTEN_AND_BUILD_SENTENCE,
                                QUESTION_KIND_FILL_IN_RANDOM_WORD,
                                QUESTION_KIND_SELECT_MAIN_LANGUAGE_SENTENCE_USE_NATIVE_TRANSLATION_JSONFILE,
                                QUESTION_KIND_SELECT_SECONDARY_NATIVE_LANGUAGE_SENTENCE_USE_SMART_TRANSLATION_SENTENCE_INDEX,
                                QUESTION_KIND_MIXED_QUESTION
                        };
                    }
                    return TEMP_QUESTION_KINDS;
                }
                return new String[]{
                        QUESTION_KIND_BUILD_SENTENCE,
                        QUESTION_KIND_LISTEN_AND_BUILD_SENTENCE,
                        QUESTION_KIND_FILL_IN_RANDOM_WORD,
                        QUESTION_KIND_SELECT_MAIN_LANGUAGE_SENTENCE,
                        QUESTION_KIND_SELECT_SECONDARY_LANGUAGE_SENTENCE,
                        QUESTION_KIND_SELECT_MAIN_LANGUAGE_SENTENCE_USE_NATIVE_TRANSLATION_JSONFILE,
                        QUESTION_KIND_SELECT_SECONDARY_NATIVE_LANGUAGE_SENTENCE_USE_SMART_TRANSLATION_SENTENCE_INDEX,
                        QUESTION_KIND_MIXED_QUESTION
                };
            case "vietnamese":
            case "brazilian":
                return new String[]{
                        QUESTION_KIND_BUILD_SENTENCE,
                        QUESTION_KIND_LISTEN_AND_BUILD_SENTENCE,
                        QUESTION_KIND_SELECT_MAIN_LANGUAGE_SENTENCE_USE_NATIVE_TRANSLATION_JSONFILE,
                        QUESTION_KIND_SELECT_SECONDARY_NATIVE_LANGUAGE_SENTENCE_USE_SMART_TRANSLATION_SENTENCE_INDEX,
                        QUESTION_KIND_MIXED_QUESTION
                };
            // Languages not listed above. When the translation index file exists, Chinese and
            // Japanese get special lists and all others get seven kinds. Without it, five base
            // kinds are returned, with grammar fill-ins added in front for English-learning apps.
            default: {
                if (SentenceTranslator.checkIfAppHasSentenceTranslationQuizKind_HasSuperSmartOptionIndexFile(context)) {
                    DebugLogger.pinThis("sentence translation feature: Place to add more language");
                    if (AppInfo.getLanguage().equals("chinese")) {
                        if ("english".equalsIgnoreCase(LanguageManager.getNativeLanguageSetting(context))) {
                            // Chinese with an English native setting and a null or default
                            // collection gets the plain select-sentence kinds, not the "(2)"
                            // variants.
                            if (contentCode == null || contentCode.equals("English Sentence Master Default 2000 Sentences")) {
                                return new String[]{
                                        QUESTION_KIND_BUILD_SENTENCE,
                                        QUESTION_KIND_LISTEN_AND_BUILD_SENTENCE,
                                        QUESTION_KIND_SELECT_MAIN_LANGUAGE_SENTENCE,
                                        QUESTION_KIND_SELECT_SECONDARY_LANGUAGE_SENTENCE,
                                        QUESTION_KIND_MIXED_QUESTION
                                };
                            }
                            // contentCode cannot be null here, because the null case returned just
                            // above.
                            if (!contentCode.equals("English Common Expressions 1")) {
                                return TEMP_QUESTION_KINDS;
                            }
                            return new String[]{
                                    QUESTION_KIND_BUILD_SENTENCE,
                                    QUESTION_KIND_LISTEN_AND_BUILD_SENTENCE,
                                    QUESTION_KIND_SELECT_MAIN_LANGUAGE_SENTENCE_USE_NATIVE_TRANSLATION_JSONFILE,
                                    QUESTION_KIND_SELECT_SECONDARY_NATIVE_LANGUAGE_SENTENCE_USE_SMART_TRANSLATION_SENTENCE_INDEX,
                                    QUESTION_KIND_MIXED_QUESTION
                            };
                        }
                        // Chinese with another native setting. Non-default codes are handled here,
                        // while a null or default code falls through to the seven-kind list below.
                        if (contentCode != null && !contentCode.equals("English Sentence Master Default 2000 Sentences")) {
                            if (!contentCode.equals("English Common Expressions 1")) {
                                return TEMP_QUESTION_KINDS;
                            }
                            return new String[]{
                                    QUESTION_KIND_BUILD_SENTENCE,
                                    QUESTION_KIND_LISTEN_AND_BUILD_SENTENCE,
                                    QUESTION_KIND_SELECT_MAIN_LANGUAGE_SENTENCE_USE_NATIVE_TRANSLATION_JSONFILE,
                                    QUESTION_KIND_SELECT_SECONDARY_NATIVE_LANGUAGE_SENTENCE_USE_SMART_TRANSLATION_SENTENCE_INDEX,
                                    QUESTION_KIND_MIXED_QUESTION
                            };
                        }
                    } else if (AppInfo.getLanguage().equals("japanese")) {
                        return new String[]{
                                QUESTION_KIND_BUILD_SENTENCE,
                                QUESTION_KIND_LISTEN_AND_BUILD_SENTENCE,
                                QUESTION_KIND_SELECT_MAIN_LANGUAGE_SENTENCE_USE_NATIVE_TRANSLATION_JSONFILE,
                                QUESTION_KIND_SELECT_SECONDARY_NATIVE_LANGUAGE_SENTENCE_USE_SMART_TRANSLATION_SENTENCE_INDEX,
                                QUESTION_KIND_MIXED_QUESTION
                        };
                    }
                    // Reached by any other language with the index file, and by Chinese with a
                    // non-English native setting on a null or default collection.
                    TEMP_QUESTION_KINDS = new String[]{
                            QUESTION_KIND_BUILD_SENTENCE,
                            QUESTION_KIND_LISTEN_AND_BUILD_SENTENCE,
                            QUESTION_KIND_SELECT_MAIN_LANGUAGE_SENTENCE,
                            QUESTION_KIND_SELECT_SECONDARY_LANGUAGE_SENTENCE,
                            QUESTION_KIND_SELECT_MAIN_LANGUAGE_SENTENCE_USE_NATIVE_TRANSLATION_JSONFILE,
                            QUESTION_KIND_SELECT_SECONDARY_NATIVE_LANGUAGE_SENTENCE_USE_SMART_TRANSLATION_SENTENCE_INDEX,
                            QUESTION_KIND_MIXED_QUESTION
                    };
                    return TEMP_QUESTION_KINDS;
                }
                // No translation index file. Apps that are not English-learning apps get exactly
                // these five kinds.
                String[] baseQuestionKinds = {
                        QUESTION_KIND_BUILD_SENTENCE,
                        QUESTION_KIND_SELECT_MAIN_LANGUAGE_SENTENCE,
                        QUESTION_KIND_LISTEN_AND_BUILD_SENTENCE,
                        QUESTION_KIND_SELECT_SECONDARY_LANGUAGE_SENTENCE,
                        QUESTION_KIND_MIXED_QUESTION
                };
                if (AppInfo.defineAppIsLearningEnglishApp()) {
                    DebugLogger.pinThis("apply for original 2000 sentences only");
                    // A null content code is treated like a non-default collection, so it gets
                    // the same kinds as the second check.
                    if (contentCode != null && contentCode.equals("English Sentence Master Default 2000 Sentences")) {
                        // Default collection: all eight grammar fill-ins plus the base kinds.
                        TEMP_QUESTION_KINDS = ArrayUtils.combine(standardEnglishWordQuestionKinds,
                                new ArrayList<String>(Arrays.asList(baseQuestionKinds)));
                    }
                    if (contentCode == null || !contentCode.equals("English Sentence Master Default 2000 Sentences")) {
                        // Any other or a null collection: the four-kind endWithTobeQuestionKind
                        // plus the base kinds. The two conditions are exclusive, so exactly one of
                        // them assigns.
                        TEMP_QUESTION_KINDS = ArrayUtils.combine(endWithTobeQuestionKind,
                                new ArrayList<String>(Arrays.asList(baseQuestionKinds)));
                    }
                    return TEMP_QUESTION_KINDS;
                }
                return baseQuestionKinds;
            }
        }
        // Reached only through the break in the Korean, Russian, Spanish and Turkish group when
        // the content code is null or the default collection.
        TEMP_QUESTION_KINDS = new String[]{
                QUESTION_KIND_BUILD_SENTENCE,
                QUESTION_KIND_LISTEN_AND_BUILD_SENTENCE,
                QUESTION_KIND_SELECT_MAIN_LANGUAGE_SENTENCE,
                QUESTION_KIND_SELECT_SECONDARY_LANGUAGE_SENTENCE,
                QUESTION_KIND_SELECT_MAIN_LANGUAGE_SENTENCE_USE_NATIVE_TRANSLATION_JSONFILE,
                QUESTION_KIND_SELECT_SECONDARY_NATIVE_LANGUAGE_SENTENCE_USE_SMART_TRANSLATION_SENTENCE_INDEX,
                QUESTION_KIND_MIXED_QUESTION
        };
        return TEMP_QUESTION_KINDS;
    }

    /**
     * Default kind for each language, used when nothing fits better. Languages not listed get
     * BUILD_SENTENCE. getSavedQuestionKind reads its default from AppInfo.getDefaultQuestionKind
     * rather than from here.
     */
    public static String getDefaultQuestionKind() {
      switch (AppInfo.getLanguage()) {
            case "English Irregular Verb Master":
                return QuestionKindHelper.QUESTION_KIND_SELECT_CHAR;

            case "english phrasal verbs":
              return QUESTION_KIND_SELECT_WORD_OR_PHRASE_MEANING;
            case "english idioms":
            case "korean 3000 words":
              return QUESTION_KIND_SELECT_MAIN_LANGUAGE_SENTENCE;
            case "german 4000 words":
            case "french 5000 words":
            case "spanish 5000 words":
            case "English Essential Phrases & Words for Arabian":
            case "English Essential Words for IELTS":
            case "Japanese Essential Words 1":
            case "Japanese 5000 Daily Sentences and Phrases":
              return QUESTION_KIND_SELECT_CHAR;
            case "Chinese 150 Basic Words Hanzi Practice":
                return QuestionKindHelper.QUESTION_KIND_DRAG_CHAR;
            default:
              return QuestionKindHelper.QUESTION_KIND_BUILD_SENTENCE;
        }
    }

    /**
     * Turns a quiz kind into the sentence filter that selects usable sentences. Example:
     * QUESTION_KIND_FILL_IN_PREP gives "preposition", and all three build kinds give "build
     * sentence". The argument must not be null, because a switch on a null String throws
     * NullPointerException.
     */
    public static String getFilterEnumByQuestionKind(String questionkind) {
        switch (questionkind) {
            case QUESTION_KIND_BUILD_SENTENCE:
            case QUESTION_KIND_LISTEN_AND_BUILD_SENTENCE:
            case QUESTION_KIND_FILL_IN_RANDOM_WORD:
                questionkind = QuestionKindHelper.BUILD_SENTENCE;
                break;
            case QUESTION_KIND_SELECT_CHAR:
                questionkind = QuestionKindHelper.SELECT_CHAR_TO_FILL_IN_SENTENCE;
                break;
          case QUESTION_KIND_FILL_IN_PREP:
              questionkind = QuestionKindHelper.PREPOSITION;
              break;
          case QUESTION_KIND_FILL_IN_ADJ:
              questionkind = QuestionKindHelper.ADJ;
              break;
          case QUESTION_KIND_FILL_IN_VERB:
              questionkind = QuestionKindHelper.VERB;
              break;
          case QUESTION_KIND_FILL_IN_ADVERB:
              questionkind = QuestionKindHelper.ADVERB;
              break;
          case QUESTION_KIND_FILL_IN_NOUN:
              questionkind = QuestionKindHelper.NOUN;
              break;
          case QUESTION_KIND_FILL_IN_MODAL_VERBS:
              questionkind = QuestionKindHelper.MODAL_VERB;
              break;
          case QUESTION_KIND_FILL_IN_TOBE_VERBS:
              questionkind = QuestionKindHelper.TOBE_VERB;
              break;
          case QUESTION_KIND_FILL_IN_ARTICLES:
              questionkind = QuestionKindHelper.ARTICLES;
              break;
          case QUESTION_KIND_SELECT_WORD_OR_PHRASE_MEANING:
            case QUESTION_KIND_SELECT_SECONDARY_LANGUAGE_SENTENCE:
            case QUESTION_KIND_SELECT_MAIN_LANGUAGE_SENTENCE:
            case QUESTION_KIND_DRAG_CHAR:
            case QUESTION_KIND_DRAW_HANZI:
                questionkind = QuestionKindHelper.ALL;
                break;
            case QUESTION_KIND_FILL_IN_LEARNED_WORD:
                questionkind = QuestionKindHelper.FILL_IN_LEARNED_WORD;
                break;
            case QUESTION_KIND_GRAMMAR_IN_USE:
                questionkind = QuestionKindHelper.ALL;
                break;
            // The "(2)" translation kinds and the mixed kind also end up here and become ALL.
            default:
                // a grammar topic is used as the filter itself
                if (!questionkind.contains(PREFIX_1)) {
                    questionkind = QuestionKindHelper.ALL;
                }
                break;
        }
        return questionkind;
    }

    public static String getQuestionKindByQuestionKindString(Context context, String questionKind) {
        return questionKind;
    }

    /**
     * Unions the kinds each sentence supports. It reuses the saved result when the list has not
     * changed, and otherwise recomputes, saves and records the sentence IDs. The sentences list
     * must not be null.
     */
    public static ArrayList<String> getQuestionKindBySentences(Context context, ArrayList<Sentence> sentences) {

        boolean sameListSentence = true;
        // Same size and every current ID found in the saved list counts as unchanged. Order does
        // not matter. Before any save the static list is empty, so an empty input also counts as
        // unchanged and reads the preference.
        if (sentences.size() == currentSentenceIDListSavedToCalculateQuizKinds.size()) {
            for (Sentence sentence : sentences) {
                if (!currentSentenceIDListSavedToCalculateQuizKinds.contains(sentence.tempSentenceIDForUse)) {
                    sameListSentence = false;
                    break;
                }
            }
        } else {
            sameListSentence = false;
        }
        //if sentence list hasn't been changed, then get the saved quiz kinds from pref
        if (sameListSentence) {
            // Missing preference gives [BUILD_SENTENCE]. A saved empty string gives an empty list
            // rather than [""], which is why isEmpty is checked before splitting on "-".
            String savedKinds = PrefsStore.getString(context, PREF_KEY_QUIZ_KINDS, QUESTION_KIND_BUILD_SENTENCE);
            return savedKinds.isEmpty() ? new ArrayList<String>() : ArrayUtils.arrayAsList(savedKinds.split("-"));
        }
        HashSet<String> set = new HashSet<String>();
        for (Sentence sentence : sentences) {
            // The language is re-read for each sentence but is the same every time. Cases that
            // return from inside the loop stop after the first sentence.
            switch (AppInfo.getLanguage()) {
                case "english":
                case "British English Phrases, Sentences & Grammar":
                case "British English Phrases, Sentences & Grammar 2":
                case "1400 basic English phrases for Portuguese":
                case "*Common English Sentences for Portuguese":
                case "Common English sentences for Chinese":
                case "Common English sentences for German":
                case "English sentences for Russian beginner 1":
                case "Common English sentences for Russian 2":
                case "English sentences & phrases for Russian beginner":
                case "Common English phrasal verbs \n(with Portuguese translation)":
                case "500 Common English sentences & phrases \n(with Vietnamese translation)":
                case "english idioms":
                case "English Sentence Master 2":
                case "English Sentence Master 3":
                case "English Common Word Master":
                case "English Essential Words for IELTS/TOEIC":
                case "English Essential Words for IELTS":
                case "English Phrases and Words for Business":
                case "English 1000 Basic Words for Beginner":
                case "English 2000 Core Words for Beginner":
                case "Oxford 3000 Core Words in English":
                case "English Common Idioms With Picture":
                case "Easy English 1":
                case "Barrons TOEFL iBT Campus Vocabulary":
                case "Cambridge Vocabulary for IELTS Advanced":
                case "VOA Special English Words":
                case "New app": {
                    // English-family apps: always random-word fill-in, word-class kinds when the
                    // app is an English-learning app, and the "(2)" translation kinds when both
                    // SentenceTranslator checks pass.
                    set.add(QUESTION_KIND_FILL_IN_RANDOM_WORD);
                    if (checkIfSentenceHasStandardEnglishWordKindQuiz(sentence)) {
                        set.addAll(actionDefineQuizKindForLearningEnglishApp(context, sentence));
                    }
                    if (SentenceTranslator.checkIfAppHasSentenceTranslationQuizKind_HasSuperSmartOptionIndexFile(context)) {
                        if (SentenceTranslator.checkIfSupportSentenceNativeTranslation(context)) {
                            set.add(QUESTION_KIND_SELECT_MAIN_LANGUAGE_SENTENCE_USE_NATIVE_TRANSLATION_JSONFILE);
                            set.add(QUESTION_KIND_SELECT_SECONDARY_NATIVE_LANGUAGE_SENTENCE_USE_SMART_TRANSLATION_SENTENCE_INDEX);
                        }
                    }
                    break;
                }
                case "french":
                case "French Sentence Master 2":
                case "French Sentence Master 3":
                case "german":
                case "German Sentence Master 2":
                case "German Sentence Master 3":
                case "italian":
                case "Italian Sentence Master 2":
                case "russian":
                case "Russian Sentence Master 2":
                case "Russian Sentence Master 3":
                case "spanish":
                case "turkish":
                case "swedish":
                case "dutch":
                case "norwegian":
                case "danish": {
                    set.add(QUESTION_KIND_FILL_IN_RANDOM_WORD);
                    // Unlike the English group, word-class detection runs here with no English-app
                    // check, so these languages also get the prep, article, modal, to-be and
                    // select-sentence tests.
                    set.addAll(actionDefineQuizKindForLearningEnglishApp(context, sentence));
                    if (SentenceTranslator.checkIfAppHasSentenceTranslationQuizKind_HasSuperSmartOptionIndexFile(context)) {
                        if (SentenceTranslator.checkIfSupportSentenceNativeTranslation(context)) {
                            set.add(QUESTION_KIND_SELECT_MAIN_LANGUAGE_SENTENCE_USE_NATIVE_TRANSLATION_JSONFILE);
                            set.add(QUESTION_KIND_SELECT_SECONDARY_NATIVE_LANGUAGE_SENTENCE_USE_SMART_TRANSLATION_SENTENCE_INDEX);
                        }
                    }
                    break;
                }
                case "vietnamese":
                case "brazilian":
                    if (SentenceTranslator.checkIfAppHasSentenceTranslationQuizKind_HasSuperSmartOptionIndexFile(context)
                            && SentenceTranslator.checkIfSupportSentenceNativeTranslation(context)) {
                        set.add(QUESTION_KIND_SELECT_MAIN_LANGUAGE_SENTENCE_USE_NATIVE_TRANSLATION_JSONFILE);
                        set.add(QUESTION_KIND_SELECT_SECONDARY_NATIVE_LANGUAGE_SENTENCE_USE_SMART_TRANSLATION_SENTENCE_INDEX);
                    }
                    break;
                // Returns from the first sentence, so the cache preference and the saved ID list
                // are not updated. Each later call then recomputes. The same holds for every other
                // return inside this loop.
                case "English Irregular Verb Master": {
                    set.add(QUESTION_KIND_SELECT_CHAR);
                    return new ArrayList<>(set);
                }
                // Every sentence supports the learned-word fill-in. Listening needs two or more
                // tokens, and the main-language select kind needs a custom note on the sentence.
                case "Business English Phrasal Verbs": {
                    set.add(QUESTION_KIND_FILL_IN_LEARNED_WORD);
                    if (checkIfSentenceCanBeUsedInBuildSentenceQuiz(context, sentence)) {
                        set.add(QUESTION_KIND_LISTEN_AND_BUILD_SENTENCE);
                    }
                    if (sentence.checkSentenceHasCustomNoted(context)) {
                        set.add(QUESTION_KIND_SELECT_MAIN_LANGUAGE_SENTENCE);
                    }
                    break;
                }
                case "english phrasal verbs": {
                    set.add(QUESTION_KIND_BUILD_SENTENCE);
                    set.add(QUESTION_KIND_FILL_IN_RANDOM_WORD);
                    set.add(QUESTION_KIND_FILL_IN_LEARNED_WORD);
                    set.add(QUESTION_KIND_SELECT_WORD_OR_PHRASE_MEANING);
                    set.add(QUESTION_KIND_MIXED_QUESTION);
                    return new ArrayList<>(set);
                }
                case "german 4000 words":
                case "french 5000 words":
                case "spanish 5000 words":
                case "English Essential Phrases & Words for Arabian":
                    if (sentence.checkSentenceHasCustomNoted(context)) {
                        set.add(QUESTION_KIND_SELECT_MAIN_LANGUAGE_SENTENCE);
                    }
                    break;
                case "Japanese Essential Words 1": {
                    set.add(QUESTION_KIND_BUILD_SENTENCE);
                    if (sentence.checkSentenceHasCustomNoted(context)) {
                        set.add(QUESTION_KIND_SELECT_MAIN_LANGUAGE_SENTENCE);
                    }
                    break;
                }
                // Adds nothing in this switch. The kinds come only from the shared per-sentence
                // checks after it.
                case "German Essential Words 1":
                    break;
                case "Japanese 5000 Daily Sentences and Phrases":
                    if (QuizUtils.splitSentenceIntoWords(context, sentence.getSentence(context)).length >= 2) {
                        set.add(QUESTION_KIND_LISTEN_AND_BUILD_SENTENCE);
                    }
                    if (sentence.checkSentenceHasCustomNoted(context)) {
                        set.add(QUESTION_KIND_SELECT_MAIN_LANGUAGE_SENTENCE);
                    }
                    break;
                case "Chinese 150 Basic Words Hanzi Practice": {
                    set.add(QUESTION_KIND_DRAG_CHAR);
                    set.add(QUESTION_KIND_DRAW_HANZI);
                    set.add(QUESTION_KIND_MIXED_QUESTION);
                    return new ArrayList<>(set);
                }
                case "Cantonese Sentences In Use":
                case "Learn Chinese for Beginner HSK1":
                case "Learn Chinese for Beginner HSK2":
                case "Learn Chinese for Beginner HSK3":
                case "Learn Chinese for Beginner HSK4":
                case "Learn Chinese for Beginner HSK5":
                case "Learn Chinese for Beginner HSK6": {
                    set.add(QUESTION_KIND_BUILD_SENTENCE);
                    set.add(QUESTION_KIND_LISTEN_AND_BUILD_SENTENCE);
                    return new ArrayList<>(set);
                }
                case "English Grammar Practice": {
                    set.add(QuestionKindHelper.SELECT_TO_ANSWER_GRAMMAR_QUIZ);
                    return new ArrayList<>(set);
                }
                default: {
                    // With the translation index file, the result is fixed by language and
                    // returned on the first sentence, so the remaining sentences and the shared
                    // checks below are skipped.
                    if (SentenceTranslator.checkIfAppHasSentenceTranslationQuizKind_HasSuperSmartOptionIndexFile(context)) {
                        DebugLogger.pinThis("sentence translation feature: Place to add more language");
                        if (AppInfo.getLanguage().equals("chinese")
                                && "english".equalsIgnoreCase(LanguageManager.getNativeLanguageSetting(context))) {
                            set.add(QUESTION_KIND_BUILD_SENTENCE);
                            set.add(QUESTION_KIND_LISTEN_AND_BUILD_SENTENCE);
                            set.add(QUESTION_KIND_MIXED_QUESTION);
                            set.add(QUESTION_KIND_SELECT_MAIN_LANGUAGE_SENTENCE);
                            set.add(QUESTION_KIND_SELECT_SECONDARY_LANGUAGE_SENTENCE);
                            return new ArrayList<>(set);
                        }

                        boolean isJapanese = AppInfo.getLanguage().equals("japanese");
                        set.add(QUESTION_KIND_BUILD_SENTENCE);
                        set.add(QUESTION_KIND_LISTEN_AND_BUILD_SENTENCE);
                        if (isJapanese) {
                            set.add(QUESTION_KIND_SELECT_MAIN_LANGUAGE_SENTENCE_USE_NATIVE_TRANSLATION_JSONFILE);
                            set.add(QUESTION_KIND_SELECT_SECONDARY_NATIVE_LANGUAGE_SENTENCE_USE_SMART_TRANSLATION_SENTENCE_INDEX);
                            set.add(QUESTION_KIND_MIXED_QUESTION);
                            return new ArrayList<>(set);
                        }
                        set.add(QUESTION_KIND_SELECT_MAIN_LANGUAGE_SENTENCE);
                        set.add(QUESTION_KIND_SELECT_SECONDARY_LANGUAGE_SENTENCE);
                        set.add(QUESTION_KIND_MIXED_QUESTION);
                        set.add(QUESTION_KIND_SELECT_MAIN_LANGUAGE_SENTENCE_USE_NATIVE_TRANSLATION_JSONFILE);
                        set.add(QUESTION_KIND_SELECT_SECONDARY_NATIVE_LANGUAGE_SENTENCE_USE_SMART_TRANSLATION_SENTENCE_INDEX);
                        return new ArrayList<>(set);
                    }
                    // Without the index file, only sentences from the default collection add the
                    // two select-sentence kinds, and listening needs two or more tokens.
                    if ("English Sentence Master Default 2000 Sentences".equals(sentence.extraSentenceCollectionCode)) {
                        set.add(QUESTION_KIND_SELECT_MAIN_LANGUAGE_SENTENCE);
                        set.add(QUESTION_KIND_SELECT_SECONDARY_LANGUAGE_SENTENCE);
                    }
                    if (QuizUtils.splitSentenceIntoWords(context, sentence.getSentence(context)).length >= 2) {
                        set.add(QUESTION_KIND_LISTEN_AND_BUILD_SENTENCE);
                    }
                    break;
                }
            }
            // Shared checks applied to every sentence that leaves the switch by break. Each kind
            // goes through checkAppWhichWillNotHasASpecificQuizKind first, which today only keeps
            // build-sentence out of the Arabian app.
            if (checkAppWhichWillNotHasASpecificQuizKind(context, QUESTION_KIND_SELECT_CHAR)) {
                if (checkIfSentenceHasSelectCharQuizKind(context, sentence)) {
                    set.add(QUESTION_KIND_SELECT_CHAR);
                }
            }

            if (checkAppWhichWillNotHasASpecificQuizKind(context, QUESTION_KIND_FILL_IN_LEARNED_WORD)) {
                if (checkIfSentenceHasSelectLearningWordToFillTheSentenceQuiz(sentence)) {
                    set.add(QUESTION_KIND_FILL_IN_LEARNED_WORD);
                }
            }

            if (checkAppWhichWillNotHasASpecificQuizKind(context, QUESTION_KIND_BUILD_SENTENCE)) {
                if (checkIfSentenceCanBeUsedInBuildSentenceQuiz(context, sentence)) {
                    set.add(QUESTION_KIND_BUILD_SENTENCE);
                }
            }

            // Tested after each sentence. Example: a first sentence giving only
            // FILL_IN_RANDOM_WORD leaves size 1 and no mixed kind. Once a second sentence adds
            // BUILD_SENTENCE the size is 2, so MIXED is added and stays.
            if (set.size() > 1)
                set.add(QUESTION_KIND_MIXED_QUESTION);
        }
        // "-" joined in HashSet iteration order, which is unspecified. Readers must not rely on
        // order, and getQuestionKinds sorts afterwards.
        String temp = "";
        for (String kinds : set) {
            if (temp.isEmpty()) {
                temp = kinds;
            } else {
                temp = temp + "-" + kinds;
            }
        }
        // The preference is written before the ID list is replaced. Both must change together, so
        // that the unchanged-list path above returns kinds for the same sentences.
        PrefsStore.setString(context, PREF_KEY_QUIZ_KINDS, temp);

        currentSentenceIDListSavedToCalculateQuizKinds.clear();
        for (Sentence sentence : sentences) {
            currentSentenceIDListSavedToCalculateQuizKinds.add(sentence.tempSentenceIDForUse);
        }
        // Order follows the HashSet, so callers that need a stable order must sort.
        // getQuestionKinds does.
        return new ArrayList<>(set);

    }

    /**
     * Finds word-class kinds by testing whether any word from each grammar word list equals one of
     * the sentence's tokens. ArrayList.contains compares with equals, so matching is exact and
     * case-sensitive. The sentence is re-split for every list entry.
     */
    private static HashSet<String> actionDefineQuizKindForLearningEnglishApp(Context context, Sentence sentence) {
        DebugLog.d(TAG, "actionDefineQuizKindForLearningEnglishApp");
        HashSet<String> set = new HashSet<>();
        ArrayList<String> prepositions = GrammarWordLists.prepArray(context, false);
        ArrayList<String> adjectives = GrammarWordLists.adjArray();
        ArrayList<String> modalverbs = GrammarWordLists.modalVerbArray(context, false);
        ArrayList<String> tobeverbs = GrammarWordLists.tobeVerbArray(false);
        ArrayList<String> articles = GrammarWordLists.articleArray(context, false);

        ArrayList<String> verbs = GrammarWordLists.verbArray();
        ArrayList<String> adverbs = GrammarWordLists.adverbArray();
        ArrayList<String> nouns = GrammarWordLists.nounArray();
        //prep check all sentence words
        for (String prep : prepositions) {
            if (ArrayUtils.arrayAsList(QuizUtils.splitSentenceIntoWords(context, sentence.sentenceContent(context))).contains(prep)) {
                set.add(QUESTION_KIND_FILL_IN_PREP);
                DebugLog.d(TAG, "actionDefineQuizKindForLearningEnglishApp -> prep");
            }
        }

        for (String article : articles) {
            if (ArrayUtils.arrayAsList(QuizUtils.splitSentenceIntoWords(context, sentence.sentenceContent(context))).contains(article)) {
                set.add(QUESTION_KIND_FILL_IN_ARTICLES);
                DebugLog.d(TAG, "actionDefineQuizKindForLearningEnglishApp -> a/an/the");
            }
        }

        DebugLogger.pinThis("apply for original 2000 sentences only");
        // Verb, adverb, noun and adjective detection runs only for sentences of the default
        // 2000-sentence collection. That matches getAllQuestionKinds, which offers those four
        // kinds only there.
        if (sentence.extraSentenceCollectionCode != null && sentence.extraSentenceCollectionCode.equals("English Sentence Master Default 2000 Sentences")) {
            for (String verb : verbs) {
                if (ArrayUtils.arrayAsList(QuizUtils.splitSentenceIntoWords(context, sentence.sentenceContent(context))).contains(verb)) {
                    set.add(QUESTION_KIND_FILL_IN_VERB);
                    DebugLog.d(TAG, "actionDefineQuizKindForLearningEnglishApp -> v");
                }
            }
            for (String verb : adverbs) {
                if (ArrayUtils.arrayAsList(QuizUtils.splitSentenceIntoWords(context, sentence.sentenceContent(context))).contains(verb)) {
                    set.add(QUESTION_KIND_FILL_IN_ADVERB);
                    DebugLog.d(TAG, "actionDefineQuizKindForLearningEnglishApp -> adv");
                }
            }
            for (String verb : nouns) {
                if (ArrayUtils.arrayAsList(QuizUtils.splitSentenceIntoWords(context, sentence.sentenceContent(context))).contains(verb)) {
                    set.add(QUESTION_KIND_FILL_IN_NOUN);
                    DebugLog.d(TAG, "actionDefineQuizKindForLearningEnglishApp -> noun");
                }
            }

            for (String verb : adjectives) {
                if (ArrayUtils.arrayAsList(QuizUtils.splitSentenceIntoWords(context, sentence.sentenceContent(context))).contains(verb)) {
                    set.add(QUESTION_KIND_FILL_IN_ADJ);
                    DebugLog.d(TAG, "actionDefineQuizKindForLearningEnglishApp -> adj");
                }
            }
        }
        for (String verb : modalverbs) {
            if (ArrayUtils.arrayAsList(QuizUtils.splitSentenceIntoWords(context, sentence.sentenceContent(context))).contains(verb)) {
                set.add(QUESTION_KIND_FILL_IN_MODAL_VERBS);
                DebugLog.d(TAG, "actionDefineQuizKindForLearningEnglishApp -> modal v");
            }
        }

        for (String verb : tobeverbs) {
            if (ArrayUtils.arrayAsList(QuizUtils.splitSentenceIntoWords(context, sentence.sentenceContent(context))).contains(verb)) {
                set.add(QUESTION_KIND_FILL_IN_TOBE_VERBS);
                DebugLog.d(TAG, "actionDefineQuizKindForLearningEnglishApp -> tobe");
            }
        }

        // Default-collection sentences in apps where defineAppIsLearningEnglishAppNoNativeDef is
        // false get both select-sentence kinds. Every other sentence gets only the main-language
        // one, and only when it has a custom note.
        if (!AppInfo.defineAppIsLearningEnglishAppNoNativeDef(context) && "English Sentence Master Default 2000 Sentences".equals(sentence.extraSentenceCollectionCode)) {
            set.add(QUESTION_KIND_SELECT_MAIN_LANGUAGE_SENTENCE);
            set.add(QUESTION_KIND_SELECT_SECONDARY_LANGUAGE_SENTENCE);

        } else {
            if (sentence.checkSentenceHasCustomNoted(context)) {
                set.add(QUESTION_KIND_SELECT_MAIN_LANGUAGE_SENTENCE);

            }
        }
        switch (AppInfo.getLanguage()) {
            case "British English Phrases, Sentences & Grammar":
            case "British English Phrases, Sentences & Grammar 2": {
                // Each topic kind has PREFIX_1 removed and is trimmed, then compared with the
                // sentence's grammar topic. Example: "Grammar quiz: X" becomes "X", and on a match
                // the full prefixed string is added. subDataForGrammarInUsePackage and its topic
                // must be non-null in these apps.
                for (String topic : QuestionKindResolver.getTopics()) {
                    String trimedTopic = topic.replace(PREFIX_1, "").trim();
                    if (sentence.subDataForGrammarInUsePackage.topic.equals(trimedTopic)) {
                        set.add(topic);
                    }
                }
                break;
            }
            case "Business English Phrasal Verbs": {
                set.add(QUESTION_KIND_FILL_IN_LEARNED_WORD);
                break;
            }
        }

        return set;

    }

    /**
     * Each null argument is resolved from saved play-list settings first. The collection and
     * filter then decide between the fixed catalogue, an empty result, or loading sentences and
     * inspecting them.
     */
    public static String[] getQuestionKinds(Context context, String couldSpecialContentCode, String couldSpecialFilterTopic, ArrayList<Sentence> couldSpecialSetOfSentence) {
        String[] toReturnArray = new String[]{};//temp array

        DebugLogger.pinThis("Nghi ng\u1edd sai nh\u01b0ng ph\u1ea3i c\u1ea9n th\u1eadn");
        // The topic is always non-null after this unless the saved setting itself is null, and
        // later equalsIgnoreCase and contains calls dereference it.
        if (couldSpecialFilterTopic == null) {
            couldSpecialFilterTopic = PlayControlPanel.getSavedPlayListForQuiz(context);
        }

        if (couldSpecialContentCode == null) {
            if (couldSpecialSetOfSentence != null && !couldSpecialSetOfSentence.isEmpty()) {
                // This marker is not a built-in collection, so it ends in the default case, where
                // the explicit sentences are inspected.
                couldSpecialContentCode = "sentence practice, specific group of sentence";
            } else {
                couldSpecialContentCode = PlayControlPanel.getSavedPlayListForQuiz_sentenceCollection(context);
            }
        }

        ArrayList<Sentence> sentences;

        // The content code must be non-null by now, because a switch on a null String throws
        // NullPointerException.
        switch (couldSpecialContentCode) {
            case "English Sentence Master Default 2000 Sentences": {
                // "All sentences" skips sentence loading and returns the whole catalogue for this
                // collection.
                if (couldSpecialFilterTopic.equalsIgnoreCase("All sentences")) {
                    return getAllQuestionKinds(context, couldSpecialContentCode);
                }
                // Group, pattern and topic playlists are loaded with the ALL filter and the topic
                // as the group argument.
                if (couldSpecialFilterTopic.contains("group") || couldSpecialFilterTopic.contains("Group") ||
                    couldSpecialFilterTopic.contains("Group ") || couldSpecialFilterTopic.contains("Pattern: ") ||
                    couldSpecialFilterTopic.contains("Topic: ")) {
                    sentences = SentenceRepository.getSentences(context, null, ALL, couldSpecialFilterTopic, null);

                } else if (couldSpecialFilterTopic.contains("tag")) {
                    String tagCode = couldSpecialFilterTopic;
                    sentences = new ArrayList<>(SentenceTagManager.getTagSentenceInForeground(context, tagCode, "English Sentence Master Default 2000 Sentences"));
                } else if (couldSpecialFilterTopic.equalsIgnoreCase("Bookmarked")) {
                    sentences = BookmarkLoader.getBookmarkedSentenceInForeground(context, "English Sentence Master Default 2000 Sentences", null);
                } else if (couldSpecialFilterTopic.contains("Grammar quiz: ")) {
                    // Grammar-topic playlists pass the topic as the filter, with an empty group.
                    sentences = SentenceRepository.getSentences(context, null, couldSpecialFilterTopic, "", null);
                } else if (couldSpecialFilterTopic.contains("Unarchived target") || couldSpecialFilterTopic.contains("Archived target: ")) {
                    sentences = new ArrayList<>(SentenceRepository.getListenedSentenceInForeground(context, couldSpecialFilterTopic, null));
                } else if (couldSpecialFilterTopic.equalsIgnoreCase("Review learned sentences")) {
                    sentences = new ArrayList<>(SentenceRepository.getListenedOrPractisedSentenceInForeground(context, null, new int[]{1, 1}));
                } else {
                    // Any other topic for the default collection gives no kinds at all.
                    return new String[]{};
                }
                break;
            }
            case "Your created sentences/phrases ":
            case "English Common Expressions 1":
            case "English Common Expressions 2":
            case "English Common Sentence Pattern":
            case "2000 Commonly Used Sentences": {
                if (couldSpecialFilterTopic.equalsIgnoreCase("All sentences")) {
                    return getAllQuestionKinds(context, couldSpecialContentCode);
                }
                // The named collections resolve the topic through unNamedMethod, which picks the
                // matching sentence source.
                sentences = unNamedMethod(context, couldSpecialContentCode, couldSpecialFilterTopic);
                break;
            }
            default: {
                // Explicit sentences win only when the marker code set above is present and the
                // list is non-empty.
                if ("sentence practice, specific group of sentence".equals(couldSpecialContentCode)
                        && couldSpecialSetOfSentence != null && !couldSpecialSetOfSentence.isEmpty()) {
                    sentences = couldSpecialSetOfSentence;
                    break;
                }
                // Collections that are not modules never load sentences and fall back to the
                // catalogue.
                if (!ContentModuleHelper.checkModuleName(context, couldSpecialContentCode))
                    return getAllQuestionKinds(context, couldSpecialContentCode);
                if (couldSpecialFilterTopic.equalsIgnoreCase("All sentences"))
                    return getAllQuestionKinds(context, couldSpecialContentCode);
                sentences = unNamedMethod(context, couldSpecialContentCode, couldSpecialFilterTopic);
            }
        }
        // Sorting by the kind texts makes the order stable despite the HashSet underneath.
        // Combining with the empty array just converts the list to String[].
        ArrayList<String> arrayList = getQuestionKindBySentences(context, sentences);
        Collections.sort(arrayList);
        return ArrayUtils.combine(toReturnArray, arrayList);
    }

    /**
     * The task copies the list when it is built, so later changes by the caller do not affect the
     * result.
     */
    public static void getQuestionKindsBySentencesInBackground(Context context, ArrayList<Sentence> specificSentenceSize, AsyncCallback backgroundTaskListener, ResultCallback2 listener) {
        SentenceQuizKindTask task = new SentenceQuizKindTask(context, specificSentenceSize, backgroundTaskListener, listener);
        task.execute();
    }

    /**
     * Removes the first mixed entry and re-appends it at the end only when requested and at least
     * two real kinds remain. Example: [MIXED, BUILD, LISTEN] becomes "BUILD&LISTEN&MIXED" with the
     * real texts. An empty catalogue gives null.
     */
    public static String getQuestionKindsAsStringBaseOnContentCode(Context context, String path, boolean addRandomOption) {
        String[] allQuestionKinds = getAllQuestionKinds(context, path);
        ArrayList<String> list = new ArrayList<>(Arrays.asList(allQuestionKinds));
        list.remove(QUESTION_KIND_MIXED_QUESTION);
        if (addRandomOption && list.size() > 1) {
            list.add(QUESTION_KIND_MIXED_QUESTION);
        }

        return createQuizKindsAsStringForIntentExtra(ArrayUtils.listAsArray(list));

    }

    /**
     * Output is in step with the input by index, and -1 means no icon. Only in the "english" app
     * do non-pro users see the pro badge on every kind except BUILD_SENTENCE.
     */
    public static int[] getQuestionKindsIcons(Context context, String[] questionKinds) {
        int length = questionKinds.length;
        int[] toReturnIconRes = new int[length];
        for (int i = 0; i < length; ++i) {

            switch (AppInfo.getLanguage()) {
                 case "english":
                    if (questionKinds[i].equals(QUESTION_KIND_BUILD_SENTENCE)) {
                        toReturnIconRes[i] = -1;
                    } else {
                        toReturnIconRes[i] = BillingChecker.isProUser(context) ? -1 : R.drawable.ic_pro_100_red;
                    }
                    break;
                default:
                    toReturnIconRes[i] = -1;
            }
        }

        return toReturnIconRes;
    }

    /**
     * Work runs in QuizKindsTask. listener receives the sorted String[] on the main thread after
     * backgroundTaskListener.onPostExecute.
     */
    public static void getQuestionKindsInBackground(Context context, String couldSpecialContentCode, String couldSpecialFilterTopic, ArrayList<Sentence> couldSpecialSetOfSentence, AsyncCallback backgroundTaskListener, ResultCallback2 listener) {
        QuizKindsTask task = new QuizKindsTask(context, couldSpecialContentCode, couldSpecialFilterTopic, couldSpecialSetOfSentence, backgroundTaskListener, listener);
        task.execute();
    }

    /**
     * With no options, the kinds are computed in the background and one is chosen from them,
     * excluding the mixed kind. With options, one is chosen straight away on the calling thread,
     * the mixed kind is not removed, and backgroundTaskListener is not used.
     */
    public static void getRandomQuestionKind(Context context, String[] quizOptions, String couldSpecialContentCode, String couldSpecialFilterTopic, ArrayList<Sentence> couldSpecialSetOfSentence, AsyncCallback backgroundTaskListener, ResultCallback listener) {
        if (quizOptions == null || quizOptions.length == 0) {
            QuestionKindHelper.getQuestionKindsInBackground(context, couldSpecialContentCode, couldSpecialFilterTopic, couldSpecialSetOfSentence, backgroundTaskListener, new ResultCallback2() {
                @Override
                public void returnResult(String[] kinds) {
                    ArrayList<String> candidates = new ArrayList<>();
                    for (String k : kinds) {
                        if (!k.equals(QUESTION_KIND_MIXED_QUESTION)) {
                            candidates.add(k);
                        }
                    }

                    // An empty result still gives an answer: the user sees an error toast and
                    // BUILD_SENTENCE is used.
                    if (candidates.isEmpty()) {
                        ToastHelper.toast(context, "Error happened! Error: #68", false);
                        candidates.add(QUESTION_KIND_BUILD_SENTENCE);
                    }

                    // getNextIntForQuestionKind(n) is used as an index, so it must return a value
                    // from 0 to n-1.
                    listener.returnResult(candidates.get(RandomUtil.getNextIntForQuestionKind(candidates.size())));
                }
            });

        } else {
            //return a random question kind
            listener.returnResult(quizOptions[RandomUtil.getNextIntForQuestionKind(quizOptions.length)]);
        }
    }

    /**
     * Returns the saved kind, or AppInfo's default when none is saved, after checking it against
     * the catalogue for this collection. An invalid kind is normally replaced with the mixed kind,
     * both in the preference and in the return value.
     */
    public static String getSavedQuestionKind(Context context, String currentContentCode) {
        String toReturnQuestionKind = PrefsStore.getString(context, "pref key question kind",
                AppInfo.getDefaultQuestionKind());

        if (!checkValidQuestionKind(context, currentContentCode, toReturnQuestionKind)) {
            switch (AppInfo.getLanguage()) {
                case "chinese": {
                    // Chinese with a non-English native setting returns the invalid value as it is
                    // and saves nothing.
                    if (!"english".equalsIgnoreCase(LanguageManager.getNativeLanguageSetting(context))) {
                        return toReturnQuestionKind;
                    }
                    // Chinese with an English native setting maps a "(2)" kind to its plain
                    // version in the preference but still returns the old value. Example: saved
                    // main "(2)" returns main "(2)" now, and the next call returns
                    // QUESTION_KIND_SELECT_MAIN_LANGUAGE_SENTENCE.
                    if (toReturnQuestionKind.equals(QuestionKindHelper.QUESTION_KIND_SELECT_MAIN_LANGUAGE_SENTENCE_USE_NATIVE_TRANSLATION_JSONFILE)) {
                        setSavedQuestionKind(context, QuestionKindHelper.QUESTION_KIND_SELECT_MAIN_LANGUAGE_SENTENCE);
                        return toReturnQuestionKind;
                    }
                    if (toReturnQuestionKind.equals(QuestionKindHelper.QUESTION_KIND_SELECT_SECONDARY_NATIVE_LANGUAGE_SENTENCE_USE_SMART_TRANSLATION_SENTENCE_INDEX)) {
                        setSavedQuestionKind(context, QuestionKindHelper.QUESTION_KIND_SELECT_SECONDARY_LANGUAGE_SENTENCE);
                        return toReturnQuestionKind;
                    }
                    // Any other invalid Chinese kind leaves the switch without a toast and is
                    // reset to the mixed kind below.
                    break;
                }
                default: {
                    ToastHelper.toast("Invalid quiz kind!", false, context);
                }
            }
            toReturnQuestionKind = QUESTION_KIND_MIXED_QUESTION;
            setSavedQuestionKind(context, toReturnQuestionKind);
        }

        return toReturnQuestionKind;
    }


    /**
     * Splits on "&" and copies the parts into a new array. Example: "A&B" gives ["A","B"]. ""
     * gives [""], one empty element, and a null text throws.
     */
    public static String[] parseQuizKindsAsStringFromIntentExtra(String text) {
        String[] texts = text.split("&");
        String[] toReturn = new String[texts.length];
        for (int i = 0; i < texts.length; ++i) {
            toReturn[i] = texts[i];
        }
        return toReturn;
    }

    public static void setSavedQuestionKind(Context context, String questionKind) {
        PrefsStore.setString(context, "pref key question kind", questionKind);
    }

    // loads the sentences of a built-in or module collection for the given filter topic
    private static ArrayList<Sentence> unNamedMethod(Context context, String contentCode, String filterTopic) {
        ArrayList<Sentence> sentences;
        // Order of tests matters. "Bookmarked" is matched before "tag", and archived markers take
        // the final else. Only topics with neither archived marker reach the "Topic: " and review
        // branches.
        if (filterTopic.equalsIgnoreCase("Bookmarked")) {
            sentences = BookmarkLoader.getBookmarkedSentenceInForeground(context, contentCode, null);
        } else if (filterTopic.contains("tag")) {
            sentences = new ArrayList<>(SentenceTagManager.getTagSentenceInForeground(context, filterTopic, contentCode));
        } else if (!filterTopic.contains("Unarchived target") && !filterTopic.contains("Archived target: ")) {
            // "Topic: " is removed before the topic filter is built. A code that is neither listed
            // nor a module gives null, not an empty list.
            if (filterTopic.contains("Topic: ")) {
                switch (contentCode) {
                    case "English Common Expressions 1":
                        sentences = Expressions1Source.getSentencesByFilter(context, SentenceFilters.FilterFactory.createFilterByTopic(filterTopic.replaceAll("Topic: ", "")));
                        break;
                    case "English Common Expressions 2":
                        sentences = DefaultSentenceLoader.getSentencesByFilter(context, SentenceFilters.FilterFactory.createFilterByTopic(filterTopic.replaceAll("Topic: ", "")));
                        break;
                    case "English Common Sentence Pattern":
                        sentences = SentencePatternSource.getSentencesByFilter(context, SentenceFilters.FilterFactory.createFilterByTopic(filterTopic.replaceAll("Topic: ", "")));
                        break;
                    case "Your created sentences/phrases ":
                        sentences = ConnectivityChecker.getSentencesByFilter(context, SentenceFilters.FilterFactory.createFilterByTopic(filterTopic.replaceAll("Topic: ", "")));
                        break;
                    case "2000 Commonly Used Sentences":
                        sentences = CommonSentenceSource.getSentencesByFilter(context, SentenceFilters.FilterFactory.createFilterByTopic(filterTopic.replaceAll("Topic: ", "")));
                        break;
                    default:
                        sentences = ContentModuleHelper.checkModuleName(context, contentCode)
                                ? PackSentenceSource.getSentencesByFilter(context, SentenceFilters.FilterFactory.createFilterByTopic(filterTopic.replaceAll("Topic: ", "")))
                                : null;
                        break;
                }
            } else if (filterTopic.equalsIgnoreCase("Review learned sentences")) {
                ArrayList<Sentence> collectionSentences;
                switch (contentCode) {
                    case "English Common Expressions 1":
                        collectionSentences = Expressions1Source.getSentencesByFilter(context, SentenceFilters.FilterFactory.createFilterByTopic(filterTopic.replaceAll("Topic: ", "")));
                        break;
                    case "English Common Expressions 2":
                        collectionSentences = DefaultSentenceLoader.getSentencesByFilter(context, SentenceFilters.FilterFactory.createFilterByTopic(filterTopic.replaceAll("Topic: ", "")));
                        break;
                    case "English Common Sentence Pattern":
                        collectionSentences = SentencePatternSource.getSentencesByFilter(context, SentenceFilters.FilterFactory.createFilterByTopic(filterTopic.replaceAll("Topic: ", "")));
                        break;
                    case "Your created sentences/phrases ":
                        collectionSentences = ConnectivityChecker.getSentencesByFilter(context, SentenceFilters.FilterFactory.createFilterByTopic(filterTopic.replaceAll("Topic: ", "")));
                        break;
                    case "2000 Commonly Used Sentences":
                        collectionSentences = CommonSentenceSource.getSentencesByFilter(context, SentenceFilters.FilterFactory.createFilterByTopic(filterTopic.replaceAll("Topic: ", "")));
                        break;
                    default:
                        collectionSentences = ContentModuleHelper.checkModuleName(context, contentCode)
                                ? PackSentenceSource.getSentencesByFilter(context, SentenceFilters.FilterFactory.createFilterByTopic(filterTopic.replaceAll("Topic: ", "")))
                                : null;
                        break;
                }
                sentences = new ArrayList<>(SentenceRepository.getListenedOrPractisedSentenceInForeground(context, collectionSentences, new int[]{1, 1}));
            } else {
                // Any other topic gives an empty list. getQuestionKindBySentences then returns
                // empty kinds, or the saved kinds when its saved ID list is also empty.
                sentences = new ArrayList<>();
            }
        } else {
            // Archived and unarchived targets load the collection the same way, then keep the
            // sentences listened to under that target topic.
            ArrayList<Sentence> collectionSentences;
            switch (contentCode) {
                case "English Common Expressions 1":
                    collectionSentences = Expressions1Source.getSentencesByFilter(context, SentenceFilters.FilterFactory.createFilterByTopic(filterTopic.replaceAll("Topic: ", "")));
                    break;
                case "English Common Expressions 2":
                    collectionSentences = DefaultSentenceLoader.getSentencesByFilter(context, SentenceFilters.FilterFactory.createFilterByTopic(filterTopic.replaceAll("Topic: ", "")));
                    break;
                case "English Common Sentence Pattern":
                    collectionSentences = SentencePatternSource.getSentencesByFilter(context, SentenceFilters.FilterFactory.createFilterByTopic(filterTopic.replaceAll("Topic: ", "")));
                    break;
                case "Your created sentences/phrases ":
                    collectionSentences = ConnectivityChecker.getSentencesByFilter(context, SentenceFilters.FilterFactory.createFilterByTopic(filterTopic.replaceAll("Topic: ", "")));
                    break;
                case "2000 Commonly Used Sentences":
                    collectionSentences = CommonSentenceSource.getSentencesByFilter(context, SentenceFilters.FilterFactory.createFilterByTopic(filterTopic.replaceAll("Topic: ", "")));
                    break;
                default:
                    collectionSentences = ContentModuleHelper.checkModuleName(context, contentCode)
                            ? PackSentenceSource.getSentencesByFilter(context, SentenceFilters.FilterFactory.createFilterByTopic(filterTopic.replaceAll("Topic: ", "")))
                            : null;
                    break;
            }
            sentences = new ArrayList<>(SentenceRepository.getListenedSentenceInForeground(context, filterTopic, collectionSentences));
        }
        return sentences;
    }

    /**
     * Runs getQuestionKinds off the main thread. backgroundTaskListener.onPreExecute runs first
     * and its onPostExecute runs before listener gets the result, both on the main thread.
     */
    private static class QuizKindsTask extends AsyncTask<Void, Void, Void> {
        private final WeakReference<Context> context;
        private final ResultCallback2 listener;
        private String[] results;
        private String specificContentCode;
        private ArrayList<Sentence> specificSentences;
        private String specificFilterTopic;
        private final AsyncCallback backgroundTaskListener;

        public QuizKindsTask(Context context, String specificContentCode, String specificFilterTopic, ArrayList<Sentence> specificSentences, AsyncCallback backgroundTaskListener, ResultCallback2 listener) {
            // Held weakly, so a collected context reaches getQuestionKinds as null.
            this.context = new WeakReference<Context>(context);//weak reference
            this.listener = listener;
            this.specificContentCode = specificContentCode;
            this.specificSentences = specificSentences;
            this.specificFilterTopic = specificFilterTopic;
            this.backgroundTaskListener = backgroundTaskListener;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Stored in a field and handed over in onPostExecute, because the task's own result
            // type is Void.
            results = QuestionKindHelper.getQuestionKinds(context.get(), specificContentCode, specificFilterTopic, specificSentences);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (backgroundTaskListener != null) {
                backgroundTaskListener.onPostExecute();
            }
            // listener must be non-null, unlike backgroundTaskListener, which is null-checked.
            listener.returnResult(results);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (backgroundTaskListener != null) {
                backgroundTaskListener.onPreExecute();
            }

        }
    }

    /**
     * Background version of getQuestionKindBySentences for a fixed list. It delivers the unsorted
     * kinds as String[] through the same callbacks and in the same order as QuizKindsTask.
     */
    private static class SentenceQuizKindTask extends AsyncTask<Void, Void, Void> {
        private final WeakReference<Context> context;
        private final ResultCallback2 listener;
        private ArrayList<String> results;
        private ArrayList<Sentence> specificSentences;
        private final AsyncCallback backgroundTaskListener;

        public SentenceQuizKindTask(Context context, ArrayList<Sentence> specificSentences, AsyncCallback backgroundTaskListener, ResultCallback2 listener) {
            this.context = new WeakReference<Context>(context);//weak reference
            this.listener = listener;
            // Copied here on the calling thread, so the background pass sees the list as it was
            // when the task was built.
            this.specificSentences = new ArrayList<>(specificSentences);
            this.backgroundTaskListener = backgroundTaskListener;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            results = QuestionKindHelper.getQuestionKindBySentences(context.get(), specificSentences);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (backgroundTaskListener != null) {
                backgroundTaskListener.onPostExecute();
            }
            // Converted to an array for ResultCallback2. Unlike getQuestionKinds, this array is
            // not sorted.
            listener.returnResult(ArrayUtils.listAsArray(results));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (backgroundTaskListener != null) {
                backgroundTaskListener.onPreExecute();
            }

        }

    }

}
