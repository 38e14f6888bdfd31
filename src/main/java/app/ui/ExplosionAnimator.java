/*
 * Schedules a confetti burst on the main thread after a delay and draws it on one full-screen
 * KonfettiView that the animator adds to the activity's content frame. The overlay is kept between
 * bursts and rebuilt only when it is not attached to the current content frame. The burst point is
 * the anchor's centre, measured relative to that frame. destroy must be called when the owner goes
 * away: it cancels bursts still queued and detaches the overlay.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

/**
 * A small burst of confetti over a star of the quiz result, laid over the whole screen. The
 * "Turn off all stars explosive effect" setting switches it off.
 */
public class ExplosionAnimator {

    private static final String PREF_KEY_NO_EXPLOSION = "pref key quiz do not play start explosive effect";

    /**
     * Bound to the main looper so the delayed burst runs on the UI thread, where views may be
     * added and measured.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private KonfettiView konfettiView;

    /** Bursts confetti from the centre of the anchor view after delay ms. */
    public void playExplosion(Context context, final WeakReference<Activity> activityRef, final View anchor, int delay) {
        // The setting is read when the burst is requested, not when it fires, so turning it off
        // later does not stop bursts already queued.
        if (AppSettings.getAppSetting(context, PREF_KEY_NO_EXPLOSION, false)) return;
        handler.postDelayed(() -> {
            Activity activity = activityRef == null ? null : activityRef.get();
            // The activity is held weakly, so a burst that fires after the screen closed or
            // started finishing is dropped without drawing.
            if (activity == null || activity.isFinishing() || anchor == null) return;
            ViewGroup content = activity.findViewById(android.R.id.content);
            if (content == null) return;
            // A new overlay is needed when none exists or when the old one sits in another
            // activity's content frame; removeOverlay detaches the old one first.
            if (konfettiView == null || konfettiView.getParent() != content) {
                removeOverlay();
                konfettiView = new KonfettiView(activity);
                content.addView(konfettiView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            int[] anchorPos = new int[2];
            int[] contentPos = new int[2];
            anchor.getLocationInWindow(anchorPos);
            content.getLocationInWindow(contentPos);
            // Window coordinates are shifted into the content frame's space, e.g. anchor at x 300,
            // width 100, content at x 0 gives x = 350.
            float x = anchorPos[0] - contentPos[0] + anchor.getWidth() / 2f;
            float y = anchorPos[1] - contentPos[1] + anchor.getHeight() / 2f;
            konfettiView.build()
                    .addColors(Color.parseColor("#F12734"), Color.parseColor("#453a94"), Color.parseColor("#fdc701"))
                    .setDirection(0.0, 359.0)
                    .setSpeed(1f, 6f)
                    .setFadeOutEnabled(true)
                    .setTimeToLive(800L)
                    .addShapes(Shape.Square.INSTANCE, Shape.Circle.INSTANCE)
                    .addSizes(new Size(6, 5f))
                    .setPosition(x, y)
                    .burst(40);
        }, delay);
    }

    private void removeOverlay() {
        if (konfettiView == null) return;
        konfettiView.reset();
        if (konfettiView.getParent() instanceof ViewGroup) {
            ((ViewGroup) konfettiView.getParent()).removeView(konfettiView);
        }
        // Clearing the field makes the next burst create and attach a fresh overlay.
        konfettiView = null;
    }

    /** Drops the bursts still waiting and removes the overlay. */
    public void destroy() {
        // A null token removes every callback and message queued on this handler, that is, all
        // pending bursts.
        handler.removeCallbacksAndMessages(null);
        removeOverlay();
    }
}
