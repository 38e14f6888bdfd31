// Stand-in for MPAndroidChart 3.1.0 (not served): the line series of a chart.
package com.github.mikephil.charting.data;

public class LineData extends ChartData<LineDataSet> {
}
