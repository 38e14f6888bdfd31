/*
 * Shows a draggable overlay bubble above other apps while the service runs. The first start
 * request inflates the bubble layout and adds it to the window manager at a fixed top-left offset.
 * A drag moves it by updating its layout params, and the close button stops the service. onDestroy
 * then removes the view, so the bubble lives exactly as long as the service.
 */
package com.talmeza.sentencemaster.sm.chathead;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

public class FloatingBubbleService extends Service {
    private WindowManager windowManager;
    private View bubbleView;

    public FloatingBubbleService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // windowManager is assigned in showBubble together with bubbleView, so a non-null view
        // always has a manager to remove it from; if no bubble was shown, nothing is removed.
        if (bubbleView != null) windowManager.removeView(bubbleView);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only the first start request (startId 1) with a non-null intent adds the bubble, so
        // later startService calls do not stack a second overlay.
        if (intent != null && startId == 1) {
            showBubble();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void showBubble() {
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        bubbleView = LayoutInflater.from(this).inflate(R.layout.floating_bubble_layout, null);

        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        // With TOP|LEFT gravity, x and y are pixel offsets from the screen's top-left corner, so
        // the bubble first appears 50 px right and 100 px down.
        layoutParams.x = 50;
        layoutParams.y = 100;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.addView(bubbleView, layoutParams);
        ImageView img = this.bubbleView.findViewById(R.id.close_button);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // stopSelf leads to onDestroy, which removes the overlay view.
                FloatingBubbleService.this.stopSelf();
            }
        });
        final SpringRelativeLayout springLayout = this.bubbleView.findViewById(R.id.floating_bubble_root);
        springLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // The new position is the raw finger position plus the layout's spring offset,
                    // scaled by 1.3 horizontally and 1.2 vertically. For example, rawX 300 with a
                    // spring x of 10 gives x = 313.
                    layoutParams.x = (int) (event.getRawX() + springLayout.getSpringPositionX() * 1.3);
                    layoutParams.y = (int) (event.getRawY() + springLayout.getSpringPositionY() * 1.2);
                    windowManager.updateViewLayout(bubbleView, layoutParams);
                }
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still receives it.
                return false;
            }
        });
    }
}
