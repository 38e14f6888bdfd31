/*
 * Keeps difficulty tags for sentences in preferences, one JSON list of sentence IDs per
 * collection-and-tag pair, under a key made by getPrefKey(collection) followed by the tag text.
 * Writers (actionSetTag and the tag dialog) first remove the sentence from the list of its current
 * tag and then append it to the new one, so a sentence stays in a single list while all writes go
 * through here. Readers parse the same lists to test membership, step through IDs in a loop, count
 * non-empty tags and load Sentence objects through ListLimiter. The background variants fill a
 * list on an AsyncTask worker and hand it to the callback in onPostExecute.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import app.callback.ActionCallback;
import app.callback.BooleanCallback;
import app.callback.ClickCallback;
import app.callback.ListDialogCallback;
import app.callback.SentenceListCallback;
import app.english.learning.core.callback.TagSelectListener;
import app.model.Sentence;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

import java.util.ArrayList;
import java.util.List;

public class SentenceTagManager {

    /**
     * Every key prefix below has the tag appended with no separator, so the default collection's
     * Easy list lives under "pref key tag - Easy".
     */
    private static final String PREF_KEY_TAG = "pref key tag - ";
    public static final String TAG_EASY = "Easy";
    public static final String TAG_MEDIUM = "Medium";
    public static final String TAG_HARD = "Hard";
    public static final String TAG_IN_GENERAL = "Tag: ";
    /**
     * Returned when none of the four lists holds the sentence; passing it to
     * removeSentenceFromTagList reads a key ending in "No tag", and if nothing is stored there the
     * method returns without writing.
     */
    public static final String TAG_EMPTY = "No tag";
    public static final String TAG_HIDDEN = "Hidden";
    /**
     * Fallback prefix for collections getPrefKey does not know: it has no trailing space, and the
     * collection name is inserted before the tag, e.g. collection "X" and tag Easy give "pref key
     * tag -XEasy".
     */
    private static final String PREF_KEY_TAG_ = "pref key tag -";
    private static final String PREF_KEY_TAG_ENGLISH_COMMON_SENTENCE_PATTERN = "pref key tag - english pattern - ";
    private static final String PREF_KEY_TAG_ENGLISH_COMMON_EXPRESSION = "pref key tag - english common expression - ";
    private static final String PREF_KEY_TAG_CUSTOM_USER_SENTENCE = "pref key tag - custom user sentence - ";
    private static final String PREF_KEY_TAG_ENGLISH_COMMON_SENTENCE_EXPRESSO = "pref key tag - english expresso - ";
    private static final String PREF_KEY_TAG_2000_COMMON_SENTENCE = "pref key tag - english 2000 common sentence - ";

    /**
     * Clears the sentence's current tag first, so a null tag just untags it and a non-null tag
     * moves it rather than adding a second entry.
     */
    public static void actionSetTag(Context context, Sentence s, String tag) {
        if (s == null) return;
        removeSentenceFromTagList(context, getTagsOfSentence(context, s), s);
        if (tag != null) {
            addSentenceToTagList(context, tag, s);
        }
    }

    /**
     * A missing key and an empty stored list both give "-1"; otherwise the result is the most
     * recently appended ID, because addSentenceToTagList always adds at the end.
     */
    private static String getFinalId(Context context, String tag, String collection){
        String S = PrefsStore.getString(context, getPrefKey(collection).concat(tag), "");
        ArrayList<String> arr = S.equals("")? new ArrayList<>() : JsonLoader.parseJsonStringToList(S);
        if(arr.isEmpty())
            return "-1";
        return arr.get(arr.size() - 1);
    }

    /**
     * IDs here are raw strings, so for the default collection currentID must be the temporary ID
     * that the lists hold.
     */
    public static boolean isTheLast(Context context, String currentID, String tag, String collection){
        return getFinalId(context, tag, collection).equals(currentID);
    }

    public static String getFirstId(Context context, String tag, String collection) {
        String S = PrefsStore.getString(context, getPrefKey(collection).concat(tag), "");
        ArrayList<String> arr = S.equals("")? new ArrayList<>() : JsonLoader.parseJsonStringToList(S);
        if(arr.isEmpty())
          return "-1";
        return arr.get(0);
    }

    /**
     * The scan keeps the last matching index, and an ID not in the list leaves index at -1, which
     * returns element 0. Wraps around: with ["4","9","12"], "9" gives "12" and "12" gives "4". A
     * one-element list always returns that element.
     */
    public static String getNextId(Context context, String currentID, String tag, String collection){
        String S = PrefsStore.getString(context, getPrefKey(collection).concat(tag), "");
        ArrayList<String> arr = S.equals("")? new ArrayList<>() : JsonLoader.parseJsonStringToList(S);
        if(arr.isEmpty())
            return "-1";
        int index = -1;
        for (int i = 0; i < arr.size(); i++) {
            if (arr.get(i).equals(currentID)){
                index = i;
            }
        }
        String nextID;
        if (index < arr.size() - 1)
            nextID = arr.get(index + 1);

        else nextID = arr.get(0);
        return nextID;
    }

    /**
     * Mirror of getNextId going backwards: with ["4","9","12"], "9" gives "4", while "4" (index 0)
     * and an unknown ID (index -1) both wrap to "12".
     */
    public static String getLastId(Context context, String currentID, String tag, String collection) {
        String S = PrefsStore.getString(context, getPrefKey(collection).concat(tag), "");
        ArrayList<String> arr = S.equals("")? new ArrayList<>() : JsonLoader.parseJsonStringToList(S);
        if(arr.isEmpty())
            return "-1";
        int index = -1;
        for (int i = 0; i < arr.size(); i++) {
            if (arr.get(i).equals(currentID)){
                index = i;
            }
        }
        String nextID;
        if (index > 0)
            nextID = arr.get(index - 1);
        else nextID = arr.get(arr.size() - 1);
        return nextID;
    }

    /**
     * rs is filled only on the worker thread and read only in onPostExecute, which AsyncTask runs
     * on the main thread after doInBackground ends, so the listener sees the complete list.
     */
    public static void getTagSentenceInBackground(Context context, String tag, String collection, SentenceListCallback customListener){
        List<Sentence> rs = new ArrayList<>();
        @SuppressLint("StaticFieldLeak") AsyncTask<Void, Void, Void> myTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                rs.addAll(getTagSentenceInForeground(context, tag, collection));
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                customListener.takeAction(rs);
                super.onPostExecute(aVoid);
            }
        };
        myTask.execute();
    }

    /**
     * Only the part between the first and second underscore is kept as the tag, e.g. "list_Easy"
     * becomes "Easy". Stored IDs that ListLimiter cannot resolve are skipped, so the result can be
     * shorter than the list; order follows tagging order.
     */
    public static List<Sentence> getTagSentenceInForeground(Context context, String tag, String collection) {
        if (tag.contains("_")) tag = tag.split("_")[1];
        List<Sentence> rs = new ArrayList<>();
        String S = PrefsStore.getString(context, getPrefKey(collection).concat(tag), "");
        ArrayList<String> arr = S.equals("")? new ArrayList<>() : JsonLoader.parseJsonStringToList(S);
        for (String ID : arr) {
            Sentence s = ListLimiter.findSentenceByStandardID(context, collection, ID);
            if (s != null) rs.add(s);
        }
        return rs;
    }

    /**
     * A sentence counts as untagged only if it is in none of Easy, Medium, Hard or Hidden, so
     * hidden sentences are left out. Each sentence costs up to four preference reads and JSON
     * parses.
     */
    public static void getNoTagSentenceInBackground(Context context, ArrayList<Sentence> sentences, SentenceListCallback customListener){
        List<Sentence> rs = new ArrayList<>();
        @SuppressLint("StaticFieldLeak") AsyncTask<Void, Void, Void> myTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                for (Sentence s : sentences) {
                    if (getTagsOfSentence(context, s).equals(TAG_EMPTY)) {
                        rs.add(s);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                customListener.takeAction(rs);
                super.onPostExecute(aVoid);
            }
        };
        myTask.execute();
    }

    /**
     * Returns 0 for any other text, including Hidden and "No tag"; the drawables match the default
     * set in getTagDrawableIcons.
     */
    public static int getTagIconID(Context context, String tag){
        switch (tag){
            case TAG_EASY:
                    return R.drawable.ic_tag_60_yellow_light;
            case TAG_MEDIUM:
                return R.drawable.ic_tag_60_green_light;
            case TAG_HARD:
                return R.drawable.ic_tag_60_red_light;
            default:
                return 0;
        }
    }

    /**
     * s must be non-null because its collection code is read before containedSentence's null
     * check. Array indices 0, 1, 2 match Easy, Medium and Hard, and Hidden or untagged sentences
     * get the gray icon.
     */
    public static Drawable getTagColorDrawableIcon(Context context, Sentence s){
        if (containedSentence(context,TAG_EASY, s, s.extraSentenceCollectionCode) ){
            return getTagDrawableIcons(context)[0];
        }else if (containedSentence(context,TAG_MEDIUM, s, s.extraSentenceCollectionCode) ){
            return getTagDrawableIcons(context)[1];
        } else if (containedSentence(context,TAG_HARD, s, s.extraSentenceCollectionCode) ) {
            return getTagDrawableIcons(context)[2];
        }
        return context.getResources().getDrawable(R.drawable.ic_tag_60_l_gray);
    }

    /**
     * A Hidden sentence also gets the "Add tag" label, since only the three difficulty lists are
     * checked.
     */
    public static String getTag(Context context, Sentence s) {
        if (containedSentence(context,TAG_EASY, s, s.extraSentenceCollectionCode) )
            return getTagsText(context)[0];
        else if (containedSentence(context,TAG_MEDIUM, s, s.extraSentenceCollectionCode) )
            return getTagsText(context)[1];
        else if (containedSentence(context,TAG_HARD, s, s.extraSentenceCollectionCode) )
            return getTagsText(context)[2];
        else return "Add tag";
    }

    /**
     * Matching is exact and case-sensitive, including the trailing space in the user-sentence
     * collection name; any other string goes to the fallback prefix.
     */
    private static String getPrefKey(String S){
        switch (S){
            case "English Common Sentence Pattern":
                return PREF_KEY_TAG_ENGLISH_COMMON_SENTENCE_PATTERN;
            case "English Common Expressions 1":
                return PREF_KEY_TAG_ENGLISH_COMMON_EXPRESSION;
            case "English Common Expressions 2":
                return PREF_KEY_TAG_ENGLISH_COMMON_SENTENCE_EXPRESSO;
            case "Your created sentences/phrases ":
                return PREF_KEY_TAG_CUSTOM_USER_SENTENCE;
            case "2000 Commonly Used Sentences":
                return PREF_KEY_TAG_2000_COMMON_SENTENCE;
            case "English Sentence Master Default 2000 Sentences":
                return PREF_KEY_TAG;
        }
        return PREF_KEY_TAG_ + S;
    }

    /**
     * When AppInfo.quickCheckSeries(context, 3) is true a different set of drawables is returned;
     * in both sets index 0, 1, 2 stand for Easy, Medium and Hard, the order
     * getTagColorDrawableIcon and the select dialog rely on.
     */
    public static Drawable[] getTagDrawableIcons(Context context){
        boolean qc = AppInfo.quickCheckSeries(context, 3);
        Drawable[] rs = new Drawable[3];
        if (qc){
            rs[0] = context.getResources().getDrawable(R.drawable.ic_tag_blue);
            rs[1] = context.getResources().getDrawable(R.drawable.ic_tag_red);
            rs[2] = context.getResources().getDrawable(R.drawable.ic_tag_yellow);
            return rs;
        }
        rs[0] = context.getResources().getDrawable(R.drawable.ic_tag_60_yellow_light);
        rs[1] = context.getResources().getDrawable(R.drawable.ic_tag_60_green_light);
        rs[2] = context.getResources().getDrawable(R.drawable.ic_tag_60_red_light);
        return rs;
    }

    public static String[] getTagsText(Context context){
        return new String[]{TAG_EASY, TAG_MEDIUM, TAG_HARD};
    }

    /**
     * Reports only the three difficulty tags whose stored list is non-empty, in Easy, Medium, Hard
     * order; Hidden is never included.
     */
    static ArrayList<String> getAvailableTags(Context context, String collection){
        ArrayList<String> arr = new ArrayList<>();
        for(String tag : new String[]{TAG_EASY, TAG_MEDIUM, TAG_HARD}){
            String S = PrefsStore.getString(context, getPrefKey(collection).concat(tag), "");
            ArrayList<String> arrrr = S.equals("")? new ArrayList<>() : JsonLoader.parseJsonStringToList(S);
            if(!arrrr.isEmpty()){
                arr.add(tag);
            }
        }
        return arr;
    }

    /**
     * The collection argument decides both the key and which ID field to compare; callers here
     * always pass s.extraSentenceCollectionCode. The check is a linear scan of the parsed list.
     */
    static boolean containedSentence(Context context, String tag, Sentence s, String collection){
        if (s == null) return false;
        String standardID = s.sentenceStandardID;
        // The default collection is stored by temporary ID instead of standard ID
        switch (collection){
            case "English Sentence Master Default 2000 Sentences":
                standardID = "" + s.tempSentenceIDForUse;
                break;
        }
        String S = PrefsStore.getString(context, getPrefKey(collection).concat(tag), "");
        if(S.equals("")){
            return false;
        }
        else{
            ArrayList<String> arr = JsonLoader.parseJsonStringToList(S);
            for (String ID : arr) {
                if (ID.equals(standardID)) return true;
            }
            return false;
        }
    }

    /**
     * Compares the string as given, with no default-collection handling, so callers must pass
     * whichever ID form the list stores.
     */
    static boolean containedSentence(Context context, String tag, String s, String collection){
        String S = PrefsStore.getString(context, getPrefKey(collection).concat(tag), "");
        if(S.equals("")){
            return false;
        }
        else{
            ArrayList<String> arr = JsonLoader.parseJsonStringToList(S);
            for (String ID : arr) {
                if (ID.equals(s)) return true;
            }
            return false;
        }
    }

    /**
     * Only the first matching entry is removed. The list is serialized and written back even when
     * the ID was not found, but an absent or empty key returns before any write.
     */
    private static void removeSentenceFromTagList(Context context, String tag, Sentence s){
        String standardID = s.sentenceStandardID;
        switch (s.extraSentenceCollectionCode){
            case "English Sentence Master Default 2000 Sentences":
                standardID = "" + s.tempSentenceIDForUse;
                break;
        }
        String S = PrefsStore.getString(context, getPrefKey(s.extraSentenceCollectionCode).concat(tag), "");
        if(S.equals("")){
            return;
        }
        else{
            ArrayList<String> arr = JsonLoader.parseJsonStringToList(S);
            for (int i = 0; i < arr.size(); i++) {
                if (arr.get(i).equals(standardID)){
                    arr.remove(i);
                    break;
                }
            }
            String jSon = JsonLoader.createJsonFromListString(arr);
            PrefsStore.setString(context, getPrefKey(s.extraSentenceCollectionCode).concat(tag), jSon);
            return;
        }
    }

    /**
     * No duplicate check: appending twice stores the ID twice, so callers remove the sentence from
     * its old list first.
     */
    private static void addSentenceToTagList(Context context, String tag, Sentence s){
        if (s == null) return;
        String standardID = s.sentenceStandardID;
        switch (s.extraSentenceCollectionCode){
            case "English Sentence Master Default 2000 Sentences":
                standardID = "" + s.tempSentenceIDForUse;
                break;
        }
        String S = PrefsStore.getString(context, getPrefKey(s.extraSentenceCollectionCode).concat(tag), "");
        ArrayList<String> arr = S.equals("")? new ArrayList<>() : JsonLoader.parseJsonStringToList(S);
        arr.add(standardID);
        String jSon = JsonLoader.createJsonFromListString(arr);
        PrefsStore.setString(context, getPrefKey(s.extraSentenceCollectionCode).concat(tag), jSon);
    }

    /**
     * The first list that contains the sentence decides the answer, in the order Easy, Medium,
     * Hard, Hidden; removal elsewhere relies on this single answer.
     */
    public static String getTagsOfSentence(Context context, Sentence s) {
        if (s == null)
            return TAG_EMPTY;
        if (containedSentence(context, TAG_EASY, s, s.extraSentenceCollectionCode))
            return TAG_EASY;
        else if (containedSentence(context, TAG_MEDIUM, s, s.extraSentenceCollectionCode))
            return TAG_MEDIUM;
        else if (containedSentence(context, TAG_HARD, s, s.extraSentenceCollectionCode))
            return TAG_HARD;
        else if (containedSentence(context, TAG_HIDDEN, s, s.extraSentenceCollectionCode))
            return TAG_HIDDEN;
        else return TAG_EMPTY;
    }

    /**
     * checked is the position of the current tag in tags, or -1 when the sentence is Hidden or
     * untagged, since indexOf finds neither.
     */
    public static void showSelectTagDialog(Context context, Activity activity, Sentence s, ActionCallback actionCallback) {
        Drawable[] drawables = getTagDrawableIcons(context);
        String[] tags = new String[]{TAG_EASY, TAG_MEDIUM, TAG_HARD};
        int checked = ArrayUtils.arrayAsList(tags).indexOf(getTagsOfSentence(context, s));

        String[] message = new String[]{"", "", ""};
        DialogHelper.showCustomListDialog(activity, "Select tags", tags, message, null, drawables, null, checked,
                new ListDialogCallback() {
                    @Override
                    public void action(DialogInterface dialog, String[] datas, int which) {
                        // The current tag is read again at click time rather than captured when
                        // the dialog opens, so the removal hits the list the sentence is in now;
                        // datas[0] from the dialog becomes the new tag.
                        removeSentenceFromTagList(context, getTagsOfSentence(context, s), s);
                        addSentenceToTagList(context, datas[0], s);
                        if(actionCallback != null)
                            actionCallback.action(false);
                    }
                },
                "Clear tag", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Clearing only removes; nothing is added, so the sentence becomes "No
                        // tag" unless it sits in another list too.
                        removeSentenceFromTagList(context, getTagsOfSentence(context, s), s);
                        if(actionCallback != null)
                            actionCallback.action(false);
                    }
                });
    }

    /**
     * Each getAvailableTags call does three preference reads, and this method makes four. Tags
     * with no sentences pass null as their label, while the three click callbacks stay in Easy,
     * Medium, Hard order.
     */
    public static void showSelectTagDialog(Context context, Activity activity, String collection, TagSelectListener listener) {
        if(getAvailableTags(context, collection).isEmpty()){
            ToastHelper.toast(context, "There is no tag sentence", false);
            return;
        }
        DialogHelper.showCustomContextMenu(activity, true, getAvailableTags(context, collection).contains(TAG_EASY)? TAG_EASY:null,
                getAvailableTags(context, collection).contains(TAG_MEDIUM)? TAG_MEDIUM:null,
                getAvailableTags(context, collection).contains(TAG_HARD)? TAG_HARD:null,
                null, null, -1, -1, -1, -1, -1,
                new ClickCallback() {
                    @Override
                    public void onClick() {
                        listener.onTagSelected(TAG_EASY);
                    }
                },
                new ClickCallback() {
                    @Override
                    public void onClick() {
                        listener.onTagSelected(TAG_MEDIUM);
                    }
                },
                new ClickCallback() {
                    @Override
                    public void onClick() {
                        listener.onTagSelected(TAG_HARD);
                    }
                },
                null, null);
    }

    /**
     * The callback runs at once on the calling thread; it gets true when any of Easy, Medium or
     * Hard has a stored ID, and Hidden entries do not count.
     */
    public static void checkIfBookmarkedListHasItem(Context context, String collection, BooleanCallback callback) {
        callback.actionReturnBoo(!getAvailableTags(context, collection).isEmpty());
    }
}
