/*
 * Shows a learner's answer history and per-quiz-kind error statistics, switching between three
 * views: a history text, an analysis list with one row per quiz kind, and a detail page for one
 * kind. AnswerRecorder records are grouped into QuizStatistics by collectQuizRecords, sorted, and
 * drawn as rows. Tapping a row stores it in selectedRecord and opens the detail page, which adds a
 * trend arrow, a styled correctness line, a progress chart and up to two redo buttons. The field
 * mode tells refreshView, goBack and the click handlers which view is showing. Redo buttons start
 * a practice activity with request code 1111, and onActivityResult reloads the statistics for
 * selectedRecord when it returns.
 */
package app.sentence.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import c.e.a.a.chart.CombinedChartBuilder;
import app.callback.ActionCallback;
import app.english.learning.core.callback.TakeActionListener;
import app.model.AnswerRecord;
import app.model.QuizStatistics;
import app.model.Sentence;
import app.ui.ProgressTracker;
import app.ui.ResourceTranslator;
import app.ui.DateUtils;
import app.ui.DialogHelper;
import app.ui.ThemeHelper;
import app.ui.AnswerRecorder;
import app.ui.ToastHelper;
import app.ui.NumberUtils;
import app.ui.NextSentenceHelper;
import app.ui.ViewHelper;
import app.ui.PrefsStore;

import com.github.mikephil.charting.charts.CombinedChart;
import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;
import com.talmeza.sentencemaster.sm.activities.ActivityFragmentContainer;
import com.talmeza.sentencemaster.sm.activities.ActivityPractice;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Must be created through newInstance or with equivalent arguments. rootView is assigned in
 * onCreateView, and every show method reads it, so none may run before the view is created.
 */
public class ErrorReportFragment extends Fragment implements View.OnClickListener {

    /**
     * Set by each show method as it draws. onCreateView and loadContentForMode read it to pick the
     * starting view, refreshView and goBack read it later, and 0 means no view has been chosen
     * yet.
     */
    private int mode;// 1 = history, 2 = error analysis, 3 = detail
    private View rootView;
    /**
     * Shared by all three comparators in buildAnswerText. When true, later dates sort first;
     * toggling it through the menu reverses every list the next time it is built.
     */
    private boolean sortAscending = true;
    /**
     * Read from the fragment arguments only when the fragment opens straight into the detail view
     * (mode 3).
     */
    private String quizKind;
    /**
     * The statistics whose detail page is showing or was last opened. It is set from a row click
     * or from loadContentForMode, and its quizKind is read again after a redo returns and by menu
     * actions.
     */
    private QuizStatistics selectedRecord;

    //nếu dữ liệu chưa đủ 3 điểm thì tạo giả lập
    private TreeMap<Date, Integer> buildPlaceholderData( QuizStatistics expectedChance, ArrayList<Integer> data) {
        TreeMap<Date,Integer> chartDataCorrectChance;

        chartDataCorrectChance = new TreeMap<>();
        Date date1 = new Date();
        date1.setTime(1);

        Date date2 = new Date();
        date2.setTime(2);

        Date date3 = new Date();
        date3.setTime(3);

        Date date4 = new Date();
        date4.setTime(4);

        Date date5 = new Date();
        date5.setTime(5);

        chartDataCorrectChance.put(date1, 10);
        chartDataCorrectChance.put(date2, 10);
        if (data.size() >= 2) {
            chartDataCorrectChance.put(date4, data.get(data.size() - 2));
        }
        chartDataCorrectChance.put(date5, data.get(data.size() - 1));

        return chartDataCorrectChance;
    }

    //vẽ lên chart
    private void renderChart(final QuizStatistics expectedChance) {
        // Loads the stored progress points for this quiz kind as a date-ordered map. The numeric
        // and boolean arguments are passed unchanged to ProgressTracker.
        TreeMap<Date,Integer> chartDataCorrectChance = ProgressTracker.getProgressDataAsTreeMap(getActivity(),
                5,
                4,expectedChance.quizKind,false);

        // With no points at all the whole chart container is hidden, and the method stops before
        // touching the chart view.
        if (chartDataCorrectChance.isEmpty()) {
            rootView.findViewById(R.id.vCharContainer).setVisibility(View.GONE);
            return;
        }

        // One or two real points are too few for the chart, so their values are copied out in date
        // order and replaced by the padded placeholder series. endDate is read but is not used
        // after this point.
        if (chartDataCorrectChance.size() < 3) {
            ArrayList<Date> keysArray = new ArrayList<>(chartDataCorrectChance.keySet());
            Date endDate = keysArray.get(keysArray.size() - 1);
            ArrayList<Integer> yVals = new ArrayList<>();
            for (Date k : keysArray) {
                yVals.add(chartDataCorrectChance.get(k));
            }

            chartDataCorrectChance = buildPlaceholderData(expectedChance, yVals);
            rootView.findViewById(R.id.vCharContainer).setVisibility(View.VISIBLE);

        } else {
            rootView.findViewById(R.id.vCharContainer).setVisibility(View.VISIBLE);
        }

        // One label per key, in the TreeMap's ascending date order, so label i belongs to the i-th
        // plotted point.
        ArrayList<String> xLabel = new ArrayList<>();

        for (Date date : chartDataCorrectChance.keySet()) {
            xLabel.add(DateUtils.formatTime(date));
        }
        // Kept as a final list so the axis formatter below can map a float x index back to its
        // date after this method returns.
        final ArrayList<Date> mDateKeys = new ArrayList<>(chartDataCorrectChance.keySet());
        //setting cho chart
        ThemeHelper.isGradient(getActivity());
        int primaryTextColor;

        primaryTextColor = getResources().getColor(R.color.textColorDark);

        // The long argument list below configures the shared chart builder: mostly transparent
        // fills and grid colours, the dark text colour for labels, and a selection listener. Its
        // positional meaning is defined by CombinedChartBuilder.setupCombinedChart.
        CombinedChart chart = rootView.findViewById(R.id.chart1);
        CombinedChartBuilder.setupCombinedChart(getActivity(), chart, chartDataCorrectChance, xLabel,
                new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                    // The chart may ask for labels at fractional or out-of-range positions. Only
                    // whole indexes from 0 to size-1 get a date; every other position gets an
                    // empty label, which also prevents an index error on mDateKeys.
                    if (!NumberUtils.isInteger(value) || value < 0 || value >= mDateKeys.size()) {
                        return "";
                    }

                    return DateUtils.formatTime(mDateKeys.get((int) value));
            }
        }, true,

                false,
                "", 0.4d, "",
                getResources().getColor(R.color.transparent),

                getResources().getColor(R.color.transparent),

                getResources().getColor(R.color.transparent),
                getResources().getColor(R.color.transparent),
                getResources().getColor(R.color.transparent),
                getResources().getColor(R.color.transparent),
                primaryTextColor, primaryTextColor, 3f, 6f,
                primaryTextColor, false, false,
                10f,
                primaryTextColor, true,
                XAxis.XAxisPosition.BOTH_SIDED,
                0, 0,

                false, false, false, false,
                getResources().getColor(R.color.transparent),

                primaryTextColor,

                primaryTextColor, 10
                , false, false, null
                , "", new OnChartValueSelectedListener() {
                    @Override
                    public void onValueSelected(Entry ce, Highlight h) {
                    // Tapping a point shows its y value as a percentage in a toast. The text is
                    // built here and not passed through ResourceTranslator.
                    String message = "Correctness rate: " + ce.getY() + "%";
                    ToastHelper.toast(message, false, getActivity());
                }

                @Override
                public void onNothingSelected() {

                }
            }
        );
    }

    /**
     * Switches to the detail view for one quiz kind and fills it from scratch each time. A null
     * model returns at once and leaves the current view and mode unchanged. Each title/callback
     * pair drives one action button: a null title hides that button, and a non-null title shows it
     * and makes a click call the callback with false. A callback must not be null when its title
     * is non-null.
     */
    private   void   showResultDetail(final QuizStatistics specificQuizModel, final String tit1, final ActionCallback action1,
                                      final String tit2, final ActionCallback action2) {
        if (specificQuizModel  ==null)return;

        // Set before drawing so goBack knows to return to the analysis list and refreshView
        // redraws this page.
        mode= 3;

        rootView.findViewById(R.id.viewErrorAnalysis).setVisibility(View.GONE);
        rootView.findViewById(R.id.tvHistory).setVisibility(View.GONE);
        rootView.findViewById(R.id.view_detail).setVisibility(View.VISIBLE);

        ((TextView) rootView.findViewById(R.id.tvTop)).setText(ResourceTranslator.createTranslate(getActivity(), specificQuizModel.quizKind));

        // The arrow here compares against the rate last saved when the analysis list was drawn.
        // This method does not save the current rate, so opening the detail page does not shift
        // that baseline.
        setTrendArrow(getActivity(),specificQuizModel,  ((ImageView) rootView.findViewById(R.id.imvDirection)));

        Context context = getActivity();

        ForegroundColorSpan blueShade = new ForegroundColorSpan(context.getResources().getColor(R.color.blue)),
                greenShade = new ForegroundColorSpan(context.getResources().getColor(R.color.green)),
                yellowShade = new ForegroundColorSpan(context.getResources().getColor(R.color.orange_yellow)),
                orangeShade = new ForegroundColorSpan(context.getResources().getColor(R.color.orange)),
                redShade = new ForegroundColorSpan(context.getResources().getColor(R.color.red));

        StyleSpan boldShade = new StyleSpan(android.graphics.Typeface.BOLD);
        // The value from length() chooses the colour of the rate text by fixed thresholds: below
        // 10 is blue, 10 to 19 green, 20 to 49 orange-yellow, 50 to 79 orange, and 80 or more red.
        // For example, 35 falls through the first two tests, fails the third, and gets
        // yellowShade.
        int expectChance = specificQuizModel.length();
        ForegroundColorSpan modelShade = expectChance < 80 ? (expectChance < 50 ? (expectChance < 20 ? (expectChance < 10 ? blueShade: greenShade) : yellowShade) : orangeShade): redShade;

        String correctRate = specificQuizModel.correctRate()+"%";

        // The label is translated, then the rate text is appended. The rate's start index is found
        // with indexOf on the joined string so the larger size, bold and colour spans cover
        // exactly the percentage.
        String size1TxtOri = ResourceTranslator.createTranslate(getActivity(), "Correctness rate") + ": " ;
        String size2Txt = correctRate;

        String allTextOri = size1TxtOri + size2Txt;

        SpannableString delatilline1 = new SpannableString(allTextOri);
        // The whole line is drawn at 1.5 times the normal size, and the rate part gets its own 2.5
        // size span together with the bold and colour spans.
        delatilline1.setSpan(new RelativeSizeSpan(1.5f),0, allTextOri.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        delatilline1.setSpan(new RelativeSizeSpan(2.5f), allTextOri.indexOf(size2Txt),
                allTextOri.indexOf(size2Txt) + size2Txt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //bold
        delatilline1.setSpan(boldShade, allTextOri.indexOf(size2Txt),
                allTextOri.indexOf(size2Txt) + size2Txt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //màu chữ:

        delatilline1.setSpan(modelShade, allTextOri.indexOf(size2Txt),
                                                allTextOri.indexOf(size2Txt) + size2Txt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Flag 0 gives the history-style list, filtered to this quiz kind's records.
        SpannableStringBuilder delatilline2 = buildAnswerText(getActivity(), specificQuizModel.quizKind, 0);

        ((TextView) rootView.findViewById(R.id.tvDetail1))
                .setText(TextUtils.concat(new SpannableString("\n\n"), delatilline1, new SpannableString("\n\n")));

        ((TextView) rootView.findViewById(R.id.tvDetail2))
                .setText(TextUtils.concat(new SpannableString("\n\n"), delatilline2));


        //chart
        renderChart(specificQuizModel);

        //button Action
        if (tit1 != null) {
            ((TextView) rootView.findViewById(R.id.tvAction)).setText(tit1);
            // The listener is replaced every time the page is drawn, so it always runs the
            // callback for the record now on screen.
            rootView.findViewById(R.id.tvAction).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.tvAction).setOnClickListener((v) -> {
                action1.action(false);
            });
        }else {
            // Hidden when the title is null. For example, showDetailFor passes a null title when
            // the kind has no errors, so no redo-wrong button appears.
            rootView.findViewById(R.id.tvAction).setVisibility(View.GONE);
        }

        //button Action2
        if (tit2 != null) {
            ((TextView) rootView.findViewById(R.id.tvAction2)).setText(tit2);
            rootView.findViewById(R.id.tvAction2).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.tvAction2).setOnClickListener((v) -> {
                action2.action(false);
            });
        }
        else  {
            rootView.findViewById(R.id.tvAction2).setVisibility(View.GONE);
        }
    }

    //-----------------------------------------
    private   void   showHistoryTab(){
        // Mode 1 is set before drawing so a later refreshView redraws this tab.
        mode= 1;
        //title
        ((TextView)  rootView.findViewById(R.id. tvTop)). setText( ResourceTranslator.createTranslate(getActivity(),"History (recent answers)"));

        //hinh tab
        rootView.findViewById(R.id. tvTab1). setAlpha( 1f );
        // The active tab is shown fully opaque and the other at half opacity. showErrorAnalysisTab
        // does the reverse.
        rootView.findViewById(R.id. tvTab2). setAlpha( 0.5f );

        // Only one of the three content views is visible at a time. This tab shows the history
        // text and hides the analysis list and the detail page.
        rootView.findViewById(R.id.tvHistory).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.viewErrorAnalysis).setVisibility(View.GONE);
        rootView.findViewById(R.id.view_detail).setVisibility(View.GONE);

        ((TextView) rootView.findViewById(R.id.tvHistory))
                .setText(buildAnswerText(getActivity(), null, 0));
    }
    //----------------
    private   void  setTrendArrow(Context context,   QuizStatistics  quizStatistics, ImageView imvDirection ){
        // Base of the preference key that stores the last seen rate for each quiz kind, with the
        // kind appended. showErrorAnalysisTab writes the key with the same literal, so the two
        // strings must stay identical or the arrow will always compare against the default.
        final String PREF_KEY_PREFIX_LAST_VAL_OF_RATE = "pref key last val of rate";

        // When a kind has no stored rate yet, 50 is used as the previous value.
        int lastVal = PrefsStore.getInt(context, PREF_KEY_PREFIX_LAST_VAL_OF_RATE.concat(quizStatistics.quizKind),50);

        int rotateVal= 0;// max 90 & min -90
        int arrowDrawable = R.drawable.ic_right_arrow_blue;

        // Chooses the arrow colour and angle from the change since the stored rate. With a
        // previous rate of 50: a rate of 65 gives diff 15, so a green arrow at -90; 55 gives the
        // blue arrow at -45; 45 falls by 5, so orange at 45; 30 falls by 20, so red at 90.
        int diff = quizStatistics.correctRate() - lastVal;

        // This test comes first, so any rise of 10 or more gets the green arrow and never reaches
        // the smaller-rise branch.
        if ( diff >=10  )
        {//tăng từ 10% trở lên
            arrowDrawable= R.drawable.ic_right_arrow_green;
            rotateVal= -90;

        } else if (lastVal < quizStatistics. correctRate())
        {//mũi tên đi lên màu xanh
            rotateVal= -45;
        } else if (lastVal > quizStatistics. correctRate())
        {//mũi tên đi xuống màu đỏ hoặc cam
            if (lastVal -  quizStatistics. correctRate() < 10){
                arrowDrawable= R.drawable.ic_right_arrow_orange;
                rotateVal= 45 ;
            } else
            {//mũi tên đi xuống màu đỏ
                arrowDrawable= R.drawable.ic_right_arrow_red;
                rotateVal= 90;
            }

        } else {
            // An unchanged rate leaves rotation at 0, and the code below hides the arrow.
            rotateVal= 0;
        }

        imvDirection.setImageResource(arrowDrawable);
        imvDirection.setRotation(rotateVal);

        // Visibility depends only on the rotation. Every changed rate gives a non-zero angle, so
        // the arrow is hidden only when the rate is unchanged.
        int show = rotateVal==0? View.INVISIBLE: View.VISIBLE;
        imvDirection.setVisibility(show);
    }
    //---------------------------
    private  void  showDetailFor(final QuizStatistics quizStatistics) {
        // findQuizRecord returns null for a kind with no records, so this guard keeps callers from
        // drawing a detail page for nothing.
        if (quizStatistics == null) return;
        // The first button appears only when the kind has at least one error. The second appears
        // only when it has at least one answer.
        showResultDetail(quizStatistics,
                quizStatistics.error>0?ResourceTranslator.createTranslate(getActivity(),"Redo the sentences you did wrong") :null,
                new RedoWrongCallback(this, quizStatistics),
                quizStatistics.answer> 0?ResourceTranslator.createTranslate(getActivity(),"Redo all"):null,
                new RedoAllCallback(this, quizStatistics)
        );
    }

    /**
     * Starts a practice session on the given sentences. Request code 1111 is the one
     * onActivityResult waits for before refreshing the detail page.
     */
    final  void    startRedoList(ArrayList<Sentence> sentences, QuizStatistics quizStatistics) {
        final Intent intent = new Intent(getActivity(), ActivityPractice.class);
        intent.putExtra("intent extra app tittle", ResourceTranslator.createTranslateByID(getActivity(), R.string.redoMessage));
        intent.putExtra("intent extra practice category", "sentence practice, specific group of sentence");
        intent.putExtra("intent extra question kind",  quizStatistics.quizKind );
        intent.putExtra("intent extra helper define next sentence",  NextSentenceHelper.createAttr_Appearance(1, null));
        intent.putParcelableArrayListExtra("intent extra specific sentence modals", sentences);
        startActivityForResult(intent, 1111);
    }

    /**
     * Builds the same intent as startRedoList, so practice reacts the same way whichever sentence
     * list it receives. The only difference is which list the calling callback passes in.
     */
    final  void    startRedoAll(ArrayList<Sentence> sentences, QuizStatistics quizStatistics) {
        final Intent intent = new Intent(getActivity(), ActivityPractice.class);
        intent.putExtra("intent extra app tittle", ResourceTranslator.createTranslateByID(getActivity(),R.string.redoMessage));
        intent.putExtra("intent extra practice category", "sentence practice, specific group of sentence");
        intent.putExtra("intent extra question kind", quizStatistics.quizKind );
        intent.putExtra("intent extra helper define next sentence", NextSentenceHelper.createAttr_Appearance(1, null));
        intent.putParcelableArrayListExtra("intent extra specific sentence modals", sentences);
        startActivityForResult(intent, 1111);
    }

    //-----------
    private   void   showErrorAnalysisTab(Context context) {
        //title
        mode= 2;

        // Mode 2 was set above. This view hides the history and detail views and shows the
        // analysis list, which is rebuilt from scratch each time.
        rootView.findViewById(R.id.tvHistory).setVisibility(View.GONE);
        rootView.findViewById(R.id.viewErrorAnalysis).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.view_detail).setVisibility(View.GONE);

        ((TextView)  rootView.findViewById(R.id.tvTop)). setText( ResourceTranslator.createTranslate(getActivity(),"Error rate statistic"));

        //hinh tab
        rootView.findViewById(R.id. tvTab2). setAlpha( 1f );
        rootView.findViewById(R.id. tvTab1). setAlpha( 0.5f );
        //create Views
        final ArrayList<QuizStatistics> quizModels = collectQuizRecords(context);
        // Sorts by length() in descending order, so the kind with the largest value is listed
        // first, and equal values compare as 0.
        Collections.sort(quizModels, new Comparator<QuizStatistics>() {
            @Override
            public int compare(final QuizStatistics object1, final QuizStatistics object2) {
                return object1.length() > object2.length()?-1: (object1.length() < object2.length()?1:0);
            }
        } );

        ((LinearLayout) rootView.findViewById(R.id.viewErrorAnalysis)).removeAllViews();

        // Old rows were removed just above, so redrawing this tab does not add duplicates. Each
        // kind gets one inflated row.
        for (final QuizStatistics quizStatistics : quizModels) {

            SpannableString info = quizStatistics.printInfo(getActivity());
            // Inflated with no parent, then added to the container on the next line.
            View view = getLayoutInflater().inflate(R.layout.layout_specific_use_report, null);

            ((LinearLayout) rootView.findViewById(R.id.viewErrorAnalysis)).addView(view);

            ((TextView) view.findViewById(R.id.tv1)).setText(ResourceTranslator.createTranslate(context, quizStatistics.quizKind));
            ((TextView) view.findViewById(R.id.tv2)).setText(info);

            int primaryTextColor;

            ThemeHelper.isGradient(getActivity());
            primaryTextColor = context.getResources().getColor(R.color.textColorDark);

            ((TextView) view.findViewById(R.id.tv1)).setTextColor(primaryTextColor);

            ((TextView) view.findViewById(R.id.tv2)).setTextColor(primaryTextColor);

            //kiểm tra mũi tên.

            setTrendArrow(context,  quizStatistics,  (ImageView) view.findViewById(R.id.imv));

            // remember the current rate for the next comparison
            PrefsStore.setInt(context, "pref key last val of rate".concat(quizStatistics.quizKind),
                    quizStatistics.correctRate());

            //end kiểm tra mũi tên

            quizStatistics.length();

            // Each row keeps its own final quizStatistics, so a tap opens the detail page for the
            // kind that row shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stored so refreshView, menu actions and the return from a redo can find
                    // which kind the detail page belongs to.
                    selectedRecord = quizStatistics;
                    showDetailFor(quizStatistics);
                }
            });
        }
    }
    //-----------------

    public static final String PREF_KEY_DEFAULT_CONTENT = "pref key default content";

    /**
     * The int read by onCreateView to pick the starting view. A value of 0 there means fall back
     * to the saved default.
     */
    public static final String ARGUMENT_EXTRA_DEFAULT_CONTENT = "argument extra default content ";
    public static final String ARGUMENT_EXTRA_QUIZ_KIND = "argument extra quiz kind";

    /**
     * Packs the starting view and quiz kind into the arguments bundle, so they are read back when
     * the view is created. quizKind is only used when defaultContent is 3.
     */
    public static ErrorReportFragment newInstance( int defaultContent, String quizKind) {
        ErrorReportFragment fragment= new ErrorReportFragment();

        final Bundle args = new Bundle();
        args.putInt(ARGUMENT_EXTRA_DEFAULT_CONTENT, defaultContent );
        args.putString(ARGUMENT_EXTRA_QUIZ_KIND, quizKind );

        fragment.setArguments(args);

        return fragment;
    }

    //---------------------------------
    private   SpannableStringBuilder  buildAnswerText(Context context, String quizKind, int flag) {

        // All three lists are loaded and sorted on every call, whatever the flag, because flag 2
        // needs two of them. A null quizKind is also passed by showHistoryTab and the
        // clear-history callback, where every kind is wanted.
        final ArrayList<AnswerRecord> answerRecords= AnswerRecorder.getAnswerRecordModals(context, quizKind);

        final ArrayList<AnswerRecord> wrongList= AnswerRecorder.getAnswerRecordModalsByCorrectState(context, quizKind,false);

        final ArrayList<AnswerRecord> correctedList= AnswerRecorder.getAnswerRecordModalsByCorrectState(context, quizKind,true);

        // Orders records by date and returns 0 for equal dates. Which end comes first depends on
        // sortAscending when the sort runs.
        Collections.sort(answerRecords, new Comparator<AnswerRecord>() {
            @Override
            public int compare(final AnswerRecord object1, final AnswerRecord object2) {
                int k=0;
                final boolean ss =object1.getDate().after(object2.getDate());

                if (ss) {
                    k= sortAscending ? -1: 1;

                }
                else if (object1.getDate().before(object2.getDate())) {
                    k= sortAscending ? 1: -1;

                }
                return k;
            }
        } );

        Collections.sort(wrongList, new Comparator<AnswerRecord>() {
            @Override
            public int compare(final AnswerRecord object1, final AnswerRecord object2) {
                int k=0;
                boolean ss= object1.getDate().after(object2.getDate());

                if (ss) {
                    k= sortAscending ? -1: 1;

                }
                else if (object1.getDate().before(object2.getDate())) {
                    k= sortAscending ? 1: -1;

                }
                return k;
            }
        } );

        Collections.sort(correctedList, new Comparator<AnswerRecord>() {
            @Override
            public int compare(final AnswerRecord object1, final AnswerRecord object2) {
                int k=0;
                final boolean ss= object1.getDate().after(object2.getDate());

                if (ss) {
                    k= sortAscending ? -1: 1;

                }
                else
                if (object1.getDate().before(object2.getDate())){
                    k= sortAscending ? 1: -1;
                }
                return k;
            }
        } );

        // Running 1-based counter for the numbered entries. It is reset for each section.
        int index;
        SpannableStringBuilder business= new SpannableStringBuilder();

        switch (flag) {
            case 0: //HISTORY
                // An empty history returns an empty builder with no header and no trailing
                // padding, so the text view ends up blank.
                if (answerRecords.size() > 0) {

                    business.append("\n").append("*").append(ResourceTranslator.createTranslate(context,"HISTORY")).append(": ");

                    index= 0;
                    for (AnswerRecord answerRecord : answerRecords) {
                        // The counter is raised before the null check, so a null record still uses
                        // up a number. For example, records [a, null, b] print as "1/ a" and "3/
                        // b".
                        index++;
                        if (answerRecord!= null) {
                            business.append("\n\n\n").append(index + "/ ").append(answerRecord.getContent(context));
                        }
                    }
                }
                else {
                    return business;
                }
                break;
            case 1://ERRORS
                // Error-only listing. An empty error list returns an empty builder.
                if (wrongList.size() > 0) {
                    business.append("*").append(ResourceTranslator.createTranslate(context,"ERRORS")).append(": ");

                    index = 0;
                    for (AnswerRecord answerRecord : wrongList) {
                        index++;
                        business.append("\n\n").append(index + "/ ").append(answerRecord.getContent(context));
                    }
                }
            else {
                return business;
            }

            break;
            // Combined listing: errors first, then correct answers. The gap between the sections
            // is larger when there are no correct answers.
            case 2:
                if (wrongList.size() > 0) {
                    business.append("*").append(ResourceTranslator.createTranslate(context,"ERRORS")).append(": ");

                    index = 0;
                    for (AnswerRecord answerRecord : wrongList) {
                        index++;
                        business.append("\n\n").append(index + "/ ").append(answerRecord.getContent(context));
                    }
                    if (correctedList.isEmpty()) {
                        business.append("\n\n" + "\n\n" + "\n\n" + "\n\n");
                    }
                    else business.append("\n\n" + "\n\n" );
                }
                if (correctedList.size() > 0) {
                    business.append("*").append(ResourceTranslator.createTranslate(context,"CORRECT ANSWERS")).append(": ");

                    index = 0;
                    for (AnswerRecord answerRecord : correctedList) {
                        index++;
                        business.append("\n\n").append(index + "/ ").append(answerRecord.getContent(context));
                    }
                }
                else {
                    // With no correct answers, the method returns here with whatever error section
                    // was built and skips the trailing padding.
                    return business;
                }
                break;
            // A flag outside 0 to 2 gives an empty builder.
            default:
                return business;
        }

        // Blank lines after every complete listing, so the last entry is not flush with the bottom
        // of the scrolling view.
        business.append("\n\n\n\n\n\n\n\n");
        return business;

    }

    //------------------------------------
    private static ArrayList<QuizStatistics>  collectQuizRecords(Context context) {
        // A null quiz kind requests every stored record, across all kinds.
        final ArrayList<AnswerRecord> answerRecordModals = AnswerRecorder.getAnswerRecordModals(context, null);

        // Holds one model per quiz kind, in the order each kind first appears among the records.
        final ArrayList<QuizStatistics> quizAnswerModels=new  ArrayList<>();

        for (AnswerRecord answerRecord: answerRecordModals) {
            // Records that are null or have no quiz kind are skipped, so they are counted in no
            // total.
            if (answerRecord!= null && answerRecord.quizKind!=null) {

                QuizStatistics tmpModel= null;

                // Linear search for the model already built for this kind. Models are only added
                // when no match exists, so at most one can match.
                for (QuizStatistics model: quizAnswerModels) {
                    if (model.quizKind .equals(answerRecord.quizKind)) {
                        tmpModel = model;
                    }
                }

                if (tmpModel != null) {
                    // Each record adds one to answer, and an incorrect record also adds one to
                    // error. For example, three records of one kind with one wrong give answer 3
                    // and error 1.
                    tmpModel.answer++;
                    if (!answerRecord.aBooleanToDefineACorrectAnswer) {
                        tmpModel.error++;
                    }
                }
                else {
                    tmpModel= new QuizStatistics(answerRecord.quizKind);
                    tmpModel.answer++;

                    if (!answerRecord.aBooleanToDefineACorrectAnswer) {
                        tmpModel.error++;
                    }
                    quizAnswerModels.add(tmpModel);
                }
            }
        }
        return quizAnswerModels;
    }

    /**
     * Rebuilds every kind's statistics and returns the one whose quizKind equals the argument, or
     * null when no record has that kind.
     */
    public  static  QuizStatistics  findQuizRecord(Context  context, String quizKind) {
        final  ArrayList<QuizStatistics> quizStatisticsArrayList=  collectQuizRecords(context);

        for (QuizStatistics  q: quizStatisticsArrayList) {
            if (  q.quizKind.equals(quizKind))
                return   q;
        }
        return null;
    }
//-----------------------------------

    private void  bindClickListeners() {

        // Both action buttons start hidden. showResultDetail shows them only when it has a title
        // for them.
        rootView.findViewById(R.id.tvAction).setVisibility(View.GONE);
        rootView.findViewById(R.id.tvAction2).setVisibility(View.GONE);
        // The back icon and the two tabs share this fragment's onClick, which dispatches on the
        // view id.
        rootView.findViewById(R.id.iconTop).setOnClickListener(this);

        rootView.findViewById(R.id. tvTab2). setOnClickListener( this );
        rootView.findViewById(R.id. tvTab1). setOnClickListener( this );

        rootView.findViewById(R.id.btnMenu).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();



                // The popup offers two items, with ids 1 and 2, which match the first two cases of
                // the switch below.
                final ArrayList<ViewHelper.MenuItem2> menuItems2 = new ArrayList<>();
                ViewHelper.MenuItem2 m= new ViewHelper.MenuItem2(
                        "Clear history",-1, -1, 0  ,1, 1);
                menuItems2.add(m);

                ViewHelper.MenuItem2 m2= new ViewHelper.MenuItem2(
                        "Switch sort data",-1, -1, 0  ,2, 2);
                menuItems2.add(m2);

                ViewHelper.showMenu(v, activity, menuItems2, R.menu.menu_empty, new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case 1:
                                // The history text is redrawn in the completion callback, after
                                // the records are deleted, so it shows the cleared state.
                                // Redrawing before the callback could still list the old records.
                                AnswerRecorder.deleteAll(   getActivity(), new ActionCallback() {
                                    @Override
                                    public void action(boolean ok) {

                                           ((TextView) rootView.findViewById(R.id.tvHistory))
                                                .setText(buildAnswerText(getActivity(), null, 0));
                                    }
                                });
                                break;
                            case 2:
                                // Flips the date order used by every comparator, then draws the
                                // history tab so the new order shows at once. This switches to
                                // that tab even from another view.
                                sortAscending = sortAscending ?false: true;
                                showHistoryTab();
                                break;
                            // Reads a whole number and resets progress data for the selected quiz
                            // kind, then redraws its detail page. Any exception in this block,
                            // including input that does not parse as an integer, only shows an
                            // error toast.
                            case 4:
                                DialogHelper.showSimpleEditTextDialog(getActivity(), "Enter a value", "",
                                         "",new TakeActionListener() {
                                     @Override
                                     public void takeAction(String data, String data2) {
                                         int val;
                                         try{
                                              val = Integer.parseInt( data);
                                             ProgressTracker.resetData(getActivity(),
                                                     4,
                                                     selectedRecord.quizKind, false, val);


                                             showDetailFor(findQuizRecord(getActivity(), selectedRecord.quizKind));
                                         } catch (Exception e){
                                                  ToastHelper.toast(getActivity(), "Error", false);
                                         }



                                     }
                                 });

                                break;
                            case 3:


                                // Passes the selected quiz kind to ProgressTracker. It reads
                                // selectedRecord, which is set once a detail page has been opened.
                                ProgressTracker.manageProgressData(getActivity(), selectedRecord.quizKind);



                                break;
                            case 5:
                                // Only activities of type ActivityFragmentContainer offer export
                                // options. In any other host this item does nothing.
                                if (getActivity() instanceof ActivityFragmentContainer) {
                                    ((ActivityFragmentContainer) getActivity()).showExportOptions();
                                }
                                break;

                            default:
                        }

                        // Every item returns false once handled.
                        return false;
                    }
                });
            }
        });

    }
    /**
     * Sets the tab labels to upper case and applies the theme's app bar colour, the white
     * background and the dark text colour to the text views. refreshView calls it again before
     * redrawing, so new colours reach the views already on screen.
     */
    private void applyThemeColors() {
        ((TextView) rootView.findViewById(R.id. tvTab1)). setText(ResourceTranslator.createTranslate(getActivity(),"HISTORY").toUpperCase());
        ((TextView) rootView.findViewById(R.id. tvTab2)). setText(ResourceTranslator.createTranslateByID(getActivity(),R.string.analytic).toUpperCase());

        Resources res= getResources();

        ThemeHelper.isGradient(getActivity());
        final int WHITE_OR_RETURN = res.getColor(R.color.White);
        //theme màu tab layoutAppbar
        rootView.findViewById(R.id.  layout_app_bar). setBackgroundColor(getResources(). getColor( ThemeHelper.getThemeColor(getActivity())));
        //theme màu backg
        rootView.findViewById(R.id.  view_background). setBackgroundColor( WHITE_OR_RETURN);


        ThemeHelper.isGradient(getActivity());
        int   primaryTextColor = getActivity().getResources().getColor(R.color.textColorDark);

        ( (TextView)  rootView.findViewById( R.id. tvDetail1 ) ). setTextColor( primaryTextColor );
        ( (TextView)  rootView.findViewById( R.id. tvDetail2 ))  .setTextColor(  primaryTextColor );
        ((TextView) rootView.findViewById(R.id.tvHistory)).setTextColor(primaryTextColor);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Reapplies colours, then redraws whichever view mode names. With mode 0 or any other value
     * only the colours are reapplied.
     */
    public   void   refreshView() {
        applyThemeColors();
        switch (mode) {
            case 1: //HISTORY
                showHistoryTab();
                break;
            case 2://ERRORS
                showErrorAnalysisTab(getActivity());
                break;
            case 3:
                showDetailFor(selectedRecord);
                break;
        }
    }

    /**
     * Only the redo practice started with code 1111 is handled, whatever the result code. The view
     * scrolls back to the top and the statistics for the same kind are recomputed, so the detail
     * page shows the answers just given.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1111) {
            ( ( ScrollView) rootView.findViewById(R.id.scrollView) ). fullScroll(android.widget.ScrollView.FOCUS_UP);
            showDetailFor(findQuizRecord(getActivity(), selectedRecord.quizKind));
        }
    }

    /**
     * From the detail page it returns to the analysis list. From any other view it closes the host
     * activity, and requireNonNull throws if the fragment is no longer attached.
     */
    public void  goBack(){
        if ( mode==3 )
            showErrorAnalysisTab(getActivity());
        else {
            Objects.requireNonNull(getActivity()).finish();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iconTop:
                goBack();
                break;
            case R.id.tvTab2:
                showErrorAnalysisTab(getActivity());
                break;

            case R.id.tvTab1:
                showHistoryTab();
                break;
            default:
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,final ViewGroup container, final Bundle savedInstanceState) {
        // The view must be inflated before colours and listeners are applied, because both look up
        // children of rootView.
        rootView = inflater.inflate(R.layout.fragment_error_report, container, false);
        applyThemeColors();

        bindClickListeners();

        mode = 0;

        // The starting view comes from the arguments. If they are missing or hold 0, the saved
        // default preference is used, and that falls back to 1, the history tab.
        if (getArguments() != null) {
            mode = getArguments().getInt(ARGUMENT_EXTRA_DEFAULT_CONTENT, 0);
        }

        if (mode == 0) {
            mode = PrefsStore.getInt(getActivity(), PREF_KEY_DEFAULT_CONTENT, 1);
        }

        //cập nhật
        loadContentForMode();

        return rootView;
    }

    /**
     * Draws the view chosen by mode. Mode 3 also reads the quiz kind from the arguments, using a
     * built-in default kind when none was passed, and looks up its statistics. If that kind has no
     * records, showDetailFor draws nothing.
     */
    public void  loadContentForMode() {
        //hiện tab đang active
        switch (mode ) {
            case  1: //HISTORY
                showHistoryTab();
                break;
            case  2://ERRORS
                showErrorAnalysisTab(getActivity());
                break;
            case 3:
                quizKind= getArguments().getString(ARGUMENT_EXTRA_QUIZ_KIND,
                        "Rearrange words to make a correct sentence/phrase"
                );
                selectedRecord= ErrorReportFragment.findQuizRecord(getActivity(), quizKind);
                showDetailFor(selectedRecord);
                break;
        }

    }

    /**
     * Holds the fragment only through a weak reference, so a pending button listener does not keep
     * it alive. If the fragment has been collected, a click does nothing.
     */
    private static class RedoWrongCallback implements ActionCallback {
        private WeakReference<ErrorReportFragment> ref;
        private QuizStatistics quizStatistics;

        RedoWrongCallback(ErrorReportFragment fragment, final QuizStatistics quizStatistics) {
            ref = new WeakReference<ErrorReportFragment>(fragment);
            this.quizStatistics = quizStatistics;
        }

        @Override
        public void action(boolean ok) {
            ErrorReportFragment fragment = ref.get();
            if (fragment != null) {
                // Asks AnswerRecorder for this kind's sentences, using the same true argument as
                // the redo-wrong call, and starts the practice on them.
                fragment.startRedoList(AnswerRecorder.findWrongList(fragment.getActivity(),
                        quizStatistics.quizKind,true) ,quizStatistics);
            }
        }
    }
    /**
     * Same weak-reference pattern as RedoWrongCallback, but it asks AnswerRecorder for the full
     * answer list of the kind instead of only the wrong ones.
     */
    private static class RedoAllCallback implements ActionCallback {
        private WeakReference<ErrorReportFragment> ref;
        private QuizStatistics quizStatistics;

        RedoAllCallback(ErrorReportFragment fragment, final QuizStatistics quizStatistics) {
            ref = new WeakReference<ErrorReportFragment>(fragment);
            this.quizStatistics = quizStatistics;
        }

        @Override
        public void action(boolean ok) {
            ErrorReportFragment fragment = ref.get();
            if (fragment != null) {
                fragment.startRedoAll( AnswerRecorder.findAnswerList(fragment.getActivity(),
                        quizStatistics.quizKind) , quizStatistics);
            }
        }
    }
}
