package app.ui;

import android.content.Context;

import app.callback.ActionCallback;
import app.listener.ProgressListener;
import app.listener.ReturnStringListener;
import app.model.Sentence;

/**
 * Plays a sentence's recorded audio through SentenceAudioPlayer. When the sentence has no audio
 * file, when none can be found, or when the user chose to hear sentences by text-to-speech only,
 * noAudioFound is called instead, and the caller reads the sentence by text-to-speech.
 */
public class SentenceReader {

    /**
     * @param speed              the playback speed as text ("1.0", "0.75"); empty or not a number
     *                           means the saved speed
     * @param onStartPlaying     called when the audio starts
     * @param onFinished         called when the audio has played to its end
     * @param useDataConnection  whether a missing file may be downloaded
     * @param repeat             whether the audio starts again once
     * @param progressListener   download progress, 100 when the file is ready
     * @param audioFound         called with "-1" when the audio starts
     * @param noAudioFound       called with "-1" when there is no audio to play
     * @return the player, or null when nothing is played from a file
     */
    public static SentenceAudioPlayer readSentence(Context context, Sentence sentence, String speed,
                                                   final ActionCallback onStartPlaying, ActionCallback onFinished,
                                                   boolean useDataConnection, boolean repeat,
                                                   ProgressListener progressListener,
                                                   final ReturnStringListener audioFound,
                                                   ReturnStringListener noAudioFound) {
        // Without a context or a sentence nothing is played, and neither audioFound nor
        // noAudioFound is called.
        if (context == null || sentence == null) return null;
        // A blank sound name and the text-to-speech-only setting end the same way: noAudioFound
        // gets "-1" and no player is made, so the caller speaks the text.
        if (sentence.sound == null || sentence.sound.trim().isEmpty()
                || AppSettings.getAppSetting(context, "pref key play sentence by TTS only", false)) {
            if (noAudioFound != null) noAudioFound.actionReturnInt("-1");
            return null;
        }
        float playSpeed;
        // Catching Exception covers both null (NullPointerException) and text such as "" or "fast"
        // (NumberFormatException); both fall back to the saved speed.
        try {
            playSpeed = Float.parseFloat(speed);
        } catch (Exception e) {
            playSpeed = PlaySpeedHelper.getPlaySpeed(context);
        }
        // onStartPlaying fires first, with true, and then audioFound gets the value passed on.
        ReturnStringListener onFound = new ReturnStringListener() {
            @Override
            public void actionReturnInt(String value) {
                if (onStartPlaying != null) onStartPlaying.action(true);
                if (audioFound != null) audioFound.actionReturnInt(value);
            }
        };
        SentenceAudioPlayer player = new SentenceAudioPlayer();
        player.playSentence(context, sentence.fbAudioFolder, sentence.localAudioFolder, sentence.sound, null, null,
                repeat, 0, playSpeed, useDataConnection, onFinished, progressListener, onFound, noAudioFound);
        // A non-null player only means playback was asked for. Whether audio is found is reported
        // later, through onFound or noAudioFound.
        return player;
    }
}
