/*
 * Sets up a widget variant that uses layout_appwidget_light and the unsuffixed view ids, with list
 * rows supplied through StackWidgetService2. BaseWidgetProvider calls these overrides while it
 * builds, updates and handles clicks for each instance. The background and bar images depend on
 * AppInfo.defineSeriesCode, and the header texts use Black and textColorDark in place of the base
 * class's colours.
 */
package com.talmeza.sentencemaster.sm.widget;

import android.content.Context;
import android.widget.RemoteViews;

import app.ui.AppInfo;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

public class AppWidgetProvider2 extends BaseWidgetProvider {
    @Override
    public int getBackgroundDrawable(Context context) {
        int code = AppInfo.defineSeriesCode(context);

        // Only series code 3 gets the transparent background. All other codes use the light
        // drawable.
        if (code != 3) {
            return R.drawable.widget_background_drawable_light;
        } else {
            return R.drawable.widget_background_drawable_transparent;
        }
    }

    @Override
    public int getCenterViewId() {
        // The center image view is looked up in layout_appwidget_light, so this id has to belong
        // to that layout.
        return R.id.widget_center_view_l;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_appwidget_light;
    }

    @Override
    public int getListViewId() {
        return R.id.widget_listView;
    }

    @Override
    public Class<?> getServiceClass() {
        // setUpList puts this class into the adapter intent, so this provider's list is bound to
        // StackWidgetService2.
        return StackWidgetService2.class;
    }

    @Override
    public int getBarDrawable(Context context) {
        int code = AppInfo.defineSeriesCode(context);

        // Codes 1, 2 and 3 give the light bar drawable. Any other code returns 0, and setUpWidget
        // passes that value straight to setImageViewResource for the bar view.
        if (code == 1 || code == 2 || code == 3) {
            return R.drawable.widget_bar_drawable_light;
        } else {
            return 0;
        }
    }

    @Override
    public int getBarBackgroundId() {
        return R.id.widget_bar_image_background_l;
    }

    @Override
    public int getTv1Id() {
        return R.id.widget_tv1;
    }

    @Override
    public int getTv2Id() {
        return R.id.widget_tv2;
    }

    @Override
    public Class<?> getProviderClass() {
        // Returned so that instance lookups and click broadcasts in the base class target this
        // provider.
        return AppWidgetProvider2.class;
    }

    @Override
    public void setTextColors(Context context, RemoteViews remoteViews, boolean bookmarked) {
        // When bookmarked is true, tv1 is Black and tv2 is textColorDark; when it is false, the
        // two colours swap.
        remoteViews.setTextColor(getTv1Id(), context.getResources().getColor(bookmarked? R.color.Black
                : R.color.textColorDark));
        remoteViews.setTextColor(getTv2Id(), context.getResources().getColor(bookmarked? R.color.textColorDark
                : R.color.Black));
    }
}
