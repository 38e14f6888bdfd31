/*
 * Lets views be dragged by finger and springs them back. Each view gets its own touch listener and
 * a spring per axis on its translation. A press stops the springs, movement past the touch slop
 * drags the view, and release or cancel springs it back to translation 0. A drag released over a
 * visible drop target reports the view's id, and a press that never became a drag counts as a
 * click.
 */
package app.animation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import app.listener.ViewActionListener;

/**
 * Makes views draggable by finger. A view let go over one of the drop targets is reported to the
 * listener with its id; every view then springs back to where it started.
 */
public class PositionSpringAnimation {
    private final View[] dropTargets;
    private final ViewActionListener listener;
    /**
     * Distance in pixels, scaled for the screen, that a press must move before it is treated as a
     * drag.
     */
    private final int touchSlop;

    public PositionSpringAnimation(Context context, View[] draggableViews, View[] dropTargets, ViewActionListener listener) {
        this.dropTargets = dropTargets;
        this.listener = listener;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        for (View view : draggableViews) {
            // Null entries are skipped; every other view gets its own springs and its own touch
            // state.
            if (view != null) attach(view);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void attach(final View view) {
        final SpringAnimation springX = spring(view, DynamicAnimation.TRANSLATION_X);
        final SpringAnimation springY = spring(view, DynamicAnimation.TRANSLATION_Y);
        view.setOnTouchListener(new View.OnTouchListener() {
            private float downX, downY;
            private boolean dragging;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        springX.cancel();
                        springY.cancel();
                        // Stores the finger point minus the current translation, so dx stays the
                        // view's translation: with translation 30 and a press at raw 100, downX is
                        // 70, and a move to 110 gives dx 40.
                        downX = event.getRawX() - v.getTranslationX();
                        downY = event.getRawY() - v.getTranslationY();
                        dragging = false;
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - downX;
                        float dy = event.getRawY() - downY;
                        // The slop is measured on the translation, not on finger travel, so a view
                        // caught away from its start can count as dragging on the first move.
                        if (!dragging && Math.hypot(dx, dy) > touchSlop) dragging = true;
                        if (dragging) {
                            v.setTranslationX(dx);
                            v.setTranslationY(dy);
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                        // A drag released away from every target reports nothing; in each case
                        // both springs then bring the view back.
                        if (dragging && isOverDropTarget(event)) {
                            listener.takeAction(v.getId());
                        } else if (!dragging) {
                            v.performClick();
                        }
                        springX.start();
                        springY.start();
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                        springX.start();
                        springY.start();
                        return true;
                }
                return false;
            }
        });
    }

    private boolean isOverDropTarget(MotionEvent event) {
        Rect rect = new Rect();
        int x = Math.round(event.getRawX());
        int y = Math.round(event.getRawY());
        for (View target : dropTargets) {
            // Tests the finger's rounded raw point; null targets and targets with no visible part
            // are skipped.
            if (target != null && target.getGlobalVisibleRect(rect) && rect.contains(x, y)) return true;
        }
        return false;
    }

    private static SpringAnimation spring(View view, DynamicAnimation.ViewProperty property) {
        // Final position 0 is the view's untranslated place.
        SpringAnimation animation = new SpringAnimation(view, property, 0f);
        animation.getSpring()
                .setStiffness(SpringForce.STIFFNESS_MEDIUM)
                .setDampingRatio(SpringForce.DAMPING_RATIO_MEDIUM_BOUNCY);
        return animation;
    }
}
