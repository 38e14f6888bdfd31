package app.sentence.ui;

import app.callback.ActionCallback;

/**
 * Runs once SeriesFragment's ad gate lets the bottom sheet's action go on: starts practice on the
 * topic's sentences.
 */
class InterstitialCallback implements ActionCallback {
    final SentenceActionListener listener;

    InterstitialCallback(SentenceActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void action(boolean isSuccess) {
        // isSuccess is ignored. Practice starts on the sheet's sentences at the tapped topic's
        // position.
        TopicBinder binder = listener.binder;
        binder.host.fragment.startPractice(listener.sentences, binder.topic, binder.position);
    }
}
