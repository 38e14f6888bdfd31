/*
 * Shows the premium upgrade screen: a four-page auto-scrolling benefit pager, price buttons for a
 * subscription and a one-time purchase, and developer-mode tools that grant free premium or
 * consume existing purchases. onCreate themes and wires the views in setupViews, then creates a
 * BillingManager whose listener callbacks call refreshPremiumState whenever SKU details or
 * purchases arrive. Purchase buttons go through startPurchase, which picks the regular or
 * discounted SKU, and then launchPurchase, which shows a dialog instead of buying when premium or
 * package-access status makes the purchase unneeded. onResume starts the pager's Handler-driven
 * auto-scroll chain and, for series code 4, the gradient background animation; onDestroy removes
 * pending posts and releases the billing manager and the adapter's context.
 */
package com.talmeza.sentencemaster.sm.billing;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.callback.GroupSelectListener;
import app.ui.AdUtils;
import app.ui.AppInfo;
import app.ui.DebugLog;
import app.ui.DevModeHelper;
import app.ui.DialogHelper;
import app.ui.DrawableUtils;
import app.ui.PrefsStore;
import app.ui.ThemeHelper;
import app.ui.ToastHelper;
import app.ui.ResourceTranslator;
import app.ui.ViewHelper;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

public class ActivityPremium extends FragmentActivity {

    /**
     * Page indicator views in page order; updateNavDots highlights the one whose index matches the
     * selected pager page, so its size must exceed the largest page index.
     */
    private ArrayList<View> navDots = new ArrayList<>();
    
    /**
     * Runs the delayed AutoScrollTask posts; it is created in onCreate before onResume first posts
     * to it, and onDestroy removes every pending post before nulling it.
     */
    private Handler handler;
    private BillingListener billingListener;
    private PremiumPagerAdapter pagerAdapter;
    /**
     * Most recently posted auto-scroll runnable; each autoScrollNext call replaces it with a fresh
     * one.
     */
    private AutoScrollTask autoScrollTask;
    private Timer timer;
    private ViewPager pager;
    private BillingManager billingManager;
    /**
     * Gradient orientation returned by the last background animation, passed back into the next
     * one so the direction carries over.
     */
    private GradientDrawable.Orientation gradientOrientation;
    /**
     * Counts long presses on the dev menu icon; only the tenth exactly sets the free premium flag.
     */
    private int menuLongPressCount;
    /**
     * Counts taps on the app name while dev mode is on; every tap from the twentieth onwards calls
     * setFreePremium(true).
     */
    private int appNameTapCount;
    /**
     * Colors the background currently shows; null until the first animateBackground call, which
     * seeds it, and then replaced by each animation's end colors.
     */
    private int[] gradientColors;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so the left-to-right slide replaces the default closing transition.
        overridePendingTransition(R.anim.slide_in_from_left_activity, R.anim.slide_out_to_right_activity);
    }

    

    /**
     * Option 1 or 2 from the buttons; any other value leaves the SKU null and nothing is bought.
     */
    private void startPurchase(int i) {
        // No SKU details loaded means the store gave no products, so the user is told to check the
        // connection instead of starting a purchase.
        if (billingManager.skuDetailsList.isEmpty()) {
            ToastHelper.toast("Let's check your connection", true, getApplicationContext());
            return;
        }
        SkuDetails skuDetailsByID = null;
        // Option 1 is the subscription, option 2 the one-time purchase; the discounted SKU is used when available
        switch (i) {
            case 1:
                // Example: on a day when isDayOfWeekMatch is true and
                // "premium_subscription_discount" has details, that SKU is bought; on any other
                // day, or if the discount SKU is missing, "premium_subscription" is used.
                skuDetailsByID = billingManager.getSkuDetails(BillingHelper.isDayOfWeekMatch(getApplicationContext()) && billingManager.getSkuDetails("premium_subscription_discount") != null ? "premium_subscription_discount" : "premium_subscription");
                break;
            case 2:
                skuDetailsByID = billingManager.getSkuDetails(BillingHelper.isDayOfWeekMatch(getApplicationContext()) && billingManager.getSkuDetails("premium_discount") != null ? "premium_discount" : "premium");
                break;
        }
        // getSkuDetails can return null for an SKU the store did not return, in which case the tap
        // does nothing.
        if (skuDetailsByID != null) {
            launchPurchase(getApplicationContext(), skuDetailsByID);
        }
    }

    /**
     * Advances one page and schedules itself again 3000 ms later through a new AutoScrollTask, so
     * one call keeps the pager cycling until the posts are removed or the activity is collected.
     */
    private void autoScrollNext() {
        int currentItem = this.pager.getCurrentItem();
        // The adapter reports 4 pages, so the index runs 0, 1, 2, 3 and then wraps from 3 back to
        // 0.
        this.pager.setCurrentItem((currentItem < 3 ? currentItem + 1 : 0));
        this.autoScrollTask = new AutoScrollTask(this);
        this.handler.postDelayed(this.autoScrollTask, 3000);
    }

    /**
     * Animates the layout's background from the stored gradientColors to a new target pair, then
     * saves the returned colors and orientation so the next call starts where this one ended.
     */
    private void animateBackground() {
        int[] iArr;
        if (AppInfo.defineSeriesCode(this) != 4) {
            iArr = new int[2];
            iArr[0] = getResources().getColor(ThemeHelper.getCurrentThemeColorModel(this).gradientColors[0]);
            iArr[1] = getResources().getColor(ThemeHelper.getCurrentThemeColorModel(this).gradientColors[1]);
            // On the first call the start colors equal the target, so the first animation has no
            // visible color jump.
            if (this.gradientColors == null) {
                this.gradientColors = iArr;
            }
        } else {
            // For series code 4 the target comes from the series-4 helper; the first call also
            // seeds the start colors from the same helper.
            if (this.gradientColors == null) {
                this.gradientColors = DrawableUtils.getBackgroundDropStyleCoupleColors_series4(this, -1);
            }
            iArr = DrawableUtils.getBackgroundDropStyleCoupleColors_series4(this, -1);
        }
        // 2000 is passed as the animation's duration argument; a null orientation on the first
        // call is handed through as is.
        DrawableUtils.GradientColors animateBackgroundGradient = DrawableUtils.animateBackgroundGradient(findViewById(R.id.layout), this.gradientColors, iArr, 2000, this.gradientOrientation, null);
        this.gradientColors = animateBackgroundGradient.getColor();
        this.gradientOrientation = animateBackgroundGradient.getOrient();
    }

    /**
     * Builds the listener before the BillingManager because the manager's constructor takes it;
     * every UI refresh in this screen is triggered from these callbacks.
     */
    private void initBilling() {
        this.billingListener = new BillingListener() {
            @Override
            public void onPurchasesLoaded(ArrayList<SkuDetails> arrayList) {
                // Passes the loaded SKU list to the ad configuration before redrawing prices, so
                // refreshPremiumState sees the new skuDetailsList.
                AdUtils.checkReturnBillingInfoAndParseAdsConfig(getApplicationContext(), arrayList);
                refreshPremiumState();
            }

            @Override
            public void onBillingClientSetupFinished() {
                DebugLog.d("billing", "onBillingClientSetupFinished");
                // Once the client is set up, asks for the user's existing purchases, which in turn
                // leads to onPurchaseUpdated and a refresh.
                retryBillingConnection();
            }

            @Override
            public void onPurchaseUpdated(List<Purchase> list) {
                DebugLog.d("billing", "onPurchaseUpdated");
                DebugLog.d("BillingM*n*gerHelper", "AcPremium onPurchaseUpdated");
                refreshPremiumState();
            }

            @Override
            public void onConsumeFinished(String str, int i) {
                DebugLog.d("billing", "onConsumeFinished");
                // A result of 0 is treated as success and shows a dialog; any other code is shown
                // in a toast as "Error! Code #" plus the value.
                if (i == 0) {
                    DialogHelper.showMessageDialog(ActivityPremium.this, "Success!", "This purchase has been consumed!", "Ok", "", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                            // Requeries purchases after a consume so the screen reflects the
                            // removed purchase.
                            retryBillingConnection();
                        }
                    }, null);
                    return;
                }
                ToastHelper.toast("Error! Code #" + i, false, getApplicationContext());
            }

            @Override
            public void onBillingUnavailable() {
            }
        };
        // Assigned after setupViews has run, which is safe because the click handlers there read
        // billingManager only when tapped.
        this.billingManager = new BillingManager(this, this.billingListener);
    }

    /**
     * Themes texts and icons, fills the benefit texts, picks which layout variant to show from the
     * language and the series code, sets up the pager and nav dots, and wires the purchase buttons
     * and the dev-mode menu.
     */
    private void setupViews() {
        int color;
        // With a gradient theme the root gets the theme color and texts turn white; otherwise the
        // root is white and texts use the dark color.
        findViewById(R.id.layout).setBackgroundColor(getResources().getColor(ThemeHelper.isGradient(this) ? ThemeHelper.getThemeColor(this) : R.color.White));
        if (ThemeHelper.isGradient(this)) {
            color = getResources().getColor(R.color.White);
        } else {
            color = getResources().getColor(R.color.textColorDark);
        }
        // Every listed view must exist in the layout, since each is cast and recolored without a
        // null check.
        for (TextView textView : new TextView[]{(TextView) findViewById(R.id.tvPremiumAppName1), (TextView) findViewById(R.id.tvPremiumAppName), (TextView) findViewById(R.id.view_1).findViewById(R.id.tvBenefit1), (TextView) findViewById(R.id.view_1).findViewById(R.id.tvBenefit2), (TextView) findViewById(R.id.view_1).findViewById(R.id.tvBenefit3), (TextView) findViewById(R.id.tvUpgradeTitle1), (TextView) findViewById(R.id.tvCheckConnection), (TextView) findViewById(R.id.tvPremium)}) {
            textView.setTextColor(color);
        }
        ((ImageView) findViewById(R.id.icClose)).setColorFilter(getResources().getColor(ThemeHelper.isGradient(this) ? R.color.White : R.color.black), PorterDuff.Mode.MULTIPLY);
        ((TextView) findViewById(R.id.tvPremiumAppName1)).setText(ResourceTranslator.createTranslateByID(this, R.string.accelerateYourImprovement));
        ((TextView) findViewById(R.id.tvPremiumAppName)).setText(getResources().getString(R.string.app_name).concat(" ").concat("Pro"));
        // In dev mode, tapping the app name 20 times switches on the free premium flag
        findViewById(R.id.tvPremiumAppName).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored entirely outside dev mode, so the counter never moves for
                // normal users.
                if (!DevModeHelper.isOnDevMode(ActivityPremium.this)) {
                    return;
                }
                appNameTapCount++;
                if (appNameTapCount >= 20) {
                    setFreePremium(true);
                }
            }
        });
        ((TextView) findViewById(R.id.view_1).findViewById(R.id.tvBenefit1)).setText("-" + ResourceTranslator.createTranslateByID(this, R.string.removeAds));
        ((TextView) findViewById(R.id.view_1).findViewById(R.id.tvBenefit2)).setText("-" + ResourceTranslator.createTranslateByID(this, R.string.unlimitedPracticeTime));
        ((TextView) findViewById(R.id.view_1).findViewById(R.id.tvBenefit3)).setText("-" + ResourceTranslator.createTranslateByID(this, R.string.dailyProgressTracking));
        // For these three language strings the first and fifth premium item views are hidden;
        // every other language shows them.
        switch (AppInfo.getLanguage()) {
            case "english phrasal verbs":
            case "english idioms":
            case "korean 3000 words":
                findViewById(R.id.view_premium_1).setVisibility(View.GONE);
                findViewById(R.id.view_premium_5).setVisibility(View.GONE);
                break;
            default:
                findViewById(R.id.view_premium_1).setVisibility(View.VISIBLE);
                findViewById(R.id.view_premium_5).setVisibility(View.VISIBLE);
                break;
        }
        this.pager = (ViewPager) findViewById(R.id.pager);
        // Series 1 and 2 show view_1 with the pager; series 3 shows view_2 and hides the pager;
        // series 4 shows view_3, hides the subscription option and the pager, and sets the title
        // texts to -1, which is opaque white as an ARGB int.
        switch (AppInfo.defineSeriesCode(this)) {
            case 1:
            case 2:
                findViewById(R.id.view_1).setVisibility(View.VISIBLE);
                findViewById(R.id.view_2).setVisibility(View.INVISIBLE);
                findViewById(R.id.view_3).setVisibility(View.INVISIBLE);
                break;
            case 3:
                findViewById(R.id.view_1).setVisibility(View.INVISIBLE);
                findViewById(R.id.view_3).setVisibility(View.INVISIBLE);
                findViewById(R.id.view_2).setVisibility(View.VISIBLE);
                findViewById(R.id.acPre_ll_goPremiumSeries1_option1).setBackground(getResources().getDrawable(R.drawable.round_button_small_rad_orange));
                this.pager.setVisibility(View.GONE);
                break;
            case 4:
                findViewById(R.id.view_1).setVisibility(View.INVISIBLE);
                findViewById(R.id.view_2).setVisibility(View.INVISIBLE);
                findViewById(R.id.view_3).setVisibility(View.VISIBLE);
                findViewById(R.id.acPre_ll_goPremiumSeries1_option1).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.tvPremiumAppName)).setTextColor(-1);
                ((TextView) findViewById(R.id.tvPremiumAppName1)).setTextColor(-1);
                this.pager.setVisibility(View.GONE);
                break;
        }
        View[] viewArr = new View[]{findViewById(R.id.v_nav1), findViewById(R.id.v_nav2), findViewById(R.id.v_nav3), findViewById(R.id.v_nav4), findViewById(R.id.v_nav5)};
        // The dots are stored in page order, so pager index i maps to navDots.get(i).
        Collections.addAll(this.navDots, viewArr);
        this.pagerAdapter = new PremiumPagerAdapter(getSupportFragmentManager(), getApplicationContext());
        this.pager.setAdapter(this.pagerAdapter);
        this.pager.setCurrentItem(0);
        // Highlights the first dot to match the page set on the line above, because setting the
        // initial page does not trigger onPageSelected here.
        updateNavDots(0);
        this.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float f, int i2) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageSelected(int i) {
                updateNavDots(i);
            }
        });
        findViewById(R.id.iconClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        findViewById(R.id.acPre_ll_goPremiumSeries1_option1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPurchase(1);
            }
        });
        findViewById(R.id.acPre_ll_goPremiumSeries1_option2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPurchase(2);
            }
        });
        findViewById(R.id.acPre_ll_goPremiumSeries4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPurchase(2);
            }
        });
        // The menu icon is shown only in dev mode, but its listener is attached in every case.
        findViewById(R.id.iconMenu).setVisibility(DevModeHelper.isOnDevMode(this) ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.iconMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewHelper.showMenu(view, ActivityPremium.this, null, R.menu.menu_premium, new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        int itemId = menuItem.getItemId();
                        if (itemId == R.id.item_become_premium) {
                            boolean becomePremium;
                            String title;
                            String message;
                            // Reads the current free premium flag to offer the opposite: a
                            // non-premium user is offered free premium, a flagged user is offered
                            // cancelling it.
                            if (!PrefsStore.getBoolean(getApplicationContext(), "pref key free premium", false)) {
                                becomePremium = true;
                                title = "You are not in premium version";
                                message = "Do you want to be premium, for free?";
                            } else {
                                title = "You're premium user";
                                message = "Do you want to cancel?";
                                becomePremium = false;
                            }
                            // Copied into a final local so the dialog's click listener can capture
                            // it.
                            final boolean freePremium = becomePremium;
                            DialogHelper.showMessageDialog(ActivityPremium.this, title, message, "Yes", "No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.cancel();
                                    setFreePremium(freePremium);
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.cancel();
                                }
                            });
                        } else if (itemId == R.id.item_consume_purchase) {
                            // Returns early with a toast when there is nothing to consume, so the
                            // list dialog is never opened with an empty list.
                            if (billingManager.purchases.isEmpty()) {
                                ToastHelper.toast("There is no purchase", false, getApplicationContext());
                                return false;
                            }
                            // Builds one label per purchase from the first SKU of each, in the
                            // same order as billingManager.purchases, so the selected list index
                            // picks the matching purchase.
                            String[] purchaseSkus = new String[billingManager.purchases.size()];
                            for (int i = 0; i < billingManager.purchases.size(); i++) {
                                purchaseSkus[i] = billingManager.purchases.get(i).getSkus().get(0);
                            }
                            DialogHelper.showCustomListDialog(ActivityPremium.this, true, "Select purchase to consume", purchaseSkus, 1, false, new GroupSelectListener() {
                                @Override
                                public void action(DialogInterface dialogInterface, String selected, int index) {
                                    // index is the position chosen in the list dialog, which
                                    // matches the purchases order built above.
                                    final Purchase purchase = billingManager.purchases.get(index);
                                    DialogHelper.showMessageDialog(ActivityPremium.this, "Remove this purchase? ", "This will be removed: \n" + purchase.getSkus().get(0) + "\n" + purchase.getOrderId() + "\n" + purchase.getPurchaseToken(), "Yes", "No", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int i) {
                                            billingManager.consumePurchase(purchase.getPurchaseToken());
                                            // Clears both local premium and package-access flags
                                            // right after starting the consume, without waiting
                                            // for the consume result.
                                            BillingChecker.setPremium(getApplicationContext(), false);
                                            BillingChecker.setPackageAccess(getApplicationContext(), false);
                                            dialog.cancel();
                                        }
                                    }, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int i) {
                                            dialog.cancel();
                                        }
                                    });
                                }
                            }, null);
                        }
                        return false;
                    }
                });
                // Long-pressing the menu icon 10 times switches on the free premium flag
                findViewById(R.id.iconMenu).setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        menuLongPressCount++;
                        // Uses == rather than >=, so the toast and the flag write happen on the
                        // tenth long press only; the long-press listener itself is attached only
                        // after the menu icon is first tapped.
                        if (menuLongPressCount == 10) {
                            ToastHelper.toast("Congrat! You're premium user now.", true, getApplicationContext());
                            PrefsStore.setBoolean(getApplicationContext(), "pref key free premium", true);
                        }
                        return false;
                    }
                });
            }
        });
    }

    /**
     * Resets every dot to the inactive drawable and then sets the one at index i to the active
     * one; i must be a valid index into navDots.
     */
    private void updateNavDots(int i) {
        Iterator<View> it = this.navDots.iterator();
        while (it.hasNext()) {
            it.next().setBackground(getResources().getDrawable(R.drawable.circle_nav_2));
        }
        this.navDots.get(i).setBackground(getResources().getDrawable(R.drawable.circle_nav_1));
    }

    /**
     * Redraws the upgrade area from the current premium state, purchase state and loaded SKU
     * details; it is called only from billing callbacks.
     */
    private void refreshPremiumState() {
        // A premium user sees only the congratulation text; the upgrade buttons and pending notice
        // are hidden and nothing below runs.
        if (BillingChecker.isPremium(this)) {
            findViewById(R.id.tvPremium).setVisibility(View.VISIBLE);
            findViewById(R.id.view_text).setVisibility(View.GONE);
            findViewById(R.id.view_upgradeButtons).setVisibility(View.GONE);
            findViewById(R.id.tvPending).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tvPremium)).setText("PREMIUM VERSION\nCongratulation!\nYou're premium user now.");
            return;
        }
        // Purchase state 2 shows the pending notice; any other state hides it.
        if (BillingChecker.getPurchaseState() == 2) {
            findViewById(R.id.tvPending).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tvPending).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tvPremium)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tvUpgradeTitle1)).setText(ResourceTranslator.createTranslate(this, "Upgrade to the premium version"));
        // Starts from a plain layout with the discount markers and strike-through old prices
        // hidden; the discount branch below turns them back on.
        findViewById(R.id.imv_1).setVisibility(View.GONE);
        findViewById(R.id.imv_2).setVisibility(View.GONE);
        findViewById(R.id.tvPrice1b).setVisibility(View.GONE);
        findViewById(R.id.tvPrice2b).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv1B)).setText("UPGRADE");
        findViewById(R.id.imv_1B).setVisibility(View.GONE);
        findViewById(R.id.tv3B).setVisibility(View.GONE);
        // With no SKU details the connection message replaces the prices in both layout variants.
        if (this.billingManager.skuDetailsList.isEmpty()) {
            ((TextView) findViewById(R.id.tvCheckConnection)).setText("Check your connection to process upgrading");
            findViewById(R.id.tvCheckConnection).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv2B)).setText("Check your connection to process upgrading");
            findViewById(R.id.tv4B).setVisibility(View.GONE);
        } else {
            findViewById(R.id.tvCheckConnection).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tvRefund1)).setText("(Monthly payment)");
            ((TextView) findViewById(R.id.tvRefund2)).setText("(One-time payment)");
            // Each option row is shown only if either its regular or its discounted SKU was
            // loaded.
            if (this.billingManager.getSkuDetails("premium_subscription") == null && this.billingManager.getSkuDetails("premium_subscription_discount") == null) {
                findViewById(R.id.acPre_ll_goPremiumSeries1_option1).setVisibility(View.GONE);
            } else {
                findViewById(R.id.acPre_ll_goPremiumSeries1_option1).setVisibility(View.VISIBLE);
            }
            if (this.billingManager.getSkuDetails("premium") == null && this.billingManager.getSkuDetails("premium_discount") == null) {
                findViewById(R.id.acPre_ll_goPremiumSeries1_option2).setVisibility(View.GONE);
            } else {
                findViewById(R.id.acPre_ll_goPremiumSeries1_option2).setVisibility(View.VISIBLE);
            }
            // On a discount day each price shows the discounted SKU's price with the regular price
            // in brackets beside it; otherwise the regular prices are shown alone.
            if (BillingHelper.isDayOfWeekMatch(getApplicationContext())) {
                if (this.billingManager.getSkuDetails("premium_subscription_discount") != null) {
                    ((TextView) findViewById(R.id.tvPrice1)).setText(this.billingManager.getSkuDetails("premium_subscription_discount").getPrice());
                    ((TextView) findViewById(R.id.tvPrice1b)).setText("(" + this.billingManager.getSkuDetails("premium_subscription").getPrice() + ")");
                    TextView textView = (TextView) findViewById(R.id.tvPrice1b);
                    // OR-ing 16, Android's Paint strike-through flag, into the existing flags
                    // crosses out the bracketed regular price while keeping other paint flags.
                    textView.setPaintFlags(textView.getPaintFlags() | 16);
                    findViewById(R.id.tvPrice1b).setVisibility(View.VISIBLE);
                    findViewById(R.id.imv_1).setVisibility(View.VISIBLE);
                }
                if (this.billingManager.getSkuDetails("premium_discount") != null) {
                    ((TextView) findViewById(R.id.tvPrice2)).setText(this.billingManager.getSkuDetails("premium_discount").getPrice());
                    ((TextView) findViewById(R.id.tvPrice2b)).setText("(" + this.billingManager.getSkuDetails("premium").getPrice() + ")");
                    TextView textView2 = (TextView) findViewById(R.id.tvPrice2b);
                    textView2.setPaintFlags(textView2.getPaintFlags() | 16);
                    findViewById(R.id.tvPrice2b).setVisibility(View.VISIBLE);
                    findViewById(R.id.imv_2).setVisibility(View.VISIBLE);
                }
            } else {
                if (this.billingManager.getSkuDetails("premium_subscription") != null) {
                    ((TextView) findViewById(R.id.tvPrice1)).setText(this.billingManager.getSkuDetails("premium_subscription").getPrice());
                }
                if (this.billingManager.getSkuDetails("premium") != null) {
                    ((TextView) findViewById(R.id.tvPrice2)).setText(this.billingManager.getSkuDetails("premium").getPrice());
                }
            }
            // tv4B is made visible and cleared first so it only shows text when the "premium" SKU
            // is missing on a non-discount path.
            findViewById(R.id.tv4B).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv4B)).setText("");
            // The series-4 price texts: outside a discount, or without "premium_discount", tv2B
            // shows the "premium" price; on a discount day with that SKU, tv2B shows the price of
            // entry 1 of skuDetailsList and tv3B, struck through, the price of entry 0.
            if (!BillingHelper.isDayOfWeekMatch(getApplicationContext()) || this.billingManager.getSkuDetails("premium_discount") == null) {
                if (this.billingManager.getSkuDetails("premium") != null) {
                    ((TextView) findViewById(R.id.tv2B)).setText(this.billingManager.getSkuDetails("premium").getPrice());
                } else {
                    ((TextView) findViewById(R.id.tv4B)).setText("Temporary Error");
                }
            } else {
                ((TextView) findViewById(R.id.tv2B)).setText(this.billingManager.skuDetailsList.get(1).getPrice());
                ((TextView) findViewById(R.id.tv3B)).setText("(" + this.billingManager.skuDetailsList.get(0).getPrice() + ")");
                TextView textView3 = (TextView) findViewById(R.id.tv3B);
                textView3.setPaintFlags(textView3.getPaintFlags() | 16);
                findViewById(R.id.tv3B).setVisibility(View.VISIBLE);
                findViewById(R.id.imv_1).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Starts the store purchase flow unless the user's status makes the purchase unneeded, in
     * which case a dialog explains why.
     */
    private void launchPurchase(Context context, SkuDetails skuDetails) {
        // A premium user is stopped for every SKU except "premium"; a "premium" SKU always reaches
        // initiatePurchaseFlow through one of the two branches below.
        if (BillingChecker.isPremium(context) && !skuDetails.getSku().equals("premium")) {
            DialogHelper.showMessageDialog(this, "Oop! You don't need to do this.", "You are in 'Premium' now, so you don't need to buy anything else.", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                }
            });
        } else if (BillingChecker.hasPackageAccess()) {
            // With package access only the "premium" SKU may be bought; any other SKU gets the
            // package-access dialog.
            if (skuDetails.getSku().equals("premium")) {
                this.billingManager.initiatePurchaseFlow(skuDetails);
            } else {
                DialogHelper.showMessageDialog(this, "Oop! You don't need to do this.", "You are in 'Package Access' now, so you are able to access to any package.", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                });
            }
        } else {
            this.billingManager.initiatePurchaseFlow(skuDetails);
        }
    }

    /**
     * Saves the free premium flag, requeries purchases so state callbacks refresh the screen, and
     * closes the screen only when premium is being turned on.
     */
    private void setFreePremium(boolean z) {
        PrefsStore.setBoolean(getApplicationContext(), "pref key free premium", z);
        retryBillingConnection();
        // Turning premium on returns RESULT_OK (-1) to the caller and finishes; turning it off
        // leaves the screen open.
        if (z) {
            setResult(-1);
            finish();
        }
    }

    /**
     * Queries purchases only when the manager exists and reports response code 0; otherwise the
     * call does nothing.
     */
    private void retryBillingConnection() {
        if (this.billingManager != null && this.billingManager.getBillingClientResponseCode() == 0) {
            this.billingManager.queryPurchases();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium);
        // The flag lets the window draw behind the system bars; it exists only from API 21, hence
        // the version check.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        this.handler = new Handler();
        // Views are set up before billing so refreshPremiumState, run from billing callbacks,
        // finds all its views ready.
        setupViews();
        initBilling();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the background timer while the screen is hidden; the auto-scroll posts go through
        // the handler instead and are removed in onDestroy.
        cancelTimer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Moves the pager one page straight away and schedules the next step after 3000 ms.
        autoScrollNext();
        // Only series code 4 animates the background, matching the layout that hides the pager for
        // that series.
        if (AppInfo.defineSeriesCode(this) == 4) {
            restartBackgroundAnimation();
        }
    }

    @Override
    protected void onDestroy() {
        // Pending auto-scroll posts are removed first so none can run autoScrollNext after the
        // pager and other fields below are nulled.
        this.handler.removeCallbacksAndMessages(null);
        this.handler = null;
        this.navDots.clear();
        this.navDots = null;
        this.pager = null;
        this.billingManager.destroy();
        this.billingManager = null;
        this.pagerAdapter.releaseContext();
        this.pagerAdapter = null;
        this.autoScrollTask = null;
        super.onDestroy();
    }

    /**
     * Cancels any running timer before starting a new background animation.
     */
    void restartBackgroundAnimation() {
        cancelTimer();
        animateBackground();
    }

    /**
     * Safe to call repeatedly: the timer is cancelled once and then set to null.
     */
    void cancelTimer() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }

    // Moves the pager on by one page; holds the activity weakly so a pending post does not leak it
    private static class AutoScrollTask implements Runnable {
        /**
         * Weak reference so a post still queued on the handler does not keep a finished activity
         * in memory.
         */
        private final WeakReference<ActivityPremium> activityRef;

        public AutoScrollTask(ActivityPremium activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            // If the activity has been collected the chain of posts simply stops, since no new
            // task is scheduled.
            if (activityRef.get() != null) {
                activityRef.get().autoScrollNext();
            }
        }
    }

    /**
     * One benefit page of the pager: shows a translated title and a plain description chosen by
     * the page position.
     */
    public static class PremiumPageFragment extends Fragment {
        /**
         * Page index read from the arguments in onCreate; defaults to 0 when there are no
         * arguments or no such key.
         */
        private int position;
        /**
         * Context used for translating the title; nulled in onDestroy.
         */
        private Context context;

        public PremiumPageFragment(Context context) {
            this.context = context;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The key must match the one PremiumPagerAdapter.getItem writes.
            if (getArguments() != null) {
                position = getArguments().getInt("extra fragment premium", 0);
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fm_premium, container, false);
            TextView titleView = (TextView) view.findViewById(R.id.fmPre_tv1);
            TextView descriptionView = (TextView) view.findViewById(R.id.fmPre_tv2);
            Resources resources;
            int descriptionId;
            // Positions 0 to 3 each pick one title and one description string; the title goes
            // through ResourceTranslator while the description is the raw string resource.
            switch (position) {
                case 0:
                    titleView.setText(ResourceTranslator.createTranslateByID(context, R.string.premiumDes1));
                    resources = getResources();
                    descriptionId = R.string.premiumDes1b;
                    break;
                case 1:
                    titleView.setText(ResourceTranslator.createTranslateByID(context, R.string.premiumDes2));
                    resources = getResources();
                    descriptionId = R.string.premiumDes2b;
                    break;
                case 2:
                    titleView.setText(ResourceTranslator.createTranslateByID(context, R.string.premiumDes3));
                    resources = getResources();
                    descriptionId = R.string.premiumDes3b;
                    break;
                case 3:
                    titleView.setText(ResourceTranslator.createTranslateByID(context, R.string.premiumDes4));
                    resources = getResources();
                    descriptionId = R.string.premiumDes4b;
                    break;
                // Any position outside 0 to 3 returns the inflated view with its texts left as in
                // the layout.
                default:
                    return view;
            }
            descriptionView.setText(resources.getString(descriptionId));
            return view;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Drops the context reference once the fragment is destroyed.
            context = null;
        }
    }

    /**
     * Creates the four benefit pages on demand for the pager, passing each its position through
     * the arguments bundle.
     */
    private static class PremiumPagerAdapter extends FragmentPagerAdapter {
        private Context context;

        PremiumPagerAdapter(FragmentManager fragmentManager, Context context) {
            super(fragmentManager);
            this.context = context;
        }

        @Override
        public int getCount() {
            // Four pages, which is why autoScrollNext wraps after index 3.
            return 4;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = new PremiumPageFragment(context);
            Bundle bundle = new Bundle();
            // The position is stored in the arguments under the key PremiumPageFragment.onCreate
            // reads.
            bundle.putInt("extra fragment premium", position);
            fragment.setArguments(bundle);
            return fragment;
        }

        /**
         * Called from the activity's onDestroy so the adapter no longer refers to the context.
         */
        public void releaseContext() {
            context = null;
        }
    }
}
