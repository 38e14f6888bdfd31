/*
 * Lets the user choose which sentences the home-screen widget plays, stores that choice under the
 * single "pref key widget play group" preference, and redraws every widget instance to show it.
 * showPlayGroupMenu builds a five-entry context menu whose options depend on the series code. Each
 * option that picks a group goes through savePlayGroup, which writes the preference and then calls
 * refreshWidgets, before the caller's callback runs with false. refreshWidgets reads the value
 * back through getPlayGroupText to build the widget label, so the menu, the save step and the
 * label must agree on the stored string formats "all", "group_N", "tag_X" and "auto".
 */
package com.talmeza.sentencemaster.sm.widget;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.RemoteViews;

import java.util.List;

import app.ui.AppInfo;
import app.ui.ArrayUtils;
import app.ui.DialogHelper;
import app.ui.PlayControlPanel;
import app.ui.PrefsStore;
import app.ui.SentenceGroups;
import app.ui.SentenceTagManager;
import app.callback.ActionCallback;
import app.callback.ClickCallback;
import app.callback.GroupSelectListener;
import app.callback.ListDialogCallback;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

public class WidgetPlayGroupMenu {

    static void bindClickIntent(RemoteViews rv, int viewId, PendingIntent intent) {
        rv.setOnClickPendingIntent(viewId, intent);
    }

    /**
     * Builds the widget label from the stored group prefixed with "#". For series 1 or 2, a stored
     * "tag_Easy" becomes "#Easy" and "group_2" stays "#group_2". Series 3 ignores the stored value
     * and takes its label from PlayControlPanel instead.
     */
    static String getPlayGroupText(final Context context) {
        String name;
        String group2 = "#" + PrefsStore.getString(context, "pref key widget play group", "all");

        switch (AppInfo.defineSeriesCode(context)) {
            case 1:
            case 2:
                if (group2.contains("tag_")) group2 = group2.replace("tag_", "");
                break;

            case 3:
                group2 = PlayControlPanel.getSavedListForPlayList_sentenceCollectionTopic_data_privateMode(context);
                break;
        }

        // The saved play-list category replaces the label only when group2 is exactly "auto" after
        // the switch; any other value is returned as it stands.
        if (group2.equals("auto"))
            name = PlayControlPanel.getSavedPlayListCategory(context);
        else
            name = group2;
        return name;
    }

    /**
     * Returns the raw stored value without the "#" prefix or any series handling, and "all" when
     * nothing has been saved yet.
     */
    static String getSavedPlayGroup(final Context context) {
        String group2 = PrefsStore.getString(context, "pref key widget play group", "all");
        return group2;
    }

    /**
     * The broadcast carries only the action. With request code 0 and no flags, a later call with
     * the same class and action gives a PendingIntent that matches the earlier one, while
     * different actions give separate ones.
     */
    static PendingIntent createActionIntent(final Context context, String action, Class<? extends BaseWidgetProvider> cls) {
        Intent intent = new Intent(context, cls);
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    /**
     * The five callbacks fill the menu slots "#all", "#group", "#tag", additionalText and
     * "cancel", in that order. In every branch each callback ends with callback.action(false),
     * including the cancel slot.
     */
    public static void showPlayGroupMenu(final Context context, final Activity activity, final ActionCallback callback) {
        ClickCallback clickCallback1;
        ClickCallback clickCallback2;
        ClickCallback clickCallback3;
        ClickCallback clickCallback4;
        ClickCallback clickCallback5;
        String additionalText = null;

        switch (AppInfo.defineSeriesCode(context)) {
            case 3:
                clickCallback1 = new ClickCallback() { public void onClick() { savePlayGroup(context, "all"); callback.action(false); } };

                clickCallback2 = new ClickCallback() {
                    @Override
                    public void onClick() {
                        List<String> displayNames = ArrayUtils.arrayAsList(SentenceGroups.getGroupNames(context));
                        // indexOf gives -1 when the saved category is not among the group names,
                        // so no item is pre-checked in that case.
                        int checkedItemIndex = displayNames.indexOf(PlayControlPanel.getSavedPlayListCategory(context));

                        DialogHelper.showCustomListDialog(activity, false, "Select group", SentenceGroups.getGroupNames(context), checkedItemIndex, false, new GroupSelectListener() {
                            @Override
                            public void action(DialogInterface dialog, String name, int pos_which) {
                                // Only the position is stored, so picking the third name saves
                                // "group_2". Changing the order of getGroupNames would make a
                                // saved value point to a different group.
                                String group = "group_" + pos_which;
                                savePlayGroup(context, group);
                                callback.action(false);

                            }
                        }, null);
                    }
                };

                clickCallback3 = new ClickCallback(){
                    @Override
                    public void onClick() {
                        // In series 3 the second menu maps "#NEW" to "all", "#LEARNED" to
                        // "tag_Easy" and "#REMEMBERED" to "tag_Medium". Its cancel entry saves
                        // nothing and only calls the callback.
                        DialogHelper.showCustomContextMenu(activity, false, "#NEW", "#LEARNED", "#REMEMBERED", "cancel", null, -1, -1, -1, -1, -1,
                                new ClickCallback() {public void onClick(){savePlayGroup(context,"all");callback.action(false);}},
                                new ClickCallback() {public void onClick(){savePlayGroup(context,"tag_Easy");callback.action(false);}},
                                new ClickCallback() {public void onClick(){savePlayGroup(context,"tag_Medium");callback.action(false);}},
                                new ClickCallback() {public void onClick(){callback.action(false);}}, null
                        );
                    }
                };

                // With additionalText still null here, the fourth menu slot has neither text nor a
                // handler in series 3.
                clickCallback4 = null;

                clickCallback5 = new ClickCallback() {
                    public void onClick() {
                        callback.action(false);
                    }
                };
                break;

            case 1: case 2:
                // Fills the fourth menu slot, whose handler clickCallback4 stores "auto".
                // getPlayGroupText later resolves that value against the saved play-list category.
                additionalText = "#auto";

                clickCallback1 = new ClickCallback() {
                    @Override
                    public void onClick() {
                        savePlayGroup(context, "all");
                        callback.action(false);
                    }
                };

                clickCallback2 = new ClickCallback() {
                    @Override
                    public void onClick() {
                        List<String> listTemp = ArrayUtils.arrayAsList(SentenceGroups.getGroupNames(context));
                        int checkedItemIndex = listTemp.indexOf(PlayControlPanel.getSavedPlayListCategory(context));

                        DialogHelper.showCustomListDialog(activity, false, "Select group", SentenceGroups.getGroupNames(context), checkedItemIndex, false,
                                new GroupSelectListener() { public void action(DialogInterface dialog, String name, int pos_which) { savePlayGroup(context, "group_" + pos_which); callback.action(false); }}, null);
                    }
                };
                clickCallback3 = new ClickCallback() {
                    @Override
                    public void onClick() {
                        Drawable[] tagDrawableIcons = SentenceTagManager.getTagDrawableIcons(context);
                        String[] all_tags = SentenceTagManager.getTagsText(context);
                        DialogHelper.showCustomListDialog(activity, "Select tags",
                                all_tags,
                                new String[]{"", "", ""}, null,
                                tagDrawableIcons,
                                null,
                                0,
                                new ListDialogCallback() {
                                    @Override
                                    public void action(DialogInterface dialog, String[] checks, int n_which) {
                                        // Only the first element of checks is used. For example
                                        // "Easy" is saved as "tag_Easy", and getPlayGroupText
                                        // strips the prefix again to show "#Easy".
                                        String group = "tag_" + checks[0];
                                        savePlayGroup(context, group);
                                        callback.action(false);
                                    }
                                }, null, null);
                    }
                };

                clickCallback4 = new ClickCallback() {
                    public void onClick() {
                        savePlayGroup(context, "auto");
                        callback.action(false);
                    }
                };

                clickCallback5 = new ClickCallback() {
                    public void onClick() {
                        callback.action(false);
                    }
                };
                break;

            // Any other series code shows no menu, so the caller's callback is never called.
            default:
                return;
        }

        DialogHelper.showCustomContextMenu(activity, false, "#all", "#group", "#tag", additionalText, "cancel", -1, -1, -1, -1, -1,
                clickCallback1, clickCallback2, clickCallback3, clickCallback4, clickCallback5);

    }

    /**
     * The preference has to be written before refreshWidgets, because the refresh reads the label
     * back from this same key.
     */
    private static void savePlayGroup(Context context, String group) {
        PrefsStore.setString(context, "pref key widget play group", group);
        refreshWidgets(context);
    }

    public static void refreshWidgets(Context context) {
        // With no StackWidgetService instance nothing is redrawn, but the preference that
        // savePlayGroup has already written stays saved.
        if (StackWidgetService.getInstance() == null) {
            return;
        }

        AppWidgetManager appWidgetMgr = AppWidgetManager.getInstance(context);
        // This RemoteViews holds only the label text and colour changes. partiallyUpdateAppWidget
        // applies them and leaves the other views as they were.
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.layout_appwidget_transparent);

        final int[] appWidgetIds = AppWidgetManager.getInstance(context)
                .getAppWidgetIds(new ComponentName(context, BaseWidgetProvider.class));
        final ComponentName serviceName = new ComponentName(context, BaseWidgetProvider.class);

        // Makes widget_listView on every instance fetch its items again, so the list follows the
        // newly chosen group.
        appWidgetMgr.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.widget_listView);

        rv.setTextViewText(R.id.widget_tv2, getPlayGroupText(context));
        boolean showBookmarked = PrefsStore.getBoolean(context, "pref key show bookmarked", false);
        // The two text colours swap with the bookmark preference. When it is true, tv1 is white
        // and tv2 light gray; when false, tv2 is white and tv1 light gray.
        rv.setTextColor(R.id.widget_tv1, context.getResources().getColor(showBookmarked ? R.color.White : R.color.textColorLightGray));
        rv.setTextColor(R.id.widget_tv2, context.getResources().getColor(showBookmarked ? R.color.textColorLightGray : R.color.White));

        appWidgetMgr.partiallyUpdateAppWidget(appWidgetIds, rv);
    }
}
