// Stand-in for MPAndroidChart 3.1.0 (not served): line and bar data shown in one chart.
package com.github.mikephil.charting.data;

/** The line data and the bar data of a combined chart (either may be missing). */
public class CombinedData {
    private LineData lineData;
    private BarData barData;

    public void setData(LineData data) { lineData = data; }

    public void setData(BarData data) { barData = data; }

    public LineData getLineData() { return lineData; }

    public BarData getBarData() { return barData; }
}
