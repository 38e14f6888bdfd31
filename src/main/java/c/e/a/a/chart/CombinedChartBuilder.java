package c.e.a.a.chart;

import android.content.Context;
import android.graphics.drawable.Drawable;

import c.c.a.a.c.h_2;
import c.c.a.a.c.i_2;
import c.c.a.a.d.b_2;
import c.c.a.a.d.c_2;
import c.c.a.a.d.g_2;
import c.c.a.a.d.m;
import c.c.a.a.d.o;
import c.c.a.a.d.p;
import c.c.a.a.d.q;
import c.c.a.a.h.d_2;

import com.github.mikephil.charting.charts.CombinedChart;
import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.TreeMap;

public class CombinedChartBuilder implements d_2 {

    /**
     * Builds a single line series in which each value's list position becomes its x value, so
     * index 0 is the first value passed in.
     */
    private static p buildLineData(Context context, ArrayList<Integer> values, String lineLabel, int colorLineDataSet,
                                   int circleColorLineDataSet, float lineWidth, float circleRadius, int circleHoleColor, boolean drawCircles,
                                   boolean drawValues, float valuesTextSize, int valuesTextColor, boolean isSetToLeftYAxis,
                                   Drawable drawableLastItem) {
        p data = new p();

        ArrayList entries = new ArrayList<>();

        // The values come in the order given, and setupCombinedChart passes TreeMap values, which
        // are in ascending date order.
        for (int index = 0; index < values.size(); index++) {
            g_2 chartEntry = new o(index, values.get(index));
            // Only the final point gets drawableLastItem. An empty list adds no entries, so no
            // point gets the drawable.
            if (index == values.size() - 1) {
                chartEntry.e(drawableLastItem);
            }
            entries.add(chartEntry);
        }

        q lineDataSet = new q(entries, lineLabel);
        lineDataSet.C0(colorLineDataSet);

        lineDataSet.O0(lineWidth);

        lineDataSet.Q0(circleColorLineDataSet);
        lineDataSet.R0(circleRadius);
        lineDataSet.N0(circleHoleColor);
        lineDataSet.S0(drawCircles);

        lineDataSet.D0(drawValues);
        lineDataSet.G0(valuesTextSize);
        lineDataSet.F0(valuesTextColor);

        // This line is drawn as a smoothed curve rather than straight segments between points.
        lineDataSet.T0(c.c.a.a.d.q.a_2.CUBIC_BEZIER);

        // The same flag decides the axis side for both the line and the bar series, so both always
        // use the same y axis.
        lineDataSet.B0(isSetToLeftYAxis ? i_2.a_2.LEFT : i_2.a_2.RIGHT);
        // The two brand colours come from app resources, not from the parameters, so callers
        // cannot override them.
        lineDataSet.E0(context.getResources().getColor(R.color.brandColor), context.getResources().getColor(R.color.brandColorLighter2));
        data.a(lineDataSet);
        return data;
    }

    /**
     * Builds a single bar series over the same index-as-x scheme as the line series, so bar i
     * lines up with line point i.
     */
    private static c.c.a.a.d.a_2 buildBarData(ArrayList<Integer> values, String barLabel,
                                              double widthCap, int frontColor, int valuesTextColor, float valuesTextSize,
                                              boolean drawValues, boolean isSetToLeftYAxis) {
        c.c.a.a.d.a_2 data = new c.c.a.a.d.a_2();
        // widthCap is narrowed from double to float here, so any precision beyond float is lost.
        data.t((float) widthCap);

        ArrayList<c_2> entries = new ArrayList<>();

        for (int index = 0; index < values.size(); index++)
            entries.add(new c_2(index, values.get(index)));

        b_2 barDataSet = new b_2(entries, barLabel);

        barDataSet.C0(frontColor);

        barDataSet.F0(valuesTextColor);
        barDataSet.G0(valuesTextSize);
        barDataSet.D0(drawValues);
        data.a(barDataSet);

        barDataSet.B0(isSetToLeftYAxis ? i_2.a_2.LEFT : i_2.a_2.RIGHT);
        return data;
    }

    /**
     * Configures touch, axes and colours, then attaches line and/or bar data built from treeMap's
     * values. If both drawLine and drawBar are false, the chart gets empty combined data.
     */
    public static void setupCombinedChart(Context context,
                                          CombinedChart chart,
                                          TreeMap<Date, Integer> treeMap,
                                          ArrayList<String> dates,
                                          c.c.a.a.e.d_2 xAxisValueFormatter,
                                          boolean drawLine, boolean drawBar, String lineDataSetLabel,
                                          double barWidth, String barDataSetLabel,
                                          int colorForRightYAxisLabel, int colorForRightYAxisGrid,
                                          int colorForLeftYAxisLabel, int colorForLeftYAxisGrid,
                                          int colorForXAxisGrid, int colorForXAxisLabel,
                                          int colorLineDataSet, int circleColorLineDataSet, float lineWidth, float circleRadius,
                                          int circleHoleColor, boolean drawCircles,
                                          boolean drawValues, float valuesTextSize, int valuesTextColor, boolean isSetToLeftYAxis,
                                          h_2.a_2 xAxisPosition,
                                          float minimumForRightYAxis, float minimumForLeftYAxis,
                                          boolean drawLeftYAxis, boolean drawRightYAxis, boolean drawBarShadow,
                                          boolean drawGridBackground, int backgroundColor,
                                          int barFrontColor, int barCapsValuesTextColor, float barCapsValuesTextSize,
                                          boolean drawBarCapsValues, boolean drawXAxis,
                                          Drawable drawableLastLineDataSetItem,
                                          String description,
                                          d_2 onChartValueSelected) {

        // Touch must stay enabled for onChartValueSelected to receive any selections.
        chart.setTouchEnabled(true);
        chart.setSelected(true);
        chart.setOnChartValueSelectedListener(onChartValueSelected);

        c.c.a.a.c.c_2 cDescription = new c.c.a.a.c.c_2();
        cDescription.k(description);
        chart.setDescription(cDescription);
        chart.setBackgroundColor(backgroundColor);
        chart.setDrawGridBackground(drawGridBackground);
        chart.setDrawBarShadow(drawBarShadow);

        CombinedChart.DrawOrder[] drawOrders = new CombinedChart.DrawOrder[]{
                //draw order: the last draw will be appeared on top
                CombinedChart.DrawOrder.BAR,
                CombinedChart.DrawOrder.BUBBLE,
                CombinedChart.DrawOrder.CANDLE,
                CombinedChart.DrawOrder.LINE,
                CombinedChart.DrawOrder.SCATTER,
        };
        chart.setDrawOrder(drawOrders);

        i_2 rightYAxis = chart.getAxisRight();
        rightYAxis.E(drawRightYAxis);
        rightYAxis.D(minimumForRightYAxis);
        rightYAxis.g(colorForRightYAxisLabel);
        rightYAxis.C(colorForRightYAxisGrid);

        i_2 leftYAxis = chart.getAxisLeft();
        leftYAxis.E(drawLeftYAxis);
        leftYAxis.D(minimumForLeftYAxis);
        leftYAxis.g(colorForLeftYAxisLabel);
        leftYAxis.C(colorForLeftYAxisGrid);

        h_2 xAxis = chart.getXAxis();
        xAxis.L(xAxisPosition);
        xAxis.C(colorForXAxisGrid);
        xAxis.g(colorForXAxisLabel);
        xAxis.E(drawXAxis);
        // Both of these axis settings use 1.0, matching the whole-number x positions given to the
        // entries.
        xAxis.G(1.0F);

        xAxis.F(1.0F);
        xAxis.H(xAxisValueFormatter);

        // xVals is filled with a copy of dates but is not passed on to the chart. Axis labels come
        // only from xAxisValueFormatter.
        ArrayList<String> xVals = new ArrayList<>();
        for (String element : dates) xVals.add(element);

        m data = new m();

        if (drawLine) {
            // The line and bar series each take their own copy of the map values, so each series
            // reads the same numbers in the same date order.
            ArrayList<Integer> lineVals = new ArrayList<>(treeMap.values());
            data.B(buildLineData(context, lineVals,
                    lineDataSetLabel,
                    colorLineDataSet, circleColorLineDataSet,
                    lineWidth, circleRadius,
                    circleHoleColor, drawCircles,
                    drawValues,
                    valuesTextSize,
                    valuesTextColor,
                    isSetToLeftYAxis, drawableLastLineDataSetItem));
        }

        if (drawBar) {
            ArrayList<Integer> barVals = new ArrayList<>(treeMap.values());
            data.A(buildBarData(barVals,
                    barDataSetLabel,
                    barWidth, barFrontColor,
                    barCapsValuesTextColor,
                    barCapsValuesTextSize,
                    drawBarCapsValues,
                    isSetToLeftYAxis));
        }

        // invalidate forces a redraw so the new data appears without waiting for another layout
        // pass.
        chart.setData(data);
        chart.invalidate();
    }
}
