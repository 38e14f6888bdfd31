package app.sentence.ui;

import java.util.ArrayList;

import app.callbacks.SentencesCallback;
import app.model.Sentence;
import app.model.TopicItem;

/**
 * Receives the sentences of the topic tapped in HomeSeries4Fragment and shows them in the
 * fragment's bottom sheet; HomeSentenceActionListener reaches the fragment through
 * listener.fragment.
 */
class SentenceBottomCallbacks implements SentencesCallback {
    /**
     * Kept so that HomeSentenceActionListener can reach the fragment through listener.fragment.
     */
    final TopicSelectListener listener;
    final TopicItem topic;
    final int position;

    SentenceBottomCallbacks(TopicSelectListener listener, TopicItem topic, int position) {
        this.listener = listener;
        this.topic = topic;
        this.position = position;
    }

    @Override
    public void returnSentences(ArrayList<Sentence> sentences) {
        // tagTopic fills both of the first two arguments. The new action listener keeps these
        // sentences, so sheet actions use the list shown.
        listener.fragment.showBottomView(topic.tagTopic, topic.tagTopic, topic.topicTrans, topic.progress,
                sentences, position, new HomeSentenceActionListener(this, sentences));
    }
}
