/*
 * Drives the settings features through the UI under Robolectric, the way a user would, and checks
 * where each choice is stored. Each test launches the main screen through AppDriver and reaches
 * settings either through the third bottom tab or through the menu's "Setting" item, which starts
 * a fragment container. Where a test calls useSeries, it does so before launching, so the screen
 * that gets built shows the rows of that series. The helpers at the bottom find a setting row by
 * its visible title and find dialogs, popup menus and list rows. They fail with the texts they did
 * see, so a renamed or hidden row shows up in the failure message.
 */
package app.sentence.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.model.AnswerRecord;
import app.model.Sentence;
import app.start.AppDriver;
import app.ui.AnswerRecorder;
import app.ui.AppPreferences;
import app.ui.AppSettings;
import app.ui.DevModeHelper;
import app.ui.LanguageManager;
import app.ui.PlaySpeedHelper;
import app.ui.PrefsStore;
import app.ui.SentenceRepository;
import app.ui.ThemeHelper2;
import app.ui.TopicPanel;

import com.firebase.ui.auth.KickoffActivity;
import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;
import com.talmeza.sentencemaster.sm.activities.ActivityFragmentContainer;
import com.talmeza.sentencemaster.sm.billing.ActivityPremium;
import com.talmeza.sentencemaster.sm.billing.BillingChecker;

/**
 * The settings jobs (J1-J5): the settings tab of this build and the settings screen the menu opens, sign-in,
 * rate/share/reset, the note colours and the personal notes manager, driven as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    // ---------------------------------------------------------------- J1

    @Test
    public void settingsTabStoresEachChoiceWhereTheCodeReadsIt() {
        Context app = RuntimeEnvironment.getApplication();
        Activity main = AppDriver.launchToMain();
        View settings = openSettingsTab(main);

        tap(button(settings, "Theme"));
        pickInDialog("Theme 3");
        // "Theme 3" is stored as 2, so the stored theme number is the zero-based position of the
        // name in the dialog list.
        assertEquals(2, ThemeHelper2.getThemeInt(app));
        assertEquals("Theme 3", ThemeHelper2.getThemeName(app));

        tap(button(settings, "Language"));
        pickInDialog("Spanish");
        assertEquals("Spanish", LanguageManager.getNativeLanguageSetting(app));
        // The row's second line is rewritten as soon as the dialog closes, so the visible subtitle
        // and the stored value agree without reopening the screen.
        assertEquals("Spanish", subText(settings, "Language"));

        tap(button(settings, "Offline speaker language"));
        pickInDialog("British English");
        assertEquals("British English", AppSettings.getAppSettingString(app, "pref key language", null));
    }


    @Test
    public void settingsScreenOfTheMenuStoresThePracticeAndNightSwitches() {
        Context app = RuntimeEnvironment.getApplication();
        // Series 1 is selected before launch because the practice and night rows are only built
        // for that series.
        useSeries(1);
        View settings = openSettingsFromMenu(AppDriver.launchToMain());

        // The effects switch is checked off before the tap, so the single tap is known to turn the
        // stored flag on.
        CompoundButton effects = toggle(settings, "Turn off all effect sound");
        assertFalse(effects.isChecked());
        tap(effects);
        assertTrue(AppSettings.getAppSetting(app, "pref key do not play all quiz effect sound", false));

        tap(toggle(settings, "Don't play sentence's audio when showing question"));
        assertTrue(AppSettings.getAppSetting(app, "pref key quiz do not play sentence audio", false));

        tap(toggle(settings, "Night-mode"));
        assertTrue(PrefsStore.getBoolean(app, "pref key night mode", false));

        CompoundButton autoNight = toggle(settings, "Auto night-mode");
        // Auto night-mode defaults to on, so the tap stores false, and the default of true passed
        // to getAppSetting cannot hide a missing write.
        assertTrue("auto night-mode starts on", autoNight.isChecked());
        tap(autoNight);
        assertFalse(AppSettings.getAppSetting(app, "pref key night theme auto switch", true));
    }

    @Test
    public void noteSettingsOfTheNoteSeriesStoreThemeTopicReviewAndSpeed() {
        Context app = RuntimeEnvironment.getApplication();
        // Series 3 builds the note settings: theme, shuffle, topic, review, flip sound and speed.
        useSeries(3);
        View settings = openSettingsFromMenu(AppDriver.launchToMain());

        tap(toggle(settings, "Dark theme"));
        assertTrue(AppPreferences.isDark(app));
        // Turning the dark theme on is stored as the light-mode key becoming false; isDark reads
        // that same choice.
        assertFalse(PrefsStore.getBoolean(app, "pref key light mode", true));

        CompoundButton shuffle = toggle(settings, "Shuffle data");
        assertTrue("shuffling starts on", shuffle.isChecked());
        tap(shuffle);
        assertFalse(AppPreferences.isShuffleData(app));

        tap(button(settings, "Topic"));
        // The topic dialog holds tappable option views rather than a list with an Ok button, so
        // tapOption is used here instead of pickInDialog.
        tapOption("Group");
        assertEquals("Group", TopicPanel.getTopicIdentifierForDialogSentencePackage(app));

        // Review mode is checked off first so that the toggle is seen to switch it on rather than
        // leave it unchanged.
        assertFalse(AppSettings.reviewModeIsON(app));
        tap(toggle(settings, "Review schedule"));
        assertTrue(AppSettings.reviewModeIsON(app));

        tap(toggle(settings, "Flip sound"));
        assertTrue(PrefsStore.getBoolean(app, "pref key flip sound", false));

        assertEquals("1.0x", subText(settings, "Speed"));
        tap(button(settings, "Speed"));
        pickInDialog("0.75x");
        // The delta of 0 needs an exact match: 0.75 is exact in binary, so the picked label has to
        // map to exactly 0.75f.
        assertEquals(0.75f, PlaySpeedHelper.getPlaySpeed(app), 0f);
        assertEquals("0.75x", subText(settings, "Speed"));
    }

    // ---------------------------------------------------------------- J2

    @Test
    public void signInScreenComesBackCancelledAndNobodyIsSignedIn() {
        useSeries(1);
        Activity main = AppDriver.launchToMain();
        View settings = openSettingsFromMenu(main);
        // The settings view belongs to the container activity that the menu started, not to main,
        // so the sign-in result has to be delivered to that container.
        FragmentActivity container = (FragmentActivity) settings.getContext();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.viewAuthen).getVisibility());
        // Before any sign-in the authentication area shows, the log-out label is gone, and the
        // log-in label is the one to tap.
        assertEquals(View.GONE, settings.findViewById(R.id.tvLogOut).getVisibility());

        tap(settings.findViewById(R.id.tvLogIn));
        // The sign-in screen is started for a result, so it is read from the container's
        // started-for-result queue and not from the plain started-activity queue.
        ShadowActivity.IntentForResult signIn = shadowOf(container).getNextStartedActivityForResult();
        assertNotNull("the sign-in screen is started", signIn);
        assertEquals(KickoffActivity.class.getName(), signIn.intent.getComponent().getClassName());
        // Built with the same intent under Robolectric, the sign-in screen finishes straight away
        // with RESULT_CANCELED, and the test passes that outcome on unchanged.
        Activity screen = Robolectric.buildActivity(KickoffActivity.class, signIn.intent).setup().get();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        // This hands the cancelled result back to the container the way the system would, which
        // runs the settings screen's result handling.
        shadowOf(container).receiveResult(signIn.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        AppDriver.idle();

        // A cancelled sign-in leads to a toast reading "Error: null", and the UI stays signed out
        // with no user info rows added.
        assertEquals("Error: null", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.tvLogIn).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.tvLogOut).getVisibility());
        assertEquals(0, ((ViewGroup) settings.findViewById(R.id.userInfoContainerView)).getChildCount());
    }

    @Test
    public void signInAreaShowsOnlyInSeriesOne() {
        // No useSeries call here, so the default series applies and the authentication area is
        // hidden.
        View settings = openSettingsTab(AppDriver.launchToMain());
        assertEquals(View.GONE, settings.findViewById(R.id.viewAuthen).getVisibility());
    }

    // ---------------------------------------------------------------- J3

    @Test
    public void rateShareAndGoPremiumOpenTheStoreTheShareSheetAndThePremiumScreen() {
        Activity main = AppDriver.launchToMain();
        View settings = openSettingsTab(main);

        tap(button(settings, "Rate us"));
        // Each tap is followed straight away by a read of the next started activity, so every
        // intent is matched to the button that sent it.
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.example.app", rate.getDataString());

        tap(button(settings, "Share us"));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share button sends a chooser, so the actual SEND intent is taken out of the
        // chooser's EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // contains() is used because the shared text may wrap the store link in other words; only
        // the presence of the link is checked.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.example.app"));

        tap(settings.findViewById(R.id.tvGoPremium));
        assertEquals(ActivityPremium.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resetDataAsksAFreeUserToUpgradeAndClearsLearningDataForAPremiumOne() {
        Context app = RuntimeEnvironment.getApplication();
        Activity main = AppDriver.launchToMain();
        View settings = openSettingsTab(main);
        // One wrong answer is recorded and the theme is moved off its default, so the reset has
        // data to clear and a setting to restore.
        AnswerRecorder.recordAnAnswer(app, new AnswerRecord(false, "q", "a", "b", "s", "Select the correct word", 1, null));
        ThemeHelper2.setThemeInt(app, 3);

        tap(button(settings, "Reset data"));
        assertTrue(AppDriver.texts(AppDriver.shownDialog().getWindow().getDecorView()).contains("Let's upgrade to Premium"));
        // Pressing the negative button on the upgrade prompt must leave the recorded answer in
        // place.
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, AnswerRecorder.getAnswerRecordModals(app, null).size());

        tap(button(settings, "Reset data"));
        // The positive button opens the premium screen and still clears nothing: a free user never
        // reaches the reset itself.
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(ActivityPremium.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, AnswerRecorder.getAnswerRecordModals(app, null).size());

        BillingChecker.setPremium(app, true);
        // For a premium user no prompt is shown. The tap resets at once, clears the answers, puts
        // the theme back to 0 and keeps the premium flag.
        tap(button(settings, "Reset data"));
        assertEquals("Reset!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, AnswerRecorder.getAnswerRecordModals(app, null).size());
        assertEquals(0, ThemeHelper2.getThemeInt(app));
        assertTrue("the purchase is kept", BillingChecker.isPremium(app));
    }

    @Test
    public void alphaTestPasswordUnlocksTheCompareMethodChoice() {
        Context app = RuntimeEnvironment.getApplication();
        useSeries(1);
        View settings = openSettingsFromMenu(AppDriver.launchToMain());
        // rowTitles does not check visibility, so this proves the compare row is not built at all,
        // not merely hidden.
        assertFalse(rowTitles(settings).contains("Compare method"));

        tap(button(settings, "Alpha test"));
        typeInDialog("alpha");
        // A wrong password shows a toast and leaves the compare option stored as false.
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertFalse(AppSettings.getAppSetting(app, "pref show option compare text", false));

        tap(button(settings, "Alpha test"));
        // The password is typed with a space on each side and still unlocks, so the spaces around
        // it do not stop the match.
        typeInDialog(" YOUR_ALPHA_TEST_PASSWORD ");
        assertTrue(AppSettings.getAppSetting(app, "pref show option compare text", false));

        // The settings screen is launched again because the compare row is only added when the
        // screen is built, after the flag is set.
        settings = openSettingsFromMenu(AppDriver.launchToMain());
        tap(button(settings, "Compare method"));
        pickInDialog("diceCoefficient");
        // "diceCoefficient" is stored as method number 2, its position in the dialog list.
        assertEquals(2, AppSettings.getAppIntSetting(app, "pref key text comparing method", 0));
    }

    // ---------------------------------------------------------------- J4

    @Test
    public void noteColoursTurnedOffAreLeftOutOfTheNotes() {
        Context app = RuntimeEnvironment.getApplication();
        useSeries(3);
        Activity main = AppDriver.launchToMain();
        View settings = openSettingsFromMenu(main);
        FragmentActivity settingsScreen = (FragmentActivity) settings.getContext();

        tap(button(settings, "Note colors"));
        // The note colours screen is a fragment container whose fragment is chosen by the name in
        // the intent extra.
        Intent intent = shadowOf(settingsScreen).getNextStartedActivity();
        assertEquals("FragmentNoteColor", intent.getStringExtra("intent extra fragment name"));
        FragmentActivity screen = AppDriver.start(intent);
        View colors = screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        RecyclerView list = colors.findViewById(R.id.recyclerView);
        // The list has one row for each entry of AppPreferences.colors().
        assertEquals(AppPreferences.colors().length, list.getAdapter().getItemCount());

        // The soft toggle turns off colours 1 to 11 and leaves colour 12 on; the strong toggle
        // then turns off the rest, so no colour is enabled.
        tap(colors.findViewById(R.id.cbSoft));
        for (int n = 1; n <= 11; n++) assertFalse("colour " + n, AppPreferences.checkColorEnableInSetting(app, n));
        assertTrue(AppPreferences.checkColorEnableInSetting(app, 12));
        tap(colors.findViewById(R.id.cbStrong));
        for (int n = 1; n <= AppPreferences.colors().length; n++) assertFalse(AppPreferences.checkColorEnableInSetting(app, n));

        // Position 4 of the list is colour 5, because colour numbers start at 1 and list positions
        // at 0.
        CheckBox fifth = rowCheckBox(list, 4);
        assertFalse(fifth.isChecked());
        tap(fifth);
        assertTrue(AppPreferences.checkColorEnableInSetting(app, 5));
        // With only colour 5 enabled, note positions 0 to 5 all get google5, so notes cycle only
        // over the enabled colours.
        for (int position = 0; position < 6; position++) {
            assertEquals(R.color.google5, AppPreferences.getNoteColor(app, position)[0]);
        }

        tap(fifth);
        // Unchecking the only enabled colour shows the at-least-one toast, and the stored flag for
        // colour 5 then reads false.
        assertEquals("You must select at least one color", ShadowToast.getTextOfLatestToast());
        assertFalse(AppPreferences.checkColorEnableInSetting(app, 5));
        // Colour 5 is checked again, so the screen is closed with one colour enabled.
        tap(fifth);

        tap(colors.findViewById(R.id.tvOk));
        assertTrue(screen.isFinishing());
        // Ok finishes the screen with RESULT_OK for the settings screen that started it.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    // ---------------------------------------------------------------- J5

    @Test
    public void notesManagerSavesExportsAndImportsPersonalNotes() {
        Context app = RuntimeEnvironment.getApplication();
        AppDriver.launchToMain();
        // The notes manager is opened directly with its fragment name, without going through a
        // settings row.
        Intent intent = new Intent(app, ActivityFragmentContainer.class)
                .putExtra("intent extra fragment name", "FragmentCustomNotesManager");
        FragmentActivity screen = AppDriver.start(intent);
        View notes = screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        RecyclerView list = notes.findViewById(R.id.recyclerView);
        Sentence[] sentences = SentenceRepository.sentences;
        // Sentences 0 to 3 are all used below, so at least four are needed.
        assertTrue(sentences.length > 3);
        // The manager has one row for each sentence in the repository, in repository order at
        // first.
        assertEquals(sentences.length, list.getAdapter().getItemCount());
        View first = row(list, 0);
        assertEquals(sentences[0].sentenceContent, ((TextView) first.findViewById(R.id.tv)).getText().toString());

        tap(first.findViewById(R.id.btnSave1));
        // Tapping save on an empty box stores nothing, so the sentence still counts as having no
        // note.
        assertFalse("an empty note is not saved", sentences[0].checkSentenceHasCustomNoted(app));
        ((EditText) first.findViewById(R.id.ed1)).setText("fruit");
        tap(first.findViewById(R.id.btnSave1));
        assertEquals("Saved!", ShadowToast.getTextOfLatestToast());
        assertEquals("fruit", sentences[0].getCustomNote(app));

        tap(notes.findViewById(R.id.iconExport));
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String exported = send.getStringExtra(Intent.EXTRA_TEXT);
        // The export of one note is the sentence's id, "-notes-", the short note, "---", the long
        // note (empty here) and a newline.
        assertEquals(sentences[0].tempSentenceIDForUse + "-notes-fruit---\n", exported);
        ((EditText) first.findViewById(R.id.ed1)).setText("apple");
        // The note is changed to "apple" and saved, so the import that follows can be seen to
        // overwrite it with the exported "fruit".
        tap(first.findViewById(R.id.btnSave1));
        tap(notes.findViewById(R.id.iconImport));
        typeInDialog(exported);
        assertEquals("the exported note comes back", "fruit", sentences[0].getCustomNote(app));

        Sentence second = sentences[2], third = sentences[3];
        tap(notes.findViewById(R.id.iconImport));
        // Two entries are joined by "-customnote-"; the text after "---" becomes the long note,
        // and an empty long note is allowed.
        typeInDialog(second.tempSentenceIDForUse + "-notes-red---a long note\n-customnote-" + third.tempSentenceIDForUse + "-notes-blue---\n");
        assertEquals("red", second.getCustomNote(app));
        assertEquals("a long note", second.getCustomLongNote(app));
        assertEquals("blue", third.getCustomNote(app));
        List<String> top = new ArrayList<>();
        for (int i = 0; i < 3; i++) top.add(((TextView) row(list, i).findViewById(R.id.tv)).getText().toString());
        // After the import the three noted sentences fill the top three rows, in any order, so
        // their positions are found by content.
        assertTrue(top.containsAll(List.of(sentences[0].sentenceContent, second.sentenceContent, third.sentenceContent)));
        assertEquals("red", ((TextView) row(list, top.indexOf(second.sentenceContent)).findViewById(R.id.ed1)).getText().toString());

        // entries that end right after "-notes-" or right after "---" are read, not a crash
        Sentence other = sentences[1];
        tap(notes.findViewById(R.id.iconImport));
        // An entry that ends right after "-notes-" stores no note for that sentence.
        typeInDialog(other.tempSentenceIDForUse + "-notes-");
        assertFalse(other.checkSentenceHasCustomNoted(app));
        tap(notes.findViewById(R.id.iconImport));
        // An entry with an empty long note after "---" stores just the short note.
        typeInDialog(other.tempSentenceIDForUse + "-notes-kiwi---");
        assertEquals("kiwi", other.getCustomNote(app));

        // scrolled down a screen, the rows of the noted sentences are reused for sentences without notes
        row(list, 0);
        // 1920 is the layout height that row() uses, so the scroll moves down by one full screen
        // and rows are recycled.
        list.scrollBy(0, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            View r = list.getChildAt(i);
            // Positions 0 to 3 hold the noted sentences, so only rows below them are checked for
            // empty note boxes.
            if (list.getChildAdapterPosition(r) < 4) continue;
            // Both boxes are joined, so a note left over from a recycled row in either box fails
            // the check.
            assertEquals("row " + list.getChildAdapterPosition(r) + " has no note", "",
                    ((TextView) r.findViewById(R.id.ed1)).getText() + "" + ((TextView) r.findViewById(R.id.ed2)).getText());
        }
    }

    // ---------------------------------------------------------------- helpers

    /** Taps the third bottom tab of this build (Setting) and returns the settings screen. */
    private static View openSettingsTab(Activity main) {
        // The bottom tab's fragment is looked up by its tag "fragment3" after the tap, since the
        // tap is what adds it.
        AppDriver.tap(main.findViewById(R.id.bottomTab3));
        Fragment tab = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("fragment3");
        assertTrue(String.valueOf(tab), tab instanceof SettingsFragment);
        return tab.getView();
    }

    /** The setting row whose title is {@code title}. */
    private static View row(View settings, String title) {
        // Titles of rows that were skipped are not collected, so the failure message lists only
        // the visible titles.
        ViewGroup list = settings.findViewById(R.id.ll_container);
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            TextView tv1 = item.findViewById(R.id.tv1);
            // Rows without a title, or whose item view is not visible, are skipped, so a hidden
            // row is never matched.
            if (tv1 != null && item.findViewById(R.id.view_setting_item).getVisibility() == View.VISIBLE) {
                seen.add(tv1.getText().toString());
                // The first visible row with that exact title is returned; later rows with the
                // same title are never reached.
                if (title.contentEquals(tv1.getText())) return item;
            }
        }
        throw new AssertionError("no setting row '" + title + "' in " + seen);
    }

    private static View button(View settings, String title) {
        // Rows that open a dialog or screen do so through btnChange.
        return row(settings, title).findViewById(R.id.btnChange);
    }

    private static CompoundButton toggle(View settings, String title) {
        // Rows with an on/off choice use the switcher view.
        return row(settings, title).findViewById(R.id.switcher);
    }

    private static String subText(View settings, String title) {
        return ((TextView) row(settings, title).findViewById(R.id.tv2)).getText().toString();
    }

    /**
     * Tapping is refused unless the view exists and is visible, so a hidden control fails the test
     * instead of firing a click the user could not make.
     */
    private static void tap(View v) {
        assertNotNull(v);
        assertEquals(View.VISIBLE, v.getVisibility());
        AppDriver.tap(v);
    }

    /** Picks the row showing {@code text} in the list of the dialog on top, then presses its Ok button. */
    static void pickInDialog(String text) {
        Dialog dialog = AppDriver.shownDialog();
        assertNotNull("a dialog shows", dialog);
        // The dialog's first ListView is taken as the choice list.
        ListView list = (ListView) AppDriver.find(dialog.getWindow().getDecorView(), ListView.class).get(0);
        Adapter adapter = list.getAdapter();
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing null as the recycled view makes the adapter build a fresh row, from which
            // every text is read.
            View item = adapter.getView(i, null, list);
            List<String> texts = AppDriver.texts(item);
            seen.addAll(texts);
            if (texts.contains(text)) {
                // The item click only selects the row; pressing the positive button is what makes
                // the dialog apply it.
                list.performItemClick(item, i, adapter.getItemId(i));
                pressDialogButton(DialogInterface.BUTTON_POSITIVE);
                return;
            }
        }
        throw new AssertionError("no '" + text + "' in the dialog list " + seen);
    }

    static void pressDialogButton(int which) {
        // The cast to AlertDialog fails if the dialog on top is of another kind.
        AlertDialog dialog = (AlertDialog) AppDriver.shownDialog();
        assertNotNull("an alert dialog shows", dialog);
        dialog.getButton(which).performClick();
        // Idling runs the work the click posted, so the stored value and the UI are up to date
        // when the call returns.
        AppDriver.idle();
    }

    /** The item view at {@code position} of a list, laid out if it is not on screen yet. */
    private static View row(RecyclerView list, int position) {
        // scrollToPosition only asks for the move; the measure and layout at a fixed 1080 by 1920
        // run the layout pass that binds the row.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // The holder is null if the row is still not laid out, which the assertion reports with
        // its position.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    private static CheckBox rowCheckBox(RecyclerView list, int position) {
        return row(list, position).findViewById(R.id.cb);
    }

    /** Taps the option showing {@code text} in the option dialog on top. */
    private static void tapOption(String text) {
        Dialog dialog = AppDriver.shownDialog();
        assertNotNull("a dialog shows", dialog);
        View v = AppDriver.withText(dialog.getWindow().getDecorView(), text);
        assertNotNull("option " + text, v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        AppDriver.tap(v);
    }

    /** Opens the main menu's "Setting" and returns the settings screen of the container it starts. */
    static View openSettingsFromMenu(Activity main) {
        // The menu button opens a popup menu in its own window, outside the activity's view tree,
        // which is why choosePopupItem is needed.
        AppDriver.tap(main.findViewById(R.id.btnMenu));
        choosePopupItem("Setting");
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The container picks its fragment from this extra, so the name tells which screen was
        // asked for.
        assertEquals("FragmentSetting", intent.getStringExtra("intent extra fragment name"));
        FragmentActivity container = AppDriver.start(intent);
        Fragment fragment = container.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(String.valueOf(fragment), fragment instanceof SettingsFragment);
        return fragment.getView();
    }

    private static List<String> rowTitles(View settings) {
        // Hidden rows are listed too, so a title missing here is not built at all.
        ViewGroup list = settings.findViewById(R.id.ll_container);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv1 = list.getChildAt(i).findViewById(R.id.tv1);
            if (tv1 != null) titles.add(tv1.getText().toString());
        }
        return titles;
    }

    /** Types {@code text} into the edit box of the dialog on top and presses Ok. */
    static void typeInDialog(String text) {
        Dialog dialog = AppDriver.shownDialog();
        assertNotNull("a dialog shows", dialog);
        ((EditText) AppDriver.find(dialog.getWindow().getDecorView(), EditText.class).get(0)).setText(text);
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    /** Chooses the item titled {@code title} in the popup menu on top. */
    @SuppressWarnings("unchecked")
    static void choosePopupItem(String title) {
        // The popup lives in a window of its own, so the window roots are read out of
        // WindowManagerGlobal's private mViews list by reflection.
        List<View> roots;
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            // The roots are copied, so a click that closes a window does not change the list while
            // it is being walked.
            roots = new ArrayList<>((List<View>) views.get(instance));
        } catch (ReflectiveOperationException e) {
            // A reflection failure becomes an AssertionError, so the test fails and keeps the
            // cause.
            throw new AssertionError(e);
        }
        List<String> seen = new ArrayList<>();
        // Roots are walked from the last added to the first, so the popup on top is searched
        // before the windows under it.
        for (int r = roots.size() - 1; r >= 0; r--) {
            for (View v : AppDriver.find(roots.get(r), ListView.class)) {
                ListView list = (ListView) v;
                Adapter adapter = list.getAdapter();
                for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                    Object item = adapter.getItem(i);
                    // Adapter items that are not menu items are skipped and left out of the
                    // failure list.
                    if (!(item instanceof MenuItem)) continue;
                    seen.add(String.valueOf(((MenuItem) item).getTitle()));
                    if (title.contentEquals(((MenuItem) item).getTitle())) {
                        list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                        AppDriver.idle();
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no popup item '" + title + "' in " + seen);
    }

    /** Turns on a developer's fake series, as Master mode and the main menu's "Fake series" do. */
    static void useSeries(int series) {
        Context c = RuntimeEnvironment.getApplication();
        // The fake series only applies with developer mode on and the "enable fake series" option
        // set, so all three writes are needed.
        DevModeHelper.setDevMode(c, true);
        DevModeHelper.setOtherMode(c, "enable fake series", true);
        DevModeHelper.setFakeAppSeries(c, series);
    }
}
