package app.quiz;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import app.callback.ActionCallback;
import app.callback.AsyncCallback;
import app.callbacks.SentencesCallback;
import app.listener.ProgressListener;
import app.model.Sentence;
import app.ui.JsonLoader;
import app.ui.SentenceFilters;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads a sentence collection made on the server (a content module or lesson pack), identified by
 * its code. A pack is read from where its download is kept, files/packs/&lt;code&gt;.json, or from
 * the app's assets, collections/packs/&lt;code&gt;.json, in the format of the built-in collections
 * (see CollectionStore). When the pack is in neither place the failure callback runs, and the
 * callers fall back to the default collection.
 */
public class PackSentenceSource {

    /**
     * Holds the packs already read, keyed by code, for as long as the process lives. Lock on this
     * map for it and for currentPackCode.
     */
    private static final HashMap<String, ArrayList<Sentence>> packs = new HashMap<>();
    /** The code of the pack loaded last, which getSentencesByFilter reads. */
    private static String currentPackCode;

    /**
     * The sentences of the pack loaded last that the filter keeps (none before any pack was
     * loaded), read on the calling thread.
     */
    public static ArrayList<Sentence> getSentencesByFilter(Context context, SentenceFilters.FilterFactory filter) {
        ArrayList<Sentence> pack;
        synchronized (packs) {
            // Read under the lock because readPack sets both fields from background threads.
            pack = currentPackCode == null ? null : packs.get(currentPackCode);
        }
        // false: the hidden sentences are always left out here.
        return CollectionStore.select(context, pack, filter, false);
    }

    /**
     * Loads the pack off the main thread. On the main thread: asyncCallback hears the start and
     * end, then either the sentences go to callback (and progress reaches 100) or, for a pack
     * that is not on the device, onFailure is told.
     */
    @SuppressLint("StaticFieldLeak")
    public static void loadSentences(final Context context, final String collectionCode,
                                     final SentenceFilters.FilterFactory filter, final boolean includeHidden,
                                     final ActionCallback onFailure, final AsyncCallback asyncCallback,
                                     final SentencesCallback callback, final ProgressListener progress) {
        // THREAD_POOL_EXECUTOR runs this load alongside other AsyncTasks instead of queueing it on
        // the serial executor.
        new AsyncTask<Void, Void, ArrayList<Sentence>>() {
            @Override
            protected void onPreExecute() {
                if (asyncCallback != null) asyncCallback.onPreExecute();
            }

            @Override
            protected ArrayList<Sentence> doInBackground(Void... voids) {
                ArrayList<Sentence> pack = readPack(context, collectionCode);
                // null means the pack was not found or did not parse. An empty list after
                // filtering still counts as success.
                return pack == null ? null : CollectionStore.select(context, pack, filter, includeHidden);
            }

            @Override
            protected void onPostExecute(ArrayList<Sentence> sentences) {
                // asyncCallback hears the end before either outcome, so it also hears it when the
                // load fails.
                if (asyncCallback != null) asyncCallback.onPostExecute();
                if (sentences == null) {
                    if (onFailure != null) onFailure.action(false);
                    return;
                }
                // Progress jumps straight to 100. No values in between are reported.
                if (progress != null) progress.updateProgress(100);
                if (callback != null) callback.returnSentences(sentences);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void load(Context context, String collectionCode, SentenceFilters.FilterFactory filter, boolean includeHidden,
                            ActionCallback onFailure, AsyncCallback asyncCallback, SentencesCallback callback,
                            ProgressListener progress) {
        loadSentences(context, collectionCode, filter, includeHidden, onFailure, asyncCallback, callback, progress);
    }

    public static void fetchByCollection(Context context, String collectionCode, SentenceFilters.FilterFactory filter,
                                         boolean includeHidden, ActionCallback onFailure, AsyncCallback asyncCallback,
                                         SentencesCallback callback, ProgressListener progress) {
        loadSentences(context, collectionCode, filter, includeHidden, onFailure, asyncCallback, callback, progress);
    }

    /**
     * The sentences the learner made, which live on the device rather than in a downloaded pack.
     */
    public static void loadSentencesFromExternalPackage(Context context, SentenceFilters.FilterFactory filter, boolean includeHidden,
                                                        AsyncCallback asyncCallback, SentencesCallback callback) {
        ConnectivityChecker.loadSentences(context, filter, includeHidden, asyncCallback, callback);
    }

    /**
     * The pack's sentences, read once and then kept, or null when the pack is not on the device.
     */
    private static ArrayList<Sentence> readPack(Context context, String code) {
        if (context == null || code == null) return null;
        synchronized (packs) {
            // A cached pack is never read again, so a newer file under the same code goes unseen
            // while the process lives.
            ArrayList<Sentence> cached = packs.get(code);
            if (cached != null) {
                // A cache hit also makes this code the current pack for getSentencesByFilter.
                currentPackCode = code;
                return cached;
            }
        }
        // The lock is released while the file is read, so two loads of one pack may both parse it.
        // The later put wins.
        String json = null;
        // The downloaded copy is tried first and wins over the asset of the same code.
        File downloaded = new File(new File(context.getFilesDir(), "packs"), code + ".json");
        if (downloaded.exists()) json = JsonLoader.loadJSONFromFile(context, downloaded);
        // Also reached when the downloaded file exists but reading it gives null.
        if (json == null) json = JsonLoader.loadJSONFromAsset(context, "collections/packs/" + code + ".json");
        if (json == null) return null;

        ArrayList<Sentence> sentences = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // Rows that are not objects, or whose sentence is blank, are skipped.
                if (item == null || item.optString("sentence", "").trim().isEmpty()) continue;
                // Positions count only the kept rows, while the default id is the array index i.
                // For example, rows [ok, blank, ok] without ids get positions 0 and 1 but ids "0"
                // and "2".
                sentences.add(CollectionStore.toSentence(code, sentences.size(),
                        item.optString("id", String.valueOf(i)),
                        item.optString("sentence").trim(),
                        item.optString("translation", ""),
                        item.optString("topic", ""),
                        item.optString("sound", null)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A parse error drops the whole pack. It is not cached, so the next load tries again.
            return null;
        }
        synchronized (packs) {
            // The pack is stored only after every row has parsed.
            packs.put(code, sentences);
            currentPackCode = code;
        }
        return sentences;
    }
}
