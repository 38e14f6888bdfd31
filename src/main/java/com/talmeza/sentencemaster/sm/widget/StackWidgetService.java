package com.talmeza.sentencemaster.sm.widget;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Hands the widget list its rows. While any widget service runs, it is the instance the factories
 * read their context from and the one WidgetPlayGroupMenu checks before it refreshes the widgets.
 */
public class StackWidgetService extends RemoteViewsService {
    /**
     * Holds the service created last, until that service is destroyed.
     */
    private static StackWidgetService instance;

    public static StackWidgetService getInstance() {
        return instance;
    }

    /**
     * Null while no widget service runs.
     */
    public static Context getAppContext() {
        return instance == null ? null : instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public void onDestroy() {
        // Cleared only if it still holds this service, so stopping an older service, such as
        // another subclass, does not erase a newer one.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new StackRemoteViewsFactory(getApplicationContext(), intent);
    }
}
