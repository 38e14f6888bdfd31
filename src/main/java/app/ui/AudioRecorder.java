package app.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import java.io.File;

import app.callback.ActionCallback;

/**
 * Records the learner's voice from the microphone and plays the last take back. Each new take
 * replaces the previous one; a take stops by itself after {@value #MAX_DURATION_MS} ms, when it
 * is stopped or when it is replayed.
 */
public class AudioRecorder {

    private static final int MAX_DURATION_MS = 10000;

    private Context context;
    private File file;
    private ActionCallback onRecorded;
    private MediaRecorder recorder;
    private MediaPlayer player;
    private boolean hasTake = false;

    /** Sets where takes go (a file named after name in the cache) and who hears when one is saved. */
    public void ini(Context context, ActionCallback onRecorded, String name) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.onRecorded = onRecorded;
        this.file = new File(this.context.getCacheDir(), name + ".3gp");
    }

    /** Starts a new take; without the microphone permission nothing is recorded. */
    public void startRecord() {
        stopPlaying();
        stopRecording();
        hasTake = false;
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.setMaxDuration(MAX_DURATION_MS);
            recorder.setOnInfoListener((mr, what, extra) -> {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) stopRecording();
            });
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            releaseRecorder();
        }
    }

    /** Ends a running take and plays the last one. */
    public void replay() {
        stopRecording();
        if (!hasTake || file == null || !file.exists()) return;
        stopPlaying();
        try {
            player = new MediaPlayer();
            player.setDataSource(file.getAbsolutePath());
            player.setOnCompletionListener(mp -> stopPlaying());
            player.prepare();
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
            stopPlaying();
        }
    }

    /** Ends a running take and keeps it for replay. */
    public void stopRecording() {
        if (recorder == null) return;
        try {
            recorder.stop();
            hasTake = true;
        } catch (RuntimeException e) {
            // stop() throws when nothing was recorded yet; there is then no take.
            hasTake = false;
        }
        releaseRecorder();
        if (hasTake && onRecorded != null) onRecorded.action(true);
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    private void stopPlaying() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void destroy() {
        stopPlaying();
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException ignored) {
            }
            releaseRecorder();
        }
        onRecorded = null;
    }
}
