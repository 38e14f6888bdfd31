/*
 * Shows a lesson's progress inside a row, in one of two modes chosen by the caller. setProgress
 * shows four circles that turn into check icons up to a count. updateTrackingCounts shows the
 * listening and practice counts for a sentence, tinted to the current theme. init hides every
 * indicator group, so nothing is shown until one of these two methods runs.
 */
package com.talmeza.sentencemaster.sm.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.model.Sentence;
import app.ui.ProgressTracker;
import app.ui.ThemeHelper;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

public class CustomLessonTrackingView extends LinearLayout implements View.OnClickListener {

    private View rootView;
    /**
     * Kept from init so setProgress can resolve the themed check icon.
     */
    private Context context;

    public CustomLessonTrackingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    /**
     * The four groups are seen, listen, practice1 and practice; each mode makes its own ones
     * visible again.
     */
    public void hideAllIndicators() {

        findViewById(R.id.v_seen).setVisibility(GONE);
        findViewById(R.id.v_listen).setVisibility(GONE);
        findViewById(R.id.v_practice1).setVisibility(GONE);
        findViewById(R.id.v_practice).setVisibility(GONE);
    }

    /**
     * Circle n turns into a check once p reaches n-1. For p = 2, imv2 and imv3 show checks while
     * imv4 and imv5 stay gray; p of 0 or less gives four gray circles, and p of 4 or more gives
     * four checks.
     */
    public void setProgress(int p)
    {
        findViewById(R.id.v_seen).setVisibility(GONE);
        findViewById(R.id.v_listen).setVisibility(GONE);
        findViewById(R.id.v_practice1).setVisibility(GONE);
        findViewById(R.id.v_practice).setVisibility(VISIBLE);

        findViewById(R.id.vclt_imv2).setBackgroundResource( (p >= 1) ? ThemeHelper.getCheckIcon(context): R.drawable.circle_gray);
        findViewById(R.id.vclt_imv3).setBackgroundResource( (p >= 2) ? ThemeHelper.getCheckIcon(context): R.drawable.circle_gray);
        findViewById(R.id.vclt_imv4).setBackgroundResource( (p >= 3) ? ThemeHelper.getCheckIcon(context): R.drawable.circle_gray);
        findViewById(R.id.vclt_imv5).setBackgroundResource( (p >= 4) ? ThemeHelper.getCheckIcon(context): R.drawable.circle_gray);
    }

    /**
     * Uses the context passed in rather than the stored field. It tints the labels and the eye,
     * listen and practice icons first, then switches to the listen and practice1 groups.
     */
    public void updateTrackingCounts(Context context, Sentence sentence)
    {
        ((TextView)findViewById(R.id.vclt_tvListening)).setTextColor(ThemeHelper.getTextColorSentenceList(context));
        ((TextView)findViewById(R.id.vclt_tvPractice)).setTextColor(ThemeHelper.getTextColorSentenceList(context));

        ((ImageView) findViewById(R.id.imvEye))
                .setColorFilter(ContextCompat.getColor(context, ThemeHelper.getColorTintSentenceList(context)), PorterDuff.Mode.MULTIPLY);
        ((ImageView) findViewById(R.id.imvListen))
                .setColorFilter(ContextCompat.getColor(context, ThemeHelper.getColorTintSentenceList(context)), PorterDuff.Mode.MULTIPLY);
        ((ImageView) findViewById(R.id.imvPractise))
                .setColorFilter(ContextCompat.getColor(context, ThemeHelper.getColorTintSentenceList(context)), PorterDuff.Mode.MULTIPLY);

        // Hides the progress circles from setProgress so the two modes never show together.
        findViewById(R.id.v_practice).setVisibility(GONE);
        findViewById(R.id.v_seen).setVisibility(GONE);
        findViewById(R.id.v_listen).setVisibility(VISIBLE);
        findViewById(R.id.v_practice1).setVisibility(VISIBLE);;

        ((TextView)findViewById(R.id.vclt_tvListening)).setText(ProgressTracker.getTrackingCountOfSentence(context, sentence, 1)+"");
        ((TextView)findViewById(R.id.vclt_tvPractice)).setText(ProgressTracker.getTrackingCountOfSentence(context, sentence, 2)+"");
    }

    /**
     * Inflating with attachToRoot true makes this view the parent, so findViewById on this
     * resolves the inflated children; the layout must be inflated before any lookup.
     */
    public void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_custom_lesson_tracking, this, true);
        this.context = context;
        rootView = findViewById(R.id.layout);
        hideAllIndicators();
    }

    @Override
    public void onClick(View v) {
    }

}
