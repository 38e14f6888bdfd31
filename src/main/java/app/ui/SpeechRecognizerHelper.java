/*
 * Wraps an Android SpeechRecognizer. ini checks availability, creates the recognizer and attaches
 * the inner Listener; startSpeechRecognition then opens a free-form en-US listening session with
 * partial results. The Listener passes recognizer events on to the SpeechListener stored by the
 * latest start call and to the SpeechStateCallback given to ini, turning error codes into
 * translated texts through errorMessage and ResourceTranslator. ini has to run first: until then
 * available is false, so every start reports the not-available error. destroy releases the
 * recognizer and drops both listeners.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;

import app.callback.ActionCallback;
import speech.callbacks.SpeechListener;
import speech.callbacks.SpeechStateCallback;

/**
 * Listens to the learner speaking a sentence (Android speech recognition, American English) and
 * reports the text heard.
 */
public class SpeechRecognizerHelper {

    private Context context;
    private SpeechRecognizer recognizer;
    private SpeechStateCallback stateCallback;
    private SpeechListener listener;
    /**
     * Set only by ini, so it stays false before ini runs.
     */
    private boolean available;

    /**
     * Prepares the recognizer. availabilityCallback hears at once whether speech recognition is
     * available on the device; stateCallback hears when speech starts and stops.
     */
    public void ini(Context context, SpeechStateCallback stateCallback, ActionCallback availabilityCallback) {
        this.context = context;
        this.stateCallback = stateCallback;
        available = SpeechRecognizer.isRecognitionAvailable(context);
        if (available) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(context);
            recognizer.setRecognitionListener(new Listener());
        }
        if (availabilityCallback != null) availabilityCallback.action(available);
    }

    /**
     * Stores speechListener as the target of all later Listener events even when recognition is
     * unavailable; in that case it reports ERROR_CLIENT with a translated text and starts no
     * session.
     */
    public void startSpeechRecognition(SpeechListener speechListener) {
        this.listener = speechListener;
        if (!available || recognizer == null) {
            if (speechListener != null) {
                speechListener.onError(SpeechRecognizer.ERROR_CLIENT,
                        ResourceTranslator.createTranslate(context, "Speech recognition is not available on this device"));
            }
            return;
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        // Cancelling first stops any session still running, so a repeated start begins a fresh
        // session instead of overlapping the old one.
        recognizer.cancel();
        recognizer.startListening(intent);
    }

    /**
     * Afterwards recognizer is null, so startSpeechRecognition reports the not-available error
     * until ini runs again. Nulling listener and stateCallback keeps any late event from reaching
     * the caller.
     */
    public void destroy() {
        if (recognizer != null) {
            recognizer.cancel();
            recognizer.destroy();
            recognizer = null;
        }
        listener = null;
        stateCallback = null;
    }

    /**
     * Maps a recognizer error code to an English text, which the Listener passes through
     * ResourceTranslator. Both network codes share one text, and unlisted codes get the generic
     * text.
     */
    private static String errorMessage(int error) {
        switch (error) {
            case SpeechRecognizer.ERROR_AUDIO:
                return "Audio recording error";
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                return "Microphone permission is needed";
            case SpeechRecognizer.ERROR_NETWORK:
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                return "Network error";
            case SpeechRecognizer.ERROR_NO_MATCH:
                return "No match, please try again";
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                return "No speech heard";
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                return "Speech recognition is busy";
            default:
                return "Speech recognition error";
        }
    }

    /**
     * Takes the first entry of the results list, the one the recognizer ranks highest. A null
     * bundle, a missing list or an empty list gives null, which the Listener treats as no result.
     */
    private static String firstResult(Bundle bundle) {
        if (bundle == null) return null;
        ArrayList<String> texts = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        return texts == null || texts.isEmpty() ? null : texts.get(0);
    }

    /**
     * Reads the outer fields at each event, so it always follows the listener set by the latest
     * start call. Volume, buffer and custom events are ignored.
     */
    private class Listener implements RecognitionListener {
        @Override
        public void onReadyForSpeech(Bundle params) {
            if (listener != null) listener.onReady();
        }

        @Override
        public void onBeginningOfSpeech() {
            if (stateCallback != null) stateCallback.onStart();
        }

        @Override
        public void onRmsChanged(float rmsdB) {
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
            if (stateCallback != null) stateCallback.onStop();
        }

        @Override
        public void onError(int error) {
            if (listener != null) listener.onError(error, ResourceTranslator.createTranslate(context, errorMessage(error)));
        }

        @Override
        public void onResults(Bundle results) {
            String text = firstResult(results);
            // A null text is dropped, so a session that ends without any hypothesis produces
            // neither a result nor an error.
            if (listener != null && text != null) listener.onResult(text);
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
            String text = firstResult(partialResults);
            if (listener != null && text != null) listener.onPartialResult(text);
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    }
}
