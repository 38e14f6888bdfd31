package com.talmeza.sentencemaster.sm.widget;

import android.content.Intent;

/**
 * List service of AppWidgetProvider1: rows styled by the series (ThemedStackFactory).
 */
public class StackWidgetService1 extends StackWidgetService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // Replaces the base factory; the base class still records this service as the instance.
        return new ThemedStackFactory(getApplicationContext(), intent);
    }
}
