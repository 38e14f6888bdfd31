package app.sentence.ui;

import app.model.TopicItem;

/**
 * HomeSeries4Fragment's topic click listener: a tap on a topic card (or its expand icon) fetches
 * that topic's sentences and then opens the bottom sheet through SentenceBottomCallbacks.
 */
class TopicSelectListener implements HomeSeries4Fragment.TopicAdapter.TopicActionListener {
    final HomeSeries4Fragment fragment;

    TopicSelectListener(HomeSeries4Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * An expand tap and a card tap act the same. Each tap makes a new SentenceBottomCallbacks
     * holding that tap's topic and position.
     */
    @Override
    public void onItemClick(int position, TopicItem topic) {
        fragment.fetchSentences(topic, new SentenceBottomCallbacks(this, topic, position));
    }

    @Override
    public void onExpandClick(int position, TopicItem topic) {
        fragment.fetchSentences(topic, new SentenceBottomCallbacks(this, topic, position));
    }
}
