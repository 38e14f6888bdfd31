/*
 * Drives the app from its launcher through its first screens with synthetic taps, and asserts
 * screen by screen that each clickable view receives a tap aimed at it. The single test alternates
 * between three helpers: touch taps a control, next waits until the current activity has started
 * another, and check inspects every control on a screen. check gathers controls with collect,
 * finds the view under each centre point with touched, and requires within to lead from that view
 * back to the control. Everything runs on Robolectric's paused main looper, so each step idles it;
 * that is what lets clicks, dialogs and fragment transactions take effect before the next lookup.
 */
package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

/**
 * Walks from the launcher to the screens within three touches of the start (onboarding, the language dialog, the
 * three tabs, the theme dialog, the collection menu, the topic sheet and the practice it starts) on a phone of 360 by
 * 740 dp, with native graphics, touching the controls as a finger would (a touch at the control's centre, sent to its
 * window). On each screen every visible control (a clickable view) is brought into view and must have a size, lie on
 * the screen and be what a touch at its centre reaches. Each control's place and size is printed, and each screen's
 * picture is written to target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class ScreenWalkTest {

    @Test
    public void theScreensWithinThreeTouchesOfTheStartShowEachControlWhereATouchReachesIt() {
        AppDriver.knowTheSounds();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Java evaluates the arguments before the call, so the package query still sees launch
        // without a class name and matches by action, category and package. The first match is
        // taken, and an empty result fails with an index error.
        Activity welcome = AppDriver.start(launch.setClassName(app,
                app.getPackageManager().queryIntentActivities(launch, 0).get(0).activityInfo.name));
        check(welcome.getWindow().getDecorView(), "welcome");

        // Onboarding: its pages are turned by their next button, then Get Started asks for the native language.
        Activity onboarding = AppDriver.start(next(welcome));
        View pages = onboarding.getWindow().getDecorView();
        check(pages, "onboarding");
        // At most ten taps on the next button are made. If Get Started never appears, the loop
        // gives up and the touch below fails on the null it gets back.
        for (int i = 0; i < 10 && AppDriver.withText(pages, "Get Started") == null; i++) {
            touch(AppDriver.withText(pages, ">"));
        }
        check(pages, "onboarding last page");
        touch(AppDriver.withText(pages, "Get Started"));
        Dialog language = AppDriver.shownDialog();
        assertNotNull("the language dialog", language);
        check(language.getWindow().getDecorView(), "language dialog");
        touch(AppDriver.withText(language.getWindow().getDecorView(), "English"));
        // The choice is made first and then confirmed with the dialog's positive button.
        touch(language.findViewById(android.R.id.button1));

        // The main screen, its three tabs, the topic sheet and the collection menu of tab 1.
        Activity main = AppDriver.start(next(onboarding));
        assertEquals(AppDriver.MAIN, main.getClass().getName());
        View root = main.getWindow().getDecorView();
        check(root, "tab 1");
        touch(main.findViewById(R.id.bottomTab2));
        check(root, "tab 2");
        touch(main.findViewById(R.id.bottomTab3));
        check(root, "tab 3");
        View theme = AppDriver.withText(root, "Theme");
        // Climbs from the Theme label to the nearest ancestor that holds a btnChange, so the
        // button taken is the one in the label's own group rather than the first in the whole
        // screen.
        while (theme.findViewById(R.id.btnChange) == null) {
            theme = (View) theme.getParent();
        }
        touch(theme.findViewById(R.id.btnChange));
        check(AppDriver.shownDialog().getWindow().getDecorView(), "theme dialog");
        // Each dialog is dismissed so that later touches reach the activity's window and
        // shownDialog does not return it again.
        AppDriver.shownDialog().dismiss();
        touch(main.findViewById(R.id.bottomTab1));
        touch(main.findViewById(R.id.icon_menu));
        check(AppDriver.shownDialog().getWindow().getDecorView(), "collection menu");
        AppDriver.shownDialog().dismiss();
        // The first fragment is taken as the tab 1 screen, after the touch on bottomTab1 above.
        View home = ((FragmentActivity) main).getSupportFragmentManager().getFragments().get(0).getView();
        touch(((RecyclerView) home.findViewById(R.id.recyclerView)).getChildAt(0));
        // Hit tests run against the whole window, but only the sheet's own controls are collected.
        // Controls of the screen the sheet covers are therefore not required to be reachable.
        check(root, home.findViewById(R.id.layout_empty_for_instant_using), "topic sheet");
        touch(home.findViewById(R.id.tvAction1));
        Activity practice = AppDriver.start(next(main));
        check(practice.getWindow().getDecorView(), "practice");
    }

    /** The activity that {@code activity} starts, after its looper and its background work have run. */
    private static Intent next(Activity activity) {
        // Up to 60 rounds, each advancing looper time by 500 ms (30 s in all) and sleeping 50 ms
        // of real time so that work on other threads can post its results. getNextStartedActivity
        // removes the intent it returns.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the wait goes on.
                Thread.currentThread().interrupt();
            }
        }
        throw new AssertionError(activity.getClass().getSimpleName() + " starts no screen");
    }

    /** A finger's tap at the centre of {@code v}, sent to its window. */
    private static void touch(View v) {
        assertNotNull("the control to touch is shown", v);
        // Passing true scrolls the enclosing containers at once, and the idle that follows lets
        // layout settle before the position is read.
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Location in window matches the root view's coordinates, where the events are dispatched.
        // For example, a view at 40,100 of 200 by 48 px is tapped at 140,124.
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View window = v.getRootView();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        // Both events share down time t, and the up comes 50 ms later, making a short tap rather
        // than a long press.
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        window.dispatchTouchEvent(down);
        window.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        AppDriver.idle();
    }

    /** Every visible control under {@code root} is brought into view, has a size, lies on the screen and is touched. */
    private static void check(View root, String screen) {
        check(root, root, screen);
    }

    /** As above for the controls of {@code part} only, as on a sheet that covers the screen under it. */
    private static void check(View root, View part, String screen) {
        // Pending layout runs first, so the widths, heights and positions read below are current.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + screen + " (" + root.getWidth() + "x" + root.getHeight() + " px)");
        List<View> controls = new ArrayList<>();
        collect(part, controls);
        for (View v : controls) {
            if (!v.isAttachedToWindow() || !v.isShown()) {
                continue;
            }
            // A list's rows are taken as the list shows them; anything else is scrolled into view.
            Rect shown = new Rect();
            // Rows inside a list are not scrolled to. A row outside the list's visible area has no
            // visible rectangle and is skipped.
            if (inList(v)) {
                if (!v.getGlobalVisibleRect(shown)) {
                    continue;
                }
            } else {
                v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
                shadowOf(Looper.getMainLooper()).idle();
                v.getGlobalVisibleRect(shown);
            }
            int[] at = new int[2];
            v.getLocationInWindow(at);
            String name = name(v);
            System.out.println("  " + name + " at " + at[0] + "," + at[1] + " size " + v.getWidth() + "x" + v.getHeight());
            assertTrue(screen + ": " + name + " has a size", v.getWidth() > 0 && v.getHeight() > 0);
            // The tap point is the centre of the visible part of the control, so a control clipped
            // at an edge is tapped where it shows. The whole view's centre is used only when
            // nothing of it is visible.
            int x = shown.isEmpty() ? at[0] + v.getWidth() / 2 : shown.centerX();
            int y = shown.isEmpty() ? at[1] + v.getHeight() / 2 : shown.centerY();
            // Bounds are in pixels of the root. At xhdpi, 360 by 740 dp is 720 by 1480 px.
            assertTrue(screen + ": " + name + " lies on the screen", x >= 0 && y >= 0 && x < root.getWidth() && y < root.getHeight());
            View hit = touched(root, x, y);
            // within accepts the control itself or any view inside it, so a clickable child that
            // catches the tap still counts for its clickable parent.
            assertTrue(screen + ": a touch on " + name + " reaches " + (hit == null ? "nothing" : name(hit)), within(hit, v));
        }
        save(root, screen);
    }

    /**
     * Preorder walk that skips whole subtrees that are invisible or gone. A clickable group and
     * its clickable children are all collected.
     */
    private static void collect(View v, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v.isClickable()) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The view a touch at x,y goes to: the topmost child under it that takes touches first, then the group itself. */
    private static View touched(View v, int x, int y) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        if (v.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + v.getWidth() || y >= at[1] + v.getHeight()) {
            return null;
        }
        if (v instanceof ViewGroup) {
            // Children are tried from last to first because later children are drawn on top. A
            // non-clickable child yields null, so the sibling under it is tried next.
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                View hit = touched(((ViewGroup) v).getChildAt(i), x, y);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return v.isClickable() ? v : null;
    }

    private static boolean inList(View v) {
        // The walk ends at the view root, which is not a View.
        for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p instanceof RecyclerView || p instanceof AdapterView) {
                return true;
            }
        }
        return false;
    }

    private static boolean within(View hit, View control) {
        // Walks up from the hit view by identity until the parent is no longer a View.
        for (View v = hit; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == control) {
                return true;
            }
        }
        return false;
    }

    private static String name(View v) {
        String id = v.getClass().getSimpleName();
        try {
            // A view with no id (NO_ID) makes getResourceEntryName throw, so the class's simple
            // name is kept. A TextView gets its text appended, as in "btnStart 'Get Started'".
            id = v.getResources().getResourceEntryName(v.getId());
        } catch (android.content.res.Resources.NotFoundException e) {
            // a view without an id, or with one that code made
        }
        return v instanceof TextView ? id + " '" + ((TextView) v).getText() + "'" : id;
    }

    private static void save(View root, String screen) {
        // createBitmap throws when the root has zero width or height, so a screen that was never
        // laid out fails here.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Spaces become underscores, as in onboarding_last_page.png. The path is relative to the
        // working directory, and a repeated screen name overwrites the earlier picture.
        try (FileOutputStream out = new FileOutputStream(new File(dir, screen.replace(' ', '_') + ".png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // A failed write fails the test rather than passing silently.
            throw new AssertionError(e);
        }
    }
}
