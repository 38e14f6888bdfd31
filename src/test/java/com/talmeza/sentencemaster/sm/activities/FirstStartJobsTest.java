/*
 * Robolectric tests drive a first start of the app end to end. tourOfAFirstStart starts the
 * launcher's welcome activity, follows it through AppDriver.settle to the onboarding tour, and
 * pages that tour to its last page. Each test then taps Get Started through tap, which finds a
 * view by its text and idles, and then follows the language dialogs and the activity started after
 * them. The preferences read through PrefsStore and AppSettings are the state the assertions
 * check, so each test expects to begin from a first start.
 */
package com.talmeza.sentencemaster.sm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.sentence.ui.SentenceListFragment;
import app.start.AppDriver;
import app.ui.AppSettings;
import app.ui.LanguageManager;
import app.ui.PrefsStore;
import app.ui.ThemeHelper;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

/**
 * A3: the first start, from the launcher through the tour's Get Started to the theme step and the native-language
 * dialog, and what those choices drive afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstStartJobsTest {

    @Test
    public void getStartedAsksTheLanguageOnceAndTheChoiceDrivesTranslations() {
        // The tour is left on its last page, where tap looks for the Get Started label.
        Activity onboarding = tourOfAFirstStart();
        tap(onboarding, "Get Started");

        // The theme step comes first: this build's ThemeHelper.actionSelectTheme shows no picker and goes straight on,
        // marking the step done; the theme stays the one the splash set from remote config (series 4 draws "Majesty").
        assertTrue(PrefsStore.getBoolean(onboarding, "pref key select theme at beginning", false));
        // The stored index and the resolved model name are checked separately, so both the
        // preference and its lookup must agree; the default -1 makes a missing key fail instead of
        // matching.
        assertEquals(1, PrefsStore.getInt(onboarding, "pref key theme", -1));
        assertEquals("Majesty", ThemeHelper.getCurrentThemeColorModel(onboarding).name);

        // shownDialog gives the dialog on screen, or null, as the third test relies on.
        Dialog dialog = AppDriver.shownDialog();
        assertNotNull("the language dialog shows", dialog);
        View root = dialog.getWindow().getDecorView();
        assertTrue(AppDriver.texts(root).containsAll(java.util.List.of("Select your mother language", "English", "Spanish")));
        // The default true lets this pass only if the key was written as false, not if it is
        // merely absent.
        assertFalse("asked once: the flag is down as soon as it shows", PrefsStore.getBoolean(onboarding, "pref key ask language", true));
        // pickRow only selects the row; the positive button commits the choice, and idle lets the
        // next activity start be recorded.
        pickRow(dialog, "Spanish");
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();

        // getNextStartedActivity takes the intent off Robolectric's queue of started activities,
        // so a later call returns the next one or null.
        Intent next = shadowOf(onboarding).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
        // The flag is tested with a mask because other flags may be set along with it.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The default 0 differs from the expected 1, so a missing key fails here.
        assertEquals(1, PrefsStore.getInt(onboarding, "pref key native language pos", 0));
        assertEquals("spanish", AppSettings.getAppSettingString(onboarding, "pref key native language script code", ""));
        assertEquals("Spanish", LanguageManager.getNativeLanguageSetting(onboarding));

        // The main screen reads the choice: the home header names the collection in Spanish, and a topic's sheet
        // shows each sentence with its Spanish translation.
        Activity main = AppDriver.start(next);
        // The home screen is taken as the first fragment held by the main activity's fragment
        // manager.
        View home = ((FragmentActivity) main).getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals("1000 palabras básicas", AppDriver.texts(home.findViewById(R.id.tvHead2)).get(0));
        RecyclerView topics = home.findViewById(R.id.recyclerView);
        // Robolectric runs no real layout pass, so the list is measured and laid out by hand in a
        // 1080 by 4000 box; only then does it create the child rows that are tapped.
        topics.measure(0, 0);
        topics.layout(0, 0, 1080, 4000);
        // The second laid-out row is tapped, which opens the topic's sheet inside the home view.
        AppDriver.tap(topics.getChildAt(1));
        View sheet = home.findViewById(R.id.layout_empty_for_instant_using);
        RecyclerView sentences = sheet.findViewById(R.id.recyclerView);
        sentences.measure(0, 0);
        sentences.layout(0, 0, 1080, 4000);
        // The message argument prints every text on the sheet if the translation is missing.
        assertTrue(AppDriver.texts(sheet).toString(), AppDriver.texts(sheet).contains("Por favor, siéntate en esta silla."));
    }

    @Test
    public void aLanguageWithWordMeaningsOnlyIsPickedAndShowsTheLearningWordsMeaning() {
        Activity onboarding = tourOfAFirstStart();
        tap(onboarding, "Get Started");
        ((AlertDialog) AppDriver.shownDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.idle();
        Dialog partial = AppDriver.shownDialog();
        assertTrue(AppDriver.texts(partial.getWindow().getDecorView()).containsAll(java.util.List.of("French", "German")));
        pickRow(partial, "French");
        ((AlertDialog) partial).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        Intent next = shadowOf(onboarding).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());

        // The playlist's mini quiz on "I eat an apple every day.", answered, shows the learning word in French.
        Activity main = AppDriver.start(next);
        // After switching tabs, the playlist is found by scanning the fragments for a
        // SentenceListFragment; if none is attached, list stays null and the next line fails.
        AppDriver.tap(main.findViewById(R.id.bottomTab2));
        View list = null;
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof SentenceListFragment) list = f.getView();
        }
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 4000);
        // Tapping the first row's answer field opens the mini quiz layout inside the list view.
        AppDriver.tap(rows.getChildAt(0).findViewById(R.id.edtAnswer));
        View quiz = list.findViewById(R.id.layout_mini_quiz);
        // The quiz text and the sentence are both split on spaces so hidden[i] lines up with
        // words[i]; each token holding an underscore is hidden, and the option with that exact
        // word is tapped.
        String[] hidden = ((TextView) quiz.findViewById(R.id.tv)).getText().toString().split(" ");
        String[] words = "I eat an apple every day".split(" ");
        for (int i = 0; i < words.length; i++) {
            if (hidden[i].contains("_")) AppDriver.tap(AppDriver.withText(quiz.findViewById(R.id.view_text_snippet), words[i]));
        }
        // Once every hidden word is filled in, tv4 shows the learning word's meaning, which here
        // must contain the French "pomme".
        assertTrue(((TextView) quiz.findViewById(R.id.tv4)).getText().toString().contains("pomme"));
    }

    @Test
    public void aDismissedLanguageDialogIsNotAskedAgainAndTheReopenedTourOnlyGoesBack() {
        Activity onboarding = tourOfAFirstStart();
        tap(onboarding, "Get Started");
        Dialog dialog = AppDriver.shownDialog();
        assertNotNull(dialog);
        dialog.cancel();                        // the user backs out of the list without choosing
        AppDriver.idle();
        // Cancelling starts nothing, so the queue of started activities stays empty.
        assertNull(shadowOf(onboarding).getNextStartedActivity());

        // Get Started again: the language was asked once already, so the main screen opens at once, in English.
        tap(onboarding, "Get Started");
        // No dialog appears this time, because the ask-language flag went down when the first
        // dialog showed.
        assertNull(AppDriver.shownDialog());
        Intent next = shadowOf(onboarding).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
        // With no choice ever made, the native language stays English.
        assertEquals("English", LanguageManager.getNativeLanguageSetting(onboarding));

        // The tour opened again with the tour extra: its button reads Back and only closes it.
        Activity tour = AppDriver.start(ActivityOnBoarding.class, new Intent().putExtra("pref key onboarding tour", true));
        toLastPage(tour);
        tap(tour, "Back");
        // isFinishing shows that Back finished the tour; the next two checks show that no activity
        // and no dialog followed.
        assertTrue(tour.isFinishing());
        assertNull(shadowOf(tour).getNextStartedActivity());
        assertNull(AppDriver.shownDialog());
    }

    /** The launcher's splash on a first start, followed to the tour, which is paged to its last page. */
    private static Activity tourOfAFirstStart() {
        AppDriver.knowTheSounds();
        Activity welcome = AppDriver.start(new Intent(Intent.ACTION_MAIN)
                .setClass(RuntimeEnvironment.getApplication(), ActivityWelcome.class));
        // settle runs the splash until it starts its next activity and returns that intent.
        Intent next = AppDriver.settle(welcome);
        assertEquals(ActivityOnBoarding.class.getName(), next.getComponent().getClassName());
        Activity onboarding = AppDriver.start(next);
        toLastPage(onboarding);
        return onboarding;
    }

    /**
     * Every ViewPager under the decor view jumps to its last page with smooth scrolling off, so no
     * animation has to run before idle.
     */
    private static void toLastPage(Activity activity) {
        for (View v : AppDriver.find(activity.getWindow().getDecorView(), ViewPager.class)) {
            ViewPager pager = (ViewPager) v;
            pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        }
        AppDriver.idle();
    }

    /**
     * The label doubles as the assertion message, so a failure names the missing button; idle then
     * runs the posted work the click set off.
     */
    private static void tap(Activity activity, String text) {
        View button = AppDriver.withText(activity.getWindow().getDecorView(), text);
        assertNotNull(text, button);
        button.performClick();
        AppDriver.idle();
    }

    /**
     * Only the rows the ListView has already created as children are searched; if no row holds the
     * text, an AssertionError names it.
     */
    private static void pickRow(Dialog dialog, String text) {
        ListView list = dialog.findViewById(R.id.custom_generic_list_dialog_listView);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppDriver.texts(list.getChildAt(i)).contains(text)) {
                AppDriver.tap(list.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }
}
