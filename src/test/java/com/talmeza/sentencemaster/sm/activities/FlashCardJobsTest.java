/*
 * Robolectric tests of the flash card screen. openAllCards reaches the main screen through
 * AppDriver, starts the flash card activity for all sentences by intent and settles it. top
 * returns the card on top of the stack view, and the tests call it again after each tap instead of
 * keeping a reference. tap, text, settle and run come from PracticeJobsTest. The Choreographer is
 * paused before each test, so frame callbacks run only as the looper clock advances, which the
 * timed auto-flip checks rely on. Settings switched from the toolbar are read back through
 * PrefsStore and FlashCardViewHelper.
 */
package com.talmeza.sentencemaster.sm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.talmeza.sentencemaster.sm.activities.PracticeJobsTest.settle;
import static com.talmeza.sentencemaster.sm.activities.PracticeJobsTest.tap;
import static com.talmeza.sentencemaster.sm.activities.PracticeJobsTest.text;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.model.Sentence;
import app.start.AppDriver;
import app.ui.FlashCardViewHelper;
import app.ui.IntentBuilder;
import app.ui.PrefsStore;
import app.ui.SentenceRepository;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

/** Flash card jobs (G1-G3): the card stack of the learning board and of selected rows, its toolbar, the mini quiz. */
@RunWith(RobolectricTestRunner.class)
public class FlashCardJobsTest {

    @Before
    public void framesFollowTheClock() {
        // A paused Choreographer holds frames until the paused looper's clock reaches them,
        // instead of running them at once.
        ShadowChoreographer.setPaused(true);
    }

    /** G1: flip shows the sentence; Learned / Come back later are counted; Rewind takes the last one back. */
    @Test
    public void studyWithFlashCards() {
        Activity cards = openAllCards();
        Sentence first = SentenceRepository.sentences[0];
        // The card opens on its front, which does not hold the full sentence; on failure the
        // message lists the texts on the card.
        assertTrue(AppDriver.texts(top(cards)).toString(), !AppDriver.texts(top(cards)).contains(first.sentenceContent));
        tap(cards.findViewById(R.id.viewBtnFlip));
        assertTrue("the back shows the sentence", AppDriver.texts(top(cards)).contains(first.sentenceContent));

        tap(cards.findViewById(R.id.btnNext));
        assertEquals("1", text(cards, R.id.tvStatus1));
        tap(cards.findViewById(R.id.btnPrevious));
        assertEquals("1", text(cards, R.id.tvStatus2));
        // Rewind takes back only the last answer: tvStatus2 drops from 1 to 0, while the earlier
        // answer keeps tvStatus1 at 1.
        tap(cards.findViewById(R.id.btnRewind));
        assertEquals("0", text(cards, R.id.tvStatus2));
        assertEquals("1", text(cards, R.id.tvStatus1));

        // auto-flip on in the Flashcard setting dialog, its duration left at 10 s: the card turns after 10 s, not before
        tap(cards.findViewById(R.id.iconMenu));
        // The menu opens as a popup window, taken as the latest one the application shows.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View item = AppDriver.withText(menu, "Flashcard setting");
        while (!(item.getParent() instanceof android.widget.AdapterView)) item = (View) item.getParent();
        AppDriver.tap(item);
        View setting = AppDriver.shownDialog().getWindow().getDecorView();
        assertEquals("Time: 10 seconds", ((TextView) setting.findViewById(R.id.tvDuration)).getText().toString());
        tap(setting.findViewById(R.id.cb_autoFlip));
        setting.findViewById(R.id.tvOk).performClick();
        // With 10 s set, running 2 s leaves face1 invisible; running 10 s more, 12 s in all, shows
        // it.
        PracticeJobsTest.run(2000);
        assertEquals("not turned after 2 s", View.INVISIBLE, top(cards).findViewById(R.id.face1).getVisibility());
        PracticeJobsTest.run(10000);
        assertEquals("turned after 10 s", View.VISIBLE, top(cards).findViewById(R.id.face1).getVisibility());
    }

    /** G1, the end menu of two selected rows: Continue with the cards to come back to, Training, Start again. */
    @Test
    public void theEndMenuOfAShortStack() {
        AppDriver.launchToMain();
        ArrayList<Sentence> all = new ArrayList<>(Arrays.asList(SentenceRepository.sentences));
        // Rows 0 and 1 of all the sentences are selected, so the stack holds two cards.
        Intent intent = IntentBuilder.putExtra_forPracticeSituation_Flashcard(RuntimeEnvironment.getApplication(),
                SentenceRepository.DEFAULT_COLLECTION, all, Arrays.asList(0, 1), null);
        Activity cards = AppDriver.start(intent);
        settle();
        // One card answered Learned and one Come back later ends the stack, and the end menu
        // offers "Continue (1)" for the one card to come back to.
        tap(cards.findViewById(R.id.btnNext));
        tap(cards.findViewById(R.id.btnPrevious));
        // The end menu is looked for in a dialog first, and otherwise in the activity's own
        // window.
        View menu = AppDriver.shownDialog() != null ? AppDriver.shownDialog().getWindow().getDecorView() : cards.getWindow().getDecorView();
        List<String> texts = AppDriver.texts(menu);
        System.out.println("  [end menu] " + texts);
        assertTrue(texts.toString(), texts.contains("Continue (1)") && texts.contains("Training") && texts.contains("Start again"));
        // a touch on the label goes to its row, which holds the click listener
        tap((View) AppDriver.withText(menu, "Training").getParent());
        Intent practice = shadowOf(cards).getNextStartedActivity();
        // The start can be posted, so up to 20 idle rounds poll for it before falling back to the
        // application's queue.
        for (int i = 0; i < 20 && practice == null; i++) {
            AppDriver.idle();
            practice = shadowOf(cards).getNextStartedActivity();
        }
        if (practice == null) practice = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("Training opens the practice of these cards", practice);
        assertEquals(ActivityPractice.class.getName(), practice.getComponent().getClassName());
        // The practice receives both selected sentences, not only the one to come back to.
        assertEquals(2, practice.getParcelableArrayListExtra("intent extra specific sentence modals").size());
    }

    /** G2: font size, default face, word snippet and light/dark are saved settings the toolbar switches. */
    @Test
    public void tuneTheCards() {
        Activity cards = openAllCards();
        Context ctx = RuntimeEnvironment.getApplication();
        // a note typed on the face shown (face 2) and saved with its button is kept: the rebuilt card shows it
        View back = top(cards).findViewById(R.id.face2);
        ((TextView) back.findViewById(R.id.flashCard_editText1)).setText("my own note");
        tap(back.findViewById(R.id.flashCard_btnSave1));
        // Both reads use the default false, so the switch shows as a change whatever value was
        // stored before.
        boolean face = PrefsStore.getBoolean(ctx, "pref key default face", false);
        tap(cards.findViewById(R.id.iconSwitch));
        assertNotEquals(face, PrefsStore.getBoolean(ctx, "pref key default face", false));
        // After the switch the top card is rebuilt with the sentence face first, and the note
        // saved on face2 now shows in face1's edit text.
        assertTrue("the sentence face comes first", AppDriver.texts(top(cards)).contains(SentenceRepository.sentences[0].sentenceContent));
        assertEquals("my own note", ((TextView) top(cards).findViewById(R.id.face1).findViewById(R.id.flashCard_editText1)).getText().toString());

        boolean snippet = FlashCardViewHelper.getShowPartiallyLearningContent(ctx);
        tap(cards.findViewById(R.id.iconSwitchWordSnippet));
        assertNotEquals(snippet, FlashCardViewHelper.getShowPartiallyLearningContent(ctx));

        boolean light = FlashCardViewHelper.isLightMode(ctx);
        tap(cards.findViewById(R.id.iconLightDark));
        assertNotEquals(light, FlashCardViewHelper.isLightMode(ctx));

        // The sentence view is looked up before and after the tap, so the second size is read from
        // the card on top after the change.
        TextView sentence = (TextView) AppDriver.withText(top(cards), SentenceRepository.sentences[0].sentenceContent);
        float size = sentence.getTextSize();
        tap(cards.findViewById(R.id.iconIncreaseFont));
        sentence = (TextView) AppDriver.withText(top(cards), SentenceRepository.sentences[0].sentenceContent);
        assertTrue(sentence.getTextSize() > size);
    }

    /** G3: the front of a card is a mini quiz: the hidden words tapped in order complete the sentence. */
    @Test
    public void theMiniQuizOnACard() {
        Activity cards = openAllCards();
        Sentence first = SentenceRepository.sentences[0];
        List<String> before = AppDriver.texts(top(cards));
        System.out.println("  [card] " + before);
        // words[i] pairs with q[i] only while the quiz line keeps the sentence's word count, with
        // each hidden word written as a token that starts with "_".
        String[] words = first.sentenceContent.split(" ");
        String quiz = null;
        // The last text that holds an underscore is taken as the quiz line.
        for (String t : before) {
            if (t.contains("_")) quiz = t;
        }
        assertNotNull(quiz);
        String[] q = quiz.split(" ");
        for (int i = 0; i < q.length; i++) {
            if (q[i].startsWith("_")) {
                // Option labels are matched exactly and carry no punctuation, so "day." is looked
                // for as "day".
                View option = AppDriver.withText(top(cards), words[i].replaceAll("[.?!,]", ""));
                assertNotNull(words[i] + " among " + AppDriver.texts(top(cards)), option);
                tap(option);
            }
        }
        System.out.println("  [card after] " + AppDriver.texts(top(cards)));
        // Once each hidden word is tapped in order, the card must show the whole sentence.
        assertTrue(AppDriver.texts(top(cards)).toString(), AppDriver.texts(top(cards)).contains(first.sentenceContent));
    }

    /** Flash cards of all sentences, started by intent once the app has reached its main screen. */
    private static Activity openAllCards() {
        AppDriver.launchToMain();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityFlashCard.class);
        // The group and quiz kind are passed as plain string extras; together they ask for every
        // sentence with no filter.
        intent.putExtra("intent extra group", "All sentences");
        intent.putExtra("intent extra quiz kind", "all, no filter");
        Activity cards = AppDriver.start(intent);
        settle();
        return cards;
    }

    /**
     * The last child of the stack view is taken as the top card; if the stack is not a ViewGroup
     * or has no children, the stack itself is returned, so lookups still search inside it.
     */
    static View top(Activity cards) {
        View stack = cards.findViewById(R.id.cardStackView);
        return stack instanceof android.view.ViewGroup && ((android.view.ViewGroup) stack).getChildCount() > 0
                ? ((android.view.ViewGroup) stack).getChildAt(((android.view.ViewGroup) stack).getChildCount() - 1) : stack;
    }
}
