package app.quiz;

import android.content.Context;
import android.os.AsyncTask;

import app.callback.AsyncCallback;
import app.callbacks.SentencesCallback;
import app.model.Sentence;
import app.ui.SentenceFilters;

import java.util.ArrayList;

/**
 * Loads the collection "English Common Sentence Pattern" (asset collections/english_common_sentence_pattern.json, see CollectionStore). Every
 * load takes an optional filter (null keeps every sentence) and whether to keep the sentences
 * tagged Hidden; the asynchronous ones report to the AsyncCallback around the work and hand the
 * sentences to the SentencesCallback on the main thread.
 */
public class SentencePatternSource {

    public static final String COLLECTION_CODE = "English Common Sentence Pattern";
    private static final String ASSET_FILE = "english_common_sentence_pattern.json";

    private static final CollectionStore.Reader READER = new CollectionStore.Reader() {
        @Override
        public ArrayList<Sentence> read(Context context) {
            return CollectionStore.readAsset(context, COLLECTION_CODE, ASSET_FILE);
        }
    };

    /**
     * The sentences of the collection that the filter keeps, read on the calling thread.
     */
    public static ArrayList<Sentence> getSentencesByFilter(Context context, SentenceFilters.FilterFactory filter) {
        return loadSentences(context, filter);
    }

    /**
     * The sentences of the collection that the filter keeps, without the hidden ones, read on the
     * calling thread.
     */
    public static ArrayList<Sentence> loadSentences(Context context, SentenceFilters.FilterFactory filter) {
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

    public static void loadFiltered(Context context, SentenceFilters.FilterFactory filter, boolean includeHidden,
                                    AsyncCallback asyncCallback, SentencesCallback callback) {
        load(context, filter, includeHidden, asyncCallback, callback);
    }

    public static void fetchAll(Context context, SentenceFilters.FilterFactory filter, boolean includeHidden,
                                AsyncCallback asyncCallback, SentencesCallback callback) {
        load(context, filter, includeHidden, asyncCallback, callback);
    }

    public static void fetchByTopic(Context context, SentenceFilters.FilterFactory filter, boolean includeHidden,
                                    AsyncCallback asyncCallback, SentencesCallback callback) {
        load(context, filter, includeHidden, asyncCallback, callback);
    }
}
