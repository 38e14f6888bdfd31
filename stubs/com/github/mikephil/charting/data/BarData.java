// Stand-in for MPAndroidChart 3.1.0 (not served): the bar series of a chart and their bar width.
package com.github.mikephil.charting.data;

/** Bar series; the bar width is a share of one x unit. */
public class BarData extends ChartData<BarDataSet> {
    private float barWidth = 0.85f;

    public void setBarWidth(float width) { barWidth = width; }

    public float getBarWidth() { return barWidth; }
}
