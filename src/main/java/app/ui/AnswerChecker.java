/*
 * Prepares practice quiz questions and shows them on a QuizView. A quiz first resolves its
 * question kind and gathers sentences from a given list, from the repository, or from a collection
 * that the repository then narrows to a play list. It filters them off the main thread with
 * canBeUsedForKind and delivers a first slice before the whole list. Each showQuestion call
 * resolves the kind and picks a sentence from the sequence state, the caller, or at random. It
 * then passes the sentence to showQuestionOfKind, which builds the words, blanks or options for
 * the matching QuizView method; option kinds wait for QuizUtils loaders and first check that the
 * activity is still alive. The static random and lastSentenceKey are shared by every quiz in the
 * process.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.SpannableStringBuilder;

import app.callback.ActionCallback;
import app.callback.ProgressCallback;
import app.callback.ResultCallback3;
import app.callback.SentenceListCallback;
import app.callback.StringArrayCallback;
import app.callbacks.SentencesCallback;
import app.model.QuizOption;
import app.model.Sentence;
import app.model.SentencePhraseSplit;
import app.quiz.QuizUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;

/**
 * The practice quiz engine between the screens and QuizView: it prepares the sentence list for a
 * quiz kind, picks the sentence of each question, builds the question of the kind (words,
 * blanks, options) and hands it to QuizView, and compares answers with the correct text.
 */
public class AnswerChecker {

    /**
     * Told which quiz kind the prepared list is for.
     */
    public interface QuestionKindListener {
        /**
         * Called synchronously, before any sentence is loaded, with the resolved kind, which may
         * be the saved one; it is called even if loading later yields nothing.
         */
        void takeAction(String questionKind);
    }

    /** The size of the first, quick delivery of a prepared list. */
    private static final int FIRST_PART_SIZE = 100;
    /** Option buttons of a select-the-word question. */
    private static final int OPTION_SLOTS = 6;

    /**
     * One generator for random sentence picks and for shuffling distractors and other sentences.
     */
    private static final Random random = new Random();
    /**
     * Key of the sentence last passed to a QuizView, recorded for every question shown, whether
     * the sentence was given, came from the sequence or was picked at random. pickRandom avoids it
     * so that, when another sentence exists, the same one is not asked twice in a row. It lives
     * across quizzes and screens.
     */
    private static String lastSentenceKey;

    /**
     * Whether the answer is the correct text. Letter case, the end mark, curly apostrophes and
     * extra spaces do not count.
     */
    public static boolean actionCompareStringToCheckAnswer(String correctText, String answeredText) {
        // A null on either side counts as a wrong answer, even when both are null.
        if (correctText == null || answeredText == null) return false;
        // Case is ignored only by this comparison; normalize leaves letters as they are.
        return normalize(correctText).equalsIgnoreCase(normalize(answeredText));
    }

    private static String normalize(String text) {
        String collapsed = text.replaceAll("\\s+", " ").trim();
        return StringUtils.safelyTrim(StringUtils.editTextALittleBitToCompare_keepLetterCase(collapsed));
    }

    /**
     * The sentence in the learner's own language, shown under a question as a hint: the native
     * translation, else the sentence's stored translation, else "".
     */
    public static String getTranslationSentenceWorkAsAHintInQuiz(Context context, Sentence sentence) {
        // A null sentence gives "" rather than null, so the result can be shown directly.
        if (sentence == null) return "";
        String translation = SentenceTranslator.getSentenceTranslationAllCase(context, sentence, null);
        // A whitespace-only native translation counts as missing. The stored translation is then
        // used even if it is blank itself.
        if (translation == null || translation.trim().isEmpty()) translation = sentence.sentenceContent_translation;
        return translation == null ? "" : translation;
    }

    // region the sentence list of a quiz

    /**
     * Prepares the questions of a quiz. The kind is newQuestionKind, or the saved kind of the
     * content when that is null; kindListener hears it first. The sentences are the given list,
     * or, for a null list, the sentences of the play list (group, topic, tag...) playlistName in
     * the collection contentType. Only the sentences the kind can use are kept: the first part
     * of them goes to firstPartListener at once, then the whole list to allListener.
     */
    public static void iniSentencesListForQuestion(final Context context, ArrayList<Sentence> sentences,
                                                   final String contentType, final String playlistName,
                                                   String newQuestionKind, QuestionKindListener kindListener,
                                                   final SentenceListCallback firstPartListener,
                                                   final SentenceListCallback allListener) {
        // An explicit kind always wins over the saved one. A null contentType is passed on to the
        // saved-kind lookup unchanged.
        final String kind = newQuestionKind != null ? newQuestionKind : QuestionKindHelper.getSavedQuestionKind(context, contentType);
        if (kindListener != null) kindListener.takeAction(kind);

        // All three sentence sources end in this one callback, so filtering and the two-step
        // delivery are the same whichever source was used.
        final SentenceListCallback deliver = new SentenceListCallback() {
            @Override
            public void takeAction(List<Sentence> list) {
                filterAndDeliver(context, list, kind, firstPartListener, allListener);
            }
        };

        if (sentences != null) {
            // The caller's list is copied, so later changes to it do not reach the filtering.
            deliver.takeAction(new ArrayList<>(sentences));
        } else if (contentType == null || SentenceRepository.DEFAULT_COLLECTION.equals(contentType)) {
            // For a null or default collection, the repository's own sentences are used, narrowed
            // to the play list with FILTER_ALL.
            SentenceRepository.getSentencesInBackground(context, false, null, SentenceRepository.FILTER_ALL, playlistName, deliver, null);
        } else {
            // Other collections are loaded by their code first, then the repository narrows that
            // list to the play list. A null collection is passed on as an empty list.
            SentenceCollectionLoader.prepareDataFromCollectionCode(context, contentType, null, new SentencesCallback() {
                @Override
                public void returnSentences(ArrayList<Sentence> collection) {
                    SentenceRepository.getSentencesInBackground(context, false,
                            collection == null ? new ArrayList<Sentence>() : collection,
                            SentenceRepository.FILTER_ALL, playlistName, deliver, null);
                }
            });
        }
    }

    /**
     * The anonymous task holds the context and the listeners until it finishes.
     */
    @SuppressLint("StaticFieldLeak")
    private static void filterAndDeliver(final Context context, final List<Sentence> source, final String kind,
                                         final SentenceListCallback firstPartListener,
                                         final SentenceListCallback allListener) {
        // The copy is taken on the calling thread before the task starts, so the background loop
        // never iterates a list the caller may still change.
        final List<Sentence> copy = source == null ? new ArrayList<Sentence>() : new ArrayList<>(source);
        // The thread-pool executor lets this filtering run beside other AsyncTasks instead of
        // queuing behind them on the default serial executor.
        new AsyncTask<Void, Void, ArrayList<Sentence>>() {
            @Override
            protected ArrayList<Sentence> doInBackground(Void... voids) {
                ArrayList<Sentence> usable = new ArrayList<>();
                for (Sentence sentence : copy) {
                    // canBeUsedForKind splits text and scans word lists for each sentence, which
                    // is why the loop runs in the background. Null entries are dropped.
                    if (sentence != null && canBeUsedForKind(context, sentence, kind)) usable.add(sentence);
                }
                return usable;
            }

            @Override
            protected void onPostExecute(ArrayList<Sentence> usable) {
                // onPostExecute runs on the main thread. With 250 usable sentences, the first
                // listener gets a new list of the first 100; with 40, it gets all 40.
                if (firstPartListener != null) {
                    firstPartListener.takeAction(new ArrayList<>(usable.subList(0, Math.min(FIRST_PART_SIZE, usable.size()))));
                }
                // The whole list is passed as is and includes the first part again, so a listener
                // that already holds the first part must replace it, not append to it.
                if (allListener != null) allListener.takeAction(usable);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Whether a question of the kind can be made from the sentence.
     */
    static boolean canBeUsedForKind(Context context, Sentence sentence, String kind) {
        // With no kind, every sentence is accepted.
        if (kind == null) return true;
        switch (kind) {
            case QuestionKindHelper.QUESTION_KIND_MIXED_QUESTION:
                return true;
            case QuestionKindHelper.QUESTION_KIND_BUILD_SENTENCE:
            case QuestionKindHelper.QUESTION_KIND_LISTEN_AND_BUILD_SENTENCE:
            case QuestionKindHelper.QUESTION_KIND_FILL_IN_RANDOM_WORD:
                // At least two words are needed to reorder or blank one; a one-word sentence such
                // as "Hello." is rejected.
                return words(context, mainText(context, sentence)).length >= 2;
            case QuestionKindHelper.QUESTION_KIND_FILL_IN_PREP:
            case QuestionKindHelper.QUESTION_KIND_FILL_IN_ADJ:
            case QuestionKindHelper.QUESTION_KIND_FILL_IN_VERB:
            case QuestionKindHelper.QUESTION_KIND_FILL_IN_ADVERB:
            case QuestionKindHelper.QUESTION_KIND_FILL_IN_NOUN:
            case QuestionKindHelper.QUESTION_KIND_FILL_IN_MODAL_VERBS:
            case QuestionKindHelper.QUESTION_KIND_FILL_IN_TOBE_VERBS:
            case QuestionKindHelper.QUESTION_KIND_FILL_IN_ARTICLES:
                // At least one word of the sentence must be in the grammar list of the kind, so a
                // blank can be made.
                return !wordsOfKind(context, words(context, mainText(context, sentence)), kind).isEmpty();
            case QuestionKindHelper.QUESTION_KIND_SELECT_CHAR:
                // Needs the word, its meaning and the sentence's own check for select-char
                // quizzes.
                return sentence.subDataInGeneral != null && sentence.subDataInGeneral.word != null
                        && sentence.subDataInGeneral.wordMeaning != null
                        && sentence.checkSentenceCanBeUsedInSelectCharToFillSentenceQuiz(context);
            case QuestionKindHelper.QUESTION_KIND_FILL_IN_LEARNED_WORD:
                // Only the phrase's presence is checked here; showQuestionOfKind trims it.
                return sentence.subDataInGeneral != null && sentence.subDataInGeneral.phraseAppearedInSentence != null;
            case QuestionKindHelper.QUESTION_KIND_SELECT_WORD_OR_PHRASE_MEANING:
            case QuestionKindHelper.QUESTION_KIND_DRAG_CHAR:
            case QuestionKindHelper.QUESTION_KIND_DRAW_HANZI:
                // notEmpty treats whitespace-only text as missing, so both the word and its
                // meaning must have letters.
                return sentence.subDataInGeneral != null && notEmpty(sentence.subDataInGeneral.word)
                        && notEmpty(sentence.subDataInGeneral.wordMeaning);
            case QuestionKindHelper.QUESTION_KIND_SELECT_MAIN_LANGUAGE_SENTENCE:
                // The question text and the correct option must both exist; these are the two
                // getters showQuestionOfKind uses for this kind.
                return notEmpty(sentence.getSentenceWhichIsTheSecondLanguage(context))
                        && notEmpty(sentence.getContentToBeUsedInQuizShowingMeaningOrCustomMeaningSelectCorrectOption(context));
            case QuestionKindHelper.QUESTION_KIND_SELECT_SECONDARY_LANGUAGE_SENTENCE:
                return notEmpty(sentence.getSentenceWhichIsTheSecondLanguage(context))
                        && notEmpty(sentence.getSentenceInShowMainSentenceAskSelectCorrectTranslation(context));
            case QuestionKindHelper.QUESTION_KIND_SELECT_MAIN_LANGUAGE_SENTENCE_USE_NATIVE_TRANSLATION_JSONFILE:
                // Uses the native-script text as the question, with the same correct option as the
                // main-language kind.
                return notEmpty(nativeScriptText(context, sentence))
                        && notEmpty(sentence.getContentToBeUsedInQuizShowingMeaningOrCustomMeaningSelectCorrectOption(context));
            case QuestionKindHelper.QUESTION_KIND_SELECT_SECONDARY_NATIVE_LANGUAGE_SENTENCE_USE_SMART_TRANSLATION_SENTENCE_INDEX:
                return notEmpty(nativeScriptText(context, sentence))
                        && notEmpty(sentence.getSentenceInShowMainSentenceAskSelectCorrectTranslation(context));
            case QuestionKindHelper.QUESTION_KIND_GRAMMAR_IN_USE:
                return sentence.subDataForGrammarInUsePackage != null;
            case QuestionKindHelper.SELECT_TO_ANSWER_GRAMMAR_QUIZ:
                return sentence.subInfoForGrammarPackage != null;
            default:
                // The rest of such a kind, after the prefix is removed and the text trimmed, must
                // equal the sentence's grammar topic: PREFIX_1 + " Past" matches topic "Past".
                // replace removes every occurrence of the prefix, not only the leading one.
                if (kind.startsWith(QuestionKindHelper.PREFIX_1)) {
                    return sentence.subDataForGrammarInUsePackage != null
                            && kind.replace(QuestionKindHelper.PREFIX_1, "").trim().equals(sentence.subDataForGrammarInUsePackage.topic);
                }
                // Unknown kinds accept any sentence; showQuestionOfKind shows them as
                // build-sentence questions.
                return true;
        }
    }

    // endregion

    // region showing a question

    /**
     * Shows the next question on quizView. The kind is stimulation, or questionKind when that is
     * null. For the random kind, randomKindListener is asked (with false) to pick a kind and call
     * back with it. The sentence is the given one, else the next one of the sequence, else a
     * random sentence of the list that the kind can use; when the list has none for a randomly
     * picked kind, randomKindListener is asked with true to load sentences for another kind.
     * Options that take a while to find report through progressCallback.
     */
    public static void showQuestion(String stimulation, String questionKind, Context context,
                                    WeakReference<Activity> activityRef,
                                    NextSentenceHelper.NextSentenceState nextSentenceState, int seriesGroupId,
                                    Sentence sentence, ArrayList<Sentence> sentences, QuizView quizView,
                                    ActionCallback randomKindListener, ProgressCallback progressCallback) {
        String kind = stimulation != null ? stimulation : questionKind;
        // The saved kind is looked up with a null content type here.
        if (kind == null) kind = QuestionKindHelper.getSavedQuestionKind(context, null);
        // Returns after the kind is resolved, but before any listener is called or any state
        // changes.
        if (quizView == null) return;

        // The mixed kind is never shown as such. With a listener, nothing is shown here and the
        // listener picks the concrete kind; without one, build-sentence is used.
        if (kind.equals(QuestionKindHelper.QUESTION_KIND_MIXED_QUESTION)) {
            if (randomKindListener != null) {
                randomKindListener.action(false);
                return;
            }
            kind = QuestionKindHelper.QUESTION_KIND_BUILD_SENTENCE;
        }

        Sentence target = sentence;
        // getNextSentence is called even when a sentence was given, and the given sentence still
        // wins.
        if (nextSentenceState != null) {
            Sentence next = nextSentenceState.getNextSentence(sentences);
            if (target == null) target = next;
            // every sentence of the sequence has been asked: the finish listener has the rest
            if (target == null) return;
        }
        // Random path: only sentences the kind can use are candidates.
        if (target == null) {
            ArrayList<Sentence> usable = new ArrayList<>();
            if (sentences != null) {
                for (Sentence s : sentences) {
                    if (s != null && canBeUsedForKind(context, s, kind)) usable.add(s);
                }
            }
            if (usable.isEmpty()) {
                // This tests questionKind rather than the resolved kind. In a mixed quiz the
                // concrete kind arrives as stimulation while questionKind stays mixed.
                boolean pickedAtRandom = QuestionKindHelper.QUESTION_KIND_MIXED_QUESTION.equals(questionKind);
                if (pickedAtRandom && randomKindListener != null) {
                    randomKindListener.action(true);
                    return;
                }
                // Nothing to ask: nothing is shown and no listener is called.
                if (sentences == null || sentences.isEmpty()) return;
                // Otherwise any sentence of the list is used and shown as a build-sentence
                // question.
                usable.addAll(sentences);
                kind = QuestionKindHelper.QUESTION_KIND_BUILD_SENTENCE;
            }
            target = pickRandom(usable);
        }
        lastSentenceKey = key(target);

        // A no-op progress callback, so the QuizUtils loaders always receive one.
        final ProgressCallback progress = progressCallback != null ? progressCallback : new ProgressCallback() {
            @Override
            public void onLoadStart() {
            }

            @Override
            public void onLoadEnd() {
            }
        };
        showQuestionOfKind(context, activityRef, kind, target, sentences, quizView, progress);
    }

    private static void showQuestionOfKind(final Context context, final WeakReference<Activity> activityRef,
                                           final String kind, final Sentence sentence,
                                           final ArrayList<Sentence> sentences, final QuizView quizView,
                                           final ProgressCallback progress) {
        // The correct text is trimmed, with pairs of spaces reduced; the answer given is compared
        // with it.
        final String correct = mainText(context, sentence);
        // The shown word tiles and blanks come from this split, so they match the correct text
        // token for token.
        final String[] words = words(context, correct);
        final int lessonID = sentence.lessonID;
        final int sentenceID = sentence.tempSentenceIDForUse;

        switch (kind) {
            case QuestionKindHelper.QUESTION_KIND_BUILD_SENTENCE:
            case QuestionKindHelper.QUESTION_KIND_LISTEN_AND_BUILD_SENTENCE:
                // The last flag is true only for the listen kind.
                quizView.showQuestionBuildSentenceNewSolution(context, activityRef, kind, words, correct, sentence,
                        lessonID, sentenceID, instruction(context, kind),
                        kind.equals(QuestionKindHelper.QUESTION_KIND_LISTEN_AND_BUILD_SENTENCE));
                break;

            case QuestionKindHelper.QUESTION_KIND_FILL_IN_RANDOM_WORD:
                quizView.showQuestionFillInRandomWord(context, kind, words, correct, sentence, lessonID, sentenceID,
                        instruction(context, kind), true);
                break;

            case QuestionKindHelper.QUESTION_KIND_FILL_IN_PREP:
            case QuestionKindHelper.QUESTION_KIND_FILL_IN_ADJ:
            case QuestionKindHelper.QUESTION_KIND_FILL_IN_VERB:
            case QuestionKindHelper.QUESTION_KIND_FILL_IN_ADVERB:
            case QuestionKindHelper.QUESTION_KIND_FILL_IN_NOUN:
            case QuestionKindHelper.QUESTION_KIND_FILL_IN_MODAL_VERBS:
            case QuestionKindHelper.QUESTION_KIND_FILL_IN_TOBE_VERBS:
            case QuestionKindHelper.QUESTION_KIND_FILL_IN_ARTICLES: {
                // The blanks are the kind's words in sentence order, each written form once.
                ArrayList<String> blanks = wordsOfKind(context, words, kind);
                if (blanks.isEmpty()) {
                    // a sentence given by the caller may have no word of the kind
                    quizView.showQuestionFillInRandomWord(context, QuestionKindHelper.QUESTION_KIND_FILL_IN_RANDOM_WORD,
                            words, correct, sentence, lessonID, sentenceID,
                            instruction(context, QuestionKindHelper.QUESTION_KIND_FILL_IN_RANDOM_WORD), true);
                    break;
                }
                // With 3 words of the kind and an option count of 2, the first 2 become blanks,
                // and 6 − 2 = 4 distractors fill the remaining option slots.
                int count = Math.min(blanks.size(), QuizUtils.getOptionCountForQuestion(context, kind));
                ArrayList<String> correctWords = new ArrayList<>(blanks.subList(0, count));
                ArrayList<String> wrongWords = distractorsOfKind(context, kind, correctWords, OPTION_SLOTS - correctWords.size());
                quizView.showQuestionFillInPrepArticleBlahBlahNew(context, kind, words,
                        ArrayUtils.listAsArray(correctWords), ArrayUtils.listAsArray(wrongWords),
                        correct, sentence, lessonID, sentenceID, instruction(context, kind));
                break;
            }

            case QuestionKindHelper.QUESTION_KIND_FILL_IN_LEARNED_WORD: {
                final String phrase = sentence.subDataInGeneral.phraseAppearedInSentence.trim();
                // the other phrases come with "-" for their spaces; the correct one is written alike
                final String option = phrase.replaceAll(" ", "-");
                // Options load asynchronously and may arrive after the screen has closed, so the
                // callback checks isGone before showing anything.
                QuizUtils.loadPhraseOptions(context, sentence, phrase, sentences, progress, new StringArrayCallback() {
                    @Override
                    public void returnValue(String[] values) {
                        if (isGone(activityRef)) return;
                        quizView.showQuestionSelectLearningWordQuiz(context, kind, words, new String[]{option},
                                values, correct, sentence, lessonID, sentenceID, instruction(context, kind));
                    }
                });
                break;
            }

            case QuestionKindHelper.QUESTION_KIND_SELECT_WORD_OR_PHRASE_MEANING: {
                // The wrong option is the first shuffled other sentence whose word differs,
                // ignoring case. If there is none, the wrong option is "" with a null sentence.
                Sentence wrong = null;
                for (Sentence other : shuffledOthers(sentence, sentences)) {
                    if (other.subDataInGeneral != null && notEmpty(other.subDataInGeneral.word)
                            && !other.subDataInGeneral.word.trim().equalsIgnoreCase(sentence.subDataInGeneral.word.trim())) {
                        wrong = other;
                        break;
                    }
                }
                // The meaning is the question, the sentence's word is the right option, and audio
                // is off.
                quizView.showQuestionSelectCorrectOptionInTwoOptions(kind, sentence, sentence.subDataInGeneral.wordMeaning,
                        null, sentence.subDataInGeneral.word, wrong == null ? "" : wrong.subDataInGeneral.word, wrong,
                        instructionText(context, kind), false);
                break;
            }

            case QuestionKindHelper.QUESTION_KIND_SELECT_MAIN_LANGUAGE_SENTENCE: {
                String option = sentence.getContentToBeUsedInQuizShowingMeaningOrCustomMeaningSelectCorrectOption(context);
                // The question is the second-language sentence and the correct option is the
                // meaning. If the loader finds no wrong option, the meanings of other sentences
                // are tried.
                QuizUtils.loadGeneralOptions(context, sentence, option, sentences, progress,
                        twoOptions(context, activityRef, quizView, kind, sentence, sentences,
                                sentence.getSentenceWhichIsTheSecondLanguage(context), option, false, TEXT_OPTION));
                break;
            }

            case QuestionKindHelper.QUESTION_KIND_SELECT_SECONDARY_LANGUAGE_SENTENCE: {
                String option = sentence.getSentenceWhichIsTheSecondLanguage(context);
                // The reverse pair: the main sentence is asked and the second-language sentence is
                // the answer, with audio on.
                QuizUtils.loadEnglishOptions(context, sentence, option, sentences, progress,
                        twoOptions(context, activityRef, quizView, kind, sentence, sentences,
                                sentence.getSentenceInShowMainSentenceAskSelectCorrectTranslation(context), option, true, TEXT_SECOND_LANGUAGE));
                break;
            }

            case QuestionKindHelper.QUESTION_KIND_SELECT_MAIN_LANGUAGE_SENTENCE_USE_NATIVE_TRANSLATION_JSONFILE: {
                String option = sentence.getContentToBeUsedInQuizShowingMeaningOrCustomMeaningSelectCorrectOption(context);
                // Like the main-language kind, but the question is the native-script text of the
                // sentence.
                QuizUtils.loadScriptOptions(context, sentence, option, sentences, progress,
                        twoOptions(context, activityRef, quizView, kind, sentence, sentences,
                                nativeScriptText(context, sentence), option, false, TEXT_OPTION));
                break;
            }

            case QuestionKindHelper.QUESTION_KIND_SELECT_SECONDARY_NATIVE_LANGUAGE_SENTENCE_USE_SMART_TRANSLATION_SENTENCE_INDEX: {
                String option = nativeScriptText(context, sentence);
                // The native-script text is the answer here, and the fallback options use that
                // text of other sentences.
                QuizUtils.loadSmartOptions(context, sentence, option, sentences, progress,
                        twoOptions(context, activityRef, quizView, kind, sentence, sentences,
                                sentence.getSentenceInShowMainSentenceAskSelectCorrectTranslation(context), option, true, TEXT_NATIVE_SCRIPT));
                break;
            }

            case QuestionKindHelper.QUESTION_KIND_SELECT_CHAR: {
                SentencePhraseSplit split = sentence.getWordWillBeUsedInSelectCharToFillInSentenceQuiz();
                // The answer is the split's string when it has text, else the whole word; the text
                // around it defaults to two empty parts.
                String answer = split != null && notEmpty(split.stringToBeSplited) ? split.stringToBeSplited : sentence.subDataInGeneral.word;
                String[] around = split != null && split.arr != null ? split.arr : new String[]{"", ""};
                // The word's meaning is the hint; without one, the sentence translation is used.
                String hint = notEmpty(sentence.subDataInGeneral.wordMeaning)
                        ? sentence.subDataInGeneral.wordMeaning : getTranslationSentenceWorkAsAHintInQuiz(context, sentence);
                quizView.showQuestionSelectCharToBuildWordOrPhrase(context, kind, answer.trim(), around, null,
                        instructionText(context, kind), sentence, hint, null, null, "");
                break;
            }

            case QuestionKindHelper.QUESTION_KIND_DRAG_CHAR: {
                SentencePhraseSplit split = sentence.getWordWillBeUsedInSelectCharToFillInSentenceQuiz();
                String[] around = split != null && split.arr != null ? split.arr : new String[]{"", ""};
                // Unlike select-char, the whole word is always the answer; the split supplies only
                // the text around it.
                quizView.showQuestionDragCharToBuildWordOrPhrase(context, kind, sentence.subDataInGeneral.word.trim(), around,
                        sentence.subDataInGeneral.wordMeaning, sentence);
                break;
            }

            case QuestionKindHelper.QUESTION_KIND_DRAW_HANZI: {
                String word = sentence.subDataInGeneral.word.trim();
                // The word is split with the same splitter used for sentences to get its pieces.
                quizView.showQuestionDrawHanzi(context, kind, word, QuizUtils.splitSentence(context, word),
                        sentence.subDataInGeneral.wordMeaning, sentence);
                break;
            }

            case QuestionKindHelper.QUESTION_KIND_GRAMMAR_IN_USE:
                quizView.showQuestionSpecificGrammarInUse(sentence);
                break;

            case QuestionKindHelper.SELECT_TO_ANSWER_GRAMMAR_QUIZ:
                // Passed an empty option list; the question gets only the words and the correct
                // text.
                quizView.showQuestionSelectToAnswerGrammarQuiz(context, kind, words, new ArrayList<String>(), correct, sentence,
                        lessonID, sentenceID, instruction(context, kind));
                break;

            default:
                // A grammar-topic kind is shown as grammar-in-use only when the sentence carries
                // that data; every other case becomes a build-sentence question without audio.
                if (kind.startsWith(QuestionKindHelper.PREFIX_1) && sentence.subDataForGrammarInUsePackage != null) {
                    quizView.showQuestionSpecificGrammarInUse(sentence);
                } else {
                    quizView.showQuestionBuildSentenceNewSolution(context, activityRef, QuestionKindHelper.QUESTION_KIND_BUILD_SENTENCE,
                            words, correct, sentence, lessonID, sentenceID,
                            instruction(context, QuestionKindHelper.QUESTION_KIND_BUILD_SENTENCE), false);
                }
                break;
        }
    }

    /** Which text of a sentence an option of a two-option question shows. */
    private static final int TEXT_OPTION = 0;
    /**
     * Values read by optionText; any other value gets the option text.
     */
    private static final int TEXT_SECOND_LANGUAGE = 1;
    private static final int TEXT_NATIVE_SCRIPT = 2;

    /**
     * Shows a two-option question once the wrong option is found: the first option found, or, when
     * none was, the same text of another sentence of the list.
     */
    private static ResultCallback3 twoOptions(final Context context, final WeakReference<Activity> activityRef,
                                              final QuizView quizView, final String kind, final Sentence sentence,
                                              final ArrayList<Sentence> sentences, final String question,
                                              final String correctOption, final boolean playAudio, final int textOf) {
        return new ResultCallback3() {
            @Override
            public void returnValue(QuizOption[] options) {
                // If the activity is gone or finishing, nothing is shown.
                if (isGone(activityRef)) return;
                String wrongText = null;
                Sentence wrongSentence = null;
                // Only the first option with non-blank text is used, with its obj as the wrong
                // sentence; later options are ignored.
                if (options != null) {
                    for (QuizOption option : options) {
                        if (option != null && notEmpty(option.text)) {
                            wrongText = option.text;
                            wrongSentence = option.obj;
                            break;
                        }
                    }
                }
                // The fallback skips any text equal to the correct option, ignoring case and
                // surrounding spaces, so "good morning " is skipped against "Good morning".
                if (wrongText == null) {
                    for (Sentence other : shuffledOthers(sentence, sentences)) {
                        String text = optionText(context, other, textOf);
                        if (notEmpty(text) && !text.trim().equalsIgnoreCase(correctOption == null ? "" : correctOption.trim())) {
                            wrongText = text;
                            wrongSentence = other;
                            break;
                        }
                    }
                }
                // With no wrong option at all, the second option is "" with a null sentence.
                quizView.showQuestionSelectCorrectOptionInTwoOptions(kind, sentence, question, null, correctOption,
                        wrongText == null ? "" : wrongText, wrongSentence, instructionText(context, kind), playAudio);
            }
        };
    }

    private static String optionText(Context context, Sentence sentence, int textOf) {
        switch (textOf) {
            case TEXT_SECOND_LANGUAGE:
                return sentence.getSentenceWhichIsTheSecondLanguage(context);
            case TEXT_NATIVE_SCRIPT:
                return nativeScriptText(context, sentence);
            default:
                return sentence.getContentToBeUsedInQuizShowingMeaningOrCustomMeaningSelectCorrectOption(context);
        }
    }

    // endregion

    // region helpers

    /**
     * The sentence text a question is built from.
     */
    static String mainText(Context context, Sentence sentence) {
        // Tries getSentence, then sentenceContent(context), then the raw field, skipping blank
        // ones.
        String text = sentence.getSentence(context);
        if (text == null || text.trim().isEmpty()) text = sentence.sentenceContent(context);
        if (text == null || text.trim().isEmpty()) text = sentence.sentenceContent;
        // replace handles each pair once: "a   b" (three spaces) becomes "a  b", so words must
        // drop the empty pieces that remain.
        return text == null ? "" : text.replace("  ", " ").trim();
    }

    private static String nativeScriptText(Context context, Sentence sentence) {
        // Uses the sentence's own collection code and the user's native-script setting.
        return sentence.getSentenceScriptUseInSmartOptionFeatureG2(context, sentence.extraSentenceCollectionCode,
                QuizUtils.getNativeScriptSetting(context));
    }

    private static String[] words(Context context, String text) {
        // A null or empty text gives no words, and canBeUsedForKind then rejects the sentence.
        if (text == null || text.isEmpty()) return new String[0];
        return ArrayUtils.removeEmptyCharIncludingBlank(QuizUtils.splitForDisplay(context, text));
    }

    /**
     * The words of the sentence (as written there, marks included) whose letters are a word of
     * the kind's list, each once, in sentence order.
     */
    private static ArrayList<String> wordsOfKind(Context context, String[] words, String kind) {
        ArrayList<String> list = GrammarWordLists.getListByKind(context, QuestionKindHelper.getFilterEnumByQuestionKind(kind));
        LinkedHashSet<String> found = new LinkedHashSet<>();
        // A kind without a word list yields no words, so canBeUsedForKind rejects every sentence
        // for it.
        if (list == null) return new ArrayList<>();
        for (String word : words) {
            // The match uses the core of the token, but the token is stored as written, so the
            // blank covers the word with its marks.
            String core = HiddenTextUtils.core(word);
            for (String entry : list) {
                if (entry != null && entry.trim().equalsIgnoreCase(core)) {
                    // The set drops repeats and keeps first-seen order. "The" and "the" both stay,
                    // because the set compares the written forms with their case.
                    found.add(word.trim());
                    break;
                }
            }
        }
        return new ArrayList<>(found);
    }

    /**
     * Other words of the kind's list, written like the first correct word (case, end mark).
     */
    private static ArrayList<String> distractorsOfKind(Context context, String kind, ArrayList<String> correctWords, int max) {
        ArrayList<String> list = GrammarWordLists.getListByKind(context, QuestionKindHelper.getFilterEnumByQuestionKind(kind));
        ArrayList<String> result = new ArrayList<>();
        // Without a correct word there is no model for specialEdit, so no distractors are made.
        if (list == null || correctWords.isEmpty()) return result;
        // The list is copied before shuffling, so the shuffle does not reorder the list
        // GrammarWordLists returned.
        ArrayList<String> pool = new ArrayList<>(list);
        Collections.shuffle(pool, random);
        LinkedHashSet<String> taken = new LinkedHashSet<>();
        // The set starts with the correct words, lower-cased, so a distractor never matches a
        // correct word ignoring case, and repeated list entries are used once.
        for (String word : correctWords) taken.add(HiddenTextUtils.core(word).toLowerCase());
        for (String entry : pool) {
            // A max of zero or less gives no distractors; this happens when the correct words
            // already fill all six slots.
            if (result.size() >= max) break;
            if (entry == null || entry.trim().isEmpty()) continue;
            if (!taken.add(entry.trim().toLowerCase())) continue;
            // Each distractor is written in the manner of the first correct word.
            result.add(SpecialEditor.specialEdit(context, correctWords.get(0), entry.trim()));
        }
        return result;
    }

    private static Sentence pickRandom(ArrayList<Sentence> usable) {
        // The repeat is avoided only when there is a choice; if every sentence has the last key,
        // all are kept.
        if (usable.size() > 1 && lastSentenceKey != null) {
            ArrayList<Sentence> fresh = new ArrayList<>();
            for (Sentence s : usable) if (!key(s).equals(lastSentenceKey)) fresh.add(s);
            if (!fresh.isEmpty()) usable = fresh;
        }
        // Every remaining candidate has the same chance.
        return usable.get(random.nextInt(usable.size()));
    }

    private static ArrayList<Sentence> shuffledOthers(Sentence sentence, ArrayList<Sentence> sentences) {
        ArrayList<Sentence> others = new ArrayList<>();
        if (sentences != null) {
            // Identity comparison: a copy of the sentence with the same content can still be
            // chosen.
            for (Sentence s : sentences) if (s != null && s != sentence) others.add(s);
        }
        // Only when the list has no other sentence are the repository's loaded sentences used.
        if (others.isEmpty() && SentenceRepository.sentences != null) {
            for (Sentence s : SentenceRepository.sentences) if (s != null && s != sentence) others.add(s);
        }
        Collections.shuffle(others, random);
        return others;
    }

    private static String key(Sentence sentence) {
        // Joins collection code, temporary id and content; null parts appear as the text "null",
        // so two such sentences can share a key.
        return sentence.extraSentenceCollectionCode + "|" + sentence.tempSentenceIDForUse + "|" + sentence.sentenceContent;
    }

    private static SpannableStringBuilder instruction(Context context, String kind) {
        return new SpannableStringBuilder(instructionText(context, kind));
    }

    private static String instructionText(Context context, String kind) {
        // The kind's translated name is used as the instruction, or the raw kind if there is none.
        String text = ResourceTranslator.createTranslate(context, kind);
        return text == null ? kind : text;
    }

    private static boolean isGone(WeakReference<Activity> activityRef) {
        // A null reference counts as still present, so questions are shown; a cleared reference or
        // a finishing activity counts as gone.
        return activityRef != null && (activityRef.get() == null || activityRef.get().isFinishing());
    }

    private static boolean notEmpty(String text) {
        return text != null && !text.trim().isEmpty();
    }

    // endregion
}
