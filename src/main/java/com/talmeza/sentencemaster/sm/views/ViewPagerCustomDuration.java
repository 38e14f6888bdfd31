/*
 * Slows or speeds the pager's settle animation by swapping in a Scroller that multiplies each
 * requested duration by a factor. The factor starts at 1, so until setScrollDurationFactor is
 * called pages move as in a plain ViewPager.
 */
package com.talmeza.sentencemaster.sm.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * ViewPager whose page change animation can be slowed down: setScrollDurationFactor(2) makes
 * every settle twice as long.
 */
public class ViewPagerCustomDuration extends ViewPager {
    private ScrollerCustomDuration scroller;

    public ViewPagerCustomDuration(Context context) {
        super(context);
        // Runs after super, once ViewPager's constructor has set up its own Scroller, so that one
        // is replaced.
        installScroller();
    }

    public ViewPagerCustomDuration(Context context, AttributeSet attrs) {
        super(context, attrs);
        installScroller();
    }

    /** ViewPager keeps its Scroller private, so the slower one is put in its place. */
    private void installScroller() {
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            // Reusing the pager's static interpolator keeps the same easing; only the duration
            // changes.
            scroller = new ScrollerCustomDuration(getContext(), (Interpolator) interpolatorField.get(null));
            scrollerField.set(this, scroller);
        } catch (Exception e) {
            // If either field is missing, the error is only printed, scroller stays null and
            // setScrollDurationFactor does nothing.
            e.printStackTrace();
        }
    }

    public void setScrollDurationFactor(double factor) {
        if (scroller != null) {
            scroller.factor = factor;
        }
    }

    private static class ScrollerCustomDuration extends Scroller {
        double factor = 1;

        ScrollerCustomDuration(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The product is truncated: duration 333 with factor 1.5 gives 499.5, passed as 499.
            super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
        }
    }
}
