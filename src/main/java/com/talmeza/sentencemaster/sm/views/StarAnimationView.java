/*
 * Draws stars that drift upward and rotate, recycling each one at the bottom after it leaves the
 * top. onSizeChanged fills the fixed pool of particles for the current size. While attached, a
 * TimeAnimator moves them every frame and invalidates. onDraw translates, rotates and fades the
 * one star drawable for each visible particle.
 */
package com.talmeza.sentencemaster.sm.views;

import android.animation.TimeAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

import java.util.Random;

public class StarAnimationView extends View {
    private final StarParticle[] stars = new StarParticle[32];
    /**
     * A fixed seed makes every instance produce the same star pattern.
     */
    private final Random random = new Random(1337);
    private Drawable starDrawable;
    private float starRadius;
    private float speedScale;
    private TimeAnimator animator;

    public StarAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        starDrawable = ContextCompat.getDrawable(getContext(), R.drawable.star_144_opa50);
        // The radius is half the drawable's larger intrinsic side, so the star fits a square of
        // that size.
        starRadius = Math.max(
                starDrawable.getIntrinsicWidth(),
                starDrawable.getIntrinsicHeight())
                / 2.0f;
        // Converts 200 dp per second into pixels: at density 2 this is 400 px/s.
        speedScale = 200 * getResources().getDisplayMetrics().density;
    }

    private void resetStar(StarParticle star, int width, int height) {
        // Scale falls in [0.45, 1.0).
        star.scale = 0.45f + random.nextFloat() * 0.55f;
        star.x = random.nextFloat() * width;
        // The star starts below the bottom edge by its radius plus up to a quarter of the height,
        // so it enters from below instead of appearing on screen.
        star.y = height + star.scale * starRadius + random.nextFloat() * height / 4;
        // Larger stars are more opaque: scale 1.0 gives alpha in [0.5, 1.0), and scale 0.45 gives
        // [0.225, 0.725).
        star.alpha = 0.5f * star.scale + random.nextFloat() * 0.5f;
        // Bigger, brighter stars move faster; scale 1 and alpha 1 at density 2 give 400 px/s.
        star.speed = speedScale * star.alpha * star.scale;
    }

    private void updateStars(float dt) {
        // deltaTime arrives in milliseconds, while speed is in pixels per second.
        float dts = dt / 1000;
        int width = getWidth();
        int height = getHeight();
        for (StarParticle star : stars) {
            star.y -= star.speed * dts;
            float r = star.scale * starRadius;
            // A star resets only once its whole radius is above the top edge, so it never
            // disappears while partly visible.
            if (star.y + r < 0) {
                resetStar(star, width, height);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        animator = new TimeAnimator();
        animator.setTimeListener(new TimeAnimator.TimeListener() {
            @Override
            public void onTimeUpdate(TimeAnimator animation, long totalTime, long deltaTime) {
                // Frames before layout are skipped, since reset positions would use a width and
                // height of zero; the check runs only on KitKat and later, where isLaidOut exists.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !isLaidOut()) {
                    return;
                }
                updateStars(deltaTime);
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The animator is dropped on detach and rebuilt in onAttachedToWindow, so frames stop
        // while the view is off screen.
        super.onDetachedFromWindow();
        animator.cancel();
        animator.setTimeListener(null);
        animator.removeAllListeners();
        animator = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int height = getHeight();
        for (StarParticle star : stars) {
            float r = star.scale * starRadius;
            // Stars entirely above or below the view are skipped.
            if (star.y + r < 0 || star.y - r > height) {
                continue;
            }
            int saveCount = canvas.save();
            canvas.translate(star.x, star.y);
            // The angle grows with the star's height: 360 degrees when y + r equals the view
            // height, and 0 when the bottom of the star reaches the top edge.
            canvas.rotate((star.y + r) / height * 360.f);
            int ir = Math.round(r);
            // After the translate, bounds centered on the origin draw the star around (x, y) and
            // rotate it about its center.
            starDrawable.setBounds(-ir, -ir, ir, ir);
            // Maps alpha from 0..1 to 0..255, so 0.5 gives 128.
            starDrawable.setAlpha(Math.round(255 * star.alpha));
            starDrawable.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each size change rebuilds every particle with the new width and height.
        for (int i = 0; i < stars.length; i++) {
            StarParticle star = new StarParticle();
            resetStar(star, w, h);
            stars[i] = star;
        }
    }

    private static class StarParticle {
        private float x;
        private float y;
        private float speed;
        private float alpha;
        private float scale;
    }
}
