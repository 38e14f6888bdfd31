package app.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.ui.PlayControlPanel;
import app.ui.PlaybackPanel;
import app.ui.PrefsStore;
import app.ui.ResourceTranslator;

import java.util.ArrayList;

/**
 * A topic the sentence list can be narrowed to. Its kind says how sentences are chosen:
 * "predefined topic" (the sentence's topic), "default sentence devided into group" (groups of ten
 * by number, "Group N"), "search in sentence content" (sentences containing the tag),
 * "search sentence contain word kind" (sentences with a grammar word kind), "bookmark", "tag",
 * "ago" and "smart review". The tag is the topic's name, topicTrans its translation, progress the
 * learned share in percent (-1 when not counted). It is passed to screens in intents, so it is
 * Parcelable.
 */
public class TopicItem implements Parcelable {
    /**
     * Kind values are compared with equals and also come back from saved data, so their exact
     * text, spelling included, has to stay as it is.
     */
    private static final String KIND_PREDEFINED_TOPIC = "predefined topic";
    private static final String KIND_GROUP = "default sentence devided into group";
    private static final String KIND_SEARCH = "search in sentence content";

    /** Parts of a pattern topic that stand for any word, such as "I'm + V-ing". */
    private static final String[] PATTERN_PLACEHOLDERS = {"v", "v-ing", "ving", "n", "noun", "verb", "adj", "to v"};

    public String kind;
    public String tagTopic;
    public String topicTrans;
    /**
     * -1 means progress is not counted: typed searches, groups from createLessonTopicTag and
     * topics restored from saved data all use it.
     */
    public float progress;
    /**
     * The topic's position: its index among the topics for a named topic, and the group number for
     * a lesson group.
     */
    public int tempID;
    public int predefinedItemCount;

    public TopicItem(String kind, String tagTopic, String topicTrans, float progress) {
        this.kind = kind;
        this.tagTopic = tagTopic;
        this.topicTrans = topicTrans;
        this.progress = progress;
    }

    /** A named topic of the collection; id is its position among the topics. */
    public static TopicItem createTopicTag(String tagTopic, String topicTrans, float progress, int id) {
        TopicItem item = new TopicItem(KIND_PREDEFINED_TOPIC, tagTopic, topicTrans, progress);
        item.tempID = id;
        return item;
    }

    /** A search topic: sentences that contain the tag. */
    public static TopicItem createSearchTopicTag(String tagTopic, String topicTrans, float progress) {
        return new TopicItem(KIND_SEARCH, tagTopic, topicTrans, progress);
    }

    /** A search topic the user typed; no translation, progress not counted. */
    public static TopicItem createSearchTag(String pattern) {
        return createSearchTopicTag(pattern, "", -1F);
    }

    /** A group of ten sentences ("Group N"). */
    public static TopicItem create10ItemTopic(String groupName, String topicTrans, float progress) {
        return new TopicItem(KIND_GROUP, groupName, topicTrans, progress);
    }

    /** Group number n (1-based) of the default collection, with its translated name. */
    public static TopicItem createLessonTopicTag(Context context, int n) {
        // The tag stays the English "Group N" and only topicTrans is localized, so the tag is the
        // same whatever the interface language.
        TopicItem item = new TopicItem(KIND_GROUP, "Group " + n,
                ResourceTranslator.createTranslate(context, "Group") + " " + n, -1F);
        item.tempID = n;
        return item;
    }

    /**
     * The topic saved for the playlist (its kind, name and id) with its saved translation.
     */
    public static TopicItem createTopicTagFromSavedData(Context context) {
        String name = PlayControlPanel.getSavedListForPlayList_sentenceCollectionTopic_nameOnly(context);
        TopicItem item = new TopicItem(PlayControlPanel.getSavedListForPlayList_sentenceCollectionTopic_kind(context),
                name == null ? "" : name, PrefsStore.getString(context, PlaybackPanel.SAVED_TOPIC_TRANS, ""), -1F);
        item.tempID = PlayControlPanel.getSavedListForPlayList_sentenceCollectionTopic_tempID(context);
        return item;
    }

    /** The names of the topics, in list order. */
    public static ArrayList<String> getStrings(ArrayList<TopicItem> items) {
        ArrayList<String> strings = new ArrayList<>();
        if (items == null) return strings;
        for (TopicItem item : items) strings.add(item.tagTopic);
        return strings;
    }

    /** The translations of the topics, in list order ("" where a topic has none). */
    public static ArrayList<String> getStringsTranslate(ArrayList<TopicItem> items) {
        ArrayList<String> strings = new ArrayList<>();
        if (items == null) return strings;
        for (TopicItem item : items) strings.add(item.topicTrans == null ? "" : item.topicTrans);
        return strings;
    }

    /**
     * The words to highlight in the sentences of this topic: the fixed parts of a pattern topic
     * ("I'm + V-ing" gives "I'm"; "I'm + in/at/on" gives "I'm", "in", "at", "on"), or the searched
     * text. Groups highlight nothing.
     */
    public ArrayList<String> getPatternForHighlight() {
        ArrayList<String> patterns = new ArrayList<>();
        // Group tags are "Group N" rather than text to look for, so nothing is highlighted for
        // them.
        if (tagTopic == null || KIND_GROUP.equals(kind)) return patterns;
        for (String part : tagTopic.split("\\+")) {
            part = part.trim();
            // Placeholders match ignoring case, so "V-ing" and "to V" are dropped just like
            // "v-ing" and "to v".
            if (part.isEmpty() || isPlaceholder(part)) continue;
            // Only a part without a space is split on "/". "in/at/on" gives three words, while a
            // part containing a space is kept whole.
            if (part.contains("/") && !part.contains(" ")) {
                for (String alternative : part.split("/")) {
                    if (!alternative.trim().isEmpty()) patterns.add(alternative.trim());
                }
            } else {
                patterns.add(part);
            }
        }
        return patterns;
    }

    private static boolean isPlaceholder(String part) {
        for (String placeholder : PATTERN_PLACEHOLDERS) {
            if (placeholder.equalsIgnoreCase(part)) return true;
        }
        return false;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them. A new field has to go in at
     * the same place in both.
     */
    protected TopicItem(Parcel in) {
        kind = in.readString();
        tagTopic = in.readString();
        topicTrans = in.readString();
        progress = in.readFloat();
        tempID = in.readInt();
        predefinedItemCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(kind);
        dest.writeString(tagTopic);
        dest.writeString(topicTrans);
        dest.writeFloat(progress);
        dest.writeInt(tempID);
        dest.writeInt(predefinedItemCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TopicItem> CREATOR = new Creator<TopicItem>() {
        @Override
        public TopicItem createFromParcel(Parcel in) {
            return new TopicItem(in);
        }

        @Override
        public TopicItem[] newArray(int size) {
            return new TopicItem[size];
        }
    };
}
