package com.talmeza.sentencemaster.sm.widget;

import android.content.Intent;

/**
 * List service of AppWidgetProvider2, the bookmark widget: light rows of the bookmarked
 * sentences (LightStackFactory).
 */
public class StackWidgetService2 extends StackWidgetService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // As in the base service, but LightStackFactory builds each row.
        return new LightStackFactory(getApplicationContext(), intent);
    }
}
