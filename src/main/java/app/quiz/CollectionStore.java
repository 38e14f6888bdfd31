package app.quiz;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import app.callback.AsyncCallback;
import app.callbacks.SentencesCallback;
import app.model.Sentence;
import app.ui.JsonLoader;
import app.ui.SentenceFilters;
import app.ui.SentenceTagManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * What the collection loaders of this package share: reading a collection file once, narrowing
 * it by a filter and by the Hidden tag, and doing that off the main thread.
 * <p>
 * A built-in collection is an asset "collections/&lt;name&gt;.json": a JSON list of sentences, each
 * {"id": "...", "sentence": "...", "translation": "...", "topic": "...", "sound": "..."}
 * (only "sentence" is required).
 */
final class CollectionStore {

    /** Reads the whole collection; called off the main thread. */
    interface Reader {
        ArrayList<Sentence> read(Context context);
    }

    /**
     * Collection code to parsed sentences. Every access synchronizes on the map itself.
     */
    private static final HashMap<String, ArrayList<Sentence>> cache = new HashMap<>();

    private CollectionStore() {
    }

    /**
     * The sentences of a built-in collection, parsed once and then kept, so that every screen
     * sees the same sentence objects. A missing file gives an empty collection.
     */
    static ArrayList<Sentence> readAsset(Context context, String collectionCode, String assetFile) {
        synchronized (cache) {
            ArrayList<Sentence> cached = cache.get(collectionCode);
            if (cached != null) return cached;
        }
        // Parsing runs outside the lock, so a slow file does not hold up other collections. When
        // two first reads overlap, later calls get whichever list was stored first.
        ArrayList<Sentence> sentences = new ArrayList<>();
        String json = context == null ? null : JsonLoader.loadJSONFromAsset(context, "collections/" + assetFile);
        if (json != null) {
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    // Items without sentence text are skipped. The index comes from
                    // sentences.size(), so kept sentences are numbered 0, 1, 2 with no gaps, and
                    // the id falls back to the position in the file.
                    if (item == null || item.optString("sentence", "").trim().isEmpty()) continue;
                    sentences.add(toSentence(collectionCode, sentences.size(),
                            item.optString("id", String.valueOf(i)),
                            item.optString("sentence").trim(),
                            item.optString("translation", ""),
                            item.optString("topic", ""),
                            item.optString("sound", null)));
                }
            } catch (JSONException e) {
                // A malformed file keeps the sentences parsed before the error.
                e.printStackTrace();
            }
        }
        synchronized (cache) {
            // A null context gives an empty list that is not cached, so a later call with a
            // context still reads the file.
            if (!cache.containsKey(collectionCode) && context != null) cache.put(collectionCode, sentences);
        }
        return sentences;
    }

    /**
     * A sentence of a collection other than the default one.
     */
    static Sentence toSentence(String collectionCode, int index, String id, String text, String translation,
                               String topic, String sound) {
        Sentence sentence = new Sentence();
        sentence.sentenceContent = text;
        sentence.sentenceContent_translation = translation;
        sentence.topic = topic;
        sentence.sound = sound;
        sentence.extraSentenceCollectionCode = collectionCode;
        // The working id and sentenceID are both the position in the collection.
        // sentenceStandardID keeps the stored id.
        sentence.tempSentenceIDForUse = index;
        sentence.sentenceID = index;
        sentence.sentenceStandardID = id;
        return sentence;
    }

    /**
     * The sentences the filter keeps (all for a null filter), without those tagged Hidden unless
     * includeHidden.
     */
    static ArrayList<Sentence> select(Context context, List<Sentence> sentences, SentenceFilters.FilterFactory filter,
                                      boolean includeHidden) {
        ArrayList<Sentence> result = new ArrayList<>();
        if (sentences == null) return result;
        for (Sentence sentence : sentences) {
            if (filter != null && !filter.accept(context, sentence)) continue;
            // Without a context the tags cannot be read, so hidden sentences are kept.
            if (!includeHidden && context != null
                    && SentenceTagManager.TAG_HIDDEN.equals(SentenceTagManager.getTagsOfSentence(context, sentence))) {
                continue;
            }
            result.add(sentence);
        }
        return result;
    }

    /**
     * Reads and selects off the main thread: asyncCallback hears the start and the end, then the
     * sentences go to callback, both on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    static AsyncTask<Void, Void, Void> loadAsync(final Context context, final Reader reader,
                                                 final SentenceFilters.FilterFactory filter, final boolean includeHidden,
                                                 final AsyncCallback asyncCallback, final SentencesCallback callback) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            private ArrayList<Sentence> result;

            @Override
            protected void onPreExecute() {
                if (asyncCallback != null) asyncCallback.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                // result is written here and read in onPostExecute. AsyncTask makes the write
                // visible on the main thread.
                result = select(context, reader.read(context), filter, includeHidden);
                return null;
            }

            @Override
            protected void onPostExecute(Void unused) {
                if (asyncCallback != null) asyncCallback.onPostExecute();
                if (callback != null) callback.returnSentences(result);
            }
        };
        // The thread pool executor lets this run alongside other tasks instead of queueing behind
        // them on the serial default executor.
        return task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
