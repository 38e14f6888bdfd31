/*
 * A row factory that always loads the bookmarked list of the chosen collection and draws each row
 * with widget_item_light. The row text colour depends on AppInfo.defineSeriesCode. The rest of the
 * loading and row building is inherited from StackRemoteViewsFactory.
 */
package com.talmeza.sentencemaster.sm.widget;

import android.content.Context;
import android.content.Intent;

import app.ui.AppInfo;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

public class LightStackFactory extends StackRemoteViewsFactory {
    LightStackFactory(Context context, Intent intent) {
        super(context, intent);
    }

    // Always loads the bookmarked list
    @Override
    public void loadItems(boolean bookmarked) {
        // The argument is ignored, so onCreate and onDataSetChanged load the bookmarked list
        // whichever header tab is chosen.
        super.loadItems(true);
    }

    @Override
    public int getItemLayoutId(Context context) {
        // Every row uses this one layout, which is consistent with getViewTypeCount returning 1.
        return R.layout.widget_item_light;
    }

    @Override
    public int getItemTextColor(Context context) {
        // Only code 3 gives textColorDarkX1; every other code gives textColorDark. For example,
        // code 2 or code 7 both give textColorDark.
        int seriesCode = AppInfo.defineSeriesCode(context);

        if (seriesCode == 1 || seriesCode == 2) {
            return context.getResources().getColor(R.color.textColorDark);
        } else {
            if (seriesCode != 3) {
                return context.getResources().getColor(R.color.textColorDark);
            } else {
                return context.getResources().getColor(R.color.textColorDarkX1);
            }
        }
    }
}
