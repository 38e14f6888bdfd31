package app.ui;

import android.content.Context;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

/**
 * Animated progress rings of the playback panel.
 */
public class TrackingHelper {

    /** Shows the ring and animates it from startPercent to endPercent over duration ms. */
    public static void updateCircleProgress(Context context, CircularProgressBar ring, int startPercent, int endPercent, long duration) {
        // The values are passed through unchanged; nothing here clamps the percents or the
        // duration.
        ProgressTracker.updateCircleProgress(context, ring, startPercent, endPercent, duration);
    }
}
