package app.model;

import android.content.Context;

import app.callback.BooleanCallback;
import app.ui.BookmarkLoader;
import app.ui.SentenceTagManager;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

/**
 * One entry of the quick learning menu: its title, icon and the menu id that decides what it
 * opens. Entries built disabled never report themselves active.
 */
public class LearningPlanItem {
    /** The plain id of the "Tag sentences" entry (it has no resource id). */
    private static final int ID_TAG_SENTENCES = 101;
    /**
     * This must equal the collection code the loaders store. Sentence uses the same string.
     */
    private static final String DEFAULT_COLLECTION = "English Sentence Master Default 2000 Sentences";

    public String title;
    public int imvID;
    public int id;
    private final boolean enabled;

    /**
     * The two values after the icon and the menu order are read by no caller and are not kept
     * (the menu keeps its list order).
     */
    public LearningPlanItem(boolean enabled, String title, int imvID, int value1, int value2, int id, int order) {
        this.enabled = enabled;
        this.title = title;
        this.imvID = imvID;
        this.id = id;
    }

    /**
     * Tells whether the entry has data to open: the bookmark entry needs a bookmarked sentence and
     * the tag entry a tagged one in the default collection; every other enabled entry is active.
     */
    public void checkActive(Context context, BooleanCallback callback) {
        // Disabled entries answer false at once, before any bookmark or tag lookup.
        if (!enabled) {
            callback.actionReturnBoo(false);
            return;
        }
        if (id == R.id.item_bookmark) {
            // The bookmark check answers the callback here, synchronously.
            callback.actionReturnBoo(!BookmarkLoader.getBookmarkedSentenceInForeground(context, DEFAULT_COLLECTION, null).isEmpty());
        } else if (id == ID_TAG_SENTENCES) {
            // The tag check receives the callback and answers it itself, so no answer is given
            // here.
            SentenceTagManager.checkIfBookmarkedListHasItem(context, DEFAULT_COLLECTION, callback);
        } else {
            callback.actionReturnBoo(true);
        }
    }
}
