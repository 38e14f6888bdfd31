/*
 * Tests of the main screen shell, driven through the same helpers a user path would take: each
 * test reaches the main screen through AppDriver from the launcher, which runs the welcome and
 * onboarding screens and answers first-run dialogs. The test then taps views, menu rows and dialog
 * rows, and checks the visible views, stored preferences, started intents and toasts. Dev-mode
 * flags and the fake series are written before the launch, so the screen sees them when it is
 * created. Several tests launch again within one test to check what a second start keeps, because
 * preferences written earlier in the test are still there.
 */
package com.talmeza.sentencemaster.sm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.english.learning.core.util.DataLoadStatus;
import app.english.learning.core.util.StoreListingPrefs;
import app.sentence.ui.HomeSeries4Fragment;
import app.sentence.ui.PracticeFragment;
import app.sentence.ui.ProgressFragment;
import app.sentence.ui.SentenceListFragment;
import app.sentence.ui.SettingsFragment;
import app.start.AppDriver;
import app.ui.AppPreferences;
import app.ui.AppSettings;
import app.ui.DevModeHelper;
import app.ui.NavTabHelper;
import app.ui.PrefsStore;
import app.ui.ThemeHelper;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.android.material.snackbar.Snackbar;
import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;
import com.talmeza.sentencemaster.sm.billing.ActivityPremium;
import com.talmeza.sentencemaster.sm.billing.BillingChecker;
import com.talmeza.sentencemaster.sm.billing.BillingManager;

/**
 * The main screen shell (area B): the bottom tabs, the ⋮ menu and its items, the theme tool, the tips cards, full
 * screen, the background data loading, the lesson audio packs, ads and billing around the shell, the sign-in of
 * series 1, leaving the app and the store-listing screenshot mode. Each test starts the app from its launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityMainJobsTest {

    /**
     * The application Robolectric builds for the test; the preference helpers below take it, so
     * the values they read are the ones the screens wrote.
     */
    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Casts without checking, so an id that is missing from the layout or is not a text view fails
     * the test with an exception rather than an assertion message.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Checks only the view's own visibility flag, not its parents', so a visible view inside a
     * hidden layout still counts as shown.
     */
    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static Fragment shownTab(Activity main) {
        // The fragment the manager holds for the tab container is how the tests tell which tab is
        // on screen, since each tab swaps its own fragment class into that container.
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.view_fragment_container);
    }

    /** The rows of the ⋮ popup menu that shows now. */
    private static ListView popupMenu() {
        // The latest popup created in the application is the ⋮ menu, because openMenu taps the
        // menu button and AppDriver.tap idles the looper afterwards so the popup already exists
        // here.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("a popup menu shows", popup);
        assertTrue(popup.isShowing());
        // find only visits visible views, so the rows come from the first visible list in the
        // popup's content.
        List<View> lists = AppDriver.find(popup.getContentView(), ListView.class);
        assertFalse(lists.isEmpty());
        return (ListView) lists.get(0);
    }

    private static List<String> titles(ListView menu) {
        List<String> out = new ArrayList<>();
        // Titles come from the adapter's MenuItem objects rather than from the row views, so every
        // item counts even if its row is not laid out.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            out.add(String.valueOf(((MenuItem) menu.getAdapter().getItem(i)).getTitle()));
        }
        return out;
    }

    /** Opens the ⋮ menu and returns its item titles, in the order shown. */
    private static List<String> openMenu(Activity main) {
        AppDriver.tap(main.findViewById(R.id.btnMenu));
        return titles(popupMenu());
    }

    /** Opens the ⋮ menu and taps the item with this title. */
    private static void chooseMenu(Activity main, String title) {
        // The menu is opened afresh for each choice, because choosing an item closes the popup.
        List<String> items = openMenu(main);
        int pos = items.indexOf(title);
        assertTrue(title + " in " + items, pos >= 0);
        // The list is fetched again after openMenu, and the title's position serves as both child
        // index and adapter position, which holds while the popup shows its rows from the top.
        ListView menu = popupMenu();
        menu.performItemClick(menu.getChildAt(pos), pos, menu.getItemIdAtPosition(pos));
        // Idling lets the item's action run, so a started screen, dialog or view change can be
        // checked right after.
        AppDriver.idle();
    }

    /** Taps the control that holds this text (the text itself, or the row/button around it). */
    private static void tapText(View root, String label) {
        View v = AppDriver.withText(root, label);
        assertNotNull(label + " shows in " + AppDriver.texts(root), v);
        View target = v;
        // Climbs from the text to the nearest clickable ancestor or list row; at the window's root
        // the parent is no longer a View and the climb stops. For example, an "Ok" label inside a
        // clickable layout taps the layout, and a row of a list is tapped through its list by
        // AppDriver.tap.
        while (!target.isClickable() && !(target.getParent() instanceof AdapterView) && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        // If no clickable ancestor was found, the text view itself is tapped as a last resort.
        AppDriver.tap(target.isClickable() || target.getParent() instanceof AdapterView ? target : v);
    }

    private static View dialogRoot() {
        // Only a dialog that is still showing counts; a dismissed one fails this assertion.
        Dialog d = AppDriver.shownDialog();
        assertNotNull("a dialog shows", d);
        return d.getWindow().getDecorView();
    }

    private static Intent nextStarted(Activity a) {
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so
        // consecutive menu choices each check their own started screen instead of an earlier one.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull("a screen was started", i);
        return i;
    }


    /** Switches on dev mode and one of its modes, as the master-mode screen does. */
    private static void devMode(String... modes) {
        // Dev mode must be on before any of its modes is read, and both are written before the
        // launch so the screen sees them when it is created.
        DevModeHelper.setDevMode(app(), true);
        for (String mode : modes) {
            DevModeHelper.setOtherMode(app(), mode, true);
        }
    }

    /** The series the code reads through its own fake-series switch (dev mode "enable fake series"). */
    private static void fakeSeries(int series) {
        // The fake-series number only takes effect together with the "enable fake series" mode, so
        // both are set here.
        devMode("enable fake series");
        DevModeHelper.setFakeAppSeries(app(), series);
    }

    /** In a list dialog: selects the row with this text, then confirms with Ok. */
    private static void pickInListDialog(String row) {
        View root = dialogRoot();
        ListView list = (ListView) AppDriver.find(root, ListView.class).get(0);
        int pos = -1;
        // Rows are matched by the string form of each adapter item; if two rows match, the later
        // one is selected.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (row.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                pos = i;
            }
        }
        assertTrue(row + " is a row", pos >= 0);
        // The list only holds views for rows on screen, so the child index is the adapter position
        // minus the first visible position; for example row 5 with row 3 at the top is child 2.
        list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, list.getItemIdAtPosition(pos));
        AppDriver.idle();
        // The root was captured before the selection, so Ok must belong to the same dialog that
        // holds the list.
        tapText(root, "Ok");
    }

    private static int imageRes(Activity a, int id) {
        // Robolectric's drawable shadow keeps the resource id the drawable was inflated from,
        // which lets an icon be compared by id instead of by its pixels.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Scrolls a list to a row, as a user would, and returns the row. */
    private static View item(RecyclerView list, int pos) {
        // A RecyclerView binds only the rows near its viewport, so the list is scrolled and the
        // looper run before asking for the row's holder.
        list.scrollToPosition(pos);
        AppDriver.idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(pos);
        assertNotNull("row " + pos + " shows", holder);
        return holder.itemView;
    }

    /** Records every text a view shows from now on. */
    private static List<String> record(TextView tv) {
        List<String> seen = new ArrayList<>();
        // afterTextChanged runs once for each change of the text, so the list keeps every text in
        // order, repeats included, but only those set after this listener was added.
        tv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                seen.add(s.toString());
            }
        });
        return seen;
    }

    // ---------------------------------------------------------------- B1 tabs

    @Test
    public void b1_bottomTabsSwitchTheScreenItsTitleAndTheRememberedTab() {
        Activity main = AppDriver.launchToMain();
        // The main screen opens on its first tab, which shows the home fragment.
        assertTrue(shownTab(main) instanceof HomeSeries4Fragment);
        assertEquals(List.of("Topics", "Collection", "Setting"),
                List.of(text(main, R.id.bottomTab1Tv), text(main, R.id.bottomTab2Tv), text(main, R.id.bottomTab3Tv)));

        // Tab numbers are one-based: after tapping the second tab, the stored last tab is 2; after
        // the third, 3.
        AppDriver.tap(main.findViewById(R.id.bottomTab2));
        assertTrue(shownTab(main) instanceof SentenceListFragment);
        assertEquals("fragment2", shownTab(main).getTag());
        assertEquals("PRACTICE", text(main, R.id.tvAppBar));
        assertEquals(2, PrefsStore.getInt(app(), "pref key last tab", 0));

        AppDriver.tap(main.findViewById(R.id.bottomTab3));
        assertTrue(shownTab(main) instanceof SettingsFragment);
        assertEquals("PROGRESS", text(main, R.id.tvAppBar));
        assertEquals(3, PrefsStore.getInt(app(), "pref key last tab", 0));

        AppDriver.tap(main.findViewById(R.id.bottomTab1));
        assertTrue(shownTab(main) instanceof HomeSeries4Fragment);
        assertEquals("PLAYLIST", text(main, R.id.tvAppBar));
        // currentTab is a static field, so it reflects the last tab chosen by any main screen in
        // this test.
        assertEquals(1, NavTabHelper.currentTab);
    }

    @Test
    public void b1_rules_tab2TappedAgainKeepsItsScreen_series4StartsOnTab1WhateverTabWasLast() {
        Activity main = AppDriver.launchToMain();
        AppDriver.tap(main.findViewById(R.id.bottomTab2));
        Fragment list = shownTab(main);
        // A second tap on the tab already showing must keep the same fragment object, which the
        // identity check below verifies.
        AppDriver.tap(main.findViewById(R.id.bottomTab2));
        assertTrue("the same list stays", list == shownTab(main));

        AppDriver.tap(main.findViewById(R.id.bottomTab3));
        assertEquals(3, PrefsStore.getInt(app(), "pref key last tab", 0));
        // With no fake series set, this second start opens on tab 1 although the stored last tab
        // is 3.
        Activity again = AppDriver.runFromLauncher(new ArrayList<>(), false);
        assertTrue(shownTab(again) instanceof HomeSeries4Fragment);
        assertEquals(1, NavTabHelper.currentTab);
    }


    @Test
    public void b1_series1_tabsArePlaylistPracticeProgress_andTheLastTabComesBackOnTheNextStart() {
        // Series 1 is selected through the fake-series switch; its tabs show different fragments,
        // and unlike the default series it restores the stored last tab.
        fakeSeries(1);
        Activity main = AppDriver.launchToMain();
        assertTrue(shownTab(main) instanceof SentenceListFragment);
        assertEquals(List.of("Playlist", "Practice", "Progress"),
                List.of(text(main, R.id.bottomTab1Tv), text(main, R.id.bottomTab2Tv), text(main, R.id.bottomTab3Tv)));
        AppDriver.tap(main.findViewById(R.id.bottomTab2));
        assertTrue(shownTab(main) instanceof PracticeFragment);
        AppDriver.tap(main.findViewById(R.id.bottomTab3));
        assertTrue(shownTab(main) instanceof ProgressFragment);
        assertEquals("PROGRESS", text(main, R.id.tvAppBar));

        // The stored last tab is 3 after the taps above, so this start must show the progress tab
        // again.
        Activity again = AppDriver.runFromLauncher(new ArrayList<>(), false);
        assertTrue(shownTab(again) instanceof ProgressFragment);
        assertEquals(3, NavTabHelper.currentTab);
    }

    // ---------------------------------------------------------------- B2 menu

    @Test
    public void b2_menuListsItsItemsAndEachOneOpensItsScreen() {
        Activity main = AppDriver.launchToMain();
        // The expected list fixes both the items and their order, so adding or reordering a menu
        // item changes this test.
        List<String> items = openMenu(main);
        System.out.println("  [menu] " + items);
        assertEquals(List.of("Setting", "Premium version", "Check update", "Give feedback", "More of our apps",
                "Change theme colors", "Tips", "Full screen mode", "Error analytic (beta)"), items);

        chooseMenu(main, "Setting");
        // Setting and Premium are started for a result, with request codes 1 and 2, so the started
        // intent is read from the for-result queue.
        ShadowActivity.IntentForResult setting = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ActivityFragmentContainer.class.getName(), setting.intent.getComponent().getClassName());
        assertEquals("FragmentSetting", setting.intent.getStringExtra("intent extra fragment name"));
        assertEquals(1, setting.requestCode);

        chooseMenu(main, "Premium version");
        ShadowActivity.IntentForResult premium = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ActivityPremium.class.getName(), premium.intent.getComponent().getClassName());
        assertEquals(2, premium.requestCode);

        chooseMenu(main, "Check update");
        Intent store = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.sentenceapp", store.getDataString());

        chooseMenu(main, "Give feedback");
        Intent chooser = nextStarted(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The feedback item starts a chooser; the mail intent it offers is carried in the
        // chooser's EXTRA_INTENT extra.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Suggestion for app (English 1000 Basic Words for Beginner)", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        chooseMenu(main, "More of our apps");
        assertEquals(ActivitySimilarApp.class.getName(), nextStarted(main).getComponent().getClassName());

        chooseMenu(main, "Error analytic (beta)");
        Intent errors = nextStarted(main);
        assertEquals(ActivityFragmentContainer.class.getName(), errors.getComponent().getClassName());
        // The error report opens in the same fragment container screen as Setting, told apart only
        // by the fragment-name extra.
        assertEquals("FragmentErrorReport", errors.getStringExtra("intent extra fragment name"));
    }

    // ---------------------------------------------------------------- B5 full screen

    @Test
    public void b5_expandHidesTheBarsAndBackBringsThemBack() {
        Activity main = AppDriver.launchToMain();
        // The expand icon hides both bars and stores the full-screen flag.
        AppDriver.tap(main.findViewById(R.id.iconExpand));
        assertFalse(shown(main, R.id.layout_bottom));
        assertFalse(shown(main, R.id.layout_app_bar));
        assertTrue(PrefsStore.getBoolean(app(), "pref key is fullscreen", false));

        // Back while full screen only leaves full screen; the stored flag is read with a true
        // default, so asserting false proves the flag was written as false rather than left
        // missing.
        main.onBackPressed();
        AppDriver.idle();
        assertTrue(shown(main, R.id.layout_bottom));
        assertFalse(PrefsStore.getBoolean(app(), "pref key is fullscreen", true));
        assertFalse("back only left full screen", main.isFinishing());

        // The menu item toggles full screen: the first choice enters it and the second leaves it.
        chooseMenu(main, "Full screen mode");
        assertFalse(shown(main, R.id.layout_bottom));
        assertTrue(PrefsStore.getBoolean(app(), "pref key is fullscreen", false));
        chooseMenu(main, "Full screen mode");
        assertTrue(shown(main, R.id.layout_bottom));
        assertFalse(PrefsStore.getBoolean(app(), "pref key is fullscreen", true));
    }

    // ---------------------------------------------------------------- B12 leave

    @Test
    public void b12_backTwiceLeavesTheApp_overlaysCloseFirst() {
        Activity main = AppDriver.launchToMain();
        // The tips card is an overlay on the main screen, so back must close it before it can
        // count toward leaving.
        chooseMenu(main, "Tips");
        assertTrue(shown(main, R.id.layout_custom_instruction_view));
        main.onBackPressed();
        assertFalse("back closed the tips card", shown(main, R.id.layout_custom_instruction_view));
        assertFalse(main.isFinishing());

        main.onBackPressed();
        // Idling lets the toast post before its text is read.
        AppDriver.idle();
        assertEquals("Tap again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // The second back right after the toast finishes the screen.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    // ---------------------------------------------------------------- B2 dev items

    @Test
    public void b2_devModeItems_remoteConfigMasterModeFakeSeries_andTheBillingMessage() {
        // Series 1 through the fake-series switch also turns dev mode on, which adds the dev items
        // to the menu.
        fakeSeries(1);
        // Part 1 of the billing message becomes a menu title prefixed with "*New: ", and part 2 is
        // the text of the dialog that item opens.
        AppSettings.setRealtimeAppMessageFromBilling(app(), 1, "Version 9 is out");
        AppSettings.setRealtimeAppMessageFromBilling(app(), 2, "It brings new lessons.");
        Activity main = AppDriver.launchToMain();
        List<String> items = openMenu(main);
        System.out.println("  [menu] " + items);
        assertTrue(items.contains("*New: Version 9 is out"));
        assertTrue(items.containsAll(List.of("Export single screenshot", "Clear all screenshot listener",
                "Export multi screenshot", "Check duplicate sentences", "Remote Config", "Master mode", "Fake series")));

        chooseMenu(main, "*New: Version 9 is out");
        assertTrue(AppDriver.texts(dialogRoot()).contains("It brings new lessons."));
        AppDriver.shownDialog().dismiss();

        chooseMenu(main, "Remote Config");
        View config = dialogRoot();
        assertTrue(AppDriver.texts(config).contains("Firebase App Config"));
        ListView report = (ListView) AppDriver.find(config, ListView.class).get(0);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < report.getAdapter().getCount(); i++) {
            rows.add(String.valueOf(report.getAdapter().getItem(i)));
        }
        // Each row of the config report holds a key, a blank line and then "Value: " followed by
        // the served value.
        assertTrue(rows.toString(), rows.contains("attr_show_reward_ads_when_selecting_theme\n\nValue: true"));
        AppDriver.shownDialog().dismiss();

        chooseMenu(main, "Check duplicate sentences");
        assertTrue(AppDriver.texts(dialogRoot()).contains("Duplicate sentences"));
        AppDriver.shownDialog().dismiss();

        chooseMenu(main, "Export single screenshot");
        View label = dialogRoot();
        assertTrue(AppDriver.texts(label).contains("Enter label"));
        ((EditText) label.findViewById(R.id.editText)).setText("1_English_PL1");
        tapText(label, "Ok");
        // Moving the main looper's clock six seconds passes the five-second delay of the
        // screenshot; the idle after it lets its work post the toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        AppDriver.idle();
        // showedToast looks through every toast shown so far, not only the latest one.
        assertTrue("the screenshot is taken five seconds later", ShadowToast.showedToast("Done!"));

        chooseMenu(main, "Master mode");
        assertEquals(ActivityMasterAction.class.getName(), nextStarted(main).getComponent().getClassName());

        chooseMenu(main, "Fake series");
        // Choosing a series in this dialog stores it as the fake series and asks for a restart by
        // toast, without restarting here.
        tapText(dialogRoot(), "Series 3");
        assertTrue(ShadowToast.showedToast("Lets restart!"));
        assertEquals(3, DevModeHelper.getFakeAppSeries(app()));
    }

    // ---------------------------------------------------------------- B3 theme tool

    @Test
    public void b3_themeToolAppliesTheTappedThemeAndClosesPastTheRewardAd() {
        fakeSeries(1);
        Activity main = AppDriver.launchToMain();
        // The theme tool starts hidden and opens from the menu; its list holds one row for each
        // theme model.
        assertFalse(shown(main, R.id.view_themeTool));
        chooseMenu(main, "Change theme colors");
        assertTrue(shown(main, R.id.view_themeTool));
        RecyclerView themes = main.findViewById(R.id.recyclerViewTheme);
        assertEquals(ThemeHelper.getThemeColorModels(app()).size(), themes.getAdapter().getItemCount());

        // In these assertions row position p selects theme p+1: row 2 gives theme 3 and row 0
        // gives theme 1.
        AppDriver.tap(item(themes, 2));
        assertEquals(3, ThemeHelper.getTheme(app()));
        assertEquals("Classic 1", ThemeHelper.getCurrentThemeColorModel(app()).name);
        assertTrue(shown(main, R.id.view_themeTool));

        AppDriver.tap(item(themes, 0));
        // Row 0 is a premium theme; tapping it still applies it, as the theme read after closing
        // shows.
        assertTrue(ThemeHelper.getCurrentThemeColorModel(app()).isPremium());
        AppDriver.tap(main.findViewById(R.id.tvCloseThemeTool));
        // Closing tries the rewarded ad first; with none loaded the tool closes at once and the
        // tapped theme stays.
        assertFalse("no rewarded ad loads, so the tool closes at once", shown(main, R.id.view_themeTool));
        assertEquals(1, ThemeHelper.getTheme(app()));
    }

    @Test
    public void b3_series3_colourCombosAndTheSelectedColoursResetScreen() {
        fakeSeries(3);
        Activity main = AppDriver.launchToMain();
        chooseMenu(main, "Change theme colors");
        RecyclerView combos = main.findViewById(R.id.recyclerViewTheme);
        // Series 3 shows 24 colour combos in place of themes; row 1 stores the "soft colors"
        // combo.
        assertEquals(24, combos.getAdapter().getItemCount());
        AppDriver.tap(item(combos, 1));
        assertEquals("soft colors", AppPreferences.getSelectedNoteColorCombo(app()));

        AppDriver.tap(item(combos, 3));
        // Row 3 does not store a combo; it opens the note-colour fragment screen for a result with
        // request code 1.
        ShadowActivity.IntentForResult reset = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("FragmentNoteColor", reset.intent.getStringExtra("intent extra fragment name"));
        assertEquals(1, reset.requestCode);
    }

    // ---------------------------------------------------------------- B4 tips

    @Test
    public void b4_tipsCardsPageForwardAndBackAndClose() {
        Activity main = AppDriver.launchToMain();
        chooseMenu(main, "Tips");
        View card = main.findViewById(R.id.layout_custom_instruction_view);
        assertTrue(shown(main, R.id.layout_custom_instruction_view));
        // The card shows a title, a text and a page counter of the form current/total.
        assertEquals("Change theme colors", text(main, R.id.tv));
        assertEquals("You can easily change the app theme color", text(main, R.id.tv2));
        assertEquals("1/7", text(main, R.id.tvIdexPage));

        AppDriver.tap(card.findViewById(R.id.btnNext));
        assertEquals("Bookmark", text(main, R.id.tv));
        assertEquals("2/7", text(main, R.id.tvIdexPage));
        // The stored index is zero-based: page 2 of 7 is stored as 1.
        assertEquals(1, PrefsStore.getInt(app(), "pref key current faq index", -1));
        // btnLast steps back one page, here from page 2 to page 1.
        AppDriver.tap(card.findViewById(R.id.btnLast));
        assertEquals("Change theme colors", text(main, R.id.tv));

        AppDriver.tap(card.findViewById(R.id.tvClose));
        assertFalse(shown(main, R.id.layout_custom_instruction_view));
    }

    @Test
    public void b4_rules_pagesWrapAround_lastPageOffersContact_tipsReopenAtTheNextPage() {
        Activity main = AppDriver.launchToMain();
        chooseMenu(main, "Tips");
        View card = main.findViewById(R.id.layout_custom_instruction_view);
        // Stepping back from page 1 wraps around to the last page, 7 of 7, which shows a contact
        // button in place of the translate icon.
        AppDriver.tap(card.findViewById(R.id.btnLast));
        assertEquals("Cannot find what you need?", text(main, R.id.tv));
        assertEquals("7/7", text(main, R.id.tvIdexPage));
        assertTrue(shown(main, R.id.btnContact));
        assertFalse(shown(main, R.id.icTranslate));
        // Stepping forward from page 7 wraps to page 1, where the translate icon shows again.
        AppDriver.tap(card.findViewById(R.id.btnNext));
        assertEquals("1/7", text(main, R.id.tvIdexPage));
        assertTrue(shown(main, R.id.icTranslate));
        AppDriver.tap(card.findViewById(R.id.iconClose));

        // The card was closed on page 1, and opening it again shows the page after it, "Bookmark".
        chooseMenu(main, "Tips");
        assertEquals("Bookmark", text(main, R.id.tv));
    }


    @Test
    public void b4_series1_tipsOpenByThemselvesOnceAfterTheScreenHasEntered() {
        fakeSeries(1);
        ActivityMain main = (ActivityMain) AppDriver.launchToMain();
        // The tips open once the screen's entering animation has finished; the test calls that
        // method directly to trigger them.
        main.onEnterAnimationComplete();
        AppDriver.idle();
        assertTrue(shown(main, R.id.layout_custom_instruction_view));
        assertEquals("Change theme colors", text(main, R.id.tv));
        // The stored flag records that the tips opened by themselves, which is why the second
        // start below shows nothing.
        assertTrue(PrefsStore.getBoolean(app(), "pref key show instruction view at the beginning", false));
        AppDriver.tap(main.findViewById(R.id.tvClose));

        ActivityMain again = (ActivityMain) AppDriver.runFromLauncher(new ArrayList<>(), false);
        again.onEnterAnimationComplete();
        AppDriver.idle();
        assertFalse("only the first opening shows them", shown(again, R.id.layout_custom_instruction_view));
    }

    // ---------------------------------------------------------------- B10, B11 learning board

    @Test
    public void b10_theLearningBoardIsRetired_itsIconStaysHidden() {
        Activity main = AppDriver.launchToMain();
        assertFalse(shown(main, R.id.iconLearningOption));
        // The empty frame stays empty: no learning-board view is added to it.
        assertEquals(0, ((FrameLayout) main.findViewById(R.id.layout_empty)).getChildCount());
    }

    // ---------------------------------------------------------------- B6 data loading

    @Test
    public void b6_dataLoadsInTheBackgroundWithItsProgressTexts() {
        fakeSeries(3);
        // The first launch lets the start screen read the sentences; the loaded flag is then
        // cleared so a second main screen loads again.
        AppDriver.launchToMain();
        DataLoadStatus.areAllDataLoaded = false;
        // create() runs on its own so the recorder can be attached to the progress text before
        // start and resume run the loading.
        ActivityController<ActivityMain> c = Robolectric.buildActivity(ActivityMain.class,
                new Intent(app(), ActivityMain.class)).create();
        ActivityMain main = c.get();
        List<String> progress = record(main.findViewById(R.id.tvP2));
        c.start().resume().visible();
        AppDriver.idle();
        System.out.println("  [tvP2] " + progress);
        // The first two texts come from the sentences already read; the rest count the word
        // translations up, ending at "loading 100%".
        assertEquals("the sentences were read by the start screen", List.of("loading 100%", "Ready.."), progress.subList(0, 2));
        List<String> words = progress.subList(2, progress.size());
        // More than two word texts are required, so the count must go through at least one value
        // before 100%.
        assertTrue("then the word translations count up", words.size() > 2 && words.get(0).startsWith("loading "));
        assertEquals("loading 100%", words.get(words.size() - 1));
        assertFalse("the progress text hides when done", shown(main, R.id.tvP2));
        assertTrue(DataLoadStatus.areAllDataLoaded);
    }

    // ---------------------------------------------------------------- B7 audio packs

    @Test
    public void b7_lessonAudioPacksAreCheckedThreeTimesThenOfferRetry() {
        Activity main = AppDriver.launchToMain();
        View packView = main.findViewById(R.id.viewProgress_downloadAssetPackage);
        TextView loading = packView.findViewById(R.id.viewProgress_downloadAssetPackage_tvLoading);
        assertTrue(shown(main, R.id.viewProgress_downloadAssetPackage));
        // On launch the pack check has already failed, so the failure message and the retry
        // control show.
        assertEquals("Audio download is not finished, please check connection", loading.getText().toString());
        assertTrue(shown(main, R.id.viewProgress_downloadAssetPackage_tvRetry));

        List<String> seen = record(loading);
        // A retry checks again: the text is set to "Second check.." twice and then back to the
        // failure message, and retry shows again.
        AppDriver.tap(main.findViewById(R.id.viewProgress_downloadAssetPackage_tvRetry));
        System.out.println("  [audio packs] " + seen);
        assertEquals(List.of("Second check..", "Second check..", "Audio download is not finished, please check connection"), seen);
        assertTrue(shown(main, R.id.viewProgress_downloadAssetPackage_tvRetry));
    }

    @Test
    public void b7_devMode_hidesTheDownloadViewAndToastsTheFailedQuery() {
        devMode("hide the asset pack download");
        Activity main = AppDriver.launchToMain();
        assertFalse(shown(main, R.id.viewProgress_downloadAssetPackage));
        // With the download view hidden by dev mode, the failed pack query is reported by a toast
        // whose text must start with this message.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Exception: Asset Pack Download Error(-11)"));
    }

    // ---------------------------------------------------------------- B8 ads and billing

    @Test
    public void b8_noAdShowsWithoutTheBillingAdConfig_andThePremiumIconFollowsAPurchase() throws Exception {
        Activity main = AppDriver.launchToMain();
        FrameLayout banner = main.findViewById(R.id.bannerContainer);
        // The banner container already holds one child even though it stays hidden.
        assertEquals(1, banner.getChildCount());
        assertFalse("no ad config came from billing, so the banner stays hidden", shown(main, R.id.bannerContainer));
        assertFalse(BillingChecker.isPremium(app()));
        // The top icon shows the platform's info drawable until premium is bought.
        assertEquals(android.R.drawable.ic_menu_info_details, imageRes(main, R.id.topIconImv));

        BillingManager billing = billingOf(main);
        // A Purchase parsed from JSON for the premium product, with a placeholder signature
        // string; it is handed to the screen's billing manager as the store's update callback
        // would.
        Purchase premium = new Purchase("{\"orderId\":\"GPA.1\",\"packageName\":\"" + app().getPackageName()
                + "\",\"productId\":\"premium\",\"purchaseState\":0,\"purchaseToken\":\"token-1\",\"acknowledged\":true}", "sig");
        // Response code 0 is the billing library's success code.
        billing.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(0).build(), List.of(premium));
        AppDriver.idle();
        assertTrue(BillingChecker.isPremium(app()));
        // After the purchase the premium check passes and the top icon switches to the premium
        // drawable.
        assertEquals(R.drawable.ic_pro_200_red, imageRes(main, R.id.topIconImv));
    }

    @Test
    public void b8_devMode_theBannerIsAskedForPastTheBillingCheck_noAdLoads_premiumHidesTheBanner() {
        devMode("disable check show ads from billing to test show ads workdlow");
        Activity main = AppDriver.launchToMain();
        // With the billing check skipped by dev mode, the banner container shows and holds one
        // child.
        assertTrue("the banner is asked for", shown(main, R.id.bannerContainer));
        assertEquals(1, ((FrameLayout) main.findViewById(R.id.bannerContainer)).getChildCount());
        // the ad SDK gives up on its requests once a minute has passed with no network
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        AppDriver.idle();
        // After the minute has passed, the rewarded ad is still not loaded, which the theme tool
        // below relies on to close at once.
        assertFalse(((ActivityMain) main).rewardedAd.isLoaded());

        chooseMenu(main, "Change theme colors");
        AppDriver.tap(main.findViewById(R.id.tvCloseThemeTool));
        assertFalse("an ad that did not load lets the tool close", shown(main, R.id.view_themeTool));

        // Premium is set directly, and the next start must keep the banner hidden.
        BillingChecker.setPremium(app(), true);
        Activity again = AppDriver.runFromLauncher(new ArrayList<>(), false);
        assertFalse("premium: no banner", shown(again, R.id.bannerContainer));
    }

    private static BillingManager billingOf(Activity main) throws Exception {
        // The billing manager sits in a private field, so it is read by reflection; it is null
        // until billing connects, which the assertion below reports.
        Field f = ActivityMain.class.getDeclaredField("billingClient");
        f.setAccessible(true);
        BillingManager billing = (BillingManager) f.get(main);
        assertNotNull("billing connects while the screen shows", billing);
        return billing;
    }

    // ---------------------------------------------------------------- B9 sign-in

    @Test
    public void b9_series1_anonymousSignInFailsQuietlyWithItsMessage_noSnackbar() {
        fakeSeries(1);
        Activity main = AppDriver.launchToMain();
        // Series 1 tries an anonymous sign-in on launch; its failure shows this toast.
        assertTrue(ShadowToast.showedToast("Sign-in is not available."));
        // No snackbar layout among the visible views of the screen means no signed-in message was
        // shown.
        assertTrue("nobody is signed in", AppDriver.find(main.getWindow().getDecorView(), Snackbar.SnackbarLayout.class).isEmpty());
    }

    // ---------------------------------------------------------------- B12 pause dialog

    @Test
    public void b12_series1_backOnPracticeAsksInAPauseDialog() {
        fakeSeries(1);
        Activity main = AppDriver.launchToMain();
        AppDriver.tap(main.findViewById(R.id.bottomTab2));
        assertEquals(2, NavTabHelper.currentTab);
        // Back on the practice tab of series 1 opens the pause dialog instead of the exit toast.
        main.onBackPressed();
        AppDriver.idle();
        View dialog = dialogRoot();
        List<String> texts = AppDriver.texts(dialog);
        System.out.println("  [pause] " + texts);
        assertTrue(texts.containsAll(List.of("Exit", "Go to setting", "Turn off all effect sound", "Quit", "Continue")));
        // The switch is looked up inside the label's own row, so the sound setting's switch is
        // tapped and not the same id in another row; the tap stores the setting as true.
        AppDriver.tap(((View) AppDriver.withText(dialog, "Turn off all effect sound").getParent()).findViewById(R.id.switcher2));
        assertTrue(AppSettings.getAppSetting(app(), "pref key do not play all quiz effect sound", false));

        // Going to setting starts the fragment container screen and keeps the main screen.
        tapText(dialog, "Go to setting");
        Intent setting = nextStarted(main);
        assertEquals("FragmentSetting", setting.getStringExtra("intent extra fragment name"));
        assertFalse(main.isFinishing());

        // Back opens the pause dialog again, and Quit finishes the screen.
        main.onBackPressed();
        AppDriver.idle();
        tapText(dialogRoot(), "Quit");
        assertTrue(main.isFinishing());
    }

    // ---------------------------------------------------------------- B13 store listing

    @Test
    public void b13_storeListingMode_movesThePhoneAndLabelAndPicksABackground() {
        devMode("store listing mode");
        Activity main = AppDriver.launchToMain();
        // In store listing mode the label starts at the top, the bottom label and the tool are
        // hidden, and the background is a solid colour.
        assertTrue(shown(main, R.id.sl_tvs_top));
        assertFalse(shown(main, R.id.sl_tvs_bottom));
        assertEquals(0xffffff00, ((ColorDrawable) main.findViewById(R.id.sl_background).getBackground()).getColor());
        assertFalse(shown(main, R.id.sl_tool));

        AppDriver.tap(main.findViewById(R.id.sl_phone));
        // Choosing rotation in the phone's dialog shows the tool with its up and down buttons.
        pickInListDialog("DEVICE_ROTATION");
        assertTrue(shown(main, R.id.sl_tool));
        AppDriver.tap(main.findViewById(R.id.sl_btnUp));
        AppDriver.tap(main.findViewById(R.id.sl_btnUp));
        // Two taps of Up give a rotation of 2, that is 1 per tap, and the same value is stored;
        // 0.01 is the float tolerance.
        assertEquals(2f, main.findViewById(R.id.sl_phone).getRotation(), 0.01);
        assertEquals(2f, StoreListingPrefs.getDeviceRotation(app(), 0), 0.01);

        AppDriver.tap(main.findViewById(R.id.sl_tvs_top));
        // Choosing the label place moves the label from top to bottom and stores false for the top
        // place.
        pickInListDialog("LABEL1_PLACE");
        assertTrue(shown(main, R.id.sl_tvs_bottom));
        assertFalse(shown(main, R.id.sl_tvs_top));
        assertFalse(StoreListingPrefs.getLabelPlace(app(), true));

        AppDriver.tap(main.findViewById(R.id.sl_background));
        pickInListDialog("BACKGROUND_IMAGE");
        // Without the storage permission, choosing an image only shows this toast; the permission
        // is then granted through the application's shadow and the choice made again.
        assertEquals("storage is asked first", "Please grand permission", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        AppDriver.tap(main.findViewById(R.id.sl_background));
        pickInListDialog("BACKGROUND_IMAGE");
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        // The image pick is a chooser started for a result with request code 4.
        assertEquals(4, pick.requestCode);
        // Robolectric decodes no picked picture files: a picture of the app's own resources stands for the pick.
        Uri image = Uri.parse("android.resource://" + app().getPackageName() + "/" + R.drawable.faq_image_theme);
        // receiveResult delivers the result to the screen as if the chooser had returned this
        // picture, and the screen sets it as the background and stores its address.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
        AppDriver.idle();
        assertNotNull(((ImageView) main.findViewById(R.id.sl_background)).getDrawable());
        assertEquals(image, StoreListingPrefs.getBackgroundUri(app()));

        // A new start keeps the stored rotation and the bottom label place.
        Activity again = AppDriver.runFromLauncher(new ArrayList<>(), false);
        assertEquals("the phone keeps its rotation", 2f, again.findViewById(R.id.sl_phone).getRotation(), 0.01);
        assertTrue(shown(again, R.id.sl_tvs_bottom));
    }
}
