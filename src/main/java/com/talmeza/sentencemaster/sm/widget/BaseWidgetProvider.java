/*
 * Builds and refreshes the home-screen list widget. setUpWidget inflates getLayoutId for each
 * instance, colours the two header texts from the saved "pref key show bookmarked" flag, binds the
 * icon clicks and connects the list to the service from getServiceClass. Clicks come back as
 * broadcasts to this provider, where onReceive switches on the action string. It either starts
 * ActivityInstantPractice or ActivityWelcome, or writes the shared bookmarked preference and asks
 * every instance's list to reload. The list factory reads that same preference again in
 * onDataSetChanged. Subclasses choose layout, view ids, drawables, service and colours by
 * overriding the getters.
 */
package com.talmeza.sentencemaster.sm.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import app.ui.DebugLog;
import app.ui.AppInfo;
import app.ui.PrefsStore;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;
import com.talmeza.sentencemaster.sm.activities.ActivityInstantPractice;
import com.talmeza.sentencemaster.sm.activities.ActivityWelcome;

public class BaseWidgetProvider extends AppWidgetProvider {
    /**
     * Connects one widget instance's list view to its RemoteViewsService and sets the click
     * template that each row's fill-in intent completes.
     */
    private void setUpList(Context context, RemoteViews rv, int appWidgetId) {
        DebugLog.d("widget", "setUpList");
        Intent svcIntent = new Intent(context, getServiceClass());

        svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        svcIntent.putExtra("extra bookmarked", true);
        // Intents that differ only in extras compare as equal. Setting the intent's own URI as its
        // data makes each widget id's adapter intent distinct, so each instance can get its own
        // factory.
        svcIntent.setData(Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME)));

        rv.setRemoteAdapter(appWidgetId, getListViewId(), svcIntent);
        // While the adapter reports zero items, the widget shows widget_empty_list_indicator
        // instead of the list.
        rv.setEmptyView(getListViewId(), R.id.widget_empty_list_indicator);

        Intent actionIntent = new Intent(context, getProviderClass());
        // onReceive matches this action string. The sentence id and "click button" extras are
        // added later by the fill-in intents from the factory's getViewAt.
        actionIntent.setAction("CLICK_LIST_ITEM_ACTION");
        actionIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

        svcIntent.setData(Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME)));
        // list item clicks are broadcast back to this provider
        final PendingIntent toastPendingIntent = PendingIntent.getBroadcast(context, 0,
                actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Because the request code is 0 and actionIntent has no data, all instances of a provider
        // class share one PendingIntent. FLAG_UPDATE_CURRENT replaces its extras with this call's,
        // so the widget id extra is the one from the instance set up last.
        rv.setPendingIntentTemplate(getListViewId(), toastPendingIntent);
    }

    /**
     * The getters below are defaults for subclasses that don't override them. Each returned id
     * must exist in the layout from getLayoutId.
     */
    public int getBackgroundDrawable(Context context) {
        return R.drawable.widget_background_drawable_light;
    }

    public int getCenterViewId() {
        return R.id.widget_center_view_l;
    }

    public int getLayoutId() {
        return R.layout.layout_appwidget_transparent;
    }

    public int getListViewId() {
        return R.id.widget_listView;
    }

    public Class<?> getServiceClass() {
        return StackWidgetService.class;
    }

    public int getBarDrawable(Context context) {
        return R.drawable.widget_bar_drawable_light;
    }

    public int getBarBackgroundId() {
        return R.id.widget_bar_image_background_l;
    }

    public int getTv1Id() {
        return R.id.widget_tv1;
    }

    public int getTv2Id() {
        return R.id.widget_tv2;
    }

    public Class<?> getProviderClass() {
        return BaseWidgetProvider.class;
    }

    /**
     * Builds a complete RemoteViews for each id and sends it with updateAppWidget, so earlier
     * state of that instance is replaced, not merged.
     */
    public void setUpWidget(Context context, int[] appWidgetId, AppWidgetManager appWidgetManager) {
        DebugLog.d("widget", "setUpWidget");
        for (int id : appWidgetId) { // appWidgetId: indicate all app widgets' id
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), getLayoutId());

            // Reading the saved flag here makes the header colours match the list that the factory
            // loads from the same preference.
            setTextColors(context, remoteViews, PrefsStore.getBoolean(context, "pref key show bookmarked", false));

            int code = AppInfo.defineSeriesCode(context);
            // Series code 3 hides tv1, the header bound to "click icon list" below, so that tab
            // cannot be clicked in that series.
            if (code == 3) {
                remoteViews.setViewVisibility(getTv1Id(), View.GONE);
            }

            // getBarDrawable may return 0 in subclasses such as AppWidgetProvider2, and that value
            // is passed here unchanged.
            remoteViews.setImageViewResource(getBarBackgroundId(), getBarDrawable(context));
            remoteViews.setImageViewResource(getCenterViewId(), getBackgroundDrawable(context));

            setUpList(context, remoteViews, id);

            // icon
            WidgetPlayGroupMenu.bindClickIntent(remoteViews, R.id.widget_iconRefresh, WidgetPlayGroupMenu.createActionIntent(context, "click icon refresh from widget", getClass()));
            WidgetPlayGroupMenu.bindClickIntent(remoteViews, R.id.widget_iconEnlarge, WidgetPlayGroupMenu.createActionIntent(context, "click icon enlarge from widget", getClass()));
            WidgetPlayGroupMenu.bindClickIntent(remoteViews, R.id.widget_iconSearch, WidgetPlayGroupMenu.createActionIntent(context, "click icon search from widget", getClass()));
            WidgetPlayGroupMenu.bindClickIntent(remoteViews, R.id.widget_iconPlay, WidgetPlayGroupMenu.createActionIntent(context, "click icon play from widget", getClass()));
            WidgetPlayGroupMenu.bindClickIntent(remoteViews, R.id.widget_iconSetting, WidgetPlayGroupMenu.createActionIntent(context, "click icon setting from widget", getClass()));

            // The two header texts work as tabs: tv1 sends "click icon list" and tv2 sends "click
            // icon check". getClass() is the runtime subclass, so these broadcasts reach the
            // subclass's onReceive.
            WidgetPlayGroupMenu.bindClickIntent(remoteViews, getTv1Id(), WidgetPlayGroupMenu.createActionIntent(context, "click icon list", getClass()));
            WidgetPlayGroupMenu.bindClickIntent(remoteViews, getTv2Id(), WidgetPlayGroupMenu.createActionIntent(context, "click icon check", getClass()));

            // These three icons take their visibility from AppInfo. Their click intents were bound
            // above either way.
            remoteViews.setViewVisibility(R.id.widget_iconPlay, AppInfo.getWidgetPlayIconVisibility(context));
            remoteViews.setViewVisibility(R.id.widget_iconSetting, AppInfo.getWidgetSettingIconVisibility(context));
            remoteViews.setViewVisibility(R.id.widget_iconSearch, AppInfo.getWidgetSearchIconVisibility(context));

            appWidgetManager.updateAppWidget(id, remoteViews);
            // appWidgetId: update current widget
        }
    }

    public void setTextColors(Context context, RemoteViews remoteViews, boolean bookmarked) {
        remoteViews.setTextColor(getTv1Id(), context.getResources().getColor(bookmarked ? R.color.White
                : R.color.textColorLightGray));
        remoteViews.setTextColor(getTv2Id(), context.getResources().getColor(bookmarked ? R.color.textColorLightGray
                : R.color.White));
    }

    @Override
    public void onEnabled(Context context) {
        // When the first instance is added, all existing ids of this provider class are set up at
        // once.
        setUpWidget(context, AppWidgetManager.getInstance(context).getAppWidgetIds(
                new ComponentName(context, getProviderClass())), AppWidgetManager.getInstance(
                        context));
        super.onEnabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLog.d("AppWidgetProvider", "onReceive");
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // These are the ids of every instance of this provider class, so an action clicked in one
        // instance is applied to all of them.
        int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, getProviderClass()));
        // This fresh RemoteViews holds only what this call sets. It then goes to every instance
        // as a partial update, so the rest of each widget stays.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), getLayoutId());
        ComponentName componentName = new ComponentName(context, getProviderClass());

        // Actions with no case here, such as the standard widget broadcasts, skip the switch. They
        // only produce an empty partial update before super.onReceive handles them.
        switch (intent.getAction()) {
            // on widget action intent
            case "CLICK_LIST_ITEM_ACTION":
                // A list item was clicked: open the practice screen for that sentence
                int id = intent.getIntExtra("extra list view item", 0);
                // The play button's fill-in intent sets "click button" to true, which gives
                // instant case 5; a click on the row gives 1. A missing item id reads as 0.
                boolean clickButton = intent.getBooleanExtra("click button", false);

                Intent notifyIntent = new Intent(context, ActivityInstantPractice.class);
                notifyIntent.putExtra("intent extra instant case", clickButton ? 5 : 1);
                notifyIntent.putExtra("extra list view item", id);
                // The context here is not an Activity, so NEW_TASK is needed to start an activity
                // from it.
                notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(notifyIntent);

                break;

            case "click icon refresh from widget":
                // Makes each instance's factory run onDataSetChanged and reload its items.
                appWidgetManager.notifyAppWidgetViewDataChanged(ids, getListViewId());
                break;

            case "click icon enlarge from widget":
                notifyIntent = new Intent(context, ActivityWelcome.class);
                notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(notifyIntent);

                break;
            case "click icon search from widget":
                notifyIntent = new Intent(context, ActivityInstantPractice.class);
                // The search, play and setting icons all open ActivityInstantPractice, with
                // instant case 3, 4 and 6 respectively.
                notifyIntent.putExtra("intent extra instant case", 3);
                notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(notifyIntent);

                break;

            case "click icon play from widget":
                notifyIntent = new Intent(context, ActivityInstantPractice.class);
                notifyIntent.putExtra("intent extra instant case", 4);
                notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(notifyIntent);

                break;
            case "click icon setting from widget":
                notifyIntent = new Intent(context, ActivityInstantPractice.class);
                notifyIntent.putExtra("intent extra instant case", 6);
                notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(notifyIntent);

                break;
            // show the bookmarked list
            case "click icon list":
                // The flag is saved before the list is notified so a reload reads the new choice.
                PrefsStore.setBoolean(context, "pref key show bookmarked", true);

                appWidgetManager.notifyAppWidgetViewDataChanged(ids, getListViewId());
                // The new colours go only into the fresh RemoteViews, which is applied to every
                // instance after the switch.
                setTextColors(context, remoteViews, true);

                break;
            // show the normal list
            case "click icon check":
                // Mirrors "click icon list": the flag is saved as false before the notify, so the
                // reload reads the normal list.
                PrefsStore.setBoolean(context, "pref key show bookmarked", false);

                appWidgetManager.notifyAppWidgetViewDataChanged(ids, getListViewId());
                setTextColors(context, remoteViews, false);

                break;
        }

        // partiallyUpdateAppWidget keeps each instance's existing views and applies only what the
        // switch set. In practice that is just the tab colours from the two list cases.
        appWidgetManager.partiallyUpdateAppWidget(ids, remoteViews);
        // super.onReceive sends the standard widget broadcasts on to onUpdate, onEnabled and the
        // other callbacks.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetId) {
        DebugLog.d("AppWidgetProvider", "onUpdate");
        // Rebuilds the full views of the ids the system passes in.
        setUpWidget(context, appWidgetId, appWidgetManager);
        super.onUpdate(context, appWidgetManager, appWidgetId);
    }
}
