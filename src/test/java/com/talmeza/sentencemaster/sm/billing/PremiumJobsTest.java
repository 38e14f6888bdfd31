package com.talmeza.sentencemaster.sm.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ramijemli.percentagechartview.PercentageChartView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.start.AppDriver;
import app.ui.DevModeHelper;
import app.ui.FreeTimeChecker;
import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;
import com.talmeza.sentencemaster.sm.activities.ActivityInstantPractice;

/**
 * K1-K5, premium and billing. The served billing client answers BILLING_UNAVAILABLE, so nothing is for sale and
 * nothing can be bought: the screens take their own path for that. A test that shows the paid branch sets only what
 * a purchase sets ({@link BillingChecker#setPremium}).
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumJobsTest {

    /**
     * Expected titles and mail subjects are built from this name.
     */
    private static final String APP_NAME = "English 1000 Basic Words for Beginner";

    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * The app's developer switch (Settings, alpha test, then master mode) that runs the screens of another series:
     * the count-down, the feature pages and the trial flows belong to series 1, and this build is series 4.
     */
    private void useFakeSeries(int series) {
        // Developer mode goes on first, then the fake-series switch, then the series number.
        DevModeHelper.setDevMode(context, true);
        DevModeHelper.setOtherMode(context, "enable fake series", true);
        DevModeHelper.setFakeAppSeries(context, series);
    }

    private static void idleFor(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
        // The clock moves first, then whatever the timers posted is run.
        AppDriver.idle();
    }

    /** Opens the ⋮ menu of the main screen and taps the item with this title. */
    private static void chooseMenu(Activity main, String title) {
        AppDriver.tap(main.findViewById(R.id.btnMenu));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView menu = (ListView) AppDriver.find(popup.getContentView(), ListView.class).get(0);
        List<String> titles = new ArrayList<>();
        // Titles are read from the adapter's MenuItems, and their index gives the position to
        // click.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            titles.add(String.valueOf(((MenuItem) menu.getAdapter().getItem(i)).getTitle()));
        }
        int pos = titles.indexOf(title);
        assertTrue(title + " in " + titles, pos >= 0);
        // getChildAt counts from the first visible row, so it matches the adapter position only
        // while the list is not scrolled.
        menu.performItemClick(menu.getChildAt(pos), pos, menu.getItemIdAtPosition(pos));
        AppDriver.idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // ---------------------------------------------------------------- K1 buy premium

    @Test
    public void k1_premiumScreenFromTheMenuOffersTheUpgradeAndFindsNothingForSale() {
        Activity main = AppDriver.launchToMain();
        chooseMenu(main, "Premium version");
        // The premium screen is opened for a result, so it is taken from the for-result queue.
        Intent opened = shadowOf(main).getNextStartedActivityForResult().intent;
        ActivityPremium premium = AppDriver.start(opened);

        assertEquals(APP_NAME + " Pro", text(premium, R.id.tvPremiumAppName));
        assertEquals("Accelerate your improvement", text(premium, R.id.tvPremiumAppName1));
        // Series 4 offers its own upgrade button and the lifetime offer; the subscription and the pages are series 1's.
        assertEquals(View.VISIBLE, premium.findViewById(R.id.view_3).getVisibility());
        assertEquals(View.VISIBLE, premium.findViewById(R.id.acPre_ll_goPremiumSeries1_option2).getVisibility());
        assertEquals(View.GONE, premium.findViewById(R.id.acPre_ll_goPremiumSeries1_option1).getVisibility());
        assertEquals(View.GONE, premium.findViewById(R.id.pager).getVisibility());
        assertEquals("the developer menu is hidden", View.INVISIBLE, premium.findViewById(R.id.iconMenu).getVisibility());

        // The billing service is unavailable: no product details came, so each offer asks to check the connection.
        while (shadowOf(context).getNextStartedActivity() != null) {
            // the screens started so far
        }
        AppDriver.tap(premium.findViewById(R.id.acPre_ll_goPremiumSeries4));
        assertEquals("Let's check your connection", ShadowToast.getTextOfLatestToast());
        // Without the reset, the second check could pass on the toast left by the first tap.
        ShadowToast.reset();
        AppDriver.tap(premium.findViewById(R.id.acPre_ll_goPremiumSeries1_option2));
        assertEquals("Let's check your connection", ShadowToast.getTextOfLatestToast());
        assertNull("no purchase flow starts", shadowOf(premium).getNextStartedActivity());
        assertFalse(BillingChecker.isPremium(context));

        AppDriver.tap(premium.findViewById(R.id.iconClose));
        assertTrue(premium.isFinishing());
    }

    @Test
    public void k1_seriesOneShowsTheBenefitsAndFourFeaturePagesThatTurnEveryThreeSeconds() {
        useFakeSeries(1);
        AppDriver.knowTheSounds();
        ActivityPremium premium = AppDriver.start(new Intent(context, ActivityPremium.class));

        assertEquals(View.VISIBLE, premium.findViewById(R.id.view_1).getVisibility());
        assertEquals(List.of("-Remove ads", "-Unlimited practice time", "-Daily progress tracking"),
                AppDriver.texts(premium.findViewById(R.id.view_1)));
        ViewPager pager = premium.findViewById(R.id.pager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        // Series 1 shows four pages.
        assertEquals(4, pager.getAdapter().getCount());
        // The pages turn by themselves every 3 s, back to the first after the fourth; together they show the four
        // premium features.
        List<String> seen = new ArrayList<>(AppDriver.texts(pager));
        // Four turns of 3 s make one full cycle, so the fourth turn lands back on page 0.
        for (int turn = 0; turn < 4; turn++) {
            int page = pager.getCurrentItem();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            // For example, page 1 goes to 2, and page 3 wraps to 0.
            assertEquals(page < 3 ? page + 1 : 0, pager.getCurrentItem());
            // Texts are gathered after every turn, so each page's texts end up in the seen list.
            seen.addAll(AppDriver.texts(pager));
        }
        for (String feature : new String[]{"No ads", "Learn without any advertisement.", "Unlimited practice",
                "All themes", "Progress tracking"}) {
            assertTrue(feature + " in " + seen, seen.contains(feature));
        }

        // The monthly subscription, like the lifetime offer, finds nothing for sale.
        AppDriver.tap(premium.findViewById(R.id.acPre_ll_goPremiumSeries1_option1));
        assertEquals("Let's check your connection", ShadowToast.getTextOfLatestToast());
        assertFalse(BillingChecker.isPremium(context));
    }

    // ---------------------------------------------------------------- K2 manage purchases

    @Test
    public void k2_purchaseManagerStartedByItsIntentListsNothingWhileBillingIsUnavailable() throws Exception {
        Intent intent = new Intent(context, ActivityPurchaseManage.class);
        // getActivityInfo throws NameNotFoundException unless the manifest registers the activity,
        // which fails the test.
        ActivityInfo registered = context.getPackageManager().getActivityInfo(intent.getComponent(), 0);
        assertEquals(ActivityPurchaseManage.class.getName(), registered.name);
        AppDriver.knowTheSounds();
        ActivityPurchaseManage manage = AppDriver.start(intent);

        assertEquals("Purchases", text(manage, R.id.textView));
        assertEquals(View.VISIBLE, manage.findViewById(R.id.check_connection_view).getVisibility());
        assertEquals(0, ((RecyclerView) manage.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(View.GONE, manage.findViewById(R.id.freePremium).getVisibility());

        // Nine taps on the title do nothing; the tenth turns the screen's developer mode on and shows its row.
        for (int i = 0; i < 9; i++) {
            manage.findViewById(R.id.textView).performClick();
        }
        // No toast has been shown yet in this test, so null means the nine taps showed nothing.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, manage.findViewById(R.id.freePremium).getVisibility());
        manage.findViewById(R.id.textView).performClick();
        assertEquals("Developer mode is enabled!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, manage.findViewById(R.id.freePremium).getVisibility());
        assertFalse(BillingChecker.isPremium(context));

        AppDriver.tap(manage.findViewById(R.id.btnBack));
        assertTrue(manage.isFinishing());
    }

    // ---------------------------------------------------------------- K3 upgrade prompt and trial counter

    @Test
    public void k3_freeUsersAreAskedToUpgradeAndTheTrialShowsItsFreeUsesLeft() {
        Activity main = AppDriver.launchToMain();
        AppDriver.tap(main.findViewById(R.id.bottomTab3));
        View reset = AppDriver.withText(main.getWindow().getDecorView(), "Reset");
        assertNotNull(reset);

        // "Reset data" is a premium feature: a free user gets the upgrade prompt, "Let's see" opens the offers.
        AppDriver.tap(reset);
        android.app.Dialog shown = AppDriver.shownDialog();
        assertNotNull(shown);
        List<String> texts = AppDriver.texts(shown.getWindow().getDecorView());
        System.out.println("  [prompt] " + texts);
        assertTrue(texts.contains("Let's upgrade to Premium"));
        assertTrue(texts.contains("Upgrade to Premium to access all powerful features"));
        ((android.app.AlertDialog) shown).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        assertEquals(ActivityPremium.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // "No, later" closes the prompt and nothing else happens.
        AppDriver.tap(reset);
        android.app.AlertDialog again = (android.app.AlertDialog) AppDriver.shownDialog();
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.idle();
        // The negative button leaves no dialog and starts no screen.
        assertNull(AppDriver.shownDialog());
        assertNull(shadowOf(main).getNextStartedActivity());

        // A trial feature (practice from the notification) runs and counts the free uses left: 30 for a new user.
        ActivityInstantPractice practice = AppDriver.start(new Intent(context, ActivityInstantPractice.class)
                .putExtra("intent extra instant case", 2));
        assertEquals("You're on trial (30). Let's upgrade to premium version!", text(practice, R.id.tv1));
        // Opening the trial screen leaves the count at 30, the same number the screen shows.
        assertEquals(30, BillingHelper.getRemainingFreeUses(context, "instant practice"));
    }

    @Test
    public void k3_aPremiumUserIsNotAskedToUpgrade() {
        Activity main = AppDriver.launchToMain();
        // Premium is set after launch, so the tab checks it at the time of the tap.
        BillingChecker.setPremium(context, true);
        AppDriver.tap(main.findViewById(R.id.bottomTab3));
        AppDriver.tap(AppDriver.withText(main.getWindow().getDecorView(), "Reset"));
        assertNull(AppDriver.shownDialog());
        // A premium user's reset runs at once, without any prompt.
        assertEquals("Reset!", ShadowToast.getTextOfLatestToast());
    }

    // ---------------------------------------------------------------- K4 feedback

    @Test
    public void k4_feedbackWritesAnEmailToTheTeamAndSaysSoWhenNoMailAppIsThere() {
        Activity main = AppDriver.launchToMain();
        chooseMenu(main, "Give feedback");
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Send mail...", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertEquals(List.of("feedback@app-mail.example"), List.of(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        assertEquals("Suggestion for app (" + APP_NAME + ")", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Hi, I have some suggestion for this app :", mail.getStringExtra(Intent.EXTRA_TEXT));

        // A phone with no app that takes the mail: the user is told, nothing breaks.
        shadowOf(context).checkActivities(true);
        chooseMenu(main, "Give feedback");
        assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
    }

    // ---------------------------------------------------------------- K5 free practice time

    @Test
    public void k5_freePracticeTimeCountsDownThenLocksWithAnUpgradeOffer() {
        useFakeSeries(1);
        Activity main = AppDriver.launchToMain();
        AppDriver.tap(main.findViewById(R.id.bottomTab2));
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_timerCountDownView).getVisibility());
        PercentageChartView ring = main.findViewById(R.id.questionChartView);

        // One minute of practice out of the free 15 minutes: the ring shows the share left.
        idleFor(Duration.ofSeconds(60));
        float left = ring.getProgress();
        System.out.println("  [ring] " + left);
        assertEquals(FreeTimeChecker.getPercentage(context), left, 0.01);
        assertTrue(left > 90 && left < 95);

        // The free time runs out: practice locks for an hour and the lock dialog offers the upgrade.
        idleFor(Duration.ofMinutes(15));
        View lock = main.findViewById(R.id.view_custom_dialog);
        assertEquals(View.VISIBLE, lock.getVisibility());
        List<String> texts = AppDriver.texts(lock);
        System.out.println("  [lock] " + texts);
        // The lock lasts an hour and has only just begun, so the time left still begins with
        // "00:5".
        assertTrue(((TextView) lock.findViewById(R.id.custom_dialog_tv1)).getText().toString().startsWith("00:5"));
        assertTrue(texts.contains("Come back later to continue practising or upgrade to Pro version to practice without time limit!"));
        assertFalse("no rewarded ad loaded, so no free continuation", texts.contains("Continue free version"));
        assertEquals(0f, FreeTimeChecker.getPercentage(context), 0.01);

        AppDriver.tap(lock.findViewById(R.id.custom_dialog_tv3));
        assertEquals(ActivityPremium.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The ring itself leads to the offers too.
        AppDriver.tap(ring);
        assertEquals(ActivityPremium.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void k5_lockedTimeCountsNothingAndPremiumOrThisBuildsSeriesRunNoClock() {
        useFakeSeries(1);
        Activity main = AppDriver.launchToMain();
        AppDriver.tap(main.findViewById(R.id.bottomTab2));
        // Sixteen minutes go one past the 15 free minutes, so the lock is on.
        idleFor(Duration.ofMinutes(16));
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_custom_dialog).getVisibility());

        // While locked, practice time counts nothing and the lock shows the time left (the hour runs on the
        // wall clock, which the test does not move).
        idleFor(Duration.ofMinutes(5));
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_custom_dialog).getVisibility());
        assertEquals(0f, FreeTimeChecker.getPercentage(context), 0.01);
        // Only the first four characters are compared, since the later digits can change between
        // the two reads.
        assertEquals(FreeTimeChecker.getLockRemainingTime(context).substring(0, 4),
                ((TextView) main.findViewById(R.id.custom_dialog_tv1)).getText().toString().substring(0, 4));

        // A purchase ends the limit: the count-down goes away and no time is counted.
        BillingChecker.setPremium(context, true);
        // The test leaves the practice tab and opens it again after the purchase is set.
        AppDriver.tap(main.findViewById(R.id.bottomTab1));
        AppDriver.tap(main.findViewById(R.id.bottomTab2));
        // The share is measured before and after, so the check holds whatever value the lock left.
        float before = FreeTimeChecker.getPercentage(context);
        idleFor(Duration.ofMinutes(20));
        assertEquals(before, FreeTimeChecker.getPercentage(context), 0.01);
        assertEquals(View.GONE, main.findViewById(R.id.view_timerCountDownView).getVisibility());

        // This build's own series 4 runs no clock on its practice tab either.
        BillingChecker.setPremium(context, false);
        // With the fake series off, the build's own series 4 runs.
        DevModeHelper.setOtherMode(context, "enable fake series", false);
        Activity series4 = AppDriver.launchToMain();
        AppDriver.tap(series4.findViewById(R.id.bottomTab2));
        // The lock set during the series-1 run is still stored. Series 4 must neither count time
        // nor move it, judged on the first four characters.
        String lockLeft = FreeTimeChecker.getLockRemainingTime(context);
        idleFor(Duration.ofMinutes(20));
        assertEquals(0f, FreeTimeChecker.getPercentage(context), 0.01);
        assertEquals(lockLeft.substring(0, 4), FreeTimeChecker.getLockRemainingTime(context).substring(0, 4));
    }
}
