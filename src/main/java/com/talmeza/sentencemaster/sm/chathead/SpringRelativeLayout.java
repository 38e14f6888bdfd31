package com.talmeza.sentencemaster.sm.chathead;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Root of the floating bubble. It behaves as a weight hung on a spring from the finger: the first
 * move of a drag takes it to the finger, each later step leaves the weight behind by the distance
 * moved, and the spring pulls it back to the finger with a little overshoot. getSpringPositionX/Y
 * give the weight's offset from the finger in pixels.
 */
public class SpringRelativeLayout extends RelativeLayout {
    /**
     * With unit mass, critical damping is 2 × √300 ≈ 34.6; DAMPING 18 is about half of that, which
     * gives the overshoot.
     */
    private static final double STIFFNESS = 300;
    private static final double DAMPING = 18;
    /**
     * Below 0.5 px and 0.5 px/s on both axes, the spring counts as settled.
     */
    private static final double REST = 0.5;

    private double springX, springY;
    private double velocityX, velocityY;
    private float lastRawX, lastRawY;
    private boolean dragging;
    private long lastFrameTime;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            // A frame later than 32 ms is stepped as 32 ms, so one long pause cannot throw the
            // spring far past the finger.
            double dt = Math.min(now - lastFrameTime, 32) / 1000.0;
            lastFrameTime = now;
            velocityX += (-STIFFNESS * springX - DAMPING * velocityX) * dt;
            velocityY += (-STIFFNESS * springY - DAMPING * velocityY) * dt;
            // Position moves with the velocity just updated, which keeps this stepping stable.
            springX += velocityX * dt;
            springY += velocityY * dt;
            if (Math.abs(springX) < REST && Math.abs(springY) < REST
                    && Math.abs(velocityX) < REST && Math.abs(velocityY) < REST) {
                // Snapping to exact zero ends the frame loop.
                springX = springY = velocityX = velocityY = 0;
            } else {
                postOnAnimation(this);
            }
        }
    };

    public SpringRelativeLayout(Context context) {
        super(context);
    }

    public SpringRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpringRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public double getSpringPositionX() {
        return springX;
    }

    public double getSpringPositionY() {
        return springY;
    }

    /** The spring is moved before the touch listener reads its position. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The first move only records the finger, because lastRawX and lastRawY still hold
                // the previous drag.
                if (dragging) {
                    // A finger moving from x 100 to 110 takes springX to -10: the weight sits 10
                    // px to its left.
                    springX -= event.getRawX() - lastRawX;
                    springY -= event.getRawY() - lastRawY;
                }
                dragging = true;
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                // Removed first so that only one frame loop runs.
                removeCallbacks(frame);
                // Timed from now, so the idle time before the drag is not taken as one step.
                lastFrameTime = SystemClock.uptimeMillis();
                postOnAnimation(frame);
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /** The layout takes the whole drag, so the moves after the first touch reach it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // True keeps the gesture here, so the later moves arrive.
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Otherwise the loop would keep posting on a detached view.
        removeCallbacks(frame);
        super.onDetachedFromWindow();
    }
}
