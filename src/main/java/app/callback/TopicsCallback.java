package app.callback;

import java.util.ArrayList;

import app.model.TopicItem;

/**
 * Callback that hands over the topics loaded for a folder or tag.
 */
@FunctionalInterface
public interface TopicsCallback {
    /**
     * title names the folder or tag the topics came from.
     */
    void returnTopics(String title, ArrayList<TopicItem> topics);
}
