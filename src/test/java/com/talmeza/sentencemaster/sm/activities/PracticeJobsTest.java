/*
 * Robolectric tests for the practice screen: a topic started from the home screen, each question
 * kind answered right and wrong, the question-kind panel, the pause dialog and the score page.
 * Most tests start ActivityPractice from an intent built by redo() with one kind and a list of
 * sentences. They then work out which sentence is being asked by matching what the board shows
 * against the repository's sentences, through shown and hiddenWords, and tap the answers. Every
 * tap goes through tap(), which clicks and then settle()s: it idles background work and advances
 * the main looper in 16 ms steps, so frames move only as this code moves the clock. Outcomes are
 * read back from answer-record counts, saved settings and view states.
 */
package com.talmeza.sentencemaster.sm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.model.Sentence;
import app.start.AppDriver;
import app.ui.AnswerRecorder;
import app.ui.AppSettings;
import app.ui.NextSentenceHelper;
import app.ui.QuestionKindHelper;
import app.ui.SentenceRepository;
import app.ui.Series4Progress;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

/**
 * Practice jobs (F1-F5): a topic practised from the home screen, each question kind this build serves answered right
 * and wrong through the quiz views' own checks, the question-kind setting panel, the pause dialog, and the score page.
 */
@RunWith(RobolectricTestRunner.class)
public class PracticeJobsTest {

    /**
     * Short names for the two build-the-sentence kinds, used by most tests and checked against the
     * kind the home screen puts in its intent.
     */
    static final String BUILD = QuestionKindHelper.QUESTION_KIND_BUILD_SENTENCE;
    static final String HEAR_AND_BUILD = QuestionKindHelper.QUESTION_KIND_LISTEN_AND_BUILD_SENTENCE;

    @Before
    public void framesFollowTheClock() {
        // The series-4 answer words bounce without end; frames then run only as the clock moves (see run()).
        ShadowChoreographer.setPaused(true);
    }

    /** F1: a topic card of the home screen, "Start to learn", one question answered, Next. */
    @Test
    public void practiseATopicFromTheHomeScreen() {
        Activity main = AppDriver.launchToMain();
        RecyclerView topics = main.findViewById(R.id.recyclerView);
        // Taps the first topic card, which opens the panel containing "Start to learn".
        tap(topics.getChildAt(0));
        tap(AppDriver.withText(main.getWindow().getDecorView(), "Start to learn"));
        // settle(main) returns the intent the main screen started, or null if none was started.
        Intent intent = AppDriver.settle(main);
        assertNotNull("the topic's practice starts", intent);
        assertEquals(ActivityPractice.class.getName(), intent.getComponent().getClassName());
        assertEquals("sentence practice, specific group of sentence", intent.getStringExtra("intent extra practice category"));
        List<Sentence> group = intent.getParcelableArrayListExtra("intent extra specific sentence modals");
        // A topic holds ten sentences.
        assertEquals(10, group.size());
        // Checked with contains, so a kind value that names other kinds besides the build kind
        // also passes.
        assertTrue(intent.getStringExtra("intent extra question kind").contains(BUILD));

        Activity practice = AppDriver.start(intent);
        settle();
        assertEquals("the topic's name is the title", "Group 1", text(practice, R.id.tvAppBar));
        // shown identifies the sentence whose words are on the buttons, whatever their shuffled
        // order.
        Sentence first = shown(practice, group);
        build(practice, first.sentenceContent, false);

        assertEquals(View.VISIBLE, practice.findViewById(R.id.view_result).getVisibility());
        assertEquals(first.sentenceContent, text(practice, R.id.tvResult_a));
        for (int star : new int[]{R.id.star1, R.id.star2, R.id.star3}) {
            assertEquals(View.VISIBLE, practice.findViewById(star).getVisibility());
        }
        // A single right answer gives a total of 10; this relies on the test starting with no
        // earlier score stored.
        assertEquals("a right answer scores 10", 10f, Series4Progress.getTotalScoreDropSeries(practice), 0.01);
        assertEquals(View.VISIBLE, practice.findViewById(R.id.viewPB).getVisibility());

        tap(practice.findViewById(R.id.btnNext));
        assertEquals(View.INVISIBLE, practice.findViewById(R.id.view_result).getVisibility());
        Sentence second = shown(practice, group);
        // Next must bring up a different sentence, which shows the first one is not asked again.
        assertFalse("each sentence of the topic comes once", second.sentenceContent.equals(first.sentenceContent));
    }

    /**
     * F2, build kinds: the words are tapped in order (right) or backwards (wrong); the sequence then ends with
     * "Finish! Very good!" and the practice closes with RESULT_OK (series 4).
     */
    @Test
    public void buildTheSentenceKindsAndTheEndScreen() {
        AppDriver.launchToMain();
        List<Sentence> all = all();
        for (String kind : new String[]{BUILD, HEAR_AND_BUILD}) {
            // Counts are taken before each kind's run, so the +1 checks below do not depend on
            // earlier passes of the loop.
            int right = records(kind, true), wrong = records(kind, false);
            // Two sentences, so the second Next ends the sequence and brings up the end dialog.
            Activity practice = AppDriver.start(redo(kind, all.subList(0, 2)));
            settle();
            build(practice, shown(practice, all).sentenceContent, false);
            assertEquals(View.VISIBLE, practice.findViewById(R.id.view_result).getVisibility());
            assertEquals(right + 1, records(kind, true));
            tap(practice.findViewById(R.id.btnNext));

            Sentence second = shown(practice, all);
            // Tapping the words backwards gives a wrong order only when the sentence has more than
            // one word and is not the same read backwards.
            build(practice, second.sentenceContent, true);
            assertEquals(wrong + 1, records(kind, false));
            // The comment text is also the failure message.
            assertTrue(text(practice, R.id.tvComment), text(practice, R.id.tvComment).startsWith("Review the word"));
            assertEquals(View.INVISIBLE, practice.findViewById(R.id.star1).getVisibility());

            tap(practice.findViewById(R.id.btnNext));
            Dialog end = AppDriver.shownDialog();
            assertNotNull("the end screen", end);
            assertEquals(List.of("Finish!", "Very good!", "OK"), AppDriver.texts(end.getWindow().getDecorView()));
            tap(AppDriver.withText(end.getWindow().getDecorView(), "OK"));
            assertTrue(practice.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(practice).getResultCode());
        }
    }

    /** F2, fill-in kinds: one wrong option (dimmed, kept as an error), then the hidden word(s): result page. */
    @Test
    public void fillInTheHiddenWordKinds() {
        AppDriver.launchToMain();
        List<Sentence> all = all();
        String[] kinds = {QuestionKindHelper.QUESTION_KIND_FILL_IN_PREP, QuestionKindHelper.QUESTION_KIND_FILL_IN_ADJ,
                QuestionKindHelper.QUESTION_KIND_FILL_IN_VERB, QuestionKindHelper.QUESTION_KIND_FILL_IN_ADVERB,
                QuestionKindHelper.QUESTION_KIND_FILL_IN_NOUN, QuestionKindHelper.QUESTION_KIND_FILL_IN_MODAL_VERBS,
                QuestionKindHelper.QUESTION_KIND_FILL_IN_TOBE_VERBS, QuestionKindHelper.QUESTION_KIND_FILL_IN_ARTICLES,
                QuestionKindHelper.QUESTION_KIND_FILL_IN_RANDOM_WORD};
        for (String kind : kinds) {
            // The whole sentence list is given, so hiddenWords can find the sentence behind
            // whatever question is asked.
            Activity practice = AppDriver.start(redo(kind, all));
            settle();
            View board = practice.findViewById(R.id.layout_select_to_answer_quiz);
            String question = ((TextView) board.findViewById(R.id.tvQuiz)).getText().toString();
            List<String> hidden = hiddenWords(question, all);
            List<TextView> options = options(board);
            System.out.println("  [" + kind + "] " + question + " -> " + hidden);

            // Counts are taken before the tap, so the +1 check holds no matter how many records
            // earlier kinds left.
            int wrongBefore = records(null, false);
            TextView wrongOption = null;
            for (TextView o : options) {
                // The first option that is not one of the hidden words, ignoring case and
                // surrounding spaces, serves as the wrong answer.
                if (!containsIgnoreCase(hidden, o.getText().toString())) {
                    wrongOption = o;
                    break;
                }
            }
            assertNotNull(kind + ": a wrong option among " + AppDriver.texts(board), wrongOption);
            tap(wrongOption);
            // A wrong pick dims the option to alpha 0.5, records one error and leaves the result
            // page hidden.
            assertEquals(0.5f, wrongOption.getAlpha(), 0.01);
            assertEquals(wrongBefore + 1, records(null, false));
            assertEquals(View.INVISIBLE, practice.findViewById(R.id.view_result).getVisibility());

            int rightBefore = records(null, true);
            // For each hidden word in order, taps the first option with that text whose alpha is
            // still 1, so the dimmed option is never tapped. A word with no such option is skipped
            // silently, and the result check below then fails.
            for (String word : hidden) {
                for (TextView o : options(board)) {
                    if (o.getText().toString().trim().equalsIgnoreCase(word) && o.getAlpha() == 1f) {
                        tap(o);
                        break;
                    }
                }
            }
            assertEquals(kind, View.VISIBLE, practice.findViewById(R.id.view_result).getVisibility());
            assertTrue(kind, records(null, true) > rightBefore);
            // Finished so the next kind starts on a fresh screen.
            practice.finish();
        }
    }

    /** F2, select the characters: a character out of turn is wrong; the word's characters in order complete it. */
    @Test
    public void selectTheCharactersKind() {
        AppDriver.launchToMain();
        List<Sentence> all = all();
        Activity practice = AppDriver.start(redo(QuestionKindHelper.QUESTION_KIND_SELECT_CHAR, all));
        settle();
        View board = practice.findViewById(R.id.layout_select_to_answer_quiz);
        String question = ((TextView) board.findViewById(R.id.tvQuiz)).getText().toString();
        // The first hidden word with its punctuation removed; for example, "apple." becomes
        // "apple".
        String word = hiddenWords(question, all).get(0).replaceAll("[.?!,]", "");

        // "EA" before any answer: the error analytics open on a kind with no record and show no detail.
        tap(practice.findViewById(R.id.btnEA));
        Intent ea = shadowOf(practice).getNextStartedActivity();
        assertEquals("FragmentErrorReport", ea.getStringExtra("intent extra fragment name"));
        Activity report = AppDriver.start(ea);
        settle();
        assertEquals(View.GONE, report.findViewById(R.id.tvAction).getVisibility());
        report.finish();

        int wrongBefore = records(null, false);
        for (TextView o : blocks(board)) {
            // A block whose text is not a prefix of the word is an out-of-turn pick. For example,
            // for "apple" a block "pp" is wrong. If every block were a prefix nothing would be
            // tapped, and the count check below would fail.
            if (!word.toLowerCase().startsWith(o.getText().toString().toLowerCase())) {
                tap(o);
                break;
            }
        }
        assertEquals(wrongBefore + 1, records(null, false));

        String rest = word;
        // Greedy walk: each pass taps an enabled, non-empty block that starts the rest of the
        // word, then drops that many characters. For "apple" with blocks "ap", "p" and "le", the
        // taps are "ap", then "p", then "le", and rest becomes empty.
        while (!rest.isEmpty()) {
            TextView next = null;
            for (TextView o : blocks(board)) {
                String t = o.getText().toString();
                if (o.isEnabled() && !t.isEmpty() && rest.toLowerCase().startsWith(t.toLowerCase())) {
                    next = o;
                    break;
                }
            }
            assertNotNull("a block for " + rest, next);
            tap(next);
            rest = rest.substring(next.getText().length());
        }
        assertEquals(View.VISIBLE, practice.findViewById(R.id.view_result).getVisibility());
        assertTrue(text(practice, R.id.tvResult_a).contains(word));
    }

    /**
     * F3: the question-kind panel lists the kinds of the topic; the kind picked is saved and asked next. A saved kind
     * this build cannot serve (the "(2)" kinds need a smart-option index file it lacks) is reset to the random kind.
     */
    @Test
    public void chooseTheQuestionKind() {
        AppDriver.launchToMain();
        Context ctx = RuntimeEnvironment.getApplication();
        // The saved kind is one the screen rejects when it starts, as the assertions below show.
        QuestionKindHelper.setSavedQuestionKind(ctx, QuestionKindHelper.QUESTION_KIND_SELECT_MAIN_LANGUAGE_SENTENCE_USE_NATIVE_TRANSLATION_JSONFILE);
        final Intent[] built = new Intent[1];
        // The intent is delivered through a callback; the one-element array captures it, and up to
        // 20 idles wait for it to arrive.
        app.ui.IntentBuilder.putExtra_forPracticeSituation1(ctx, SentenceRepository.DEFAULT_COLLECTION, null,
                new ArrayList<>(all().subList(0, 10)), null, null, intent -> built[0] = intent);
        for (int i = 0; i < 20 && built[0] == null; i++) AppDriver.idle();
        assertNotNull(built[0]);
        Activity practice = AppDriver.start(built[0]);
        settle();
        // On rejection the screen shows this toast and resets the saved kind to the mixed kind.
        assertEquals("Invalid quiz kind!", ShadowToast.getTextOfLatestToast());
        assertEquals(QuestionKindHelper.QUESTION_KIND_MIXED_QUESTION, QuestionKindHelper.getSavedQuestionKind(ctx, null));

        tap(practice.findViewById(R.id.viewQuestionKind));
        // The kind list sits inside the instant-use layout the panel fills.
        ListView kinds = practice.findViewById(R.id.layout_empty_for_instant_using).findViewById(R.id.listView);
        assertNotNull("the question-kind panel", kinds);
        List<String> offered = new ArrayList<>();
        for (int i = 0; i < kinds.getAdapter().getCount(); i++) offered.add(String.valueOf(kinds.getAdapter().getItem(i)));
        int article = offered.indexOf(QuestionKindHelper.QUESTION_KIND_FILL_IN_ARTICLES);
        assertTrue(offered.toString(), article >= 0);
        assertFalse(offered.contains(QuestionKindHelper.QUESTION_KIND_DRAW_HANZI));
        // The view argument is null; the position and id are both the article kind's index.
        kinds.performItemClick(null, article, article);
        settle();
        tap(practice.findViewById(R.id.tvOk));
        assertEquals(QuestionKindHelper.QUESTION_KIND_FILL_IN_ARTICLES, QuestionKindHelper.getSavedQuestionKind(ctx, null));
        View board = practice.findViewById(R.id.layout_select_to_answer_quiz);
        String question = ((TextView) board.findViewById(R.id.tvQuiz)).getText().toString();
        List<String> hidden = hiddenWords(question, all());
        // The articles kind hides exactly one word, and that word is "a", "an" or "the".
        assertTrue(question, hidden.size() == 1 && Arrays.asList("a", "an", "the").contains(hidden.get(0).toLowerCase()));

        // Another kind tapped, then the saved kind tapped back: Ok keeps the saved kind.
        tap(practice.findViewById(R.id.viewQuestionKind));
        kinds = practice.findViewById(R.id.layout_empty_for_instant_using).findViewById(R.id.listView);
        // The list is rebuilt in the same order, so the same position still holds the article
        // kind.
        assertEquals(QuestionKindHelper.QUESTION_KIND_FILL_IN_ARTICLES, String.valueOf(kinds.getAdapter().getItem(article)));
        // Any position other than the article kind's.
        int other = article == 0 ? 1 : 0;
        kinds.performItemClick(null, other, other);
        kinds.performItemClick(null, article, article);
        settle();
        tap(practice.findViewById(R.id.tvOk));
        assertEquals(QuestionKindHelper.QUESTION_KIND_FILL_IN_ARTICLES, QuestionKindHelper.getSavedQuestionKind(ctx, null));
    }

    /** F4: Back opens the pause dialog (its switches are saved settings); full screen; Exit and the top icon leave. */
    @Test
    public void pauseOrLeaveThePractice() {
        AppDriver.launchToMain();
        Activity practice = AppDriver.start(redo(BUILD, all().subList(0, 3)));
        settle();
        practice.onBackPressed();
        settle();
        Dialog pause = AppDriver.shownDialog();
        assertNotNull(pause);
        View dialog = pause.getWindow().getDecorView();
        assertTrue(AppDriver.texts(dialog).contains("Exit"));
        ((Switch) dialog.findViewById(R.id.switcher2)).setChecked(true);
        // The switch is saved the moment it is toggled, before the dialog closes.
        assertTrue(AppSettings.getAppSetting(practice, "pref key do not play all quiz effect sound", false));
        // btn2 resumes the practice: the dialog closes and the screen does not finish.
        tap(dialog.findViewById(R.id.btn2));
        assertFalse(pause.isShowing());
        assertFalse(practice.isFinishing());

        tap(practice.findViewById(R.id.iconExpand));
        assertEquals(View.GONE, practice.findViewById(R.id.layout_app_bar).getVisibility());
        // In full screen, Back restores the app bar and does not open the pause dialog.
        practice.onBackPressed();
        settle();
        assertEquals("Back first leaves full screen", View.VISIBLE, practice.findViewById(R.id.layout_app_bar).getVisibility());
        assertNull(AppDriver.shownDialog());

        practice.onBackPressed();
        settle();
        // btn1 is Exit.
        tap(AppDriver.shownDialog().getWindow().getDecorView().findViewById(R.id.btn1));
        assertTrue("Exit leaves (no ad ever loads)", practice.isFinishing());

        Activity second = AppDriver.start(redo(BUILD, all().subList(0, 3)));
        settle();
        // The top icon leaves the practice as well, without going through the dialog.
        tap(second.findViewById(R.id.iconTop));
        assertTrue(second.isFinishing());
    }

    /** F5: the score bar opens the archive page: total score, correctness and stars from the stored totals. */
    @Test
    public void seeScoreAndStars() {
        AppDriver.launchToMain();
        List<Sentence> all = all();
        Activity practice = AppDriver.start(redo(BUILD, all.subList(0, 3)));
        settle();
        // One right answer, so the stored totals are 10 points and 100% correct.
        build(practice, shown(practice, all).sentenceContent, false);
        tap(practice.findViewById(R.id.viewScoreInfoAtTop));
        Intent next = shadowOf(practice).getNextStartedActivity();
        assertEquals(ActivityFragmentContainer.class.getName(), next.getComponent().getClassName());
        assertEquals("FragmentArchive", next.getStringExtra("intent extra fragment name"));

        // Back within its first half second: the page is gone before its delayed update runs.
        Robolectric.buildActivity(ActivityFragmentContainer.class, next).setup().pause().stop().destroy();
        settle();

        Activity archive = AppDriver.start(next);
        settle();
        cz.ursiny.countertextview.library.CounterTextView counter = archive.findViewById(R.id.counter);
        // The counter's target is the stored total of 10 from the one right answer.
        assertEquals(10, counter.getTarget());
        assertEquals("10", counter.getText().toString());
        assertEquals("100% correctness", text(archive, R.id.tvCorrectness));
        for (int star : new int[]{R.id.imv1, R.id.imv2, R.id.imv3}) {
            assertEquals(View.VISIBLE, archive.findViewById(star).getVisibility());
        }
    }

    // ------------------------------------------------------------------ helpers

    static List<Sentence> all() {
        // A new mutable list on each call, so callers can take sublists or pass it along without
        // touching the repository's array.
        return new ArrayList<>(Arrays.asList(SentenceRepository.sentences));
    }

    /** The intent the error analytics' "redo" starts: one quiz kind, the sentences, each asked once. */
    static Intent redo(String kind, List<Sentence> sentences) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPractice.class);
        intent.putExtra("intent extra app tittle", "Redo");
        intent.putExtra("intent extra practice category", "sentence practice, specific group of sentence");
        intent.putExtra("intent extra question kind", kind);
        intent.putExtra("intent extra helper define next sentence", NextSentenceHelper.createAttr_Appearance(1, null));
        intent.putParcelableArrayListExtra("intent extra specific sentence modals", new ArrayList<>(sentences));
        return intent;
    }

    static int records(String kind, boolean correct) {
        // Kind may be null, as the fill-in and character tests pass; the count is taken fresh on
        // each call.
        return AnswerRecorder.getAnswerRecordModalsByCorrectState(RuntimeEnvironment.getApplication(), kind, correct).size();
    }

    /** Lets the clock run for ms in frame steps, so view animations play out. */
    static void run(long ms) {
        // Advances in 16 ms steps rounded up: run(1500) takes 94 steps, which is 1504 ms.
        for (long t = 0; t < ms; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** Lets background work post back, then plays the animations it started. */
    static void settle() {
        // Two rounds of idling and 1.5 seconds of clock, so work posted when the first round's
        // animations end also gets time to run.
        AppDriver.idle();
        run(1500);
        AppDriver.idle();
        run(1500);
    }

    static void tap(View v) {
        // Every tap in this file settles afterwards, so the assertions that follow see the screen
        // after its animations.
        v.performClick();
        settle();
    }

    static String text(Activity a, int id) {
        // Throws when the id is missing or the view is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean containsIgnoreCase(List<String> words, String text) {
        for (String w : words) {
            // Both sides are trimmed and compared without case, so " An " matches "an".
            if (w.trim().equalsIgnoreCase(text.trim())) return true;
        }
        return false;
    }

    /** The visible answer options of a select-to-answer question. */
    static List<TextView> options(View board) {
        List<TextView> out = new ArrayList<>();
        for (int id : new int[]{R.id.tv_option1, R.id.tv_option2, R.id.tv_option3, R.id.tv_option4, R.id.tv_option5,
                R.id.tv_option6, R.id.tv_longOption1, R.id.tv_longOption2}) {
            TextView tv = board.findViewById(id);
            // Skips ids the layout lacks, hidden options and empty ones.
            if (tv != null && tv.getVisibility() == View.VISIBLE && tv.getText().length() > 0) out.add(tv);
        }
        return out;
    }

    /** The visible character blocks of a select-the-characters question (square or rectangle grid). */
    static List<TextView> blocks(View board) {
        List<TextView> out = new ArrayList<>();
        for (View v : AppDriver.find(board, TextView.class)) {
            // Views without an id are skipped, because getResourceEntryName throws for NO_ID.
            if (v.getId() == View.NO_ID || ((TextView) v).getText().length() == 0) continue;
            String name = v.getResources().getResourceEntryName(v.getId());
            // Square-grid and rectangle-grid blocks are told apart from other text views by their
            // id names.
            if (name.startsWith("tv_squareOption") || name.contains("_tv_rectOption")) out.add((TextView) v);
        }
        return out;
    }

    /** The words of the shown sentence that the question's blanks hide, in order. */
    static List<String> hiddenWords(String question, List<Sentence> all) {
        String[] q = question.trim().split("\\s+");
        for (Sentence s : all) {
            String[] w = s.sentenceContent.trim().split("\\s+");
            if (w.length != q.length) continue;
            List<String> hidden = new ArrayList<>();
            boolean same = true;
            for (int i = 0; i < w.length && same; i++) {
                if (q[i].startsWith("___")) hidden.add(w[i]);
                else same = q[i].equals(w[i]);
            }
            if (same && !hidden.isEmpty()) return hidden;
        }
        throw new AssertionError("no sentence behind " + question);
    }

    /** The word buttons of a build-the-sentence question still to be tapped. */
    static List<TextView> wordButtons(Activity a) {
        ViewGroup board = a.findViewById(R.id.layout_snippet_click_to_build);
        List<TextView> out = new ArrayList<>();
        for (int i = 0; i < board.getChildCount(); i++) {
            View v = board.getChildAt(i);
            // The two hint views are left out; only visible buttons that still have a click
            // listener count.
            if (v instanceof TextView && v.getId() != R.id.tvHint && v.getId() != R.id.tvHint2a_translationOrNativeMeaning
                    && v.getVisibility() == View.VISIBLE && v.hasOnClickListeners()) {
                out.add((TextView) v);
            }
        }
        return out;
    }

    /** The sentence whose words are on the board. */
    static Sentence shown(Activity a, List<Sentence> all) {
        List<String> words = new ArrayList<>();
        for (TextView tv : wordButtons(a)) words.add(tv.getText().toString());
        for (Sentence s : all) {
            List<String> sw = new ArrayList<>(Arrays.asList(s.sentenceContent.split(" ")));
            // The size and both containsAll checks compare the words as sets of equal count, so
            // repeated words are not counted separately; the first sentence that matches is
            // returned.
            if (sw.size() == words.size() && sw.containsAll(words) && words.containsAll(sw)) return s;
        }
        throw new AssertionError("no sentence has the words " + words);
    }

    /** Taps the word buttons in the sentence's order (or backwards). */
    static void build(Activity a, String sentence, boolean backwards) {
        // The button list is read once. Each word taps the first visible button with the same
        // text, so a repeated word depends on the button tapped earlier no longer being visible;
        // otherwise the same button would be tapped again.
        List<String> order = new ArrayList<>(Arrays.asList(sentence.split(" ")));
        if (backwards) Collections.reverse(order);
        List<TextView> buttons = wordButtons(a);
        for (String w : order) {
            for (TextView tv : buttons) {
                if (tv.getVisibility() == View.VISIBLE && tv.getText().toString().equals(w)) {
                    tap(tv);
                    break;
                }
            }
        }
    }
}
