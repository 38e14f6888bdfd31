/*
 * Robolectric tests for the jobs the main screen's ⋮ menu and its settings tab start: the promoted
 * apps list, the store links for update, rating and promoted apps, the in-app review and update
 * that remote config can turn on, the developer Master mode with its fake series and sentence
 * checks, and the tips screen. Menus are read and driven through the popup's ListView. openMenu
 * taps the menu button and collects the MenuItem titles, and choose clicks an item by its position
 * in that same popup. Developer modes, the fake series and the theme are stored through
 * DevModeHelper and PrefsStore, so a later launchToMain in the same test sees what an earlier step
 * switched on.
 */
package com.talmeza.sentencemaster.sm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.sentence.ui.SentenceListFragment;
import app.sentence.ui.SettingsFragment;
import app.start.AppDriver;
import app.ui.AppInfo;
import app.ui.DevModeHelper;
import app.ui.FaqHelper;
import app.ui.PrefsStore;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

/**
 * Area O: more of our apps, the store pages (update, rate) and the developer tools of Master mode, plus the tips
 * screen the manifest registers.
 */
@RunWith(RobolectricTestRunner.class)
public class MiscJobsTest {

    /**
     * Web prefix of a store page; tests append a package name to build the URL expected when no
     * app on the phone takes market: links.
     */
    private static final String STORE_WEB = "https://play.google.com/store/apps/details?id=";

    /**
     * Robolectric's Application for the running test, used to reach the shadows of the package
     * manager and the app's preference helpers.
     */
    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    // ---------------------------------------------------------------- O1

    @Test
    public void o1_moreOfOurAppsListsThePromotedAppsAndATapOpensItsStorePage() {
        Activity main = AppDriver.launchToMain();
        chooseMenu(main, "More of our apps");
        // The menu choice only records the intent on the shadow; the test starts the screen itself
        // with AppDriver.start.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivitySimilarApp.class.getName(), next.getComponent().getClassName());

        Activity similar = AppDriver.start(next);
        // A RecyclerView has no child rows until it is measured and laid out, so laidOut is needed
        // before getChildAt(0) or getChildAt(4) can return a row.
        RecyclerView list = laidOut(similar.findViewById(R.id.recyclerView));
        assertEquals(8, list.getAdapter().getItemCount());
        assertEquals("English Sentence Master 2", text(list.getChildAt(0), R.id.tv1));
        assertEquals("Common English sentences for German", text(list.getChildAt(4), R.id.tv1));
        assertEquals("Get it now on Google Play", text(list.getChildAt(4), R.id.tv2));

        AppDriver.tap(list.getChildAt(4));
        Intent store = shadowOf(similar).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Without checkActivities, Robolectric records the market: intent even though no app would
        // resolve it, so the promoted app's own market link is what gets started here.
        assertEquals("market://details?id=com.example.apps.english_sentences_for_german", store.getDataString());

        // The back button finishes the screen rather than starting anything.
        AppDriver.tap(similar.findViewById(R.id.btnBack));
        assertTrue(similar.isFinishing());
    }

    // ---------------------------------------------------------------- O2

    @Test
    public void o2_updateRateAndPromotedAppsOpenTheStoreWebPageWhenNoStoreAppIsThere() {
        Activity main = AppDriver.launchToMain();
        // In-app update is off in the remote config defaults: the screen's onResume check starts no update flow.
        assertNull(shadowOf(main).getNextStartedActivity());

        // No app on the phone takes market: links; the browser takes the store's web pages.
        shadowOf(app()).checkActivities(true);
        // With checkActivities(true) an intent that no activity resolves is not started, so the
        // market: link fails and the app falls back to the web URL. Each of the three web URLs
        // resolves to this browser entry because it is registered for exactly that intent.
        for (String pkg : new String[]{"com.example.sentenceapp", "com.example.app", "com.example.apps.en2"}) {
            ResolveInfo browser = new ResolveInfo();
            browser.activityInfo = new ActivityInfo();
            browser.activityInfo.packageName = "com.android.browser";
            browser.activityInfo.name = "BrowserActivity";
            shadowOf(app().getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_WEB + pkg)), browser);
        }

        chooseMenu(main, "Check update");
        // Each path uses a different package: the update check uses the first one, rating uses the
        // second, and the first promoted row uses the third.
        assertEquals(STORE_WEB + "com.example.sentenceapp", shadowOf(main).getNextStartedActivity().getDataString());

        // Rate us: in-app review is off in the remote config defaults, so the code sends the user to the store page.
        AppDriver.tap(main.findViewById(R.id.bottomTab3));
        // Tab 3 adds its fragment under the tag "fragment3"; the instanceof check fails if another
        // fragment took that tag.
        Fragment settings = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("fragment3");
        assertTrue(settings instanceof SettingsFragment);
        AppDriver.tap(settingButton(settings.getView(), "Rate us"));
        assertEquals(STORE_WEB + "com.example.app", shadowOf(main).getNextStartedActivity().getDataString());

        // Started directly with an empty intent, the promoted apps screen lists the same rows as
        // when it is opened from the menu; row 0 leads to the third package.
        Activity similar = AppDriver.start(ActivitySimilarApp.class, new Intent());
        AppDriver.tap(laidOut(similar.findViewById(R.id.recyclerView)).getChildAt(0));
        assertEquals(STORE_WEB + "com.example.apps.en2", shadowOf(similar).getNextStartedActivity().getDataString());
    }

    @Test
    public void o2_whenRemoteConfigTurnsInAppReviewAndUpdateOnTheAppAsksPlayAndOpensNoStorePage() throws Exception {
        Activity main = AppDriver.launchToMain();
        // AppDriver.remoteConfig returns the values the app reads, so the two puts switch both
        // features on for the rest of this test.
        Map<String, String> config = AppDriver.remoteConfig();
        config.put("feature_in_app_review", "true");
        config.put("feature_in_app_update", "true");
        try {
            AppDriver.tap(main.findViewById(R.id.bottomTab3));
            Fragment settings = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("fragment3");
            // The count is taken before the tap, so the assertion below sees exactly one new bound
            // service connection, the one the review request opens.
            int bound = shadowOf(app()).getBoundServiceConnections().size();
            AppDriver.tap(settingButton(settings.getView(), "Rate us"));
            // the review card is asked of Play's service; Play does not answer here, so nothing opens
            assertEquals(bound + 1, shadowOf(app()).getBoundServiceConnections().size());
            assertNull(shadowOf(main).getNextStartedActivity());

            // back on the screen, the update check asks Play, which first checks the store app it finds: this one
            // is no signed Play Store, so no update flow starts
            PackageInfo store = new PackageInfo();
            store.packageName = "com.android.vending";
            shadowOf(app().getPackageManager()).installPackage(store);
            // The log is cleared so only lines from the pause and resume below are searched.
            ShadowLog.clear();
            // Pausing first and then resuming runs the screen's onResume update check again, this
            // time with the feature on.
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
            AppDriver.idle();
            boolean storeChecked = false;
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PlayCore")) {
                // The |= keeps the flag true once any PlayCore line carries the message, whatever
                // lines follow it.
                storeChecked |= item.msg.contains("Phonesky package is not signed");
            }
            assertTrue(storeChecked);
            assertNull(shadowOf(main).getNextStartedActivity());
        } finally {
            // Runs even when an assertion fails, reloading the defaults from the XML so the two
            // switched-on features do not outlast this test.
            FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
        }
    }

    // ---------------------------------------------------------------- O3

    @Test
    public void o3_masterModeSwitchesOnTheFakeSeriesWhichTheNextStartRunsIn() {
        DevModeHelper.setDevMode(app(), true);          // what the settings password does
        Activity main = AppDriver.launchToMain();
        // The titles are read from the popup that openMenu leaves showing; the next step picks
        // from that same popup without opening the menu again.
        List<String> items = openMenu(main);
        assertTrue(items.containsAll(List.of("Export single screenshot", "Check duplicate sentences", "Remote Config", "Master mode")));
        // "Fake series" only appears once its mode is switched on in Master mode.
        assertFalse(items.contains("Fake series"));
        choose(popupMenu(), "Master mode");
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityMasterAction.class.getName(), next.getComponent().getClassName());

        Activity master = AppDriver.start(next);
        // modeSwitch matches the switch label exactly and fails the test if no switch has it.
        Switch fakeSeries = modeSwitch(master, "enable fake series");
        assertFalse(fakeSeries.isChecked());
        AppDriver.tap(fakeSeries);
        // The tap writes the mode to storage at once; no save step is needed before finishing the
        // screen.
        assertTrue(DevModeHelper.isOnOtherMode(app(), "enable fake series"));
        master.finish();

        // Back on the main screen the menu offers the fake series; Series 1 is stored with its theme.
        chooseMenu(main, "Fake series");
        Dialog series = AppDriver.shownDialog();
        assertTrue(AppDriver.texts(series.getWindow().getDecorView()).containsAll(List.of("Series 1", "Series 3", "Series 4")));
        tapText(series.getWindow().getDecorView(), "Series 1");
        assertEquals("Lets restart!", ShadowToast.getTextOfLatestToast());
        // Choosing "Series 1" stores series 1 and theme 26, which is why the next launch below
        // runs as series 1.
        assertEquals(1, AppInfo.defineSeriesCode(app()));
        assertEquals(26, PrefsStore.getInt(app(), "pref key theme", -1));

        // The next start runs as series 1: tab 1 is the sentence list.
        Activity again = AppDriver.launchToMain();
        // In series 1, tab 1 holds the sentence list under the tag "fragment1".
        assertTrue(((FragmentActivity) again).getSupportFragmentManager().findFragmentByTag("fragment1") instanceof SentenceListFragment);

        // Dev mode switched off in Master mode turns every developer mode off with it.
        master = AppDriver.start(ActivityMasterAction.class, new Intent());
        // Turning Dev mode off also clears the other modes, so the series code falls back to this
        // build's own series, 4.
        AppDriver.tap(modeSwitch(master, "Dev mode"));
        assertFalse(DevModeHelper.isOnDevMode(app()));
        assertFalse(DevModeHelper.isOnOtherMode(app(), "enable fake series"));
        assertEquals(4, AppInfo.defineSeriesCode(app()));
    }

    @Test
    public void o3_devChecksReadTheSentenceListThatIsOpen() {
        DevModeHelper.setDevMode(app(), true);
        // The quick check mode is switched on before the main screen starts, so its long-press
        // entry is there on the sentence list.
        Activity master = AppDriver.start(ActivityMasterAction.class, new Intent());
        AppDriver.tap(modeSwitch(master, "enable quick check sentence translation"));
        Activity main = AppDriver.launchToMain();

        // On the home tab there is no sentence list to check: the duplicate check does nothing.
        chooseMenu(main, "Check duplicate sentences");
        // On the home tab the check finds no open list and shows no dialog.
        assertNull(AppDriver.shownDialog());

        // On the sentence list tab it lists the repeated sentences of the list.
        AppDriver.tap(main.findViewById(R.id.bottomTab2));
        chooseMenu(main, "Check duplicate sentences");
        Dialog duplicates = AppDriver.shownDialog();
        assertNotNull(duplicates);
        assertTrue(AppDriver.texts(duplicates.getWindow().getDecorView()).contains("Duplicate sentences"));
        duplicates.dismiss();

        // The word count lists the common openings found in three or more sentences of the list.
        chooseMenu(main, "Word count");
        Dialog count = null;
        // The word count dialog can appear only after queued work runs, so the loop idles up to 20
        // times until a dialog other than the dismissed duplicates one shows.
        for (int i = 0; i < 20 && (count == null || count == duplicates); i++) {
            AppDriver.idle();
            count = AppDriver.shownDialog();
        }
        // On failure the message lists the texts that were found.
        assertTrue(AppDriver.texts(count.getWindow().getDecorView()).toString(),
                AppDriver.texts(count.getWindow().getDecorView()).containsAll(List.of("Result", "Please (3)")));
        count.dismiss();

        // The quick check Master mode switched on: a long press on a sentence shows it with its translation script.
        SentenceListFragment list = (SentenceListFragment) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("fragment2");
        RecyclerView rows = laidOut(list.getView().findViewById(R.id.recyclerView));
        String sentence = text(rows.getChildAt(0), R.id.tv);
        // The long press goes to the row's itemView, which opens the action dialog; tapText then
        // climbs from the label to its clickable row.
        rows.getChildAt(0).findViewById(R.id.itemView).performLongClick();
        AppDriver.idle();
        tapText(AppDriver.shownDialog().getWindow().getDecorView(), "Quick check sentence translation");
        List<String> check = AppDriver.texts(AppDriver.shownDialog().getWindow().getDecorView());
        assertTrue(check.toString(), check.contains("Quick check sentence translation"));
        // The expected line joins the sentence and its script with two spaces, as the check dialog
        // writes it.
        assertTrue(check.toString(), check.contains(sentence + "  Script: english (no translation)"));
    }

    // ---------------------------------------------------------------- FAQ

    @Test
    public void theTipsScreenListsEveryTipPage() {
        // Page index 0 is passed; the screen still lists every tip, and its first text is the
        // title.
        Activity faq = AppDriver.start(FaqHelper.createFAQIntent(app(), 0));
        List<String> texts = AppDriver.texts(faq.getWindow().getDecorView());
        assertEquals("Tips", texts.get(0));
        assertTrue(texts.toString(), texts.containsAll(List.of("1. Change theme colors", "4. Playlist", "7. Cannot find what you need?",
                "Contact us and tell us what you would like to learn.")));
    }

    // ---------------------------------------------------------------- helpers

    private static RecyclerView laidOut(View v) {
        // The fixed size is 1080 px wide and at most 20000 px tall, so rows up to that height
        // exist as children; the same view is returned, now laid out.
        RecyclerView list = (RecyclerView) v;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    /**
     * Fails with a ClassCastException if the id is not a TextView, and with a NullPointerException
     * if root lacks it.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Switch modeSwitch(Activity master, String mode) {
        for (View v : AppDriver.find(master.getWindow().getDecorView(), Switch.class)) {
            // getText returns a CharSequence, so contentEquals compares its characters with the
            // mode label; the first switch that matches is returned.
            if (mode.contentEquals(((Switch) v).getText())) {
                return (Switch) v;
            }
        }
        throw new AssertionError("no switch " + mode);
    }

    /** Taps the control holding this text (the text itself or the row around it). */
    private static void tapText(View root, String label) {
        View v = AppDriver.withText(root, label);
        assertNotNull(label + " in " + AppDriver.texts(root), v);
        // Climbs until a view has a click listener, its parent is an AdapterView (the row a list
        // click goes through), or the parent is no longer a View (the root is reached). For
        // example, a label inside a dialog list row climbs to that row.
        while (!v.hasOnClickListeners() && !(v.getParent() instanceof android.widget.AdapterView) && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        AppDriver.tap(v);
    }

    /** The button of the settings row titled {@code title}. */
    private static View settingButton(View settings, String title) {
        // Each direct child of ll_container is one settings row; rows without tv1 are skipped, and
        // the first row whose title matches gives its btnChange.
        ViewGroup rows = settings.findViewById(R.id.ll_container);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView tv1 = rows.getChildAt(i).findViewById(R.id.tv1);
            if (tv1 != null && title.contentEquals(tv1.getText())) {
                return rows.getChildAt(i).findViewById(R.id.btnChange);
            }
        }
        throw new AssertionError("no setting " + title);
    }

    private static ListView popupMenu() {
        // The latest popup window is taken, so this must follow the tap that opened it; its first
        // ListView holds the menu items.
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertNotNull("a popup menu shows", popup);
        return (ListView) AppDriver.find(popup.getContentView(), ListView.class).get(0);
    }

    /** Opens the main screen's ⋮ menu and returns its titles. */
    private static List<String> openMenu(Activity main) {
        // Each call taps the menu button again, so a new popup shows and popupMenu returns that
        // one.
        AppDriver.tap(main.findViewById(R.id.btnMenu));
        ListView menu = popupMenu();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            out.add(String.valueOf(((MenuItem) menu.getAdapter().getItem(i)).getTitle()));
        }
        return out;
    }

    private static void choose(ListView menu, String title) {
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (title.contentEquals(((MenuItem) menu.getAdapter().getItem(i)).getTitle())) {
                // Child i is passed as the row for position i; after the click, idle runs the work
                // the handler posted.
                menu.performItemClick(menu.getChildAt(i), i, menu.getItemIdAtPosition(i));
                AppDriver.idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    private static void chooseMenu(Activity main, String title) {
        // The assertion message is the title, so a missing item names itself; the click then uses
        // the popup openMenu just opened.
        assertTrue(title, openMenu(main).contains(title));
        choose(popupMenu(), title);
    }
}
