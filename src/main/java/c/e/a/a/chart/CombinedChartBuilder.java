/*
 * Configures an MPAndroidChart CombinedChart for integers keyed by date. setupCombinedChart sets
 * touch, description, background and draw order, styles the left, right and x axes, then builds a
 * line data set, a bar data set or both from the TreeMap's values, which come in ascending key
 * order and are placed at x = 0, 1, 2 and onward. Each private builder turns a value list into one
 * data set; the line builder also marks its last point with a drawable. The chart is redrawn once
 * the combined data is set.
 */
package c.e.a.a.chart;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.BaseEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import com.github.mikephil.charting.charts.CombinedChart;
import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.TreeMap;

public class CombinedChartBuilder {

    /**
     * Wraps the values in one cubic line data set with each value at its list index, so [3, 5, 2]
     * gives points (0,3), (1,5) and (2,2), and only the last point carries drawableLastItem. An
     * empty list gives a data set with no points and no icon.
     */
    private static LineData buildLineData(Context context, ArrayList<Integer> values, String lineLabel, int colorLineDataSet,
                                   int circleColorLineDataSet, float lineWidth, float circleRadius, int circleHoleColor, boolean drawCircles,
                                   boolean drawValues, float valuesTextSize, int valuesTextColor, boolean isSetToLeftYAxis,
                                   Drawable drawableLastItem) {
        LineData data = new LineData();

        // Left as a raw list because the entries are typed as BaseEntry, which a typed list passed
        // to LineDataSet's constructor would not accept.
        ArrayList entries = new ArrayList<>();

        for (int index = 0; index < values.size(); index++) {
            BaseEntry chartEntry = new Entry(index, values.get(index));
            if (index == values.size() - 1) {
                chartEntry.setIcon(drawableLastItem);
            }
            entries.add(chartEntry);
        }

        LineDataSet lineDataSet = new LineDataSet(entries, lineLabel);
        lineDataSet.setColor(colorLineDataSet);

        lineDataSet.setLineWidth(lineWidth);

        lineDataSet.setCircleColor(circleColorLineDataSet);
        lineDataSet.setCircleRadius(circleRadius);
        // The parameter named circleHoleColor is applied here as the data set's fill colour.
        lineDataSet.setFillColor(circleHoleColor);
        lineDataSet.setDrawCircles(drawCircles);

        lineDataSet.setDrawValues(drawValues);
        lineDataSet.setValueTextSize(valuesTextSize);
        lineDataSet.setValueTextColor(valuesTextColor);

        lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);

        lineDataSet.setAxisDependency(isSetToLeftYAxis ? YAxis.AxisDependency.LEFT : YAxis.AxisDependency.RIGHT);
        // A gradient from brandColor to brandColorLighter2 is set after the plain line colour,
        // with both colours read from resources on each call.
        lineDataSet.setGradientColor(context.getResources().getColor(R.color.brandColor), context.getResources().getColor(R.color.brandColorLighter2));
        data.addDataSet(lineDataSet);
        return data;
    }

    /**
     * Bars sit at the same whole-number x positions as the line points. Bar width is in x-axis
     * units, so with points one unit apart a width of 0.5 leaves a 0.5 gap between bars and 1.0
     * leaves none.
     */
    private static com.github.mikephil.charting.data.BarData buildBarData(ArrayList<Integer> values, String barLabel,
                                              double widthCap, int frontColor, int valuesTextColor, float valuesTextSize,
                                              boolean drawValues, boolean isSetToLeftYAxis) {
        com.github.mikephil.charting.data.BarData data = new com.github.mikephil.charting.data.BarData();
        data.setBarWidth((float) widthCap);

        ArrayList<BarEntry> entries = new ArrayList<>();

        for (int index = 0; index < values.size(); index++)
            entries.add(new BarEntry(index, values.get(index)));

        BarDataSet barDataSet = new BarDataSet(entries, barLabel);

        barDataSet.setColor(frontColor);

        barDataSet.setValueTextColor(valuesTextColor);
        barDataSet.setValueTextSize(valuesTextSize);
        barDataSet.setDrawValues(drawValues);
        data.addDataSet(barDataSet);

        // setupCombinedChart passes the same isSetToLeftYAxis value to both builders, so bars and
        // line always depend on one shared y axis.
        barDataSet.setAxisDependency(isSetToLeftYAxis ? YAxis.AxisDependency.LEFT : YAxis.AxisDependency.RIGHT);
        return data;
    }

    /**
     * Most parameters map to a single chart or data-set setting; treeMap supplies the plotted
     * values and xAxisValueFormatter turns each x index into its label.
     */
    public static void setupCombinedChart(Context context,
                                          CombinedChart chart,
                                          TreeMap<Date, Integer> treeMap,
                                          ArrayList<String> dates,
                                          com.github.mikephil.charting.formatter.ValueFormatter xAxisValueFormatter,
                                          boolean drawLine, boolean drawBar, String lineDataSetLabel,
                                          double barWidth, String barDataSetLabel,
                                          int colorForRightYAxisLabel, int colorForRightYAxisGrid,
                                          int colorForLeftYAxisLabel, int colorForLeftYAxisGrid,
                                          int colorForXAxisGrid, int colorForXAxisLabel,
                                          int colorLineDataSet, int circleColorLineDataSet, float lineWidth, float circleRadius,
                                          int circleHoleColor, boolean drawCircles,
                                          boolean drawValues, float valuesTextSize, int valuesTextColor, boolean isSetToLeftYAxis,
                                          XAxis.XAxisPosition xAxisPosition,
                                          float minimumForRightYAxis, float minimumForLeftYAxis,
                                          boolean drawLeftYAxis, boolean drawRightYAxis, boolean drawBarShadow,
                                          boolean drawGridBackground, int backgroundColor,
                                          int barFrontColor, int barCapsValuesTextColor, float barCapsValuesTextSize,
                                          boolean drawBarCapsValues, boolean drawXAxis,
                                          Drawable drawableLastLineDataSetItem,
                                          String description,
                                          OnChartValueSelectedListener onChartValueSelected) {

        chart.setTouchEnabled(true);
        chart.setSelected(true);
        chart.setOnChartValueSelectedListener(onChartValueSelected);

        com.github.mikephil.charting.components.Description cDescription = new com.github.mikephil.charting.components.Description();
        cDescription.setText(description);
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
        // Because LINE comes after BAR in this order, the line is drawn above the bars when both
        // are present.
        chart.setDrawOrder(drawOrders);

        YAxis rightYAxis = chart.getAxisRight();
        // The drawRightYAxis, drawLeftYAxis and drawXAxis flags only reach setDrawGridLines, so
        // they switch grid lines and not the axes themselves.
        rightYAxis.setDrawGridLines(drawRightYAxis);
        // Each minimum fixes the bottom of its y axis; a value of 0 keeps bars rising from a zero
        // baseline.
        rightYAxis.setAxisMinimum(minimumForRightYAxis);
        rightYAxis.setTextColor(colorForRightYAxisLabel);
        rightYAxis.setAxisLineColor(colorForRightYAxisGrid);

        YAxis leftYAxis = chart.getAxisLeft();
        leftYAxis.setDrawGridLines(drawLeftYAxis);
        leftYAxis.setAxisMinimum(minimumForLeftYAxis);
        leftYAxis.setTextColor(colorForLeftYAxisLabel);
        leftYAxis.setAxisLineColor(colorForLeftYAxisGrid);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(xAxisPosition);
        xAxis.setAxisLineColor(colorForXAxisGrid);
        xAxis.setTextColor(colorForXAxisLabel);
        xAxis.setDrawGridLines(drawXAxis);
        xAxis.setGridLineWidth(1.0F);

        // Granularity 1 keeps x labels at whole indices, so each label the formatter returns lines
        // up with exactly one map entry.
        xAxis.setGranularity(1.0F);
        xAxis.setValueFormatter(xAxisValueFormatter);

        ArrayList<String> xVals = new ArrayList<>();
        for (String element : dates) xVals.add(element);

        CombinedData data = new CombinedData();

        // Line and bars both take treeMap.values() in key order, so with drawLine and drawBar both
        // set, each date's bar and line point share one x position. With both false the chart
        // receives empty combined data.
        if (drawLine) {
            ArrayList<Integer> lineVals = new ArrayList<>(treeMap.values());
            data.setData(buildLineData(context, lineVals,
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
            data.setData(buildBarData(barVals,
                    barDataSetLabel,
                    barWidth, barFrontColor,
                    barCapsValuesTextColor,
                    barCapsValuesTextSize,
                    drawBarCapsValues,
                    isSetToLeftYAxis));
        }

        // invalidate makes the chart redraw with the new data.
        chart.setData(data);
        chart.invalidate();
    }
}
