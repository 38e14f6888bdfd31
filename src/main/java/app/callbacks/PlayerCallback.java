package app.callbacks;

import android.media.MediaPlayer;

/**
 * Callback that hands over the media player prepared for a sound.
 */
@FunctionalInterface
public interface PlayerCallback {
    /**
     * Gets the player made ready for the sound.
     */
    void returnPlayer(MediaPlayer player);
}
