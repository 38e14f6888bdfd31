package app.ui;

import android.content.Context;

import java.util.ArrayList;

import app.model.TopicItem;

/**
 * The topic lists of the default sentence collection. Its topics come in two sets, chosen by the
 * saved topic identifier: "Group" (lessons of ten sentences, bookmarks, tags, word kinds) and
 * "Common sentence structure" (sentence patterns and search topics).
 */
public class TopicDialogHelper {

    /**
     * Must equal the collection name exactly, including case; any other text counts as another
     * collection.
     */
    private static final String DEFAULT_COLLECTION = "English Sentence Master Default 2000 Sentences";

    /** The two option names and topic sets that the change-topic dialog offers. */
    public static class TopicDialogData {
        public String text1;
        public String text2;
        public ArrayList<TopicItem> topicsData1;
        public ArrayList<TopicItem> topicsData2;

        TopicDialogData(String text1, String text2, ArrayList<TopicItem> topicsData1, ArrayList<TopicItem> topicsData2) {
            this.text1 = text1;
            this.text2 = text2;
            this.topicsData1 = topicsData1;
            this.topicsData2 = topicsData2;
        }
    }

    /** The topics of the set the saved identifier names. */
    public static ArrayList<TopicItem> getTopicForDialogSentencesPackage(Context context) {
        // Only the BY_PATTERN identifier picks the pattern set; any other or missing identifier
        // falls back to the lesson topics.
        if (TopicPanel.BY_PATTERN.equals(TopicPanel.getTopicIdentifierForDialogSentencePackage(context))) {
            return TopicPanel.get2000DefaultSentencePackageTopics(context);
        }
        return TopicPanel.getDialogLessonTopics(context);
    }

    /**
     * For the default collection: the two sets under their (translated) names. For any other
     * collection: its current topics as the only set.
     */
    public static TopicDialogData getTopicOrGroupNamesInChangeTopicDialog(Context context, String collection, ArrayList<TopicItem> currentTopics) {
        // A null collection is treated as the default one.
        if (collection == null || DEFAULT_COLLECTION.equals(collection)) {
            return new TopicDialogData(ResourceTranslator.createTranslate(context, TopicPanel.BY_GROUP),
                    ResourceTranslator.createTranslate(context, TopicPanel.BY_PATTERN),
                    TopicPanel.getDialogLessonTopics(context),
                    TopicPanel.get2000DefaultSentencePackageTopics(context));
        }
        // Other collections get an empty second name and an empty second set; the picker hides
        // both options when the second set is empty. currentTopics is copied, so the dialog and
        // the caller never share one list.
        return new TopicDialogData(ResourceTranslator.createTranslate(context, "Topic"), "",
                currentTopics != null ? new ArrayList<>(currentTopics) : new ArrayList<>(), new ArrayList<>());
    }

    /** The topics the topic panel of the sentence list starts with. */
    public static ArrayList<TopicItem> getTopicsDataForTopicsAdapterBasedOnApp(Context context) {
        // Always the same set as getTopicForDialogSentencesPackage.
        return getTopicForDialogSentencesPackage(context);
    }
}
