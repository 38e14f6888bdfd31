// Stand-in for card-stack-view 2.3.x (com.yuyakaido.android:card-stack-view, not served): a RecyclerView that shows
// its items as a stack of cards to swipe.
package com.yuyakaido.android.cardstackview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

/** Swipes the top card by code (swipe/rewind) or by a horizontal drag. Needs a CardStackLayoutManager. */
public class CardStackView extends RecyclerView {
    private final int touchSlop;
    private float downX;
    private boolean dragging;

    public CardStackView(Context context) { this(context, null); }

    public CardStackView(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public CardStackView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setLayoutManager(LayoutManager manager) {
        if (!(manager instanceof CardStackLayoutManager)) {
            throw new IllegalArgumentException("CardStackView must be set CardStackLayoutManager.");
        }
        super.setLayoutManager(manager);
    }

    private CardStackLayoutManager manager() { return (CardStackLayoutManager) getLayoutManager(); }

    /** Swipes the top card in the direction of the manager's swipe animation setting. */
    public void swipe() {
        CardStackLayoutManager m = manager();
        if (m != null && m.getSwipeableMethod() != SwipeableMethod.Manual && m.getSwipeableMethod() != SwipeableMethod.None) {
            m.swipe(m.getSwipeAnimationSetting().getDirection());
        }
    }

    /** Brings back the card swiped last. */
    public void rewind() {
        if (manager() != null) manager().rewind();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        CardStackLayoutManager m = manager();
        if (m == null || !m.canDragHorizontally()) return super.onInterceptTouchEvent(e);
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            dragging = false;
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(e.getX() - downX) > touchSlop) {
            dragging = true;
            return true;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        CardStackLayoutManager m = manager();
        // Only horizontal drags are handled in this stub; the library also swipes cards up or down
        // by vertical drags.
        if (m == null || !m.canDragHorizontally()) return super.onTouchEvent(e);
        float dx = e.getX() - downX;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = e.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging || Math.abs(dx) > touchSlop) {
                    dragging = true;
                    m.drag(dx);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) m.release(dx);
                dragging = false;
                break;
            default:
                break;
        }
        return true;
    }
}
