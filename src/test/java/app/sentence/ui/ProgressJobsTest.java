/*
 * Drives the progress features the way a user meets them, with Robolectric. Each test writes
 * answers and listens straight into ProgressTracker and AnswerRecorder, some with back-dated
 * calendars, the same way the quiz and player record them. It then opens the main screen's
 * progress tab, the progress activity, the error report screen or the settings, and checks their
 * texts, chart entries and stored preferences. Popup, dialog and series-choice helpers come from
 * SettingsJobsTest. The private helpers at the end record data, open screens, and read rows and
 * chart entries back. Most tests record their data before launching the screen that shows it.
 */
package app.sentence.ui;

import static app.sentence.ui.SettingsJobsTest.choosePopupItem;
import static app.sentence.ui.SettingsJobsTest.openSettingsFromMenu;
import static app.sentence.ui.SettingsJobsTest.pressDialogButton;
import static app.sentence.ui.SettingsJobsTest.typeInDialog;
import static app.sentence.ui.SettingsJobsTest.useSeries;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.model.AnswerRecord;
import app.model.Sentence;
import app.start.AppDriver;
import app.ui.AnswerRecorder;
import app.ui.AppSettings;
import app.ui.DateUtils;
import app.ui.MenuDataFactory;
import app.ui.NumberFormatter;
import app.ui.PrefsStore;
import app.ui.ProgressTracker;
import app.ui.SentenceRepository;
import app.ui.TargetHelper;
import app.ui.ViewHelper;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;
import com.talmeza.sentencemaster.sm.activities.ActivityPractice;
import com.talmeza.sentencemaster.sm.activities.ActivityProgress;
import com.talmeza.sentencemaster.sm.services.ServicePlayConversation;

/**
 * The progress jobs (I1-I5): the progress chart of the progress tab, the progress activity, the error analytics,
 * the learning targets and the progress rings of the tabs, driven as a user does on answers and listens recorded
 * the way the quiz and the player record them.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgressJobsTest {

    // ---------------------------------------------------------------- I1

    @Test
    public void progressTabChartsEachDaysPracticeAndListening() {
        // The application context is used both to record data and to read ProgressTracker back for
        // the expected axis label.
        Context app = RuntimeEnvironment.getApplication();
        // The series is chosen before launch, because launchToMain builds the screens from it.
        useSeries(1);
        // One Calendar serves all four of yesterday's records. answer and listen clone it, so each
        // record gets its own instance.
        Calendar yesterday = daysAgo(1);
        // Yesterday has one correct answer, one mistake and two listens. Today has two correct
        // answers and one listen. The totals are therefore 4 practice answers and 3 listens.
        answer(yesterday, true);
        answer(yesterday, false);
        listen(yesterday);
        listen(yesterday);
        answer(daysAgo(0), true);
        answer(daysAgo(0), true);
        listen(daysAgo(0));
        Activity main = AppDriver.launchToMain();

        View progress = openProgressTab(main);
        // tv holds the practice total across both days (2 + 2 = 4), and tv2 holds the listening
        // total (2 + 1 = 3).
        assertEquals("4", text(progress, R.id.tv));
        assertEquals("3", text(progress, R.id.tv2));
        CombinedChart chart = progress.findViewById(R.id.chart1);
        // Chart one has one point per day, oldest first. Its bars and its line both read 1 then 2,
        // which matches yesterday's one and today's two correct answers.
        assertEquals(List.of(1f, 2f), barValues(chart));
        assertEquals(List.of(1f, 2f), lineValues(chart));
        // Axis position 0 is labelled with the date of entry 1 of getProgressData. That list has
        // today at index 0, so the chart runs in the reverse order.
        assertEquals(DateUtils.formatTime(ProgressTracker.getProgressData(app, null).get(1).getDate()),
                chart.getXAxis().getValueFormatter().getAxisLabel(0f, chart.getXAxis()));
        // Between-day positions such as 0.5 get an empty label, so only whole positions name a
        // day.
        assertEquals("", chart.getXAxis().getValueFormatter().getAxisLabel(0.5f, chart.getXAxis()));

        RecyclerView list = progress.findViewById(R.id.recyclerView);
        // The list has one row per recorded day, with today first at row 0.
        assertEquals(2, list.getAdapter().getItemCount());
        View today = row(list, 0);
        assertEquals("Correct: 2   Mistake: 0", text(today, R.id.tvPractice));
        assertEquals("Listening: 1", text(today, R.id.tvListening));
        assertEquals("Correct: 1   Mistake: 1", text(row(list, 1), R.id.tvPractice));

        // Switching to chart two shows the listens per day instead: 2 yesterday and 1 today.
        AppDriver.tap(progress.findViewById(R.id.tvShowChart2));
        assertEquals(List.of(2f, 1f), barValues(chart));
        // After tapping chart two the preference holds 1. The read uses default 2, so a missing
        // key would fail the check rather than pass by chance.
        assertEquals(1, PrefsStore.getInt(app, "pref key chart", 2));
        // The chosen chart's tab is drawn bold.
        assertEquals(Typeface.BOLD, ((TextView) progress.findViewById(R.id.tvShowChart2)).getTypeface().getStyle());
        AppDriver.tap(progress.findViewById(R.id.tvShowChart));
        assertEquals(List.of(1f, 2f), barValues(chart));
        // Switching back stores 2. The default 1 again differs from the expected value.
        assertEquals(2, PrefsStore.getInt(app, "pref key chart", 1));
    }

    @Test
    public void chartMenuShowsSampleDataAndHidesAndShowsTheChart() {
        // With one real answer today, the list starts with a single row.
        useSeries(1);
        answer(daysAgo(0), true);
        View progress = openProgressTab(AppDriver.launchToMain());
        RecyclerView list = progress.findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());

        // The chart settings button opens a popup, and choosePopupItem picks an entry by its
        // title.
        AppDriver.tap(progress.findViewById(R.id.btnSettingChart));
        choosePopupItem("Show simulation data");
        // The sample data replaces the real data with ten days.
        assertEquals("ten sample days", 10, list.getAdapter().getItemCount());
        int practice = 0;
        for (int i = 0; i < 10; i++) {
            // Each row reads like "Correct: 3   Mistake: 1". Removing everything but digits and
            // spaces, trimming, and splitting on runs of spaces gives ["3", "1"], which adds 4 to
            // the sum.
            String[] counts = text(row(list, i), R.id.tvPractice).replaceAll("[^0-9 ]", "").trim().split(" +");
            practice += Integer.parseInt(counts[0]) + Integer.parseInt(counts[1]);
        }
        assertEquals("the sample totals are summed from the sample days", String.valueOf(practice), text(progress, R.id.tv));

        AppDriver.tap(progress.findViewById(R.id.btnSettingChart));
        choosePopupItem("Hide chart");
        // Hiding the chart sets it to GONE rather than INVISIBLE.
        assertEquals(View.GONE, progress.findViewById(R.id.chart1).getVisibility());
        AppDriver.tap(progress.findViewById(R.id.btnSettingChart));
        // "Show real progress" brings the chart back and swaps the sample days for the single real
        // day. The total falls back to 1.
        choosePopupItem("Show real progress");
        assertEquals(View.VISIBLE, progress.findViewById(R.id.chart1).getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("1", text(progress, R.id.tv));
    }

    // ---------------------------------------------------------------- I2

    @Test
    public void progressActivityChartsTheLastTenDaysAndListsThemAll() {
        Context app = RuntimeEnvironment.getApplication();
        // Day d gets 12 - d correct answers: 11 days ago gets 1, and today gets 12. That spreads 1
        // + 2 + … + 12 = 78 answers over twelve days.
        for (int day = 11; day >= 0; day--) {
            for (int n = 0; n < 12 - day; n++) answer(daysAgo(day), true);
        }
        ActivityProgress screen = AppDriver.start(new Intent(app, ActivityProgress.class));

        // The progress activity shows the total of all twelve days, 78.
        assertEquals("78", text(screen.getWindow().getDecorView(), R.id.tv));
        CombinedChart chart = screen.findViewById(R.id.chart1);
        // The chart keeps only the ten newest days (9 days ago through today), which hold 3
        // through 12 answers.
        assertEquals(List.of(3f, 4f, 5f, 6f, 7f, 8f, 9f, 10f, 11f, 12f), barValues(chart));
        assertEquals(DateUtils.formatTime(ProgressTracker.getProgressData(app, null).get(9).getDate()),
                chart.getXAxis().getValueFormatter().getAxisLabel(0f, chart.getXAxis()));
        // Position 10 lies past the ten entries and is expected to be labelled "0".
        assertEquals("0", chart.getXAxis().getValueFormatter().getAxisLabel(10f, chart.getXAxis()));
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The list still shows all twelve days, newest first. Row 0 is today's 12 correct answers.
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals("Correct: 12   Mistake: 0", text(row(list, 0), R.id.tvPractice));
        // This screen has no chart settings popup; its button is INVISIBLE.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.btnSettingChart).getVisibility());

        AppDriver.tap(screen.findViewById(R.id.tvShowChart2));
        assertEquals(Typeface.BOLD, ((TextView) screen.findViewById(R.id.tvShowChart2)).getTypeface().getStyle());
        AppDriver.tap(screen.findViewById(R.id.btnBack));
        // The back button finishes the activity.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void sentencesHeardToTheirEndCountAsTodaysListening() {
        Context app = RuntimeEnvironment.getApplication();
        // With the choreographer paused, frames run only when the test moves the clock.
        ShadowChoreographer.setPaused(true);
        Activity main = AppDriver.launchToMain();
        // The second tab holds the player fragment "fragment2". Its play button starts the
        // conversation service.
        AppDriver.tap(main.findViewById(R.id.bottomTab2));
        Fragment playlist = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("fragment2");
        AppDriver.tap(playlist.getView().findViewById(R.id.btnPlayCircleImage));
        // Robolectric only records the started service. The test builds the service from that
        // intent and calls onStartCommand itself.
        Intent start = shadowOf((Application) app).getNextStartedService();
        ServicePlayConversation service = Robolectric.buildService(ServicePlayConversation.class, start).create().get();
        try {
            service.onStartCommand(start, 0, 1);
            // The shadow speech engine never initialises by itself, so its init listener is called
            // with SUCCESS to let playback begin.
            shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
            // Idling runs the queued speech. The comment below explains why each sentence counts
            // at once.
            AppDriver.idle();
            // the speech engine here finishes each sentence as soon as it starts it
            int heard = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList().size();
            assertTrue("sentences were read", heard >= 2);
            // the service may be one sentence further on than the count read just before
            int listened = ProgressTracker.getTotal(app, ProgressTracker.LISTEN, null);
            // The listen total may be one sentence ahead of or behind the spoken count read just
            // before it, hence the window of heard - 1 to heard + 1.
            assertTrue("each sentence heard to its end counts once", listened >= heard - 1 && listened <= heard + 1);
            Sentence first = SentenceRepository.sentencesToServePlaySentenceService[0];
            // The service's first sentence counts exactly once for itself.
            assertEquals(1, ProgressTracker.getTrackingCountOfSentence(app, first, ProgressTracker.LISTEN));

            // the service destroyed while playing: its speech engine is shut down and fails, and nothing more counts
            ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
            service.onDestroy();
            // A second idle runs any tasks that the first pass posted during the shutdown.
            AppDriver.idle();
            AppDriver.idle();
            // After the destroy, the listen total never exceeds the number of texts the engine was
            // given.
            assertTrue("only sentences heard count", ProgressTracker.getTotal(app, ProgressTracker.LISTEN, null) <= engine.getSpokenTextList().size());

            ActivityProgress screen = AppDriver.start(new Intent(app, ActivityProgress.class));
            // Row 0 of the progress activity is today. The number after "Listening: " is parsed
            // and allowed up to heard + 2, because playback went on after heard was read.
            String shown = text(row(screen.findViewById(R.id.recyclerView), 0), R.id.tvListening);
            int shownCount = Integer.parseInt(shown.substring("Listening: ".length()).trim());
            assertTrue(shown, shownCount >= heard - 1 && shownCount <= heard + 2);
        } finally {
            // Releasing the service runs even when an assertion fails, so the speech engine and
            // service are stopped either way.
            service.releaseAndStopService();
        }
    }

    // ---------------------------------------------------------------- I3

    private static final String REARRANGE = "Rearrange words to make a correct sentence/phrase";
    private static final String SELECT = "Select the correct sentence's translation";

    @Test
    public void errorAnalyticsRatesEachQuizKindAndRedoesItsWrongSentences() {
        // the practice's answer words bounce without end: frames run only as the clock moves
        ShadowChoreographer.setPaused(true);
        // The report reads what quizAnswer records after this launch.
        Activity main = AppDriver.launchToMain();
        Sentence first = SentenceRepository.sentences[0], second = SentenceRepository.sentences[1];
        // Rearrange gets three answers: the first sentence wrong, the second wrong, then the
        // second right. That is 2 errors in 3 answers, or 33%. Select gets one right answer, or
        // 100%.
        quizAnswer(first, REARRANGE, false);
        quizAnswer(second, REARRANGE, false);
        quizAnswer(second, REARRANGE, true);
        quizAnswer(first, SELECT, true);

        // The error report opens on its history tab.
        FragmentActivity screen = openErrorReport(main);
        View report = reportView(screen);
        assertEquals("History (recent answers)", text(report, R.id.tvTop));
        String history = text(report, R.id.tvHistory);
        assertTrue(history, history.contains("*HISTORY: "));
        assertTrue(history, history.contains("4/ "));

        // The second tab lists one row per quiz kind that has answers, so there are two rows here.
        AppDriver.tap(report.findViewById(R.id.tvTab2));
        assertEquals("Error rate statistic", text(report, R.id.tvTop));
        ViewGroup kinds = report.findViewById(R.id.viewErrorAnalysis);
        assertEquals(2, kinds.getChildCount());
        View rearrange = kinds.getChildAt(0);
        assertEquals(REARRANGE, text(rearrange, R.id.tv1));
        assertEquals("Answers: 3 - Errors: 2 - Correctness rate: 33%", text(rearrange, R.id.tv2));
        // A rotation of 90 points the arrow down for the rearrange kind's 33%. A rotation of -90
        // points it up for select's 100%.
        assertEquals("falling well below the 50% start: red, down", 90f, rearrange.findViewById(R.id.imv).getRotation(), 0f);
        assertEquals("Answers: 1 - Errors: 0 - Correctness rate: 100%", text(kinds.getChildAt(1), R.id.tv2));
        assertEquals("rising by 10 or more: green, up", -90f, kinds.getChildAt(1).findViewById(R.id.imv).getRotation(), 0f);

        // Tapping a kind row opens its detail view, with a line chart of that kind's rate.
        AppDriver.tap(rearrange);
        assertEquals(View.VISIBLE, report.findViewById(R.id.view_detail).getVisibility());
        assertTrue(text(report, R.id.tvDetail1).contains("Correctness rate: 33%"));
        CombinedChart chart = report.findViewById(R.id.chart1);
        // The line has two starting points of 10 and then today's 33.
        assertEquals("today's rate, after two starting points", List.of(10f, 10f, 33f), lineValues(chart));
        assertEquals("Redo the sentences you did wrong", text(report, R.id.tvAction));
        assertEquals("Redo all", text(report, R.id.tvAction2));

        // Only the first sentence is sent to redo the wrong answers. The second was also answered
        // wrong once, but its later answer was right.
        AppDriver.tap(report.findViewById(R.id.tvAction));
        Intent redo = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityPractice.class.getName(), redo.getComponent().getClassName());
        assertEquals(REARRANGE, redo.getStringExtra("intent extra question kind"));
        assertEquals(List.of(first.sentenceContent), contents(redo));
        // "Redo all" sends both sentences of the kind, first then second.
        AppDriver.tap(report.findViewById(R.id.tvAction2));
        Intent redoAll = shadowOf(screen).getNextStartedActivity();
        assertEquals(List.of(first.sentenceContent, second.sentenceContent), contents(redoAll));

        // the wrong sentence is practised again, and this time its words are put in the right order
        Activity practice = AppDriver.start(redo);
        frames(3000);
        View quiz = practice.getWindow().getDecorView();
        List<String> shown = AppDriver.texts(quiz);
        assertTrue(shown.toString(), shown.contains("Redo the wrong answers") && shown.contains(REARRANGE));
        ViewGroup board = practice.findViewById(R.id.layout_snippet_click_to_build);
        // For each word of the sentence, the loop looks for a clickable TextView with exactly that
        // text. When several match, the last one found is pressed. A missing word fails with the
        // board's texts in the message.
        for (String word : first.sentenceContent.split(" ")) {
            View button = null;
            for (View v : AppDriver.find(board, TextView.class)) {
                if (word.contentEquals(((TextView) v).getText()) && v.hasOnClickListeners()) button = v;
            }
            assertNotNull("word button '" + word + "' in " + AppDriver.texts(board), button);
            button.performClick();
            // Each press is followed by 1500 ms of frames, so the word's animation finishes before
            // the next press.
            frames(1500);
        }
        // Returning RESULT_OK to the report, as the practice would, makes the detail recount. The
        // new answer gives 4 rearrange answers with 2 errors, which is 50%.
        shadowOf(screen).receiveResult(redo, Activity.RESULT_OK, null);
        AppDriver.idle();
        assertTrue("the detail is counted again after the practice", text(report, R.id.tvDetail1).contains("Correctness rate: 50%"));
        assertEquals("the quiz recorded today's new rate", List.of(10f, 10f, 50f), lineValues(chart));

        // From the detail, iconTop goes back to the kind list without finishing the screen.
        AppDriver.tap(report.findViewById(R.id.iconTop));
        assertFalse(screen.isFinishing());
        assertEquals(View.VISIBLE, report.findViewById(R.id.viewErrorAnalysis).getVisibility());
        // The arrow now compares 50% with the 33% seen last time, so it points up.
        assertEquals("compared with the rate seen last time (33%)", -90f,
                ((ViewGroup) report.findViewById(R.id.viewErrorAnalysis)).getChildAt(0).findViewById(R.id.imv).getRotation(), 0f);
        AppDriver.tap(report.findViewById(R.id.tvTab2));
        // Reopening the tab compares 50% with the 50% just seen, and an unchanged rate hides the
        // arrow.
        View unchanged = ((ViewGroup) report.findViewById(R.id.viewErrorAnalysis)).getChildAt(0).findViewById(R.id.imv);
        assertEquals("an unchanged rate hides the arrow", View.INVISIBLE, unchanged.getVisibility());
        // With no detail open, iconTop finishes the screen.
        AppDriver.tap(report.findViewById(R.id.iconTop));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void errorReportMenuReordersAndClearsTheHistory() {
        Context app = RuntimeEnvironment.getApplication();
        Activity main = AppDriver.launchToMain();
        Sentence first = SentenceRepository.sentences[0], second = SentenceRepository.sentences[1];
        // This record is built by hand with "x" as the given answer and is back-dated to
        // yesterday. quizAnswer can only record answers dated now.
        AnswerRecord older = new AnswerRecord(false, first.sentenceContent, first.sentenceContent, "x", REARRANGE, REARRANGE, 1, first);
        older.date = daysAgo(1).getTime();
        AnswerRecorder.recordAnAnswer(app, older);
        quizAnswer(second, REARRANGE, true);

        View report = reportView(openErrorReport(main));
        String newestFirst = text(report, R.id.tvHistory);
        // By default the history lists the newest answer first, so today's second sentence comes
        // before yesterday's first.
        assertTrue(newestFirst, newestFirst.indexOf(second.sentenceContent) < newestFirst.indexOf(first.sentenceContent));
        AppDriver.tap(report.findViewById(R.id.btnMenu));
        // "Switch sort data" reverses the history to oldest first.
        choosePopupItem("Switch sort data");
        String oldestFirst = text(report, R.id.tvHistory);
        assertTrue(oldestFirst, oldestFirst.indexOf(first.sentenceContent) < oldestFirst.indexOf(second.sentenceContent));

        AppDriver.tap(report.findViewById(R.id.btnMenu));
        // Clearing the history empties the shown text and the stored records. The statistics tab
        // then has no kind rows left.
        choosePopupItem("Clear history");
        assertEquals("", text(report, R.id.tvHistory));
        assertTrue(AnswerRecorder.getAnswerRecordModals(app, null).isEmpty());
        AppDriver.tap(report.findViewById(R.id.tvTab2));
        assertEquals(0, ((ViewGroup) report.findViewById(R.id.viewErrorAnalysis)).getChildCount());
    }

    // ---------------------------------------------------------------- I4

    @Test
    public void learningTargetIsAddedShownAsProgressAndItsFinishedSentencesArchived() {
        Context app = RuntimeEnvironment.getApplication();
        useSeries(1);
        Activity main = AppDriver.launchToMain();
        View settings = openSettingsFromMenu(main);
        // The target switches sit two levels below the block that also holds the add button and
        // the target list. That block is where the test looks for them.
        View level = (View) settings.findViewById(R.id.switch_learn_target).getParent().getParent();
        // The add-target button stays hidden while learning targets are switched off.
        assertEquals(View.GONE, level.findViewById(R.id.tvAddTarget).getVisibility());

        // Switching targets on stores true under "pref key set goal". With no target yet, a toast
        // asks for one.
        AppDriver.tap(level.findViewById(R.id.switch_learn_target));
        assertTrue(AppSettings.getAppSetting(app, "pref key set goal", false));
        assertEquals("Please add at least one target", ShadowToast.getTextOfLatestToast());
        AppDriver.tap(level.findViewById(R.id.switch_includeListening));
        // The read uses default true, so false proves that listening was stored as switched off.
        assertFalse(PrefsStore.getBoolean(app, "include listening into calculating progress", true));

        AppDriver.tap(level.findViewById(R.id.tvAddTarget));
        Dialog add = AppDriver.shownDialog();
        View target = add.getWindow().getDecorView();
        // With listening left out of progress, the new target's listening row is hidden.
        assertEquals(View.GONE, target.findViewById(R.id.vTargetListen).getVisibility());
        AppDriver.tap(target.findViewById(R.id.vTargetLabel2));
        typeInDialog("known");
        // The typed label "known" is shown as "Known".
        assertEquals("Known", text(target, R.id.tvTargetFinishedLabel));
        AppDriver.tap(target.findViewById(R.id.vTargetPractise));
        // pickNumber sets the dialog's picker to 2, so the target needs two practices.
        pickNumber(2);
        assertEquals("Practise 2 times", text(target, R.id.tvPractiseTarget));
        ((AlertDialog) add).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();

        ArrayList<TargetHelper.Target> targets = TargetHelper.getTargets(app);
        assertEquals(1, targets.size());
        // The target is stored with the capitalised label and a practice goal of 2.
        assertEquals("Known", targets.get(0).getTargetFinishLabel());
        assertEquals(2, targets.get(0).practiseTargetVal);
        ViewGroup shown = level.findViewById(R.id.ll_targetViewContainer);
        assertEquals(1, shown.getChildCount());
        assertEquals("Practise 2 times", text(shown.getChildAt(0), R.id.tvPractiseTarget));

        Sentence done = SentenceRepository.sentences[0], started = SentenceRepository.sentences[1];
        // The done sentence is practised twice and so reaches the goal of 2. The started sentence
        // is practised once and stays under the starting label "New".
        practise(done);
        practise(done);
        practise(started);

        List<String> filters = new ArrayList<>();
        // The sentence filter menu gains one entry for unarchived sentences and one per target.
        // The target entry has two spaces after the colon.
        for (ViewHelper.MenuItem2 item : MenuDataFactory.createMenuData(app)) filters.add(item.title);
        assertTrue(filters.toString(), filters.contains("Unarchived target (New)"));
        assertTrue(filters.toString(), filters.contains("Archived target:  Known"));
        // Filtering by the archived target returns only the sentence practised twice. The
        // unarchived filter returns only the one practised once.
        assertEquals(List.of(done.sentenceContent), contents(SentenceRepository.getListenedSentenceInForeground(app, "Archived target:  Known", null)));
        assertEquals(List.of(started.sentenceContent), contents(SentenceRepository.getListenedSentenceInForeground(app, "Unarchived target (New)", null)));

        View progress = openProgressTab(main);
        // With targets on, the progress tab shows its statistic block of bars.
        assertEquals(View.VISIBLE, progress.findViewById(R.id.view_statistic).getVisibility());
        AppDriver.idle();
        List<String> bars = AppDriver.texts(progress.findViewById(R.id.progressCcntainer));
        int all = SentenceRepository.sentences.length;
        // There is one bar per label, with its count and share. With 100 sentences, for example,
        // New holds 99 (99 * 100 / 100 = 99.0, formatted by format1) and Known holds 1.
        assertEquals(List.of("New: " + (all - 1) + " sentences (" + NumberFormatter.format1((all - 1) * 100f / all) + "%)",
                "Known: 1 sentences (" + NumberFormatter.format1(100f / all) + "%)"), bars);
    }

    @Test
    public void targetRulesKeepOneCriterionANamedStartAndAskBeforeDeleting() {
        Context app = RuntimeEnvironment.getApplication();
        useSeries(1);
        View settings = openSettingsFromMenu(AppDriver.launchToMain());
        // Targets must be on for the criteria switches and labels below to act.
        AppDriver.tap(settings.findViewById(R.id.switch_learn_target));

        // Turning practice off and then listening off would leave no criterion. The app shows a
        // toast and switches practice back on.
        AppDriver.tap(settings.findViewById(R.id.switch_includePractise));
        AppDriver.tap(settings.findViewById(R.id.switch_includeListening));
        assertEquals("Must include at least one criteria", ShadowToast.getTextOfLatestToast());
        assertTrue("practice is switched back on", ((CompoundButton) settings.findViewById(R.id.switch_includePractise)).isChecked());
        // Both reads use the default opposite to the expected value, so only stored values pass.
        assertTrue(PrefsStore.getBoolean(app, "include practise into calculating progress", false));
        assertFalse(PrefsStore.getBoolean(app, "include listening into calculating progress", true));

        AppDriver.tap(settings.findViewById(R.id.btnChangeTargetLabel1));
        // A label of only spaces is refused with a toast, and the starting label keeps "New".
        typeInDialog("   ");
        assertEquals("Label should not be empty", ShadowToast.getTextOfLatestToast());
        assertEquals("New", TargetHelper.getStartingLabel(app));
        AppDriver.tap(settings.findViewById(R.id.btnChangeTargetLabel1));
        typeInDialog("Beginner");
        assertEquals("Beginner", text(settings, R.id.tvTargetLabel1));
        assertEquals("Beginner", TargetHelper.getStartingLabel(app));

        AppDriver.tap(settings.findViewById(R.id.tvAddTarget));
        // Accepting the add dialog untouched stores a target labelled "No label".
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        ViewGroup shown = settings.findViewById(R.id.ll_targetViewContainer);
        assertEquals(1, shown.getChildCount());
        assertEquals("No label", TargetHelper.getTargets(app).get(0).getTargetFinishLabel());
        AppDriver.tap(shown.getChildAt(0).findViewById(R.id.btnDeleteTarget));
        // Deleting asks first. The negative button keeps the target, and the positive one removes
        // it from storage and from the shown list.
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, TargetHelper.getTargets(app).size());
        AppDriver.tap(shown.getChildAt(0).findViewById(R.id.btnDeleteTarget));
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(TargetHelper.getTargets(app).isEmpty());
        assertEquals(0, shown.getChildCount());

        // a sixteenth target takes its colour past the fifteen of the colour table
        for (int n = 0; n < 16; n++) {
            AppDriver.tap(settings.findViewById(R.id.tvAddTarget));
            pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        }
        assertEquals(16, TargetHelper.getTargets(app).size());
        assertEquals(16, shown.getChildCount());
    }

    // ---------------------------------------------------------------- I5

    @Test
    public void tabRingsShowTheShareOfLearnedSentencesAfterASwipe() throws Exception {
        // Series 3 opens with a sentence list in "fragment1" whose rows can be swiped.
        useSeries(3);
        Activity main = AppDriver.launchToMain();
        Fragment tab = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("fragment1");
        assertTrue(String.valueOf(tab), tab instanceof SentenceListFragment);
        RecyclerView list = tab.getView().findViewById(R.id.recyclerView);
        int all = list.getAdapter().getItemCount();
        assertTrue(all > 1);
        // The tab titles carry counts: NEW holds every row and LEARNED holds none.
        assertEquals("NEW (" + all + ")", text(main.getWindow().getDecorView(), R.id.bottomTab1Tv));
        assertEquals("LEARNED (0)", text(main.getWindow().getDecorView(), R.id.bottomTab2Tv));
        CircularProgressBar ring1 = main.findViewById(R.id.tabCircularProgressBar1);
        CircularProgressBar ring2 = main.findViewById(R.id.tabCircularProgressBar2);
        assertEquals(View.VISIBLE, ring1.getVisibility());
        assertEquals(0f, ring2.getProgress(), 0f);

        // ItemTouchHelper attaches itself as an item decoration, so the test finds it among the
        // decorations.
        ItemTouchHelper swipe = null;
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) swipe = (ItemTouchHelper) list.getItemDecorationAt(i);
        }
        assertNotNull("rows of the note series can be swiped", swipe);
        // The callback field is private. It is read by reflection so that onSwiped can be called
        // directly instead of simulating a drag.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((ItemTouchHelper.Callback) callback.get(swipe)).onSwiped(holder(list, 0), ItemTouchHelper.LEFT);
        AppDriver.idle();

        assertEquals("LEARNED (1)", text(main.getWindow().getDecorView(), R.id.bottomTab2Tv));
        assertEquals("NEW (" + (all - 1) + ")", text(main.getWindow().getDecorView(), R.id.bottomTab1Tv));
        // Both rings expect 100 / all in integer division. With all = 7, for example, that is 14,
        // so both expect 14f.
        assertEquals((float) (100 / all), ring2.getProgress(), 0f);
        assertEquals((float) (100 / all), ring1.getProgress(), 0f);
        // The third ring stays at 0.
        assertEquals(0f, ((CircularProgressBar) main.findViewById(R.id.tabCircularProgressBar3)).getProgress(), 0f);
    }

    // ---------------------------------------------------------------- helpers

    private static View openProgressTab(Activity main) {
        // The third bottom tab shows the progress fragment, tagged "fragment3".
        AppDriver.tap(main.findViewById(R.id.bottomTab3));
        Fragment tab = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("fragment3");
        assertTrue(String.valueOf(tab), tab instanceof ProgressFragment);
        return tab.getView();
    }

    /** One quiz answer about the sentence, recorded as the quiz records it (its kind's rate and the answer itself). */
    private static void quizAnswer(Sentence sentence, String quizKind, boolean correct) {
        Context app = RuntimeEnvironment.getApplication();
        // The PRACTICE_SPECIFIC_QUESTION_KIND total feeds the kind's rate and its chart.
        // recordAnAnswer feeds the history and the redo lists.
        ProgressTracker.addTotal(app, correct, Calendar.getInstance(), ProgressTracker.PRACTICE_SPECIFIC_QUESTION_KIND, quizKind);
        // A correct answer records the sentence itself as the given answer, and a wrong one
        // records "?".
        AnswerRecorder.recordAnAnswer(app, new AnswerRecord(correct, sentence.sentenceContent, sentence.sentenceContent,
                correct ? sentence.sentenceContent : "?", quizKind, quizKind, sentence.tempSentenceIDForUse, sentence));
    }

    /** Opens the main menu's "Error analytic" and returns the screen it starts. */
    private static FragmentActivity openErrorReport(Activity main) {
        AppDriver.tap(main.findViewById(R.id.btnMenu));
        choosePopupItem("Error analytic (beta)");
        // The menu does not open the report directly. It starts a host activity with the
        // fragment's name as an extra, and the test checks that extra before starting it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("FragmentErrorReport", intent.getStringExtra("intent extra fragment name"));
        return AppDriver.start(intent);
    }

    private static View reportView(FragmentActivity screen) {
        // The report is the fragment in fragment_container of the host screen.
        Fragment fragment = screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(String.valueOf(fragment), fragment instanceof ErrorReportFragment);
        return fragment.getView();
    }

    private static List<String> contents(Intent practice) {
        List<String> out = new ArrayList<>();
        // If the intent lacks the sentence list, sentences is null and the loop throws, which
        // fails the test.
        ArrayList<Sentence> sentences = practice.getParcelableArrayListExtra("intent extra specific sentence modals");
        for (Sentence s : sentences) out.add(s.sentenceContent);
        return out;
    }

    /** A correct answer on the sentence, counted for it as the quiz counts it. */
    private static void practise(Sentence sentence) {
        // This counts only toward the sentence's practice count. It adds no daily total and no
        // history entry.
        ProgressTracker.updateSentenceTrackingCount(RuntimeEnvironment.getApplication(), sentence, ProgressTracker.PRACTICE);
    }

    /** Sets the number picker of the dialog on top to {@code value} and presses Ok. */
    private static void pickNumber(int value) {
        Dialog dialog = AppDriver.shownDialog();
        assertNotNull("a number dialog shows", dialog);
        ((NumberPicker) AppDriver.find(dialog.getWindow().getDecorView(), NumberPicker.class).get(0)).setValue(value);
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    private static List<String> contents(List<Sentence> sentences) {
        List<String> out = new ArrayList<>();
        for (Sentence s : sentences) out.add(s.sentenceContent);
        return out;
    }

    /** Runs the clock frame by frame, so the animations a screen starts play out. */
    private static void frames(long ms) {
        // The clock moves in 16 ms steps, each followed by an idle of the main looper. For 3000 ms
        // that is 188 steps, or 3008 ms in all.
        for (long t = 0; t < ms; t += 16) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    private static Calendar daysAgo(int days) {
        // Each call returns a new Calendar set to now minus that many days, keeping the time of
        // day. A value of 0 means now.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -days);
        return c;
    }

    /** One practice answer on that day, counted as the quiz counts it. */
    private static void answer(Calendar day, boolean correct) {
        // The clone gives the tracker its own Calendar, so a caller's Calendar can be reused for
        // several records.
        ProgressTracker.addTotal(RuntimeEnvironment.getApplication(), correct, (Calendar) day.clone(), ProgressTracker.PRACTICE, null);
    }

    /** One sentence heard to its end on that day, counted as the player counts it. */
    private static void listen(Calendar day) {
        // Listens are recorded as correct entries of kind LISTEN with no quiz kind.
        ProgressTracker.addTotal(RuntimeEnvironment.getApplication(), true, (Calendar) day.clone(), ProgressTracker.LISTEN, null);
    }

    private static List<Float> barValues(CombinedChart chart) {
        // Chart data stays null until a screen fills it, hence the check. Only the first bar data
        // set is read.
        CombinedData data = chart.getData();
        assertNotNull("the chart holds data", data);
        List<Float> values = new ArrayList<>();
        for (BarEntry e : data.getBarData().getDataSets().get(0).getEntries()) values.add(e.getY());
        return values;
    }

    private static List<Float> lineValues(CombinedChart chart) {
        List<Float> values = new ArrayList<>();
        // Only the first line data set is read. Unlike barValues, this has no null check.
        for (Entry e : chart.getData().getLineData().getDataSets().get(0).getEntries()) values.add(e.getY());
        return values;
    }

    private static String text(View root, int id) {
        // The view must exist and be a TextView. Otherwise the call throws and the test fails.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The item view at {@code position} of a list, laid out if it is not on screen yet. */
    private static View row(RecyclerView list, int position) {
        // The row comes from holder, so off-screen positions are bound first.
        return holder(list, position).itemView;
    }

    private static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        // After scrolling, an exact 1080 by 1920 measure and layout makes the list bind the row at
        // the position. Without that, findViewHolderForAdapterPosition can return null, which the
        // assertion reports with the row number.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder;
    }
}
