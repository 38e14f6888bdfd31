/*
 * A row factory whose layout and text colour depend on AppInfo.defineSeriesCode. It inherits all
 * loading and row building from StackRemoteViewsFactory.
 */
package com.talmeza.sentencemaster.sm.widget;

import android.content.Context;
import android.content.Intent;

import app.ui.AppInfo;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

public class ThemedStackFactory extends StackRemoteViewsFactory {
    ThemedStackFactory(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    public int getItemLayoutId(Context context) {
        // Codes 1 and 2 use the transparent row layout; any other code, such as 3 or 5, uses the
        // light one.
        int seriesCode = AppInfo.defineSeriesCode(context);
        if (seriesCode == 1 || seriesCode == 2) {
            return R.layout.widget_item_transparent;
        } else {
            return R.layout.widget_item_light;
        }
    }

    @Override
    public int getItemTextColor(Context context) {
        // Codes 1 and 2 give White text to suit the transparent layout. Code 3 gives
        // textColorDarkX1, and any other code gives textColorDark; for example, code 4 gets the
        // light layout with textColorDark.
        int seriesCode = AppInfo.defineSeriesCode(context);

        if (seriesCode == 1 || seriesCode == 2) {
            return context.getResources().getColor(R.color.White);
        } else {
            if (seriesCode != 3) {
                return context.getResources().getColor(R.color.textColorDark);
            } else {
                return context.getResources().getColor(R.color.textColorDarkX1);
            }
        }
    }
}
