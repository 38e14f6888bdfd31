/*
 * Builds and refreshes the playback screen: the constructor paints the background gradient and a
 * speed and pause-time caption, and updateShowBiz redraws the "showbiz" area from a playback-state
 * Intent together with the sentence and topic items passed in. While playback runs, two circular
 * icons spin nonstop, and a small progress ring appears during soft pauses. The rotation
 * animations and their running flags are instance fields shared by
 * updateTurnAroundAnimationOfIconPlay, the run and stop helpers, and the listeners that restart
 * each spin, so one PlaybackPanel should drive one layout.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.Sentence;
import app.model.TopicItem;

import com.github.abdularis.civ.CircleImageView;
import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

public class PlaybackPanel
{
    private final View layout;
    private final Context context;
    /**
     * Preference key read through PrefsStore in updateShowBiz to get a saved topic translation.
     */
    public static final String SAVED_TOPIC_TRANS = "pref key saved topic trans";

    /**
     * Calls iniView at once, so the layout must already contain view_background and tvSpeed.
     */
    public PlaybackPanel(Context context, View layout) {
        this.context = context;
        this.layout = layout;

        iniView();
    }

    private void iniView() {
        View viewBack = layout.findViewById(R.id.view_background);

        Drawable gd = ThemeHelper.getBackgroundGradientDrawable(context);
        viewBack.setBackground(gd);

        // The pause time is stored in milliseconds and turned into whole seconds by integer
        // division, so 2500 ms shows as "2'".
        String speedAndPauseTime =
                ResourceTranslator.createTranslateByID(context, R.string.speed) + ": " + VersionUtils.getPlaySpeedAsString(context)
                    + "   "
                + ResourceTranslator.createTranslate(context, "Pause time") + ": " + PlayControlPanel.getSavedPausingDurationAfterEachSentenceInMillis(context) / 1000 + "'"
        ;
        TextView tvSpeed = layout.findViewById(R.id.tvSpeed);
        tvSpeed.setText(speedAndPauseTime);
    }

    /**
     * Created anew by each runTurnAroundAnim call and kept so stopRunTurnAroundAnim can cancel it
     * and the end listener can restart it.
     */
    private RotateAnimation rotateAnimation;

    /**
     * Set to true by the listener once the spin actually starts, and cleared by
     * updateTurnAroundAnimationOfIconPlay to break the restart loop.
     */
    private boolean turnAroundAnimIsRunning;
    /**
     * Spins the view's x_btnPlayCircleImage one full turn about its own centre every 10 seconds at
     * constant speed, restarting it from the end listener instead of using a repeat count.
     */
    private void runTurnAroundAnim(View view) {
        rotateAnimation = new RotateAnimation(0,  360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        rotateAnimation.setDuration(10000);

        rotateAnimation.setInterpolator(new LinearInterpolator());

        // restarts itself on end for as long as the running flag is set
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                turnAroundAnimIsRunning = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!turnAroundAnimIsRunning) {
                    return;
                }
                // Restarts on the field looked up below, so the listener keeps spinning the same
                // view that was first started.
                btnPLayCircularImage.startAnimation(rotateAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        btnPLayCircularImage = view.findViewById(R.id.x_btnPlayCircleImage);
        btnPLayCircularImage.startAnimation(rotateAnimation);
    }

    private RotateAnimation rotateAnimation2;
    private View btnPLayCircularImage2;
    private boolean turnAroundAnimIsRunning2;
    /**
     * Same loop as runTurnAroundAnim but for xx_btnPlayCircleImage2, with its own animation, flag
     * and view fields so the two icons start and stop independently.
     */
    private void runTurnAroundAnim2(View view) {
        rotateAnimation2 = new RotateAnimation(0,  360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        rotateAnimation2.setDuration(10000);

        rotateAnimation2.setInterpolator(new LinearInterpolator());

        // restarts itself on end for as long as the running flag is set
        rotateAnimation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                turnAroundAnimIsRunning2 = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!turnAroundAnimIsRunning2) {
                    return;
                }
                btnPLayCircularImage2.startAnimation(rotateAnimation2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        btnPLayCircularImage2 = view.findViewById(R.id.xx_btnPlayCircleImage2);
        btnPLayCircularImage2.startAnimation(rotateAnimation2);
    }

    /**
     * Android reports a cancelled animation's end to its listener, so callers must clear
     * turnAroundAnimIsRunning first or onAnimationEnd would start the spin again.
     */
    private void stopRunTurnAroundAnim() {
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }
    }

    /**
     * As with the first icon, turnAroundAnimIsRunning2 must be cleared before this cancel so the
     * end callback does not restart the spin.
     */
    private void stopRunTurnAroundAnim2() {
        if (rotateAnimation2 != null) {
            rotateAnimation2.cancel();
        }
    }

    private View btnPLayCircularImage;
    /**
     * Sets the image of x_btnPlayCircleImage inside the given view from the topic's icon, and does
     * nothing for a null item or a null tagTopic. DrawableUtils receives the tag and a landscape
     * image resource derived from tempID.
     */
    public static void updateCirclePlayButtonImage(Context context, View view, TopicItem topicItem) {
        if (topicItem == null  ) {
            return;
        }
        if (topicItem.tagTopic == null) {
            return;
        }

        int imgResID = DrawableUtils.getTopicRepresentIcon(context, topicItem.tagTopic,
                DrawableUtils.getLandscapeImageResID(null, topicItem.tempID, 3));

        CircleImageView circleImageView = view.findViewById(R.id.x_btnPlayCircleImage);
        circleImageView.setImageResource(imgResID);
    }

    /**
     * Reads the play and soft-pause flags from the Intent (both false when missing), then updates
     * the play or pause button, the spinning icons, the sentence content, the topic labels, the
     * idle-screen decorations and the countdown text in that order. The view must contain
     * viewShowBiz and every id used below.
     */
    public void updateShowBiz(Context context, Intent intent, Sentence sentence, View view,
                              ArrayList<String> wordsOfSentencePlaying,
                              String topicName, boolean allowEditContent, TopicItem currentTopicItem,
                              TopicItem lastTopicItem, TopicItem nextTopicItem) {

        boolean playing = intent.getBooleanExtra("intent extra play state", false);
        boolean isSoftPausing = intent.getBooleanExtra("intent extra pausing state", false);

        // Shows the pause image while playing and the play image otherwise.
        int imgRes = playing ? R.drawable.ic_pause_ios_50 : R.drawable.ic_play_50_no_padding;
        ImageView img = view.findViewById(R.id.viewShowBiz).findViewById(R.id.xx_view_controller_fab2);
        img.setImageResource(imgRes);

        updateTurnAroundAnimationOfIconPlay(context, view.findViewById(R.id.viewShowBiz), playing, isSoftPausing);

        int topicId = intent.getIntExtra("change lesson to id", 0);
        int[] topicIdArr = new int[0];

        SentenceInfoHelper.helpShowbizView_setContent(1, context, view, sentence,
                wordsOfSentencePlaying, null, topicName, topicIdArr, allowEditContent, playing);

        //region show Topic
        if (currentTopicItem != null) {
            TextView tvCurTopic = view.findViewById(R.id.showbiz_tvCurrentTopic);
            tvCurTopic.setText("Topic: " + currentTopicItem.tagTopic);
        } else {
            View tvCurTopic = view.findViewById(R.id.showbiz_tvCurrentTopic);
            tvCurTopic.setVisibility(View.INVISIBLE);
        }

        if (nextTopicItem != null) {
            View tvNext = view.findViewById(R.id.showbiz_tvNext);
            ((TextView) tvNext).setText("Next topic >>");
        } else {
            View tvNext = view.findViewById(R.id.showbiz_tvNext);
            tvNext.setVisibility(View.INVISIBLE);
        }

        if (lastTopicItem != null) {
            View tvLast = view.findViewById(R.id.showbiz_tvLast);
            ((TextView) tvLast).setText("<< Last topic");
        } else {
            View tvLast = view.findViewById(R.id.showbiz_tvLast);
            tvLast.setVisibility(View.INVISIBLE);
        }
        //endregion


        //region adjust appearance
        View imvDecor1 = view.findViewById(R.id.imvDecor1);
        // Idle layout: shows the decorations and a title card in place of the topic navigation
        // labels.
        if (!playing) {
            imvDecor1.setVisibility(View.VISIBLE);

            View imvDecor2 = view.findViewById(R.id.imvDecor2);
            imvDecor2.setVisibility(View.VISIBLE);

            view.findViewById(R.id.showbiz_tvCurrentTopic).setVisibility(View.GONE);
            view.findViewById(R.id.showbiz_tvNext).setVisibility(View.GONE);
            view.findViewById(R.id.showbiz_tvLast).setVisibility(View.GONE);

            TextView tv = view.findViewById(R.id.showbiz_tv1);
            tv.setText(currentTopicItem != null ? "\"" + currentTopicItem.tagTopic + "\"" : "...");
            tv = view.findViewById(R.id.showbiz_tv2);

            // First pass at showbiz_tv2, which shows the item's own topicTrans if it is non-empty,
            // or else a translated generic caption. The kind checks below may overwrite it.
            String transTagTopic = currentTopicItem != null && currentTopicItem.topicTrans != null && !currentTopicItem.topicTrans.isEmpty() ?
                    currentTopicItem.topicTrans
                    : ResourceTranslator.createTranslate(context, "Commonly used sentence pattern: ")
                    ;

            tv.setText(transTagTopic);
            if (currentTopicItem != null) {
                // Replaces the item's topicTrans with the saved preference value, or with "" when
                // none is saved, so the predefined-topic branch prefers the saved text. kind must
                // be non-null here because equals is called on it.
                currentTopicItem.topicTrans = PrefsStore.getString(context, SAVED_TOPIC_TRANS, "");

                if ( currentTopicItem.kind.equals( "predefined topic" ) ) {
                    String transTopic = ResourceTranslator.createTranslate(context, currentTopicItem.tagTopic);
                    // When translating the tag returns the tag itself (ignoring surrounding
                    // spaces), no translation exists, so a prefixed caption is built instead. For
                    // example, tag "Greetings" becomes "<translated English Common Sentence
                    // Pattern>: Greetings".
                    if (transTopic.trim().equals(currentTopicItem.tagTopic)) {
                        transTopic = ResourceTranslator.createTranslate(context, "English Common Sentence Pattern") + ": " + currentTopicItem.tagTopic;
                    }
                    tv = view.findViewById(R.id.showbiz_tv2);
                    tv.setText(!currentTopicItem.topicTrans.isEmpty() ? currentTopicItem.topicTrans : transTopic);

                }

                if ( currentTopicItem.kind.equals( "search in sentence content" ) ) {
                    tv = view.findViewById(R.id.showbiz_tv2);
                    tv.setText(ResourceTranslator.createTranslate(context, "English Common Sentence Pattern") + ": " + currentTopicItem.tagTopic);
                }

                if ( currentTopicItem.kind.equals( "search sentence contain word kind" ) ) {
                    tv = view.findViewById(R.id.showbiz_tv2);
                    tv.setText("English grammar: " + currentTopicItem.tagTopic);
                }


                view.findViewById(R.id.showbiz_tv2).setVisibility( View.VISIBLE );
            } else {
                view.findViewById(R.id.showbiz_tv2).setVisibility( View.GONE );
            }
            tv = view.findViewById(R.id.showbiz_tv3);
            tv.setText("English Sentence Master");

            view.findViewById(R.id.imvPlaystore).setVisibility( View.VISIBLE );
        } else {
            // Playing layout: hides the decorations and shows each navigation label only if its
            // topic item exists, which undoes any GONE left over from the idle layout.
            imvDecor1.setVisibility(View.GONE);
            view.findViewById(R.id.imvDecor2).setVisibility(View.GONE);
            view.findViewById(R.id.showbiz_tvCurrentTopic).setVisibility(currentTopicItem != null ? View.VISIBLE : View.INVISIBLE);
            view.findViewById(R.id.showbiz_tvNext).setVisibility(nextTopicItem != null ? View.VISIBLE : View.INVISIBLE);
            view.findViewById(R.id.showbiz_tvLast).setVisibility(lastTopicItem != null ? View.VISIBLE : View.INVISIBLE);

            view.findViewById(R.id.imvPlaystore).setVisibility( View.GONE );
        }
        //endregion

        //region countdown
        boolean isInCountdownMode =
                PlayControlPanel.getSavedCountDownTimer(context, false);
        // Countdown text appears only in countdown mode with a non-negative remaining time. The
        // seconds are converted to milliseconds, so 90 becomes 90000 before formatting, and
        // otherwise the view is GONE.
        if (isInCountdownMode) {
            int remainingTimeInSecond = PlayRepeatOptions.getRemainingTimeInSecond(context);
            if (remainingTimeInSecond >= 0) {

                TextView textView = view.findViewById(R.id.viewShowBiz).findViewById(R.id.showbiz_tvRemainingTime);
                textView.setText(DateUtils.formatDurationFromMilli2(remainingTimeInSecond * 1000));
                View vc = view.findViewById(R.id.viewShowBiz).findViewById(R.id.showbiz_tvRemainingTime);
                vc.setVisibility(View.VISIBLE);
            } else {
                View vc = view.findViewById(R.id.viewShowBiz).findViewById(R.id.showbiz_tvRemainingTime);
                vc.setVisibility(View.GONE);
            }
        } else {
            View vc = view.findViewById(R.id.viewShowBiz).findViewById(R.id.showbiz_tvRemainingTime);
            vc.setVisibility(View.GONE);
        }
        //endregion
    }

    /**
     * Starts each spin only if its flag is not already set, so repeated state broadcasts while
     * playing do not restart the rotation. When playback stops, each flag is cleared before its
     * animation is cancelled.
     */
    public void updateTurnAroundAnimationOfIconPlay(Context context, View view, boolean playing, boolean isSoftPausing) {
        if (playing) {
            if (!turnAroundAnimIsRunning) {
                runTurnAroundAnim(view);
            }

            if (!turnAroundAnimIsRunning2) {
                runTurnAroundAnim2(view);
            }
        } else {
            turnAroundAnimIsRunning = false;
            stopRunTurnAroundAnim();

            turnAroundAnimIsRunning2 = false;
            stopRunTurnAroundAnim2();
        }

        // During a soft pause, TrackingHelper drives the progress ring with 0, 100 and the saved
        // pause duration. In any other state the ring is GONE.
        if (playing && isSoftPausing) {
            View iconPlay = view.findViewById(R.id.xx_circularProgressBar2);
            TrackingHelper.updateCircleProgress(context, (CircularProgressBar) iconPlay, 0, 100,
                    PlayControlPanel.getSavedPausingDurationAfterEachSentenceInMillis(context));
        } else {
            view.findViewById(R.id.xx_circularProgressBar2).setVisibility(View.GONE);
        }
    }

}
