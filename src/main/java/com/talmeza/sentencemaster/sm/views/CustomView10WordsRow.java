/*
 * Shows a row of up to eight tappable word chips. setWords hides every slot, then fills and styles
 * the first slots from the array and wires each one to report its text through the callback.
 * getVisibleWordPiece returns the slots currently shown.
 */
package com.talmeza.sentencemaster.sm.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.listener.ActionCallback2;
import app.ui.AppInfo;
import app.ui.ThemeHelper;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

import java.util.ArrayList;

public class CustomView10WordsRow extends RelativeLayout implements View.OnClickListener {

    private View rootView;
    private Context context;

    public CustomView10WordsRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    /**
     * Returns the eight word slots in left-to-right order; the order decides which word lands in
     * which slot.
     */
    private TextView[] getTvs() {
        return new TextView[]{
                findViewById(R.id.tvW1),
                findViewById(R.id.tvW2),
                findViewById(R.id.tvW3),
                findViewById(R.id.tvW4),
                findViewById(R.id.tvW5),
                findViewById(R.id.tvW6),
                findViewById(R.id.tvW7),
                findViewById(R.id.tvW8)
        };
    }

    public void setWords( final String[] words, int gravityConstant, Drawable bgResourceId, int wordColor, int wordBackgroundColor, boolean style01, final ActionCallback2 callback) {

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.layout_1_rows);
        linearLayout.setGravity(gravityConstant);

        final TextView[] tvs = getTvs();
        // Hiding every slot first means a shorter list leaves no stale words from an earlier call.
        for (TextView tv : tvs) { tv.setVisibility(GONE); }
        // At most eight words are shown: with 10 words, words 9 and 10 are dropped, and with 3
        // words, slots 4 to 8 stay hidden.
        for (int i = 0; i < Math.min(tvs.length, words.length); i++)
        {
            tvs[i].setText(words[i]);
            // When the series code is 4, only the themed background is applied and the text keeps
            // its layout color; otherwise the themed text color is applied as well.
            if(AppInfo.defineSeriesCode(this.context)!=4) {
                tvs[i].setBackground(ThemeHelper.getSnippetTextDrawable(this.context));
                tvs[i].setTextColor(ThemeHelper.getSnippetTextColor(this.context));
            } else {
                tvs[i].setBackground(ThemeHelper.getSnippetTextDrawable(this.context));
            }

            tvs[i].setVisibility(VISIBLE);

            // k is a final copy of i so the listener can read it; the callback receives the slot's
            // current text, not the original array entry.
            final int k = i;
            tvs[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(callback!=null) callback.takeAction( tvs[k].getText().toString() );
                }
            });
        }
    }

    public void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_custom_row_of_10_words, this, true);
        this.context = context;
        rootView = findViewById(R.id.layout);
        // An empty array with a null callback starts the row with every slot hidden.
        setWords(new String[]{}, Gravity.LEFT, null, -1, 0, false, null);
    }

    /**
     * Collects only slots whose visibility is VISIBLE, in slot order; after the empty setWords in
     * init, this is an empty list.
     */
    public ArrayList<View> getVisibleWordPiece()
    {
        TextView[] tvs = getTvs();
        ArrayList<View> out = new ArrayList<>();

        for(View v: tvs)
        {
            if(v.getVisibility()==View.VISIBLE)
            {
                out.add(v);
            }
        }

        return out;
    }

    @Override
    public void onClick(View v) {
    }
}
