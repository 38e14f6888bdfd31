package app.sentence.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.model.Sentence;
import app.start.AppDriver;
import app.ui.AdUtils;
import app.ui.BookmarkLoader;
import app.ui.DevModeHelper;
import app.ui.PrefsStore;
import app.ui.ProgressTracker;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;
import com.talmeza.sentencemaster.sm.activities.ActivityPractice;
import com.talmeza.sentencemaster.sm.activities.ActivitySentences;

/**
 * Area N: the alternative home screens. N1 is tab 1 of this build (series 4). N2 is what ActivityMain puts in tab 1
 * of a series-1 app with the series-4 design; that switch reads the build's fixed app name, so the test puts the
 * fragment there itself, under the fake series 1. N3 is what ActivityMain's onCreate puts in tab 1 of a series-2
 * app, which its tab switch does not make, so the test puts it there too. N4 is started by intent, as the manifest registers it (nothing in the app starts it).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensJobsTest {

    private static final String DEFAULT_COLLECTION = "English Sentence Master Default 2000 Sentences";

    @Test
    public void seriesFourHomeShowsTopicsOpensATopicSheetAndStartsThenContinuesItsPractice() {
        Activity main = AppDriver.launchToMain();
        Fragment tab1 = ((FragmentActivity) main).getSupportFragmentManager().getFragments().get(0);
        assertTrue(tab1 instanceof HomeSeries4Fragment);
        View home = tab1.getView();
        assertEquals(DEFAULT_COLLECTION, text(home, R.id.tvHead1));
        assertEquals(DEFAULT_COLLECTION, text(home, R.id.tvHead2));

        // Topic cards: the collection split in groups of ten, each with its school-things icon.
        RecyclerView topics = laidOut(home, R.id.recyclerView);
        assertEquals("Group 1", text(topics.getChildAt(0), R.id.tv));
        assertEquals("Group 2", text(topics.getChildAt(1), R.id.tv));
        assertEquals("ic_school_things_1", iconName(topics.getChildAt(1)));

        // The header menu lists the collections with the current one picked; Ok keeps and stores it.
        AppDriver.tap(home.findViewById(R.id.icon_menu));
        Dialog menu = AppDriver.shownDialog();
        assertTrue(AppDriver.texts(menu.getWindow().getDecorView()).containsAll(List.of("Select a collection", DEFAULT_COLLECTION)));
        ((AlertDialog) menu).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        assertEquals(DEFAULT_COLLECTION, PrefsStore.getString(main, "pref key saved collection code series 4", null));

        // A tap on a card opens the sheet with the topic's ten sentences and Start.
        topics = laidOut(home, R.id.recyclerView);
        AppDriver.tap(topics.getChildAt(1));
        View sheet = home.findViewById(R.id.layout_empty_for_instant_using);
        laidOut(sheet, R.id.recyclerView);
        assertEquals("Group 2", text(sheet, R.id.tv1));
        assertEquals(10, ((RecyclerView) sheet.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertTrue(AppDriver.texts(sheet).contains("Please sit on this chair."));
        assertEquals("Start to learn", text(sheet, R.id.tvAction1));
        assertEquals("0.0%", text(sheet, R.id.tvStatus));

        // Start: no ad is set up by billing (it answers unpaid, no config), so practice opens on those sentences.
        AppDriver.tap(sheet.findViewById(R.id.tvAction1));
        Intent practice = nextStarted(main);
        assertEquals(ActivityPractice.class.getName(), practice.getComponent().getClassName());
        assertEquals("Group 2", practice.getStringExtra("specific lesson/topic/group name"));
        ArrayList<Sentence> practised = practice.getParcelableArrayListExtra("intent extra specific sentence modals");
        assertEquals(10, practised.size());
        assertTrue(PrefsStore.getString(main, "pref key last topic", "").startsWith("Group 2-"));
        assertEquals("the sheet closed", View.GONE, ((android.view.ViewGroup) sheet).getChildAt(0).getVisibility());

        // Practice counts half of the topic's sentences as practised twice, then returns OK: the cards reload, the
        // recent-practice card at the top offers Continue, which reopens the sheet at 50 %.
        for (Sentence s : practised.subList(0, 5)) {
            ProgressTracker.updateSentenceTrackingCount(main, s, ProgressTracker.PRACTICE);
            ProgressTracker.updateSentenceTrackingCount(main, s, ProgressTracker.PRACTICE);
        }
        shadowOf(main).receiveResult(practice, Activity.RESULT_OK, new Intent());
        AppDriver.idle();
        topics = laidOut(home, R.id.recyclerView);
        View recent = topics.getChildAt(0).findViewById(R.id.view_1);
        assertEquals(View.VISIBLE, recent.getVisibility());
        assertEquals("Group 2", text(topics.getChildAt(0), R.id.view_1_tv1));
        assertEquals("Continue", text(topics.getChildAt(0), R.id.btnContinueRecentTv));
        AppDriver.tap(topics.getChildAt(0).findViewById(R.id.btnContinueRecent));
        assertEquals("Group 2", text(sheet, R.id.tv1));
        assertEquals("Continue", text(sheet, R.id.tvAction1));
        assertEquals("50.0%", text(sheet, R.id.tvStatus));
    }

    @Test
    public void seriesFourStartIsGatedByTheAdCountersAndAnAdThatNeverLoadsFallsThrough() {
        Activity main = AppDriver.launchToMain();
        View home = ((FragmentActivity) main).getSupportFragmentManager().getFragments().get(0).getView();
        View sheet = home.findViewById(R.id.layout_empty_for_instant_using);

        // A tap on the dim background behind the sheet (a user changing their mind) closes it; nothing starts.
        AppDriver.tap(laidOut(home, R.id.recyclerView).getChildAt(0));
        AppDriver.tap(sheet.findViewById(R.id.viewBk));
        assertEquals(View.GONE, ((android.view.ViewGroup) sheet).getChildAt(0).getVisibility());
        assertNull(shadowOf(main).getNextStartedActivity());

        // The settings a billing answer would store: interstitial before a start, every third start.
        AdUtils.setAdsConfig(main, "show_inters_start1", true);
        PrefsStore.setInt(main, "step_show_inters_start1", 3);
        startFirstTopic(home);
        assertEquals("below the step the counter counts and practice opens", 1, AdUtils.getAdCounter(main, "show_inters_start1"));
        assertNotNull(nextStarted(main));

        // At the step the interstitial is due, but no ad ever loads here: the counter is reset and practice opens.
        PrefsStore.setInt(main, "adCountshow_inters_start1", 3);
        startFirstTopic(home);
        assertEquals(0, AdUtils.getAdCounter(main, "show_inters_start1"));
        assertNotNull(nextStarted(main));

        // A rewarded ad due at the step: also never loaded, so the code lets the start go on.
        AdUtils.setAdsConfig(main, "show_inters_start1", false);
        AdUtils.setAdsConfig(main, "reward_start1", true);
        PrefsStore.setInt(main, "step_reward_start1", 0);
        startFirstTopic(home);
        assertEquals(0, AdUtils.getAdCounter(main, "reward_start1"));
        assertNotNull(nextStarted(main));
    }


    @Test
    public void seriesOneHomeWithSeriesFourDesignOpensATopicSheetAndStartsItsPractice() throws Exception {
        devSeries(1);
        Activity main = AppDriver.launchToMain();
        // ActivityMain's tab 1 for a series-1 app with the series-4 design (createFragmentForTab).
        ((FragmentActivity) main).getSupportFragmentManager().beginTransaction()
                .replace(R.id.view_fragment_container, SeriesFragment.newInstance(), "fragment1").commitNow();
        View home = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("fragment1").getView();
        RecyclerView topics = home.findViewById(R.id.recyclerView);
        for (int i = 0; i < 20 && home.findViewById(R.id.tvLoading).getVisibility() == View.VISIBLE; i++) {
            AppDriver.idle();
        }
        assertEquals(DEFAULT_COLLECTION, text(home, R.id.tvHead2));

        // The collection's sentence patterns are its topics, each with an example sentence found by searching.
        View row = row(laidOut(home, R.id.recyclerView), "Can I");
        assertTrue(text(row, R.id.tv2).startsWith("Ex. Can I ask you a question?"));
        AppDriver.tap(row);
        View sheet = home.findViewById(R.id.layout_empty_for_instant_using);
        laidOut(sheet, R.id.recyclerView);
        assertEquals("Can I", text(sheet, R.id.tv1));
        List<String> shown = AppDriver.texts(sheet.findViewById(R.id.recyclerView));
        assertTrue(shown.toString(), shown.containsAll(List.of("Can I ask you a question?", "Can I have a glass of water?")));

        AppDriver.tap(sheet.findViewById(R.id.tvAction1));
        Intent practice = nextStarted(main);
        assertEquals(ActivityPractice.class.getName(), practice.getComponent().getClassName());
        assertEquals("Can I", practice.getStringExtra("specific lesson/topic/group name"));
        assertEquals(2, practice.<Sentence>getParcelableArrayListExtra("intent extra specific sentence modals").size());
        assertTrue(PrefsStore.getString(main, "pref key last topic", "").startsWith("Can I-"));

        // Back from practice with OK: the topics reload and the card at the top leads back to "Can I".
        shadowOf(main).receiveResult(practice, Activity.RESULT_OK, new Intent());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tvLoading).getVisibility());
        for (int i = 0; i < 20 && home.findViewById(R.id.tvLoading).getVisibility() == View.VISIBLE; i++) {
            AppDriver.idle();
        }
        topics = laidOut(home, R.id.recyclerView);
        assertEquals(View.VISIBLE, topics.getChildAt(0).findViewById(R.id.view_1).getVisibility());
        assertEquals("Can I", text(topics.getChildAt(0), R.id.view_1_tv1));
        AppDriver.tap(topics.getChildAt(0).findViewById(R.id.btnContinueRecent));
        assertEquals("Can I", text(sheet, R.id.tv1));

        // A downloaded sentence pack as the collection: a topic's sheet holds that topic's sentences only.
        File pack = new File(new File(main.getFilesDir(), "packs"), "Travel Pack.json");
        pack.getParentFile().mkdirs();
        Files.write(pack.toPath(), ("[{\"sentence\": \"Where is the station?\", \"topic\": \"Directions\"},"
                + "{\"sentence\": \"A table for two, please.\", \"topic\": \"Food\"}]").getBytes());
        PrefsStore.setString(main, "pref key saved collection code series 4", "Travel Pack");
        ((FragmentActivity) main).getSupportFragmentManager().beginTransaction()
                .replace(R.id.view_fragment_container, SeriesFragment.newInstance(), "fragment1").commitNow();
        home = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("fragment1").getView();
        for (int i = 0; i < 20 && home.findViewById(R.id.tvLoading).getVisibility() == View.VISIBLE; i++) {
            AppDriver.idle();
        }
        AppDriver.tap(row(laidOut(home, R.id.recyclerView), "Directions"));
        sheet = home.findViewById(R.id.layout_empty_for_instant_using);
        shown = AppDriver.texts(laidOut(sheet, R.id.recyclerView));
        assertTrue(shown.toString(), shown.contains("Where is the station?") && !shown.contains("A table for two, please."));
    }

    @Test
    public void seriesTwoWordListFiltersByLetterBookmarkAndSearchAndOpensTheDetailPane() {
        Activity main = AppDriver.launchToMain();
        // ActivityMain's tab 1 for a series-2 app, as its onCreate makes it.
        Bundle bundle = new Bundle();
        bundle.putString("intent extra app tittle", "Common English Phrasal Verbs");
        ((FragmentActivity) main).getSupportFragmentManager().beginTransaction()
                .replace(R.id.view_fragment_container, WordListFragment.newInstance(bundle), "fragment1").commitNow();
        AppDriver.idle();
        Fragment tab1 = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("fragment1");
        assertTrue(String.valueOf(tab1), tab1 instanceof WordListFragment);
        View words = tab1.getView();
        RecyclerView list = laidOut(words, R.id.recyclerView);
        assertEquals(40, list.getAdapter().getItemCount());
        assertEquals("Search in 40 " + app.ui.AppInfo.getUnitName(),
                ((TextView) words.findViewById(R.id.edtSearch2)).getHint().toString());

        // Letter filter: the letters are the first letters of the entries; a second tap on it lifts the filter.
        View m = AppDriver.withText(words.findViewById(R.id.ll), "m");
        AppDriver.tap(m);
        List<String> rows = rowTexts(laidOut(words, R.id.recyclerView));
        assertEquals(List.of("my arm is tired.", "my hands are clean now.", "my father can cook rice.",
                "my family is small.", "my mother works at a school."), rows);
        AppDriver.tap(m);
        assertEquals(40, laidOut(words, R.id.recyclerView).getAdapter().getItemCount());

        // Bookmark filter with nothing bookmarked yet: the list is empty and says so; a second tap lifts it.
        AppDriver.tap(words.findViewById(R.id.btnFilter));
        assertEquals(0, laidOut(words, R.id.recyclerView).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, words.findViewById(R.id.viewEmpty).getVisibility());
        AppDriver.tap(words.findViewById(R.id.btnFilter));
        assertEquals(View.GONE, words.findViewById(R.id.viewEmpty).getVisibility());

        // Detail pane: a tap opens the entry; its bookmark is stored; Back returns to the list.
        AppDriver.tap(row(laidOut(words, R.id.recyclerView), "the water is very cold.").findViewById(R.id.itemView));
        assertEquals(View.VISIBLE, words.findViewById(R.id.layout_words_definition).getVisibility());
        assertEquals(View.INVISIBLE, words.findViewById(R.id.layout_common_list_for_words).getVisibility());
        assertEquals("The water is very cold.", text(words, R.id.tv1));
        AppDriver.tap(words.findViewById(R.id.btnBookmark));
        assertTrue(BookmarkLoader.containedSentence(BookmarkLoader.getBookmarkKeyForWordsSeries(), main, "12"));
        AppDriver.tap(words.findViewById(R.id.tvBack));
        assertEquals(View.VISIBLE, words.findViewById(R.id.layout_common_list_for_words).getVisibility());

        // Bookmark filter: only the bookmarked entry; off again, the whole list.
        AppDriver.tap(words.findViewById(R.id.btnFilter));
        assertEquals(List.of("the water is very cold."), rowTexts(laidOut(words, R.id.recyclerView)));
        AppDriver.tap(words.findViewById(R.id.btnFilter));
        assertEquals(40, laidOut(words, R.id.recyclerView).getAdapter().getItemCount());

        // Search: any case, anywhere in the entry; an empty box brings back the whole list.
        ((TextView) words.findViewById(R.id.edtSearch2)).setText("WATER");
        assertEquals(List.of("the water is very cold.", "can i have a glass of water?"), rowTexts(laidOut(words, R.id.recyclerView)));
        ((TextView) words.findViewById(R.id.edtSearch2)).setText("");
        assertEquals(40, laidOut(words, R.id.recyclerView).getAdapter().getItemCount());
    }

    @Test
    public void sentenceBrowserListsTheSentencesAndItsMenuFiltersTheBookmarkedOnes() {
        Activity browser = AppDriver.start(ActivitySentences.class, new Intent());
        RecyclerView list = laidOut(browser.getWindow().getDecorView(), R.id.recyclerView);
        assertEquals(40, list.getAdapter().getItemCount());
        assertEquals("I eat an apple every day.", text(list.getChildAt(0), R.id.tv));

        // This app's menu is the plain one (All, Bookmarked): the grammar filters belong to the English-series apps.
        AppDriver.tap(browser.findViewById(R.id.btnMenu));
        assertEquals(List.of("All", "Bookmarked"), popupTitles());

        // Bookmarked keeps the sentences the user starred (stored as the list's star stores them); All brings back every one.
        Sentence water = app.ui.SentenceRepository.getSentences(browser, null, "all, no filter", null, null).get(12);
        BookmarkLoader.switchBookmarkASentence(browser, water.sentenceContent, water, DEFAULT_COLLECTION);
        choosePopup("Bookmarked");
        list = laidOut(browser.getWindow().getDecorView(), R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("The water is very cold.", text(list.getChildAt(0), R.id.tv));
        AppDriver.tap(browser.findViewById(R.id.btnMenu));
        choosePopup("All");
        assertEquals(40, laidOut(browser.getWindow().getDecorView(), R.id.recyclerView).getAdapter().getItemCount());

        AppDriver.tap(browser.findViewById(R.id.btnBack));
        assertTrue(browser.isFinishing());
    }

    /** Switches on the developer's fake series, the series switch the code reads (AppInfo.defineSeriesCode). */
    private static void devSeries(int series) {
        DevModeHelper.setDevMode(app(), true);
        DevModeHelper.setOtherMode(app(), "enable fake series", true);
        DevModeHelper.setFakeAppSeries(app(), series);
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (title.equals(text(list.getChildAt(i), R.id.tv))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static List<String> rowTexts(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(text(list.getChildAt(i), R.id.tv));
        }
        return out;
    }

    private static ListView popupMenu() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("a popup menu shows", popup);
        return (ListView) AppDriver.find(popup.getContentView(), ListView.class).get(0);
    }

    private static List<String> popupTitles() {
        ListView menu = popupMenu();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            out.add(String.valueOf(((MenuItem) menu.getAdapter().getItem(i)).getTitle()));
        }
        return out;
    }

    private static void choosePopup(String title) {
        int pos = popupTitles().indexOf(title);
        assertTrue(title, pos >= 0);
        ListView menu = popupMenu();
        menu.performItemClick(menu.getChildAt(pos), pos, menu.getItemIdAtPosition(pos));
        AppDriver.idle();
    }


    private static void startFirstTopic(View home) {
        AppDriver.tap(laidOut(home, R.id.recyclerView).getChildAt(0));
        View sheet = home.findViewById(R.id.layout_empty_for_instant_using);
        AppDriver.tap(sheet.findViewById(R.id.tvAction1));
    }

    /** The activity the screen starts next; practice is prepared in the background first. */
    static Intent nextStarted(Activity activity) {
        for (int i = 0; i < 20; i++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            AppDriver.idle();
        }
        return null;
    }

    /** A list laid out on a tall screen, so all its rows are bound. */
    static RecyclerView laidOut(View root, int id) {
        RecyclerView list = root.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 8000);
        return list;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String iconName(View row) {
        ImageView icon = row.findViewById(R.id.imv);
        int res = shadowOf(icon.getDrawable()).getCreatedFromResId();
        return row.getResources().getResourceEntryName(res);
    }

}
