/*
 * Wraps one TextToSpeech engine whose start-up finishes asynchronously. speakOut registers the
 * callbacks under a new utterance id, then fails that id at once, speaks it, or keeps it as the
 * single pending text until the init listener speaks or fails it. The callbacks live in two maps
 * keyed by utterance id and are removed when they fire, so each one runs at most once; finish is
 * the common exit that ends an utterance. The locale is read from the settings before each speak,
 * so a language change applies to the next text.
 */
package app.ui;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.callback.ActionCallback;

/**
 * Reads texts aloud with Android's text-to-speech, in the language chosen under "Offline speaker
 * language". It stands in for a sentence's audio file when there is none or when the user reads
 * by text-to-speech only.
 */
public class TtsHelper {

    private static final String PREF_KEY_LANGUAGE = "pref key language";
    private static final String AMERICAN_ENGLISH = "American English";
    private static final String BRITISH_ENGLISH = "British English";

    private final Context context;
    private TextToSpeech tts;
    /**
     * Both maps are guarded by this map's lock because the engine's progress listener calls in
     * from another thread.
     */
    private final Map<String, ActionCallback> onStartCallbacks = new HashMap<>();
    private final Map<String, ActionCallback> onDoneCallbacks = new HashMap<>();
    private boolean ready = false;
    private boolean failed = false;
    /**
     * Only one text can wait for init; a newer text ends the older one with false.
     */
    private String pendingText;
    private String pendingUtteranceId;
    private int utteranceCount = 0;

    public TtsHelper(Context context) {
        // The application context is kept when there is one, so the engine holds no activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        tts = new TextToSpeech(this.context, status -> {
            if (status == TextToSpeech.SUCCESS) {
                ready = true;
                if (pendingText != null) {
                    speak(pendingText, pendingUtteranceId);
                    pendingText = null;
                }
            } else {
                // After a failed init, every later speakOut ends at once with false.
                failed = true;
                if (pendingText != null) {
                    finish(pendingUtteranceId, false);
                    pendingText = null;
                }
            }
        });
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                ActionCallback callback;
                synchronized (onStartCallbacks) {
                    // Removed on the first start, so onStart runs at most once per utterance.
                    callback = onStartCallbacks.remove(utteranceId);
                }
                if (callback != null) callback.action(true);
            }

            @Override
            public void onDone(String utteranceId) {
                finish(utteranceId, true);
            }

            @Override
            public void onError(String utteranceId) {
                finish(utteranceId, false);
            }
        });
    }

    /** The language name used when the user has chosen none. */
    public static String getDefaultLanguageName(Context context) {
        return AMERICAN_ENGLISH;
    }

    private static Locale getLocale(Context context) {
        String name = AppSettings.getAppSettingString(context, PREF_KEY_LANGUAGE, getDefaultLanguageName(context));
        // Any saved name other than "British English", including unknown names, gives the US
        // locale.
        return BRITISH_ENGLISH.equals(name) ? Locale.UK : Locale.US;
    }

    /**
     * Reads the text, replacing whatever is being read. onStart is called when reading starts and
     * onDone when it ends (with false when it fails); both are called off the main thread.
     */
    public void speakOut(String text, ActionCallback onStart, ActionCallback onDone) {
        // Ids are unique within one helper ("tts 1", "tts 2", ...), so callbacks of different
        // texts never collide.
        String utteranceId = "tts " + (++utteranceCount);
        synchronized (onStartCallbacks) {
            if (onStart != null) onStartCallbacks.put(utteranceId, onStart);
            if (onDone != null) onDoneCallbacks.put(utteranceId, onDone);
        }
        if (failed || text == null) {
            finish(utteranceId, false);
        } else if (ready) {
            speak(text, utteranceId);
        } else {
            // Example: texts A and then B before init leave A ended with false and B pending.
            if (pendingText != null) finish(pendingUtteranceId, false);
            pendingText = text;
            pendingUtteranceId = utteranceId;
        }
    }

    private void speak(String text, String utteranceId) {
        tts.setLanguage(getLocale(context));
        // ERROR means the text was not queued, so the utterance is ended here with false.
        if (tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, utteranceId) == TextToSpeech.ERROR) {
            finish(utteranceId, false);
        }
    }

    private void finish(String utteranceId, boolean success) {
        ActionCallback callback;
        synchronized (onStartCallbacks) {
            onStartCallbacks.remove(utteranceId);
            callback = onDoneCallbacks.remove(utteranceId);
        }
        if (callback != null) callback.action(success);
    }

    /**
     * The pending text is dropped without finish, so its callbacks never run.
     */
    public void shutDown() {
        pendingText = null;
        tts.stop();
        tts.shutdown();
    }
}
