package speech.callbacks;

/**
 * Listener of speech recognition: ready, error, final and partial results.
 */
public interface SpeechListener {
    void onReady();

    void onError(int errorCode, String errorMessage);

    void onResult(String text);

    /**
     * Text so far, before onResult delivers the final text.
     */
    void onPartialResult(String text);
}
