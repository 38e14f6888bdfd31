/*
 * Builds a progress screen from data kept by ProgressTracker. onCreate inflates the layout, then
 * styles the window, wires the buttons, fills the daily list and draws the chart, and finally
 * writes the overall total into the header. The chart and the list each query ProgressTracker on
 * their own, so they share no state in this class. In showProgressChart the keys of one date-keyed
 * map feed the plotted values, the label strings and the axis formatter, which keeps x positions
 * and labels aligned.
 */
package com.talmeza.sentencemaster.sm.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.e.a.a.chart.CombinedChartBuilder;
import app.sentence.list.TimeListAdapter;
import app.ui.DateUtils;
import app.ui.ProgressTracker;
import app.ui.ThemeHelper;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.TreeMap;

/**
 * Shows a combined progress chart and a progress list below it.
 */
public class ActivityProgress extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because every setup call below looks its views up with
        // findViewById and would get null before it.
        setContentView(R.layout.activity_progress);

        setupWindow();
        setupClickListeners();
        setupRecyclerView();
        // Type 2 is the same type argument that getTotal receives below, so the chart and the
        // header total are read with the same type.
        showProgressChart(2);

        // Set overall total on header text
        TextView tv = this.findViewById(R.id.tv);
        // Concatenating with an empty string makes the total a String, so setText shows it as text
        // instead of a numeric overload taking it as a string resource id.
        tv.setText("" + ProgressTracker.getTotal(this, 2, null));
    }

    private void showProgressChart(int type) {
        // Keys come back in the map's sorted order, and both lists below are built by iterating
        // that same order, so index i in each refers to the same date.
        TreeMap<Date, Integer> dateLongTreeMap = ProgressTracker.getProgressDataAsTreeMap(
            this,
            10,
            type,
            null,
            false
        );
        // The axis formatter below captures this list and turns a chart x value back into the date
        // at that index.
        ArrayList<Date> dates = new ArrayList<>(dateLongTreeMap.keySet());
        ArrayList<String> formattedDates = new ArrayList<>();
        for (Date date : dateLongTreeMap.keySet()) {
            formattedDates.add(DateUtils.formatTime(date));
        }
        // The remaining arguments are positional settings whose meaning is fixed by
        // CombinedChartBuilder's parameter list, so dropping or reordering one shifts every later
        // setting; colors come from resources, and two of them are picked per theme by
        // ThemeHelper.
        CombinedChartBuilder.setupCombinedChart(
            this,
            this.findViewById(R.id.chart1),
            dateLongTreeMap,
            formattedDates,
            new ValueFormatter() {
                @Override
                public String getAxisLabel(float value, AxisBase axis) {
                    // Axis values outside the list, such as -1 or dates.size(), get the label "0"
                    // instead of an IndexOutOfBoundsException; inside the range the float is
                    // truncated, so with three dates a value of 1.6 labels the second date (index
                    // 1).
                    if (value < 0 || value >= dates.size()) {
                        return "0";
                    }
                    return DateUtils.formatTime(dates.get((int) value));
                }
            },
            true,
            true,
            "",
            0.7d,
            "",
            this.getResources().getColor(R.color.chartAxisColor),
            this.getResources().getColor(R.color.chartAxisColor),
            this
                .getResources()
                .getColor(R.color.chartAxisColor),
            this
                .getResources()
                .getColor(R.color.chartAxisColor),
            this.getResources().getColor(R.color.chartAxisColor),
            this.getResources().getColor(R.color.chartAxisColor),
            this.getResources().getColor(R.color.chartLineColor),
            this.getResources().getColor(R.color.chartLineColor),
            2.5f,
            5f,
            this.getResources().getColor(R.color.White),
            true,
            false,
            10f,
            this
                .getResources()
                .getColor(R.color.chartLineColor),
            true,
            XAxis.XAxisPosition.BOTH_SIDED,
            0f,
            0f,
            false,
            false,
            false,
            false,
            this
                .getResources()
                .getColor(R.color.transparent),
            this
                .getResources()
                .getColor(
                    ThemeHelper.getColorForChart(
                        this.getApplicationContext()
                    )
                ),
            this
                .getResources()
                .getColor(
                    ThemeHelper.getColorForChart(
                        this.getApplicationContext()
                    )
                ),
            10f,
            false,
            false,
            this
                .getResources()
                .getDrawable(R.drawable.icon_gold_star_25),
            "",
            null
        );
    }

    private void setupRecyclerView() {
        RecyclerView r = this.findViewById(R.id.recyclerView);
        r.setLayoutManager(new LinearLayoutManager(this));
        // Each DailyProgress row is handed to TimeListAdapter as is; the list is read once, at
        // creation, and nothing in this class refreshes it.
        ArrayList<ProgressTracker.DailyProgress> data = ProgressTracker.getProgressData(
            this,
            null
        );
        TimeListAdapter adapter = new TimeListAdapter(this, data);
        r.setAdapter(adapter);
    }

    private void setupClickListeners() {
        // The two tab labels act as a toggle: a click makes the clicked label bold and the other
        // normal, and the handlers change only these typefaces.
        this.findViewById(R.id.tvShowChart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((TextView) findViewById(R.id.tvShowChart)).setTypeface(
                    null,
                    Typeface.BOLD
                );
                ((TextView) findViewById(R.id.tvShowChart2)).setTypeface(
                    null,
                    Typeface.NORMAL
                );
            }
        });
        this.findViewById(R.id.tvShowChart2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((TextView) findViewById(R.id.tvShowChart)).setTypeface(
                    null,
                    Typeface.NORMAL
                );
                ((TextView) findViewById(R.id.tvShowChart2)).setTypeface(
                    null,
                    Typeface.BOLD
                );
            }
        });
        // INVISIBLE hides the settings button but, unlike GONE, keeps its space in the layout, so
        // neighboring header views stay in place.
        this.findViewById(R.id.btnSettingChart).setVisibility(View.INVISIBLE);

        this.findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void setupWindow() {
        // getSupportActionBar returns null when the theme has no action bar, so the check avoids a
        // NullPointerException.
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().hide();
        }

        ThemeHelper.setStatusBarColor(
            this,
            this.findViewById(
                R.id.layout_app_bar
            ),
            this.findViewById(
                R.id.view_playController
            ),
            0,
            false
        );
    }
}
