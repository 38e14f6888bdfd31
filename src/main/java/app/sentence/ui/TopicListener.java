package app.sentence.ui;

import app.model.TopicItem;

/**
 * SeriesFragment's topic click listener: a tap on a topic card (or its expand icon) loads that
 * topic's sentences and then opens the bottom sheet through TopicBinder.
 */
class TopicListener implements SeriesFragment.TopicAdapter.TopicClickListener {
    final SeriesFragment fragment;

    TopicListener(SeriesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onExpandClick(int position, TopicItem topicItem) {
        // An expand tap and a card tap act the same. Each tap makes a new TopicBinder holding that
        // tap's position.
        fragment.loadTopicSentences(topicItem, new TopicBinder(this, topicItem, position));
    }

    @Override
    public void onItemClick(int position, TopicItem topicItem) {
        fragment.loadTopicSentences(topicItem, new TopicBinder(this, topicItem, position));
    }
}
