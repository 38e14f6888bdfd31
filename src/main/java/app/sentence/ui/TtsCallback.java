package app.sentence.ui;

import app.callback.ActionCallback;

/**
 * End of a sentence spoken from SeriesFragment's bottom sheet; like the fragment's own sheet, it
 * ignores the result.
 */
class TtsCallback implements ActionCallback {
    /**
     * action never reads this listener.
     */
    final SentenceActionListener listener;

    TtsCallback(SentenceActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void action(boolean isSuccess) {
    }
}
