package com.talmeza.sentencemaster.sm.widget;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViewsService;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the widget list its rows. While any widget service runs, it is the instance the factories
 * read their context from and the one WidgetPlayGroupMenu checks before it refreshes the widgets.
 */
public class StackWidgetService extends RemoteViewsService {
    private static StackWidgetService instance;
    /**
     * Every live service, in creation order.
     */
    private static final List<StackWidgetService> running = new ArrayList<>();

    public static StackWidgetService getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance == null ? null : instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running.add(this);
        instance = this;
    }

    @Override
    public void onDestroy() {
        running.remove(this);
        if (instance == this) {
            // When the current instance ends, the newest remaining service takes over; null once
            // none run.
            instance = running.isEmpty() ? null : running.get(running.size() - 1);
        }
        super.onDestroy();
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // The factory gets the application context, not the service.
        return new StackRemoteViewsFactory(getApplicationContext(), intent);
    }
}
