/*
 * Wraps five streak percentage charts in one layout. It inflates them and switches each one to
 * chart mode with its heading hidden, so the group shows only the charts.
 */
package com.talmeza.sentencemaster.sm.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

public class CustomPracticeStreakPercentageChartView extends RelativeLayout implements View.OnClickListener {

    private View rootView;

    public CustomPracticeStreakPercentageChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    /**
     * Returns the five chart children in layout order; each id must exist in the inflated layout,
     * or the loop in init fails on a null entry.
     */
    private CustomStreakPercentageChartView[] findCharts(View view)
    {
        return new CustomStreakPercentageChartView[]{
                view.findViewById(R.id.customStreakChartView1),
                view.findViewById(R.id.customStreakChartView2),
                view.findViewById(R.id.customStreakChartView3),
                view.findViewById(R.id.customStreakChartView4),
                view.findViewById(R.id.customStreakChartView5),
        };
    }

    public void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_custom_answer_streak_perentage_chart_view, this, true);
        rootView = findViewById(R.id.layout);

        // Each child starts with its check icon visible, so both calls are needed to replace the
        // check with the chart and drop the heading.
        for(CustomStreakPercentageChartView v: findCharts(rootView))
        {
            v.hideHead();
            v.showChart();
        }
    }

    @Override
    public void onClick(View v) {
    }

}
