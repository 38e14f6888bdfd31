// Stand-in for card-stack-view 2.3.x (com.yuyakaido.android:card-stack-view, not served): lays out a stack of cards,
// the top one in front, and moves to the next card on a swipe.
package com.yuyakaido.android.cardstackview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Shows the top card and up to visibleCount - 1 cards behind it, each a little smaller and shifted. A swipe moves
 * the top position on by one and tells the listener (disappeared, swiped, then appeared for the new top card).
 */
public class CardStackLayoutManager extends RecyclerView.LayoutManager {
    private final CardStackListener listener;
    private final float density;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int topPosition;
    private int appearedPosition = -1;
    private int visibleCount = 3;
    private float translationInterval = 8f;
    private float scaleInterval = 0.95f;
    private float swipeThreshold = 0.3f;
    private StackFrom stackFrom = StackFrom.None;
    private List<Direction> directions = Direction.HORIZONTAL;
    private boolean canScrollHorizontal = true;
    private boolean canScrollVertical = true;
    private SwipeableMethod swipeableMethod = SwipeableMethod.AutomaticAndManual;
    private SwipeAnimationSetting swipeAnimationSetting = new SwipeAnimationSetting.Builder().build();

    public CardStackLayoutManager(Context context, CardStackListener listener) {
        this.listener = listener;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = state.getItemCount();
        topPosition = Math.max(0, Math.min(topPosition, count));
        int left = getPaddingLeft(), top = getPaddingTop();
        int right = getWidth() - getPaddingRight(), bottom = getHeight() - getPaddingBottom();
        // Cards behind are added first, so the top card is drawn last, in front.
        for (int i = Math.min(topPosition + visibleCount, count) - 1; i >= topPosition; i--) {
            View card = recycler.getViewForPosition(i);
            addView(card);
            measureChildWithMargins(card, 0, 0);
            layoutDecoratedWithMargins(card, left, top, right, bottom);
            int depth = i - topPosition;
            float scale = 1f - depth * (1f - scaleInterval);
            float shift = depth * translationInterval * density;
            card.setScaleX(scale);
            card.setScaleY(scale);
            card.setRotation(0f);
            card.setTranslationX(stackFrom == StackFrom.Left ? -shift : stackFrom == StackFrom.Right ? shift : 0f);
            card.setTranslationY(stackFrom.name().startsWith("Top") ? -shift : stackFrom.name().startsWith("Bottom") ? shift : 0f);
        }
        if (topPosition < count && appearedPosition != topPosition) {
            final int position = topPosition;
            appearedPosition = position;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    View view = getTopView();
                    if (view != null && position == topPosition) listener.onCardAppeared(view, position);
                }
            });
        }
    }

    @Override
    public boolean canScrollHorizontally() { return false; }

    @Override
    public boolean canScrollVertically() { return false; }

    public int getTopPosition() { return topPosition; }

    public View getTopView() { return findViewByPosition(topPosition); }

    public void setTopPosition(int topPosition) {
        this.topPosition = topPosition;
        requestLayout();
    }

    public void setStackFrom(StackFrom stackFrom) { this.stackFrom = stackFrom; }

    public void setVisibleCount(int visibleCount) {
        if (visibleCount < 1) throw new IllegalArgumentException("VisibleCount must be greater than 0.");
        this.visibleCount = visibleCount;
    }

    public void setTranslationInterval(float translationInterval) { this.translationInterval = translationInterval; }

    /**
     * Unlike the library, this stub makes no range checks on these three setters; the library
     * throws IllegalArgumentException for a negative interval or a threshold outside 0 to 1.
     */
    public void setScaleInterval(float scaleInterval) { this.scaleInterval = scaleInterval; }

    public void setSwipeThreshold(float swipeThreshold) { this.swipeThreshold = swipeThreshold; }

    public void setDirections(List<Direction> directions) { this.directions = directions; }

    public void setCanScrollHorizontal(boolean canScrollHorizontal) { this.canScrollHorizontal = canScrollHorizontal; }

    /**
     * Stored but never read in this stub, so vertical drags do nothing; the library lets cards be
     * dragged and swiped up and down.
     */
    public void setCanScrollVertical(boolean canScrollVertical) { this.canScrollVertical = canScrollVertical; }

    public void setSwipeableMethod(SwipeableMethod swipeableMethod) { this.swipeableMethod = swipeableMethod; }

    public void setSwipeAnimationSetting(SwipeAnimationSetting setting) { this.swipeAnimationSetting = setting; }

    SwipeAnimationSetting getSwipeAnimationSetting() { return swipeAnimationSetting; }

    SwipeableMethod getSwipeableMethod() { return swipeableMethod; }

    boolean canDragHorizontally() {
        return canScrollHorizontal && swipeableMethod.canSwipeManually()
                && (directions.contains(Direction.Left) || directions.contains(Direction.Right));
    }

    /** Moves the top card by dx while a finger drags it. */
    void drag(float dx) {
        View top = getTopView();
        if (top == null || getWidth() == 0) return;
        top.setTranslationX(dx);
        top.setRotation(20f * dx / getWidth());
        listener.onCardDragging(dx < 0 ? Direction.Left : Direction.Right, Math.min(1f, Math.abs(dx) / getWidth()));
    }

    /** Ends a drag: past the threshold the card is swiped, otherwise it goes back. */
    void release(float dx) {
        Direction direction = dx < 0 ? Direction.Left : Direction.Right;
        if (getWidth() > 0 && Math.abs(dx) / getWidth() >= swipeThreshold && directions.contains(direction)) {
            swipe(direction);
        } else {
            View top = getTopView();
            if (top != null) {
                top.setTranslationX(0f);
                top.setRotation(0f);
            }
            listener.onCardCanceled();
        }
    }

    /**
     * The stack moves on at once with no fly-off animation, unlike the library, which animates the
     * swipe using the SwipeAnimationSetting.
     */
    void swipe(Direction direction) {
        if (topPosition >= getItemCount()) return;
        listener.onCardDisappeared(getTopView(), topPosition);
        topPosition++;
        listener.onCardSwiped(direction);
        requestLayout();
    }

    void rewind() {
        if (topPosition <= 0) return;
        topPosition--;
        listener.onCardRewound();
        requestLayout();
    }
}
