/*
 * Inflates the game unit layout into this LinearLayout and keeps a reference to its root view.
 */
package com.talmeza.sentencemaster.sm.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

public class CustomViewGameSession extends LinearLayout implements View.OnClickListener {

    private View rootView;

    public CustomViewGameSession(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_custom_game_unit, this, true);
        // The lookup works only after the inflate above has attached the layout to this view.
        rootView = findViewById(R.id.view);
    }

    @Override
    public void onClick(View v) {
    }

}
