/*
 * Drives the app's hands-free playlist playback from start to finish under Robolectric. Each test
 * launches the main screen, opens the playlist tab and taps a control. It then builds the
 * ServicePlayConversation the app asked to start and hands it that start command, because
 * Robolectric only records started services. Speech is checked through the shadowed text-to-speech
 * engine's spoken-text list once its init listener has fired. Notification controls are exercised
 * by inflating the foreground notification's big content view and forwarding each click's start
 * intent back to the same service. Frames are paused before each test and any live service is
 * released after it, so no test inherits playback state from another.
 */
package com.talmeza.sentencemaster.sm.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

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

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.model.Sentence;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import app.sentence.ui.SentenceListFragment;
import app.start.AppDriver;
import app.start.PlayerWithSpeed;
import app.ui.PlayControlPanel;
import app.ui.PlayListHelper;
import app.ui.PlayRepeatOptions;
import app.ui.PlaySpeedHelper;
import app.ui.PrefsStore;
import app.ui.SentenceRepository;
import com.talmeza.sentencemaster.sm.activities.ActivityShowbiz;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

/**
 * Area D: the playlist played hands-free by ServicePlayConversation, driven from the list's play button, the
 * notification, the playlist settings and the now-playing screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerWithSpeed.class)
public class PlaybackJobsTest {

    /**
     * The shared application context: started-service and started-activity intents are read from
     * its shadow, and audio folders are resolved under its files directory.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test so that frame callbacks from the spinning play icon stay queued
     * instead of advancing time; the tests draw frames themselves through frame(View).
     */
    @Before
    public void spinningRecordsDoNotRunTheClock() {
        // The play icons spin for as long as playback runs; frames must not push Robolectric's clock by themselves.
        ShadowChoreographer.setPaused(true);
    }

    /**
     * ServicePlayConversation keeps a static instance, so releasing it here keeps a test that ends
     * mid-playback from leaving a live service that later getInstance() checks would see.
     */
    @After
    public void noServiceLeftForTheNextTest() {
        // Null when the test already stopped the service itself, as the collapse and count-down
        // tests do.
        if (ServicePlayConversation.getInstance() != null) {
            ServicePlayConversation.getInstance().releaseAndStopService();
        }
    }

    /** The main screen's playlist tab (tab 2 in this build). */
    private SentenceListFragment openPlaylist(Activity main) {
        // Selecting the tab is what fills SentenceRepository.sentencesToServePlaySentenceService
        // in these tests, so this must run before that array is read.
        AppDriver.tap(main.findViewById(R.id.bottomTab2));
        // Returns the first list fragment among the support fragment manager's current fragments;
        // if none is attached yet, the loop falls through to the AssertionError.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof SentenceListFragment) {
                return (SentenceListFragment) f;
            }
        }
        throw new AssertionError("no playlist tab");
    }

    /** The service the app asked to start, created as the system would and handed that start command. */
    private ServicePlayConversation startedService() {
        // Robolectric's queue of started services is consumed in order, so each call removes the
        // oldest recorded intent, and a second call for the same tap finds null and fails the
        // assertion.
        Intent start = shadowOf(app).getNextStartedService();
        assertNotNull("the app started the playback service", start);
        assertEquals(ServicePlayConversation.class.getName(), start.getComponent().getClassName());
        // The service is built from the very intent the app sent and created, so its onCreate runs
        // as it would on a device; onStartCommand is then delivered with start id 1.
        ServicePlayConversation service = Robolectric.buildService(ServicePlayConversation.class, start).create().get();
        service.onStartCommand(start, 0, 1);
        return service;
    }

    /** The text-to-speech engine of the newest TtsHelper reports it is ready. */
    private ShadowTextToSpeech speechEngineReady() {
        // Must follow startedService so that the engine created for this playback is the last
        // TextToSpeech instance; firing onInit with SUCCESS plays the part of the engine finishing
        // its setup.
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts;
    }

    /** The expanded notification as the status bar shows it. */
    private View notificationView(ServicePlayConversation service) {
        // Robolectric keeps the notification last passed to startForeground; its bigContentView is
        // inflated into a fresh FrameLayout so texts can be read and views clicked as in the
        // expanded status bar.
        Notification n = shadowOf(service).getLastForegroundNotification();
        assertNotNull("playback runs as a foreground service with its notification", n);
        return n.bigContentView.apply(app, new FrameLayout(app));
    }

    /** Taps a control of the notification; the intent it sends to the service is handed to the service. */
    private Intent tapInNotification(ServicePlayConversation service, int id) {
        // The click fires the view's pending intent, which Robolectric records as a started
        // service rather than delivering it, so the recorded intent is passed to the running
        // service with start id 2.
        notificationView(service).findViewById(id).performClick();
        Intent sent = shadowOf(app).getNextStartedService();
        // When a click sends no service intent, nothing is forwarded and null is returned.
        if (sent != null) {
            service.onStartCommand(sent, 0, 2);
            AppDriver.idle();
        }
        return sent;
    }

    /**
     * Assumes the id names a TextView: a missing id throws NullPointerException and any other view
     * type throws ClassCastException.
     */
    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Draws one frame of the view's animation, as the screen does while it spins. */
    private static void frame(View view) {
        // Needs an animation attached to the view, otherwise getAnimation returns null and this
        // throws; the first getTransformation call also fixes the animation's start time.
        view.getAnimation().getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
    }

    /**
     * Only the second sentence gets a local file, so the expected speech skips it: spoken[0] is
     * sentence 0, spoken[1] is sentence 2 and spoken[2] is sentence 3.
     */
    @Test
    public void playButtonPlaysThePlaylistSentenceAfterSentence() throws Exception {
        Activity main = AppDriver.launchToMain();
        SentenceListFragment list = openPlaylist(main);
        View root = list.getView();
        Sentence[] playlist = SentenceRepository.sentencesToServePlaySentenceService;
        assertTrue("the list handed its sentences to the service", playlist != null && playlist.length > 3);
        // no sound file ships with the app and no storage server answers (remote config leaves downloads off);
        // only the second sentence's file lies in the audio folder, as an earlier download would have left it
        String name = playlist[1].sound.endsWith(".mp3") ? playlist[1].sound : playlist[1].sound + ".mp3";
        // The name gets .mp3 appended only when the sound lacks it, so a sound "abc" becomes
        // "abc.mp3" while "abc.mp3" stays as it is; the file goes under that sentence's own
        // localAudioFolder in the files directory.
        File audio = new File(new File(app.getFilesDir(), playlist[1].localAudioFolder), name);
        audio.getParentFile().mkdirs();
        // Three arbitrary bytes are enough because the shadowed MediaPlayer never decodes the
        // content; what matters is that the file exists.
        Files.write(audio.toPath(), new byte[]{1, 2, 3});
        // Every data source reports a 1000 ms duration and no preparation delay, so the
        // file-backed sentence can prepare and complete.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));

        AppDriver.tap(root.findViewById(R.id.btnPlayCircleImage));
        ServicePlayConversation service = startedService();
        ShadowTextToSpeech tts = speechEngineReady();
        // Idles at most five times and stops early once three utterances are recorded, so a
        // stalled chain fails on the assertions below instead of looping.
        for (int i = 0; i < 5 && tts.getSpokenTextList().size() < 3; i++) {
            AppDriver.idle();
        }

        List<String> spoken = tts.getSpokenTextList();
        System.out.println("  [spoken] " + spoken);
        assertTrue(service.playing);
        // one sentence after another: read by text-to-speech where no file exists, from the file where one does
        assertEquals(playlist[0].sentenceContent, spoken.get(0));
        assertFalse(spoken.contains(playlist[1].sentenceContent));
        assertEquals(playlist[2].sentenceContent, spoken.get(1));
        assertEquals(playlist[3].sentenceContent, spoken.get(2));
        // The hidden download view and a folder still holding only the written file show that
        // playback added no further file there.
        assertEquals(View.GONE, root.findViewById(R.id.viewAssetPackDownload).getVisibility());
        assertEquals(1, audio.getParentFile().list().length);

        View bar = notificationView(service);
        System.out.println("  [notification] " + AppDriver.texts(bar));
        // The last spoken text is the sentence playing now, so the notification must show that
        // sentence and not the first.
        assertTrue("the notification shows the sentence playing", AppDriver.texts(bar).contains(spoken.get(spoken.size() - 1)));
        ImageView fab = root.findViewById(R.id.view_controller_fab);
        // The drawable carries no resource id of its own, so the id it was created from is read
        // through its shadow; the pause icon means playing.
        assertEquals(R.drawable.ic_pause_ios_50, shadowOf(fab.getDrawable()).getCreatedFromResId());
    }

    /**
     * All controls are exercised within one service lifetime, so each step sees the state the
     * previous one left: next from position 0 stores "1", and prev brings it back to "0".
     */
    @Test
    public void notificationControlsPlayback() {
        Activity main = AppDriver.launchToMain();
        SentenceListFragment list = openPlaylist(main);
        View root = list.getView();
        AppDriver.tap(root.findViewById(R.id.btnPlayCircleImage));
        ServicePlayConversation service = startedService();
        speechEngineReady();
        // Runs the main looper once, directly, so that the work queued after the engine reports
        // ready has run before playing is asserted.
        shadowOf(Looper.getMainLooper()).idle();
        Sentence[] playlist = SentenceRepository.sentencesToServePlaySentenceService;
        assertTrue(service.playing);
        View spin = root.findViewById(R.id.btnPlayCircleImage);
        // A frame is drawn before pausing so the spin animation has started; after resuming, the
        // test checks that a running animation is attached again.
        frame(spin);

        tapInNotification(service, R.id.status_bar_play);
        assertFalse("play/pause pauses", service.playing);
        ImageView fab = root.findViewById(R.id.view_controller_fab);
        assertEquals(R.drawable.ic_play_50_no_padding, shadowOf(fab.getDrawable()).getCreatedFromResId());

        // while paused, next and previous move through the list and show the sentence without playing it
        tapInNotification(service, R.id.status_bar_next);
        // The playing position is stored as a string, so next from the first sentence compares
        // equal to "1".
        assertEquals("1", PlayListHelper.getPlayingPosition(app, null));
        assertTrue(AppDriver.texts(notificationView(service)).contains(playlist[1].sentenceContent));
        assertFalse(service.playing);
        tapInNotification(service, R.id.status_bar_prev);
        assertEquals("0", PlayListHelper.getPlayingPosition(app, null));
        assertTrue(AppDriver.texts(notificationView(service)).contains(playlist[0].sentenceContent));

        frame(spin);
        tapInNotification(service, R.id.status_bar_play);
        assertTrue("play/pause plays again", service.playing);
        assertFalse("the play button spins again", spin.getAnimation().hasEnded());

        // Both toggles report their new state in a toast; for shuffle the stored flag is also
        // checked, since the next sentence is looked up from it.
        tapInNotification(service, R.id.status_bar_suffle_ll);
        assertEquals("Shuffle on", ShadowToast.getTextOfLatestToast());
        assertTrue("stored where the next sentence is looked up", PlayListHelper.isShuffleListData(app));
        tapInNotification(service, R.id.status_bar_repeat_all_ll);
        // The toast reads off after the tap, so repeat-all was on before it.
        assertEquals("Repeat all off", ShadowToast.getTextOfLatestToast());

        // repeat opens the app with the repeat options asked for
        notificationView(service).findViewById(R.id.status_bar_repeat).performClick();
        // This control opens an activity instead of messaging the service, so its intent comes
        // from the activity queue.
        Intent repeat = shadowOf(app).getNextStartedActivity();
        assertEquals("com.talmeza.sentencemaster.sm.activities.ActivityWelcome", repeat.getComponent().getClassName());
        assertTrue(repeat.getBooleanExtra("open repeat options dialog", false));
        // The welcome screen is started and left to settle, and the intent it launches next must
        // target the main screen, which is then started so it can show the dialog the extra asked
        // for.
        Intent next = AppDriver.settle(AppDriver.start(repeat));
        assertEquals(AppDriver.MAIN, next.getComponent().getClassName());
        AppDriver.start(next);
        Dialog options = AppDriver.shownDialog();
        assertNotNull("the main screen shows the repeat options", options);
        assertNotNull(AppDriver.withText(options.getWindow().getDecorView(), PlayRepeatOptions.TITTLE_REPEAT_X_TIME_AND_STOP));

        // search and practice open the quick screens over whatever is on screen, on the sentence playing
        int at = Integer.parseInt(PlayListHelper.getPlayingPosition(app, null));
        // The position is read again before each tap, so each comparison uses the position current
        // at the moment of that tap.
        tapInNotification(service, R.id.play_controller_tv5);
        Intent search = shadowOf(app).getNextStartedActivity();
        assertEquals("com.talmeza.sentencemaster.sm.activities.ActivityInstantPractice", search.getComponent().getClassName());
        // The two controls differ by the case extra, 3 here and 2 for practice; the default of -1
        // makes a missing position extra fail the comparison.
        assertEquals(3, search.getIntExtra("intent extra instant case", 0));
        assertEquals(at, search.getIntExtra("extra list view item", -1));
        at = Integer.parseInt(PlayListHelper.getPlayingPosition(app, null));
        tapInNotification(service, R.id.play_controller_tv6);
        Intent practice = shadowOf(app).getNextStartedActivity();
        assertEquals(2, practice.getIntExtra("intent extra instant case", 0));
        assertEquals(at, practice.getIntExtra("extra list view item", -1));

        // Collapse ends everything: the service stops itself, leaves the foreground and clears its
        // static instance, and the controller returns to the play icon.
        tapInNotification(service, R.id.status_bar_collapse);
        assertEquals("Cancelled!", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(service).isForegroundStopped());
        assertNull(ServicePlayConversation.getInstance());
        assertEquals(R.drawable.ic_play_50_no_padding, shadowOf(fab.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void preDownloadAsksStorageForEachSentenceFileInTurnAndPlaysBySpeechWhenItAnswersNo() throws Exception {
        Activity main = AppDriver.launchToMain();
        // the remote config server switches the download on, for lists of up to 100 sentences
        Map<String, String> config = AppDriver.remoteConfig();
        config.put("feature_download_audio_file", "true");
        config.put("feature_auto_start_to_download_audio_files_of_extra_package", "true");
        config.put("attr_auto_start_to_download_audio_files_list_size_limit", "100");
        // its audio web folder is a server on this machine, which has the last sentence's file only
        List<String> asked = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port, read back through getAddress to build the audio
        // URL; backlog 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The handler runs on the server's threads, so paths go into a CopyOnWriteArrayList
            // that the test thread can iterate while requests arrive without a
            // ConcurrentModificationException.
            asked.add(exchange.getRequestURI().getPath());
            Sentence[] all = SentenceRepository.sentencesToServePlaySentenceService;
            // Only the last sentence's path answers 200 with a three-byte body; every other path
            // gets 404 with length -1, which sends no body.
            boolean has = exchange.getRequestURI().getPath().equals("/audios/" + all[all.length - 1].sound);
            exchange.sendResponseHeaders(has ? 200 : 404, has ? 3 : -1);
            if (has) exchange.getResponseBody().write(new byte[]{1, 2, 3});
            exchange.close();
        });
        server.start();
        config.put("attr_enable_audios_firebase_url", "true");
        config.put("uri_audios_3_extra_sentences_package_modules", "http://127.0.0.1:" + server.getAddress().getPort() + "/audios");
        try {
            // the playlist tab hands its list to the playback service and fetches the list's audio ahead
            SentenceListFragment list = openPlaylist(main);
            View root = list.getView();
            Sentence[] playlist = SentenceRepository.sentencesToServePlaySentenceService;
            // Idles up to forty times until one request per sentence has arrived, since the
            // answers come from another thread.
            for (int i = 0; i < 40 && asked.size() < playlist.length; i++) {
                AppDriver.idle();
            }
            // one file after another, in the list's order; the server answers no but for the last file
            List<String> expected = new ArrayList<>();
            for (Sentence sentence : playlist) expected.add("/audios/" + sentence.sound);
            // Exact list equality checks the order and also that no file was requested twice.
            assertEquals(expected, asked);
            AppDriver.idle();
            assertEquals(View.GONE, root.findViewById(R.id.viewAssetPackDownload).getVisibility());
            // The 404 answers left no file behind.
            assertFalse(new File(new File(app.getFilesDir(), "audios"), playlist[0].sound).exists());
            // the last one lies where the player looks for it
            assertTrue(new File(new File(app.getFilesDir(), playlist[playlist.length - 1].localAudioFolder), playlist[playlist.length - 1].sound).exists());

            // a list longer than the remote limit is not fetched ahead
            config.put("attr_auto_start_to_download_audio_files_list_size_limit", String.valueOf(playlist.length - 1));
            // With the limit one below the list length, handing the same list to the service again
            // must start no fetch, so the request log stays equal to the first pass.
            new PlayControlPanel().assignServiceData(app, new ArrayList<>(Arrays.asList(playlist)), "standard sentence");
            AppDriver.idle();
            assertEquals(expected, asked);

            // playing reads the sentences by text-to-speech
            AppDriver.tap(root.findViewById(R.id.btnPlayCircleImage));
            ServicePlayConversation service = startedService();
            ShadowTextToSpeech tts = speechEngineReady();
            AppDriver.idle();
            assertTrue(service.playing);
            assertEquals(playlist[0].sentenceContent, tts.getSpokenTextList().get(0));
            // with no file for it, playing asks the same server for the sentence's file first
            assertEquals("/audios/" + playlist[0].sound, asked.get(expected.size()));
        } finally {
            // Delay 0 closes the server at once; resetting remote config to the XML defaults
            // undoes every put above.
            server.stop(0);
            FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
        }
    }

    /** Picks the row showing {@code text} in the dialog on top and confirms with its positive button. */
    private void choose(String text) {
        // Idles first so that a dialog opened by the preceding tap is showing.
        AppDriver.idle();
        Dialog dialog = AppDriver.shownDialog();
        assertNotNull("a dialog offers " + text, dialog);
        View row = AppDriver.withText(dialog.getWindow().getDecorView(), text);
        assertNotNull(text + " in " + AppDriver.texts(dialog.getWindow().getDecorView()), row);
        // Climbs from the matched text view to the first ancestor that is a list item (parent is
        // an AdapterView) or has a click listener, stopping if the parent is no longer a View.
        while (!(row.getParent() instanceof AdapterView) && !row.hasOnClickListeners() && row.getParent() instanceof View) {
            row = (View) row.getParent();
        }
        AppDriver.tap(row);
        // A single-choice dialog that closes on tap is finished; if the same dialog is still shown
        // and has a positive button, that button is pressed to apply the choice.
        if (AppDriver.shownDialog() == dialog && ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE) != null) {
            confirm(dialog);
        }
    }

    private void confirm(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles after the click so the dialog's handlers and any screen updates run before the
        // caller asserts.
        AppDriver.idle();
    }

    @Test
    public void playlistSettingsChangeSpeedRepeatAndFont() {
        Activity main = AppDriver.launchToMain();
        SentenceListFragment list = openPlaylist(main);
        View root = list.getView();
        AppDriver.tap(root.findViewById(R.id.tvSentencePlaylistSetting));
        View panel = root.findViewById(R.id.view_playlist_setting_and_take_practice_options);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.view_2_playlistSetting).getVisibility());

        AppDriver.tap(panel.findViewById(R.id.tvSpeedSettingValue));
        choose("0.75x");
        assertEquals("0.75x", text(panel, R.id.tvSpeedSettingValue));
        // A delta of 0 holds because 0.75 is exactly representable as a float.
        assertEquals(0.75f, PlaySpeedHelper.getPlaySpeed(app), 0f);

        // The row is looked up again after the tap because the list may rebind its rows, which
        // would leave the earlier TextView stale.
        TextView row = (TextView) AppDriver.withText(root, SentenceRepository.sentencesToServePlaySentenceService[0].sentenceContent);
        float before = row.getTextSize();
        AppDriver.tap(panel.findViewById(R.id.tvIncreaseFontSize));
        row = (TextView) AppDriver.withText(root, SentenceRepository.sentencesToServePlaySentenceService[0].sentenceContent);
        System.out.println("  [font] " + before + " -> " + row.getTextSize());
        assertTrue("bigger font in the list", row.getTextSize() > before);

        // repeat: each sentence X times, then stop; X is asked for
        AppDriver.tap(root.findViewById(R.id.btnRepeat));
        choose(PlayRepeatOptions.TITTLE_REPEAT_X_TIME_AND_STOP);
        Dialog number = AppDriver.shownDialog();
        ((NumberPicker) AppDriver.find(number.getWindow().getDecorView(), NumberPicker.class).get(0)).setValue(2);
        confirm(number);
        // Picking 2 in the number picker yields the text "replay sentence's audio 2 time and then
        // STOP".
        assertEquals(PlayRepeatOptions.REPEAT_X_TIME_AND_STOP, PlayRepeatOptions.getRepeatOption(app));
        assertEquals("Automatically replay sentence's audio 2 time and then STOP", text(root, R.id.tvRepeatSettingValue));

        // the service plays the first sentence twice and stops
        AppDriver.tap(root.findViewById(R.id.btnPlayCircleImage));
        ServicePlayConversation service = startedService();
        ShadowTextToSpeech tts = speechEngineReady();
        // Three idle passes leave room for more than two utterances, so an exact two-element list
        // shows that playback stopped after the second repeat.
        for (int i = 0; i < 3; i++) {
            AppDriver.idle();
        }
        String first = SentenceRepository.sentencesToServePlaySentenceService[0].sentenceContent;
        assertEquals(List.of(first, first), tts.getSpokenTextList());
        assertFalse(service.playing);
    }

    @Test
    public void nowPlayingScreenFollowsTheService() {
        Activity main = AppDriver.launchToMain();
        SentenceListFragment list = openPlaylist(main);
        AppDriver.tap(list.getView().findViewById(R.id.btnPlayCircleImage));
        ServicePlayConversation service = startedService();
        speechEngineReady();
        AppDriver.idle();
        Sentence[] playlist = SentenceRepository.sentencesToServePlaySentenceService;

        // the screen no part of the app opens, started as its manifest entry allows
        Activity showbiz = AppDriver.start(new Intent(app, ActivityShowbiz.class));
        View screen = showbiz.getWindow().getDecorView();
        // This screen has its own controller id, separate from the list's view_controller_fab.
        ImageView fab = showbiz.findViewById(R.id.xx_view_controller_fab2);
        View spin = showbiz.findViewById(R.id.btnPlayCircleImage);
        frame(spin);
        tapInNotification(service, R.id.status_bar_play);
        assertEquals(R.drawable.ic_play_50_no_padding, shadowOf(fab.getDrawable()).getCreatedFromResId());

        // Next from position at must show sentence at+1 in tv1, with the remaining-time view
        // hidden.
        int at = Integer.parseInt(PlayListHelper.getPlayingPosition(app, null));
        tapInNotification(service, R.id.status_bar_next);
        assertEquals(playlist[at + 1].sentenceContent, text(screen, R.id.tv1));
        assertEquals(View.GONE, showbiz.findViewById(R.id.showbiz_tvRemainingTime).getVisibility());
        System.out.println("  [showbiz] " + AppDriver.texts(screen));
        tapInNotification(service, R.id.status_bar_repeat_all_ll);
        assertEquals("a broadcast of the state alone keeps the texts", playlist[at + 1].sentenceContent, text(screen, R.id.tv1));

        frame(spin);
        tapInNotification(service, R.id.status_bar_play);
        assertEquals(R.drawable.ic_pause_ios_50, shadowOf(fab.getDrawable()).getCreatedFromResId());
        assertFalse("the play button spins again", spin.getAnimation().hasEnded());
    }

    @Test
    public void pauseAfterEachSentenceAndCountDownStop() {
        Activity main = AppDriver.launchToMain();
        SentenceListFragment list = openPlaylist(main);
        View root = list.getView();
        AppDriver.tap(root.findViewById(R.id.tvSentencePlaylistSetting));
        View panel = root.findViewById(R.id.view_playlist_setting_and_take_practice_options);

        // the pause and count-down rows are series-1 rows (hidden in this build); their controls set the rules below
        AppDriver.tap(panel.findViewById(R.id.tvPauseAfterSettingValue));
        choose("5 seconds");
        // The "5 seconds" choice is stored as 5000 ms.
        assertEquals(5000L, PlayControlPanel.getSavedPausingDurationAfterEachSentenceInMillis(app));
        assertTrue("a pause turns the pause sound on the first time", PlayControlPanel.getSavedPlaySoundBeforePausingDuration(app));

        // harmless mistake: a count-down under one minute is refused
        AppDriver.tap(panel.findViewById(R.id.view_2_playlistSetting_tvCountDownTimerValue));
        Dialog timer = AppDriver.shownDialog();
        List<View> pickers = AppDriver.find(timer.getWindow().getDecorView(), NumberPicker.class);
        ((NumberPicker) pickers.get(0)).setValue(0);
        ((NumberPicker) pickers.get(1)).setValue(0);
        ((NumberPicker) pickers.get(2)).setValue(30);
        // With the pickers set to 0, 0 and 30 the total is under one minute, so the dialog refuses
        // it with a toast and the shown value keeps its 5 minutes.
        confirm(timer);
        assertEquals("Minimum 1 minute please", ShadowToast.getTextOfLatestToast());
        assertEquals("5 minutes", text(panel, R.id.view_2_playlistSetting_tvCountDownTimerValue).trim());

        // the silence clips last as long as their names say
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.a_sound_silence_1sec),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Registering both silence resources with their own durations lets whichever clip the
        // pause plays prepare and complete through the shadowed MediaPlayer.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.a_sound_silence_5sec),
                new ShadowMediaPlayer.MediaInfo(5000, 0));

        AppDriver.tap(root.findViewById(R.id.btnPlayCircleImage));
        ServicePlayConversation service = startedService();
        ShadowTextToSpeech tts = speechEngineReady();
        AppDriver.idle();
        // After one idle only the first sentence has been spoken and the progress bar shows the
        // pause; two more idles let the 5000 ms silence end and the second sentence start.
        assertEquals(1, tts.getSpokenTextList().size());
        assertEquals("pausing between sentences", View.VISIBLE, root.findViewById(R.id.circularProgressBar2).getVisibility());
        AppDriver.idle();
        AppDriver.idle();
        assertEquals("the next sentence after the pause", 2, tts.getSpokenTextList().size());

        ((Switch) panel.findViewById(R.id.switch_countDownTimer)).performClick();
        assertTrue(PlayControlPanel.getSavedCountDownTimer(app, false));
        AppDriver.idle();
        // five minutes later, as the clock of the count-down sees it
        PrefsStore.setLongPref(app, "pref key time to start service", System.currentTimeMillis() - 301_000L);
        // Idles up to fifteen times until the static instance clears; the stop is then confirmed
        // by the playing flag and stopSelf.
        for (int i = 0; i < 15 && ServicePlayConversation.getInstance() != null; i++) {
            AppDriver.idle();
        }
        assertNull("the count-down stopped the service", ServicePlayConversation.getInstance());
        assertFalse(service.playing);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
