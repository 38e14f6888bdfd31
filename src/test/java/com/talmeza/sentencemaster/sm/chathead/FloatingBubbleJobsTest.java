package com.talmeza.sentencemaster.sm.chathead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import app.start.AppDriver;
import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

/**
 * M1, the floating chat-head: the service is started by an intent to the component the manifest registers, shows
 * its bubble in an overlay window, follows a drag and goes away with its close button.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatingBubbleJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The service as the system runs it for a startService of the manifest's component. */
    private ServiceController<FloatingBubbleService> startFromManifest() throws Exception {
        Intent intent = new Intent(app, FloatingBubbleService.class);
        // getServiceInfo throws NameNotFoundException unless the manifest registers the service.
        ServiceInfo info = app.getPackageManager().getServiceInfo(intent.getComponent(), 0);
        assertEquals(FloatingBubbleService.class.getName(), info.name);
        // The service is started with flags 0 and start id 1. The second test's next start uses id
        // 2.
        return Robolectric.buildService(FloatingBubbleService.class, intent).create().startCommand(0, 1);
    }

    private List<View> overlayWindows() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // The shadow lists every view added through the window manager, so the overlay bubble is
        // the only entry.
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    private static MotionEvent touch(int action, float rawX, float rawY) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, and meta state is 0.
        return MotionEvent.obtain(now, now, action, rawX, rawY, 0);
    }

    @Test
    public void bubbleOpensInAnOverlayFollowsTheFingerAndClosesWithItsButton() throws Exception {
        ServiceController<FloatingBubbleService> service = startFromManifest();

        List<View> windows = overlayWindows();
        assertEquals(1, windows.size());
        View bubble = windows.get(0);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) bubble.getLayoutParams();
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, params.type);
        // The bubble first appears at (50, 100).
        assertEquals(50, params.x);
        assertEquals(100, params.y);

        // The finger goes down on the bubble and drags it 200 px right and 300 px down: the bubble comes under it.
        View root = bubble.findViewById(R.id.floating_bubble_root);
        // The finger goes down 10 px right of and below the window's corner. After the move, the
        // window lands at the finger's point itself (260, 410), with no 10 px offset.
        root.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 60, 110));
        root.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 260, 410));
        params = (WindowManager.LayoutParams) overlayWindows().get(0).getLayoutParams();
        assertEquals(260, params.x);
        assertEquals(410, params.y);
        // A further step leaves the spring behind by the step, and the window is placed from the finger and that offset.
        root.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 300, 450));
        SpringRelativeLayout spring = (SpringRelativeLayout) root;
        // The spring lags by the 40 px step: 260 − 300 = −40.
        assertEquals(-40, spring.getSpringPositionX(), 0.001);
        params = (WindowManager.LayoutParams) overlayWindows().get(0).getLayoutParams();
        // 300 − 40 × 1.3 = 248 and 450 − 40 × 1.2 = 402. The int cast truncates.
        assertEquals((int) (300 + -40 * 1.3), params.x);
        assertEquals((int) (450 + -40 * 1.2), params.y);

        // The spring catches up with the finger; the next move puts the bubble right under it.
        AppDriver.idle();
        assertEquals(0, spring.getSpringPositionX(), 0.001);
        root.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 300, 450));
        params = (WindowManager.LayoutParams) overlayWindows().get(0).getLayoutParams();
        assertEquals(300, params.x);
        assertEquals(450, params.y);
        root.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 300, 450));

        // The close button stops the service; the system then destroys it and the window goes away.
        View close = bubble.findViewById(R.id.close_button);
        assertTrue(close.isClickable());
        close.performClick();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // stopSelf only marks the service stopped. destroy plays the system's part, and that is
        // what removes the window.
        service.destroy();
        assertTrue(overlayWindows().isEmpty());
    }

    @Test
    public void aSecondStartKeepsOneBubbleAndAServiceStoppedUnstartedHasNothingToRemove() throws Exception {
        // Starting the bubble again while it shows (a second tap on whatever starts it) adds no second window.
        ServiceController<FloatingBubbleService> service = startFromManifest();
        service.startCommand(0, 2);
        assertEquals(1, overlayWindows().size());
        service.destroy();
        assertTrue(overlayWindows().isEmpty());

        // Created and destroyed with no start request: no bubble was made and none is removed.
        ServiceController<FloatingBubbleService> never = Robolectric.buildService(FloatingBubbleService.class).create();
        assertNotNull(never.get());
        never.destroy();
        assertTrue(overlayWindows().isEmpty());
    }
}
