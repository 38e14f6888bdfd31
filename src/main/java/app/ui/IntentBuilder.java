package app.ui;

import android.content.Context;
import android.content.Intent;

import com.talmeza.sentencemaster.sm.activities.ActivityFlashCard;
import com.talmeza.sentencemaster.sm.activities.ActivityPractice;
import com.talmeza.sentencemaster.sm.activities.ActivityTest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.TreeSet;

import app.callback.AsyncCallback;
import app.model.Sentence;
import app.model.TopicItem;

/**
 * Builds the intents that start a practice, a flash card session or a mini test on a chosen set of
 * sentences (a topic, a group, or the rows the user selected), with the extras those screens read.
 * The sentences also travel as an id string: the prefix followed by their tempSentenceIDForUse
 * joined with {@value #ID_SEPARATOR}, e.g. "Specific sentences: 12,15,40" (the form the sentence
 * loaders filter a group by).
 */
public class IntentBuilder {

    /** The prefix of the id string of a chosen set of sentences. */
    private static final String SPECIFIC_SENTENCES = SentenceGroups.PREFIX_SPECIFIC_SENTENCES_IDS;
    /**
     * parseIDsString splits on this same separator, so the two stay in step only while the ids
     * hold no comma.
     */
    private static final String ID_SEPARATOR = ",";

    /**
     * The key texts must stay as they are, character for character: the started screens read their
     * extras under the same strings.
     */
    private static final String EXTRA_APP_TITLE = "intent extra app tittle";
    private static final String EXTRA_CONTENT_TYPE = "content type, kind, code to differentiate sentece, idiom, pv or irregular";
    private static final String EXTRA_PRACTICE_CATEGORY = "intent extra practice category";
    private static final String EXTRA_GROUP_NAME_OF_PRACTICE = "specific lesson/topic/group name";
    private static final String EXTRA_GROUP = "intent extra group";
    private static final String EXTRA_GROUP_NAME = "intent extra group name";
    private static final String EXTRA_SENTENCES = "intent extra specific sentence modals";
    private static final String EXTRA_SENTENCE_IDS = "specific sentence standard ids";
    private static final String EXTRA_QUESTION_KIND = "intent extra question kind";
    private static final String EXTRA_TOPIC = "intent extra topic modal";
    private static final String EXTRA_NEXT_SENTENCE = "intent extra helper define next sentence";

    private static final String CATEGORY_SPECIFIC_GROUP = "sentence practice, specific group of sentence";

    /** Hands over the finished intent; the caller starts it. */
    public interface PracticeResultCallback {
        void actionReturn(Intent intent);
    }

    /** The id string of the sentences, e.g. "Specific sentences: 12,15,40". */
    public static String createIDsString(String prefix, Collection<Sentence> sentences) {
        StringBuilder builder = new StringBuilder(prefix);
        boolean first = true;
        if (sentences != null) {
            for (Sentence sentence : sentences) {
                // Null sentences are skipped without leaving an empty slot; an empty or null
                // collection gives the prefix alone.
                if (sentence == null) continue;
                if (!first) builder.append(ID_SEPARATOR);
                builder.append(sentence.tempSentenceIDForUse);
                first = false;
            }
        }
        return builder.toString();
    }

    /** The ids of an id string made by createIDsString; empty when the text is null or has another prefix. */
    public static ArrayList<String> parseIDsString(String prefix, String text) {
        ArrayList<String> ids = new ArrayList<>();
        // A different prefix gives an empty list rather than wrong ids.
        if (text == null || !text.startsWith(prefix)) return ids;
        // For example, "Specific sentences: 12, 15,,40" gives 12, 15 and 40; blank pieces are
        // dropped.
        for (String id : text.substring(prefix.length()).split(ID_SEPARATOR)) {
            if (!id.trim().isEmpty()) ids.add(id.trim());
        }
        return ids;
    }

    /**
     * Practice of a topic's sentences from the sentence list (or the sentences of a flash card session), in the
     * question kind picked on the list's playlist panel, or (null) in the kinds that suit the sentences.
     */
    public static void putExtra_forPracticeSituation1(Context context, String contentType, String questionKind, ArrayList<Sentence> sentences,
                                                      TopicItem topic, AsyncCallback asyncCallback, PracticeResultCallback callback) {
        String title = topic != null ? topic.tagTopic : null;
        // The picked kind is put after withQuestionKinds has added the computed kinds, so it
        // replaces them under the same key.
        buildPracticeIntent(context, contentType, title, title, sentences, topic, asyncCallback, questionKind == null ? callback
                : intent -> callback.actionReturn(intent.putExtra(EXTRA_QUESTION_KIND, questionKind)));
    }

    /** Practice of a topic card of the home screen (series 4 design). */
    public static void putExtra_forPracticeSituation4(Context context, String collectionCode, String topicName, ArrayList<Sentence> sentences,
                                                      TopicItem topic, AsyncCallback asyncCallback, PracticeResultCallback callback) {
        String name = topicName != null ? topicName : (topic != null ? topic.tagTopic : null);
        buildPracticeIntent(context, collectionCode, name, name, sentences, topic, asyncCallback, callback);
    }

    /**
     * The practice runs through each sentence once (progress saved to the topic) with the quiz
     * kinds that suit these sentences, worked out in the background.
     */
    private static void buildPracticeIntent(Context context, String contentType, String title, String groupName, ArrayList<Sentence> sentences,
                                            TopicItem topic, AsyncCallback asyncCallback, final PracticeResultCallback callback) {
        final Intent intent = new Intent(context, ActivityPractice.class);
        // Starting an activity from a context that is not an Activity needs a new task.
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_APP_TITLE, title);
        intent.putExtra(EXTRA_CONTENT_TYPE, contentType);
        intent.putExtra(EXTRA_PRACTICE_CATEGORY, CATEGORY_SPECIFIC_GROUP);
        intent.putExtra(EXTRA_GROUP_NAME_OF_PRACTICE, groupName);
        intent.putParcelableArrayListExtra(EXTRA_SENTENCES, sentences);
        intent.putExtra(EXTRA_SENTENCE_IDS, createIDsString(SPECIFIC_SENTENCES, sentences));
        intent.putExtra(EXTRA_TOPIC, topic);
        intent.putExtra(EXTRA_NEXT_SENTENCE, NextSentenceHelper.createAttr_Appearance(1, topic));
        // The intent is ready only when the callback runs, after the background work; starting it
        // earlier loses the question kinds.
        withQuestionKinds(context, intent, sentences, asyncCallback, callback);
    }

    /** A flash card session on the selected rows, or on all the sentences when none is selected. */
    public static Intent putExtra_forPracticeSituation_Flashcard(Context context, String contentType, ArrayList<Sentence> sentences,
                                                                 Collection<Integer> selectedPositions, TopicItem topic) {
        // The flash card screen gets the chosen sentences only as the id string, not as the
        // sentence list.
        ArrayList<Sentence> chosen = pick(sentences, selectedPositions);
        Intent intent = new Intent(context, ActivityFlashCard.class);
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_CONTENT_TYPE, contentType);
        intent.putExtra(EXTRA_PRACTICE_CATEGORY, CATEGORY_SPECIFIC_GROUP);
        intent.putExtra(EXTRA_GROUP, topic != null ? topic.tagTopic : null);
        intent.putExtra(EXTRA_SENTENCE_IDS, createIDsString(SPECIFIC_SENTENCES, chosen));
        intent.putExtra(EXTRA_TOPIC, topic);
        return intent;
    }

    /** A timed mini test on the selected rows, or on all the sentences when none is selected. */
    public static void putExtra_forMiniTestSituation_MiniTest(Context context, String contentType, ArrayList<Sentence> sentences,
                                                              Collection<Integer> selectedPositions, TopicItem topic,
                                                              AsyncCallback asyncCallback, PracticeResultCallback callback) {
        ArrayList<Sentence> chosen = pick(sentences, selectedPositions);
        String ids = createIDsString(SPECIFIC_SENTENCES, chosen);
        Intent intent = new Intent(context, ActivityTest.class);
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_CONTENT_TYPE, contentType);
        // The same id string goes in as both the group name and the sentence ids.
        intent.putExtra(EXTRA_GROUP_NAME, ids);
        intent.putExtra(EXTRA_GROUP_NAME_OF_PRACTICE, topic != null ? topic.tagTopic : null);
        intent.putExtra(EXTRA_SENTENCE_IDS, ids);
        intent.putExtra(EXTRA_TOPIC, topic);
        withQuestionKinds(context, intent, chosen, asyncCallback, callback);
    }

    /** Adds the quiz kinds that suit the sentences (joined with "&"), then hands the intent over. */
    private static void withQuestionKinds(Context context, final Intent intent, ArrayList<Sentence> sentences,
                                          AsyncCallback asyncCallback, final PracticeResultCallback callback) {
        // A null list is replaced by an empty one so the callback still runs.
        QuestionKindHelper.getQuestionKindsBySentencesInBackground(context, sentences != null ? sentences : new ArrayList<>(),
                asyncCallback, results -> {
                    // Without results the question kind extra is left out.
                    if (results != null && results.length > 0) {
                        intent.putExtra(EXTRA_QUESTION_KIND, QuestionKindHelper.createQuizKindsAsStringForIntentExtra(results));
                    }
                    // With no callback the built intent is dropped.
                    if (callback != null) callback.actionReturn(intent);
                });
    }

    private static ArrayList<Sentence> pick(ArrayList<Sentence> sentences, Collection<Integer> positions) {
        if (sentences == null) return new ArrayList<>();
        if (positions == null || positions.isEmpty()) return new ArrayList<>(sentences);
        ArrayList<Sentence> chosen = new ArrayList<>();
        // TreeSet orders the positions and drops duplicates, so each sentence comes once in list
        // order. Positions out of range are skipped; if all are, the result is empty rather than
        // all sentences.
        for (int position : new TreeSet<>(positions)) {
            if (position >= 0 && position < sentences.size()) chosen.add(sentences.get(position));
        }
        return chosen;
    }
}
