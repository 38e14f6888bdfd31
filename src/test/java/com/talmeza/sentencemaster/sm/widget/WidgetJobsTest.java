package com.talmeza.sentencemaster.sm.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsAdapter;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.internal.appwidget.IAppWidgetService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import app.start.AppDriver;
import app.ui.DevModeHelper;
import app.ui.PrefsStore;
import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

/**
 * L1-L4, the home-screen widgets. Robolectric's AppWidgetManager shadow plays the launcher: a widget is added, its
 * provider updates it, and the list is filled from the widget's RemoteViewsService as a launcher fills it. The
 * launcher's answers to the provider's later calls (partial updates of a provider's widgets, a list told that its
 * data changed) are played by {@link HomeScreen}.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetJobsTest {

    private final Application context = RuntimeEnvironment.getApplication();

    private static final String SHOW_BOOKMARKED = "pref key show bookmarked";

    @Test
    public void sentenceListWidgetShowsTheCollectionAndItsIconsOpenTheApp() throws Exception {
        HomeScreen home = new HomeScreen();
        int id = home.add(AppWidgetProvider1.class);
        View widget = home.view(id);

        // The list is served by the widget's own service, for this widget.
        Intent service = home.serviceIntent(id, R.id.widget_listView_t);
        assertEquals(StackWidgetService1.class.getName(), service.getComponent().getClassName());
        assertEquals(id, service.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));

        // A new user's widget shows the app's own deck from its first sentence.
        List<String> rows = home.rows(id, R.id.widget_listView_t);
        System.out.println("  [rows] " + rows);
        assertTrue(rows.size() >= 3);
        assertEquals("I eat an apple every day.", rows.get(0));
        assertEquals("My arm is tired.", rows.get(1));

        // Header: the normal list's tab is the active one; this series shows refresh and enlarge.
        assertEquals(context.getColor(R.color.Black), ((TextView) widget.findViewById(R.id.widget_tv2_t)).getCurrentTextColor());
        assertEquals(context.getColor(R.color.textColorDark), ((TextView) widget.findViewById(R.id.widget_tv1_t)).getCurrentTextColor());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.widget_iconRefresh).getVisibility());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.widget_iconEnlarge).getVisibility());

        // Refresh asks the launcher to reload this widget's list.
        widget.findViewById(R.id.widget_iconRefresh).performClick();
        AppDriver.idle();
        // Refresh notified exactly one list, this widget's own.
        assertEquals(List.of(id + ":widget_listView_t"), home.notified);

        // Enlarge opens the context from its start screen, in a task of its own.
        widget.findViewById(R.id.widget_iconEnlarge).performClick();
        AppDriver.idle();
        Intent opened = shadowOf(context).getNextStartedActivity();
        assertEquals("com.talmeza.sentencemaster.sm.activities.ActivityWelcome", opened.getComponent().getClassName());
        // The app is started from the widget, outside any activity, so the intent needs a new
        // task.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void headerTabsSwitchBetweenBookmarkedAndAllAndTheBookmarkWidgetListsOnlyBookmarks() throws Exception {
        Activity main = AppDriver.launchToMain();
        HomeScreen home = new HomeScreen();
        int id = home.add(AppWidgetProvider1.class);
        assertEquals(7, home.rows(id, R.id.widget_listView_t).size());

        // Nothing is bookmarked yet: the bookmarks tab turns active and its list shows the empty message.
        home.view(id).findViewById(R.id.widget_tv1_t).performClick();
        AppDriver.idle();
        // The widget as the launcher shows it after the tap keeps its list and its buttons.
        View widget = home.view(id);
        assertNotNull(((ListView) widget.findViewById(R.id.widget_listView_t)).getAdapter());
        assertTrue(PrefsStore.getBoolean(context, SHOW_BOOKMARKED, false));
        assertEquals(context.getColor(R.color.Black), ((TextView) widget.findViewById(R.id.widget_tv1_t)).getCurrentTextColor());
        assertEquals(context.getColor(R.color.textColorDark), ((TextView) widget.findViewById(R.id.widget_tv2_t)).getCurrentTextColor());
        assertTrue(home.rows(id, R.id.widget_listView_t).isEmpty());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.widget_empty_list_indicator).getVisibility());

        // The user stars two sentences of the app's list; a refresh of the widget lists them.
        AppDriver.tap(main.findViewById(R.id.bottomTab2));
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // The very tall measure lays out enough rows for children 4 and 9 to exist as views.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(80000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 80000);
        AppDriver.tap(list.getChildAt(4).findViewById(R.id.imvIconBookmarkItem_topRight));
        AppDriver.tap(list.getChildAt(9).findViewById(R.id.imvIconBookmarkItem_topRight));
        widget.findViewById(R.id.widget_iconRefresh).performClick();
        AppDriver.idle();
        assertEquals(List.of("I go to bed at ten.", "The cat is sleeping on the bed."), home.rows(id, R.id.widget_listView_t));

        // The other tab brings the whole list back.
        widget.findViewById(R.id.widget_tv2_t).performClick();
        AppDriver.idle();
        // The default of true shows that false really is the stored value.
        assertEquals(false, PrefsStore.getBoolean(context, SHOW_BOOKMARKED, true));
        assertEquals("I eat an apple every day.", home.rows(id, R.id.widget_listView_t).get(0));

        // The bookmark widget lists the bookmarks whichever tab is chosen, from its own service.
        int bookmarkWidget = home.add(AppWidgetProvider2.class);
        assertEquals(StackWidgetService2.class.getName(),
                home.serviceIntent(bookmarkWidget, R.id.widget_listView).getComponent().getClassName());
        assertEquals(List.of("I go to bed at ten.", "The cat is sleeping on the bed."), home.rows(bookmarkWidget, R.id.widget_listView));
    }

    @Test
    public void seriesOneWidgetOpensASentenceFromItsRowAndSearchOrPlayFromItsIcons() throws Exception {
        // This build (series 4) shows neither search nor play and its rows open nothing; the developer switch of the
        // app (fake series) runs series 1, where they do.
        HomeScreen home = new HomeScreen();
        int shipped = home.add(AppWidgetProvider1.class);
        View shippedWidget = home.view(shipped);
        assertEquals(View.INVISIBLE, shippedWidget.findViewById(R.id.widget_iconSearch).getVisibility());
        assertEquals(View.INVISIBLE, shippedWidget.findViewById(R.id.widget_iconPlay).getVisibility());
        home.rowViews(shipped, R.id.widget_listView_t).get(1).findViewById(R.id.widget_item_ll).performClick();
        AppDriver.idle();
        // In series 4 a row click starts no screen.
        assertNull(shadowOf(context).getNextStartedActivity());

        useFakeSeries(1);
        int id = home.add(AppWidgetProvider1.class);
        View widget = home.view(id);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.widget_iconSearch).getVisibility());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.widget_iconPlay).getVisibility());

        // A row opens that sentence's detail; its play button (hidden by AppInfo in every series) would play it.
        List<View> rows = home.rowViews(id, R.id.widget_listView_t);
        assertEquals("My arm is tired.", AppDriver.texts(rows.get(1)).get(0));
        rows.get(1).findViewById(R.id.widget_item_ll).performClick();
        AppDriver.idle();
        assertEquals(1, nextInstantPractice(1).getIntExtra("extra list view item", -1));
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.widget_button).getVisibility());
        rows.get(1).findViewById(R.id.widget_button).performClick();
        AppDriver.idle();
        assertEquals(1, nextInstantPractice(5).getIntExtra("extra list view item", -1));

        widget.findViewById(R.id.widget_iconSearch).performClick();
        AppDriver.idle();
        nextInstantPractice(3);
        widget.findViewById(R.id.widget_iconPlay).performClick();
        AppDriver.idle();
        nextInstantPractice(4);
    }

    @Test
    public void pinningTheBookmarkListFromThePlaylistAddsABookmarkWidget() throws Exception {
        // The pin control belongs to series 3 (this build, series 4, does not offer it): the developer switch runs it.
        useFakeSeries(3);
        Activity main = AppDriver.launchToMain();
        HomeScreen home = new HomeScreen();
        // Pinning is refused unless the shadow is told the launcher supports it.
        shadowOf(home.manager).setRequestPinAppWidgetSupported(true);
        View root = main.getWindow().getDecorView();

        // The bookmark topic offers to pin its list.
        AppDriver.tap((View) AppDriver.withText(root, "Bookmarked sentence").getParent());
        TextView pin = main.findViewById(R.id.tvSentencePlaylistPinWidget);
        assertEquals(View.VISIBLE, pin.getVisibility());
        assertEquals("Pin bookmarked list", pin.getText().toString());

        // Cancel in the confirmation pins nothing.
        AppDriver.tap(pin);
        android.app.AlertDialog confirm = (android.app.AlertDialog) AppDriver.shownDialog();
        assertEquals(List.of("Pin bookmarked list", "We will add a widget to the device's home screen", "Cancel", "OK"),
                AppDriver.texts(confirm.getWindow().getDecorView()));
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.idle();
        assertEquals(0, home.manager.getAppWidgetIds(new ComponentName(context, AppWidgetProvider2.class)).length);

        // OK asks the launcher to pin the bookmark widget; it pins it and tells the provider.
        AppDriver.tap(pin);
        ((android.app.AlertDialog) AppDriver.shownDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        int[] pinned = home.manager.getAppWidgetIds(new ComponentName(context, AppWidgetProvider2.class));
        assertEquals(1, pinned.length);
        List<Intent> broadcasts = shadowOf(context).getBroadcastIntents();
        // The provider's notice about the pin is the newest broadcast.
        Intent told = broadcasts.get(broadcasts.size() - 1);
        assertEquals(AppWidgetProvider2.class.getName(), told.getComponent().getClassName());
        assertEquals(pinned[0], told.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));

        // On the home screen it is the bookmark widget: its own service, and no bookmark yet.
        home.placed(pinned[0], AppWidgetProvider2.class);
        assertEquals(StackWidgetService2.class.getName(),
                home.serviceIntent(pinned[0], R.id.widget_listView).getComponent().getClassName());
        assertTrue(home.rows(pinned[0], R.id.widget_listView).isEmpty());
        assertEquals(View.VISIBLE, home.view(pinned[0]).findViewById(R.id.widget_empty_list_indicator).getVisibility());
    }

    @Test
    public void leavingThePlaylistRefreshesTheWidgetListAndItsPlayGroupLabel() throws Exception {
        Activity main = AppDriver.launchToMain();
        HomeScreen home = new HomeScreen();
        int id = home.add(BaseWidgetProvider.class);
        assertEquals(StackWidgetService.class.getName(), home.serviceIntent(id, R.id.widget_listView).getComponent().getClassName());
        assertEquals("I eat an apple every day.", home.rows(id, R.id.widget_listView).get(0));
        assertEquals("Sentences", ((TextView) home.view(id).findViewById(R.id.widget_tv2)).getText().toString());

        // The user opens the playlist tab and leaves it: the widget reloads its list and shows what it plays.
        AppDriver.tap(main.findViewById(R.id.bottomTab2));
        // Opening the playlist tab reloads nothing; only leaving it does.
        assertTrue(home.notified.isEmpty());
        AppDriver.tap(main.findViewById(R.id.bottomTab1));
        assertEquals(List.of(id + ":widget_listView"), home.notified);
        assertEquals("#all", ((TextView) home.view(id).findViewById(R.id.widget_tv2)).getText().toString());
        assertEquals(context.getColor(R.color.White), ((TextView) home.view(id).findViewById(R.id.widget_tv2)).getCurrentTextColor());
        // Only the label changed: the widget keeps its list and its buttons.
        assertTrue(home.view(id).findViewById(R.id.widget_iconRefresh).hasOnClickListeners());
        assertEquals("I eat an apple every day.", home.rows(id, R.id.widget_listView).get(0));
    }

    @Test
    public void theWidgetSettingChoosesWhatItPlays() throws Exception {
        HomeScreen home = new HomeScreen();
        int id = home.add(BaseWidgetProvider.class);
        home.rows(id, R.id.widget_listView);
        View setting = home.view(id).findViewById(R.id.widget_iconSetting);
        // AppInfo hides the setting icon in every series; the intent behind it opens the play-group choice.
        assertEquals(View.GONE, setting.getVisibility());

        // In this build's series 4 the choice offers nothing.
        setting.performClick();
        AppDriver.idle();
        // The setting icon is hidden, but its click still sends the intent behind it.
        Activity choice = AppDriver.start(nextInstantPractice(6));
        assertNull(AppDriver.shownDialog());
        assertFalse(choice.isFinishing());

        // In series 1 (the app's developer switch) it offers #all, #group, #tag and #auto.
        useFakeSeries(1);
        choice = AppDriver.start(settingIntent());
        android.app.Dialog menu = AppDriver.shownDialog();
        assertEquals(List.of("#all", "#group", "#tag", "#auto", "cancel"), AppDriver.texts(menu.getWindow().getDecorView()));
        tapLabel(menu.getWindow().getDecorView(), "#auto");
        assertEquals("auto", WidgetPlayGroupMenu.getSavedPlayGroup(context));
        assertTrue(choice.isFinishing());
        assertEquals("#auto", ((TextView) home.view(id).findViewById(R.id.widget_tv2)).getText().toString());
        assertEquals(id + ":widget_listView", home.notified.get(home.notified.size() - 1));

        // Cancel keeps the choice.
        choice = AppDriver.start(settingIntent());
        tapLabel(AppDriver.shownDialog().getWindow().getDecorView(), "cancel");
        assertTrue(choice.isFinishing());
        assertEquals("auto", WidgetPlayGroupMenu.getSavedPlayGroup(context));

        // #all plays everything again.
        AppDriver.start(settingIntent());
        tapLabel(AppDriver.shownDialog().getWindow().getDecorView(), "#all");
        assertEquals("all", WidgetPlayGroupMenu.getSavedPlayGroup(context));
        assertEquals("#all", ((TextView) home.view(id).findViewById(R.id.widget_tv2)).getText().toString());
    }

    /** The app's developer switch (Settings, alpha test, then master mode) that runs the screens of another series. */
    private void useFakeSeries(int series) {
        // The fake series takes effect only with dev mode and the fake-series switch both on.
        DevModeHelper.setDevMode(context, true);
        DevModeHelper.setOtherMode(context, "enable fake series", true);
        DevModeHelper.setFakeAppSeries(context, series);
    }

    /** What the widget's setting icon starts. */
    private Intent settingIntent() {
        return new Intent(context, com.talmeza.sentencemaster.sm.activities.ActivityInstantPractice.class)
                .putExtra("intent extra instant case", 6);
    }

    /** The sentence screen the widget started last, for the given case. */
    private Intent nextInstantPractice(int instantCase) {
        Intent started = shadowOf(context).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("com.talmeza.sentencemaster.sm.activities.ActivityInstantPractice", started.getComponent().getClassName());
        assertEquals(instantCase, started.getIntExtra("intent extra instant case", -1));
        // Every sentence screen opened from a widget starts in a new task.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return started;
    }

    /** Taps the row of a menu that shows this label. */
    private static void tapLabel(View root, String label) {
        View v = AppDriver.withText(root, label);
        assertNotNull(label, v);
        // This climbs from the label to the nearest ancestor with a click listener, and stops at
        // the top of the tree.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        AppDriver.tap(v);
    }

    /**
     * The launcher's side. It shows the widgets through Robolectric's AppWidgetManager shadow, and answers the
     * provider's calls that the shadow leaves to the system service: a full update of all widgets of a provider
     * replaces their views, a partial update is applied onto them, and a list told that its data changed asks its
     * factory again.
     */
    private final class HomeScreen {
        final AppWidgetManager manager = AppWidgetManager.getInstance(context);
        final ShadowAppWidgetManager shadow = shadowOf(manager);
        final List<String> notified = new ArrayList<>();

        HomeScreen() throws Exception {
            // Each full update rebuilds the widget from its new views, as a launcher does, instead
            // of applying them on the old ones.
            shadow.setAlwaysRecreateViewsDuringUpdate(true);
            // The system service behind the manager is swapped for a proxy, so the calls the
            // shadow forwards to it land in the switch below.
            Field service = AppWidgetManager.class.getDeclaredField("mService");
            service.setAccessible(true);
            service.set(manager, Proxy.newProxyInstance(IAppWidgetService.class.getClassLoader(),
                    new Class<?>[]{IAppWidgetService.class}, (proxy, method, args) -> {
                        switch (method.getName()) {
                            case "updateAppWidgetProvider":
                                // A full update: the widgets are built anew from these views alone.
                                manager.updateAppWidget(manager.getAppWidgetIds((ComponentName) args[0]), (RemoteViews) args[1]);
                                return null;
                            case "partiallyUpdateAppWidgetIds":
                                for (int id : (int[]) args[1]) {
                                    // Ids with no view on this home screen are skipped.
                                    if (view(id) != null) {
                                        ((RemoteViews) args[2]).reapply(context, view(id));
                                    }
                                }
                                return null;
                            case "notifyAppWidgetViewDataChanged":
                                for (int id : (int[]) args[1]) {
                                    // Each call is recorded as "id:entryName", for example
                                    // "5:widget_listView_t", for the tests to compare.
                                    notified.add(id + ":" + context.getResources().getResourceEntryName((int) args[2]));
                                    ListView list = view(id).findViewById((int) args[2]);
                                    if (list != null && list.getAdapter() != null) {
                                        Rows rows = rowsOf(list);
                                        // The factory reloads its data before the adapter redraws,
                                        // so the rows show the new data and not the old.
                                        rows.factory.onDataSetChanged();
                                        rows.notifyDataSetChanged();
                                    }
                                }
                                return null;
                            default:
                                Class<?> r = method.getReturnType();
                                // Any other call gets false, 0 or null by its return type.
                                return r == boolean.class ? Boolean.FALSE : r == int.class ? 0 : null;
                        }
                    }));
        }

        int add(Class<? extends AppWidgetProvider> provider) {
            // The transparent layout is only the starting view; the provider's own update replaces
            // it.
            return shadow.createWidget(provider, R.layout.layout_appwidget_transparent);
        }

        /**
         * A widget the launcher has just placed gets its first update, as the system sends it to that provider
         * (Robolectric would hand an update broadcast to every provider of the manifest).
         */
        void placed(int id, Class<? extends AppWidgetProvider> provider) throws Exception {
            // Only this provider receives the update, for this id alone.
            provider.getDeclaredConstructor().newInstance().onReceive(context,
                    new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(context, provider)
                            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
            AppDriver.idle();
        }

        View view(int id) {
            return shadow.getViewFor(id);
        }

        /**
         * The rows the list shows in a widget of 480 x 400 px. The list is served as a launcher serves it: each row is
         * the factory's RemoteViews for that position, applied as a collection item of the list, so that its
         * fill-in intents join the list's click template.
         */
        List<View> rowViews(int id, int listId) throws Exception {
            View root = view(id);
            // The launcher-side adapter goes in before layout, so the rows come from the factory.
            rowsOf(root.findViewById(listId));
            root.requestLayout();
            // Only rows that fit into the 400 px height become children, so the list returned can
            // be shorter than the factory's count.
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 400);
            ListView list = root.findViewById(listId);
            List<View> rows = new ArrayList<>();
            for (int i = 0; i < list.getChildCount(); i++) {
                rows.add(list.getChildAt(i));
            }
            return rows;
        }

        /** The intent the list's RemoteViewsService is bound with. */
        Intent serviceIntent(int id, int listId) {
            ListView list = view(id).findViewById(listId);
            // This works only while the list still holds its RemoteViewsAdapter; after rowsOf has
            // swapped in Rows, this cast fails.
            return ((RemoteViewsAdapter) list.getAdapter()).getRemoteViewsServiceIntent();
        }

        /** The list's adapter as the launcher's, over the factory the widget's service gave. */
        Rows rowsOf(ListView list) throws Exception {
            // The guard keeps a second call harmless, since a Rows adapter has no shadow field to
            // read a factory from.
            if (!(list.getAdapter() instanceof Rows)) {
                list.setAdapter(new Rows(factoryOf(list)));
            }
            return (Rows) list.getAdapter();
        }

        /** The factory that Robolectric's RemoteViewsAdapter got from the widget's RemoteViewsService. */
        RemoteViewsService.RemoteViewsFactory factoryOf(ListView list) throws Exception {
            Object adapterShadow = Shadow.extract(list.getAdapter());
            // The field names "adapter" and "val$remoteViewsFactory" are internals of
            // Robolectric's adapter shadow and its anonymous class, so a renamed field there
            // breaks this lookup.
            Field f = adapterShadow.getClass().getDeclaredField("adapter");
            f.setAccessible(true);
            Object adapter = f.get(adapterShadow);
            Field g = adapter.getClass().getDeclaredField("val$remoteViewsFactory");
            g.setAccessible(true);
            return (RemoteViewsService.RemoteViewsFactory) g.get(adapter);
        }

        List<String> rows(int id, int listId) throws Exception {
            List<String> out = new ArrayList<>();
            for (View row : rowViews(id, listId)) {
                // The texts of one row are joined with " / ".
                out.add(String.join(" / ", AppDriver.texts(row)));
            }
            return out;
        }
    }

    /** A list adapter over a RemoteViewsFactory, as the launcher's side of a widget list. */
    private static final class Rows extends BaseAdapter {
        final RemoteViewsService.RemoteViewsFactory factory;

        Rows(RemoteViewsService.RemoteViewsFactory factory) {
            this.factory = factory;
        }

        @Override
        public int getCount() {
            return factory.getCount();
        }

        @Override
        public Object getItem(int position) {
            // ListView draws the rows through getView and never needs an item here.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return factory.getItemId(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RemoteViews rv = factory.getViewAt(position);
            // As a collection child, the row's fill-in intents merge with the list's click
            // template; without the flag a row click would send nothing.
            rv.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
            return rv.apply(parent.getContext(), parent);
        }
    }
}
