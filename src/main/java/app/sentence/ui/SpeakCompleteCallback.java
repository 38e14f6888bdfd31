package app.sentence.ui;

import app.callback.ActionCallback;

/**
 * End of a sentence spoken from HomeSeries4Fragment's bottom sheet; like the fragment's own sheet,
 * it ignores the result.
 */
class SpeakCompleteCallback implements ActionCallback {
    /**
     * action never reads this listener.
     */
    final HomeSentenceActionListener listener;

    SpeakCompleteCallback(HomeSentenceActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void action(boolean isSuccess) {
    }
}
