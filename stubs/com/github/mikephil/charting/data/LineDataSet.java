// Stand-in for MPAndroidChart 3.1.0 (not served): a line series.
package com.github.mikephil.charting.data;

import java.util.List;

/** A line through its entries, with optional circles at the points. */
public class LineDataSet extends BaseDataSet<Entry> {
    public enum Mode { LINEAR, STEPPED, CUBIC_BEZIER, HORIZONTAL_BEZIER }

    private float lineWidth = 1f;
    private int fillColor = 0xFF8CEAFF;
    private int circleColor = 0xFF8CEAFF;
    private float circleRadius = 8f;
    private boolean drawCircles = true;
    private Mode mode = Mode.LINEAR;

    public LineDataSet(List<Entry> entries, String label) { super(entries, label); }

    /** Width in dp. */
    public void setLineWidth(float width) { lineWidth = width; }

    /**
     * Gives the width as set, in dp; the library stores it converted to pixels.
     */
    public float getLineWidth() { return lineWidth; }

    public void setFillColor(int color) { fillColor = color; }

    public int getFillColor() { return fillColor; }

    public void setCircleColor(int color) { circleColor = color; }

    public int getCircleColor() { return circleColor; }

    /** Radius in dp. */
    public void setCircleRadius(float radius) { circleRadius = radius; }

    /**
     * Gives the radius as set, in dp, with any value accepted; the library converts it to pixels
     * and rejects radii below 1.
     */
    public float getCircleRadius() { return circleRadius; }

    public void setDrawCircles(boolean enabled) { drawCircles = enabled; }

    public boolean isDrawCirclesEnabled() { return drawCircles; }

    public void setMode(Mode mode) { this.mode = mode; }

    public Mode getMode() { return mode; }
}
