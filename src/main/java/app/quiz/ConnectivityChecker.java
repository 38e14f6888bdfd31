package app.quiz;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import app.callback.ActionCallback;
import app.callback.AsyncCallback;
import app.callback.BooleanCallback;
import app.callback.ResultCallback;
import app.callbacks.SentencesCallback;
import app.listener.ProgressListener;
import app.model.CloudRecord;
import app.model.Sentence;
import app.model.TopicItem;
import app.ui.AuthHelper;
import app.ui.PrefsStore;
import app.ui.ResourceTranslator;
import app.ui.SentenceFilters;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * The collection "Your created sentences/phrases ": the sentences the learner adds with the
 * add-sentence wizard, kept on the device (SharedPreferences), the wrong options the learner
 * writes for them, their backup to the cloud for a signed-in learner, and whether the device is
 * online.
 * <p>
 * A created sentence is stored as a record: its id and the wizard's five fields (sentence,
 * translation, topic, wrong native translation, wrong English translation).
 */
public class ConnectivityChecker {

    /**
     * The trailing space is part of the code. It is set on every created sentence as its
     * collection code, so it must match exactly.
     */
    public static final String COLLECTION_CODE = "Your created sentences/phrases ";
    private static final String PREF_KEY_RECORDS = "pref key created sentences";
    /**
     * A full key is this prefix, the sentence id, a space and the script, e.g. id "created 5" and
     * script "x" give "pref key wrong similar option created 5 x".
     */
    private static final String PREF_KEY_WRONG_OPTION = "pref key wrong similar option ";

    /**
     * Receives the records restored from the cloud, or null when there are none.
     */
    public interface DataCallback {
        void onDataLoaded(ArrayList<CloudRecord> records);
    }

    private static final CollectionStore.Reader READER = new CollectionStore.Reader() {
        @Override
        public ArrayList<Sentence> read(Context context) {
            return toSentences(context, readRecords(context));
        }
    };

    // region connection

    public static boolean isConnected(Context context) {
        // No connectivity service counts as offline.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) return false;
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // endregion

    // region the created sentences

    /**
     * Stores a sentence made with the wizard (its five fields) with a new id; its two wrong
     * translations become the wrong options of the translation quizzes. The callback gets true
     * on the main thread.
     */
    public static void addCreatedSentence(Context context, String[] data, ActionCallback callback) {
        ArrayList<CloudRecord> records = readRecords(context);
        CloudRecord record = new CloudRecord();
        // The id is the current time in milliseconds. Wrong options are keyed by it, so it must
        // not change once stored.
        record.id = "created " + System.currentTimeMillis();
        record.data = fields(data);
        records.add(record);
        writeRecords(context, records);

        // The new record is last, so its index is size - 1. That is the index toSentences gives
        // it, because stored records always have five fields.
        Sentence sentence = toSentence(record, records.size() - 1);
        // fields() always yields five entries, so data[3] and data[4] exist. An empty wrong
        // translation is not saved.
        if (!record.data[3].isEmpty()) {
            // Field 3 (wrong native translation) is keyed by the native script setting, and field
            // 4 (wrong English translation) by QuizUtils.getLanguageFamily.
            saveWrongSimilarOption(context, sentence, QuizUtils.getNativeScriptSetting(context), record.data[3]);
        }
        if (!record.data[4].isEmpty()) {
            saveWrongSimilarOption(context, sentence, QuizUtils.getLanguageFamily(context), record.data[4]);
        }
        if (callback != null) callback.action(true);
    }

    /**
     * Removes the created sentence with that id; the callback gets whether one was removed.
     */
    public static void deleteCreatedSentence(Context context, String id, ActionCallback callback) {
        ArrayList<CloudRecord> records = readRecords(context);
        boolean removed = false;
        // Walks backwards so that a removal does not skip the next record. Every record with that
        // id goes, not only the first.
        for (int i = records.size() - 1; i >= 0; i--) {
            if (records.get(i).id != null && records.get(i).id.equals(id)) {
                records.remove(i);
                removed = true;
            }
        }
        // Storage is rewritten only when something was removed.
        if (removed) writeRecords(context, records);
        if (callback != null) callback.action(removed);
    }

    /**
     * Replaces the stored sentences with these (after a restore): each keeps its id, text,
     * translation, topic and saved wrong options.
     */
    public static void saveLocalSentences(Context context, ArrayList<Sentence> sentences) {
        // Wrong options live under their own keys, not in the records. Reading them here and
        // rewriting the records leaves those keys untouched.
        ArrayList<CloudRecord> records = new ArrayList<>();
        if (sentences != null) {
            for (Sentence sentence : sentences) {
                CloudRecord record = new CloudRecord();
                // The stored id is sentenceStandardID, so the wrong options keyed by it still
                // match after the restore.
                record.id = sentence.sentenceStandardID;
                record.data = fields(new String[]{
                        sentence.sentenceContent,
                        sentence.sentenceContent_translation,
                        sentence.topic,
                        getWrongSimilarOption(context, sentence, QuizUtils.getNativeScriptSetting(context)),
                        getWrongSimilarOption(context, sentence, QuizUtils.getLanguageFamily(context))});
                records.add(record);
            }
        }
        writeRecords(context, records);
    }

    public static ArrayList<Sentence> toSentences(Context context, ArrayList<CloudRecord> records) {
        ArrayList<Sentence> sentences = new ArrayList<>();
        if (records == null) return sentences;
        for (CloudRecord record : records) {
            // Records without fields are skipped. Indexes count only the sentences kept, like the
            // numbering in CollectionStore.readAsset.
            if (record == null || record.data == null || record.data.length == 0) continue;
            sentences.add(toSentence(record, sentences.size()));
        }
        return sentences;
    }

    /**
     * The topics of the created sentences, in the order first used.
     */
    public static ArrayList<TopicItem> getTopicItems(Context context) {
        LinkedHashSet<String> topics = new LinkedHashSet<>();
        for (CloudRecord record : readRecords(context)) {
            // fields() turns a missing or short record into five "" fields, so index 2 always
            // exists.
            String topic = fields(record.data)[2].trim();
            // Topics are compared after trimming and case-sensitively. The set drops repeats and
            // keeps the order of first use.
            if (!topic.isEmpty()) topics.add(topic);
        }
        ArrayList<TopicItem> items = new ArrayList<>();
        for (String topic : topics) {
            // The id is the topic's position in this list.
            items.add(TopicItem.createTopicTag(topic, ResourceTranslator.createTranslate(context, topic), -1f, items.size()));
        }
        return items;
    }

    /**
     * The wrong option the learner wrote for the sentence in that script, or "".
     */
    public static String getWrongSimilarOption(Context context, Sentence sentence, String script) {
        return PrefsStore.getString(context, wrongOptionKey(sentence, script), "");
    }

    public static void saveWrongSimilarOption(Context context, Sentence sentence, String script, String option) {
        PrefsStore.setString(context, wrongOptionKey(sentence, script), option == null ? "" : option);
    }

    private static String wrongOptionKey(Sentence sentence, String script) {
        return PREF_KEY_WRONG_OPTION + sentence.sentenceStandardID + " " + script;
    }

    // endregion

    // region loading

    /**
     * The created sentences that the filter keeps, read on the calling thread.
     */
    public static ArrayList<Sentence> getSentencesByFilter(Context context, SentenceFilters.FilterFactory filter) {
        return CollectionStore.select(context, READER.read(context), filter, false);
    }

    public static AsyncTask<Void, Void, Void> load(Context context, SentenceFilters.FilterFactory filter, boolean includeHidden,
                                                   AsyncCallback asyncCallback, SentencesCallback callback) {
        return CollectionStore.loadAsync(context, READER, filter, includeHidden, asyncCallback, callback);
    }

    public static void loadSentences(Context context, SentenceFilters.FilterFactory filter, boolean includeHidden,
                                     AsyncCallback asyncCallback, SentencesCallback callback) {
        load(context, filter, includeHidden, asyncCallback, callback);
    }

    /**
     * The sentences stored on this device (the "Show device's data" of the backup menu).
     */
    public static void loadDeviceSentences(Context context, SentenceFilters.FilterFactory filter, boolean includeHidden,
                                           AsyncCallback asyncCallback, SentencesCallback callback) {
        load(context, filter, includeHidden, asyncCallback, callback);
    }

    // endregion

    // region cloud backup

    /**
     * First stage of a backup: collects the records to send, reporting the share done, then
     * tells done (true when there is something to send). Without a signed-in learner only fail
     * is told.
     */
    public static void startBackUp(Context context, BooleanCallback fail, ProgressListener progress, ActionCallback done) {
        if (AuthHelper.getCurrentUser() == null) {
            if (fail != null) fail.actionReturnBoo(true);
            return;
        }
        ArrayList<CloudRecord> records = readRecords(context);
        for (int i = 0; i < records.size(); i++) {
            // Percent done by integer division: 4 records report 25, 50, 75, 100. With no records
            // nothing is reported and done gets false.
            if (progress != null) progress.updateProgress((i + 1) * 100 / records.size());
        }
        if (done != null) done.action(!records.isEmpty());
    }

    /**
     * Second stage of a backup: sends the records. Without a signed-in learner only fail is
     * told. This build has no cloud store to send to, so a signed-in learner's backup ends as
     * failed too (finished is told false so the progress is taken down).
     */
    public static void continueBackUp(Context context, BooleanCallback fail, ProgressListener progress, ActionCallback finished) {
        if (AuthHelper.getCurrentUser() == null) {
            if (fail != null) fail.actionReturnBoo(true);
            return;
        }
        // A signed-in learner is also told fail, then finished(false). So every backup ends as
        // failed.
        if (fail != null) fail.actionReturnBoo(true);
        if (finished != null) finished.action(false);
    }

    /**
     * Reads the learner's records back from the cloud. Without a signed-in learner (and, as this
     * build has no cloud store, for a signed-in one too) fail is told, the data callback gets
     * null and error the reason.
     */
    public static void restoreData(Context context, BooleanCallback fail, DataCallback data, ResultCallback error) {
        // Every path fails here; only the reason text differs.
        String reason = AuthHelper.getCurrentUser() == null ? "Not signed in" : "No cloud store";
        if (fail != null) fail.actionReturnBoo(true);
        if (data != null) data.onDataLoaded(null);
        if (error != null) error.returnResult(reason);
    }

    // endregion

    // region storage

    private static ArrayList<CloudRecord> readRecords(Context context) {
        ArrayList<CloudRecord> records = new ArrayList<>();
        // No context, or no stored text, gives an empty list. A malformed store keeps the records
        // read before the error.
        if (context == null) return records;
        String json = PrefsStore.getString(context, PREF_KEY_RECORDS, "");
        if (json == null || json.isEmpty()) return records;
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null) continue;
                CloudRecord record = new CloudRecord();
                // A record without an id gets its position in the stored list as its id.
                record.id = item.optString("id", String.valueOf(i));
                JSONArray fields = item.optJSONArray("data");
                String[] data = new String[fields == null ? 0 : fields.length()];
                // fields is non-null whenever data has entries. Missing entries read as "".
                for (int j = 0; j < data.length; j++) data[j] = fields.optString(j, "");
                // Normalized to five trimmed fields, so any extra stored fields are dropped.
                record.data = fields(data);
                records.add(record);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return records;
    }

    private static void writeRecords(Context context, ArrayList<CloudRecord> records) {
        JSONArray array = new JSONArray();
        try {
            for (CloudRecord record : records) {
                JSONObject item = new JSONObject();
                // JSONObject.put drops the key for a null id, so such a record reads back with its
                // position as id.
                item.put("id", record.id);
                JSONArray fields = new JSONArray();
                for (String field : fields(record.data)) fields.put(field);
                item.put("data", fields);
                array.put(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole list is rewritten every time. If one record fails to convert, the records
        // before it are still written.
        PrefsStore.setString(context, PREF_KEY_RECORDS, array.toString());
    }

    /** The five wizard fields, missing ones as "". */
    private static String[] fields(String[] data) {
        // Each entry is trimmed and never null, and entries past the fifth are dropped.
        String[] result = new String[]{"", "", "", "", ""};
        if (data != null) {
            for (int i = 0; i < Math.min(data.length, result.length); i++) {
                result[i] = data[i] == null ? "" : data[i].trim();
            }
        }
        return result;
    }

    private static Sentence toSentence(CloudRecord record, int index) {
        String[] data = fields(record.data);
        // Created sentences have no sound, so it is null.
        return CollectionStore.toSentence(COLLECTION_CODE, index, record.id, data[0], data[1], data[2], null);
    }

    // endregion
}
