// Stand-in for PercentageChartView (com.github.RamiJ3mli:PercentageChartView, not served): a ring showing a percentage.
package com.ramijemli.percentagechartview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** Draws a ring filled to the progress (0-100) with the percentage in its middle. */
public class PercentageChartView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;

    public PercentageChartView(Context context) { this(context, null); }

    /**
     * The attributes reach only View; the library's own attributes, such as colours and mode, are
     * not read here.
     */
    public PercentageChartView(Context context, AttributeSet attrs) { super(context, attrs); }

    /** Sets the progress, kept within 0-100; the animation flag is accepted and the value shown at once. */
    public void setProgress(float progress, boolean animate) {
        this.progress = Math.max(0f, Math.min(100f, progress));
        setContentDescription(Math.round(this.progress) + "%");
        invalidate();
    }

    public float getProgress() { return progress; }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) return;
        float stroke = size / 10f;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        RectF oval = new RectF(cx - size / 2 + stroke, cy - size / 2 + stroke, cx + size / 2 - stroke, cy + size / 2 - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        // The track and progress colours are fixed here, where the library lets both be set.
        paint.setColor(0xFFE0E0E0);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(0xFF03A9F4);
        canvas.drawArc(oval, -90, 360 * progress / 100f, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(size / 5f);
        paint.setColor(0xFF000000);
        canvas.drawText(Math.round(progress) + "%", cx, cy + size / 15f, paint);
    }
}
