/*
 * Robolectric tests of the timed test screen, ActivityTest, started with the intent the sentence
 * list's mini test builds. Choreographer frames are paused in setup, so frames, the count-down and
 * the word taps only move when a test advances the main looper's clock. Each test picks the time
 * limit in the settings dialog, starts the test, and then moves the clock to check the result
 * screen, the pause dialog or the question kinds. Settling and finding the word buttons are
 * delegated to PracticeJobsTest.
 */
package com.talmeza.sentencemaster.sm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.model.Sentence;
import app.start.AppDriver;
import app.ui.IntentBuilder;
import app.ui.PrefsStore;
import app.ui.QuestionKindHelper;
import app.ui.QuizScoreStore;
import app.ui.SentenceRepository;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

/** The timed test job (H1): ActivityTest started as the learning board starts it. */
@RunWith(RobolectricTestRunner.class)
public class TimedTestJobsTest {

    @Before
    public void framesFollowTheClock() {
        // While paused, frame callbacks run on the looper's clock, so idleFor drives animations
        // and the count-down together, as real time would.
        ShadowChoreographer.setPaused(true);
    }

    /** The intent the sentence list's "mini test" action starts for the selected rows. */
    static Intent fromSentenceList(List<Sentence> sentences, List<Integer> selected) {
        // A one-element array lets the lambda store the intent, since a lambda can only capture
        // effectively final locals.
        Intent[] started = new Intent[1];
        IntentBuilder.putExtra_forMiniTestSituation_MiniTest(RuntimeEnvironment.getApplication(), SentenceRepository.DEFAULT_COLLECTION,
                new ArrayList<>(sentences), selected, null, null, intent -> started[0] = intent);
        // The intent comes through the callback only after the kinds are worked out, so the loop
        // idles up to 20 times waiting for it; the assertion fails if it never comes.
        for (int i = 0; i < 20 && started[0] == null; i++) AppDriver.idle();
        assertNotNull("the kinds that suit the sentences are worked out", started[0]);
        return started[0];
    }

    /**
     * H1: ten selected rows, only build-the-sentence, 1 minute, 10 questions; one answered right, then the clock runs past the limit:
     * the result screen; the menu resets the test info.
     */
    @Test
    public void takeATimedTestUntilTheTimeRunsOut() {
        AppDriver.launchToMain();
        List<Sentence> all = new ArrayList<>(Arrays.asList(SentenceRepository.sentences));
        // Rows 0 to 9 are selected, the ten sentences the test uses.
        Activity test = AppDriver.start(fromSentenceList(all, Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9)));
        settle();
        List<View> switches = AppDriver.find(test.findViewById(R.id.viewQuizKind), Switch.class);
        tap(switches.get(0));
        // The radio button sits in the row that contains the kind's label, so the search goes from
        // the label to its parent.
        tap(((View) AppDriver.withText(test.findViewById(R.id.viewQuizKind), QuestionKindHelper.QUESTION_KIND_BUILD_SENTENCE)
                .getParent()).findViewById(R.id.radioButton));

        tap(test.findViewById(R.id.tvTimeSetting));
        AlertDialog choose = (AlertDialog) AppDriver.shownDialog();
        ListView times = choose.getWindow().getDecorView().findViewById(R.id.custom_dialog_2_listview);
        // Row 0 of the time list is the choice the OK button stores as 60 seconds.
        AppDriver.tap(times.getChildAt(0));
        assertEquals("a row only marks the choice", -1, PrefsStore.getInt(test, "pref key time", -1));
        AppDriver.tap(choose.getButton(DialogInterface.BUTTON_POSITIVE));
        // Only the positive button writes the choice.
        assertEquals(60, PrefsStore.getInt(test, "pref key time", -1));
        assertTrue(text(test, R.id.tvTimeSetting), text(test, R.id.tvTimeSetting).endsWith("1 minutes"));
        tap(test.findViewById(R.id.tv10Ques));
        tap(test.findViewById(R.id.tvStart));
        assertEquals(View.VISIBLE, test.findViewById(R.id.fl).getVisibility());

        // PracticeJobsTest.shown finds the sentence being asked among all of them, and quickBuild
        // answers it word by word.
        quickBuild(test, PracticeJobsTest.shown(test, all).sentenceContent);
        assertEquals(View.VISIBLE, test.findViewById(R.id.view_result_mini).getVisibility());
        assertEquals("1/10", text(test, R.id.tvAppBar));
        tap(test.findViewById(R.id.viewResultMini_btnNext));

        assertEquals(View.VISIBLE, test.findViewById(R.id.tvTime).getVisibility());
        // The clock moves one second at a time, 61 times, so each one-second tick of the
        // count-down runs at its own time until the 60 second limit has passed.
        for (int second = 0; second < 61; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        settle();
        assertEquals(View.VISIBLE, test.findViewById(R.id.view_testResult).getVisibility());
        assertEquals("Good job!", text(test, R.id.tvAppBar));
        String result = text(test, R.id.tvTestResult);
        // the time is the count of the count-down's ticks, one a second; the last one is skipped when it comes late
        assertTrue(result, result.matches("Finish: 1/10  Error: 0  Time: 0(0:59|1:00)(?s).*"));
        assertEquals("not all answered: no trophy", View.GONE, test.findViewById(R.id.imvTrophy).getVisibility());
        assertTrue(text(test, R.id.tvDetail2).contains("CORRECT ANSWERS"));

        // A score is stored for "Group 1" so the reset has something to clear.
        QuizScoreStore.setScore(test, "Group 1", 7, 3);
        tap(test.findViewById(R.id.btnMenu));
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View item = AppDriver.withText(menu, "Reset test info");
        while (!(item.getParent() instanceof android.widget.AdapterView)) item = (View) item.getParent();
        AppDriver.tap(item);
        assertEquals(0, QuizScoreStore.getScore(test, "Group 1"));
        // After the reset, the stored result string is "0/0" followed by two spaces.
        assertEquals("0/0  ", QuizScoreStore.getTestResult(test, "Group 1"));
    }

    /**
     * H1 rules: with no row selected the test takes all the list's sentences, and the switches list the kinds that
     * suit them; all switched off, Start only tells the user to pick one.
     */
    @Test
    public void theQuestionKindsOfATest() {
        AppDriver.launchToMain();
        // An empty selection makes the test take every sentence of the list.
        Activity test = AppDriver.start(fromSentenceList(Arrays.asList(SentenceRepository.sentences), new ArrayList<>()));
        settle();
        View kinds = test.findViewById(R.id.viewQuizKind);
        List<String> rows = AppDriver.texts(kinds);
        assertTrue(rows.toString(), rows.contains(QuestionKindHelper.QUESTION_KIND_BUILD_SENTENCE)
                && rows.contains(QuestionKindHelper.QUESTION_KIND_FILL_IN_ARTICLES));
        tap(AppDriver.find(kinds, Switch.class).get(0));
        tap(test.findViewById(R.id.tvStart));
        // Start with no kind switched on only shows this toast; the pre-test view stays up.
        assertEquals(test.getString(R.string.mustSelectOneQuizKind), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, test.findViewById(R.id.view_preTest).getVisibility());
    }

    /**
     * H1 with a 1 minute limit: a test paused and resumed (screen off) still ends when its time runs out; Back then
     * Exit in the pause dialog leaves a running test for the start screen, and its clock ends nothing there.
     */
    @Test
    public void pauseAndExitATimedTest() {
        AppDriver.launchToMain();
        // A controller is kept so the test can drive pause and resume itself; setup runs the
        // screen through create, start and resume.
        ActivityController<ActivityTest> controller = Robolectric.buildActivity(ActivityTest.class,
                fromSentenceList(Arrays.asList(SentenceRepository.sentences), new ArrayList<>())).setup();
        ActivityTest test = controller.get();
        settle();
        tap(test.findViewById(R.id.tvTimeSetting));
        AlertDialog choose = (AlertDialog) AppDriver.shownDialog();
        AppDriver.tap(((ListView) choose.getWindow().getDecorView().findViewById(R.id.custom_dialog_2_listview)).getChildAt(0));
        AppDriver.tap(choose.getButton(DialogInterface.BUTTON_POSITIVE));
        tap(test.findViewById(R.id.tvStart));
        assertEquals(View.VISIBLE, test.findViewById(R.id.fl).getVisibility());

        // Pausing and resuming in turn acts like the screen going off and on while the test runs.
        controller.pause().resume();
        // One jump of 61 seconds passes the 60 second limit chosen above.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        settle();
        assertEquals("the limit ends a test paused and resumed", View.VISIBLE, test.findViewById(R.id.view_testResult).getVisibility());

        tap(test.findViewById(R.id.tvRestart));
        assertEquals(View.VISIBLE, test.findViewById(R.id.fl).getVisibility());
        // Back opens the pause dialog, and its btn1 leaves the running test for the start screen.
        test.onBackPressed();
        AppDriver.tap(AppDriver.shownDialog().getWindow().getDecorView().findViewById(R.id.btn1));
        assertEquals(View.VISIBLE, test.findViewById(R.id.view_preTest).getVisibility());
        assertEquals("the test is left", View.GONE, test.findViewById(R.id.fl).getVisibility());
        // The same jump again shows that the old test's clock puts no result over the start
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        settle();
        assertEquals("no result over the start screen", View.GONE, test.findViewById(R.id.view_testResult).getVisibility());
    }

    /** Taps the word buttons in the sentence's order as quickly as a user would, the clock running on meanwhile. */
    static void quickBuild(Activity a, String sentence) {
        List<TextView> buttons = PracticeJobsTest.wordButtons(a);
        // The sentence is split on single spaces. For each word, the first visible button with
        // exactly that text is clicked, and a word with no matching button is passed over.
        for (String w : sentence.split(" ")) {
            for (TextView tv : buttons) {
                if (tv.getVisibility() == View.VISIBLE && tv.getText().toString().equals(w)) {
                    tv.performClick();
                    // Each tap is followed by 500 ms of clock, so the count-down keeps running
                    // between taps as it would for a user.
                    PracticeJobsTest.run(500);
                    break;
                }
            }
        }
        settle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void settle() {
        // Delegates to PracticeJobsTest, so both test classes settle the screen the same way.
        PracticeJobsTest.settle();
    }

    static void tap(View v) {
        // The click is followed by settle so that work posted by the click has run before the next
        // assertion.
        v.performClick();
        settle();
    }
}
