/*
 * Runs a drag-to-build sentence quiz on a caller-supplied layout of sixteen block text views and
 * one answer view. prepareContent clears the blocks, applies the design, places the expected
 * blocks in shuffled slots and builds a PositionSpringAnimation whose drop listener accepts a
 * block only if it is the next one in resultBlocks. openQuizLayout animates the filled blocks in
 * and, when counting down, starts the static QuizTimer. A full match or a timer reaching zero runs
 * closeQuizLayout, which then shows the inner star screen or calls the QuizClient. The timer and
 * the design are static, so every instance shares them.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.animation.PositionSpringAnimation;
import app.callback.ActionCallback;
import app.listener.AnimationEndListener;
import app.listener.ViewActionListener;
import app.model.AnswerRecord;
import app.model.Sentence;
import app.quiz.QuizUtils;
import app.ui.ArrayUtils;
import app.util.QuizTextUtil;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.github.abdularis.civ.CircleImageView;
import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

public class DragToBuildQuiz implements View.OnClickListener
{

    /**
     * Stored by the constructor only; screen work goes through the context field instead.
     */
    private final WeakReference<Activity> weakActivityReference;
    private final String tag;
    private View layout;
    private QuizClient client;
    private final boolean doShowInnerFinishScreen, countDown;
    private final int quizTime;
    /**
     * The full target sentence. A drop that makes the built answer equal to it ends the quiz, and
     * the score view shows it.
     */
    private String currentQuizText;


    private Context context;
    private ViewAnimator animation;
    private final ScorePlayer sound;
    TextView tvGroup;
    private static QuizDesign design;




    /**
     * Picks how setUI and getBlockBackground color the screen and blocks. CHILDREN_COLOR and
     * GRADIENT are handled the same way.
     */
    public enum BlockTheme {
        GRADIENT,
        CHILDREN_COLOR,
        GRADIENT_WITHOUT_BACKGROUND,
    }


    /**
     * Color sets for the quiz, each with its own cursor so repeated calls rotate colors. The
     * constructor parameters map to differently named fields: backgroundGradientColors goes to
     * backgroundColors, backgroundTextColors to blockTextColor, and backgroundColors to
     * blockColors.
     */
    public static class QuizDesign {
        BlockTheme kind;
        public QuizDesign(BlockTheme blockTheme, int resultViewDrawableID, int resultViewTextColor,
                                        int[][] backgroundGradientColors,int[] backgroundTextColors, int[] backgroundColors) {
            this.kind = blockTheme;
            this.resultViewDrawableID = resultViewDrawableID;
            this.resultViewTextColor = resultViewTextColor;
            this.backgroundColors = backgroundGradientColors;
            this.blockTextColor = backgroundTextColors;
            this.blockColors = backgroundColors;
        }

        int resultViewDrawableID;
        int resultViewTextColor;
        int[][] backgroundColors;
        private int backgroundIndex = -1;
        int[] blockTextColor;
        private int textColorIndex = -1;
        int[] blockColors;
        private int colorIndex = -1;

        /**
         * Advances the background cursor and wraps it to 0 once it reaches length - 1, then
         * returns that gradient. The array must be non-empty, because even a wrapped index of 0 is
         * read.
         */
        int[] backgroundColors() {
            backgroundIndex++;
            if (backgroundIndex >= backgroundColors.length - 1)
                backgroundIndex = 0;
            return backgroundColors[backgroundIndex];
        }

        /**
         * Same rotation as backgroundColors(), over the block text colors. setUI calls it once per
         * theme pass, so all blocks share one text color.
         */
        int blockTextColor() {
            if (++textColorIndex >= blockTextColor.length - 1)
                textColorIndex = 0;
            return blockTextColor[textColorIndex];
        }

        /**
         * Same rotation over the block fill colors. getBlockBackground calls it once per block, so
         * neighboring blocks get different fills.
         */
        public int colors() {
            if (++colorIndex >= blockColors.length - 1)
                colorIndex = 0;
            return blockColors[colorIndex];
        }
    }

    /**
     * Cancels the shared timer so no tick lands on a released screen, then drops view and client
     * references. Any later call that touches layout or client will fail.
     */
    public void onDestroy(){
        QuizTimer.destroyTimer();
        context = null;
        layout = null;
        client = null;
        animation = null;
        tvGroup = null;
    }

    /**
     * The order matters: context, layout, client and the animator must be set before iniView and
     * iniListener, because both read them. The design argument replaces the static design for
     * every instance.
     */
    public DragToBuildQuiz(WeakReference<Activity> weakActivityReference, Context context, String tag, View dragToBuildLayout
            , boolean countDown, int quizTimeInSeconds, boolean showInnerFinishScreen, QuizDesign design, QuizClient quizClient) {
        this.context = context;
        this.weakActivityReference = weakActivityReference;
        this.tag = tag;
        this.layout = dragToBuildLayout;
        this.client = quizClient;
        animation = new ViewAnimator(context);
        doShowInnerFinishScreen = showInnerFinishScreen;
        this.countDown = countDown;
        quizTime = quizTimeInSeconds;
        DragToBuildQuiz.design = design;
        iniView();
        iniListener();
        sound = new ScorePlayer();
    }

    private int getExitAnim(Context context) {
        return R.anim.disappear_to_hell_dot;
    }

    private int getAppearAnim(Context context) {
        return R.anim.fade_in_normal;
    }

    /**
     * Routes the menu, skip, group and help views to onClick. The score-screen buttons get their
     * own listeners in iniView.
     */
    private void iniListener() {
        layout.findViewById(R.id.layout_drag_to_build_quiz_iconMenu).setOnClickListener(this);
        layout.findViewById(R.id.layout_drag_to_build_quiz_tvSkip).setOnClickListener(this);
        layout.findViewById(R.id.layout_drag_to_build_quiz_tvGroup).setOnClickListener(this);
        layout.findViewById(R.id.iconHelp).setOnClickListener(this);
    }

    /**
     * Puts the screen in its idle state: layout gone, transparent backgrounds, and all sixteen
     * blocks, the progress bar, the answer view and the score panel hidden. tvs is filled here, so
     * this must run before any method that loops over it.
     */
    private void iniView() {
        tvGroup = layout.findViewById(R.id.layout_drag_to_build_quiz_tvGroup);
        layout.setVisibility(View.GONE);
        layout.findViewById(R.id.layout_drag_to_build_quiz).setBackgroundColor(Color.parseColor("#00ffffff"));
        layout.findViewById(R.id.layout_game_score).setBackgroundColor(Color.parseColor("#00ffffff"));
        layout.findViewById(R.id.layout_game_score).setVisibility(View.GONE);
        tvs = new int[]{R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4, R.id.tv5, R.id.tv6, R.id.tv7, R.id.tv8,
                R.id.tv1b, R.id.tv2b, R.id.tv3b, R.id.tv4b, R.id.tv5b, R.id.tv6b, R.id.tv7b, R.id.tv8b,};
        for (final int id : tvs) {
            layout.findViewById(id).setVisibility(View.INVISIBLE);
        }
        layout.findViewById(R.id.layout_drag_to_build_quiz).findViewById(R.id.roundCornerProgressBar).setVisibility(View.INVISIBLE);
        layout.findViewById(R.id.tvQuizAnswer).setVisibility(View.INVISIBLE);
        layout.findViewById(R.id.layout_game_score).setVisibility(View.INVISIBLE);
        // Each score-screen button first hides the score panel through closeScore, then passes the
        // choice to the client. Next counts as a positive finish.
        layout.findViewById(R.id.layout_game_score).findViewById(R.id.tvNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeScore(new ActionCallback() {
                    @Override
                    public void action(boolean dummy) {
                        client.actionFinishQuiz(true);
                    }
                });
            }
        });
        layout.findViewById(R.id.layout_game_score).findViewById(R.id.ic_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeScore(new ActionCallback() {
                    @Override
                    public void action(boolean dummy) {
                        client.actionGoHome();
                    }
                });
            }
        });
        layout.findViewById(R.id.layout_game_score).findViewById(R.id.ic_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeScore(new ActionCallback() {
                    @Override
                    public void action(boolean dummy) {
                        client.actionSetting();
                    }
                });
            }
        });
        // Fixes the bar to a 0–100 scale, which updateTime uses as a percentage of time left.
        RoundCornerProgressBar progressBar = layout.findViewById(R.id.layout_drag_to_build_quiz).findViewById(R.id.roundCornerProgressBar);
        progressBar.setProgressColor(context.getResources().getColor(R.color.White));
        progressBar.setProgressBackgroundColor(context.getResources().getColor(R.color.whiteAlpha05));
        progressBar.setMax(100f);
    }

    /**
     * Hides the score panel, then runs the callback right away on the same thread, with no
     * animation.
     */
    private void closeScore(ActionCallback co) {
        layout.findViewById(R.id.layout_game_score).setVisibility(View.GONE);
        co.action(false);
    }

    /**
     * Resets all three stars to faint white, then lights some of them only when counting down.
     * More than 20 seconds left gives three stars, 11–20 gives two, and 1–10 gives one. For
     * example, timeLeft 15 lights star1 and star2. When the timer ran out, timeCount is 0 or less,
     * so no star is lit.
     */
    private void openInnerFinishView(int timeLeft) {

        ImageView star1= layout.findViewById(R.id.layout_game_score).findViewById(R.id.layout_game_score_star1);
        ImageView star2= layout.findViewById(R.id.layout_game_score).findViewById(R.id.layout_game_score_star2);
        ImageView star3= layout.findViewById(R.id.layout_game_score).findViewById(R.id.layout_game_score_star3);
        star1.setImageResource(R.drawable.a_game_ic_star_white_512);
        star2.setImageResource(R.drawable.a_game_ic_star_white_512);
        star3.setImageResource(R.drawable.a_game_ic_star_white_512);
        star1.setAlpha(0.2f);
        star2.setAlpha(0.2f);
        star3.setAlpha(0.2f);
        if(countDown) {
            if (timeLeft> 20 ){
                star1.setImageResource(R.drawable.icon_star);
                star2.setImageResource(R.drawable.icon_star);
                star3.setImageResource(R.drawable.icon_star);
                star1.setAlpha(1.0f);
                star2.setAlpha(1.0f);
                star3.setAlpha(1.0f);
            }else if (timeLeft > 10) {
                star1.setImageResource(R.drawable.icon_star);
                star2.setImageResource(R.drawable.icon_star);
                star1.setAlpha(1.0f);
                star2.setAlpha(1.0f);
            }else  if (timeLeft > 0) {
                star1.setImageResource(R.drawable.icon_star);
                star1.setAlpha(1.0f);
            }
        }

        layout.findViewById(R.id.layout_game_score).setVisibility(View.VISIBLE);
        ((TextView) layout.findViewById(R.id.layout_game_score).findViewById(R.id.tvScore)).setText(currentQuizText);
    }

    /**
     * Applies the current design to the background, answer view and blocks. Each call advances the
     * design's color cursors, so calling it again (as prepareContent does for each quiz) changes
     * the colors.
     */
    private void setUI() {
        switch (design.kind) {
            case CHILDREN_COLOR:
            case GRADIENT:
                layout.setBackground(DrawableUtils.createColorRectDrawable(Color.WHITE, design.backgroundColors(), null, 0, Color.WHITE, 0f));
                layout.findViewById(R.id.tvQuizAnswer).setBackground(context.getResources().getDrawable(design.resultViewDrawableID));
                ((TextView) layout.findViewById(R.id.tvQuizAnswer)).setTextColor(design.resultViewTextColor);
                // One text color is read per pass and shared by all blocks. Each block's
                // background is fetched separately, so the fill cursor moves sixteen times.
                int blockTextColor = design.blockTextColor();
                for (int i = 0; i < tvs.length; i++) {
                    TextView t = layout.findViewById(tvs[i]);
                    t.setTextColor(blockTextColor);
                    t.setBackground(getBlockBackground(context, i));
                }
                break;
            // Takes the background, answer view and block styling from ThemeHelper rather than
            // from the design arrays. Only resultViewTextColor comes from design.
            case GRADIENT_WITHOUT_BACKGROUND:
                layout.setBackground(ThemeHelper.getBackgroundGradientDrawable(context));
                layout.findViewById(R.id.tvQuizAnswer).setBackground(ThemeHelper.getDragToAnswerAnswerViewBackground(context));
                ((TextView) layout.findViewById(R.id.tvQuizAnswer)).setTextColor(design.resultViewTextColor);
                blockTextColor = ThemeHelper.getDragToAnswerQuizBlockTextColor(context);
                for (int i = 0; i < tvs.length; i++) {
                    TextView t = layout.findViewById(tvs[i]);
                    t.setTextColor(blockTextColor);
                    t.setBackground(ThemeHelper.getDragToAnswerQuizBlockBackground(context));
                }

                // The hint and quiz labels use white on gradient themes and the theme's status bar
                // color otherwise.
                int color = ThemeHelper.getCurrentThemeColorModel(context).gradientOrWhite ?
                        context.getResources().getColor(R.color.White):
                        context.getResources().getColor(ThemeHelper.getCurrentThemeColorModel(context).statusBarColor);
                ((TextView)layout.findViewById(R.id.tvDragToAnswerHint)).setTextColor(color);
                ((TextView)layout.findViewById(R.id.tvQuiz)).setTextColor(color);
                break;
            default:
                layout.setBackground(DrawableUtils.createColorRectDrawable(R.color.transparent, null, null, 0, Color.WHITE, 0f));
                break;
        }
    }

    /**
     * Static because it reads the static design. Each call consumes one entry from
     * design.colors().
     */
    private static Drawable getBlockBackground(Context context, int i) {
        switch (design.kind) {
            case CHILDREN_COLOR:
            case GRADIENT:
            case GRADIENT_WITHOUT_BACKGROUND:
                return DrawableUtils.createColorCircleDrawable(design.colors(),null,null,0,Color.WHITE);
            default:
                return context.getResources().getDrawable(R.drawable.circle_transparent_white_stroke_dash);
        }
    }

    /**
     * Highlights the block that actionCheck would accept next. It scans tvs in order and stops at
     * the first block whose text equals resultBlocks[acceptBlocks.size()], ignoring case.
     */
    private void actionHelp() {
        int i = 0;
        for (int id : tvs) {
            TextView tv = layout.findViewById(id);
            String text = tv.getText().toString();
            if (actionCheck(id, text, "")) {
                i = id;
                break;
            }
        }
        animation.animationZoomInOut(context, layout.findViewById(i), 0);
    }

    /**
     * Dispatches by view id. Only the help icon is handled locally; the other three are passed to
     * the client.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_drag_to_build_quiz_iconMenu:
                client.showOtherQuizHelpOption();
                break;
            case R.id.layout_drag_to_build_quiz_tvSkip:
                client.actionShowQuestion();
                break;
            case R.id.layout_drag_to_build_quiz_tvGroup:
                client.changeGroup();
                break;
            case R.id.iconHelp:
                actionHelp();
                break;
        }
    }

    /**
     * A single countdown shared by all quiz instances through static fields. The runnable reads
     * timeCount to decide between updating the bar and finishing.
     */
    public static class QuizTimer {

        private static Timer timer;
        static int timeCount;

        /**
         * Cancelling and then nulling keeps repeated calls harmless and lets startTimer replace an
         * old timer.
         */
        static void destroyTimer() {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }

        /**
         * Cancels any running timer first, so only one countdown ever ticks. The first tick comes
         * after 100 ms and then every 1000 ms. timeCount is decremented on the Timer thread before
         * the runnable is posted to the UI thread.
         */
        static void startTimer(final Activity activity, int timeCountInSeconds, Runnable runWhenTick) {
            destroyTimer();
            QuizTimer.timeCount = timeCountInSeconds;
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timeCount--;
                    activity.runOnUiThread(runWhenTick); // working in ui thread
                }
            }, 100, 1000);
        }
    }

    /**
     * Blocks accepted so far, in drop order. Its size is the index in resultBlocks of the next
     * expected block. reset replaces it.
     */
    private ArrayList<String> acceptBlocks = new ArrayList<>();

    /**
     * Shows the layout and grows every block that has text to full block size. Each block's appear
     * animation is staggered 25 ms after the previous one. With 5 filled blocks the delays are 25
     * to 125 ms, and the answer view fades in at 125 ms. The timer starts only after that last
     * animation ends, so no time is lost during the intro.
     */
    public void openQuizLayout(final ActionCallback actionRanAfterAnimation) {

        layout.setVisibility(View.VISIBLE);
        int delay = 0;
        for (final int id : tvs) {
            TextView tv = layout.findViewById(id);
            String text = tv.getText().toString();
            if (!text.isEmpty()) {
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) layout.findViewById(id).getLayoutParams();
                // getDimension returns pixels; dividing by density gives dp, which is then passed
                // back through Dimens.dpToPx for both width and height.
                int dp = (int) ((int) context.getResources().getDimension(R.dimen.dragToBuild_blockSize) / context.getResources().getDisplayMetrics().density);
                rlp.width = Dimens.dpToPx(context, dp);
                rlp.height = Dimens.dpToPx(context, dp);
                layout.findViewById(id).setLayoutParams(rlp);
                delay += 25;
                animation.animation(true, layout.findViewById(id), getAppearAnim(context), delay, 0, null);
            }
        }

        animation.animation(true, layout.findViewById(R.id.tvQuizAnswer), R.anim.fade_in_normal, delay, 0, new AnimationEndListener() {
            @Override
            public void onAnimationEnd() {

                if (countDown) {
                    QuizTimer.startTimer((Activity) context, quizTime, new Runnable() {
                        @Override
                        public void run() {
                            // On each tick, a count at or below zero stops the timer and ends the
                            // quiz as not passed. Otherwise the bar is updated.
                            if (QuizTimer.timeCount <= 0) {
                                QuizTimer.destroyTimer();
                                if (doShowInnerFinishScreen) {
                                    closeQuizLayout(new ActionCallback() {
                                        @Override
                                        public void action(boolean dummy) {
                                            openInnerFinishView(QuizTimer.timeCount);
                                        }
                                    });

                                } else {
                                    client.actionFinishQuiz(false);
                                }
                            } else {
                                updateTime(QuizTimer.timeCount);
                            }
                        }
                    });
                }
                if (actionRanAfterAnimation != null)
                    actionRanAfterAnimation.action(false);
            }
        });
    }


    /**
     * Restyles the bar on every tick, then sets it to the percentage left using integer division.
     * For example, quizTime 60 and timeCount 45 give 100 * 45 / 60 = 75. The bar slides in from
     * the top only on the first tick, while it is still invisible.
     */
    private void updateTime(int timeCount) {
        RoundCornerProgressBar progressBar = layout.findViewById(R.id.layout_drag_to_build_quiz).findViewById(R.id.roundCornerProgressBar);
        progressBar.setProgressColor(context.getResources().getColor(R.color.White));
        progressBar.setProgressBackgroundColor(context.getResources().getColor(R.color.whiteAlpha05));
        progressBar.setMax(100f);
        progressBar.setProgress(100f);
        progressBar.setProgress((100 * timeCount / quizTime));
        if (layout.findViewById(R.id.layout_drag_to_build_quiz).findViewById(R.id.roundCornerProgressBar).getVisibility() == View.INVISIBLE)
            animation.animation(true, layout.findViewById(R.id.layout_drag_to_build_quiz).findViewById(R.id.roundCornerProgressBar),
                    R.anim.slide_in_from_top, 0, 0, null);
    }


    /**
     * The sixteen block view ids: the first row tv1–tv8, then tv1b–tv8b. The order matches views2
     * in prepareContent.
     */
    private int[] tvs;
    /**
     * Rebuilt by each prepareContent call and cleared when closeQuizLayout finishes.
     */
    private PositionSpringAnimation positionSpringAnimation;

    /**
     * Fills the quiz and opens it in one step, with no follow-up action after the intro animation.
     */
    public void showQuizDragChar(String quiz, String[] correctCharsExceptHelp, String[] wrongCharsExceptHelp, String tag, Sentence sentence) {
        prepareContent(quiz, correctCharsExceptHelp, wrongCharsExceptHelp, tag, sentence);
        openQuizLayout(new ActionCallback() {
            @Override
            public void action(boolean positive) {

            }
        });
    }

    /**
     * Shrinks every block to the small size, hides it and clears its text. It also clears the
     * answer view and starts a new acceptBlocks list, so checking starts again from the first
     * expected block.
     */
    private void reset() {
        int dp;
        RelativeLayout.LayoutParams rlp;
        for (int id : tvs) {
            rlp = (RelativeLayout.LayoutParams) layout.findViewById(id).getLayoutParams();
            dp = (int) ((int) context.getResources().getDimension(R.dimen.dragToBuild_blockSizeSmall) / context.getResources().getDisplayMetrics().density);
            rlp.width = Dimens.dpToPx(context, dp);
            rlp.height = Dimens.dpToPx(context, dp);
            layout.findViewById(id).setLayoutParams(rlp);
            layout.findViewById(id).setVisibility(View.INVISIBLE);
            ((TextView) layout.findViewById(id)).setText("");
        }
        ((TextView) layout.findViewById(R.id.tvQuizAnswer)).setText("");
        acceptBlocks = new ArrayList<>();
    }

    public void applyTheme() {
        setUI();
    }

    /**
     * reset runs before setUI so the new colors are applied to cleared blocks. The order of
     * correctCharsExceptHelp is the order the player must drop them in.
     */
    public void prepareContent(String currentQuizText, String[] correctCharsExceptHelp, String[] wrongCharsExceptHelp, String tag, Sentence sentence) {
        reset();
        setUI();

        this.currentQuizText = currentQuizText;
        final View[] views = new View[tvs.length];
        for (int i = 0; i < tvs.length; i++) {
            views[i] = layout.findViewById(tvs[i]);
        }

        // The first array holds the sixteen draggable blocks. The second holds the two answer
        // views that act as drop targets. takeAction gets the id of the dragged block.
        positionSpringAnimation = new PositionSpringAnimation(context,
                views,
                new View[]{layout.findViewById(R.id.tvQuizAnswer), layout.findViewById(R.id.tvQuizAnswerB)},
                new ViewActionListener() {
                    @Override
                    public void takeAction(int fromView) {
                        TextView blockView = layout.findViewById(fromView);
                        String block = blockView.getText().toString();
                        TextView resultView = layout.findViewById(R.id.tvQuizAnswer);
                        // Builds the answer as it would look with this block added, so the
                        // completion check can use it before the view is updated.
                        final String currentChunk = concatenate(resultView.getText().toString(), block);
                        // On an accepted block: record it, hide the block, show the longer answer,
                        // clear the drag hint and play the correct-answer sound.
                        if (actionCheck(fromView, block, currentChunk)) {
                            acceptBlocks.add(block);
                            layout.findViewById(fromView).setVisibility(View.INVISIBLE);
                            resultView =  layout.findViewById(R.id.tvQuizAnswer);
                            resultView.setText(currentChunk);
                            ((TextView)layout.findViewById(R.id.tvSmall)).setText("");
                            sound.playCorrectAnswerSound(context);
                            // Compares trimmed text and ignores case, so the separator added
                            // before the first block does not stop a match.
                            if(currentQuizText.trim().equalsIgnoreCase(currentChunk.trim())) {
                                QuizTimer.destroyTimer();
                                if(doShowInnerFinishScreen)
                                    closeQuizLayout(new ActionCallback() {
                                        @Override
                                        public void action(boolean dummy) {
                                            openInnerFinishView(QuizTimer.timeCount);
                                        }
                                    });
                                else closeQuizLayout(new ActionCallback() {
                                    @Override
                                    public void action(boolean dummy) {
                                        client.actionFinishQuiz(true);
                                    }
                                });
                            }
                        } else {
                            // A wrong drop leaves progress unchanged. It only plays a sound and
                            // reports a null answer record to the client.
                            sound.playWrongAnswerSound(context);
                            client.actionRecordAnAnswer(null);
                        }
                    }
                }
        );

        int[] views2 = new int[]{R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4, R.id.tv5, R.id.tv6, R.id.tv7, R.id.tv8,
                R.id.tv1b, R.id.tv2b, R.id.tv3b, R.id.tv4b, R.id.tv5b, R.id.tv6b, R.id.tv7b, R.id.tv8b,};

        for (int i = 0; i < views2.length; i++) {
            ((TextView) layout.findViewById(views2[i])).setText("");
        }

        ((TextView) layout.findViewById(R.id.tvQuizAnswer)).setText("");
        // The sixteen ids are shuffled, and expected block i goes into slot total.get(i). This
        // places the answer in random slots and leaves the remaining slots empty. Up to sixteen
        // blocks fit.
        ArrayList<Integer> total = ArrayUtils.toList(views2);
        Collections.shuffle(total);
        resultBlocks = correctCharsExceptHelp;
        for (int i = 0; i < resultBlocks.length; i++) {
            int id = total.get(i);
            ((TextView) layout.findViewById(id)).setText(resultBlocks[i]);
        }

        // The sentence image is shown only when the app setting allows it and the drawable loads.
        // Otherwise the image view is removed from the layout.
        if (AppInfo.checkShowPictureInSelectCharQuiz(context)) {
            Drawable d = DrawableUtils.createMediaFromExpansionFile(context, sentence.subDataInGeneral.img, true);
            if (d != null) {
                ((CircleImageView) layout.findViewById(R.id.imvSentence)).setImageDrawable(d);
                ((CircleImageView) layout.findViewById(R.id.imvSentence)).setVisibility(View.VISIBLE);
            } else {
                ((CircleImageView) layout.findViewById(R.id.imvSentence)).setVisibility(View.GONE);
            }
        } else {
            ((CircleImageView) layout.findViewById(R.id.imvSentence)).setVisibility(View.GONE);
        }
        ((TextView) layout.findViewById(R.id.tvDragToAnswerHint)).setText(tag);
        ((TextView) layout.findViewById(R.id.tvSmall)).setText("Drag the given chars here to build a sentence");
        ((TextView) layout.findViewById(R.id.tvQuiz)).setVisibility(View.GONE);
        ((TextView) layout.findViewById(R.id.tvQuiz)).setText((wrongCharsExceptHelp.length > 0 ? wrongCharsExceptHelp[0] : "")
                + QuizTextUtil.format(currentQuizText, "") + (wrongCharsExceptHelp.length > 1 ? wrongCharsExceptHelp[1] : ""));

        String[] notsure = QuizUtils.splitSentence(context, "lorem ipsum this is sentence to make user confused");
        if (hard)
            for (int i = 0; i < notsure.length; i++) {
                for (int j = 0; j < tvs.length; j++) {
                    if (((TextView) layout.findViewById(views2[i])).getText().toString().isEmpty()) {
                        ((TextView) layout.findViewById(views2[i])).setText(notsure[i]);
                        break;
                    }
                }
            }
    }

    public void releaseSound() {
        sound.stop();
    }

    private String[] resultBlocks;
    private boolean hard = false;

    /**
     * The result depends only on currentBlock and progress. For example, with resultBlocks {"I",
     * "am", "here"} and "I" already accepted, only "am" (any case) is accepted next.
     */
    private boolean actionCheck(int fromView, String currentBlock, String currentChunk) {
        return resultBlocks[acceptBlocks.size()].equalsIgnoreCase(currentBlock);

    }

    private String concatenate(String text, String block) {
        return text.concat(QuizUtils.getWordSeparator(context)).concat(block);
    }


    /**
     * If the layout is already gone, the callback runs right away. Otherwise the bar, every
     * visible block and the answer view play the exit animation. Only the answer view's end
     * listener resets the blocks and runs the callback.
     */
    private void closeQuizLayout(final ActionCallback actionRanAfterAnimation) {
        if (layout.getVisibility() == View.GONE) {
            if (actionRanAfterAnimation != null)
                actionRanAfterAnimation.action(false);
            return;
        }
        animation.animation(false, layout.findViewById(R.id.roundCornerProgressBar), getExitAnim(context), 0, 0, null);
        for (final int id : tvs) {
            if (layout.findViewById(id).getVisibility() == View.VISIBLE)
                animation.animation(false, layout.findViewById(id), getExitAnim(context), 0, 0, null);
        }
        animation.animation(false, layout.findViewById(R.id.tvQuizAnswer), getExitAnim(context), 0, 0, new AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                reset();
                positionSpringAnimation = null;
                if (actionRanAfterAnimation != null)
                    actionRanAfterAnimation.action(false);
            }
        });
    }

    /**
     * Receives navigation and result events from the quiz. actionFinishQuiz gets true when the
     * sentence was completed or Next was pressed on the score screen, and false when time ran out
     * without the inner finish screen.
     */
    public interface QuizClient {
        void showOtherQuizHelpOption();
        void actionShowQuestion();
        void actionGoHome();
        void actionSetting();
        void actionRecordAnAnswer(AnswerRecord answerRecord);

        void changeGroup();
        void actionFinishQuiz(boolean positive);
    }

}
