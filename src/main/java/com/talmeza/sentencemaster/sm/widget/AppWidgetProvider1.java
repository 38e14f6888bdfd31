/*
 * Sets up a widget variant that uses layout_appwidget_transparent and its "_t" view ids, with list
 * rows supplied through StackWidgetService1. BaseWidgetProvider calls these overrides while it
 * builds, updates and handles clicks for each instance. The background is chosen from
 * AppInfo.defineSeriesCode, and the two header texts use Black and textColorDark in place of the
 * base class's White and textColorLightGray.
 */
package com.talmeza.sentencemaster.sm.widget;

import android.content.Context;
import android.widget.RemoteViews;

import app.ui.AppInfo;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

public class AppWidgetProvider1 extends BaseWidgetProvider {
    @Override
    public int getBackgroundDrawable(Context context) {
        int code = AppInfo.defineSeriesCode(context);

        // Only series code 3 gets the transparent background. Every other value, including ones
        // outside 1 to 3, falls back to the light drawable.
        if (code != 3) {
            return R.drawable.widget_background_drawable_light;
        } else {
            return R.drawable.widget_background_drawable_transparent;
        }
    }

    @Override
    public int getCenterViewId() {
        // This id must exist in layout_appwidget_transparent, because setUpWidget sets an image on
        // it inside the RemoteViews inflated from getLayoutId.
        return R.id.widget_center_view_t;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_appwidget_transparent;
    }

    @Override
    public int getListViewId() {
        return R.id.widget_listView_t;
    }

    @Override
    public Class<?> getServiceClass() {
        // setUpList puts this class into the adapter intent, so it decides which service, and
        // through it which factory, fills this widget's list.
        return StackWidgetService1.class;
    }

    @Override
    public int getBarDrawable(Context context) {
        AppInfo.defineSeriesCode(context);

        return R.drawable.widget_bar_drawable_light;
    }

    @Override
    public int getBarBackgroundId() {
        return R.id.widget_bar_image_background_l;
    }

    @Override
    public int getTv1Id() {
        return R.id.widget_tv1_t;
    }

    @Override
    public int getTv2Id() {
        return R.id.widget_tv2_t;
    }

    @Override
    public Class<?> getProviderClass() {
        // The base class uses this for ComponentName lookups and click broadcasts, so they reach
        // this provider rather than BaseWidgetProvider.
        return AppWidgetProvider1.class;
    }

    @Override
    public void setTextColors(Context context, RemoteViews remoteViews, boolean bookmarked) {
        // The active tab's text is Black and the other is textColorDark. For example, bookmarked
        // true gives tv1 Black and tv2 textColorDark.
        remoteViews.setTextColor(getTv1Id(), context.getResources().getColor(bookmarked? R.color.Black
                : R.color.textColorDark));
        remoteViews.setTextColor(getTv2Id(), context.getResources().getColor(bookmarked? R.color.textColorDark
                : R.color.Black));
    }
}
