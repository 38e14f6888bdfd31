package speech.callbacks;

/**
 * Callback told when speech input starts and stops.
 */
public interface SpeechStateCallback {
    void onStart();

    /**
     * Paired with onStart; called when speech input ends.
     */
    void onStop();
}
