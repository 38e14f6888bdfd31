/*
 * Shows practice progress as a summary list with two totals, a chart over dates and an optional
 * goal statistic panel. onCreateView and refresh run the same steps in the same order: visibility,
 * then the summary, the chart and the statistic. Each step works through the rootView and context
 * fields, so those must be set first. simulatedData switches the summary and chart between sample
 * and stored data. chartMode picks the series the chart draws and is saved under 'pref key chart'.
 */
package app.sentence.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.e.a.a.chart.CombinedChartBuilder;
import app.sentence.list.TimeListAdapter;
import app.ui.AppInfo;
import app.ui.AppSettings;
import app.ui.DateUtils;
import app.ui.NumberUtils;
import app.ui.PrefsStore;
import app.ui.ProgressTracker;
import app.ui.TargetHelper;
import app.ui.ThemeHelper;
import app.ui.ToastHelper;
import app.ui.ViewHelper;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import com.github.mikephil.charting.charts.CombinedChart;
import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Set;
import java.util.TreeMap;

public class ProgressFragment extends Fragment {
    /**
     * Kept so that releaseResources can cancel the task started by updateStatistic.
     */
    private ProgressTracker.ChartLoadTask totalChartTask;
    /**
     * The shown code only sets 1 or 2; mode 2 bolds tvShowChart and mode 1 bolds tvShowChart2.
     */
    private int chartMode = 2;
    private View rootView;
    /**
     * Holds the application context rather than the Activity; every helper call in this class uses
     * it.
     */
    private Context context;
    private TimeListAdapter adapter;
    public boolean simulatedData = false;

    /**
     * Runs from both onDestroyView and onDestroy, and the null checks make the second call a no-op
     * for the task and the adapter. Afterwards rootView and context are null, so no update method
     * may run until onCreateView runs again.
     */
    private void releaseResources() {
        context = null;
        rootView = null;

        if (totalChartTask != null) {
            totalChartTask.cancel(true);
            totalChartTask = null;
        }

        if (adapter != null) {
            adapter.releaseContext();
            adapter = null;
        }
    }

    private void drawChart(int mode) {
// Bold the selected mode
        ((TextView) rootView.findViewById(R.id.tvShowChart)).setTypeface(null, mode == 2 ? Typeface.BOLD : Typeface.NORMAL);
        ((TextView) rootView.findViewById(R.id.tvShowChart2)).setTypeface(null, mode == 1 ? Typeface.BOLD : Typeface.NORMAL);

        // The TreeMap is keyed by Date and keeps its keys in ascending order, so the label list
        // and the dates list below line up with the chart's x index.
        TreeMap progressData = ProgressTracker.getProgressDataAsTreeMap(context, 10, mode, null, simulatedData);

        ArrayList<String> data = new ArrayList<>();
        for (Date date : (Set<Date>) progressData.keySet()) {
            data.add(DateUtils.formatTime(date));
        }
        final ArrayList<Date> dates = new ArrayList<>(progressData.keySet());
        CombinedChartBuilder.setupCombinedChart(context, ((CombinedChart) rootView.findViewById(R.id.chart1)), progressData, data,
                new ValueFormatter() {
                    @Override
                    public String getAxisLabel(float rawValue, com.github.mikephil.charting.components.AxisBase axisBase) {
                        // Maps an axis value to a date label only when it is a whole, in-range
                        // index. With 10 dates, 3.0 gives the fourth date, while 3.5, -1 or 10
                        // give an empty label.
                        if (NumberUtils.isInteger(rawValue) && !(rawValue < 0) && !(rawValue >= dates.size())) {
                            return DateUtils.formatTime(dates.get((int) rawValue));
                        }
                        return "";
                    }
                },
                true, true, "", 0.7d, "", getResources().getColor(R.color.chartAxisColor),
                getResources().getColor(R.color.chartAxisColor),
                getResources().getColor(R.color.chartAxisColor),
                getResources().getColor(R.color.chartAxisColor),
                getResources().getColor(R.color.chartAxisColor),
                getResources().getColor(R.color.chartAxisColor),
                getResources().getColor(R.color.chartLineColor),
                getResources().getColor(R.color.chartLineColor),
                2.5f, 5f,
                getResources().getColor(R.color.White),
                true, false, 10f,
                getResources().getColor(R.color.chartLineColor),
                true, XAxis.XAxisPosition.BOTH_SIDED,
                0f, 0f,
                false, false,
                false, false,
                getResources().getColor(R.color.transparent),
                getResources().getColor(ThemeHelper.getColorForChart(context)),
                getResources().getColor(ThemeHelper.getColorForChart(context)),
                10f, false, false, getResources().getDrawable(R.drawable.icon_gold_star_25), "", new com.github.mikephil.charting.listener.OnChartValueSelectedListener() {
                    @Override
                    public void onValueSelected(Entry e, com.github.mikephil.charting.highlight.Highlight h) {
                        // Tapping a point only shows its x and y values in a toast.
                        ToastHelper.toast(e.getX() + ", value: " + e.getY(), false, context);
                    }

                    @Override
                    public void onNothingSelected() {
                    }
                });
    }

    private void updateStatistic() {
        // The panel is hidden when the goal setting is off or no targets exist. Otherwise a chart
        // task is started and its handle is kept for cancelling.
        if (!AppSettings.getAppSetting(context, "pref key set goal", false) || TargetHelper.getTargets(context).isEmpty()) {
            rootView.findViewById(R.id.view_statistic).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.view_statistic).setVisibility(View.VISIBLE);
            totalChartTask = ProgressTracker.setTotalChartValue(context, rootView);
        }
    }

    private void updateSummary() {
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // Sample data is built first and is replaced by stored progress unless simulatedData is
        // set.
        ArrayList<ProgressTracker.DailyProgress> data = ProgressTracker.getSampleProgressData(10, Calendar.getInstance());
        if (!simulatedData) {
            data = ProgressTracker.getProgressData(context, null);
        }

        // A new adapter is created on every call and assigned to the field, so releaseResources
        // releases the latest one.
        adapter = new TimeListAdapter(context, data);
        recyclerView.setAdapter(adapter);
        if (simulatedData) {
            // With sample data the totals are summed here: tv gets correct plus incorrect answers
            // over all days, and tv2 gets the listening counts. Days with 3 correct and 1
            // incorrect, and with 2 correct and 0 incorrect, give 6 in tv.
            int totalPractice = 0;
            int totalListening = 0;
            for (ProgressTracker.DailyProgress progress : data) {
                totalPractice += progress.getCorrect() + progress.getIncorrect();
                totalListening += progress.getListening();
            }
            ((TextView) rootView.findViewById(R.id.tv)).setText(totalPractice + "");
            ((TextView) rootView.findViewById(R.id.tv2)).setText(totalListening + "");
        } else {
            ((TextView) rootView.findViewById(R.id.tv)).setText(ProgressTracker.getTotal(context, 2, null) + "");
            ((TextView) rootView.findViewById(R.id.tv2)).setText(ProgressTracker.getTotal(context, 1, null) + "");
        }
    }

    private void setupListeners() {
        rootView.findViewById(R.id.tvShowChart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each mode button redraws the chart at once and saves the mode, so the next
                // onCreateView starts with it.
                chartMode = 2;
                drawChart(chartMode);
                PrefsStore.setInt(context, "pref key chart", chartMode);
            }
        });

        rootView.findViewById(R.id.tvShowChart2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chartMode = 1;
                drawChart(chartMode);
                PrefsStore.setInt(context, "pref key chart", chartMode);
            }
        });
        rootView.findViewById(R.id.btnSettingChart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<ViewHelper.MenuItem2> data = new ArrayList<>();
                // Menu ids 1, 2 and 3 are the cases handled in the click listener below. The third
                // label is chosen from the chart's visibility when the menu opens.
                data.add(new ViewHelper.MenuItem2("Show simulation data",-1, -1, 0, 1, 1));
                data.add(new ViewHelper.MenuItem2("Show real progress",-1, -1, 0, 2, 2));
                data.add(new ViewHelper.MenuItem2( rootView.findViewById(R.id.chart1).getVisibility() == View.VISIBLE ? "Hide chart" : "Show chart",-1, -1, 0, 3, 1));

                ViewHelper.showMenu(v, getActivity(), data, R.menu.menu_empty, new androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case 1:
                                // Changing the data source reruns refresh, which rebuilds the
                                // summary, chart and statistic and also makes the chart visible
                                // again.
                                simulatedData = true;
                                refresh();
                                break;
                            case 2:
                                simulatedData = false;
                                refresh();
                                break;
                            case 3:
                                // Toggles only the chart; refresh or updateSeriesVisibility shows
                                // it again.
                                if (rootView.findViewById(R.id.chart1).getVisibility() == View.VISIBLE) {
                                    rootView.findViewById(R.id.chart1).setVisibility(View.GONE);
                                } else {
                                    rootView.findViewById(R.id.chart1).setVisibility(View.VISIBLE);
                                }
                            default:
                                break;
                        }
                        // Returning false reports the click to PopupMenu as not consumed.
                        return false;
                    }
                });
            }
        });
    }

    public void updateSeriesVisibility() {
        // Resets the background and the chart visibility on each call, so a chart hidden through
        // the menu reappears.
        rootView.setBackground(ThemeHelper.getGradientDrawable(context));
        rootView.findViewById(R.id.chart1).setVisibility(View.VISIBLE);
        // Series code 1 shows the second total, tv3 and the second chart-mode button, and code 2
        // hides them. Any other code leaves them as they are.
        switch (AppInfo.defineSeriesCode(context)) {
            case 1:
                rootView.findViewById(R.id.tv2).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.tv3).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.tvShowChart2).setVisibility(View.VISIBLE);
                break;
            case 2:
                rootView.findViewById(R.id.tv2).setVisibility(View.GONE);
                rootView.findViewById(R.id.tv3).setVisibility(View.GONE);
                rootView.findViewById(R.id.tvShowChart2).setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Listeners are not reattached here; only the update steps are repeated.
     */
    public void refresh() {
        updateSeriesVisibility();
        updateSummary();
        drawChart(chartMode);
        updateStatistic();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context and rootView are set first because every update method reads them. chartMode is
        // loaded, defaulting to 2, before drawChart uses it.
        context = getActivity().getApplicationContext();
        rootView = inflater.inflate(R.layout.fragment_progress, container, false);

        chartMode = PrefsStore.getInt(context, "pref key chart", 2);
        updateSeriesVisibility();
        setupListeners();
        updateSummary();
        drawChart(chartMode);
        updateStatistic();

        return rootView;
    }


    @Override
    public void onDestroy() {
        releaseResources();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        releaseResources();
        super.onDestroyView();
    }
}
