package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import app.callback.AsyncCallback;
import app.callbacks.SentencesCallback;
import app.model.Sentence;
import app.quiz.CommonSentenceSource;
import app.quiz.ConnectivityChecker;
import app.quiz.DefaultSentenceLoader;
import app.quiz.Expressions1Source;
import app.quiz.PackSentenceSource;
import app.quiz.SentencePatternSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Loads a whole sentence collection by its collection code with the loader that serves it, and
 * remembers the last list loaded for each code so that stored ids (tags, bookmarks) can be
 * resolved to sentences later.
 */
public class SentenceCollectionLoader {

    /**
     * Keyed by collection code. It is read and written only under a lock on the map itself,
     * because loads may finish on different threads.
     */
    private static final HashMap<String, List<Sentence>> loadedCollections = new HashMap<>();

    /**
     * The sentences last loaded for that collection code, or null.
     */
    public static List<Sentence> getLoadedCollection(String collectionCode) {
        synchronized (loadedCollections) {
            // This is the remembered list itself, so changes made by a caller show in later
            // lookups.
            return loadedCollections.get(collectionCode);
        }
    }

    /**
     * The sentences of a built-in collection read on the calling thread (and remembered), for a
     * screen such as the home-screen widget that resolves stored ids before any list was loaded;
     * null for the default collection and for collection packs.
     */
    public static List<Sentence> loadBuiltInCollectionNow(Context context, String collectionCode) {
        ArrayList<Sentence> sentences;
        // collectionCode must not be null, because a switch on a null String throws
        // NullPointerException.
        switch (collectionCode) {
            case "English Common Expressions 1":
                sentences = Expressions1Source.loadSentences(context, null);
                break;
            case "English Common Expressions 2":
                sentences = DefaultSentenceLoader.loadSentences(context, null);
                break;
            case "English Common Sentence Pattern":
                sentences = SentencePatternSource.loadSentences(context, null);
                break;
            case "2000 Commonly Used Sentences":
                sentences = CommonSentenceSource.loadSentences(context, null);
                break;
            // The default collection and packs are neither loaded here nor remembered.
            default:
                return null;
        }
        remember(collectionCode, sentences);
        return sentences;
    }

    private static void remember(String collectionCode, ArrayList<Sentence> sentences) {
        // A null result leaves the list remembered earlier for that code in place.
        if (collectionCode == null || sentences == null) return;
        synchronized (loadedCollections) {
            // A copy is stored, so later changes to the loader's list do not alter the remembered
            // one.
            loadedCollections.put(collectionCode, new ArrayList<>(sentences));
        }
    }

    /**
     * Loads the collection (a null code means the default collection) and hands the list to the
     * callback on the main thread. asyncCallback brackets the load for the default collection and
     * is passed on to the other loaders.
     */
    public static void prepareDataFromCollectionCode(final Context context, final String collectionCode,
                                                     final AsyncCallback asyncCallback,
                                                     final SentencesCallback callback) {
        // A null code is remembered under DEFAULT_COLLECTION, so lookups must use that key as
        // well.
        final String code = collectionCode == null ? SentenceRepository.DEFAULT_COLLECTION : collectionCode;
        // The list is remembered before the caller sees it, so a lookup made inside the callback
        // already finds it.
        SentencesCallback keeping = new SentencesCallback() {
            @Override
            public void returnSentences(ArrayList<Sentence> sentences) {
                remember(code, sentences);
                if (callback != null) callback.returnSentences(sentences);
            }
        };
        // Codes are matched exactly, including the trailing space of "Your created
        // sentences/phrases ". Any other spelling goes to the pack loader.
        switch (code) {
            case SentenceRepository.DEFAULT_COLLECTION:
                loadDefaultCollection(context, asyncCallback, keeping);
                break;
            case "English Common Expressions 1":
                Expressions1Source.loadSentences(context, FilterHelper.getSpecialFilter1(context), false, asyncCallback, keeping);
                break;
            case "English Common Expressions 2":
                DefaultSentenceLoader.loadSentences(context, FilterHelper.getSpecialFilter1(context), false, asyncCallback, keeping);
                break;
            case "English Common Sentence Pattern":
                SentencePatternSource.loadSentences(context, FilterHelper.getSpecialFilter1(context), false, asyncCallback, keeping);
                break;
            case "2000 Commonly Used Sentences":
                CommonSentenceSource.loadSentences(context, FilterHelper.getSpecialFilter1(context), false, asyncCallback, keeping);
                break;
            case "Your created sentences/phrases ":
                ConnectivityChecker.loadSentences(context, FilterHelper.getSpecialFilter1(context), false, asyncCallback, keeping);
                break;
            default:
                // any other code is a collection pack from the server
                PackSentenceSource.loadSentences(context, code, FilterHelper.getSpecialFilter1(context), false,
                        null, asyncCallback, keeping, null);
                break;
        }
    }

    /**
     * The anonymous task holds the context until the load ends.
     */
    @SuppressLint("StaticFieldLeak")
    private static void loadDefaultCollection(final Context context, final AsyncCallback asyncCallback,
                                              final SentencesCallback callback) {
        // The thread pool lets this load run without waiting behind other AsyncTasks on the
        // default serial executor.
        new AsyncTask<Void, Void, ArrayList<Sentence>>() {
            @Override
            protected void onPreExecute() {
                if (asyncCallback != null) asyncCallback.onPreExecute();
            }

            @Override
            protected ArrayList<Sentence> doInBackground(Void... voids) {
                return SentenceRepository.getSentences(context, null, SentenceRepository.FILTER_ALL,
                        SentenceGroups.ITEM_ALL, null);
            }

            @Override
            protected void onPostExecute(ArrayList<Sentence> sentences) {
                // onPostExecute of asyncCallback runs before the sentences are handed on. callback
                // is always the keeping wrapper, so it is never null here.
                if (asyncCallback != null) asyncCallback.onPostExecute();
                callback.returnSentences(sentences);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
