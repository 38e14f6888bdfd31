package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

/**
 * Drives the app the way a user does, for the tests: starts it from the launcher, runs the main looper and the
 * background work it waits for, answers first-run dialogs, and reads what a screen shows.
 */
public final class AppDriver {

    /**
     * The walk stops at a screen with this class name, so renaming the main activity breaks
     * launchToMain and the stop test in runFromLauncher.
     */
    public static final String MAIN = "com.talmeza.sentencemaster.sm.activities.ActivityMain";
    /**
     * Caps the walk so a chain of screens that keep starting each other ends. It counts the
     * entries already in the caller's list too.
     */
    private static final int MAX_SCREENS = 8;
    /**
     * How many times answerDialog has seen each dialog, keyed by identity so two equal dialogs
     * keep separate counts. Entries are never removed.
     */
    private static final Map<Dialog, Integer> ANSWERED = new IdentityHashMap<>();

    private AppDriver() {
    }

    /** Robolectric's MediaPlayer plays nothing it has not been told about: the app's sound effects get a length. */
    public static void knowTheSounds() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        for (Field f : R.raw.class.getFields()) {
            try {
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + pkg + "/" + f.getInt(null)),
                        new ShadowMediaPlayer.MediaInfo(200, 0));
            } catch (IllegalAccessException e) {
                // R fields are public static, so this only turns an unexpected reflection failure
                // into a test failure.
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the app from its launcher icon and follows it to the main screen (first run: onboarding and dialogs). */
    public static Activity launchToMain() {
        // A fresh list gives the walk its full budget of screens.
        Activity a = runFromLauncher(new ArrayList<>(), false);
        assertEquals(MAIN, a.getClass().getName());
        return a;
    }

    /** Follows the screens from the launcher; returns the last one, with their class names in {@code screens}. */
    public static Activity runFromLauncher(List<String> screens, boolean print) {
        knowTheSounds();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        // Exactly one launcher activity is required, since the walk has to know where to start.
        assertEquals("one launcher activity in the manifest", 1, found.size());
        // setClassName keeps the MAIN action and LAUNCHER category, so the first screen sees the
        // intent a launcher would send.
        Intent intent = launch.setClassName(app, found.get(0).activityInfo.name);
        Activity activity = null;
        while (intent != null && screens.size() < MAX_SCREENS) {
            activity = start(intent);
            screens.add(activity.getClass().getName());
            // The screen settles before it is printed, so the printed texts come after its dialogs
            // were answered.
            intent = settle(activity);
            if (print) {
                print(activity);
            }
            // Only screens other than the main one are left by a tap. The main screen ends the
            // walk.
            if (intent == null && !MAIN.equals(activity.getClass().getName())) {
                intent = leaveByLastControl(activity);
            }
        }
        // Null here means the caller's list already held MAX_SCREENS entries.
        assertNotNull(activity);
        return activity;
    }

    /** Builds an activity as a phone would (create, start, resume, visible) and lets it settle. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            // The intent must name a component. settle only returns intents that do.
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(cls, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts {@code cls} with {@code intent}'s extras. */
    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return start(new Intent(intent).setClass(RuntimeEnvironment.getApplication(), cls));
    }

    /** Runs the main looper for a while (timers and posts), giving background tasks time to post back. */
    public static void idle() {
        // 10 rounds of 300 ms give 3 s of looper time, plus 200 ms of real time for other threads
        // to post back.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            pause(20);
        }
    }

    /** Runs the looper until the screen starts another one (returned) or goes quiet (null), answering dialogs. */
    public static Intent settle(Activity activity) {
        // Up to 60 rounds of 500 ms give 30 s of looper time before the screen counts as quiet.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // This takes the intent out of the shadow's queue. An intent with no component, such
            // as a store link, is passed over and lost.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
            // The dialog is answered after the check, so a screen its answer starts is found on
            // the next round.
            answerDialog();
            pause(50);
        }
        return null;
    }

    /** Real time for background threads (AsyncTask, executors) to post back to the main looper. */
    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Keeps the interrupt flag set, so an early wake-up does not hide it.
            Thread.currentThread().interrupt();
        }
    }

    /** A new user takes the first choice of a dialog, then confirms it with its last control. */
    public static void answerDialog() {
        // Only the most recently created dialog is looked at. Once it stops showing, an older
        // dialog still showing is left alone.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        // Call 1 taps the first control, call 2 the last one, and call 3 or later dismisses a
        // dialog that stayed open.
        int step = ANSWERED.merge(dialog, 1, Integer::sum);
        View root = dialog.getWindow().getDecorView();
        if (step == 1) {
            System.out.println("  [dialog] " + String.join(" | ", texts(root)));
        }
        List<View> clickable = clickables(root);
        // A dialog with nothing to tap is dismissed at once.
        if (step > 2 || clickable.isEmpty()) {
            dialog.dismiss();
            return;
        }
        View tap = step == 1 ? clickable.get(0) : clickable.get(clickable.size() - 1);
        System.out.println("  [tap] " + label(tap));
        tap(tap);
    }

    /** Taps a view: a row of a list is clicked through its list, anything else by performClick. */
    public static void tap(View v) {
        // A list row does not react to performClick. Its click listener sits on the list.
        if (v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int pos = list.getPositionForView(v);
            list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
        } else {
            v.performClick();
        }
        // Lets the tap's posts and background work come through before the caller checks anything.
        idle();
    }

    /** A screen that waits for the user: its pages are swiped to the last one, then its last control is tapped. */
    public static Intent leaveByLastControl(Activity activity) {
        View root = activity.getWindow().getDecorView();
        for (View v : find(root, ViewPager.class)) {
            ViewPager pager = (ViewPager) v;
            if (pager.getAdapter() != null) {
                // Jumps without smooth scrolling, so the controls collected below are those of the
                // last page.
                pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
            }
        }
        // Runs only the tasks already due, with no real-time pause, so the page change lays out
        // before controls are collected.
        shadowOf(Looper.getMainLooper()).idle();
        List<View> clickable = clickables(root);
        if (clickable.isEmpty()) {
            return null;
        }
        View last = clickable.get(clickable.size() - 1);
        System.out.println("  [tap] " + label(last));
        // Unlike tap, a list row is not clicked through its list here. settle runs the looper
        // afterwards.
        last.performClick();
        return settle(activity);
    }

    /** The dialog on top, if one shows. */
    public static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null once the latest dialog is dismissed, even if an older one still shows.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    public static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getName());
        for (String t : texts(activity.getWindow().getDecorView())) {
            System.out.println("  " + t);
        }
    }

    /** The texts of the visible text views under {@code root}, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        for (View v : find(root, TextView.class)) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                // Blank texts are skipped, and newlines become spaces so each text prints on one
                // line.
                out.add(t.toString().trim().replace('\n', ' '));
            }
        }
        return out;
    }

    /** The visible views of a type under {@code root}, in layout order. */
    public static List<View> find(View root, Class<?> type) {
        List<View> out = new ArrayList<>();
        collect(root, type, out);
        return out;
    }

    /** The first visible text view under {@code root} whose text is {@code text}, or null. */
    public static View withText(View root, String text) {
        for (View v : find(root, TextView.class)) {
            // Compares the whole untrimmed text, so a text with extra spaces or newlines is not
            // found by its trimmed form.
            if (text.contentEquals(((TextView) v).getText())) {
                return v;
            }
        }
        return null;
    }

    private static void collect(View v, Class<?> type, List<View> out) {
        // A view that is INVISIBLE or GONE cuts off its whole subtree. Views scrolled out of sight
        // still count.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Parents come before their children, and the children of a match are still searched.
        if (type.isInstance(v)) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), type, out);
            }
        }
    }

    private static List<View> clickables(View v) {
        List<View> out = new ArrayList<>();
        collectClickable(v, out);
        return out;
    }

    private static void collectClickable(View v, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Collects every child of an AdapterView and every clickable TextView, Buttons included.
        // Clickable images and layouts are left out.
        if (v.getParent() instanceof AdapterView || (v.isClickable() && v instanceof TextView)) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collectClickable(g.getChildAt(i), out);
            }
        }
    }

    private static String label(View v) {
        return v instanceof TextView ? ((TextView) v).getText().toString() : v.getClass().getSimpleName();
    }

    /** The values Remote Config's stand-in serves, for a test to change as the server would. */
    @SuppressWarnings("unchecked")
    public static Map<String, String> remoteConfig() throws Exception {
        // Reads the private field "defaults" by reflection. The returned map is the object the
        // instance holds, so a put changes what the app reads.
        Field defaults = FirebaseRemoteConfig.class.getDeclaredField("defaults");
        defaults.setAccessible(true);
        return (Map<String, String>) defaults.get(FirebaseRemoteConfig.getInstance());
    }
}
