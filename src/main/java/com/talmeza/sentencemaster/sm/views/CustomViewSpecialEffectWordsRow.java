/*
 * Splits a word list across three word rows. The row length depends on the app language and the
 * width mode, and each row shows its share of words, all wired to the same click callback. init
 * fills it with two placeholder words.
 */
package com.talmeza.sentencemaster.sm.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import app.listener.ActionCallback2;
import app.ui.AppInfo;
import app.ui.ArrayUtils;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

import java.util.ArrayList;

public class CustomViewSpecialEffectWordsRow extends RelativeLayout implements View.OnClickListener {

    private View rootView;

    public CustomViewSpecialEffectWordsRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public void setWords(int nWordEachRow, final String[] words, boolean enableShowHidden, int gravityConstant, boolean fitHalfScreenWidth, int wordColor, boolean style01, final ActionCallback2 callback) {

        ArrayList<String> firstRow = new ArrayList<>();
        ArrayList<String> secondRow = new ArrayList<>();
        ArrayList<String> thirdRow = new ArrayList<>();

        // This default is overwritten by each switch branch.
        int rowLength = 4;

        // Row length depends on the series language and the available width
        switch (AppInfo.getLanguage()) {
            case "Cantonese Sentences In Use":
            case "Learn Chinese for Beginner HSK1":
            case "Learn Chinese for Beginner HSK2":
            case "Learn Chinese for Beginner HSK3":
            case "Learn Chinese for Beginner HSK4":
            case "Learn Chinese for Beginner HSK5":
            case "Learn Chinese for Beginner HSK6":
            case "chinese":

            // These languages fall through to the Chinese cases, getting the longer rows of 8.
            case "greek":
            case "japanese":
            case "korean":

                // Both width modes give 8, so for these languages fitHalfScreenWidth has no
                // effect.
                if(fitHalfScreenWidth) {
                    rowLength = 8;

                } else {
                    rowLength = 8;
                }
                break;

            default:
                // For the other languages, rows hold 4 words at half width and 6 otherwise.
                if(fitHalfScreenWidth) {
                    rowLength = 4;
                } else {
                    rowLength = 6;
                }
                break;
        }

        // Words fill row one up to rowLength, then row two up to twice that, and row three takes
        // the rest. With rowLength 6 and 15 words this gives 6, 6 and 3; each row displays at most
        // eight, so extra words in row three are not shown.
        for (int i = 0; i < words.length; i++) {
            if (i< rowLength) {
                firstRow.add(words[i]);
            } else if (i<rowLength*2) {
                secondRow.add(words[i]);
            } else {
                thirdRow.add(words[i]);
            }
        }

        ((CustomView10WordsRow)findViewById(R.id.row1)).setWords(ArrayUtils.listAsArray(firstRow), gravityConstant, null, -1, 0, false, callback);
        ((CustomView10WordsRow)findViewById(R.id.row2)).setWords(ArrayUtils.listAsArray(secondRow), gravityConstant, null, -1, 0, false, callback);
        ((CustomView10WordsRow)findViewById(R.id.row3)).setWords(ArrayUtils.listAsArray(thirdRow), gravityConstant, null, -1, 0, false, callback);
    }

    public void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_custom_product_price, this, true);
        rootView = findViewById(R.id.layout);
        // The two placeholder words all go into the first row; rows two and three start empty.
        setWords(2*8, new String[]{"Lorem", "ipsum"}, false, Gravity.LEFT, true, 0, false, null);
    }

    @Override
    public void onClick(View v) {
    }

}
