package app.sentence.ui;

import java.util.ArrayList;

import app.callbacks.SentencesCallback;
import app.model.Sentence;
import app.model.TopicItem;

/**
 * Receives the sentences of the topic tapped in SeriesFragment and shows them in the fragment's
 * bottom sheet; SentenceActionListener reaches the fragment through host.fragment.
 */
class TopicBinder implements SentencesCallback {
    final TopicListener host;
    final TopicItem topic;
    final int position;

    TopicBinder(TopicListener host, TopicItem topic, int position) {
        this.host = host;
        this.topic = topic;
        this.position = position;
    }

    @Override
    public void returnSentences(ArrayList<Sentence> sentences) {
        // tagTopic fills both of the first two arguments. SentenceActionListener keeps these
        // sentences, so sheet actions use the list shown.
        host.fragment.showSentenceSheet(topic.tagTopic, topic.tagTopic, topic.topicTrans, topic.progress,
                sentences, position, new SentenceActionListener(this, sentences));
    }
}
