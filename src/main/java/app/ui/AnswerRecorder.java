/*
 * Keeps the whole answer history as one JSON array text in PrefsStore, with each answer appended
 * so the array runs from oldest to newest. recordAnAnswer reads the array, appends one serialized
 * record, trims it to the newest MAX_RECORDS and writes the full text back. Every query re-reads
 * and re-parses that text through readRecords and fromJson. The sentence lists are built on
 * getAnswerRecordModals and merge repeated sentences by keyOf. deleteAll clears the stored text,
 * which readRecords then reads as an empty history.
 */
package app.ui;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

import app.callback.ActionCallback;
import app.model.AnswerRecord;
import app.model.Sentence;

/**
 * The history of quiz answers behind the error analytics: each answer is kept (most recent
 * {@value #MAX_RECORDS}) with its quiz kind, result and a copy of the sentence it was about, so
 * the wrong or all answered sentences of a kind can be practised again.
 */
public class AnswerRecorder {

    /**
     * The only preference entry this class uses: the whole history lives in this one string, so
     * each write replaces all of it.
     */
    private static final String PREF_KEY_ANSWER_RECORDS = "pref key answer records";
    private static final int MAX_RECORDS = 1000;

    /**
     * Appends the answer as the newest entry; a null record, or one whose serialization throws,
     * leaves the stored history unchanged.
     */
    public static void recordAnAnswer(Context context, AnswerRecord record) {
        if (record == null) return;
        JSONArray records = readRecords(context);
        try {
            records.put(toJson(record));
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        JSONArray kept = records;
        // When the append pushes the count past MAX_RECORDS, only the newest MAX_RECORDS entries
        // are copied: with 1001 entries i runs from 1 to 1000, so the oldest entry at index 0 is
        // dropped.
        if (records.length() > MAX_RECORDS) {
            kept = new JSONArray();
            for (int i = records.length() - MAX_RECORDS; i < records.length(); i++) {
                kept.put(records.opt(i));
            }
        }
        PrefsStore.setString(context, PREF_KEY_ANSWER_RECORDS, kept.toString());
    }

    /** All answers of the quiz kind (of every kind when quizKind is null), oldest first. */
    public static ArrayList<AnswerRecord> getAnswerRecordModals(Context context, String quizKind) {
        ArrayList<AnswerRecord> result = new ArrayList<>();
        JSONArray records = readRecords(context);
        for (int i = 0; i < records.length(); i++) {
            JSONObject json = records.optJSONObject(i);
            // Entries that are not JSON objects are skipped rather than failing the whole read.
            if (json == null) continue;
            AnswerRecord record = fromJson(json);
            // A stored record with no quiz kind comes back with a null quizKind and so matches
            // only a null filter.
            if (quizKind == null || quizKind.equals(record.quizKind)) result.add(record);
        }
        return result;
    }

    /** The right (correct = true) or wrong answers of the quiz kind, oldest first. */
    public static ArrayList<AnswerRecord> getAnswerRecordModalsByCorrectState(Context context, String quizKind, boolean correct) {
        ArrayList<AnswerRecord> result = new ArrayList<>();
        // Each call re-reads and parses the whole stored history, then filters it; nothing is
        // cached.
        for (AnswerRecord record : getAnswerRecordModals(context, quizKind)) {
            if (record.aBooleanToDefineACorrectAnswer == correct) result.add(record);
        }
        return result;
    }

    /**
     * The sentences answered wrong in the quiz kind, each once. With onlyStillWrong, a sentence
     * whose latest answer was right is left out.
     */
    public static ArrayList<Sentence> findWrongList(Context context, String quizKind, boolean onlyStillWrong) {
        // The LinkedHashMap's insertion order gives the result order; putting an existing key
        // keeps its place but replaces the sentence with the later copy.
        LinkedHashMap<String, Sentence> wrong = new LinkedHashMap<>();
        for (AnswerRecord record : getAnswerRecordModals(context, quizKind)) {
            if (record.sentence == null) continue;
            String key = keyOf(record.sentence);
            if (!record.aBooleanToDefineACorrectAnswer) {
                wrong.put(key, record.sentence);
            } else if (onlyStillWrong) {
                wrong.remove(key);
            }
        }
        return new ArrayList<>(wrong.values());
    }

    /** Every sentence answered in the quiz kind, each once, in the order first answered. */
    public static ArrayList<Sentence> findAnswerList(Context context, String quizKind) {
        LinkedHashMap<String, Sentence> answered = new LinkedHashMap<>();
        for (AnswerRecord record : getAnswerRecordModals(context, quizKind)) {
            if (record.sentence == null) continue;
            String key = keyOf(record.sentence);
            // Only the first copy of each sentence is kept, so the result holds the sentence as
            // stored when it was first answered.
            if (!answered.containsKey(key)) answered.put(key, record.sentence);
        }
        return new ArrayList<>(answered.values());
    }

    public static void deleteAll(Context context, ActionCallback callback) {
        // Storing null makes readRecords return an empty array; the callback is told success
        // without checking the write.
        PrefsStore.setString(context, PREF_KEY_ANSWER_RECORDS, null);
        if (callback != null) callback.action(true);
    }

    /**
     * Two sentences count as the same when collection code, temp ID and content all match; a null
     * field is written as the text null, e.g. no collection code, temp ID 7 and content Hi give
     * null|7|Hi.
     */
    private static String keyOf(Sentence sentence) {
        return sentence.extraSentenceCollectionCode + "|" + sentence.tempSentenceIDForUse + "|" + sentence.sentenceContent;
    }

    private static JSONArray readRecords(Context context) {
        String stored = PrefsStore.getString(context, PREF_KEY_ANSWER_RECORDS, null);
        // No stored text, as on first run or after deleteAll, means an empty history.
        if (stored == null || stored.isEmpty()) return new JSONArray();
        try {
            return new JSONArray(stored);
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONArray();
        }
    }

    /**
     * org.json's put drops a key whose value is null, so null fields are simply absent and come
     * back as null through optString.
     */
    private static JSONObject toJson(AnswerRecord record) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("correct", record.aBooleanToDefineACorrectAnswer);
        json.put("question", record.question);
        json.put("correctAnswer", record.correctAnswer);
        json.put("givenAnswer", record.givenAnswer);
        json.put("style", record.style);
        json.put("quizKind", record.quizKind);
        json.put("sentenceID", record.sentenceID);
        // A record with no date is stamped with the current time, so every entry written here has
        // a date.
        json.put("date", record.date != null ? record.date.getTime() : System.currentTimeMillis());
        if (record.sentence != null) json.put("sentence", sentenceToJson(record.sentence));
        return json;
    }

    private static AnswerRecord fromJson(JSONObject json) {
        JSONObject sentenceJson = json.optJSONObject("sentence");
        // Missing values fall back to false, null or 0; the sentence is rebuilt only when a
        // sentence object was stored.
        AnswerRecord record = new AnswerRecord(json.optBoolean("correct"),
                optString(json, "question"), optString(json, "correctAnswer"), optString(json, "givenAnswer"),
                optString(json, "style"), optString(json, "quizKind"), json.optInt("sentenceID"),
                sentenceJson != null ? sentenceFromJson(sentenceJson) : null);
        // optLong gives 0 when the date is missing, which becomes the epoch start rather than
        // null.
        record.date = new Date(json.optLong("date"));
        return record;
    }

    /** The fields a sentence needs to be shown and asked again. */
    private static JSONObject sentenceToJson(Sentence s) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("sentenceContent", s.sentenceContent);
        json.put("sentenceContent2", s.sentenceContent2);
        json.put("sentenceContent3", s.sentenceContent3);
        json.put("sentenceContent4", s.sentenceContent4);
        json.put("sentenceContent_translation", s.sentenceContent_translation);
        json.put("extraSentenceCollectionCode", s.extraSentenceCollectionCode);
        json.put("tempSentenceIDForUse", s.tempSentenceIDForUse);
        json.put("sentenceStandardID", s.sentenceStandardID);
        json.put("sentenceID", s.sentenceID);
        json.put("lessonID", s.lessonID);
        json.put("topic", s.topic);
        json.put("topicTrans", s.topicTrans);
        json.put("tempTopic", s.tempTopic);
        json.put("img", s.img);
        json.put("sound", s.sound);
        json.put("sentenceIPA", s.sentenceIPA);
        json.put("hiddenText", s.sentenceTextThatHiddenLearningWordToUseInQuiz);
        // The word fields are flattened into the sentence's JSON and written only when
        // subDataInGeneral is present.
        if (s.subDataInGeneral != null) {
            json.put("word", s.subDataInGeneral.word);
            json.put("wordMeaning", s.subDataInGeneral.wordMeaning);
            json.put("wordKind", s.subDataInGeneral.wordKind);
            json.put("wordPronunciation", s.subDataInGeneral.wordPronunciation);
        }
        return json;
    }

    private static Sentence sentenceFromJson(JSONObject json) {
        Sentence s = new Sentence();
        s.sentenceContent = optString(json, "sentenceContent");
        s.sentenceContent2 = optString(json, "sentenceContent2");
        s.sentenceContent3 = optString(json, "sentenceContent3");
        s.sentenceContent4 = optString(json, "sentenceContent4");
        s.sentenceContent_translation = optString(json, "sentenceContent_translation");
        s.extraSentenceCollectionCode = optString(json, "extraSentenceCollectionCode");
        s.tempSentenceIDForUse = json.optInt("tempSentenceIDForUse");
        s.sentenceStandardID = optString(json, "sentenceStandardID");
        s.sentenceID = json.optInt("sentenceID");
        s.lessonID = json.optInt("lessonID");
        s.topic = optString(json, "topic");
        s.topicTrans = optString(json, "topicTrans");
        s.tempTopic = optString(json, "tempTopic");
        s.img = optString(json, "img");
        s.sound = optString(json, "sound");
        s.sentenceIPA = optString(json, "sentenceIPA");
        s.sentenceTextThatHiddenLearningWordToUseInQuiz = optString(json, "hiddenText");
        // The word fields are restored only if a freshly built Sentence already has
        // subDataInGeneral; otherwise they are not read back.
        if (s.subDataInGeneral != null) {
            s.subDataInGeneral.word = optString(json, "word");
            s.subDataInGeneral.wordMeaning = optString(json, "wordMeaning");
            s.subDataInGeneral.wordKind = optString(json, "wordKind");
            s.subDataInGeneral.wordPronunciation = optString(json, "wordPronunciation");
        }
        return s;
    }

    /** The string value, or null when the key is missing or JSON null. */
    private static String optString(JSONObject json, String key) {
        // isNull is checked first because optString would turn a JSON null value into the text
        // null.
        return json.isNull(key) ? null : json.optString(key, null);
    }
}
