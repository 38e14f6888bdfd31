// Stand-in for MPAndroidChart 3.1.0 (com.github.PhilJay:MPAndroidChart, not served): the axis settings the app calls.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

/** Keeps the axis settings the app sets; the chart reads them when it draws. */
public abstract class AxisBase {
    int textColor = 0xFF000000;
    int axisLineColor = 0xFF808080;
    boolean drawGridLines = true;
    float axisMinimum = Float.NaN;
    float granularity = 1f;
    float gridLineWidth = 1f;
    ValueFormatter valueFormatter;

    public void setTextColor(int color) { textColor = color; }

    public int getTextColor() { return textColor; }

    public void setAxisLineColor(int color) { axisLineColor = color; }

    public int getAxisLineColor() { return axisLineColor; }

    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }

    public boolean isDrawGridLinesEnabled() { return drawGridLines; }

    public void setAxisMinimum(float min) { axisMinimum = min; }

    public float getAxisMinimum() { return axisMinimum; }

    /**
     * Only the value is kept; the library also turns granularity on here, which this stub has no
     * flag for.
     */
    public void setGranularity(float granularity) { this.granularity = granularity; }

    public float getGranularity() { return granularity; }

    public void setGridLineWidth(float width) { gridLineWidth = width; }

    /**
     * A null formatter stays null here, and the getter then gives null, where the library falls
     * back to its default formatter.
     */
    public void setValueFormatter(ValueFormatter f) { valueFormatter = f; }

    public ValueFormatter getValueFormatter() { return valueFormatter; }
}
