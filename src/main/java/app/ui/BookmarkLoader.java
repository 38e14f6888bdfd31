package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import app.callback.SentenceListCallback;
import app.model.Sentence;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Bookmarks, kept per collection in the preferences as a JSON list of ids in the order they were
 * added. A sentence of the default collection is stored by its tempSentenceIDForUse, any other by
 * its sentenceStandardID (the same rule as the tag lists). The word list of series 2 keeps its own
 * list under getBookmarkKeyForWordsSeries(), stored by the id the caller gives.
 */
public class BookmarkLoader {

    private static final String PREF_KEY_BOOKMARK = "pref key bookmark - ";
    private static final String KEY_WORDS_SERIES = PREF_KEY_BOOKMARK + "words series";

    public static String getBookmarkKeyForWordsSeries() {
        return KEY_WORDS_SERIES;
    }

    private static String keyOf(String collection) {
        // A null collection and DEFAULT_COLLECTION share one list.
        return PREF_KEY_BOOKMARK + (collection == null ? SentenceRepository.DEFAULT_COLLECTION : collection);
    }

    private static String idOf(Sentence sentence, String collection) {
        // A collection passed in wins over the sentence's own code. With null, the sentence's code
        // decides which id is used.
        String c = collection == null ? sentence.extraSentenceCollectionCode : collection;
        if (c == null || c.equals(SentenceRepository.DEFAULT_COLLECTION)) {
            // A numeric temp id is stored as text, e.g. 42 is stored as "42".
            return String.valueOf(sentence.tempSentenceIDForUse);
        }
        return sentence.sentenceStandardID;
    }

    private static ArrayList<String> readIds(Context context, String prefKey) {
        return JsonLoader.parseJsonStringToList(PrefsStore.getString(context, prefKey, ""));
    }

    private static void writeIds(Context context, String prefKey, ArrayList<String> ids) {
        PrefsStore.setString(context, prefKey, JsonLoader.createJsonFromListString(ids));
    }

    // region sentences of a collection

    public static boolean containedSentence(Context context, Sentence sentence, String collection) {
        if (sentence == null) return false;
        return readIds(context, keyOf(collection)).contains(idOf(sentence, collection));
    }

    /**
     * Adds the sentence to the collection's bookmarks, or removes it when it is there already.
     * Returns true when the sentence is bookmarked afterwards.
     */
    public static boolean switchBookmarkASentence(Context context, String sentenceText, Sentence sentence, String collection) {
        if (sentence == null) return false;
        return switchId(context, keyOf(collection), idOf(sentence, collection), sentenceText);
    }

    private static boolean switchId(Context context, String prefKey, String id, String sentenceText) {
        // The whole list is read, changed and written back on every switch.
        ArrayList<String> ids = readIds(context, prefKey);
        boolean bookmarked;
        if (ids.contains(id)) {
            // This removes the String by value, so only its first occurrence goes.
            ids.remove(id);
            bookmarked = false;
        } else {
            // New ids are appended, so the list stays in the order the bookmarks were added.
            ids.add(id);
            bookmarked = true;
        }
        writeIds(context, prefKey, ids);
        DebugLog.d("BookmarkLoader", (bookmarked ? "bookmarked " : "removed ") + id + ": " + sentenceText);
        return bookmarked;
    }

    /**
     * The bookmarked sentences of the collection in bookmark order. With a source list, only its
     * sentences are looked at; otherwise the ids are resolved in the collection.
     */
    public static ArrayList<Sentence> getBookmarkedSentenceInForeground(Context context, String collection, ArrayList<Sentence> source) {
        ArrayList<String> ids = readIds(context, keyOf(collection));
        ArrayList<Sentence> result = new ArrayList<>();
        if (source != null) {
            HashMap<String, Sentence> byId = new HashMap<>();
            // If two source sentences map to the same id, the later one wins.
            for (Sentence s : source) byId.put(idOf(s, collection), s);
            // The result follows bookmark order, not source order. Ids missing from the source are
            // skipped.
            for (String id : ids) {
                Sentence s = byId.get(id);
                if (s != null) result.add(s);
            }
            return result;
        }
        for (String id : ids) {
            Sentence s = ListLimiter.findSentenceByStandardID(context, collection == null ? SentenceRepository.DEFAULT_COLLECTION : collection, id);
            // Ids that no longer resolve in the collection are dropped.
            if (s != null) result.add(s);
        }
        return result;
    }

    @SuppressLint("StaticFieldLeak")
    public static void getBookmarkedSentenceInBackground(final Context context, final String collection, final SentenceListCallback callback) {
        // This runs on the thread pool rather than the serial executor. onPostExecute hands the
        // list over on the main thread.
        new AsyncTask<Void, Void, List<Sentence>>() {
            @Override
            protected List<Sentence> doInBackground(Void... voids) {
                return getBookmarkedSentenceInForeground(context, collection, null);
            }

            @Override
            protected void onPostExecute(List<Sentence> sentences) {
                if (callback != null) callback.takeAction(sentences);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // endregion

    // region a bookmark list under its own key (series 2 word list)

    public static boolean containedSentence(String prefKey, Context context, String id) {
        return readIds(context, prefKey).contains(id);
    }

    public static boolean switchBookmarkASentence(String prefKey, Context context, String sentenceText, String id) {
        return switchId(context, prefKey, id, sentenceText);
    }

    /**
     * The sentences of the map (keyed by id) whose ids are in the list, in bookmark order.
     */
    @SuppressLint("StaticFieldLeak")
    public static void getBookmarkedSentenceInBackground(final String prefKey, final HashMap<String, Sentence> sentencesById,
                                                         final Context context, final SentenceListCallback callback) {
        new AsyncTask<Void, Void, List<Sentence>>() {
            @Override
            protected List<Sentence> doInBackground(Void... voids) {
                ArrayList<Sentence> result = new ArrayList<>();
                for (String id : readIds(context, prefKey)) {
                    // A null map gives an empty list.
                    Sentence s = sentencesById == null ? null : sentencesById.get(id);
                    if (s != null) result.add(s);
                }
                return result;
            }

            @Override
            protected void onPostExecute(List<Sentence> sentences) {
                if (callback != null) callback.takeAction(sentences);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // endregion

    // region stepping through the bookmarks (play service)

    /** The first bookmarked id, or "-1" when there is none. */
    public static String getFirstId(Context context, String collection) {
        ArrayList<String> ids = readIds(context, keyOf(collection));
        // "-1" is the sentinel for "no bookmark" used by all the stepping methods.
        return ids.isEmpty() ? "-1" : ids.get(0);
    }

    public static boolean isTheLast(Context context, String currentId, String collection) {
        ArrayList<String> ids = readIds(context, keyOf(collection));
        // With no bookmarks, last is "-1", so passing "-1" as currentId returns true.
        String last = ids.isEmpty() ? "-1" : ids.get(ids.size() - 1);
        return last.equals(currentId);
    }

    /**
     * The id after currentId, wrapping from the last to the first; an id not in the list gives
     * the first. "-1" when there are no bookmarks.
     */
    public static String getNextId(Context context, String currentId, String collection) {
        ArrayList<String> ids = readIds(context, keyOf(collection));
        if (ids.isEmpty()) return "-1";
        int index = ids.indexOf(currentId);
        // With ids [a, b, c]: b gives c, c wraps to a, and an unknown x gives a.
        return index >= 0 && index < ids.size() - 1 ? ids.get(index + 1) : ids.get(0);
    }

    /**
     * The id before currentId, wrapping from the first to the last; an id not in the list gives
     * the last. "-1" when there are no bookmarks.
     */
    public static String getLastId(Context context, String currentId, String collection) {
        ArrayList<String> ids = readIds(context, keyOf(collection));
        if (ids.isEmpty()) return "-1";
        int index = ids.indexOf(currentId);
        // With ids [a, b, c]: b gives a, a wraps to c, and an unknown x gives c, since indexOf
        // returns -1.
        return index > 0 ? ids.get(index - 1) : ids.get(ids.size() - 1);
    }

    public static String getRandomNextId(Context context, String collection) {
        ArrayList<String> ids = readIds(context, keyOf(collection));
        if (ids.isEmpty()) return "-1";
        // The bounds passed are the first and last index of the list.
        return ids.get(RandomUtil.randInt(0, ids.size() - 1));
    }

    // endregion
}
