/*
 * Holds one billing connection for one screen. The constructor restores the saved premium flag and
 * connects, and a successful setup starts the product query and the owned-purchase query side by
 * side. Every billing callback is posted to a main-looper handler before it touches the shared
 * purchases and skuDetailsList or calls the listener. Owned purchases from a query replace the
 * list, while those from a purchase flow are merged in; either way addPurchases acknowledges them
 * and recomputes the premium state. destroy is meant to be the last call, since it drops the
 * listener and ends the connection.
 */
package com.talmeza.sentencemaster.sm.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.ui.DebugLog;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Wraps the Play Billing client for one screen: connects, loads the products on sale and the
 * owned purchases, starts purchase flows and consumes purchases, and reports each step to its
 * BillingListener on the main thread. The owned purchases decide BillingChecker's premium state.
 */
public class BillingManager implements PurchasesUpdatedListener {
    private static final String TAG = "billing";

    /** One-time products: the premium upgrade and the ad, time-limit and message settings read by AdUtils. */
    private static final List<String> INAPP_SKUS = Arrays.asList("premium", "premium_discount",
            "free_learning_time", "lock_learning_time", "message",
            "show_banner1", "show_banner2",
            "show_inters_start1", "show_inters_start2", "show_inters_start3",
            "show_inters_end1", "show_inters_end2", "show_inters_end3",
            "inters_process_s1", "inters_process_s2", "inters_process_s3", "inters_process_s4",
            "reward_start1", "reward_start2", "reward_start3",
            "reward_process_s1", "reward_process_s2", "reward_process_s3");
    /**
     * Subscriptions are kept apart from the one-time products because each details request here
     * carries a single SkuType.
     */
    private static final List<String> SUBS_SKUS = Arrays.asList("premium_subscription", "premium_subscription_discount");
    /**
     * Any owned purchase whose SKU is in this list, one-time or subscription, decides the premium
     * state in addPurchases.
     */
    private static final List<String> PREMIUM_SKUS = Arrays.asList("premium", "premium_discount",
            "premium_subscription", "premium_subscription_discount");

    /**
     * Written in this class only from main-thread posts: cleared and refilled by queryPurchases,
     * extended by purchase flows, shrunk by successful consumes.
     */
    public final ArrayList<Purchase> purchases = new ArrayList<>();
    /**
     * Stays empty until the first successful query, and keeps its old contents when a query fails
     * on the one-time products.
     */
    public final ArrayList<SkuDetails> skuDetailsList = new ArrayList<>();

    private final Context appContext;
    /**
     * Held weakly so the manager does not keep a finished screen alive; it holds null when built
     * from a non-Activity context, and then launchPurchaseFlow does nothing.
     */
    private final WeakReference<Activity> activityRef;
    /**
     * Bound to the main looper whatever thread builds the manager, so every posted result runs on
     * the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Not final because destroy sets it to null; every event path checks it before calling.
     */
    private BillingListener listener;
    private final BillingClient billingClient;
    /** Response code of the connection; -1 until the service answers. */
    private int billingClientResponseCode = -1;

    public BillingManager(Context context, BillingListener listener) {
        this.appContext = context.getApplicationContext();
        this.activityRef = new WeakReference<>(context instanceof Activity ? (Activity) context : null);
        this.listener = listener;
        // Runs before the client is built, so the saved state is in place before any addPurchases
        // can overwrite it.
        BillingChecker.restore(appContext);
        // enablePendingPurchases lets the service hand back purchases in the PENDING state;
        // addPurchases leaves those unacknowledged.
        billingClient = BillingClient.newBuilder(appContext).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                mainHandler.post(() -> onSetupFinished(billingResult.getResponseCode()));
            }

            @Override
            public void onBillingServiceDisconnected() {
                mainHandler.post(() -> {
                    // Guards a disconnect that arrives after destroy.
                    if (BillingManager.this.listener == null) return;
                    BillingManager.this.listener.onBillingServiceDisconnected();
                    // Both names are reported, so a screen that overrides either one hears it.
                    BillingManager.this.listener.onDisconnected();
                });
            }
        });
    }

    private void onSetupFinished(int responseCode) {
        DebugLog.d(TAG, "onBillingSetupFinished: " + responseCode);
        // Stored before the listener check, so getConnectionState stays correct even after
        // destroy.
        billingClientResponseCode = responseCode;
        if (listener == null) return;
        // Other codes, such as SERVICE_UNAVAILABLE, are only stored: no query runs and no event is
        // sent.
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            listener.onBillingClientSetupFinished();
            // The two queries run at the same time, so their results can reach the listener in
            // either order.
            querySkuDetails();
            queryPurchases();
        } else if (responseCode == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
            listener.onBillingUnavailable();
        }
    }

    public int getBillingClientResponseCode() {
        return billingClientResponseCode;
    }

    /** The connection's response code: 0 once connected. */
    public int getConnectionState() {
        return billingClientResponseCode;
    }

    /**
     * Linear search over the last loaded details; null when the SKU is unknown or nothing has
     * loaded yet, e.g. getSkuDetails("premium") before the first query answers.
     */
    public SkuDetails getSkuDetails(String sku) {
        for (SkuDetails details : skuDetailsList) {
            if (details.getSku().equals(sku)) return details;
        }
        return null;
    }

    /** Loads the one-time products, then the subscriptions, and reports them together. */
    private void querySkuDetails() {
        // Filled across two nested callbacks, then handed to the main thread in one post.
        final ArrayList<SkuDetails> result = new ArrayList<>();
        billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(INAPP_SKUS)
                .setType(BillingClient.SkuType.INAPP).build(), (inappResult, inappList) -> {
            // A failure here ends the chain: subscriptions are not asked for and the listener
            // hears nothing.
            if (inappResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                DebugLog.d(TAG, "querySkuDetails inapp: " + inappResult.getResponseCode());
                return;
            }
            if (inappList != null) result.addAll(inappList);
            billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(SUBS_SKUS)
                    .setType(BillingClient.SkuType.SUBS).build(), (subsResult, subsList) -> {
                // A failed subscription query still lets the one-time products be reported.
                if (subsResult.getResponseCode() == BillingClient.BillingResponseCode.OK && subsList != null) {
                    result.addAll(subsList);
                }
                mainHandler.post(() -> {
                    skuDetailsList.clear();
                    skuDetailsList.addAll(result);
                    if (listener == null) return;
                    // Each call gets its own copy, so a listener that changes its list touches
                    // neither skuDetailsList nor the lists of the other calls.
                    listener.onSkuDetailsResponse(new ArrayList<>(skuDetailsList));
                    listener.onBillingInfoReturned(new ArrayList<>(skuDetailsList));
                    listener.onPurchasesLoaded(new ArrayList<>(skuDetailsList));
                });
            });
        });
    }

    /** Asks the service for the owned one-time purchases and subscriptions. */
    public void queryPurchases() {
        final ArrayList<Purchase> owned = new ArrayList<>();
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP).build(), (inappResult, inappList) -> {
            // Either failure leaves purchases as it was, with no event.
            if (inappResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                DebugLog.d(TAG, "queryPurchases inapp: " + inappResult.getResponseCode());
                return;
            }
            owned.addAll(inappList);
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.SUBS).build(), (subsResult, subsList) -> {
                if (subsResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    DebugLog.d(TAG, "queryPurchases subs: " + subsResult.getResponseCode());
                    return;
                }
                owned.addAll(subsList);
                mainHandler.post(() -> {
                    // Cleared first so a purchase consumed or expired since the last query drops
                    // out; merging alone would keep it.
                    purchases.clear();
                    addPurchases(owned);
                });
            });
        });
    }

    public void refreshPurchases() {
        queryPurchases();
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        DebugLog.d(TAG, "onPurchasesUpdated: " + billingResult.getResponseCode());
        // Cancellations and errors are only logged; a successful list is merged without clearing.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            mainHandler.post(() -> addPurchases(list));
        }
    }

    /** Keeps the purchases, acknowledges new ones, updates the premium state and reports them. */
    private void addPurchases(List<Purchase> list) {
        for (Purchase purchase : list) {
            if (!purchases.contains(purchase)) purchases.add(purchase);
            // Pending purchases are skipped and get acknowledged once a later query or update
            // shows them PURCHASED; the acknowledge result is only logged.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
                billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken()).build(),
                        result -> DebugLog.d(TAG, "acknowledgePurchase: " + result.getResponseCode()));
            }
        }
        // Example: a pending "premium" then a purchased "premium_subscription" gives PURCHASED; a
        // lone pending one gives PENDING and premium false; no premium SKU leaves
        // UNSPECIFIED_STATE.
        int premiumState = Purchase.PurchaseState.UNSPECIFIED_STATE;
        for (Purchase purchase : purchases) {
            for (String sku : purchase.getSkus()) {
                // Once PURCHASED is found it sticks; otherwise the last premium purchase seen sets
                // the state.
                if (PREMIUM_SKUS.contains(sku) && premiumState != Purchase.PurchaseState.PURCHASED) {
                    premiumState = purchase.getPurchaseState();
                }
            }
        }
        BillingChecker.setPurchaseState(premiumState);
        // Premium only for PURCHASED, so PENDING counts as not premium.
        BillingChecker.setPremium(appContext, premiumState == Purchase.PurchaseState.PURCHASED);
        if (listener == null) return;
        listener.onPurchaseUpdated(new ArrayList<>(purchases));
        listener.onPurchasesUpdated(new ArrayList<>(purchases));
    }

    public void initiatePurchaseFlow(SkuDetails skuDetails) {
        launchPurchaseFlow(skuDetails);
    }

    public void launchPurchaseFlow(SkuDetails skuDetails) {
        Activity activity = activityRef.get();
        // Without a live activity the call returns silently and no listener event follows.
        if (activity == null) return;
        // The returned code only says whether the flow opened; the purchase itself comes back
        // through onPurchasesUpdated.
        BillingResult result = billingClient.launchBillingFlow(activity,
                BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build());
        DebugLog.d(TAG, "launchBillingFlow " + skuDetails.getSku() + ": " + result.getResponseCode());
    }

    public void consumePurchase(String purchaseToken) {
        billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build(),
                (billingResult, token) -> mainHandler.post(() -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // Walks backwards so a removal does not skip the next entry, and removes
                        // every entry holding the token.
                        for (int i = purchases.size() - 1; i >= 0; i--) {
                            if (purchases.get(i).getPurchaseToken().equals(token)) purchases.remove(i);
                        }
                    }
                    // Called on failure too, with its code; purchases is then untouched, and in
                    // both cases the premium state is not recomputed here.
                    if (listener != null) listener.onConsumeFinished(token, billingResult.getResponseCode());
                }));
    }

    /** Ends the connection; no event reaches the listener afterwards. */
    public void destroy() {
        // Cleared first so a billing callback arriving during teardown finds no listener.
        listener = null;
        // Drops results already posted but not yet run, so none of them reaches the manager's
        // lists or the listener.
        mainHandler.removeCallbacksAndMessages(null);
        billingClient.endConnection();
    }
}
