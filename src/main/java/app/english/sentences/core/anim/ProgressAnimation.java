/*
 * An Animation that drives a RoundCornerProgressBar's value instead of transforming the view: each
 * frame sets the progress linearly between from and to.
 */
package app.english.sentences.core.anim;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;

/**
 * Moves a progress bar from one value to another over the given duration; started with
 * view.startAnimation(...).
 */
public class ProgressAnimation extends Animation {
    private final RoundCornerProgressBar progressBar;
    private final float from;
    private final float to;

    public ProgressAnimation(RoundCornerProgressBar progressBar, float from, float to, long durationMillis) {
        this.progressBar = progressBar;
        this.from = from;
        this.to = to;
        setDuration(durationMillis);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        // interpolatedTime runs from 0 to 1 after the interpolator, so going from 20 to 80, a time
        // of 0.5 gives 50.
        progressBar.setProgress(from + (to - from) * interpolatedTime);
    }
}
