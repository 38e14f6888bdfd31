package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as a phone would: the MAIN/LAUNCHER activity of the manifest is created, started, resumed and made
 * visible, the main looper runs, and every activity it starts is followed in turn. Each screen is printed: the
 * activity's name and the texts of its visible views. First-run dialogs are answered as a new user would (the first
 * choice, or the positive button), and a screen that waits for the user is left by its last visible button.
 *
 * Run it: mvn -B test -Dtest=StartAppTest
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    private static final int MAX_SCREENS = 8;

    @Test
    public void launcherRunsToTheMainScreen() {
        Activity main = runFromLauncher();
        assertEquals("com.talmeza.sentencemaster.sm.activities.ActivityMain", main.getClass().getName());
        assertTabsShown(main);
    }

    @Test
    public void secondLaunchGoesStraightToTheMainScreen() {
        runFromLauncher();
        List<String> screens = new ArrayList<>();
        Activity main = runFromLauncher(screens);
        assertEquals(2, screens.size());
        assertEquals("com.talmeza.sentencemaster.sm.activities.ActivityMain", main.getClass().getName());
    }

    static Activity runFromLauncher() {
        return runFromLauncher(new ArrayList<>());
    }

    /** Follows the screens from the launcher; returns the last one, with their class names in {@code screens}. */
    static Activity runFromLauncher(List<String> screens) {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        assertEquals("one launcher activity in the manifest", 1, found.size());
        Intent intent = launch.setClassName(app, found.get(0).activityInfo.name);
        Activity activity = null;
        while (intent != null && screens.size() < MAX_SCREENS) {
            activity = start(intent);
            screens.add(activity.getClass().getName());
            intent = settle(activity);
            print(activity);
            if (intent == null && !isMain(activity)) {
                intent = leaveByLastButton(activity);
            }
        }
        assertNotNull(activity);
        return activity;
    }

    private static boolean isMain(Activity activity) {
        return activity.getClass().getSimpleName().equals("ActivityMain");
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the looper (and the background tasks it waits for) until the screen starts another one or goes quiet. */
    static Intent settle(Activity activity) {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
            answerDialog();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return null;
    }

    private static final java.util.Map<Dialog, Integer> ANSWERED = new java.util.IdentityHashMap<>();

    /** A new user takes the first choice of a dialog, then confirms it with its last button. */
    private static void answerDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        int step = ANSWERED.merge(dialog, 1, Integer::sum);
        View root = dialog.getWindow().getDecorView();
        if (step == 1) {
            System.out.println("  [dialog] " + String.join(" | ", texts(root)));
        }
        List<View> clickable = new ArrayList<>();
        collectClickable(root, clickable);
        if (step > 2 || clickable.isEmpty()) {
            dialog.dismiss();
            return;
        }
        View tap = step == 1 ? clickable.get(0) : clickable.get(clickable.size() - 1);
        System.out.println("  [tap] " + (tap instanceof TextView ? ((TextView) tap).getText() : tap.getClass().getSimpleName()));
        if (tap.getParent() instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) tap.getParent();
            list.performItemClick(tap, list.getPositionForView(tap), list.getItemIdAtPosition(list.getPositionForView(tap)));
        } else {
            tap.performClick();
        }
    }

    /** A screen that waits for the user: its pages are swiped to the last one, then its last control is tapped. */
    private static Intent leaveByLastButton(Activity activity) {
        View root = activity.getWindow().getDecorView();
        List<View> pagers = new ArrayList<>();
        collect(root, androidx.viewpager.widget.ViewPager.class, pagers);
        for (View v : pagers) {
            androidx.viewpager.widget.ViewPager pager = (androidx.viewpager.widget.ViewPager) v;
            if (pager.getAdapter() != null) {
                pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        List<View> clickable = new ArrayList<>();
        collectClickable(root, clickable);
        if (clickable.isEmpty()) {
            return null;
        }
        View last = clickable.get(clickable.size() - 1);
        System.out.println("  [tap] " + (last instanceof TextView ? ((TextView) last).getText() : last.getClass().getSimpleName()));
        last.performClick();
        return settle(activity);
    }

    private static void collectClickable(View v, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v.getParent() instanceof android.widget.AdapterView || (v.isClickable() && v instanceof TextView)) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collectClickable(g.getChildAt(i), out);
            }
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getName());
        for (String t : texts(activity.getWindow().getDecorView())) {
            System.out.println("  " + t);
        }
    }

    static List<String> texts(View root) {
        List<View> views = new ArrayList<>();
        collect(root, TextView.class, views);
        List<String> out = new ArrayList<>();
        for (View v : views) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim().replace('\n', ' '));
            }
        }
        return out;
    }

    private static void collect(View v, Class<?> type, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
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

    private static void assertTabsShown(Activity main) {
        List<Fragment> fragments = ((FragmentActivity) main).getSupportFragmentManager().getFragments();
        assertTrue("a tab fragment is shown", !fragments.isEmpty());
        System.out.println("  [tabs] " + fragments);
    }
}
