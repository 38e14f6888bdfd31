/*
 * Robolectric tests that open the app's instant-practice overlay screen in each of the ways it can
 * be reached: a long-press on a playlist row, the playback service's practice action, and the
 * home-screen widget's play, search, row-play and setting intents. Each test launches the main
 * screen through AppDriver and produces the opening intent the way the app would. It checks the
 * intent's target class, then starts that intent through startScreen, which forces the panel's
 * slide-in to its final state. setUp pauses frames and registers a speech recognition service, and
 * the @After method stops any playback service left running. Reflection helpers read private
 * fields to reach the text-to-speech engine, the recognizer and the quiz panel behind the screen.
 */
package com.talmeza.sentencemaster.sm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.model.Sentence;
import app.sentence.ui.SentenceDetailFragment;
import app.sentence.ui.SentenceListFragment;
import app.start.AppDriver;
import app.start.PlayerWithSpeed;
import app.quiz.ConnectivityChecker;
import app.quiz.QuizUtils;
import app.ui.BookmarkLoader;
import app.ui.CustomDefStore;
import app.ui.DevModeHelper;
import app.ui.PrefsStore;
import app.ui.SentenceGroups;
import app.ui.SentenceTagManager;
import app.ui.SentenceRepository;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;
import io.gresse.hugo.vumeterlibrary.VuMeterView;
import com.talmeza.sentencemaster.sm.services.ServicePlayConversation;
import com.talmeza.sentencemaster.sm.widget.AppWidgetProvider1;

/**
 * Area E: ActivityInstantPractice, the overlay screen opened from the list, the playback notification and the
 * widgets, in its six cases.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerWithSpeed.class)
public class InstantPracticeJobsTest {

    /**
     * The application Robolectric sets up for the test; the package-manager entries, the files
     * folder and the started intents that the tests check all go through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // playing icons spin as long as they play; frames must not push Robolectric's clock by themselves
        ShadowChoreographer.setPaused(true);
        // a speech recognition service is installed on this phone
        ResolveInfo recognizer = new ResolveInfo();
        // A bare ServiceInfo with a package and class name is enough for a lookup of recognition
        // services to find one; without this entry the detail page's recognizer field stays null
        // and the speak steps fail.
        recognizer.serviceInfo = new ServiceInfo();
        recognizer.serviceInfo.packageName = "com.example.speech";
        recognizer.serviceInfo.name = "com.example.speech.Recognizer";
        // Only an intent carrying the recognition service action resolves to this entry.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), recognizer);
    }

    @After
    public void noServiceLeftForTheNextTest() {
        // ServicePlayConversation keeps a static instance, so a service built in one test (the
        // notification and widget-play tests) would otherwise still be there when the next test
        // starts.
        if (ServicePlayConversation.getInstance() != null) {
            ServicePlayConversation.getInstance().releaseAndStopService();
        }
    }

    /**
     * The detail, search and widget-setting views of this screen are offered to series 1, 2 and 3; this build is
     * series 4. The app's own developer switch "enable fake series" (master mode) makes it run as series 1.
     */
    private void runAsSeries1() {
        // Must run before the screen under test is started or the row menu is opened, since those
        // read the series when they decide which views to offer.
        DevModeHelper.setDevMode(app, true);
        DevModeHelper.setOtherMode(app, "enable fake series", true);
        DevModeHelper.setFakeAppSeries(app, 1);
    }

    private SentenceListFragment openPlaylist(Activity main) {
        // The tab tap adds the playlist fragment, so the search below runs only after it; if no
        // SentenceListFragment is present the test fails with an AssertionError.
        AppDriver.tap(main.findViewById(R.id.bottomTab2));
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof SentenceListFragment) {
                return (SentenceListFragment) f;
            }
        }
        throw new AssertionError("no playlist tab");
    }

    private static Object field(Object owner, String name) {
        try {
            // getDeclaredField looks only at the owner's own runtime class, not its superclasses;
            // any lookup or access failure is turned into an AssertionError that carries the
            // cause.
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The text-to-speech engine behind a TtsHelper held in {@code owner}'s field reports it is ready. */
    private ShadowTextToSpeech speechEngineReady(Object owner, String helperField) {
        // Reaches owner.<helperField>.tts in two reflective steps, then calls the init listener
        // the shadow stored with SUCCESS, which is what a real engine does once ready; the
        // returned shadow records the text the helper speaks.
        TextToSpeech tts = (TextToSpeech) field(field(owner, helperField), "tts");
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return shadowOf(tts);
    }

    /** Taps the row (or clickable view) showing {@code text} in the dialog on top; confirms a list dialog. */
    private void choose(String text) {
        // The idle lets a dialog opened by the preceding tap actually show before it is looked up.
        AppDriver.idle();
        Dialog dialog = AppDriver.shownDialog();
        assertNotNull("a dialog offers " + text, dialog);
        View root = dialog.getWindow().getDecorView();
        View row = AppDriver.withText(root, text);
        // withText found no view, which happens for rows of a ListView that has not been laid out.
        if (row == null) {
            // a row of a list that is not laid out yet: picked through its list, as a scroll and a tap would
            for (View v : AppDriver.find(root, ListView.class)) {
                ListView list = (ListView) v;
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                        // The view argument is null because no row view exists; the list's item
                        // listener still receives the position and id. The loop has no break, so
                        // every matching item in every list is clicked.
                        list.performItemClick(null, i, list.getAdapter().getItemId(i));
                        // Set to the list only to mark that a match was found, for the assertion
                        // below.
                        row = list;
                    }
                }
            }
            assertNotNull(text + " in " + AppDriver.texts(root), row);
        } else {
            // Climbs from the text view to the nearest ancestor that either sits directly in an
            // AdapterView or has its own click listener, stopping at the root. For example, a
            // TextView inside a list row climbs to the row, so the tap reaches the item's handler.
            while (!(row.getParent() instanceof AdapterView) && !row.hasOnClickListeners() && row.getParent() instanceof View) {
                row = (View) row.getParent();
            }
            AppDriver.tap(row);
        }
        // A single-choice list dialog stays open after the pick. If the same AlertDialog is still
        // on top and has a positive button, that button is pressed to confirm; dialogs that close
        // on the tap skip this.
        if (AppDriver.shownDialog() == dialog && dialog instanceof AlertDialog
                && ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE) != null) {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppDriver.idle();
        }
    }

    /** The rows of a list, laid out on a tall screen so that all of them are bound. */
    private static RecyclerView laidOut(RecyclerView list) {
        // Exactly 1080 by 80000 pixels, so the RecyclerView binds every row rather than one
        // screenful, and getChildAt(index) then finds the row at that index.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(80000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 80000);
        return list;
    }

    private static String text(View root, int id) {
        // Throws a NullPointerException when the id is absent and a ClassCastException when the
        // view is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The detail page showing {@code sentence}. */
    private SentenceDetailFragment page(Activity screen, String sentence) {
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            // Pages are matched by the sentence content of their parcelable argument; fragments
            // without a view are skipped, since their widgets could not be reached.
            if (f instanceof SentenceDetailFragment && f.getView() != null
                    && sentence.equals(((Sentence) f.getArguments().getParcelable("intent extra specific sentence")).sentenceContent)) {
                return (SentenceDetailFragment) f;
            }
        }
        // Before failing, prints the fragments held and the screen's texts to show which pages the
        // pager did create.
        System.out.println("  [pages] " + ((FragmentActivity) screen).getSupportFragmentManager().getFragments()
                + " " + AppDriver.texts(screen.getWindow().getDecorView()));
        throw new AssertionError("no detail page for " + sentence);
    }

    /** Long-presses the list row at {@code index} and picks Detail; returns the screen it opens. */
    private Activity openDetailFromList(Activity main, int index) {
        View root = openPlaylist(main).getView();
        // Placed after the playlist opens and before the long-press, so the row's menu already
        // includes Detail.
        runAsSeries1();
        View row = laidOut(root.findViewById(R.id.recyclerView)).getChildAt(index);
        assertNotNull("row " + index + " in the list", row);
        // Checks that the row shows the playlist's sentence at the same index, so the page lookups
        // by playlist()[index] later match the row pressed.
        assertNotNull(AppDriver.withText(row, playlist()[index].sentenceContent));
        row.findViewById(R.id.itemView).performLongClick();
        choose("Detail");
        // The detail screen is only recorded by the main activity's shadow, not created;
        // startScreen builds it from this intent.
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertNotNull("Detail opens a screen", detail);
        assertEquals(ActivityInstantPractice.class.getName(), detail.getComponent().getClassName());
        // The default of 0 makes a missing case extra fail rather than pass.
        assertEquals(1, detail.getIntExtra("intent extra instant case", 0));
        return startScreen(detail);
    }

    /**
     * Starts the screen as AppDriver does; the panel's slide-in, started while the screen is created, is run to its
     * end (Robolectric stops running a view animation that the first drawing of the window has touched).
     */
    private static Activity startScreen(Intent intent) {
        Activity screen = AppDriver.start(intent);
        // Without this step the slide would stay mid-way, because Robolectric stops running a view
        // animation once the first drawing has touched it.
        opened(screen);
        return screen;
    }

    private static void opened(Activity screen) {
        // Both the dim backdrop and the panel carry the slide-in.
        for (int id : new int[]{R.id.dimView, R.id.layout_instant_practice}) {
            Animation slide = screen.findViewById(id).getAnimation();
            if (slide != null && !slide.hasEnded()) {
                // Asking for the transformation at a time 60 seconds ahead is meant to lie past
                // the animation's end, so it applies its final state and reports it has ended.
                slide.getTransformation(SystemClock.uptimeMillis() + 60_000, new Transformation());
            }
        }
        AppDriver.idle();
    }

    private static Sentence[] playlist() {
        // The static sentences the play service serves; row indexes and sentence lookups in these
        // tests rely on it following the playlist order.
        return SentenceRepository.sentencesToServePlaySentenceService;
    }

    /** A home-screen widget of the app sends {@code intent}; returns the screen it opens. */
    private Activity fromWidget(Intent intent) {
        // The provider is called directly rather than through a broadcast; the activity it starts
        // is recorded on the application's shadow and read back below.
        new AppWidgetProvider1().onReceive(app, intent);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("the widget opens a screen", started);
        assertEquals(ActivityInstantPractice.class.getName(), started.getComponent().getClassName());
        return startScreen(started);
    }

    @Test
    public void detailPageReadsTheSentenceAndScoresWhatTheLearnerSays() throws Exception {
        Activity main = AppDriver.launchToMain();
        Activity detail = openDetailFromList(main, 0);
        String first = playlist()[0].sentenceContent;
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_sentence_pager).getVisibility());
        SentenceDetailFragment page = page(detail, first);
        View view = page.getView();

        // play: no sound file ships, so the page reads the sentence by text-to-speech
        ShadowTextToSpeech tts = speechEngineReady(page, "speaker");
        AppDriver.tap(view.findViewById(R.id.iconRead));
        assertEquals(first, tts.getLastSpokenText());

        // speak: the recognizer hears the learner; the page shows what it heard and the match score
        AppDriver.tap(view.findViewById(R.id.tvSpeak));
        // Reflective path page.speechRecognizer.recognizer; it is null when no recognition service
        // was found.
        SpeechRecognizer recognizer = (SpeechRecognizer) field(field(page, "speechRecognizer"), "recognizer");
        assertNotNull("speech recognition is available", recognizer);
        // The ready callback is what switches the speak label to its listening text.
        shadowOf(recognizer).triggerOnReadyForSpeech(new Bundle());
        assertEquals("We're listening..", text(view, R.id.tvSpeak));
        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of("I eat apple")));
        shadowOf(recognizer).triggerOnResults(heard);
        // The page compares what was heard against the first playlist sentence and shows the score
        // after " - ": a partial take scores 50 here, a full match 100 below.
        assertEquals("I eat apple - 50", text(view, R.id.tvSpeak));
        assertEquals("the take can be replayed", View.VISIBLE, view.findViewById(R.id.tvReplay).getVisibility());
        // The same bundle is reused; putting the key again replaces the earlier result list.
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of("i eat an apple every day")));
        shadowOf(recognizer).triggerOnResults(heard);
        assertEquals("i eat an apple every day - 100", text(view, R.id.tvSpeak));

        // play once the sentence's audio file lies in the app's audio folder (downloaded before, D4): the file plays
        File audio = new File(new File(app.getFilesDir(), playlist()[0].localAudioFolder), playlist()[0].sound);
        audio.getParentFile().mkdirs();
        Files.write(audio.toPath(), new byte[]{1, 2, 3});
        // MediaInfo(60000, 0) is a 60-second track that prepares at once, so playback is still
        // running when isPlaying is checked after the idle.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        AppDriver.tap(view.findViewById(R.id.iconRead));
        AppDriver.idle();
        assertTrue("the bars move while it plays", ((VuMeterView) view.findViewById(R.id.equalizer_view)).isPlaying());
        // The count stays at the single text from the first tap, which shows the second tap played
        // the file instead of speaking.
        assertEquals("no text-to-speech", 1, tts.getSpokenTextList().size());
    }

    @Test
    public void detailPageBookmarksTagsNotesLooksUpWordsAndPages() {
        Activity main = AppDriver.launchToMain();
        Activity detail = openDetailFromList(main, 0);
        Sentence sentence = playlist()[0];
        View view = page(detail, sentence.sentenceContent).getView();

        // Two taps on the bookmark icon add the sentence to its collection and then remove it
        // again.
        AppDriver.tap(view.findViewById(R.id.iconBookmark));
        assertTrue(BookmarkLoader.containedSentence(app, sentence, sentence.extraSentenceCollectionCode));
        AppDriver.tap(view.findViewById(R.id.iconBookmark));
        assertFalse(BookmarkLoader.containedSentence(app, sentence, sentence.extraSentenceCollectionCode));

        AppDriver.tap(view.findViewById(R.id.iconTag));
        // choose picks the "Medium" row in the tag dialog and confirms it if the dialog stays
        // open.
        choose("Medium");
        assertEquals("Medium", text(view, R.id.tvTag));
        assertEquals("Medium", SentenceTagManager.getTag(app, sentence));

        AppDriver.tap(view.findViewById(R.id.tvAddCustomDef));
        assertEquals(View.VISIBLE, view.findViewById(R.id.viewNotes).getVisibility());
        ((EditText) view.findViewById(R.id.editText)).setText("fruit words");
        AppDriver.tap(view.findViewById(R.id.btnSave));
        assertEquals("Saved!", ShadowToast.getTextOfLatestToast());
        // The note is stored under the sentence together with its tempSentenceIDForUse as a
        // string.
        assertEquals("fruit words", CustomDefStore.getCreatedDef(app, sentence, sentence.tempSentenceIDForUse + ""));
        // harmless mistake: saving an empty long note changes nothing
        AppDriver.tap(view.findViewById(R.id.btnSave2));
        // btnSave2 is pressed with its field left empty.
        assertEquals("Nothing changed!", ShadowToast.getTextOfLatestToast());

        AppDriver.tap(view.findViewById(R.id.btnLookup));
        assertTrue(text(view, R.id.tvWords).contains("A round fruit with red or green skin."));

        // next and previous page through the list and wrap around at its ends
        ViewPager pager = detail.findViewById(R.id.pager);
        // Starting from item 0: Previous wraps to count - 1, Next wraps back to 0, and a second
        // Next moves to 1.
        int count = pager.getAdapter().getCount();
        AppDriver.tap(detail.findViewById(R.id.tvPrevious));
        assertEquals(count - 1, pager.getCurrentItem());
        AppDriver.tap(detail.findViewById(R.id.tvNext));
        AppDriver.tap(detail.findViewById(R.id.tvNext));
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void ownSentenceDetailEditsItsWrongOptions() {
        Activity main = AppDriver.launchToMain();
        // a sentence the learner made with the add-sentence wizard
        ConnectivityChecker.addCreatedSentence(app, new String[]{"We walk to school.", "Nosotros caminamos a la escuela.",
                "School", "Nosotros corremos a la escuela.", "We run to school."}, null);
        // Taking item 0 relies on the new sentence coming first when no filter is applied.
        Sentence own = ConnectivityChecker.getSentencesByFilter(app, null).get(0);
        assertEquals("Your created sentences/phrases ", own.extraSentenceCollectionCode);
        runAsSeries1();
        // Built by hand with the same extras as the list's Detail entry: case 1, the sentence
        // itself and its id.
        Intent intent = new Intent(app, ActivityInstantPractice.class)
                .putExtra("intent extra instant case", 1)
                .putExtra("intent extra open from app", true)
                .putExtra("content type, kind, code to differentiate sentece, idiom, pv or irregular", own.extraSentenceCollectionCode)
                .putExtra("intent extra specific sentence", own)
                .putExtra("extra list view item", own.tempSentenceIDForUse);
        Activity detail = AppDriver.start(intent);
        // The same steps as startScreen, done separately.
        opened(detail);
        View view = page(detail, own.sentenceContent).getView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.view_WrongNativeTrans).getVisibility());
        EditText wrongNative = view.findViewById(R.id.editTextWrongNativeTrans);
        EditText wrongEnglish = view.findViewById(R.id.editTextWrongEnglishTrans);
        assertEquals("We run to school.", wrongEnglish.getText().toString());

        wrongEnglish.setText("We swim to school.");
        // The hint follows the field's text as it changes, before anything is saved.
        assertTrue(text(view, R.id.tvHintWrong2).contains("b.We swim to school. (the wrong answer)"));
        AppDriver.tap(view.findViewById(R.id.btnSaveWrongEnglishTrans));
        assertEquals("We swim to school.", ConnectivityChecker.getWrongSimilarOption(app, own, QuizUtils.getLanguageFamily(app)));
    }

    @Test
    public void quickPracticeFromTheNotificationShowsAQuestion() {
        Activity main = AppDriver.launchToMain();
        View list = openPlaylist(main).getView();
        // The play button only asks for the service to start; Robolectric records that request
        // instead of running it, so the service is built and driven by hand below.
        AppDriver.tap(list.findViewById(R.id.btnPlayCircleImage));
        Intent start = shadowOf(app).getNextStartedService();
        ServicePlayConversation service = Robolectric.buildService(ServicePlayConversation.class, start).create().get();
        // The first start command begins playback; the second carries the "action practice"
        // action, which opens the practice screen in case 2.
        service.onStartCommand(start, 0, 1);
        service.onStartCommand(new Intent(app, ServicePlayConversation.class).setAction("action practice"), 0, 2);
        Intent practice = shadowOf(app).getNextStartedActivity();
        assertEquals(2, practice.getIntExtra("intent extra instant case", 0));

        Activity quick = startScreen(practice);
        AppDriver.idle();
        View screen = quick.getWindow().getDecorView();
        AppDriver.idle();
        assertEquals(View.VISIBLE, quick.findViewById(R.id.layout_quiz).getVisibility());
        assertEquals(View.GONE, quick.findViewById(R.id.view_goPremium).getVisibility());
        assertEquals("You're on trial (30). Let's upgrade to premium version!", text(screen, R.id.tv1));
        // Reflective path quick.quizView.currentSentence, the sentence the panel is asking about.
        Sentence asked = (Sentence) field(field(quick, "quizView"), "currentSentence");
        assertNotNull("a question is on the quiz panel", asked);
        // "rearrange the words": the words of the sentence asked, shuffled, to tap in order
        List<String> shown = AppDriver.texts(quick.findViewById(R.id.layout_quiz));
        System.out.println("  [asked] " + asked.sentenceContent + " " + shown);
        assertTrue(shown.contains("Rearrange words to make a correct sentence/phrase"));
        // Every space-separated word of the asked sentence must appear as a text in the quiz
        // layout, whatever order the shuffle gave.
        assertTrue(shown.containsAll(Arrays.asList(asked.sentenceContent.split(" "))));
    }

    @Test
    public void quickSearchFromTheWidgetShowsTheListToSearch() {
        AppDriver.launchToMain();
        runAsSeries1();
        Activity quick = fromWidget(new Intent("click icon search from widget"));
        // the screen goes on loading the rest of the data, then refreshes its list
        for (int i = 0; i < 10 && (i == 0 || quick.findViewById(R.id.tvP).getVisibility() == View.VISIBLE); i++) {
            AppDriver.idle();
        }
        // The screen adds its list under the tag "fr".
        Fragment fr = ((FragmentActivity) quick).getSupportFragmentManager().findFragmentByTag("fr");
        assertTrue(fr instanceof SentenceListFragment);
        assertEquals(View.VISIBLE, quick.findViewById(R.id.view_fragment_container).getVisibility());
        SentenceListFragment search = (SentenceListFragment) fr;
        // More than ten rows before filtering and fewer than five after "bird", which shows the
        // search field narrows the same adapter's list.
        assertTrue("the overlay lists the sentences", search.sentenceAdapter.displayedSentences.size() > 10);
        ((TextView) fr.getView().findViewById(R.id.edtSearch2)).setText("bird");
        AppDriver.idle();
        List<String> found = new ArrayList<>();
        for (Sentence x : search.sentenceAdapter.displayedSentences) {
            found.add(x.sentenceContent);
        }
        System.out.println("  [search bird] " + found);
        assertTrue(found.contains("A bird is singing in the tree."));
        assertTrue(found.size() < 5);
    }

    @Test
    public void quickPlayFromTheWidgetStartsPlaybackAndCloses() {
        Activity main = AppDriver.launchToMain();
        // The playlist is opened first, as a learner would before using the widget.
        openPlaylist(main);
        Activity quick = fromWidget(new Intent("click icon play from widget"));
        Intent start = shadowOf(app).getNextStartedService();
        assertNotNull(start);
        // The service is started with the start-foreground action, and the quick screen finishes
        // right after sending it.
        assertEquals("com.marothiatechs.customnotification.action.startforeground", start.getAction());
        assertTrue("the quick screen closes", quick.isFinishing());
    }

    @Test
    public void widgetRowPlayButtonReadsTheSentenceTwiceAndCloses() throws Exception {
        Activity main = AppDriver.launchToMain();
        openPlaylist(main);
        Sentence sentence = SentenceRepository.getSentenceBySentenceId(app, "3");
        // its audio file was downloaded before (D4): it lies in the app's audio folder
        String name = sentence.sound.endsWith(".mp3") ? sentence.sound : sentence.sound + ".mp3";
        File audio = new File(new File(app.getFilesDir(), sentence.localAudioFolder != null ? sentence.localAudioFolder : "audios"), name);
        audio.getParentFile().mkdirs();
        Files.write(audio.toPath(), new byte[]{1, 2, 3});
        // The PlayerWithSpeed shadow appends each playback speed to SPEEDS; clearing it keeps
        // earlier tests' playback out of the check.
        PlayerWithSpeed.SPEEDS.clear();
        int[] opened = {0};
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            // The button click sound gets a 200 ms track and is not counted; every other source is
            // taken as the sentence's own file and counted, with a 1500 ms track.
            if (ds.equals(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.a_sound_button1))) {
                return new ShadowMediaPlayer.MediaInfo(200, 0);
            }
            opened[0]++;
            return new ShadowMediaPlayer.MediaInfo(1500, 0);
        });
        // The row intent names list item 3 and marks that the row's play button was clicked.
        Activity quick = fromWidget(new Intent("CLICK_LIST_ITEM_ACTION").putExtra("extra list view item", 3).putExtra("click button", true));
        List<String> spoken = shadowOf((TextToSpeech) field(field(quick, "speaker"), "tts")).getSpokenTextList();
        // Up to four idles, stopping early once the screen is finishing.
        for (int i = 0; i < 4 && !quick.isFinishing(); i++) {
            AppDriver.idle();
        }
        assertTrue("the sentence's own audio file was played", opened[0] > 0);
        // Two plays: the first at 1.0, the second at 0.75.
        assertEquals("twice, the second time slower", List.of(1.0f, 0.75f), PlayerWithSpeed.SPEEDS);
        assertTrue("no text-to-speech", spoken.isEmpty());
        // the second reading ends the screen
        assertTrue("read twice, then the screen closes", quick.isFinishing());
    }

    @Test
    public void widgetSettingChoosesTheGroupTheWidgetPlays() {
        AppDriver.launchToMain();
        runAsSeries1();
        Activity quick = fromWidget(new Intent("click icon setting from widget"));
        // The first dialog offers "#group"; picking it opens the list of groups.
        choose("#group");
        choose("Group 2");
        // the group is kept by its place in the list of groups
        int place = Arrays.asList(SentenceGroups.getGroupNames(app)).indexOf("Group 2");
        // The group is saved under "group_" plus its index in getGroupNames; for example, if
        // "Group 2" is at index 1 the value is "group_1". The default "all" would show that
        // nothing was saved.
        assertEquals("group_" + place, PrefsStore.getString(app, "pref key widget play group", "all"));
        assertTrue(quick.isFinishing());
    }
}
