/*
 * Drives a drag-to-dismiss panel over a dimming view: openTouchDragView animates both views in and
 * records the panel's resting top margin, setupTouchToDragView lets the user drag the panel down
 * while the dim fades, and closeTouchDragView animates both views out and puts the margin back.
 * The resting margin and the touch offset are static, so one panel is handled at a time, and the
 * resting margin stays 0 until an open animation has finished. Small helpers for bar heights,
 * popup menus and text visibility come with it.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import app.callback.ActionCallback;
import app.listener.AnimationEndListener;
import app.listener.AnimationStartEndListener;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

import java.util.ArrayList;

public class ViewHelper
{
    /**
     * Hides both views so that openTouchDragView can animate them in.
     */
    public static void iniTouchDragView(View dimView, View dragView) {
        dragView.setVisibility(View.INVISIBLE);
        dimView.setVisibility(View.INVISIBLE);

    }

    /**
     * Resolves the theme's actionBarSize attribute into pixels, returning 0 if the theme does not
     * define it.
     */
    public static int getAppBarHeight(Context context) {
        int height = 0;
        TypedValue tv = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            height = TypedValue.complexToDimensionPixelSize(tv.data, Resources.getSystem().getDisplayMetrics());
        }
        return height;
    }

    /**
     * Looks up the platform's status_bar_height dimension by name. getIdentifier returns 0 when it
     * is absent, which leaves the result at 0.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Animates the dim view and the panel out separately. Only after the panel's animation ends is
     * its top margin restored to originalTopMargin and the listener told, so a drag offset does
     * not carry into the next open. The panel must sit in a FrameLayout.
     */
    public static void closeTouchDragView(Context context, View dimView, View dragView, View coordinatorLayout, ActionCallback listener) {

        ViewAnimator fadeOut1 = new ViewAnimator(context);
        fadeOut1.animation(false, dimView, R.anim.fade_out_normal, 0, 600, null);

        ViewAnimator fadeOut2 = new ViewAnimator(context);
        fadeOut2.animation(false, dragView, R.anim.slide_out_to_bottom_crazy_fade_out, 0, 400, new AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) dragView.getLayoutParams();
                layoutParams.topMargin = originalTopMargin;
                dragView.setLayoutParams(layoutParams);
                coordinatorLayout.invalidate();

                if (listener != null) {
                    listener.action(false);
                }
            }
        });
    }

    /**
     * The panel's top margin is recorded only when its slide-in ends, and that value is the
     * baseline used by the touch handler and by closeTouchDragView.
     */
    public static void openTouchDragView(Context context, View dimView, View dragView, ActionCallback listener) {

        ViewAnimator fadeIn1 = new ViewAnimator(context);
        fadeIn1.animation(true, dimView, R.anim.fade_in_normal, 0, 500, null);

        ViewAnimator fadeIn2 = new ViewAnimator(context);
        fadeIn2.animation2(true, dragView, R.anim.slide_in_from_bottom_fade_in, 0, 0, new AnimationStartEndListener() {
            @Override
            public void onAnimationEnd() {
                originalTopMargin = ((FrameLayout.LayoutParams) dragView.getLayoutParams()).topMargin;
                if (listener != null) {
                    listener.action(false);
                }
            }

            @Override
            public void onAnimationStart() {
            }
        });
    }


    /**
     * Tapping the dim view asks the listener to close. Dragging the panel moves its top margin,
     * and on release it either closes or slides back. listenerOnClose may be null for the tap but
     * not for a release past the threshold.
     */
    public static void setupTouchToDragView(View dimView, View dragView, View coordinatorLayout, ActionCallback listenerOnClose) {

        dimView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listenerOnClose != null) {
                    listenerOnClose.action(false);
                }
            }
        });

        dragView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Raw screen coordinates are used because the panel itself moves, which would
                // shift coordinates measured relative to it.
                final int X = (int) event.getRawX();
                final int Y = (int) event.getRawY();

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) dragView.getLayoutParams();

                DebugLog.d("onTouch", "Y: " + Y);

                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // Keeps the offset between the finger and the panel's top, so the panel
                        // does not jump under the finger when the move starts.
                        _yDelta = Y - layoutParams.topMargin;
                        break;
                    case MotionEvent.ACTION_UP:
                        // dragged far enough down: close, otherwise slide back to the original position
                        if (layoutParams.topMargin > originalTopMargin + 1000) {
                            listenerOnClose.action(false);
                        } else {
                            // Each frame moves the current margin by interpolatedTime times the
                            // remaining gap, so the panel eases toward originalTopMargin and lands
                            // on it exactly at time 1.
                            Animation shortAnim = new Animation() {
                                @Override
                                protected void applyTransformation(float interpolatedTime, Transformation t) {
                                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) dragView.getLayoutParams();
                                    int curTopMargin = lp.topMargin;
                                    int newTopMargin = (int) (curTopMargin + (originalTopMargin - curTopMargin) * interpolatedTime);
                                    lp.topMargin = newTopMargin;
                                    dragView.setLayoutParams(lp);
                                }
                            };
                            shortAnim.setDuration(500);
                            dragView.startAnimation(shortAnim);
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        layoutParams.topMargin = Y - _yDelta;
                        DebugLog.d("onTouch", "topMargin: " + layoutParams.topMargin);

                        // Upward drags past the resting position are ignored, and the early return
                        // also skips the invalidate below.
                        if (layoutParams.topMargin < originalTopMargin) {
                            return true;
                        }
                        view.setLayoutParams(layoutParams);

                        // The dim fades as the panel moves down. With the resting margin at 200
                        // and the current margin at 400, alpha is 0.5.
                        float alpha = (float) originalTopMargin / (float) layoutParams.topMargin;

                        DebugLog.d("onTouch", "alpha: " + alpha);
                        dimView.setAlpha(alpha);

                        break;
                }
                coordinatorLayout.invalidate();

                // Every event is consumed so the panel keeps receiving the whole gesture.
                return true;
            }
        });
    }

    public static void setFullScreen(Activity activity) {
        // Only requests a window without a title bar. Android requires this call before the
        // activity's content view is set.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Inflates the menu resource, then appends each extra item by group, id, order and title. One
     * listener handles both kinds of item.
     */
    public static void showMenu(View v, Context context, ArrayList<MenuItem2> fieldMenuItemList, int menu_res_id, PopupMenu.OnMenuItemClickListener listener) {
        PopupMenu popup = new PopupMenu(context, v);
        popup.getMenuInflater().inflate(menu_res_id, popup.getMenu());

        popup.setOnMenuItemClickListener(listener);

        if (fieldMenuItemList != null) {
            for (MenuItem2 menuItem2 : fieldMenuItemList
            ) {
                popup.getMenu().add(menuItem2.groupID, menuItem2.itemId, menuItem2.order, menuItem2.title);
            }
        }
        popup.show();
    }

    /**
     * Offset between the raw finger Y and the top margin, set on ACTION_DOWN.
     */
    private static int _yDelta;
    /**
     * The panel's resting top margin, captured in openTouchDragView.
     */
    private static int originalTopMargin;


    public static void invisible(View view) {
        view.setVisibility(View.INVISIBLE);
    }

    public static void invisibleView(View v) {
        v.setVisibility(View.INVISIBLE);
    }

    /**
     * Sets the view to GONE when its text is null or only whitespace and to VISIBLE otherwise. It
     * does nothing for a null view.
     */
    public static void hideOfShowText(TextView textView) {
        if (textView == null)
            return;

        if (textView.getText() == null) {
            textView.setVisibility(View.GONE);
            return;
        }

        if (textView.getText().toString().trim().isEmpty()) {
            textView.setVisibility(View.GONE);
            return;
        }

        textView.setVisibility(textView.getText().toString().trim().length() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Data for an extra popup menu entry. showMenu reads groupID, itemId, order and title.
     */
    public static class MenuItem2
    {
        public final int iconID;
        public int iconTintColor;
        public int groupID, itemId, order;

        public String title;
        public MenuItem2(String title, int iconID, int iconTintColor, int groupID, int itemId, int order) {
            this.title = title;
            this.groupID = groupID;
            this.itemId = itemId;
            this.order = order;
            this.iconID = iconID;
            this.iconTintColor = iconTintColor;
        }

    }

}
