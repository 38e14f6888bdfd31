/*
 * Robolectric tests that drive the sentence list like a learner would: they tap tabs, rows, chips
 * and dialog entries, then check the list's shown sentences, the stored preferences, toasts and
 * the intents started. The launch helpers set the field main, and list(), nextStarted() and
 * practiceShown() read it, so a test must first call openList or launchToList. devSeries changes
 * stored developer settings and must run before that launch. Recycler views are laid out by hand
 * at very large sizes so that every row or chip is bound as a child view. The shown sentences are
 * read from the adapter's displayedSentences, and until() runs the looper and background work for
 * asynchronous filters.
 */
package app.sentence.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.snackbar.Snackbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.model.Sentence;
import app.start.AppDriver;
import app.ui.AppPreferences;
import app.ui.BookmarkLoader;
import app.ui.DevModeHelper;
import app.ui.PlayControlPanel;
import app.ui.PlayListHelper;
import app.ui.PrefsStore;
import app.ui.ProgressTracker;
import app.ui.SentenceTagManager;
import app.ui.TopicPanel;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

/**
 * The jobs of the sentence list (SentenceListFragment, the second tab of the main screen in this
 * build): browsing a collection, searching, listening, filtering, acting on rows, the mini quiz,
 * the display options, the learner's own sentences and starting practice from the list. Items
 * that the code shows only in another series (1: the Sentence Master list, 3: the note list) run
 * with the developer switch "enable fake series" on, as a developer of the app would see them.
 */
@RunWith(RobolectricTestRunner.class)
public class SentenceListJobsTest {

    /**
     * Name of the built-in collection; the list's saved playlist collection and the instant
     * practice intent's content extra are compared against it.
     */
    private static final String DEFAULT = "English Sentence Master Default 2000 Sentences";
    /**
     * The learner's own collection, passed exactly as written (trailing space included) to the
     * saved playlist collection before the list opens.
     */
    private static final String OWN = "Your created sentences/phrases ";

    /**
     * Activity started by openList or launchToList; every helper that looks up fragments or
     * started intents reads it, so it is null until one of those runs.
     */
    private Activity main;

    /**
     * The Robolectric application, used to read and write preferences even before any activity
     * exists, as devSeries and the playlist presets need.
     */
    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    // ---------------------------------------------------------------- driving the screen

    /** Starts the app and opens the sentence list the way a user does: the second tab. */
    private SentenceListFragment openList() {
        // This build lands on another tab first, so the list appears only after the second bottom
        // tab is tapped.
        main = AppDriver.launchToMain();
        AppDriver.tap(main.findViewById(R.id.bottomTab2));
        // Looked up after the tap, because the tap is what adds the fragment.
        return list();
    }

    /** Switches on the developer mode with a fake series, as the dev menu does, before the app starts. */
    private static void devSeries(int series) {
        // Three stored switches, set in this order: developer mode, the "enable fake series" flag,
        // and then the series number itself.
        DevModeHelper.setDevMode(app(), true);
        DevModeHelper.setOtherMode(app(), "enable fake series", true);
        DevModeHelper.setFakeAppSeries(app(), series);
    }

    /** Starts the app and returns the sentence list of the tab it lands on (series 1 and 3). */
    private SentenceListFragment launchToList() {
        // In series 1 and 3 the landing tab already holds the list, so no tab is tapped.
        main = AppDriver.launchToMain();
        // One more idle lets the landing tab's fragment finish attaching before list() searches
        // for it.
        AppDriver.idle();
        return list();
    }

    /**
     * Returns the first visible SentenceListFragment, so a list left hidden under another tab is
     * skipped; tests call it again after changing tabs to get the new instance.
     */
    private SentenceListFragment list() {
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            // The isVisible check matters because the fragment manager can still hold an older,
            // hidden list.
            if (f instanceof SentenceListFragment && f.isVisible()) return (SentenceListFragment) f;
        }
        // Failing here names the real problem instead of giving a null pointer further on.
        throw new AssertionError("no sentence list shown");
    }

    /**
     * EXACTLY on both axes forces the view to the given size whatever its layout params say, and
     * the layout places it at the origin.
     */
    private static void layOut(View v, int width, int height) {
        // Without a real measure and layout, a RecyclerView under Robolectric binds no children at
        // all.
        v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, width, height);
    }

    /** The rows of the list, laid out on a tall screen so that they are all bound. */
    private static List<View> rows(SentenceListFragment f) {
        // With 80000 px of height the 40 rows of the default collection all become children, in
        // adapter order from the top.
        RecyclerView rv = f.getView().findViewById(R.id.recyclerView);
        // Called again each time rows are needed, because taps rebind rows and earlier views can
        // be stale or reused.
        layOut(rv, 1080, 80000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) out.add(rv.getChildAt(i));
        return out;
    }

    /**
     * Every row keeps its sentence text in the view with id tv.
     */
    private static String rowText(View row) {
        return ((TextView) row.findViewById(R.id.tv)).getText().toString();
    }

    /**
     * Reads the adapter's model list directly, so it includes rows that were never laid out and
     * needs no layout pass.
     */
    private static List<String> shown(SentenceListFragment f) {
        List<String> out = new ArrayList<>();
        // sentenceAdapter and displayedSentences are package-visible, which is why this test sits
        // in the fragment's package.
        for (Sentence s : f.sentenceAdapter.displayedSentences) out.add(s.sentenceContent);
        return out;
    }

    /** The titles of a horizontal strip (collection tabs or topic chips). */
    private static List<String> strip(View holder) {
        // The same view id serves both the collection tab strip and the topic chip strip; the
        // holder passed in decides which one is read.
        RecyclerView rv = holder.findViewById(R.id.recyclerViewTopic);
        // A 200000 px width lays out every item of a horizontal strip; the height only has to fit
        // one row of chips.
        layOut(rv, 200000, 200);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Each strip item shows its title in tvTopic.
            out.add(((TextView) rv.getChildAt(i).findViewById(R.id.tvTopic)).getText().toString());
        }
        return out;
    }

    /**
     * Re-reads the titles, which also lays the strip out again, so the index found below matches
     * the child at that position.
     */
    private static View stripItem(View holder, String title) {
        List<String> titles = strip(holder);
        RecyclerView rv = holder.findViewById(R.id.recyclerViewTopic);
        int i = titles.indexOf(title);
        // The message lists the titles actually present, for example "no Search in [X]", which
        // makes a failure easy to diagnose.
        assertTrue("no " + title + " in " + titles, i >= 0);
        return rv.getChildAt(i);
    }

    /**
     * Collection tabs sit in topTabView; in the default list they are the collection names
     * followed by "Search".
     */
    private static List<String> tabs(SentenceListFragment f) {
        return strip(f.getView().findViewById(R.id.topTabView));
    }

    private static View tab(SentenceListFragment f, String title) {
        return stripItem(f.getView().findViewById(R.id.topTabView), title);
    }

    /**
     * Topic chips sit in view_topics_tags; they are filters such as "Bookmarked sentence", "#1
     * week ago", groups and saved searches.
     */
    private static View chip(SentenceListFragment f, String title) {
        return stripItem(f.getView().findViewById(R.id.view_topics_tags), title);
    }

    /** Taps the entry of the shown dialog whose text is {@code label}. */
    private static void choose(String label) {
        // Works on the dialog AppDriver reports as shown, so the previous dialog must already be
        // closed or replaced.
        Dialog d = AppDriver.shownDialog();
        assertNotNull("a dialog shows for " + label, d);
        // The label is often a bare TextView inside a clickable row, so the matching view may not
        // handle clicks itself.
        View v = AppDriver.withText(d.getWindow().getDecorView(), label);
        assertNotNull("dialog entry " + label + " in " + dialogTexts(), v);
        while (v != null && !v.hasOnClickListeners()) v = v.getParent() instanceof View ? (View) v.getParent() : null;
        // Fails when no ancestor is clickable, rather than tapping a view that would do nothing.
        assertNotNull("a control for " + label, v);
        AppDriver.tap(v);
    }

    /**
     * Returns an empty list when no dialog is shown, so assertions compare against [] instead of
     * throwing.
     */
    private static List<String> dialogTexts() {
        Dialog d = AppDriver.shownDialog();
        return d == null ? new ArrayList<>() : AppDriver.texts(d.getWindow().getDecorView());
    }

    private static String lastToast() {
        // Null when no toast has been shown since the test began.
        CharSequence t = ShadowToast.getTextOfLatestToast();
        return t == null ? null : t.toString();
    }

    /** Lets the app run (main looper and background tasks) until the condition holds, for at most a while. */
    private static void until(BooleanSupplier condition) {
        // Up to 40 idle rounds, which covers work the list posts to the main looper or runs in the
        // background, such as filters, searches, speech and tag updates.
        for (int i = 0; i < 40 && !condition.getAsBoolean(); i++) AppDriver.idle();
        // Checked once more after the loop, so a condition that is never reached fails the test
        // instead of passing silently.
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /**
     * Robolectric removes the intent it returns, so each call gives the next started activity or
     * null; peekNextStartedActivity is used where the intent must stay queued.
     */
    private Intent nextStarted() {
        return shadowOf(main).getNextStartedActivity();
    }

    private static void longPress(View v) {
        // The long-click handler may post the dialog, so the idle lets it show before choose()
        // looks for it.
        v.performLongClick();
        AppDriver.idle();
    }

    /**
     * Searches from the root view, because a Snackbar attaches above the fragment's own view;
     * returns the first layout found or null.
     */
    private static Snackbar.SnackbarLayout snackbar(View root) {
        for (View v : AppDriver.find(root.getRootView(), Snackbar.SnackbarLayout.class)) return (Snackbar.SnackbarLayout) v;
        return null;
    }

    // ---------------------------------------------------------------- C1 browse a collection

    @Test
    public void c1_browseTheCollection_rowsTabsAndTopicHeaders() {
        // A first launch stores the default collection as the playlist collection, which the next
        // assertion reads.
        SentenceListFragment f = openList();
        assertEquals(DEFAULT, PlayControlPanel.getSavedPlayListForPlayList_sentenceCollection(app()));
        List<View> rows = rows(f);
        // 40 is the whole default collection; the first and last rows fix its order.
        assertEquals(40, rows.size());
        assertEquals("I eat an apple every day.", rowText(rows.get(0)));
        assertEquals("Please open the window.", rowText(rows.get(39)));
        // Tabs are the collections on offer and then Search; a collection kept from a server fetch
        // appears between them.
        assertEquals(List.of(DEFAULT, "Search"), tabs(f));
        // the header of a topic folds its rows away, and the list remembers it
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.view_topic).getVisibility());
        // The first row opens topic "a", so it carries the topic header.
        assertEquals("a", ((TextView) rows.get(0).findViewById(R.id.tvTopic)).getText().toString());
        // Tapping the header collapses topic "a" and stores that choice under "pref key s4
        // collapse topic".
        AppDriver.tap(rows.get(0).findViewById(R.id.view_topic));
        assertEquals("a", PrefsStore.getString(app(), "pref key s4 collapse topic", ""));
        // Rows 0 to 2 belong to topic "a" and hide their body; row 3 starts topic "b" (as the
        // header long-press test shows) and stays open.
        assertEquals(View.GONE, rows(f).get(0).findViewById(R.id.itemViewOutside).getVisibility());
        assertEquals(View.VISIBLE, rows(f).get(3).findViewById(R.id.itemViewOutside).getVisibility());
    }

    @Test
    public void c1_theTopicBarSwitchesToGroupsAndShowsOne() {
        // Series 1 shows the Sentence Master list with its topic bar menu, so the list opens in
        // that layout.
        devSeries(1);
        SentenceListFragment f = launchToList();
        assertEquals(40, shown(f).size());
        // The third icon of the topic bar opens the topic panel in layout_empty_for_instant_using.
        AppDriver.tap(f.getView().findViewById(R.id.view_topics_tags).findViewById(R.id.iconMenu3));
        View panel = f.getView().findViewById(R.id.layout_empty_for_instant_using);
        RadioButton groups = panel.findViewById(R.id.cb1);
        assertEquals("Group", groups.getText().toString());
        // Checking the "Group" radio switches the panel's list from topics to groups of ten.
        groups.setChecked(true);
        ListView topics = panel.findViewById(R.id.dialog_listView);
        // The panel's ListView needs a tall layout before its group rows exist as children.
        layOut(topics, 1080, 20000);
        View group2 = AppDriver.withText(topics, "Group 2");
        assertNotNull(group2);
        AppDriver.tap(group2);
        AppDriver.tap(panel.findViewById(R.id.tvOk));
        // Group 2 is the second ten of the collection, in collection order.
        assertEquals(List.of("Please sit on this chair.", "My hands are clean now.", "The water is very cold.",
                "My father can cook rice.", "Have a nice day!", "Our dog likes to run in the park.", "Please close the door.",
                "I drink tea with my friends.", "We eat dinner at seven.", "She has an egg for breakfast."), shown(f));
        // The chosen group is stored as the playlist topic name, which other screens read.
        assertEquals("Group 2", PlayControlPanel.getSavedListForPlayList_sentenceCollectionTopic_nameOnly(app()));
        // The topic bar now offers the groups, so a later group such as "Group 4" appears as a
        // chip.
        assertTrue(strip(f.getView().findViewById(R.id.view_topics_tags)).contains("Group 4"));
    }

    @Test
    public void c1_aServerCollectionThatCannotBeFetchedFallsBackToTheDefaultOne() {
        // the module list kept from an earlier fetch names a collection made on the server
        PrefsStore.setString(app(), "pref key firebase content modules", "[\"Travel English\"]");
        SentenceListFragment f = openList();
        assertEquals(List.of(DEFAULT, "Travel English", "Search"), tabs(f));
        AppDriver.tap(tab(f, "Travel English"));
        // No download succeeds under the test runner, so the tab reports the connection error.
        assertEquals("Can't download lesson. Please check the internet connection", lastToast());
        // The saved collection stays the default one and the list keeps its 40 rows.
        assertEquals(DEFAULT, PlayControlPanel.getSavedPlayListForPlayList_sentenceCollection(app()));
        assertEquals(40, shown(list()).size());
        // tapped again, and the search tab at once after it, before the tabs are drawn anew: the
        // second tap is let go and the collection falls back as before
        View travel = tab(list(), "Travel English");
        View search = tab(list(), "Search");
        // performClick without an idle queues the collection switch, and the search tab is tapped
        // while that switch is still running.
        travel.performClick();
        AppDriver.tap(search);
        // The list must end on the default collection whichever tap is handled, with no
        // half-switched state left.
        assertEquals(DEFAULT, PlayControlPanel.getSavedPlayListForPlayList_sentenceCollection(app()));
        assertEquals(40, shown(list()).size());
    }

    // ---------------------------------------------------------------- C2 search, save a search

    @Test
    public void c2_searchFiltersTheListAsYouType() {
        SentenceListFragment f = openList();
        AutoCompleteTextView box = f.getView().findViewById(R.id.edtSearch2);
        // The search box is hidden until the Search tab is chosen.
        assertEquals(View.INVISIBLE, box.getVisibility());
        AppDriver.tap(tab(f, "Search"));
        assertEquals(View.VISIBLE, box.getVisibility());
        box.setText("bird");
        // Filtering runs after the text changes, so the looper must run before the result is read.
        AppDriver.idle();
        // the sentence with the word, and the one whose word is explained with it ("egg")
        assertEquals(List.of("A bird is singing in the tree.", "She has an egg for breakfast."), shown(f));
        // a search that matches nothing leaves the list empty and says so
        box.setText("zebra");
        AppDriver.idle();
        // An empty result shows viewEmpty in place of rows.
        assertTrue(shown(f).isEmpty());
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.viewEmpty).getVisibility());
        // clearing the box brings every sentence back
        box.setText("");
        AppDriver.idle();
        // An empty query restores all 40 sentences.
        assertEquals(40, shown(f).size());
        // a word typed, and the list scrolled while the search still runs
        RecyclerView rv = f.getView().findViewById(R.id.recyclerView);
        // A phone-sized layout, so the scroll below actually moves the list.
        layOut(rv, 1080, 1920);
        box.setText("book");
        // Scrolling 5000 px while the "book" search is still pending must not change or break its
        // result.
        rv.scrollBy(0, 5000);
        AppDriver.idle();
        assertEquals(List.of("This book is very good."), shown(f));
    }

    @Test
    public void c2_aSearchIsSavedAsATopicOnce() {
        // The option to save a search as a topic is offered by the series 1 list.
        devSeries(1);
        SentenceListFragment f = launchToList();
        AutoCompleteTextView box = f.getView().findViewById(R.id.edtSearch2);
        AppDriver.tap(tab(f, "Search"));
        box.setText("book");
        AppDriver.idle();
        assertEquals(List.of("This book is very good."), shown(f));
        // tvCreateSearchTopic appears once a search has a result.
        View create = f.getView().findViewById(R.id.tvCreateSearchTopic);
        assertEquals(View.VISIBLE, create.getVisibility());
        AppDriver.tap(create);
        // The query is stored as the saved topic; the confirmation dialog repeats it.
        assertEquals("book", PrefsStore.getString(app(), "pref key saved topic", ""));
        assertTrue(dialogTexts().containsAll(List.of("Saved created topic", "book")));
        AppDriver.shownDialog().dismiss();
        // saving the same search again is refused with a message and keeps one topic
        AppDriver.tap(create);
        assertEquals("This topic is already existed", lastToast());
        assertEquals("book", PrefsStore.getString(app(), "pref key saved topic", ""));
        // A dialog is still shown after the refusal and is dismissed before the tabs are changed.
        AppDriver.shownDialog().dismiss();
        // the next time the list is built, the topic bar offers it
        AppDriver.tap(main.findViewById(R.id.bottomTab2));
        AppDriver.tap(main.findViewById(R.id.bottomTab1));
        // A new fragment instance, so it is looked up again instead of reusing f.
        SentenceListFragment again = list();
        AppDriver.tap(chip(again, "book"));
        // The chip filter completes asynchronously, hence the wait for a single row.
        until(() -> shown(again).size() == 1);
        assertEquals(List.of("This book is very good."), shown(again));
    }

    // ---------------------------------------------------------------- C3 listen to a sentence

    @Test
    public void c3_tappingARowReadsItsSentence() {
        SentenceListFragment f = openList();
        // the device's speech engine reports ready
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Row 1 holds "My arm is tired.", the sentence checked at the end.
        View row = rows(f).get(1);
        AppDriver.tap(row.findViewById(R.id.itemView));
        // The playing position is stored as a string index into the displayed list.
        assertEquals("1", PlayListHelper.getPlayingPosition(app(), f.sentenceAdapter.displayedSentences));
        // no sound file ships for it, so the sentence is read by text-to-speech
        until(() -> shadowOf(tts).getLastSpokenText() != null);
        assertEquals("My arm is tired.", shadowOf(tts).getLastSpokenText());
    }

    // ---------------------------------------------------------------- C4 filter the playlist

    @Test
    public void c4_theTopicBarFiltersBookmarkedAndLongAgoSentences() {
        devSeries(1);
        SentenceListFragment f = launchToList();
        List<View> rows = rows(f);
        // Rows 3 and 5 are starred from their row icons; the bookmarked chip should then show
        // exactly those two, in list order.
        AppDriver.tap(rows.get(3).findViewById(R.id.iconBookmarkItem));
        AppDriver.tap(rows.get(5).findViewById(R.id.iconBookmarkItem));
        AppDriver.tap(chip(f, "Bookmarked sentence"));
        assertEquals(List.of("Her bag is on the chair.", "They live in a big house."), shown(f));
        // The chip also becomes the saved playlist topic name.
        assertEquals("Bookmarked sentence", PlayControlPanel.getSavedListForPlayList_sentenceCollectionTopic_nameOnly(app()));
        // nothing was practised a week ago
        AppDriver.tap(chip(f, "#1 week ago"));
        // The "#1 week ago" filter works in the background; with no practice history its result is
        // empty.
        until(() -> shown(f).isEmpty());
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.viewEmpty).getVisibility());
    }

    @Test
    public void c4_theSavedPlaylistKindIsAppliedWhenTheListOpens() {
        // a group chosen for the playlist (on the practice screen) narrows the list
        PlayControlPanel.setSavedPlayListCategory(app(), "Group 4");
        SentenceListFragment f = openList();
        // A group holds ten sentences; index 5 is the sixth sentence of Group 4.
        until(() -> shown(f).size() == 10);
        assertEquals("The sun is very bright today.", shown(f).get(5));
    }

    // ---------------------------------------------------------------- C5 act on one row

    @Test
    public void c5_longPressOffersDetailAndTheDevChecks() {
        devSeries(1);
        SentenceListFragment f = launchToList();
        // Row 2 is the sentence the instant practice intent must point at.
        longPress(rows(f).get(2).findViewById(R.id.itemView));
        // In developer mode the menu offers exactly these four entries, in this order.
        assertEquals(List.of("Detail", "Select item", "See sentence's info", "Mini quiz"), dialogTexts());
        choose("Detail");
        // Detail starts instant practice; extra list view item 2 is the long-pressed row's index,
        // and the content extra names the collection.
        Intent detail = nextStarted();
        assertEquals("com.talmeza.sentencemaster.sm.activities.ActivityInstantPractice", detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("intent extra instant case", 0));
        assertEquals(2, detail.getIntExtra("extra list view item", -1));
        assertEquals(DEFAULT, detail.getStringExtra("content type, kind, code to differentiate sentece, idiom, pv or irregular"));
        // Each menu choice closes the menu, so the row is long-pressed again before each next
        // entry.
        longPress(rows(f).get(2).findViewById(R.id.itemView));
        choose("See sentence's info");
        assertTrue(dialogTexts().contains("Sentence's info"));
        AppDriver.shownDialog().dismiss();
        longPress(rows(f).get(2).findViewById(R.id.itemView));
        choose("Mini quiz");
        // Mini quiz opens the quiz panel inside the list.
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.layout_mini_quiz).getVisibility());
    }

    @Test
    public void c5_inTheNoteListALongPressBookmarksAndUnbookmarks() {
        // Series 3 shows the note list, whose long-press menu offers bookmarking instead of
        // Detail.
        devSeries(3);
        SentenceListFragment f = launchToList();
        // Captured before the press, so the bookmark check uses that same sentence and its
        // collection code.
        Sentence s = f.sentenceAdapter.displayedSentences.get(4);
        longPress(rows(f).get(4).findViewById(R.id.itemView));
        assertTrue(dialogTexts().contains("Bookmark/Remove bookmark"));
        assertFalse(dialogTexts().contains("Detail"));
        choose("Bookmark/Remove bookmark");
        // The same menu entry toggles: the first choice adds the bookmark and the second removes
        // it.
        assertTrue(BookmarkLoader.containedSentence(app(), s, s.extraSentenceCollectionCode));
        longPress(rows(f).get(4).findViewById(R.id.itemView));
        choose("Bookmark/Remove bookmark");
        assertFalse(BookmarkLoader.containedSentence(app(), s, s.extraSentenceCollectionCode));
    }

    // ---------------------------------------------------------------- C6 work on many rows

    @Test
    public void c6_multiSelectTagsBookmarksAndPractisesTheChosenRows() {
        devSeries(1);
        SentenceListFragment f = launchToList();
        // "Select item" enters multi-select with the long-pressed row already counted.
        longPress(rows(f).get(0).findViewById(R.id.itemView));
        choose("Select item");
        TextView count = f.getView().findViewById(R.id.tvMultiSelect1);
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.view_MultiSelect).getVisibility());
        assertEquals("1 selected", count.getText().toString());
        // In multi-select a row tap adds that row to the selection, taking the count from 1 to 2.
        AppDriver.tap(rows(f).get(1).findViewById(R.id.itemView));
        assertEquals("2 selected", count.getText().toString());
        Sentence first = f.sentenceAdapter.displayedSentences.get(0);
        Sentence second = f.sentenceAdapter.displayedSentences.get(1);

        AppDriver.tap(f.getView().findViewById(R.id.tvMore));
        // "Add tag" followed by "Easy" tags every selected sentence.
        choose("Add tag");
        choose("Easy");
        assertEquals("Easy", SentenceTagManager.getTagsOfSentence(app(), first));
        assertEquals("Easy", SentenceTagManager.getTagsOfSentence(app(), second));

        // Bookmarking all selected rows sits under tvAction, separate from the tvMore menu.
        AppDriver.tap(f.getView().findViewById(R.id.tvAction));
        choose("Bookmark all");
        assertTrue(BookmarkLoader.containedSentence(app(), first, first.extraSentenceCollectionCode));
        assertTrue(BookmarkLoader.containedSentence(app(), second, second.extraSentenceCollectionCode));

        AppDriver.tap(f.getView().findViewById(R.id.tvMore));
        // Translate shares the selected sentences through a chooser; the text sits in the wrapped
        // intent's EXTRA_TEXT.
        choose("Translate");
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        String sent = share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(sent, sent.contains("I eat an apple every day.") && sent.contains("My arm is tired."));

        AppDriver.tap(f.getView().findViewById(R.id.tvMore));
        // Practising the selection closes multi-select and hands the two sentences to the action
        // buttons in selection order.
        choose("Practise selected items");
        assertEquals(View.INVISIBLE, f.getView().findViewById(R.id.view_MultiSelect).getVisibility());
        assertEquals("2 sentences", ((TextView) f.getView().findViewById(R.id.tvSentencesNumber)).getText().toString());
        assertEquals(List.of(first, second), f.actionButtons.sentences);

        // select all, then leave the selection
        longPress(rows(f).get(0).findViewById(R.id.itemView));
        choose("Select item");
        ((RadioButton) f.getView().findViewById(R.id.radioButtonSelectAll)).setChecked(true);
        assertEquals("40 selected", count.getText().toString());
        // Closing the bar both hides it and clears the selected positions.
        AppDriver.tap(f.getView().findViewById(R.id.view_MultiSelectIconClose));
        assertEquals(View.INVISIBLE, f.getView().findViewById(R.id.view_MultiSelect).getVisibility());
        assertTrue(f.sentenceAdapter.getSelectedPositions().isEmpty());
    }

    @Test
    public void c6_clearingTheTagOfAFilteredRowClearsThatSentenceOnly() {
        devSeries(1);
        SentenceListFragment f = launchToList();
        // Row 0 of the unfiltered list, tagged Easy below; it must keep that tag through what
        // follows.
        Sentence top = f.sentenceAdapter.displayedSentences.get(0);
        longPress(rows(f).get(0).findViewById(R.id.itemView));
        choose("Select item");
        AppDriver.tap(f.getView().findViewById(R.id.tvMore));
        choose("Add tag");
        choose("Easy");
        AppDriver.tap(f.getView().findViewById(R.id.view_MultiSelectIconClose));
        // in the bookmarked list another sentence is the first row: it is tagged, then cleared
        AppDriver.tap(rows(f).get(3).findViewById(R.id.iconBookmarkItem));
        AppDriver.tap(chip(f, "Bookmarked sentence"));
        Sentence bag = f.sentenceAdapter.displayedSentences.get(0);
        assertEquals("Her bag is on the chair.", bag.sentenceContent);
        // Row 0 now refers to the filtered list's first sentence, so tagging must act on that
        // sentence and not on the unfiltered row 0.
        longPress(rows(f).get(0).findViewById(R.id.itemView));
        choose("Select item");
        AppDriver.tap(f.getView().findViewById(R.id.tvMore));
        choose("Add tag");
        choose("Hard");
        assertEquals("Hard", SentenceTagManager.getTagsOfSentence(app(), bag));
        AppDriver.tap(f.getView().findViewById(R.id.tvMore));
        choose("Add tag");
        choose("No tag");
        // "No tag" is applied in the background while rotateLoading is shown; the tags are read
        // only after it hides.
        until(() -> f.getView().findViewById(R.id.rotateLoading).getVisibility() != View.VISIBLE);
        assertEquals("No tag", SentenceTagManager.getTagsOfSentence(app(), bag));
        // The top sentence keeps Easy, so clearing used the bag sentence and not the row index of
        // the full list.
        assertEquals("Easy", SentenceTagManager.getTagsOfSentence(app(), top));
    }

    // ---------------------------------------------------------------- C7 row shortcuts

    @Test
    public void c7_theStarBookmarksARowAndTheNoteShowsIt() {
        SentenceListFragment f = openList();
        View row = rows(f).get(0);
        Sentence s = f.sentenceAdapter.displayedSentences.get(0);
        // The top-right star toggles the bookmark and shows its state by alpha: 1 when bookmarked
        // and 0.1 when not.
        View star = row.findViewById(R.id.imvIconBookmarkItem_topRight);
        AppDriver.tap(star);
        assertTrue(BookmarkLoader.containedSentence(app(), s, s.extraSentenceCollectionCode));
        assertEquals(1f, star.getAlpha(), 0f);
        AppDriver.tap(star);
        assertFalse(BookmarkLoader.containedSentence(app(), s, s.extraSentenceCollectionCode));
        assertEquals(0.1f, star.getAlpha(), 0f);
        // The note icon opens a dialog with only the sentence and a Close button.
        AppDriver.tap(row.findViewById(R.id.imvNote));
        assertEquals(List.of("I eat an apple every day.", "Close"), dialogTexts());
    }

    @Test
    public void c7_theStatusPractisesTheGroupAndTheTopicHeaderItsTopic() {
        devSeries(1);
        SentenceListFragment f = launchToList();
        // Row 3's status shows "New" before any practice.
        View status = rows(f).get(3).findViewById(R.id.tvStatus);
        assertEquals("New", ((TextView) status).getText().toString());
        // Tapping the status stores the row's group, "Group 3", as the quiz playlist and opens
        // practice in the main screen.
        AppDriver.tap(status);
        assertEquals("Group 3", PlayControlPanel.getSavedPlayListForQuiz(app()));
        assertTrue(practiceShown());
        // back on the list, a long press on a topic header practises that topic
        AppDriver.tap(main.findViewById(R.id.bottomTab1));
        SentenceListFragment again = list();
        // Row 3 starts topic "b", so its header long press practises "Topic: b" of the default
        // collection.
        longPress(rows(again).get(3).findViewById(R.id.view_topic));
        assertEquals("Topic: b", PlayControlPanel.getSavedPlayListForQuiz(app()));
        assertEquals(DEFAULT, PlayControlPanel.getSavedPlayListForQuiz_sentenceCollection(app()));
        assertTrue(practiceShown());
    }

    /**
     * True when main holds a visible PracticeFragment, which is how practice opening in the main
     * screen is detected.
     */
    private boolean practiceShown() {
        return ((FragmentActivity) main).getSupportFragmentManager().getFragments().stream()
                .anyMatch(x -> x instanceof PracticeFragment && x.isVisible());
    }

    @Test
    public void c7_theFlipButtonTurnsARowIntoACardAndBack() {
        devSeries(3);
        SentenceListFragment f = launchToList();
        // the note list hides its sentences partly, and offers the flip button on each
        View row = rows(f).get(0);
        TextView text = row.findViewById(R.id.tv);
        TextView sub = row.findViewById(R.id.tv1Sub);
        // A note-list row starts with the learning word of the first sentence partly hidden.
        assertTrue(partlyHidden(text.getText().toString()));
        View flip = row.findViewById(R.id.tvFlip);
        assertEquals(View.VISIBLE, flip.getVisibility());
        // The first flip shows the back: the full sentence plus the word's meaning in tv1Sub, and
        // no answer field.
        AppDriver.tap(flip);
        // the back: the sentence and its meaning
        assertEquals("I eat an apple every day.", text.getText().toString());
        assertTrue(sub.getText().toString(), sub.getText().toString().contains("A round fruit with red or green skin."));
        assertEquals(View.GONE, row.findViewById(R.id.vEdtAnswer).getVisibility());
        // Flipping again shows the front: the meaning in tv, the partly hidden sentence below it,
        // and the answer field.
        AppDriver.tap(flip);
        // the front again asks for the sentence from its meaning, with the answer field
        assertTrue(text.getText().toString().contains("A round fruit with red or green skin."));
        assertTrue(partlyHidden(sub.getText().toString()));
        assertEquals(View.VISIBLE, row.findViewById(R.id.vEdtAnswer).getVisibility());
        // the eye shows the sentences whole, and the flip button goes with the hiding
        AppDriver.tap(f.getView().findViewById(R.id.iconEye));
        assertEquals("I eat an apple every day.", rows(f).get(0).<TextView>findViewById(R.id.tv).getText().toString());
        assertEquals(View.GONE, rows(f).get(0).findViewById(R.id.tvFlip).getVisibility());
    }

    /** The first sentence with its learning word partly hidden (some of its letters shown). */
    private static boolean partlyHidden(String text) {
        return text.matches("I eat an [a-z_]{5} every day\\.") && text.contains("_");
    }

    // ---------------------------------------------------------------- C8 mini quiz

    @Test
    public void c8_theMiniQuizOnARowIsAnsweredByTappingTheWords() {
        SentenceListFragment f = openList();
        Sentence s = f.sentenceAdapter.displayedSentences.get(0);
        // Tapping a row's answer field opens the mini quiz for that row's sentence.
        AppDriver.tap(rows(f).get(0).findViewById(R.id.edtAnswer));
        View quiz = f.getView().findViewById(R.id.layout_mini_quiz);
        assertEquals(View.VISIBLE, quiz.getVisibility());
        // the words hidden in the quiz text, in sentence order
        String[] hidden = ((TextView) quiz.findViewById(R.id.tv)).getText().toString().split(" ");
        String[] words = s.sentenceContent.split(" ");
        List<String> blanks = new ArrayList<>();
        for (int i = 0; i < words.length; i++) {
            if (hidden[i].contains("_")) blanks.add(words[i].replaceAll("[^A-Za-z0-9']", ""));
        }
        assertFalse(blanks.isEmpty());
        // Tracking kind 2 counts mini quiz passes for a sentence; it starts at 0.
        assertEquals(0, ProgressTracker.getTrackingCountOfSentence(app(), s, 2));
        // Blanks are filled in sentence order; each snippet button is found by its word.
        for (String word : blanks) {
            View button = AppDriver.withText(quiz.findViewById(R.id.view_text_snippet), word);
            assertNotNull(word, button);
            AppDriver.tap(button);
        }
        // Once filled, the quiz text equals the sentence, the result icon shows and the count
        // rises to 1.
        assertEquals(s.sentenceContent, ((TextView) quiz.findViewById(R.id.tv)).getText().toString());
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.imvMiniQuizResult).getVisibility());
        assertEquals(1, ProgressTracker.getTrackingCountOfSentence(app(), s, 2));
        AppDriver.tap(quiz.findViewById(R.id.btnCloseMiniQuiz));
        // Close hides the whole quiz panel.
        assertEquals(View.GONE, quiz.getVisibility());
    }

    @Test
    public void c8_aWordTappedOutOfTurnIsRefusedAndNextMovesToTheNextRow() {
        SentenceListFragment f = openList();
        Sentence s = f.sentenceAdapter.displayedSentences.get(0);
        // The redo button on a row also opens the mini quiz.
        AppDriver.tap(rows(f).get(0).findViewById(R.id.btnRedo));
        View quiz = f.getView().findViewById(R.id.layout_mini_quiz);
        TextView target = quiz.findViewById(R.id.tv);
        String before = target.getText().toString();
        // "every" is the second blank: tapped first, it is refused and nothing is counted
        AppDriver.tap(AppDriver.withText(quiz.findViewById(R.id.view_text_snippet), "every"));
        assertEquals(before, target.getText().toString());
        assertEquals(View.INVISIBLE, quiz.findViewById(R.id.imvMiniQuizResult).getVisibility());
        assertEquals(0, ProgressTracker.getTrackingCountOfSentence(app(), s, 2));
        // Next moves the quiz to row 1, "My arm is tired.", with at least one of its words
        // blanked.
        AppDriver.tap(quiz.findViewById(R.id.btnNextMiniQuiz));
        assertTrue(target.getText().toString(), target.getText().toString().matches("My (arm|_+) (is|_+) (tired|_+)\\.")
                && target.getText().toString().contains("_"));
    }

    // ---------------------------------------------------------------- C9 display options

    @Test
    public void c9_fontAlignColumnsEyeAndShuffle() {
        devSeries(3);
        SentenceListFragment f = launchToList();
        TextView text = rows(f).get(0).findViewById(R.id.tv);
        // The size is read before the tap; the row is fetched again after it, because the tap
        // rebinds the rows.
        float size = text.getTextSize();
        AppDriver.tap(f.getView().findViewById(R.id.iconIncreaseFont));
        assertTrue(rows(f).get(0).<TextView>findViewById(R.id.tv).getTextSize() > size);
        int gravity = text.getGravity();
        AppDriver.tap(f.getView().findViewById(R.id.iconSwitchGravity));
        // Switching alignment changes the gravity of the row text.
        assertTrue(rows(f).get(0).<TextView>findViewById(R.id.tv).getGravity() != gravity);

        RecyclerView rv = f.getView().findViewById(R.id.recyclerView);
        // The note list starts with more than one staggered column; the column icon stores
        // one-column mode and sets the span to 1.
        int columns = ((StaggeredGridLayoutManager) rv.getLayoutManager()).getSpanCount();
        AppDriver.tap(f.getView().findViewById(R.id.iconColumn));
        assertTrue(AppPreferences.oneColumn(app()));
        assertEquals(1, ((StaggeredGridLayoutManager) rv.getLayoutManager()).getSpanCount());
        assertTrue(columns > 1);

        // The eye switches the playlist mode to a different stored value.
        int mode = AppPreferences.getPlaylistMode(app());
        AppDriver.tap(f.getView().findViewById(R.id.iconEye));
        assertTrue(AppPreferences.getPlaylistMode(app()) != mode);

        // Shuffle only flips the stored flag and asks for a restart through a toast.
        boolean shuffle = AppPreferences.isShuffleData(app());
        AppDriver.tap(f.getView().findViewById(R.id.iconShuffleAtSide));
        assertEquals(!shuffle, AppPreferences.isShuffleData(app()));
        assertEquals("Let's restart the app", lastToast());
    }

    @Test
    public void c9_turnedToLandscapeTheListShowsTheShowViewWithTheTopicsAround() {
        // Series 1 with the group topics chosen and Group 2 (index 2) saved, so the list opens on
        // ten sentences.
        devSeries(1);
        // the learner last played group 2 of the group topics
        TopicPanel.setTopicIdentifierForDialogSentencePackage(app(), TopicPanel.BY_GROUP);
        PlayControlPanel.setSavedPlayListForPlayList_sentenceCollectionTopic(app(), "default sentence devided into group", "Group 2", 2);
        SentenceListFragment f = launchToList();
        until(() -> shown(f).size() == 10);
        assertEquals("Please sit on this chair.", shown(f).get(0));
        // the phone is turned, and the playback service reports its state
        Configuration turned = new Configuration(main.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        main.getResources().updateConfiguration(turned, main.getResources().getDisplayMetrics());
        // The list takes the playback service's state from this local broadcast; it checks the
        // orientation when the broadcast arrives and shows the show view.
        Intent state = new Intent("com.controlj.copame.backend.COPAService.REQUEST_PROCESSED")
                .putExtra("intent extra play state", false);
        LocalBroadcastManager.getInstance(app()).sendBroadcast(state);
        AppDriver.idle();
        View show = f.getView().findViewById(R.id.viewShowBiz);
        assertEquals(View.VISIBLE, show.getVisibility());
        // In the show view the topic bar is hidden and the current topic is shown with next and
        // last buttons.
        assertEquals(View.GONE, f.getView().findViewById(R.id.view_topics_tags).getVisibility());
        assertEquals("Topic: Group 2", ((TextView) f.getView().findViewById(R.id.showbiz_tvCurrentTopic)).getText().toString());
        TextView next = f.getView().findViewById(R.id.showbiz_tvNext);
        assertEquals("Next topic >>", next.getText().toString());
        // Next moves to Group 3, stores it, and reloads the list; index 5 of Group 3 is "The
        // children are happy today.".
        AppDriver.tap(next);
        assertEquals("Group 3", PlayControlPanel.getSavedListForPlayList_sentenceCollectionTopic_nameOnly(app()));
        assertEquals("The children are happy today.", shown(f).get(5));
        // Last moves back to Group 2.
        AppDriver.tap(f.getView().findViewById(R.id.showbiz_tvLast));
        assertEquals("Group 2", PlayControlPanel.getSavedListForPlayList_sentenceCollectionTopic_nameOnly(app()));
        // playing, stopped, then playing again: the show view's play button spins again (each frame drawn by hand)
        View spin = show.findViewById(R.id.x_btnPlayCircleImage);
        for (boolean playing : new boolean[]{true, false, true}) {
            if (spin.getAnimation() != null) {
                // Robolectric does not run animation frames, so one frame is computed by hand
                // before each state change to advance any running animation.
                spin.getAnimation().getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
            }
            // sendBroadcastSync delivers the state at once, without waiting for the looper.
            LocalBroadcastManager.getInstance(app()).sendBroadcastSync(new Intent(state).putExtra("intent extra play state", playing));
        }
        // After the final "playing" the animation must be running and not ended.
        assertFalse("the play button spins again", spin.getAnimation().hasEnded());
    }

    // ---------------------------------------------------------------- C10 / C11 own sentences

    @Test
    public void c10_theWizardAddsAnOwnSentence() {
        // the learner's own collection, picked for the playlist
        PlayControlPanel.setSavedPlayListForPlayList_sentenceCollection(app(), OWN);
        // The own collection starts empty, so the list shows no rows and offers the add button.
        SentenceListFragment f = openList();
        assertTrue(shown(f).isEmpty());
        View add = f.getView().findViewById(R.id.btnCreateCustomData);
        assertEquals(View.VISIBLE, add.getVisibility());
        AppDriver.tap(add);
        View wizard = f.getView().findViewById(R.id.layout_create_custom_sentence);
        assertEquals(View.VISIBLE, wizard.getVisibility());
        TextView edt = wizard.findViewById(R.id.edt);
        // a mandatory step left empty is refused
        AppDriver.tap(wizard.findViewById(R.id.tvNext));
        assertEquals("1/5", ((TextView) wizard.findViewById(R.id.tvCount)).getText().toString().replaceAll(".*?(\\d/5).*", "$1"));
        assertEquals("Please enter the sentence or phrase.", lastToast());
        // The five steps take the sentence, its meaning and a topic; the last two are left empty
        // and are optional.
        for (String answer : new String[]{"See you tomorrow.", "Hasta mañana.", "Greeting", "", ""}) {
            edt.setText(answer);
            AppDriver.tap(wizard.findViewById(R.id.tvNext));
        }
        // The wizard closes with a confirm dialog whose entry is "Create".
        choose("Create");
        // The new sentence is saved and loaded asynchronously, hence the wait for one row.
        until(() -> shown(f).size() == 1);
        assertEquals("See you tomorrow.", shown(f).get(0));
        assertEquals(View.GONE, wizard.getVisibility());
        // an own sentence can be deleted from its long-press menu
        longPress(rows(f).get(0).findViewById(R.id.itemView));
        assertEquals(List.of("Delete"), dialogTexts());
        choose("Delete");
        until(() -> shown(f).isEmpty());
    }

    @Test
    public void c11_backUpAndRestoreAskTheLearnerToSignIn() {
        PlayControlPanel.setSavedPlayListForPlayList_sentenceCollection(app(), OWN);
        SentenceListFragment f = openList();
        View more = f.getView().findViewById(R.id.btnMoreCustomData);
        assertEquals(View.VISIBLE, more.getVisibility());
        AppDriver.tap(more);
        // The more button offers exactly backup and restore.
        assertEquals(List.of("Back up data (save your data to cloud)", "Restore data (reload your data from cloud)"), dialogTexts());
        // nobody is signed in: the backup asks for it, and the sign-in screen comes back cancelled
        choose("Back up data (save your data to cloud)");
        // With no user signed in, backup shows a Snackbar asking to sign in.
        Snackbar.SnackbarLayout bar = snackbar(f.getView());
        assertEquals(List.of("Please sign in to sync data", "Sign in"), AppDriver.texts(bar));
        // Sign in opens the app's sign-in screen, which then starts the FirebaseUI kickoff screen.
        AppDriver.tap(AppDriver.withText(bar, "Sign in"));
        Intent signIn = nextStarted();
        assertEquals("com.talmeza.sentencemaster.sm.activities.FirebaseUIActivity", signIn.getComponent().getClassName());
        Activity screen = AppDriver.start(signIn);
        Intent firebaseUi = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.firebase.ui.auth.KickoffActivity", firebaseUi.getComponent().getClassName());
        Activity kickoff = AppDriver.start(firebaseUi);
        // The kickoff screen's own result is passed back to the sign-in screen, which finishes
        // with RESULT_CANCELED.
        shadowOf(screen).receiveResult(firebaseUi, shadowOf(kickoff).getResultCode(), shadowOf(kickoff).getResultIntent());
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        // the restore asks the same and leaves the list as it was
        assertTrue(bar.getParent() == null);
        AppDriver.tap(more);
        choose("Restore data (reload your data from cloud)");
        assertEquals(List.of("Please sign in to sync data", "Sign in"), AppDriver.texts(snackbar(f.getView())));
        // A failed restore leaves the own collection empty.
        assertTrue(shown(f).isEmpty());
    }

    // ---------------------------------------------------------------- C12 practice from the list

    @Test
    public void c12_practiceFlashCardsAndMiniTestStartForTheList() {
        SentenceListFragment f = openList();
        AppDriver.tap(f.getView().findViewById(R.id.tvSentencePlaylistPractice));
        View panel = f.getView().findViewById(R.id.view_playlist_setting_and_take_practice_options);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The practice panel counts the current list: 40 sentences.
        assertEquals("40 sentences", ((TextView) panel.findViewById(R.id.tvSentencesNumber)).getText().toString());
        // The horizontal actions begin with FLASHCARD, end with the mini test, and have QUICK TEST
        // just before it.
        ViewGroup actions = panel.findViewById(R.id.view_1_actions_horizontal_style).findViewById(R.id.container);
        List<String> labels = AppDriver.texts(actions);
        assertEquals("FLASHCARD", labels.get(0));
        assertEquals("QUICK TEST", labels.get(labels.size() - 2));

        // The flash card screen starts at once on the tap.
        AppDriver.tap(actions.getChildAt(0));
        Intent flash = nextStarted();
        assertEquals("com.talmeza.sentencemaster.sm.activities.ActivityFlashCard", flash.getComponent().getClassName());
        AppDriver.tap(actions.getChildAt(1));
        // Practice is prepared in the background first; peek waits for the intent without taking
        // it out of the queue.
        until(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent practice = nextStarted();
        assertEquals("com.talmeza.sentencemaster.sm.activities.ActivityPractice", practice.getComponent().getClassName());
        // Practice receives all 40 listed sentences as parcelables.
        assertEquals(40, practice.getParcelableArrayListExtra("intent extra specific sentence modals").size());
        // a question kind of the panel starts the practice in that kind, under the list's title
        String[] kinds = {"Select the correct 'be' verb", "Hear and rearrange words to make a correct sentence/phrase"};
        int[] boards = {R.id.layout_select_to_answer_quiz, R.id.layout_snippet_click_to_build};
        for (int k = 0; k < kinds.length; k++) {
            // The question kind label is tapped through its parent, which holds the click
            // listener.
            AppDriver.tap((View) AppDriver.withText(actions, "Question kind: " + kinds[k]).getParent());
            until(() -> shadowOf(main).peekNextStartedActivity() != null);
            Intent inKind = nextStarted();
            // Each kind starts practice with the same title extra as plain practice.
            assertEquals(practice.getStringExtra("intent extra app tittle"), inKind.getStringExtra("intent extra app tittle"));
            Activity asked = AppDriver.start(inKind);
            AppDriver.idle();
            // The started screen shows the board for that kind: a select-answer board for the 'be'
            // verb and a snippet builder for rearranging.
            assertEquals(kinds[k], View.VISIBLE, asked.findViewById(boards[k]).getVisibility());
        }
        // The last action starts the test screen.
        AppDriver.tap(actions.getChildAt(actions.getChildCount() - 1));
        until(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent test = nextStarted();
        assertEquals("com.talmeza.sentencemaster.sm.activities.ActivityTest", test.getComponent().getClassName());
    }

    // ---------------------------------------------------------------- C13 pick a collection

    @Test
    public void c13_theCollectionIconOpensTheCollectionGrid() {
        devSeries(3);
        SentenceListFragment f = launchToList();
        // The collection icon opens a container activity named by an extra, not a dialog.
        AppDriver.tap(f.getView().findViewById(R.id.iconCollection));
        Intent grid = nextStarted();
        assertNotNull(grid);
        assertEquals("FragmentSeries3Home", grid.getStringExtra("intent extra fragment name"));
        // The container shows HomeSeriesFragment as its first fragment.
        Activity container = AppDriver.start(grid);
        List<Fragment> shownThere = ((FragmentActivity) container).getSupportFragmentManager().getFragments();
        assertTrue(shownThere.get(0) instanceof HomeSeriesFragment);
        // this app adds none of the extra collections, so its grid has no card to pick
        RecyclerView cards = shownThere.get(0).getView().findViewById(R.id.recyclerView);
        // The grid has no cards and the saved collection stays the default one.
        assertEquals(0, cards.getAdapter().getItemCount());
        assertEquals(DEFAULT, PlayControlPanel.getSavedPlayListForPlayList_sentenceCollection(app()));
    }
}
