/*
 * Mirrors playback state that arrives as local broadcasts. While the activity is started, each
 * received Intent updates the play/pause icon, three text lines and a remaining-time label, and
 * through updatePlaybackUi two spinning images and a pause progress ring. Each spin is a 10-second
 * RotateAnimation that restarts itself from its end callback while its flag is set. The rotating
 * and rotating2 flags are shared between those callbacks and updatePlaybackUi, which clears them
 * to end the loop.
 */
package com.talmeza.sentencemaster.sm.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ui.DateUtils;
import app.ui.DebugLog;
import app.ui.PlayControlPanel;
import app.ui.PlayRepeatOptions;
import app.ui.ProgressTracker;
import app.ui.ThemeHelper;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

public class ActivityShowbiz extends AppCompatActivity {
    private BroadcastReceiver receiver;
    /**
     * True from the moment the first spin starts until playback stops; it keeps a second spin from
     * being started and tells the end callback whether to restart.
     */
    private boolean rotating;
    private View btnPlay;
    /**
     * Same role as rotating, for the second image and rotateAnimation2.
     */
    private boolean rotating2;
    private View btnPlay2;
    private RotateAnimation rotateAnimation;
    private RotateAnimation rotateAnimation2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showbiz);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        ThemeHelper.setStatusBarColor(
                this,
                findViewById(
                        R.id.layout_app_bar
                ),
                null,
                0,
                false
        );

        // The receiver is created here so that it already exists when onStart registers it and
        // onStop unregisters it.
        createReceiver();
    }

    @Override
    public void onStart() {
        // Registration in onStart pairs with unregistration in onStop, so broadcasts update the
        // views only while the activity is started.
        super.onStart();
        //Register BroadcastReceiver
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
                new IntentFilter("com.controlj.copame.backend.COPAService.REQUEST_PROCESSED"));
    }

    @Override
    public void onStop() {
        super.onStop();
        //Unregister BroadcastReceiver
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    private void createReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                DebugLog.d("", "onReceive");
                handleBroadcast(intent);
            }
        };
    }

    private void startFirstRotation() {
        // Turns a full circle around the view's center (0.5 of its own width and height) in 10 000
        // ms at constant speed.
        rotateAnimation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(10000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                rotating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!rotating) {
                    return;
                }
                // Restarting the same animation from its end callback makes the spin loop; it
                // stops only when rotating is false at the moment the animation ends.
                btnPlay.startAnimation(rotateAnimation);
            }
        });
        btnPlay = findViewById(R.id.btnPlayCircleImage);
        // rotating becomes true only when onAnimationStart fires, not when this call is made.
        btnPlay.startAnimation(rotateAnimation);
    }

    private void startSecondRotation() {
        rotateAnimation2 = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation2.setDuration(10000);
        rotateAnimation2.setInterpolator(new LinearInterpolator());
        rotateAnimation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                rotating2 = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!rotating2) {
                    return;
                }
                btnPlay2.startAnimation(rotateAnimation2);
            }
        });
        btnPlay2 = findViewById(R.id.xx_btnPlayCircleImage2);
        btnPlay2.startAnimation(rotateAnimation2);
    }

    private void cancelFirstRotation() {
        // The animation exists only after the first playing broadcast, so a cancel before that
        // does nothing.
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }
    }

    private void cancelSecondRotation() {
        if (rotateAnimation2 != null) {
            rotateAnimation2.cancel();
        }
    }

    private void handleBroadcast(Intent intent) {
        //Extract event data
        boolean isPlaying = intent.getBooleanExtra("intent extra play state", false);
        // Missing extras fall back to false and 0, so an Intent without state is shown as stopped.
        boolean isPausing = intent.getBooleanExtra("intent extra pausing state", false);
        int changedID = intent.getIntExtra("change lesson to id", 0);
        String text1 = intent.getStringExtra("text1");
        String text2 = intent.getStringExtra("text2");
        String text3 = intent.getStringExtra("text3");

        ((ImageView)findViewById(R.id.xx_view_controller_fab2)).setImageResource(isPlaying ? R.drawable.ic_pause_ios_50 : R.drawable.ic_play_50_no_padding);
        // The icon above shows pause while playing and play otherwise; the spins and the ring
        // follow the same two flags.
        updatePlaybackUi(isPlaying, isPausing);

        // A null text extra leaves that label's current text in place instead of blanking it.
        if (text1 != null) {
            ((TextView)findViewById(R.id.tv1)).setText(text1);
        }
        if (text2 != null) {
            ((TextView)findViewById(R.id.tv2)).setText(text2);
        }
        if (text3 != null) {
            ((TextView)findViewById(R.id.tv3)).setText(text3);
        }

        // When no countdown timer is saved, the label is hidden and the method returns before the
        // remaining time is read.
        if (!PlayControlPanel.getSavedCountDownTimer(this, false)) {
            findViewById(R.id.showbiz_tvRemainingTime).setVisibility(View.GONE);
            return;
        }

        int remainingTimeInSecond = PlayRepeatOptions.getRemainingTimeInSecond(this);
        // Seconds become milliseconds for the formatter, e.g. 90 s is passed as 90 000 ms; the
        // product uses int arithmetic, so it stays exact only up to 2 147 483 s, and a negative
        // value hides the label.
        if (remainingTimeInSecond >= 0) {
            ((TextView) findViewById(R.id.showbiz_tvRemainingTime))
                    .setText(
                            DateUtils.formatDurationFromMilli2(
                                    remainingTimeInSecond * 1000
                            )
                    );
            findViewById(R.id.showbiz_tvRemainingTime).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.showbiz_tvRemainingTime).setVisibility(View.GONE);
        }
    }

    public void updatePlaybackUi(boolean isPlaying, boolean isPausing) {
        // The !rotating checks keep a repeated playing broadcast from restarting an image that is
        // already spinning.
        if (isPlaying) {
            if (!rotating) {
                startFirstRotation();
            }
            if (!rotating2) {
                startSecondRotation();
            }
        } else {
            // Each flag is cleared before its cancel, so the end callback fired by the cancel does
            // not restart the spin.
            rotating = false;
            cancelFirstRotation();
            rotating2 = false;
            cancelSecondRotation();
        }

        // The ring is handled only when playing and pausing are both set, passing ProgressTracker
        // a range of 0 to 100 and the saved pause length after each sentence; any other state
        // hides it.
        if (isPlaying && isPausing) {
            ProgressTracker.updateCircleProgress(this, (CircularProgressBar) findViewById(R.id.xx_circularProgressBar2),
                    0, 100,
                    PlayControlPanel.getSavedPausingDurationAfterEachSentenceInMillis(this));
        } else {
            findViewById(R.id.xx_circularProgressBar2).setVisibility(View.GONE);
        }
    }
}
