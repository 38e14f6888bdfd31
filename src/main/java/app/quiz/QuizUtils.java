/*
 * Language-specific helpers for the sentence quizzes, all keyed on the course name from
 * AppInfo.getLanguage(). They decide how text splits into quiz pieces, what joins the pieces, how
 * many options or items a quiz uses, and which script or language family to ask providers for.
 * Several helpers read the "pref key chinese text" preference through isChineseTextEnabled, so a
 * Chinese-style or korean sentence splits on spaces or into single characters depending on it. The
 * load...Options methods each start an AsyncTask that builds distractors off the main thread. Most
 * of these tasks ask a provider first and otherwise fall back to shuffling
 * SentenceRepository.sentences, preferring sentences with the same end punctuation and a similar
 * word count. Results reach the caller through the callback in onPostExecute, between
 * onTaskStarted and onTaskFinished on the progress listener.
 */
package app.quiz;

import android.content.Context;
import android.os.AsyncTask;

import app.ui.SmartOptionProvider;
import app.ui.SentenceRepository;
import app.ui.SpecialEditor;
import app.ui.DebugLog;
import app.ui.RandomUtil;
import app.ui.StringUtils;
import app.ui.AppInfo;
import app.ui.DebugLogger;
import app.ui.SentenceTranslator;
import app.ui.ArrayUtils;
import app.ui.AppSettings;
import app.ui.PrefsStore;
import app.ui.FontSizeUtil;
import app.ui.OptionProvider;
import app.ui.TextCleaner;
import app.callback.StringArrayCallback;
import app.callback.ProgressCallback;
import app.callback.ResultCallback3;
import app.model.QuizOption;
import app.model.Sentence;
import app.model.SplitResult;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

/**
 * Holds only static helpers and private AsyncTask classes, so no QuizUtils object is needed; every
 * answer depends on the course name, stored preferences and SentenceRepository at the moment of
 * the call.
 */
public class QuizUtils {
    /**
     * Returns the string that joins quiz pieces: a space for most courses, an empty string for
     * courses written without spaces. Chinese, Cantonese, the HSK courses and korean use a space
     * only when the "pref key chinese text" preference is on, which matches
     * splitSentenceIntoWords: in that mode it splits those courses on spaces, and otherwise into
     * single characters.
     */
    public static String getWordSeparator(Context context) {
        switch (AppInfo.getLanguage()) {
            // The "chinese (unused)" label follows the same preference rule as the Chinese group
            // below it.
            case "chinese (unused)":
                return (isChineseTextEnabled(context)) ? " " : "";
            case "chinese":
            case "Cantonese Sentences In Use":
            case "Learn Chinese for Beginner HSK1":
            case "Learn Chinese for Beginner HSK2":
            case "Learn Chinese for Beginner HSK3":
            case "Learn Chinese for Beginner HSK4":
            case "Learn Chinese for Beginner HSK5":
            case "Learn Chinese for Beginner HSK6":
            case "korean":
                return (isChineseTextEnabled(context)) ? " " : "";
            // These courses always join pieces with nothing, whatever the preference says.
            case "Korean Sentence In Use":
            case "japanese":
            case "Japanese 5000 Daily Sentences and Phrases":
            case "greek":
                return "";
            case "Chinese 150 Basic Words Hanzi Practice":
                return "";
            // Any course not named, including the English courses, joins words with one space.
            default:
                return " ";
        }
    }

    /**
     * Separator placed after a word. Unlike getWordSeparator it ignores the Chinese-text
     * preference, so the Chinese-style and korean courses always get an empty string here.
     */
    public static String getSeparatorAfterWord(Context context) {
        switch (AppInfo.getLanguage()) {
            case "chinese (unused)":
            case "chinese":
            case "Cantonese Sentences In Use":
            case "Learn Chinese for Beginner HSK1":
            case "Learn Chinese for Beginner HSK2":
            case "Learn Chinese for Beginner HSK3":
            case "Learn Chinese for Beginner HSK4":
            case "Learn Chinese for Beginner HSK5":
            case "Learn Chinese for Beginner HSK6":
            case "korean":
                return "";
            case "Korean Sentence In Use":
            case "japanese":
            case "Japanese 5000 Daily Sentences and Phrases":
            case "greek":
                return "";
            // "New app" decides by the data model's first JSON file name: three named data files
            // get no separator and any other file gets a space.
            case "New app": {
                // firstJsonFileName must be non-null here, because equals is called on it
                // directly.
                if (AppInfo.getDataModal(context).firstJsonFileName.equals("Lingodeer_Japanese")
                || AppInfo.getDataModal(context).firstJsonFileName.equals("Korean_Travel_Phrasebook_by_LingoDeer")
                        || AppInfo.getDataModal(context).firstJsonFileName.equals("Lingodeer_Korean")) {
                   return "";
                } else{
                    return " ";
                }
            }
            case "Korean Travel Phrasebook":
                return "";
            case "Chinese 150 Basic Words Hanzi Practice":
                return "";
            default:
                return " ";
        }
    }

    /**
     * Returns exactly what splitSentenceIntoWords returns for the same arguments.
     */
    public static String[] splitSentence(Context context, String sentence) {
        String[] content = splitSentenceIntoWords(context, sentence);
        return content;
    }

    /**
     * Returns the default word count as a string, not an int. It is "1000" for the french and
     * spanish 5000-word courses and the korean 3000-word course, "200" for english idioms and
     * "100" for everything else.
     */
    public static String getDefaultWordCount() {
        switch (AppInfo.getLanguage()) {
            case "french 5000 words":
            case "spanish 5000 words":
            case "korean 3000 words":
                return "1000";
            case "english idioms":
                return "200";
        }

        return "100";
    }

    /**
     * Splits the sentence's content around a term, and falls back to a spelling that turns a
     * trailing y into i. Example: the term "study" is absent from "She studied hard", so the
     * content is split on "studi", giving ["She ", "ed hard"]. String.split treats the term as a
     * regular expression, so characters such as "." or "?" in it act as regex syntax.
     */
    public static String[] splitByTerm(Sentence sentence, String sepparator) {
        String[] result;

        // When the exact term occurs, every occurrence is cut out and the text around it is
        // returned as pieces.
        if (sentence.sentenceContent.contains(sepparator)) {
            result = sentence.sentenceContent.split(sepparator);
        } else {
            if (sepparator.endsWith("y")) {
                result = sentence.sentenceContent.split(sepparator.substring(0, sepparator.length() - 1) + "i");
            } else {
                // With no match and no trailing y, split returns a one-element array holding the
                // whole content.
                result = sentence.sentenceContent.split(sepparator);
            }
        }

        return result;
    }

    /**
     * Splits a string into single characters and pairs neighbours through chunkTokens with two
     * buckets. Strings of 9 or fewer pieces come back one character per piece. Longer ones become
     * consecutive two-character chunks, with a lone last character when the count is odd.
     */
    public static String[] splitIntoChunks(Context context, String s) {
        // The string is trimmed first so that leading and trailing whitespace never becomes
        // pieces.
        String[] sss = s.trim().split("");
        sss = ArrayUtils.removeEmptyCharButKeepTheBlank(sss);


        // Two buckets means each chunk joins two neighbouring pieces; divideBetweenWords must be
        // true for chunkTokens to chunk at all.
        int counter = 2;
        boolean divideBetweenWords = true;

        SplitResult splitResult = chunkTokens(context, sss, counter, divideBetweenWords);

        return splitResult.data;
    }

    /**
     * Splits text into one-character pieces. For the two Japanese courses and the Hanzi practice
     * course, the pieces also go through removeEmptyCharIncludingBlank. Every other course gets
     * the raw String.split("") output unchanged.
     */
    public static String[] splitForLanguage(Context context, String target2) {
        String[] chunks;
        switch (AppInfo.getLanguage()) {
            case "Japanese Essential Words 1":
            case "Japanese 5000 Daily Sentences and Phrases":
            case "Chinese 150 Basic Words Hanzi Practice":
                chunks = target2.split("");
                chunks = ArrayUtils.removeEmptyCharIncludingBlank(chunks);
                break;

            default:
                chunks = target2.split("");
                break;
        }

        return chunks;
    }

    /**
     * Main word splitter for quiz answers. The Japanese, greek, Korean Sentence In Use and Hanzi
     * practice courses split into single characters. The Chinese, Cantonese, HSK and korean
     * courses split on spaces when the "pref key chinese text" preference is on, and into single
     * characters when it is off. thai and the default split on single spaces.
     */
    public static String[] splitSentenceIntoWords(Context context, String sentence) {
        String[] words;
        switch (AppInfo.getLanguage()) {
            case "chinese": {
                if (isChineseTextEnabled(context)) {
                    words = sentence.split(" ");
                } else {
                    words = sentence.split("");
                    words = ArrayUtils.removeEmptyCharIncludingBlank(words);
                }
                break;
            }
            case "chinese (unused)": {
                // The character split is computed first and then replaced by a space split when
                // the preference is on, so only one of the two results is ever used.
                words = sentence.split("");

                if (isChineseTextEnabled(context)) {
                    words = sentence.split(" ");
                } else {
                    words = ArrayUtils.removeEmptyCharIncludingBlank(words);
                }
                break;
            }
            case "japanese":
            case "Japanese 5000 Daily Sentences and Phrases": {
                words = sentence.split("");
                words = ArrayUtils.removeEmptyCharIncludingBlank(words);
                break;
            }
            case "greek":
                words = sentence.split("");
                words = ArrayUtils.removeEmptyCharIncludingBlank(words);
                break;
            // thai splits on spaces and gets no filtering inside its case; the filter at the
            // return still runs.
            case "thai":
                words = sentence.split(" ");
                break;
            case "Cantonese Sentences In Use": {
                words = sentence.split("");

                if (isChineseTextEnabled(context)) {
                    words = sentence.split(" ");
                } else {
                    words = ArrayUtils.removeEmptyCharIncludingBlank(words);
                }
                break;
            }
            case "Learn Chinese for Beginner HSK1":
            case "Learn Chinese for Beginner HSK2":
            case "Learn Chinese for Beginner HSK3":
            case "Learn Chinese for Beginner HSK4":
            case "Learn Chinese for Beginner HSK5":
            case "Learn Chinese for Beginner HSK6":
                // Same preference rule as the chinese case: characters by default, space-separated
                // words with the preference on.
                words = sentence.split("");

                if (isChineseTextEnabled(context)) {
                    words = sentence.split(" ");
                } else {
                    words = ArrayUtils.removeEmptyCharIncludingBlank(words);
                }
                break;
            case "korean": {
                words = sentence.split("");
                if (isChineseTextEnabled(context)) {
                    words = sentence.split(" ");
                } else {
                    words = ArrayUtils.removeEmptyCharIncludingBlank(words);
                }
                break;
            }
            case "Korean Sentence In Use": {
                words = sentence.split("");
                words = ArrayUtils.removeEmptyCharIncludingBlank(words);
                break;
            }

            case "Chinese 150 Basic Words Hanzi Practice":
                words = sentence.split("");
                words = ArrayUtils.removeEmptyCharIncludingBlank(words);
                break;
            // Default courses split on single spaces, so two adjacent spaces yield an empty piece
            // before the filter runs.
            default:
                words = sentence.split(" ");
                words = ArrayUtils.removeEmptyCharIncludingBlank(words);

                break;
        }

        // Every branch's result passes through removeEmptyCharIncludingBlank once more here, so
        // the branches that split on spaces are filtered as well.
        return ArrayUtils.removeEmptyCharIncludingBlank(words);
    }


    /**
     * Splits the correct option's top text into display pieces. Character-based courses split into
     * single characters and go through removeEmptyCharIncludingBlank. The listed English courses,
     * thai and the default split on single spaces with no filtering. Unlike
     * splitSentenceIntoWords, the Chinese-style and korean courses here ignore the Chinese-text
     * preference and always split into characters.
     */
    public static String[] splitForDisplay(Context context, String correctOptionTopString) {
        String result[];
        switch (AppInfo.getLanguage()) {
            case "chinese (unused)":
                result = correctOptionTopString.split("");
                return ArrayUtils.removeEmptyCharIncludingBlank(result);
            case "chinese":
            case "Cantonese Sentences In Use":
            case "Learn Chinese for Beginner HSK1":
            case "Learn Chinese for Beginner HSK2":
            case "Learn Chinese for Beginner HSK3":
            case "Learn Chinese for Beginner HSK4":
            case "Learn Chinese for Beginner HSK5":
            case "Learn Chinese for Beginner HSK6":
                result = correctOptionTopString.split("");
                return ArrayUtils.removeEmptyCharIncludingBlank(result);
            case "korean": {
                result = correctOptionTopString.split("");
                return ArrayUtils.removeEmptyCharIncludingBlank(result);
            }
            case "Korean Sentence In Use": {
                result = correctOptionTopString.split("");
                return ArrayUtils.removeEmptyCharIncludingBlank(result);
            }
            case "japanese": {
                result = correctOptionTopString.split("");
                return ArrayUtils.removeEmptyCharIncludingBlank(result);
            }
            case "Japanese 5000 Daily Sentences and Phrases": {
                result = correctOptionTopString.split("");
                result = ArrayUtils.removeEmptyCharIncludingBlank(result);

                return result;
            }
            case "thai":
            case "English Phrases and Words for Business":
            case "English 1000 Basic Words for Beginner":
            case "English 2000 Core Words for Beginner":
            case "Oxford 3000 Core Words in English":
            case "English Common Idioms With Picture":
            case "Easy English 1":
            case "Barrons TOEFL iBT Campus Vocabulary":
            case "Cambridge Vocabulary for IELTS Advanced":
            case "VOA Special English Words":
                // No filter on this branch, so "a  b" gives ["a", "", "b"].
                result = correctOptionTopString.split(" ");
                return result;
            // Korean Travel Phrasebook splits into characters but skips the filter, so any blank
            // characters remain as pieces.
            case "Korean Travel Phrasebook": {
                result = correctOptionTopString.split("");
                return result;
            }
            // The same three data-file names as in getSeparatorAfterWord select character
            // splitting; any other "New app" file splits on spaces.
            case "New app": {
                if (AppInfo.getDataModal(context).firstJsonFileName.equals("Lingodeer_Japanese")
                        || AppInfo.getDataModal(context).firstJsonFileName.equals("Korean_Travel_Phrasebook_by_LingoDeer")
                        || AppInfo.getDataModal(context).firstJsonFileName.equals("Lingodeer_Korean")) {
                    result = correctOptionTopString.split("");
                } else {
                    result = correctOptionTopString.split(" ");
                }
                return result;
            }
            case "greek": {
                result = correctOptionTopString.split("");
                return ArrayUtils.removeEmptyCharIncludingBlank(result);
            }
            default:
                result = correctOptionTopString.split(" ");
                return result;
        }
    }

    /**
     * Context-free variant of splitForDisplay that covers fewer courses. greek, thai, the
     * phrasebook and "New app" are absent, so they take the default space split without filtering.
     */
    public static String[] splitWordsNoContext(String m) {
        String[] s = null;
        switch (AppInfo.getLanguage()) {
            case "chinese (unused)":
                s = m.split("");
                return ArrayUtils.removeEmptyCharIncludingBlank(s);
            case "chinese":
            case "Cantonese Sentences In Use":
            case "Learn Chinese for Beginner HSK1":
            case "Learn Chinese for Beginner HSK2":
            case "Learn Chinese for Beginner HSK3":
            case "Learn Chinese for Beginner HSK4":
            case "Learn Chinese for Beginner HSK5":
            case "Learn Chinese for Beginner HSK6":
                s = m.split("");
                return ArrayUtils.removeEmptyCharIncludingBlank(s);
            case "korean": {
                s = m.split("");
                return ArrayUtils.removeEmptyCharIncludingBlank(s);
            }
            case "Korean Sentence In Use": {
                s = m.split("");
                return ArrayUtils.removeEmptyCharIncludingBlank(s);
            }
            case "japanese": {
                s = m.split("");
                return ArrayUtils.removeEmptyCharIncludingBlank(s);
            }
            case "Japanese 5000 Daily Sentences and Phrases": {
                s = m.split("");
                return ArrayUtils.removeEmptyCharIncludingBlank(s);
            }
            default:
                s = m.split(" ");
                return s;
        }
    }

    /**
     * Splits a learner's sentence after trimming it and passing it through
     * lowercaseFirstLetterAndIgnoreTheRest. A final period is dropped, but a final ? or ! is kept
     * as its own last piece so it can be placed like a word. Example, default course: "Where is
     * it?" splits "where is it" into ["where", "is", "it"] and appends "?", giving four pieces.
     */
    public static String[] splitIgnoringPunctuation(Context context, String input) {
        final String originalInput = StringUtils.lowercaseFirstLetterAndIgnoreTheRest(input.trim());

        // A period is removed outright and nothing is appended in its place.
        if (originalInput.endsWith(".")) {
            return splitSentenceIntoWords(context, originalInput.substring(0,
                    originalInput.length() - 1));
        } else if (originalInput.endsWith("?")) {
            String[] elements = splitSentenceIntoWords(context, originalInput.substring(0,
                    originalInput.length() - 1));
            elements = ArrayUtils.combine(elements, new String[]{"?"});

            return elements;
        } else if (originalInput.endsWith("!")) {
            String[] elements = splitSentenceIntoWords(context, originalInput.substring(0,
                    originalInput.length() - 1));

            elements = ArrayUtils.combine(elements, new String[]{"!"});
            return elements;
        } else
            return splitSentenceIntoWords(context, originalInput);
    }

    /**
     * Picks a usable line from text that may contain a line break. It returns the first line
     * trimmed if it holds non-blank text, otherwise the second line trimmed, otherwise the whole
     * input untouched, and only the first two lines are examined. Example: "\n  Hello\nBye" splits
     * into ["", "  Hello", "Bye"]; the first entry is blank, so the result is "Hello".
     */
    public static String firstNonEmptyLine(Context context, String input) {
        if (input.contains("\n")) {
            String[] array = input.split("\\n");
            // String.split drops trailing empty strings, so "Hello\n" gives a one-element array
            // and the input is returned with its newline.
            if (array.length > 1) {
                boolean firstOneEmpty = array[0].trim().isEmpty();
                boolean lastOneEmpty = array[1].trim().isEmpty();

                if (!firstOneEmpty) {
                    return array[0].trim();
                } else if (!lastOneEmpty) {
                    return array[1].trim();
                }
            } else {
                return input;
            }
        } else {
            return input;
        }

        // Reached when both of the first two lines are blank; the original, untrimmed input is
        // returned.
        return input;
    }

    /**
     * True for the Chinese, Cantonese, HSK, korean and hindi courses. The Japanese and greek
     * courses are not in this list, although other helpers here split them into characters.
     */
    public static boolean isCharacterBasedLanguage() {
        switch (AppInfo.getLanguage()) {
            case "chinese":
            case "Cantonese Sentences In Use":
            case "Learn Chinese for Beginner HSK1":
            case "Learn Chinese for Beginner HSK2":
            case "Learn Chinese for Beginner HSK3":
            case "Learn Chinese for Beginner HSK4":
            case "Learn Chinese for Beginner HSK5":
            case "Learn Chinese for Beginner HSK6":
            case "korean":
            case "hindi":
                return true;
        }

        return false;
    }

    /**
     * False only for six English course names. Every other course counts as non-English, including
     * English courses named elsewhere in this class.
     */
    public static boolean isNonEnglishCourse() {
        switch (AppInfo.getLanguage()) {
            case "english":
            case "English Sentence Master 2":
            case "English Sentence Master 3":
            case "English Common Word Master":
            case "English Essential Words for IELTS/TOEIC":
            case "English Essential Words for IELTS":
                return false;
        }

        return true;
    }

    /**
     * Reads the "pref key chinese text" boolean, false when unset. This one preference changes
     * splitting, separators, option counts, display formatting and the script code for the
     * Chinese-style and korean courses.
     */
    public static boolean isChineseTextEnabled(Context context) {
        return PrefsStore.getBoolean(context, "pref key chinese text", false);
    }

    /**
     * Screens words harvested for wrong options: any word containing "/" or ":", or consisting
     * only of whitespace, is rejected.
     */
    private static boolean isValidWord(Context context, String word) {
        if (word.contains("/")) return false;
        if (word.contains(":")) return false;
        if (word.trim().isEmpty()) return false;

        return true;
    }

    /**
     * Compares the word counts of two strings, both split with splitSentenceIntoWords, as a
     * percentage of their mean, and accepts a difference of at most 10%. Example: 10 and 11 words
     * give 1 × 100 / 10.5 ≈ 9.5, which counts as similar; 10 and 12 give 200 / 11 ≈ 18.2, which
     * does not.
     */
    private static boolean isLengthSimilar(Context context, String s1, String s2) {
        String[] ss1 = QuizUtils.splitSentenceIntoWords(context, s1);
        String[] ss2 = QuizUtils.splitSentenceIntoWords(context, s2);

        int s1Size = ss1.length;
        int s2Size = ss2.length;

        // The counts are ints, so the absolute difference is taken in int arithmetic before it
        // widens to double.
        double distance = Math.abs(s1Size - s2Size);
        double multi = s1Size + s2Size;

        distance = distance * 100;
        multi = multi * 0.5;

        // Two strings with no words give 0 / 0.0, which is NaN in double arithmetic; NaN <= 10 is
        // false, so they count as not similar.
        double percentageDifference = distance / multi;

        if (percentageDifference <= 10) { //10%
            return true;
        } else {
            return false;
        }
    }

    /**
     * Starts a GeneralOptionTask to find one wrong option. The task holds the context only through
     * a WeakReference, and AsyncTask requires execute() to be called on the main thread.
     */
    public static void loadGeneralOptions(Context context, Sentence sentence, String target, ArrayList<Sentence> options, ProgressCallback progressListener, ResultCallback3 returnListener) {
        new GeneralOptionTask(new WeakReference<Context>(context),
                sentence,
                target,
                progressListener,
                returnListener).execute();
    }

    /**
     * Starts a PhraseOptionTask; the caller receives up to six phrase strings through
     * StringArrayCallback rather than QuizOption objects.
     */
    public static void loadPhraseOptions(Context context, Sentence sentence, String target, ArrayList<Sentence> options, ProgressCallback progressListener, StringArrayCallback returnListener) {
        new PhraseOptionTask(new WeakReference<Context>(context),
                sentence,
                target,
                progressListener,
                returnListener).execute();


    }

    /**
     * Collects phrases from other sentences to serve as distractors. ar is filled in
     * doInBackground on a worker thread and read in onPostExecute on the main thread; AsyncTask
     * orders these two steps, so no locking is used.
     */
    private static class PhraseOptionTask extends AsyncTask<Void, Void, Void> {
        private final Sentence sentence;
        private final ArrayList<String> ar;
        private final ProgressCallback progressListener;
        private final StringArrayCallback returnListener;

        public PhraseOptionTask(WeakReference<Context> context,
                                Sentence sentence,
                                String target,
                                ProgressCallback progressListener,
                                StringArrayCallback returnListener) {
            this.sentence = sentence;
            this.progressListener = progressListener;
            this.returnListener = returnListener;
            ar = new ArrayList<>();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A null progress listener is allowed here and again in onPostExecute.
            if (progressListener != null) {
                progressListener.onTaskStarted();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Works on a shuffled copy so that SentenceRepository.sentences keeps its order, and
            // each run visits sentences in a new random order.
            ArrayList<Sentence> ss = new ArrayList<>(Arrays.asList(SentenceRepository.sentences));
            Collections.shuffle(ss);
            int counter = 0;
            for (int i = 0; i < ss.size(); i++) {
                // Skips the sentence being quizzed, matched by tempSentenceIDForUse, and any
                // sentence without a phrase.
                if (ss.get(i).tempSentenceIDForUse != sentence.tempSentenceIDForUse &&
                        ss.get(i).subDataInGeneral.phraseAppearedInSentence != null) {
                    counter = counter + 1;
                    // Spaces become hyphens, so "look after" is offered as "look-after". Two
                    // sentences that share a phrase produce duplicate entries.
                    ar.add(ss.get(i).subDataInGeneral.phraseAppearedInSentence.trim().replaceAll(" ", "-"));

                    // Stops after six accepted phrases; with fewer eligible sentences the list is
                    // shorter and can be empty.
                    if (counter == 6) {
                        break;
                    }
                }
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            String[] results = ArrayUtils.listAsArray(ar);

            // returnListener is required, and it receives the array before the progress listener
            // is told the task has finished.
            returnListener.returnValue(results);

            if (progressListener != null) {
                progressListener.onTaskFinished();
            }
        }

    }

    /**
     * Starts an EnglishOptionTask, which asks OptionProvider for "en" wrong options before falling
     * back to random sentences.
     */
    public static void loadEnglishOptions(Context context, Sentence sentence, String target, ArrayList<Sentence> options, ProgressCallback progressListener, ResultCallback3 returnListener) {
        new EnglishOptionTask(new WeakReference<Context>(context),
                sentence,
                target,
                progressListener,
                returnListener).execute();
    }

    /**
     * Finds one English wrong option. Unlike the phrase and general tasks, both listeners are used
     * without null checks, so callers must pass non-null ones.
     */
    private static class EnglishOptionTask extends AsyncTask<Void, Void, Void> {
        private ArrayList<QuizOption> ar;
        private final Sentence sentence;
        private final String target;
        private final ProgressCallback progressListener;
        private final ResultCallback3 returnListener;
        private WeakReference<Context> context;

        public EnglishOptionTask(WeakReference<Context> context,
                                 Sentence sentence,
                                 String target,
                                 ProgressCallback progressListener,
                                 ResultCallback3 returnListener) {
            this.ar = new ArrayList<>();
            this.sentence = sentence;
            this.target = target;
            this.context = context;
            this.returnListener = returnListener;
            this.progressListener = progressListener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressListener.onTaskStarted();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // context.get() returns null once the referenced Context has been collected, and that
            // value is passed on as is.
            QuizOption[] smartWrongOption = OptionProvider.getSmartWrongOption(context.get(), sentence, "en");
            String g = null;
            Sentence variable4 = null;
            // The provider's answer is used only when it holds at least two options, and even then
            // only its first option is taken; the loop exits on its first pass.
            if (smartWrongOption != null && smartWrongOption.length > 1) {
                for (int i = 0; i < smartWrongOption.length; i++) {

                    g = smartWrongOption[0].text;
                    variable4 = smartWrongOption[0].obj;

                    break;
                }
            }

            // A provider option ends the task with exactly one entry in ar.
            if (g != null) {
                ar.add(new QuizOption(g, variable4));
                return null;
            }

            ArrayList<Sentence> ss = new ArrayList<>(Arrays.asList(SentenceRepository.sentences));
            Collections.shuffle(ss);
            ArrayList<Sentence> selectSentenceForOption = new ArrayList<>();
            ArrayList<Sentence> selectSentenceForOptionV2 = new ArrayList<>(); //stricter one

            //Lấy câu cuối cùng của sentence
            //Lấy câu cuối cùng của các câu trong table
            //xem câu cuối cùng nào SAME
            //thì đưa vào array
            String lastCharacterForSentence = target.substring(target.length() - 1);
            // ll becomes the target's final ?, ! or ., and stays null for any other last
            // character. The target must be non-empty because substring(length - 1) is taken
            // without a check. Unlike the script and general tasks, this target is not trimmed, so
            // a trailing space leaves ll null.
            String ll = null;
            if (lastCharacterForSentence.equals("?")) {
                ll = "?";
            }
            if (lastCharacterForSentence.equals("!")) {
                ll = "!";
            }
            if (lastCharacterForSentence.equals(".")) {
                ll = ".";
            }

            // Candidates must end in the same mark after trimming their sentenceContent, whose
            // trimmed text must therefore be non-empty. The length check instead uses the
            // second-language text.
            if (ll != null) {
                for (int i = 0; i < ss.size(); i++) {
                    String lastCharacterForOption = ss.get(i).sentenceContent.trim().substring(ss.get(i).sentenceContent.trim().length() - 1);

                    if (lastCharacterForOption.equals(ll)) {
                        selectSentenceForOption.add(ss.get(i));

                        // A candidate whose second-language text has a similar word count also
                        // goes into the stricter list.
                        if (isLengthSimilar(context.get(), ss.get(i).getSentenceWhichIsTheSecondLanguage(context.get()), target)) {
                            selectSentenceForOptionV2.add(ss.get(i));
                        }
                    }
                }
            } else {
                // When the target has no end mark, every sentence is a candidate and is still
                // sorted into the loose and strict lists.
                for (int i = 0; i < ss.size(); i++) {
                    selectSentenceForOption.add(ss.get(i));

                    if (isLengthSimilar(context.get(), ss.get(i).getSentenceWhichIsTheSecondLanguage(context.get()), target)) {
                        selectSentenceForOptionV2.add(ss.get(i));
                    }
                }
            }
            // The stricter list is used whenever it has at least one entry; otherwise the loose
            // list is used.
            if (!selectSentenceForOptionV2.isEmpty()) {
                selectSentenceForOption = selectSentenceForOptionV2;
            }

            Collections.shuffle(selectSentenceForOption);

            // With a non-empty repository this list can only be empty when no sentence shares the
            // target's end mark; every shuffled sentence then becomes a candidate.
            if (selectSentenceForOption.isEmpty()) {
                selectSentenceForOption = ss;
            }

            // the last sentence that differs from the target is used
            String gg = null;
            Sentence variable5 = null;
            // The comparison is exact and case-sensitive. If every candidate equals the target, gg
            // and variable5 stay null and an option with null text is still added.
            for (Sentence se : selectSentenceForOption) {
                if (!se.getSentenceWhichIsTheSecondLanguage(context.get()).equals(target)) {
                    gg = se.getSentenceWhichIsTheSecondLanguage(context.get());
                    variable5 = se;
                }
            }

            ar.add(new QuizOption(gg, variable5));

            Collections.shuffle(ar);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Copies ar into the array that ResultCallback3 expects; on every path ar holds
            // exactly one option.
            QuizOption[] rr = new QuizOption[ar.size()];
            for (int i = 0; i < ar.size(); i++) {
                rr[i] = ar.get(i);
            }

            returnListener.returnValue(rr);
            progressListener.onTaskFinished();
        }

    }

    /**
     * Groups tokens into chunks of chunkCount neighbours: it deals them round-robin into buckets,
     * then joins the i-th entry of every bucket. A chunkCount of 1, divideBetweenWords false, or 9
     * or fewer tokens returns the tokens unchanged with false; chunked output returns true.
     * Example with chunkCount 2 and 11 tokens t0..t10: bucket 0 gets t0, t2, …, t10 and bucket 1
     * gets t1, …, t9, so the chunks are t0t1, t2t3, …, t8t9 and finally t10 alone.
     */
    private static SplitResult chunkTokens(Context context, String[] tokens, int chunkCount, boolean divideBetweenWords) {
        ArrayList<String> list = new ArrayList<>(Arrays.asList(tokens));
        if (chunkCount == 1) {
            return new SplitResult(ArrayUtils.listAsArray(list), false);
        }

        if (divideBetweenWords && list.size() > 9) {
            // deal the tokens round-robin into buckets, then join the i-th token of every bucket
            ArrayList<String>[] buckets = new ArrayList[chunkCount];
            for (int i = 0; i < chunkCount; i++) {
                buckets[i] = new ArrayList<>();
            }

            int index = 0;
            for (String token : tokens) {
                // index wraps to 0 after the last bucket, so token k lands in bucket k %
                // chunkCount.
                if (index >= chunkCount) {
                    index = 0;
                }
                buckets[index].add(token);
                index++;
            }

            ArrayList<String> chunks = new ArrayList<>();
            // Bucket 0 is never shorter than any other bucket, so its size equals the number of
            // chunks; later buckets may run out one step early, hence the bounds check.
            for (int i = 0; i < buckets[0].size(); i++) {
                String chunk = "";
                for (int j = 0; j < chunkCount; j++) {
                    if (i < buckets[j].size()) {
                        if (chunk.isEmpty()) {
                            chunk = buckets[j].get(i);
                        } else {
                            // concat("") adds nothing, so the pieces are joined directly with no
                            // separator.
                            chunk = chunk.concat("").concat(buckets[j].get(i));
                        }
                    }
                }
                chunks.add(chunk);
            }

            return new SplitResult(ArrayUtils.listAsArray(chunks), true);
        }

        return new SplitResult(ArrayUtils.listAsArray(list), false);
    }

    /**
     * Starts a SmartOptionTask, which queries SmartOptionProvider with the stored native script
     * setting and the sentence's extraSentenceCollectionCode.
     */
    public static void loadSmartOptions(Context context, Sentence sentence, String target, ArrayList<Sentence> options, ProgressCallback progressListener, ResultCallback3 returnListener) {
        new SmartOptionTask(new WeakReference<Context>(context),
                sentence,
                target,
                progressListener,
                returnListener).execute();
    }

    /**
     * Finds one wrong option and rejects up to two provider options that match the correct answer.
     * Both listeners are dereferenced without null checks.
     */
    private static class SmartOptionTask extends AsyncTask<Void, Void, Void> {
        private ArrayList<QuizOption> ar;
        private final Sentence sentence;
        private final String target;
        private final ProgressCallback progressListener;
        private final ResultCallback3 returnListener;
        private WeakReference<Context> context;

        public SmartOptionTask(WeakReference<Context> context,
                               Sentence sentence,
                               String target,
                               ProgressCallback progressListener,
                               ResultCallback3 returnListener) {
            this.ar = new ArrayList<>();
            this.sentence = sentence;
            this.target = target;
            this.context = context;
            this.returnListener = returnListener;
            this.progressListener = progressListener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressListener.onTaskStarted();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // pp is read once and reused by the provider call, the fallback text lookups and the
            // logging.
            String pp = getNativeScriptSetting(context.get());
            QuizOption[] smartWrongOption = SmartOptionProvider.getSmartWrongOption(context.get(),
                    sentence,
                    pp, sentence.extraSentenceCollectionCode);
            String g = null;
            Sentence variable4 = null;
            // Unlike the English and general tasks, a single provider option is enough here.
            if (smartWrongOption != null && smartWrongOption.length > 0) {
                for (int i = 0; i < smartWrongOption.length; i++) {

                    g = smartWrongOption[0].text;
                    variable4 = smartWrongOption[0].obj;

                    break;
                }
            }

            // The correct answer is the sentence's own text in script pp. Both sides go through
            // TextCleaner.removeAllMark and trim, then are compared ignoring case. Example: the
            // wrong option "Good Morning" equals the correct "good morning" ignoring case, so the
            // second provider option is tried, and the third if the second also matches.
            if (g != null) {
                // skip wrong options that equal the correct option once marks are removed
                DebugLog.d("SKJD2", g + "");
                DebugLog.d("SKJD2", sentence.sentenceContent);
                DebugLog.d("SKJD2", pp);
                String correctOption = sentence.getSentenceScriptUseInSmartOptionFeatureG2(context.get(), sentence.extraSentenceCollectionCode,
                        getNativeScriptSetting(context.get()));
                DebugLog.d("SKJD2", "Correct option: " + correctOption);

                String strippedValue = TextCleaner.removeAllMark(g);
                String strippedCorrectOption = TextCleaner.removeAllMark(correctOption);
                strippedValue = strippedValue.trim();
                strippedCorrectOption = strippedCorrectOption.trim();

                // Each replacement is bounds-checked, so with only one provider option a matching
                // first option is kept as is.
                if (smartWrongOption != null && smartWrongOption.length > 1) {
                    if (strippedValue.equalsIgnoreCase(strippedCorrectOption)) {
                        DebugLog.d("SKJD2", "********************Giống nhau, thay thế bằng option thứ 2****************");
                        g = smartWrongOption[1].text;
                        variable4 = smartWrongOption[1].obj;

                        DebugLog.d("SKJD2", "Second wrong option: " + g);
                    }
                }

                // The stripped value is recomputed so that the third-option check compares
                // whatever g holds now.
                strippedValue = TextCleaner.removeAllMark(g);
                strippedValue = strippedValue.trim();

                if (smartWrongOption != null && smartWrongOption.length > 2) {
                    if (strippedValue.equalsIgnoreCase(strippedCorrectOption)) {
                        DebugLog.d("SKJD2", "********************Giống nhau, thay thế bằng option thứ 3****************");
                        g = smartWrongOption[2].text;
                        variable4 = smartWrongOption[2].obj;

                        DebugLog.d("SKJD2", "Third wrong option: " + g);
                    }
                }
            }

            // Reaching past this return means the provider gave nothing, so a random sentence is
            // chosen as in EnglishOptionTask.
            if (g != null) {
                ar.add(new QuizOption(g, variable4));
                return null;
            }

            ArrayList<Sentence> ss = new ArrayList<>(Arrays.asList(SentenceRepository.sentences));
            Collections.shuffle(ss);
            ArrayList<Sentence> selectSentenceForOption = new ArrayList<>();
            ArrayList<Sentence> selectSentenceForOptionV2 = new ArrayList<>(); //stricter one

            //Lấy câu cuối cùng của sentence
            //Lấy câu cuối cùng của các câu trong table
            //xem câu cuối cùng nào SAME
            //thì đưa vào array
            String lastCharacterForSentence = "";
            // An empty target leaves the last character empty, so ll stays null and every sentence
            // becomes a candidate, rather than substring throwing.
            if (target.length() > 0) {
                lastCharacterForSentence = target.substring(target.length() - 1);
            }

            String ll = null;
            if (lastCharacterForSentence.equals("?")) {
                ll = "?";
            }
            if (lastCharacterForSentence.equals("!")) {
                ll = "!";
            }
            if (lastCharacterForSentence.equals(".")) {
                ll = ".";
            }

            if (ll != null) {
                for (int i = 0; i < ss.size(); i++) {
                    String lastCharacterForOption = ss.get(i).sentenceContent.trim().substring(ss.get(i).sentenceContent.trim().length() - 1);

                    if (lastCharacterForOption.equals(ll)) {
                        selectSentenceForOption.add(ss.get(i));

                        // Candidate text comes from getSentenceScriptUseInSmartOptionFeatureG2 in
                        // script pp with a fixed collection name, not the quizzed sentence's
                        // extraSentenceCollectionCode.
                        if (isLengthSimilar(context.get(), ss.get(i).getSentenceScriptUseInSmartOptionFeatureG2(context.get(),
                                "English Sentence Master Default 2000 Sentences", pp), target)) {
                            selectSentenceForOptionV2.add(ss.get(i));
                        }
                    }
                }
            } else {
                for (int i = 0; i < ss.size(); i++) {
                    selectSentenceForOption.add(ss.get(i));

                    if (isLengthSimilar(context.get(), ss.get(i).getSentenceScriptUseInSmartOptionFeatureG2(context.get(),
                            "English Sentence Master Default 2000 Sentences", pp), target)) {
                        selectSentenceForOptionV2.add(ss.get(i));
                    }
                }
            }
            if (!selectSentenceForOptionV2.isEmpty()) {
                selectSentenceForOption = selectSentenceForOptionV2;
            }

            Collections.shuffle(selectSentenceForOption);

            if (selectSentenceForOption.isEmpty()) {
                selectSentenceForOption = ss;
            }

            // the last sentence that differs from the target is used
            String gg = null;
            Sentence variable5 = null;
            // The comparison is case-sensitive and untrimmed, and the loop never breaks. If every
            // candidate matches the target, gg stays null and a null-text option is still added.
            for (Sentence se : selectSentenceForOption) {
                if (!se.getSentenceScriptUseInSmartOptionFeatureG2(context.get(),
                        "English Sentence Master Default 2000 Sentences", pp).equals(target)) {
                    gg = se.getSentenceScriptUseInSmartOptionFeatureG2(context.get(),
                            "English Sentence Master Default 2000 Sentences", pp);
                    variable5 = se;
                }
            }

            ar.add(new QuizOption(gg, variable5));

            Collections.shuffle(ar);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            QuizOption[] rr = new QuizOption[ar.size()];
            for (int i = 0; i < ar.size(); i++) {
                rr[i] = ar.get(i);
            }

            returnListener.returnValue(rr);
            progressListener.onTaskFinished();
        }

    }

    /**
     * Starts a ScriptOptionTask, which asks SmartOptionProvider using the course's language family
     * from getLanguageFamily.
     */
    public static void loadScriptOptions(Context context, Sentence sentence, String target, ArrayList<Sentence> options, ProgressCallback progressListener, ResultCallback3 returnListener) {
        new ScriptOptionTask(new WeakReference<Context>(context),
                sentence,
                target,
                progressListener,
                returnListener).execute();
    }

    /**
     * Finds one wrong option. It accepts a null progress listener, recognises full-width end
     * marks, and compares candidates by trimmed, case-insensitive meaning text.
     */
    private static class ScriptOptionTask extends AsyncTask<Void, Void, Void> {
        private final Sentence sentence;
        private final String target;
        private final ProgressCallback progressListener;
        private final ResultCallback3 returnListener;
        private final ArrayList<QuizOption> ar;
        private final WeakReference<Context> context;


        public ScriptOptionTask(WeakReference<Context> context,
                                Sentence sentence,
                                String target,
                                ProgressCallback progressListener,
                                ResultCallback3 returnListener) {
            this.ar = new ArrayList<>();
            this.sentence = sentence;
            this.target = target;
            this.context = context;
            this.returnListener = returnListener;
            this.progressListener = progressListener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressListener != null) {
                progressListener.onTaskStarted();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // getLanguageFamily returns null for courses it does not list, and that null is passed
            // to the provider and to DebugLog as is.
            String pp = getLanguageFamily(context.get());
            QuizOption[] smartWrongOption = SmartOptionProvider.getSmartWrongOption(context.get(),
                    sentence,
                    pp,
                    sentence.extraSentenceCollectionCode);

            String g = null;
            Sentence variable4 = null;
            // Only the first provider option is taken; the loop runs once.
            if (smartWrongOption != null && smartWrongOption.length > 0) {
                for (int i = 0; i < smartWrongOption.length; i++) {

                    g = smartWrongOption[0].text;
                    variable4 = smartWrongOption[0].obj;

                    break;
                }
            }
            DebugLog.d("SKJD1", g);
            DebugLog.d("SKJD1", sentence.sentenceContent);
            DebugLog.d("SKJD1", pp);
            // With two or more options, a first option equal to the sentence's content ignoring
            // case is swapped for the second. Only the raw sentenceContent is compared; marks are
            // not removed as they are in SmartOptionTask.
            if (smartWrongOption != null && smartWrongOption.length > 1) {
                if (g.equalsIgnoreCase(sentence.sentenceContent)) {
                    DebugLog.d("SKJD1", "here");
                    g = smartWrongOption[1].text;
                    variable4 = smartWrongOption[1].obj;
                    DebugLog.d("SKJD1", g);
                }
            }

            if (g != null) {
                ar.add(new QuizOption(g, variable4));
                return null;
            }

            ArrayList<Sentence> ss = new ArrayList<>(Arrays.asList(SentenceRepository.sentences));
            Collections.shuffle(ss);
            ArrayList<Sentence> selectSentenceForOption = new ArrayList<>();
            ArrayList<Sentence> selectSentenceForOptionV2 = new ArrayList<>(); //stricter one

            //Lấy câu cuối cùng của sentence
            //Lấy câu cuối cùng của các câu trong table
            //xem câu cuối cùng nào SAME
            //thì đưa vào array
            String lastCharacterForSentence = target.trim().substring(target.trim().length() - 1);
            // The target is trimmed before its last character is read, so it must hold at least
            // one non-space character. Besides ASCII ?, ! and ., the full-width ？, 。 and ！ used in
            // Chinese and Japanese text are also recognised.
            String ll = null;
            if (lastCharacterForSentence.equals("?")) {
                ll = "?";
            }
            if (lastCharacterForSentence.equals("!")) {
                ll = "!";
            }
            if (lastCharacterForSentence.equals(".")) {
                ll = ".";
            }

            if (lastCharacterForSentence.equals("？")) {
                ll = "？";
            }
            if (lastCharacterForSentence.equals("。")) {
                ll = "。";
            }
            if (lastCharacterForSentence.equals("！")) {
                ll = "！";
            }

            if (ll != null) {
                for (int i = 0; i < ss.size(); i++) {
                    String lastCharacterForOption = ss.get(i).sentenceContent.trim().substring(ss.get(i).sentenceContent.trim().length() - 1);

                    if (lastCharacterForOption.equals(ll)) {
                        selectSentenceForOption.add(ss.get(i));

                        // Word counts compare the candidate's text from
                        // getContentToBeUsedInQuizShowingMeaningOrCustomMeaningSelectCorrectOption
                        // with the target.
                        if (isLengthSimilar(context.get(), ss.get(i).getContentToBeUsedInQuizShowingMeaningOrCustomMeaningSelectCorrectOption(context.get()), target)) {
                            selectSentenceForOptionV2.add(ss.get(i));
                        }
                    }
                }
            } else {
                for (int i = 0; i < ss.size(); i++) {
                    selectSentenceForOption.add(ss.get(i));

                    if (isLengthSimilar(context.get(), ss.get(i).getContentToBeUsedInQuizShowingMeaningOrCustomMeaningSelectCorrectOption(context.get()), target)) {
                        selectSentenceForOptionV2.add(ss.get(i));
                    }
                }
            }
            if (!selectSentenceForOptionV2.isEmpty()) {
                selectSentenceForOption = selectSentenceForOptionV2;
            }

            Collections.shuffle(selectSentenceForOption);

            if (selectSentenceForOption.isEmpty()) {
                selectSentenceForOption = ss;
            }

            String gg = null;
            Sentence variable5 = null;
            // Takes the first candidate whose text differs from the target after trimming and
            // ignoring case. If none differs, gg stays null and a null-text option is still added.
            for (Sentence se : selectSentenceForOption) {
                if (se.getContentToBeUsedInQuizShowingMeaningOrCustomMeaningSelectCorrectOption(context.get()).trim().equalsIgnoreCase(target.trim())) {

                } else {
                    gg = se.getContentToBeUsedInQuizShowingMeaningOrCustomMeaningSelectCorrectOption(context.get());
                    variable5 = se;
                    break;
                }
            }

            ar.add(new QuizOption(gg, variable5));
            Collections.shuffle(ar);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            QuizOption[] rr = new QuizOption[ar.size()];
            for (int i = 0; i < ar.size(); i++) {
                rr[i] = ar.get(i);
            }

            returnListener.returnValue(rr);
            if (progressListener != null) {
                progressListener.onTaskFinished();
            }
        }
    }

    /**
     * Makes the same selection as ScriptOptionTask, but asks OptionProvider with the translation
     * script code, and counts its options only when there are at least two.
     */
    private static class GeneralOptionTask extends AsyncTask<Void, Void, Void> {
        private final Sentence sentence;
        private final String target;
        private final ProgressCallback progressListener;
        private final ResultCallback3 returnListener;
        private final ArrayList<QuizOption> ar;
        private final WeakReference<Context> context;


        public GeneralOptionTask(WeakReference<Context> context,
                                 Sentence sentence,
                                 String target,
                                 ProgressCallback progressListener,
                                 ResultCallback3 returnListener) {
            this.ar = new ArrayList<>();
            this.sentence = sentence;
            this.target = target;
            this.context = context;
            this.returnListener = returnListener;
            this.progressListener = progressListener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressListener != null) {
                progressListener.onTaskStarted();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // pp is "pr" or "nv" from getTranslationScriptCode, depending on the course and the
            // Chinese-text preference.
            String pp = getTranslationScriptCode(context.get());
            QuizOption[] smartWrongOption = OptionProvider.getSmartWrongOption(context.get(), sentence, pp);
            String g = null;
            Sentence variable4 = null;
            // A provider result with a single option is ignored, and the random fallback runs
            // instead.
            if (smartWrongOption != null && smartWrongOption.length > 1) {
                for (int i = 0; i < smartWrongOption.length; i++) {

                    g = smartWrongOption[0].text;
                    variable4 = smartWrongOption[0].obj;

                    break;
                }
            }

            if (g != null) {
                ar.add(new QuizOption(g, variable4));
                return null;
            }

            ArrayList<Sentence> ss = new ArrayList<>(Arrays.asList(SentenceRepository.sentences));
            Collections.shuffle(ss);
            ArrayList<Sentence> selectSentenceForOption = new ArrayList<>();
            ArrayList<Sentence> selectSentenceForOptionV2 = new ArrayList<>(); //stricter one

            //Lấy câu cuối cùng của sentence
            //Lấy câu cuối cùng của các câu trong table
            //xem câu cuối cùng nào SAME
            //thì đưa vào array
            String lastCharacterForSentence = target.trim().substring(target.trim().length() - 1);
            String ll = null;
            if (lastCharacterForSentence.equals("?")) {
                ll = "?";
            }
            if (lastCharacterForSentence.equals("!")) {
                ll = "!";
            }
            if (lastCharacterForSentence.equals(".")) {
                ll = ".";
            }

            if (lastCharacterForSentence.equals("？")) {
                ll = "？";
            }
            if (lastCharacterForSentence.equals("。")) {
                ll = "。";
            }
            if (lastCharacterForSentence.equals("！")) {
                ll = "！";
            }

            if (ll != null) {
                for (int i = 0; i < ss.size(); i++) {
                    String lastCharacterForOption = ss.get(i).sentenceContent.trim().substring(ss.get(i).sentenceContent.trim().length() - 1);

                    if (lastCharacterForOption.equals(ll)) {
                        selectSentenceForOption.add(ss.get(i));

                        if (isLengthSimilar(context.get(), ss.get(i).getContentToBeUsedInQuizShowingMeaningOrCustomMeaningSelectCorrectOption(context.get()), target)) {
                            selectSentenceForOptionV2.add(ss.get(i));
                        }
                    }
                }
            } else {
                for (int i = 0; i < ss.size(); i++) {
                    selectSentenceForOption.add(ss.get(i));

                    if (isLengthSimilar(context.get(), ss.get(i).getContentToBeUsedInQuizShowingMeaningOrCustomMeaningSelectCorrectOption(context.get()), target)) {
                        selectSentenceForOptionV2.add(ss.get(i));
                    }
                }
            }
            if (!selectSentenceForOptionV2.isEmpty()) {
                selectSentenceForOption = selectSentenceForOptionV2;
            }

            Collections.shuffle(selectSentenceForOption);

            if (selectSentenceForOption.isEmpty()) {
                selectSentenceForOption = ss;
            }

            String gg = null;
            Sentence variable5 = null;
            for (Sentence se : selectSentenceForOption) {
                // As in ScriptOptionTask, break stops at the first candidate whose trimmed text
                // differs from the target ignoring case.
                if (se.getContentToBeUsedInQuizShowingMeaningOrCustomMeaningSelectCorrectOption(context.get()).trim().equalsIgnoreCase(target.trim())) {

                } else {
                    gg = se.getContentToBeUsedInQuizShowingMeaningOrCustomMeaningSelectCorrectOption(context.get());
                    variable5 = se;
                    break;
                }
            }

            ar.add(new QuizOption(gg, variable5));
            Collections.shuffle(ar);
            return null;

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            QuizOption[] rr = new QuizOption[ar.size()];
            for (int i = 0; i < ar.size(); i++) {
                rr[i] = ar.get(i);
            }

            returnListener.returnValue(rr);
            if (progressListener != null) {
                progressListener.onTaskFinished();
            }
        }
    }

    /**
     * Item limit per course: 50 for the Japanese, thai, greek and Business English Phrasal Verbs
     * courses, 15 for the Chinese-style courses, and 30 for the listed English courses and any
     * other course.
     */
    public static int getItemLimit() {
        switch (AppInfo.getLanguage()) {
            case "Japanese 5000 Daily Sentences and Phrases":
            case "Japanese Essential Words 1":
            case "thai":
            case "greek":
            case "japanese":
                return 50;

            case "English Essential Words for IELTS/TOEIC":
            case "English Essential Words for IELTS":
            case "English Common Word Master":
            case "British English Phrases, Sentences & Grammar":
            case "British English Phrases, Sentences & Grammar 2":
                return 30;

            case "chinese":
            case "Learn Chinese for Beginner HSK1":
            case "Learn Chinese for Beginner HSK2":
            case "Learn Chinese for Beginner HSK3":
            case "Learn Chinese for Beginner HSK4":
            case "Learn Chinese for Beginner HSK5":
            case "Learn Chinese for Beginner HSK6":
            case "Cantonese Sentences In Use":
                return 15;

            case "Business English Phrasal Verbs":
                return 50;
        }

        return 30;
    }

    /**
     * Builds up to two extra single-character distractors for three character-drill courses from
     * the words of 10 random sentences, leaving out any character already in targetArray. Every
     * other course gets an empty array. HashSet iteration order is unspecified, so which
     * characters come back is not fixed.
     */
    public static String[] getRandomDistractors(Context context, String[] targetArray) {
        ArrayList<String> ar = new ArrayList<String>(Arrays.asList(targetArray));
        HashSet<String> variable = new HashSet<>();

        if (AppInfo.getLanguage().equals("Japanese Essential Words 1")
                || AppInfo.getLanguage().equals("Japanese 5000 Daily Sentences and Phrases")
                || AppInfo.getLanguage().equals("Chinese 150 Basic Words Hanzi Practice")
        ) {
            // The loop handles whatever number of sentences getRandomSentence returns.
            Sentence[] ss = SentenceRepository.getRandomSentence(context, 10);

            for (Sentence s : ss) {
                // subDataInGeneral.word is split into characters, and removeAll drops every copy
                // of any character that appears among the target pieces.
                ArrayList<String> ar0 = new ArrayList<>(Arrays.asList(s.subDataInGeneral.word.split("")));
                ar0.removeAll(ar);
                variable.addAll(ar0);
            }
        }


        ArrayList<String> vv = new ArrayList<>();
        for (String s : variable) {
            vv.add(s);

            // Stops at two; fewer distinct leftover characters give a shorter array.
            if (vv.size() >= 2) {
                break;
            }
        }

        return ArrayUtils.listAsArray(vv);
    }

    /**
     * Returns 15 for every course, because each listed case either returns 15 or breaks to the
     * final return of 15.
     */
    public static int getFixedLimit(Context context) {
        switch (AppInfo.getLanguage()) {
            case "french 5000 words": {
                return 15;
            }
            case "english idioms": {
                return 15;
            }
            case "Japanese 5000 Daily Sentences and Phrases": {
                break;
            }
        }
        return 15;
    }

    /**
     * Formats a sentence for the quiz screen named by title. For character-based courses it
     * rebuilds the text from its single characters through ArrayUtils.createStringFromArray,
     * except on sentence-selection titles, where the raw text is kept. For the Chinese-style
     * courses only "Select the correct sentence's translation" stays raw, unless the Chinese-text
     * preference is on, which keeps every title raw. korean follows the same preference but also
     * keeps "Select the correct sentence" raw.
     */
    public static String formatSentenceForDisplay(Context context, String rawSentence, final String title) {
        switch (AppInfo.getLanguage()) {
            case "chinese (unused)":
            case "chinese":
            case "Cantonese Sentences In Use":
            case "Learn Chinese for Beginner HSK1":
            case "Learn Chinese for Beginner HSK2":
            case "Learn Chinese for Beginner HSK3":
            case "Learn Chinese for Beginner HSK4":
            case "Learn Chinese for Beginner HSK5":
            case "Learn Chinese for Beginner HSK6":
                // Titles are matched as exact strings, including the apostrophe.
                switch (title) {
                    case "Select the correct sentence's translation":
                        return rawSentence;
                    default:
                        if (isChineseTextEnabled(context)) {
                            return rawSentence;
                        } else {
                            return ArrayUtils.createStringFromArray(ArrayUtils.removeEmptyCharIncludingBlank(rawSentence.split("")));
                        }
                }
            case "greek":
                switch (title) {
                    case "Select the correct sentence's translation":
                    case "Select the correct sentence":
                        return rawSentence;
                    default:
                        return ArrayUtils.createStringFromArray(ArrayUtils.removeEmptyCharIncludingBlank(rawSentence.split("")));
                }
            case "korean":
                switch (title) {
                    case "Select the correct sentence's translation":
                    case "Select the correct sentence":
                        return rawSentence;
                    default:
                        if (isChineseTextEnabled(context)) {
                            return rawSentence;
                        } else {
                            return ArrayUtils.createStringFromArray(ArrayUtils.removeEmptyCharIncludingBlank(rawSentence.split("")));
                        }
                }
            case "Korean Sentence In Use": {
                switch (title) {
                    case "Select the correct sentence's translation":
                    case "Select the correct sentence":
                        return rawSentence;
                    default:
                        return ArrayUtils.createStringFromArray(ArrayUtils.removeEmptyCharIncludingBlank(rawSentence.split("")));
                }
            }
            case "japanese":
            case "Japanese 5000 Daily Sentences and Phrases": {
                switch (title) {
                    case "Select the correct sentence's translation":
                    case "Select the correct sentence":
                        return rawSentence;
                    default:
                        return ArrayUtils.createStringFromArray(ArrayUtils.removeEmptyCharIncludingBlank(rawSentence.split("")));
                }
            }
            // Other courses fall out of the switch and get the raw text.
            default:
        }

        return rawSentence;
    }

    /**
     * The same six English courses that isNonEnglishCourse excludes get menu_2_for_english; all
     * other courses get menu_2_for_chinese.
     */
    public static int getMenuResource() {
        switch (AppInfo.getLanguage()) {
            case "english":
            case "English Sentence Master 2":
            case "English Sentence Master 3":
            case "English Common Word Master":
            case "English Essential Words for IELTS/TOEIC":
            case "English Essential Words for IELTS":
                return R.menu.menu_2_for_english;
        }

        return R.menu.menu_2_for_chinese;
    }

    /**
     * Number of options per question. Every course uses 1 for the two sentence-selection quiz
     * types. Other quiz types use 6 for character-split courses, dropping to 3 for the
     * Chinese-style and korean courses when the Chinese-text preference is on, and 3 for any other
     * course. Example: HSK2 on a word quiz with the preference off gives 6.
     */
    public static int getOptionCountForQuestion(Context context, String quizType) {
        switch (AppInfo.getLanguage()) {
            case "chinese":
            case "Cantonese Sentences In Use":
            case "Learn Chinese for Beginner HSK1":
            case "Learn Chinese for Beginner HSK2":
            case "Learn Chinese for Beginner HSK3":
            case "Learn Chinese for Beginner HSK4":
            case "Learn Chinese for Beginner HSK5":
            case "Learn Chinese for Beginner HSK6":
                switch (quizType) {
                    case "Select the correct sentence's translation":
                    case "Select the correct sentence":
                        return 1;
                    default:
                        return (isChineseTextEnabled(context)) ? 3 : 6;
                }
            case "korean":
                switch (quizType) {
                    case "Select the correct sentence's translation":
                    case "Select the correct sentence":
                        return 1;
                    default:
                        return (isChineseTextEnabled(context)) ? 3 : 6;
                }
            case "Korean Sentence In Use":
                switch (quizType) {
                    case "Select the correct sentence's translation":
                    case "Select the correct sentence":
                        return 1;
                    default:
                        return 6;
                }
            case "japanese":
            case "Japanese 5000 Daily Sentences and Phrases":
            case "greek":
                switch (quizType) {
                    case "Select the correct sentence's translation":
                    case "Select the correct sentence":
                        return 1;
                    default:
                        return 6;
                }
        }

        // Courses not matched above, and matched courses whose inner switch returned nothing,
        // cannot reach here without returning, since every inner branch returns.
        switch (quizType) {
            case "Select the correct sentence's translation":
            case "Select the correct sentence":
                return 1;
            default:
                return 3;
        }

    }

    /**
     * Builds a set of candidate wrong words styled like the first entry of s. It samples 10 random
     * sentences with independent draws, so one sentence can be drawn twice, and splits each with
     * splitSentenceIntoWords. Words that pass isValidWord go through SpecialEditor.specialEdit
     * against that reference and are then brought to its case. It returns an empty set when the
     * repository is null or empty.
     */
    public static HashSet<String> buildWrongOptionSet(Context context, ArrayList<String> s) {
        if (SentenceRepository.sentences == null || SentenceRepository.sentences.length == 0) {
            return new HashSet<String>();
        }

        // s must hold at least one string, because get(0) on an empty list throws
        // IndexOutOfBoundsException.
        String dd = s.get(0);

        boolean ir = false;
        // ir is true when the reference changes under toLowerCase: "Book" gives true and "book"
        // gives false.
        if (!dd.equals(dd.toLowerCase())) {
            ir = true;
        }

        HashSet<String> set = null;
        set = new HashSet<String>();

        ArrayList<Sentence> dummyListForKnownWords = new ArrayList<>();

        for (int i = 0; i < 10; i++) {
            dummyListForKnownWords.add(SentenceRepository.sentences[RandomUtil.randInt(0, SentenceRepository.sentences.length - 1)]);
        }

        for (Sentence ss : dummyListForKnownWords) {
            String[] ex = splitSentenceIntoWords(context, ss.sentenceContent(context));

            for (String exv : ex) {
                if (isValidWord(context, exv)) {
                    String exx = SpecialEditor.specialEdit(context, dd, exv);
                    if (ir) {
                        exx = StringUtils.uppercaseFirstLetterAndIgnoreTheRest(exx);
                    } else {
                        exx = StringUtils.safelyLowercase(exx);
                    }

                    // The HashSet removes duplicate words, so the result can hold fewer entries
                    // than the words seen.
                    set.add(exx);
                }
            }
        }

        return set;
    }

    /**
     * Script code for option lookups: "pr" for the Chinese-style, korean and hindi courses when
     * the Chinese-text preference is on, and "nv" in every other case.
     */
    public static String getTranslationScriptCode(Context context) {
        switch (AppInfo.getLanguage()) {
            case "chinese (unused)":
            case "chinese":
            case "Cantonese Sentences In Use":
            case "Learn Chinese for Beginner HSK1":
            case "Learn Chinese for Beginner HSK2":
            case "Learn Chinese for Beginner HSK3":
            case "Learn Chinese for Beginner HSK4":
            case "Learn Chinese for Beginner HSK5":
            case "Learn Chinese for Beginner HSK6":
            case "korean":
            case "hindi":
                if (isChineseTextEnabled(context)) {
                    return "pr";
                } else {
                    return "nv";
                }
        }

        return "nv";
    }

    /**
     * Reads the stored "pref key native language script code", falling back to
     * SentenceTranslator.getScripts(0) when it is unset.
     */
    public static String getNativeScriptSetting(Context activity) {
        String g = AppSettings.getAppSettingString(activity, "pref key native language script code", SentenceTranslator.getScripts(0));

        return g;
    }

    /**
     * Maps a course name to a lowercase language-family name, with brazilian mapped to
     * "portuguese". Any course not listed, such as thai or several English courses named elsewhere
     * here, returns null, which callers such as ScriptOptionTask pass on.
     */
    public static String getLanguageFamily(Context context) {
        DebugLogger.pinThis("sentence translation feature: Place to add more language");
        switch (AppInfo.getLanguage()) {
            case "english":
            case "English Sentence Master 2":
            case "english phrasal verbs":
            case "English Common Word Master":
            case "British English Phrases, Sentences & Grammar":
            case "Business English Phrasal Verbs":
            case "English Essential Words for IELTS/TOEIC":
            case "English Essential Words for IELTS":
            case "English Sentence Master 3":
            case "English Grammar Practice":
                return "english";
            case "korean":
            case "Korean Sentence In Use":
                return "korean";
            case "hindi":
                return "hindi";
            case "chinese":
            case "Cantonese Sentences In Use":
            case "Learn Chinese for Beginner HSK1":
            case "Learn Chinese for Beginner HSK2":
            case "Learn Chinese for Beginner HSK3":
            case "Learn Chinese for Beginner HSK4":
            case "Learn Chinese for Beginner HSK5":
            case "Learn Chinese for Beginner HSK6":
                return "chinese";
            case "french":
            case "French Sentence Master 2":
            case "French Sentence Master 3":
            case "french 5000 words":
                return "french";
            case "dutch":
                return "dutch";
            case "spanish":
            case "spanish 5000 words":
                return "spanish";
            case "russian":
            case "Russian Sentence Master 2":
            case "Russian Sentence Master 3":
                return "russian";
            case "german":
            case "German Sentence Master 2":
            case "German Sentence Master 3":
            case "german 4000 words":
            case "German Essential Words 1":
                return "german";
            case "japanese":
            case "Japanese Essential Words 1":
            case "Japanese 5000 Daily Sentences and Phrases":
                return "japanese";
            case "turkish":
                return "turkish";
            case "vietnamese":
                return "vietnamese";
            case "polish":
                return "polish";
            case "italian":
            case "Italian Sentence Master 2":
                return "italian";
            case "swedish":
                return "swedish";
            case "icelandic":
                return "icelandic";
            case "norwegian":
                return "norwegian";
            case "danish":
                return "danish";
            case "portuguese":
                return "portuguese";
            case "brazilian":
                return "portuguese";
            case "hungarian":
                return "hungarian";
            case "czech":
                return "czech";
            case "finnish":
                return "finnish";
            case "greek":
                return "greek";
        }

        return null;
    }

    /**
     * Picks the sentence text per course: sentenceContent(context) for seven English courses,
     * sentenceContent3 for hindi, and sentenceContent2 for everything else.
     */
    public static String getSentenceForLanguage(Context context, Sentence ss) {
        switch (AppInfo.getLanguage()) {
            case "english":
            case "English Sentence Master 2":
            case "English Sentence Master 3":
            case "English Common Word Master":
            case "English Essential Words for IELTS/TOEIC":
            case "English Essential Words for IELTS":
            case "English 1000 Basic Words for Beginner":
                return ss.sentenceContent(context);
            case "hindi":
                return ss.sentenceContent3;
        }

        return ss.sentenceContent2;
    }

    /**
     * Returns one of a pair of sample strings: the first when nativeVersion is true, the second
     * otherwise. Courses not listed get an empty string.
     */
    public static String getGreeting(boolean nativeVersion) {
        switch (AppInfo.getLanguage()) {
            case "japanese":
                return (nativeVersion) ? "Hiragana" : "Kanji";
            case "korean":
                return (nativeVersion) ? "여보세요" : "yeoboseyo";
            case "chinese":
            case "Cantonese Sentences In Use":
            case "Learn Chinese for Beginner HSK1":
            case "Learn Chinese for Beginner HSK2":
            case "Learn Chinese for Beginner HSK3":
            case "Learn Chinese for Beginner HSK4":
            case "Learn Chinese for Beginner HSK5":
            case "Learn Chinese for Beginner HSK6":
                return (nativeVersion) ? "你好" : "Nǐ hǎo";
            case "hindi":
                return (nativeVersion) ? "बचाओ!" : "bachao!";
        }

        return "";
    }

    /**
     * Returns 0 for hindi, the Chinese-style courses and the Japanese 5000 course, and 8 for any
     * other course.
     */
    public static int getLayoutMode() {
        switch (AppInfo.getLanguage()) {
            case "hindi":
            case "chinese":
            case "chinese (unused)":
            case "Cantonese Sentences In Use":
            case "Learn Chinese for Beginner HSK1":
            case "Learn Chinese for Beginner HSK2":
            case "Learn Chinese for Beginner HSK3":
            case "Learn Chinese for Beginner HSK4":
            case "Learn Chinese for Beginner HSK5":
            case "Learn Chinese for Beginner HSK6":
            case "Japanese 5000 Daily Sentences and Phrases":
                return 0;
        }

        return 8;
    }

    /**
     * Words per row of the rearrange quiz: fewer as the quiz font ("pref key font size") grows,
     * two more for languages written without spaces, whose pieces are single characters.
     */
    public static int getWordsPerRow(Context context, String style) {
        int perRow;
        // The size is stored as a string under "pref key font size", defaulting to FontSizeUtil.M3
        // when unset; any value outside the three listed groups gives 4.
        switch (PrefsStore.getString(context, "pref key font size", FontSizeUtil.M3)) {
            case FontSizeUtil.T1:
            case FontSizeUtil.T2:
            case FontSizeUtil.T3:
                perRow = 6;
                break;
            case FontSizeUtil.S1:
            case FontSizeUtil.S2:
            case FontSizeUtil.S3:
                perRow = 5;
                break;
            case FontSizeUtil.L1:
            case FontSizeUtil.L2:
            case FontSizeUtil.L3:
                perRow = 3;
                break;
            default:
                perRow = 4;
                break;
        }
        // Example: a Chinese course with the Chinese-text preference off and font S2 has an empty
        // separator, so it gets 5 + 2 = 7 per row; with the preference on, the separator is a
        // space and the count stays 5.
        if (getWordSeparator(context).isEmpty()) perRow += 2;
        return perRow;
    }

    /**
     * Whether the rearrange quiz shows the sentence's meaning under the hint. Every course has a
     * meaning for its sentences, so it is shown for all of them.
     */
    public static boolean showTranslationHint() {
        return true;
    }
}
