package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import app.callback.ActionCallback;
import app.callback.SentenceListCallback;
import app.callbacks.SentencesCallback;
import app.english.learning.core.callback.WordAnalysisCallback;
import app.listener.ProgressListener;
import app.model.Sentence;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The app's default sentence collection ("English Sentence Master Default 2000 Sentences"): reads
 * the data file named by the app's data entry (AppInfo firstJsonFileName + ".json", a JSON list of
 * deck notes whose "flds" are the note's fields), parses each note with SentenceParser and keeps
 * the sentences in memory, numbered from 0 by tempSentenceIDForUse. It also answers the filtered
 * lists the screens ask for (word kinds, groups, topics, bookmarks, tags, listened, practised or
 * hidden sentences) and holds the list the play service steps through.
 * <p>
 * The first part of the data is read by prepareData; the rest, past getLimit, by addExtraData.
 */
public class SentenceRepository {

    /**
     * This code is stamped on every parsed sentence and passed to the bookmark and tag lookups, so
     * it must match what those stores were written with.
     */
    public static final String DEFAULT_COLLECTION = "English Sentence Master Default 2000 Sentences";
    public static final String FILTER_ALL = "all, no filter";
    private static final String TAG = "SentenceRepository";
    /** Notes read at start; the rest wait for addExtraData. */
    private static final int NOTES_READ_AT_START = 500;
    /**
     * Guards sentences and notesLeftForExtraData together, so addExtraData cannot append while
     * prepareData is still reading the first part.
     */
    private static final Object LOCK = new Object();

    /** Every loaded sentence of the default collection; sentences[i].tempSentenceIDForUse == i. */
    public static Sentence[] sentences;
    /** The sentences tagged Hidden ("Disable sentences"), refreshed on every query. */
    public static ArrayList<Sentence> hiddenSentences = new ArrayList<>();
    /** The list the play service plays; its ids are positions in this array. */
    public static Sentence[] sentencesToServePlaySentenceService;
    public static String collectionToServePlaySentenceService;

    /**
     * Null before prepareData has run and again once addExtraData has used the notes, so the rest
     * is never appended twice.
     */
    private static ArrayList<JSONObject> notesLeftForExtraData;
    /**
     * volatile because prepareData reads it outside LOCK while another thread sets it.
     */
    private static volatile boolean preparing;

    // region loading

    /**
     * Reads the first part of the data file into {@link #sentences}, once per process. With
     * waitDataReady false, a call made while another thread is reading returns at once instead of
     * waiting. Progress goes from 0 to 100 over the notes read here. The progress style flag is
     * the caller's choice of display and does not change the loading.
     */
    public void prepareData(Context context, boolean showProgressStyle2TopLeftCorner, boolean waitDataReady,
                            ProgressListener progressListener) {
        if (context == null) return;
        // Fast path without the lock. sentences is only ever assigned a finished array, so a
        // non-null value is always complete.
        if (sentences != null) {
            if (progressListener != null) progressListener.updateProgress(100);
            return;
        }
        // With waitDataReady false, a second caller returns at once while another thread reads. It
        // gets no progress update, and sentences may still be null.
        if (preparing && !waitDataReady) return;
        synchronized (LOCK) {
            // Checked again under the lock: a caller that waited here finds the data ready and
            // does not read the file a second time.
            if (sentences != null) {
                if (progressListener != null) progressListener.updateProgress(100);
                return;
            }
            preparing = true;
            try {
                String fileName = getDataFileName(context);
                ArrayList<JSONObject> notes = JsonLoader.parseJsonStringToListOfJSONObject(
                        JsonLoader.loadJSONFromAsset(context, fileName + ".json"));
                // For example, 800 notes leave 300 for addExtraData and firstPart is 500; 120
                // notes give firstPart 120.
                int firstPart = notes.size() - getLimit(notes.size());
                ArrayList<Sentence> list = new ArrayList<>();
                for (int i = 0; i < firstPart; i++) {
                    // The id is list.size(), not i, so notes the parser drops leave no gap and
                    // sentences[i].tempSentenceIDForUse == i holds.
                    Sentence sentence = parseNote(context, fileName, notes.get(i), list.size());
                    if (sentence != null) list.add(sentence);
                    // The firstPart > 0 check avoids dividing by zero on an empty file. For
                    // example, with 500 notes, i = 249 reports 50.
                    if (progressListener != null && firstPart > 0) {
                        progressListener.updateProgress((i + 1) * 100 / firstPart);
                    }
                }
                // Copied because subList is only a view over notes.
                notesLeftForExtraData = new ArrayList<>(notes.subList(firstPart, notes.size()));
                sentences = list.toArray(new Sentence[0]);
                DebugLog.d(TAG, "prepared " + sentences.length + " sentences from " + fileName);
                refreshHiddenSentences(context);
            } finally {
                // Reset even when the file cannot be read or parsed; sentences then stays null,
                // and the next call tries again.
                preparing = false;
            }
        }
    }

    /**
     * Reads the notes that prepareData left (see getLimit) in the background and appends them,
     * then calls back on the main thread with true.
     */
    @SuppressLint("StaticFieldLeak")
    public static void addExtraData(final Context context, final ActionCallback actionCallback) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                if (context == null) return null;
                // Makes sure the first part exists (waiting if another thread is reading it), so
                // the new ids continue after the existing ones.
                new SentenceRepository().prepareData(context, false, true, null);
                synchronized (LOCK) {
                    // A call made after the rest was already added finds null and adds nothing,
                    // but the callback still fires.
                    if (notesLeftForExtraData == null || notesLeftForExtraData.isEmpty()) return null;
                    String fileName = getDataFileName(context);
                    ArrayList<Sentence> list = new ArrayList<>();
                    // The new array starts with the existing sentences, so their positions and ids
                    // stay; the extra ones are numbered from sentences.length on.
                    Collections.addAll(list, sentences);
                    for (JSONObject note : notesLeftForExtraData) {
                        Sentence sentence = parseNote(context, fileName, note, list.size());
                        if (sentence != null) list.add(sentence);
                    }
                    notesLeftForExtraData = null;
                    // A new array replaces the old one rather than changing it, so a reader
                    // holding the old array keeps a consistent view.
                    sentences = list.toArray(new Sentence[0]);
                    refreshHiddenSentences(context);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Called with true even when nothing was left to add or the context was null.
                if (actionCallback != null) actionCallback.action(true);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * How many of the given number of notes are left for addExtraData: the notes past the first
     * 500. For example 800 notes give 300, and 120 notes give 0.
     */
    public static int getLimit(int total) {
        // Never negative: totals up to 500 give 0.
        return Math.max(0, total - NOTES_READ_AT_START);
    }

    private static String getDataFileName(Context context) {
        return AppInfo.getDataModal(context).firstJsonFileName;
    }

    /**
     * The note's fields: "flds" as a JSON array of strings, or as one string with the fields
     * separated by the unit separator (U+001F), as deck exports write them.
     */
    static String[] getFields(JSONObject note) {
        JSONArray array = note.optJSONArray("flds");
        if (array != null) {
            String[] fields = new String[array.length()];
            for (int i = 0; i < array.length(); i++) fields[i] = array.optString(i);
            return fields;
        }
        // The limit -1 keeps trailing empty fields, so field positions stay fixed when the last
        // fields are blank. A note without "flds" gives one empty field.
        return note.optString("flds").split("\u001f", -1);
    }

    /**
     * Parses one note with the parser of the data file and numbers it. A note the parser cannot
     * read (null, or the "Error" topic) is left out.
     */
    private static Sentence parseNote(Context context, String fileName, JSONObject note, int id) {
        String[] fields = getFields(note);
        // media names in the notes are looked up in the data file's media map "<file>_media.json"
        String nameTag = fileName + "_media";
        Sentence sentence;
        // The data file chooses the parser; a file with no case here yields no sentences at all.
        switch (fileName) {
            case AppInfo.JSON_FILE_NAME_1000BasicEnglishWords:
                sentence = SentenceParser.parseInfo_1000_Basic_English_Words(context, fields, note, nameTag, false);
                break;
            case AppInfo.JSON_FILE_NAME_2000CoreEnglishWords:
                sentence = SentenceParser.parseInfo_2000_Core_English_Words(context, fields, note, nameTag, false);
                break;
            case AppInfo.JSON_FILE_NAME_3000EnglishWords:
                sentence = SentenceParser.parseInfo_3000_English_Words(context, fields, note, nameTag, false);
                break;
            case AppInfo.JSON_FILE_NAME_Easy_English_1:
                sentence = SentenceParser.parseInfo_Easy_English_1(context, fields, note, nameTag, false);
                break;
            case AppInfo.JSON_FILE_NAME_BarronsTOEFLiBTCampus:
                sentence = SentenceParser.parseInfo_Barrons_TOEFL_iBT_Campus_Vocabulary_Flash_Cards(context, fields, note, nameTag, false);
                break;
            case AppInfo.JSON_FILE_NAME_CambridgeVocabForIELTSAdvance:
                sentence = SentenceParser.parseInfo_Cambridge_Vocabulary_for_IELTS_Advanced(context, fields, note, nameTag, false);
                break;
            case AppInfo.JSON_FILE_NAME_LongmanCommonError:
                sentence = SentenceParser.parseInfo_Longman_Dictionary_of_Common_Errors(context, fields, note, nameTag, false);
                break;
            case AppInfo.JSON_FILE_NAME_wetHenIdiom:
                sentence = SentenceParser.parseInfo_Mad_as_a_Wet_Hen(context, fields, note, nameTag, false);
                break;
            case AppInfo.JSON_FILE_NAME_iKnowEnglishCourse:
                sentence = SentenceParser.parseInfo_iKnowEnglishCourse(context, fields, note, nameTag, false);
                break;
            default:
                DebugLog.d(TAG, "no parser for data file " + fileName);
                return null;
        }
        // Dropping a note here does not shift later ids, because the caller numbers by list size.
        if (sentence == null || "Error".equals(sentence.topic)) return null;
        sentence.tempSentenceIDForUse = id;
        // The note's own "id" when present, otherwise the running number.
        sentence.sentenceStandardID = note.has("id") ? note.optString("id") : String.valueOf(id);
        sentence.extraSentenceCollectionCode = DEFAULT_COLLECTION;
        // SentenceReader passes both folders to the player, so every sentence of this collection
        // plays from "audios".
        sentence.fbAudioFolder = "audios";
        sentence.localAudioFolder = "audios";
        return sentence;
    }

    private static Sentence[] ensureData(Context context) {
        if (sentences == null && context != null) {
            new SentenceRepository().prepareData(context, false, true, null);
        }
        // Returns an empty array, never null, when the context is null or loading failed.
        return sentences == null ? new Sentence[0] : sentences;
    }

    // endregion

    // region lookups

    public static int getAllSentencesNumber() {
        return sentences == null ? 0 : sentences.length;
    }

    /**
     * The sentence whose tempSentenceIDForUse is the given number, or null.
     */
    public static Sentence findSentence(String id) {
        Sentence[] all = sentences;
        if (all == null || id == null) return null;
        try {
            int n = Integer.parseInt(id.trim());
            // The index is tried first, relying on sentences[i].tempSentenceIDForUse == i; the
            // loop is only a fallback.
            if (n >= 0 && n < all.length && all[n].tempSentenceIDForUse == n) return all[n];
            for (Sentence sentence : all) {
                if (sentence.tempSentenceIDForUse == n) return sentence;
            }
        } catch (NumberFormatException e) {
            // An id that is not a number gives null rather than an error.
            DebugLog.d(TAG, "not a sentence id: " + id);
        }
        return null;
    }

    /**
     * Same as findSentence, loading the data first when it is not loaded yet.
     */
    public static Sentence getSentenceBySentenceId(Context context, String id) {
        ensureData(context);
        return findSentence(id);
    }

    /**
     * Count random different sentences (fewer when the collection is smaller).
     */
    public static Sentence[] getRandomSentence(Context context, int count) {
        ArrayList<Sentence> all = new ArrayList<>();
        Collections.addAll(all, ensureData(context));
        Collections.shuffle(all);
        // A count above the size returns the whole shuffled list; count must not be negative, or
        // subList throws.
        return all.subList(0, Math.min(count, all.size())).toArray(new Sentence[0]);
    }

    /**
     * How often each word occurs over all sentences, counted in the background and handed over on
     * the main thread. Words are lower-cased and stripped of punctuation.
     */
    @SuppressLint("StaticFieldLeak")
    public static void analyzeWords(final WordAnalysisCallback callback) {
        new AsyncTask<Void, Void, HashMap<String, Integer>>() {
            @Override
            protected HashMap<String, Integer> doInBackground(Void... voids) {
                HashMap<String, Integer> frequency = new HashMap<>();
                // Uses only what is already loaded and loads nothing; with no data, the callback
                // gets an empty map.
                Sentence[] all = sentences == null ? new Sentence[0] : sentences;
                for (Sentence sentence : all) {
                    if (sentence.sentenceContent == null) continue;
                    for (String word : splitWords(sentence.sentenceContent)) {
                        Integer n = frequency.get(word);
                        frequency.put(word, n == null ? 1 : n + 1);
                    }
                }
                return frequency;
            }

            @Override
            protected void onPostExecute(HashMap<String, Integer> frequency) {
                if (callback != null) callback.onWordsAnalyzed(frequency);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    static ArrayList<String> splitWords(String text) {
        ArrayList<String> words = new ArrayList<>();
        // Locale.ENGLISH keeps lower-casing independent of the device language. Apostrophes stay
        // inside words: "Don't stop!" gives "don't" and "stop".
        for (String w : text.toLowerCase(Locale.ENGLISH).split("[^a-z0-9']+")) {
            // A leading separator leaves an empty first part, which is skipped here.
            if (!w.isEmpty()) words.add(w);
        }
        return words;
    }

    /**
     * Whether the sentence holds a word (or phrase) of the word-kind list, as whole words and
     * ignoring case; for example "modal" matches "You can sit here.".
     */
    static boolean containsWordOfKind(Context context, Sentence sentence, String kind) {
        ArrayList<String> list = GrammarWordLists.getListByKind(context, kind);
        if (list == null || sentence.sentenceContent == null) return false;
        // Words are rejoined with single spaces and padded, so " can " matches "You can sit" but
        // not "cannot". A list entry holding punctuation other than an apostrophe never matches.
        String text = " " + String.join(" ", splitWords(sentence.sentenceContent)) + " ";
        for (String word : list) {
            if (text.contains(" " + word.toLowerCase(Locale.ENGLISH) + " ")) return true;
        }
        return false;
    }

    // endregion

    // region filtered lists

    /**
     * The sentences that pass both selections, in id order.
     *
     * @param source  the list to filter; null means the whole collection (loaded if needed)
     * @param filter  "all, no filter" (or null, "", "All sentences") keeps all; a word-kind key
     *                such as "tobe", "preposition", "modal", "adjective" or "article" keeps the
     *                sentences with such a word; "Grammar quiz: X" keeps the grammar topic X; any
     *                other text keeps the sentences that contain it
     * @param group   "All sentences" (or null, "") keeps all; "Group N" (several joined by
     *                ","), "Topic: X", "Pattern: X", "Bookmarked", "Review learned sentences",
     *                "Disable sentences", a tag ("tag_Easy"), a time ("#1 week ago"), a target, or
     *                a topic name
     * @param limit   the most sentences to return, as a number text; null means no limit
     */
    public static ArrayList<Sentence> getSentences(Context context, ArrayList<Sentence> source, String filter,
                                                   String group, String limit) {
        return getSentences(context, false, source, filter, group, limit);
    }

    private static ArrayList<Sentence> getSentences(Context context, boolean includeHidden, List<Sentence> source,
                                                    String filter, String group, String limit) {
        Sentence[] all = ensureData(context);
        List<Sentence> base = source;
        if (base == null) {
            base = new ArrayList<>();
            Collections.addAll(base, all);
        }
        // Refreshed on every query, so tags changed since the last call are seen.
        if (context != null) refreshHiddenSentences(context);

        // Asking for the Disable group itself must keep the hidden sentences that the next loop
        // would otherwise drop.
        boolean wantHidden = SentenceGroups.CONSTANT_DISABLE_SENTENCE.equals(group);
        ArrayList<Sentence> result = new ArrayList<>();
        List<Sentence> byGroup = selectGroup(context, base, group);
        for (Sentence sentence : byGroup) {
            if (!includeHidden && !wantHidden && hiddenSentences.contains(sentence)) continue;
            if (!passesFilter(context, sentence, filter)) continue;
            result.add(sentence);
        }

        // A negative or unreadable limit means no limit; "0" gives an empty list.
        int max = parseLimit(limit);
        if (max >= 0 && result.size() > max) {
            return new ArrayList<>(result.subList(0, max));
        }
        return result;
    }

    private static int parseLimit(String limit) {
        if (limit == null) return -1;
        try {
            return Integer.parseInt(limit.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static boolean isAll(String value) {
        // FILTER_ALL must match exactly, while ITEM_ALL matches ignoring case.
        return value == null || value.trim().isEmpty() || value.equals(FILTER_ALL)
                || value.equalsIgnoreCase(SentenceGroups.ITEM_ALL);
    }

    private static boolean passesFilter(Context context, Sentence sentence, String filter) {
        if (isAll(filter)) return true;
        if (filter.startsWith("Grammar quiz: ")) {
            String topic = filter.replace("Grammar quiz: ", "").trim();
            return sentence.subDataForGrammarInUsePackage != null
                    && topic.equals(sentence.subDataForGrammarInUsePackage.topic);
        }
        // A word-kind key takes precedence over text search, so text equal to a kind key is never
        // searched literally.
        if (GrammarWordLists.getListByKind(context, filter) != null) {
            return containsWordOfKind(context, sentence, filter);
        }
        return sentence.sentenceContent != null && StringUtils.checkContainIgnoreCase(sentence.sentenceContent, filter);
    }

    private static List<Sentence> selectGroup(Context context, List<Sentence> base, String group) {
        if (isAll(group)) return base;
        // Old-style group prefixes are rewritten, so saved group values still match.
        String g = group.replace(SentenceGroups.PREFIX_GROUP_V6_, SentenceGroups.PREFIX_GROUP_V7_).trim();
        if (g.equals(SentenceGroups.CONSTANT_DISABLE_SENTENCE)) {
            ArrayList<Sentence> result = new ArrayList<>();
            for (Sentence s : base) if (hiddenSentences.contains(s)) result.add(s);
            return result;
        }
        if (g.equalsIgnoreCase(SentenceGroups.ITEM_BOOKMARK)) {
            // keepIn keeps the order of base, not that of the bookmark list.
            return keepIn(base, BookmarkLoader.getBookmarkedSentenceInForeground(context, DEFAULT_COLLECTION, new ArrayList<>(base)));
        }
        if (g.equalsIgnoreCase(SentenceGroups.ITEM_REVIEW)) {
            // {1, 1} keeps every sentence listened to or practised at least once.
            return getListenedOrPractisedSentenceInForeground(context, new ArrayList<>(base), new int[]{1, 1});
        }
        if (g.startsWith("#")) {
            return getAgoSentences(context, g, base);
        }
        if (g.contains(ProgressTracker.PREFIX_TAG1) || g.contains(ProgressTracker.PREFIX_TAG2)) {
            return getListenedSentenceInForeground(context, g, new ArrayList<>(base));
        }
        if (g.startsWith("tag_") || g.startsWith(SentenceTagManager.TAG_IN_GENERAL)) {
            // 4 is the length of "tag_". The rest is compared with the sentence's whole tag text,
            // so only an exact match is kept.
            String tag = g.startsWith("tag_") ? g.substring(4) : g.substring(SentenceTagManager.TAG_IN_GENERAL.length());
            ArrayList<Sentence> result = new ArrayList<>();
            for (Sentence s : base) {
                if (tag.trim().equals(SentenceTagManager.getTagsOfSentence(context, s))) result.add(s);
            }
            return result;
        }
        if (g.startsWith(SentenceGroups.PREFIX_SPECIFIC_SENTENCES_IDS)) {
            ArrayList<String> ids = ArrayUtils.parseStringToArrayList(
                    g.substring(SentenceGroups.PREFIX_SPECIFIC_SENTENCES_IDS.length()), ",");
            ArrayList<Sentence> result = new ArrayList<>();
            for (Sentence s : base) {
                // The ids are tempSentenceIDForUse values compared as text.
                if (ids.contains(String.valueOf(s.tempSentenceIDForUse))) result.add(s);
            }
            return result;
        }
        ArrayList<Sentence> result = new ArrayList<>();
        boolean isGroup = g.contains(SentenceGroups.PREFIX_GROUP1) || g.contains(SentenceGroups.PREFIX_GROUP0);
        boolean isTopic = g.contains(SentenceGroups.PREFIX_TOPIC) || g.contains(SentenceGroups.PREFIX_PATTERN);
        for (Sentence s : base) {
            boolean keep;
            if (isTopic) {
                keep = SentenceGroups.analyzeAndDecideSentenceIsBelongToATopicWithTopicName(context, s, g);
            } else if (isGroup) {
                // For example, "Group 1,Group 3" keeps the sentences whose group position is 1 or
                // 3.
                keep = belongsToGroups(s, g);
            } else {
                // Any other text is matched, ignoring case, against the sentence's topic or its
                // group name.
                keep = (s.topic != null && s.topic.trim().equalsIgnoreCase(g))
                        || SentenceGroups.getGroupNameV2(s).equalsIgnoreCase(g);
            }
            if (keep) result.add(s);
        }
        // A search topic (a sentence pattern such as "Can I") names no group: its sentences are the
        // ones that contain it, as TopicPanel found the topic's example.
        if (result.isEmpty() && !isTopic && !isGroup) {
            for (Sentence s : base) {
                if (app.sentence.list.SentenceAdapter.matchesSentence(context, s, g)) result.add(s);
            }
        }
        return result;
    }

    /** "Group 2" or "Group 1,Group 3" (spaces around the parts allowed). */
    private static boolean belongsToGroups(Sentence sentence, String groups) {
        // The position is compared as text, so a part such as "03" does not match 3.
        String own = String.valueOf(SentenceGroups.getGroupPos(sentence));
        for (String part : groups.split(",")) {
            String n = part.replace(SentenceGroups.PREFIX_GROUP1, "").replace(SentenceGroups.PREFIX_GROUP0, "").trim();
            if (n.equals(own)) return true;
        }
        return false;
    }

    private static ArrayList<Sentence> keepIn(List<Sentence> base, List<Sentence> wanted) {
        ArrayList<Sentence> result = new ArrayList<>();
        for (Sentence s : base) if (wanted.contains(s)) result.add(s);
        return result;
    }

    /**
     * getSentences off the main thread; the result comes back on the main thread. The flag asks
     * to keep the hidden (disabled) sentences in the result.
     */
    @SuppressLint("StaticFieldLeak")
    public static void getSentencesInBackground(final Context context, final boolean includeHidden,
                                                final ArrayList<Sentence> source, final String filter,
                                                final String group, final SentenceListCallback callback,
                                                final String limit) {
        // Copied on the calling thread, so later changes to the caller's list do not reach the
        // background work.
        final List<Sentence> copy = source == null ? null : new ArrayList<>(source);
        new AsyncTask<Void, Void, ArrayList<Sentence>>() {
            @Override
            protected ArrayList<Sentence> doInBackground(Void... voids) {
                return getSentences(context, includeHidden, copy, filter, group, limit);
            }

            @Override
            protected void onPostExecute(ArrayList<Sentence> result) {
                if (callback != null) callback.takeAction(result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The whole collection (or the given list) narrowed by the collection filter, off the main
     * thread; the result comes back on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    public static void getOriginalSentencesCollection(final Context context, final boolean includeHidden,
                                                      final ArrayList<Sentence> source,
                                                      final SentenceFilters.FilterFactory collectionFilter,
                                                      final SentencesCallback callback) {
        new AsyncTask<Void, Void, ArrayList<Sentence>>() {
            @Override
            protected ArrayList<Sentence> doInBackground(Void... voids) {
                ArrayList<Sentence> list = getSentences(context, includeHidden, source, FILTER_ALL, SentenceGroups.ITEM_ALL, null);
                // The collection filter sees the list after hidden sentences have been removed,
                // unless includeHidden is set.
                return collectionFilter == null ? list : collectionFilter.apply(context, list);
            }

            @Override
            protected void onPostExecute(ArrayList<Sentence> result) {
                if (callback != null) callback.returnSentences(result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Re-reads which sentences carry the Hidden tag.
     */
    static void refreshHiddenSentences(Context context) {
        ArrayList<Sentence> hidden = new ArrayList<>();
        Sentence[] all = sentences;
        if (all != null && context != null) {
            List<Sentence> tagged = SentenceTagManager.getTagSentenceInForeground(context, SentenceTagManager.TAG_HIDDEN, DEFAULT_COLLECTION);
            hidden.addAll(tagged);
        }
        // Replaced as a whole, never changed in place, so a reader iterating the old list is not
        // disturbed.
        hiddenSentences = hidden;
    }

    // endregion

    // region listened, practised and recent sentences

    /**
     * Sentences by listening progress. "Unarchived target" gives the listened sentences that have
     * reached no target yet; "Archived target: L" the sentences whose highest reached target is
     * labelled L; anything else every sentence listened to at least once.
     */
    public static List<Sentence> getListenedSentenceInForeground(Context context, String filterTopic, ArrayList<Sentence> source) {
        List<Sentence> base = source != null ? source : getSentences(context, null, FILTER_ALL, null, null);
        ArrayList<Sentence> result = new ArrayList<>();
        ArrayList<TargetHelper.Target> targets = TargetHelper.getTargets(context);
        String topic = filterTopic == null ? "" : filterTopic;
        for (Sentence s : base) {
            int listen = ProgressTracker.getTrackingCountOfSentence(context, s, ProgressTracker.LISTEN);
            int practice = ProgressTracker.getTrackingCountOfSentence(context, s, ProgressTracker.PRACTICE);
            if (topic.contains(ProgressTracker.PREFIX_TAG2)) {
                String label = topic.substring(topic.indexOf(ProgressTracker.PREFIX_TAG2) + ProgressTracker.PREFIX_TAG2.length()).trim();
                TargetHelper.Target highest = null;
                // Targets are checked in list order and the walk stops at the first one not
                // reached, so a target reached after a gap does not count as highest.
                for (TargetHelper.Target t : targets) {
                    if (TargetHelper.checkSentence(context, s, t)) highest = t;
                    else break;
                }
                if (highest != null && highest.getTargetFinishLabel().trim().equalsIgnoreCase(label)) result.add(s);
            } else if (topic.contains(ProgressTracker.PREFIX_TAG1)) {
                // With no targets, every sentence listened to or practised counts as having
                // reached none.
                boolean reached = !targets.isEmpty() && TargetHelper.checkSentence(context, s, targets.get(0));
                if (!reached && (listen > 0 || practice > 0)) result.add(s);
            } else if (listen > 0) {
                result.add(s);
            }
        }
        return result;
    }

    @SuppressLint("StaticFieldLeak")
    public static void getListenedSentenceInBackground(final Context context, final String filterTopic,
                                                       final ArrayList<Sentence> source, final SentenceListCallback callback) {
        final ArrayList<Sentence> copy = source == null ? null : new ArrayList<>(source);
        new AsyncTask<Void, Void, List<Sentence>>() {
            @Override
            protected List<Sentence> doInBackground(Void... voids) {
                return getListenedSentenceInForeground(context, filterTopic, copy);
            }

            @Override
            protected void onPostExecute(List<Sentence> result) {
                if (callback != null) callback.takeAction(result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The sentences listened to at least minimum[0] times or practised at least minimum[1] times
     * ({1, 1}: every sentence already met once).
     */
    public static List<Sentence> getListenedOrPractisedSentenceInForeground(Context context, ArrayList<Sentence> source, int[] minimum) {
        List<Sentence> base = source != null ? source : getSentences(context, null, FILTER_ALL, null, null);
        // Missing entries in minimum default to 1.
        int minListen = minimum != null && minimum.length > 0 ? minimum[0] : 1;
        int minPractice = minimum != null && minimum.length > 1 ? minimum[1] : 1;
        ArrayList<Sentence> result = new ArrayList<>();
        for (Sentence s : base) {
            if (ProgressTracker.getTrackingCountOfSentence(context, s, ProgressTracker.LISTEN) >= minListen
                    || ProgressTracker.getTrackingCountOfSentence(context, s, ProgressTracker.PRACTICE) >= minPractice) {
                result.add(s);
            }
        }
        return result;
    }

    @SuppressLint("StaticFieldLeak")
    public static void getListenedOrPractisedSentenceInBackground(final Context context, final ArrayList<Sentence> source,
                                                                  final SentenceListCallback callback, final int[] minimum) {
        final ArrayList<Sentence> copy = source == null ? null : new ArrayList<>(source);
        new AsyncTask<Void, Void, List<Sentence>>() {
            @Override
            protected List<Sentence> doInBackground(Void... voids) {
                return getListenedOrPractisedSentenceInForeground(context, copy, minimum);
            }

            @Override
            protected void onPostExecute(List<Sentence> result) {
                if (callback != null) callback.takeAction(result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The sentences last listened to or practised in the given period: "#yesterday", "#1 week
     * ago" (7 to 13 days), "#2 weeks ago" (14 to 29), "#1 month ago" (30 to 89), "#3 months ago"
     * (90 to 179) or "#6 months ago" (180 or more).
     */
    @SuppressLint("StaticFieldLeak")
    public static void getAgoSentenceInBackground(final Context context, final String type,
                                                  final ArrayList<Sentence> source, final SentenceListCallback callback) {
        final ArrayList<Sentence> copy = source == null ? null : new ArrayList<>(source);
        new AsyncTask<Void, Void, List<Sentence>>() {
            @Override
            protected List<Sentence> doInBackground(Void... voids) {
                List<Sentence> base = copy != null ? copy : getSentences(context, null, FILTER_ALL, null, null);
                return getAgoSentences(context, type, base);
            }

            @Override
            protected void onPostExecute(List<Sentence> result) {
                if (callback != null) callback.takeAction(result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static ArrayList<Sentence> getAgoSentences(Context context, String type, List<Sentence> base) {
        int from;
        int to;
        // A null or unknown type gives an empty list. Days 0 and 2 to 6 belong to no period.
        switch (type == null ? "" : type) {
            case SentenceGroups.AGO_1_YESTERDAY: from = 1; to = 1; break;
            case SentenceGroups.AGO_1_WEEK: from = 7; to = 13; break;
            case SentenceGroups.AGO_2_WEEK: from = 14; to = 29; break;
            case SentenceGroups.AGO_1_MONTH: from = 30; to = 89; break;
            case SentenceGroups.AGO_3_MONTH: from = 90; to = 179; break;
            case SentenceGroups.AGO_6_MONTH: from = 180; to = Integer.MAX_VALUE; break;
            default: return new ArrayList<>();
        }
        Calendar today = Calendar.getInstance();
        ArrayList<Sentence> result = new ArrayList<>();
        for (Sentence s : base) {
            DateUtils.TimeAgo timeAgo = ProgressTracker.getDateTime(context, s);
            // Sentences with no tracked date are skipped.
            if (timeAgo == null || timeAgo.getDate() == null) continue;
            // Counts calendar days, not 24-hour spans: 23:00 yesterday to 01:00 today is 1.
            long days = daysBetween(timeAgo.getDate(), today);
            if (days >= from && days <= to) result.add(s);
        }
        return result;
    }

    private static long daysBetween(Date then, Calendar today) {
        Calendar a = Calendar.getInstance();
        a.setTime(then);
        a.set(Calendar.HOUR_OF_DAY, 0);
        a.set(Calendar.MINUTE, 0);
        a.set(Calendar.SECOND, 0);
        a.set(Calendar.MILLISECOND, 0);
        Calendar b = (Calendar) today.clone();
        b.set(Calendar.HOUR_OF_DAY, 0);
        b.set(Calendar.MINUTE, 0);
        b.set(Calendar.SECOND, 0);
        b.set(Calendar.MILLISECOND, 0);
        // Rounding absorbs a daylight-saving change between the two dates, for example a 23-hour
        // day giving 0.958, which rounds to 1.
        return Math.round((b.getTimeInMillis() - a.getTimeInMillis()) / 86400000.0);
    }

    // endregion

    // region play service list

    /**
     * Hands the play service its list (null clears it) and the collection it comes from.
     */
    public static void setStandardSentencesToUseInPlaySentenceService(Sentence[] list, String collectionName) {
        // The array is kept as given, so later changes to it change what the service plays.
        sentencesToServePlaySentenceService = list;
        collectionToServePlaySentenceService = collectionName;
    }

    /**
     * The sentence at that position of the play service's list, or null for a position outside it
     * or a text that is not a number.
     */
    public static Sentence getSentenceBySentenceIdToUseInPlaySentenceService(String id) {
        Sentence[] list = sentencesToServePlaySentenceService;
        if (list == null || id == null) return null;
        try {
            int position = Integer.parseInt(id.trim());
            // The number here is a position in this list, not a tempSentenceIDForUse.
            return position >= 0 && position < list.length ? list[position] : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // endregion
}
