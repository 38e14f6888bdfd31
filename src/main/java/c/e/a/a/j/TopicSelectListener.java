package c.e.a.a.j;

import app.model.TopicItem;

/**
 * Callback that returns the topic picked in a dialog.
 */
@FunctionalInterface
public interface TopicSelectListener {
    /**
     * Receives the topic item the user chose.
     */
    void returnTopic(TopicItem topicItem);
}
