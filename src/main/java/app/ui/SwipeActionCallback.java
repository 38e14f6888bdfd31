/*
 * Paints a white strip and a centred icon behind a RecyclerView item while it is swiped, then
 * reports a finished swipe to an ItemClickListener2 with the adapter position and direction.
 * swipeCase is fixed at construction and decides both the allowed swipe directions and which icon
 * is drawn. Dragging is off, so a swipe is the only gesture handled.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.listeners.ItemClickListener2;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

public class SwipeActionCallback extends ItemTouchHelper.Callback {
    public static final int ONLY_LEFT = 1;
    public static final int ONLY_RIGHT = 2;
    public static final int LEFT_OR_RIGHT = 3;
    private final ItemClickListener2 listener;
    /**
     * Chosen once by swipeCase; its intrinsic size is cached in the next two fields for
     * onChildDraw.
     */
    private Drawable deleteDrawable = null;
    private int intrinsicWidth;
    private int intrinsicHeight;
    private ColorDrawable mBackground;
    private int backgroundColor;
    /**
     * Uses PorterDuff CLEAR, so drawing with this paint erases pixels rather than painting them.
     */
    private Paint mClearPaint;
    private int swipeCase;

    private void clearCanvas(Canvas c, Float left, Float top, Float right, Float bottom) {
        c.drawRect(left, top, right, bottom, mClearPaint);
    }

    /**
     * swipeCase must be ONLY_LEFT, ONLY_RIGHT or LEFT_OR_RIGHT; any other value leaves
     * deleteDrawable null and the size reads below throw. For LEFT_OR_RIGHT the icon also depends
     * on the one-column preference.
     */
    public SwipeActionCallback(Context context, ItemClickListener2 listener, int swipeCase) {
        this.listener = listener;
        this.swipeCase = swipeCase;
        boolean oneColumn = AppPreferences.oneColumn(context);
        switch (swipeCase) {
            case ONLY_LEFT:
                deleteDrawable = ContextCompat.getDrawable(context, R.drawable.img_move_remem2);
                break;
            case ONLY_RIGHT:
                deleteDrawable = ContextCompat.getDrawable(context, R.drawable.img_move_new2);
                break;
            case LEFT_OR_RIGHT:
                deleteDrawable = ContextCompat.getDrawable(context,  oneColumn ? R.drawable.img_move_learned2 : R.drawable.img_move_learned_2row_2);
                break;
            default:
                break;
        }
        mBackground = new ColorDrawable();
        backgroundColor = Color.parseColor("#ffffff");
        mClearPaint = new Paint();
        mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        intrinsicWidth = deleteDrawable.getIntrinsicWidth();
        intrinsicHeight = deleteDrawable.getIntrinsicHeight();
    }

    /**
     * Maps ONLY_LEFT to ONLY_RIGHT and LEFT_OR_RIGHT to ONLY_LEFT; every other value, ONLY_RIGHT
     * included, maps to LEFT_OR_RIGHT.
     */
    public static int getSituation(int swipeCase) {
        switch (swipeCase) {
            case ONLY_LEFT:
                return ONLY_RIGHT;
            case LEFT_OR_RIGHT:

                return ONLY_LEFT;
            default:
                return LEFT_OR_RIGHT;
        }
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int flag = LEFT_OR_RIGHT;
        switch (swipeCase) {
            case ONLY_LEFT:
                flag = ItemTouchHelper.LEFT;
                break;
            case ONLY_RIGHT:
                flag = ItemTouchHelper.RIGHT;
                break;
            case LEFT_OR_RIGHT:
                flag = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                break;
            default:
                flag = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                break;
        }
        // The drag flags get the value 3, which ItemTouchHelper reads as UP | DOWN. Long-press
        // drag is off and onMove returns false, so no item is reordered; an unknown case allows
        // swiping both ways.
        return makeMovementFlags(LEFT_OR_RIGHT, flag);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The item is neither removed nor restored here; the listener owns any adapter change.
        listener.onItemSwiped(viewHolder.getAdapterPosition(), direction);
    }

    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
        // The item has to move 70% of its width before a release counts as a swipe; a shorter move
        // snaps it back.
        return .7f;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

        View itemView = viewHolder.itemView;

        // A dX of 0 with no active touch means the item is back at rest, so the strip is erased
        // instead of drawn.
        boolean isCanceled = dX == 0f && !isCurrentlyActive;
        int height = itemView.getHeight();
        if (isCanceled) {
            clearCanvas(c, itemView.getRight() + dX, (float) itemView.getTop(), (float) itemView.getRight(), (float) itemView.getBottom());
        } else {
            // draw the swipe background
            mBackground.setColor(backgroundColor);
            // The strip spans from the item's shifted right edge to its resting right edge; a left
            // swipe with dX = -200 paints the rightmost 200 px.
            mBackground.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
            mBackground.draw(c);
            // draw the swipe icon centered in the item
            int deleteIconTop = itemView.getTop() + (height - intrinsicHeight) / 2;
            int deleteIconMargin = (height - intrinsicHeight) / 2;
            // Centred horizontally within the item, offset by its left edge so it stays behind
            // the item in any column.
            int deleteIconLeft = itemView.getLeft() + (itemView.getRight() - itemView.getLeft() - intrinsicWidth) / 2;
            int deleteIconBottom = deleteIconTop + intrinsicHeight;

            deleteDrawable.setBounds(deleteIconLeft, deleteIconTop, deleteIconLeft + intrinsicWidth, deleteIconBottom);
            deleteDrawable.draw(c);
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
}
