// Stand-in for MPAndroidChart 3.1.0 (com.github.PhilJay:MPAndroidChart, not served): a chart view that draws
// bar and line series on one x axis.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.BaseDataSet;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the data and settings it is given and draws them plainly: bars, then lines (in the draw order set),
 * x labels from the axis value formatter, the description. A tap selects the entry at the nearest x.
 */
public class CombinedChart extends View {
    /**
     * Only BAR and LINE entries are acted on in onDraw. BUBBLE, CANDLE and SCATTER are accepted in
     * an order but draw nothing, unlike MPAndroidChart, which renders those data types.
     */
    public enum DrawOrder { BAR, BUBBLE, LINE, CANDLE, SCATTER }

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    /**
     * Nothing reads axisRight's settings, and the left axis adds only its minimum to the range. So
     * this stub draws no y-axis line, labels or grid lines, unlike MPAndroidChart, which draws
     * both y axes by default.
     */
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp;
    private CombinedData data;
    private Description description = new Description();
    private DrawOrder[] drawOrder = {DrawOrder.BAR, DrawOrder.BUBBLE, DrawOrder.LINE, DrawOrder.CANDLE, DrawOrder.SCATTER};
    private OnChartValueSelectedListener selectionListener;
    private boolean touchEnabled = true;
    private boolean drawGridBackground;
    private boolean drawBarShadow;
    private float minX, maxX, minY, maxY;
    private final RectF content = new RectF();

    public CombinedChart(Context context) { this(context, null); }

    public CombinedChart(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public CombinedChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dp = context.getResources().getDisplayMetrics().density;
    }

    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { selectionListener = l; }

    public void setDescription(Description desc) { description = desc; }

    public void setDrawGridBackground(boolean enabled) { drawGridBackground = enabled; }

    public void setDrawBarShadow(boolean enabled) { drawBarShadow = enabled; }

    public void setDrawOrder(DrawOrder[] order) {
        if (order != null && order.length > 0) drawOrder = order;
    }

    public XAxis getXAxis() { return xAxis; }

    public YAxis getAxisLeft() { return axisLeft; }

    public YAxis getAxisRight() { return axisRight; }

    public void setData(CombinedData data) {
        this.data = data;
        invalidate();
    }

    public CombinedData getData() { return data; }

    private List<BaseDataSet<?>> allSets() {
        List<BaseDataSet<?>> sets = new ArrayList<>();
        if (data != null && data.getBarData() != null) sets.addAll(data.getBarData().getDataSets());
        if (data != null && data.getLineData() != null) sets.addAll(data.getLineData().getDataSets());
        return sets;
    }

    /** Works out the value ranges and the plot area. Returns false when there is nothing to plot. */
    private boolean measureRanges() {
        boolean any = false;
        minX = Float.MAX_VALUE; maxX = -Float.MAX_VALUE; minY = 0f; maxY = 0f;
        for (BaseDataSet<?> set : allSets()) {
            for (Entry e : set.getEntries()) {
                any = true;
                minX = Math.min(minX, e.getX()); maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY()); maxY = Math.max(maxY, e.getY());
            }
        }
        if (!any) return false;
        if (!Float.isNaN(axisLeft.getAxisMinimum())) minY = Math.min(minY, axisLeft.getAxisMinimum());
        minX -= 0.5f; maxX += 0.5f;
        maxY = maxY <= minY ? minY + 1f : maxY + (maxY - minY) * 0.15f;
        float label = 16 * dp;
        content.set(getPaddingLeft() + 8 * dp, getPaddingTop() + label, getWidth() - getPaddingRight() - 8 * dp,
                getHeight() - getPaddingBottom() - label);
        return content.width() > 0 && content.height() > 0;
    }

    private float px(float x) { return content.left + (x - minX) / (maxX - minX) * content.width(); }

    private float py(float y) { return content.bottom - (y - minY) / (maxY - minY) * content.height(); }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setShader(null);
        if (!measureRanges()) {
            paint.setColor(0xFFF7BD33);
            paint.setTextSize(12 * dp);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFF0F0F0);
            canvas.drawRect(content, paint);
        }
        // No legend is drawn here, and no highlight marker is drawn after a selection, unlike
        // MPAndroidChart, where the legend is shown by default.
        drawXAxis(canvas);
        for (DrawOrder order : drawOrder) {
            if (order == DrawOrder.BAR && data.getBarData() != null) drawBars(canvas, data.getBarData());
            if (order == DrawOrder.LINE && data.getLineData() != null) drawLines(canvas, data.getLineData());
        }
        if (description != null && description.getText() != null && !description.getText().isEmpty()) {
            paint.setShader(null);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFF000000);
            paint.setTextSize(8 * dp);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), getWidth() - getPaddingRight() - 4 * dp, getHeight() - getPaddingBottom() - 4 * dp, paint);
        }
    }

    private void drawXAxis(Canvas canvas) {
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp);
        paint.setColor(xAxis.getAxisLineColor());
        canvas.drawLine(content.left, content.bottom, content.right, content.bottom, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(10 * dp);
        paint.setTextAlign(Paint.Align.CENTER);
        float step = xAxis.getGranularity() > 0 ? xAxis.getGranularity() : 1f;
        for (float x = (float) Math.ceil(minX); x <= maxX; x += step) {
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(xAxis.getAxisLineColor());
                canvas.drawLine(px(x), content.top, px(x), content.bottom, paint);
            }
            String label = xAxis.getValueFormatter() != null ? xAxis.getValueFormatter().getAxisLabel(x, xAxis) : String.valueOf(x);
            if (label == null || label.isEmpty()) continue;
            paint.setColor(xAxis.getTextColor());
            XAxis.XAxisPosition pos = xAxis.getPosition();
            if (pos != XAxis.XAxisPosition.TOP && pos != XAxis.XAxisPosition.TOP_INSIDE) {
                canvas.drawText(label, px(x), content.bottom + 12 * dp, paint);
            }
            if (pos != XAxis.XAxisPosition.BOTTOM && pos != XAxis.XAxisPosition.BOTTOM_INSIDE) {
                canvas.drawText(label, px(x), content.top - 4 * dp, paint);
            }
        }
    }

    private void drawBars(Canvas canvas, BarData barData) {
        float half = barData.getBarWidth() / 2f;
        for (BarDataSet set : barData.getDataSets()) {
            for (BarEntry e : set.getEntries()) {
                RectF bar = new RectF(px(e.getX() - half), py(Math.max(e.getY(), 0)), px(e.getX() + half), py(Math.min(e.getY(), 0)));
                paint.setStyle(Paint.Style.FILL);
                if (drawBarShadow) {
                    paint.setShader(null);
                    paint.setColor(0xFFD7D7D7);
                    canvas.drawRect(bar.left, content.top, bar.right, content.bottom, paint);
                }
                applyColor(set, bar.top, bar.bottom);
                canvas.drawRect(bar, paint);
                drawValue(canvas, set, e, px(e.getX()), bar.top - 4 * dp);
            }
        }
    }

    private void drawLines(Canvas canvas, LineData lineData) {
        for (LineDataSet set : lineData.getDataSets()) {
            List<Entry> entries = set.getEntries();
            if (entries.isEmpty()) continue;
            Path path = new Path();
            for (int i = 0; i < entries.size(); i++) {
                float x = px(entries.get(i).getX()), y = py(entries.get(i).getY());
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    float prevX = px(entries.get(i - 1).getX()), prevY = py(entries.get(i - 1).getY());
                    // Both bezier modes put their control points at the horizontal midpoint with
                    // no cubic intensity, so they draw the same curve. MPAndroidChart gives them
                    // different curves.
                    if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER || set.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                        float midX = (prevX + x) / 2f;
                        path.cubicTo(midX, prevY, midX, y, x, y);
                    } else if (set.getMode() == LineDataSet.Mode.STEPPED) {
                        path.lineTo(x, prevY);
                        path.lineTo(x, y);
                    } else {
                        path.lineTo(x, y);
                    }
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(set.getLineWidth() * dp);
            applyColor(set, content.top, content.bottom);
            canvas.drawPath(path, paint);
            paint.setShader(null);
            for (Entry e : entries) {
                float x = px(e.getX()), y = py(e.getY());
                if (set.isDrawCirclesEnabled()) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(set.getCircleColor());
                    canvas.drawCircle(x, y, set.getCircleRadius() * dp, paint);
                }
                Drawable icon = e.getIcon();
                if (icon != null) {
                    int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : (int) (16 * dp);
                    int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : (int) (16 * dp);
                    icon.setBounds((int) x - w / 2, (int) y - h / 2, (int) x + w / 2, (int) y + h / 2);
                    icon.draw(canvas);
                }
                drawValue(canvas, set, e, x, y - set.getCircleRadius() * dp - 4 * dp);
            }
        }
    }

    private void applyColor(BaseDataSet<?> set, float top, float bottom) {
        paint.setColor(set.getColor());
        paint.setShader(set.hasGradient()
                ? new LinearGradient(0, top, 0, bottom, set.getGradientStart(), set.getGradientEnd(), Shader.TileMode.CLAMP)
                : null);
    }

    private void drawValue(Canvas canvas, BaseDataSet<?> set, Entry e, float x, float y) {
        if (!set.isDrawValuesEnabled()) return;
        paint.setShader(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(set.getValueTextColor());
        paint.setTextSize(set.getValueTextSize() * dp);
        paint.setTextAlign(Paint.Align.CENTER);
        float v = e.getY();
        canvas.drawText(v == (long) v ? String.valueOf((long) v) : String.valueOf(v), x, y, paint);
    }

    /**
     * Only a finger lift is handled: it picks the first entry, from the last set backwards, whose
     * x equals the tapped x rounded to a whole number. There is no dragging or pinch zoom, unlike
     * MPAndroidChart, where both are on by default.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) return super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP && measureRanges()) {
            float x = Math.round(minX + (event.getX() - content.left) / content.width() * (maxX - minX));
            List<BaseDataSet<?>> sets = allSets();
            for (int i = sets.size() - 1; i >= 0; i--) {
                for (Entry e : sets.get(i).getEntries()) {
                    if (e.getX() == x) {
                        if (selectionListener != null) selectionListener.onValueSelected(e, new Highlight(e.getX(), e.getY(), i));
                        performClick();
                        return true;
                    }
                }
            }
            if (selectionListener != null) selectionListener.onNothingSelected();
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() { return super.performClick(); }
}
