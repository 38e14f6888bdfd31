package app.sentence.ui;

import app.callback.ActionCallback;

/**
 * Runs once HomeSeries4Fragment's ad gate lets the bottom sheet's action go on: starts the
 * practice session on the topic's sentences.
 */
class ActionResultCallback implements ActionCallback {
    final HomeSentenceActionListener listener;

    ActionResultCallback(HomeSentenceActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void action(boolean isSuccess) {
        // isSuccess is ignored, and the session starts whatever the gate reports.
        SentenceBottomCallbacks callbacks = listener.bottomCallbacks;
        // Uses listener.topics, the sentences shown in the sheet, rather than loading them again.
        callbacks.listener.fragment.startPracticeSession(listener.topics, callbacks.topic, callbacks.position);
    }
}
