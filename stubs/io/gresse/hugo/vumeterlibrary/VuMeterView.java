// Stand-in for VuMeterView (io.gresse.hugo.vumeterlibrary, not served): bouncing bars shown while audio plays.
package io.gresse.hugo.vumeterlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/** Draws a few bars in its colour; they move while playing and sit low when stopped. */
public class VuMeterView extends View {
    /**
     * Fixed at three bars here; the library reads the bar count from an XML attribute.
     */
    private static final int BARS = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private boolean playing;

    public VuMeterView(Context context) { this(context, null); }

    public VuMeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF000000);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /** Starts (or resumes) the bars. */
    public void resume(boolean animate) {
        playing = true;
        invalidate();
    }

    /** Stops the bars. */
    public void stop(boolean withAnimation) {
        playing = false;
        invalidate();
    }

    public boolean isPlaying() { return playing; }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) return;
        float slot = w / (float) BARS;
        for (int i = 0; i < BARS; i++) {
            float level = playing ? 0.2f + 0.8f * random.nextFloat() : 0.15f;
            float left = getPaddingLeft() + i * slot + slot * 0.15f;
            canvas.drawRect(left, getPaddingTop() + h * (1f - level), left + slot * 0.7f, getPaddingTop() + h, paint);
        }
        if (playing) postInvalidateDelayed(100);
    }
}
