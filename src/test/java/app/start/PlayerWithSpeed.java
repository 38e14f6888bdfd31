package app.start;

import android.media.MediaPlayer;
import android.media.PlaybackParams;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/** A phone's MediaPlayer keeps its playback speed; Robolectric's has none to give. Each speed set is recorded. */
@Implements(MediaPlayer.class)
public class PlayerWithSpeed extends ShadowMediaPlayer {
    /**
     * Shared by every player of the run and never cleared here. Speeds appear in the order they
     * were set.
     */
    public static final List<Float> SPEEDS = new ArrayList<>();
    /**
     * Speed 1 is what a player reports before any speed is set.
     */
    private PlaybackParams params = new PlaybackParams().setSpeed(1f);

    @Implementation
    protected PlaybackParams getPlaybackParams() {
        return params;
    }

    @Implementation
    protected void setPlaybackParams(PlaybackParams params) {
        this.params = params;
        // The params object is kept as given, and only its speed is recorded.
        SPEEDS.add(params.getSpeed());
    }
}
