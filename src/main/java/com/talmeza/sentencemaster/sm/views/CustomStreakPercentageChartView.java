/*
 * Shows one streak cell that is either a check icon or a percentage chart, with an optional
 * heading. init starts it in check mode; showChart and hideHead let a parent switch it to chart
 * mode.
 */
package com.talmeza.sentencemaster.sm.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

public class CustomStreakPercentageChartView extends LinearLayout implements View.OnClickListener {

    private View rootView;

    public CustomStreakPercentageChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public void showChart()
    {
        // INVISIBLE rather than GONE keeps the check's space, so the cell's size does not change
        // when switching modes.
        rootView.findViewById(R.id.imvCheck).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.chartView).setVisibility(View.VISIBLE);
    }

    public void hideHead()
    {
        rootView.findViewById(R.id.tvHead).setVisibility(View.GONE);
    }

    public void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_custom_perentage_chart_view, this, true);
        rootView = findViewById(R.id.layout);
        // Check mode is the starting state until showChart is called.
        rootView.findViewById(R.id.imvCheck).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * The heading text is set even when hideHead has hidden it.
     */
    public void setText(String text)
    {
        ((TextView) rootView.findViewById(R.id.tvHead)).setText(text);
    }

}
