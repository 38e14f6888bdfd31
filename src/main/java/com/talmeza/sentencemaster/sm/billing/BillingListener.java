package com.talmeza.sentencemaster.sm.billing;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * Events of a BillingManager. Each screen overrides only the events it shows, under the names it
 * uses; the manager reports every event under each of its names, so all are no-ops by default.
 */
public interface BillingListener {

    /** The connection to the billing service is ready (response code OK). */
    default void onBillingClientSetupFinished() {
    }

    /** The billing service answered BILLING_UNAVAILABLE when connecting. */
    default void onBillingUnavailable() {
    }

    /**
     * The connection to the billing service was lost; always reported together with
     * onDisconnected.
     */
    default void onBillingServiceDisconnected() {
    }

    default void onDisconnected() {
    }

    /** The owned purchases, after a query or a purchase flow. */
    default void onPurchaseUpdated(List<Purchase> purchases) {
    }

    /**
     * Gets the same purchases as onPurchaseUpdated, as its own copy.
     */
    default void onPurchasesUpdated(List<Purchase> purchases) {
    }

    /** The details (price, title, description) of the products on sale. */
    default void onSkuDetailsResponse(ArrayList<SkuDetails> skuDetailsList) {
    }

    /**
     * Same products as onSkuDetailsResponse, each call with its own copy.
     */
    default void onBillingInfoReturned(ArrayList<SkuDetails> skuDetailsList) {
    }

    /**
     * Receives the product details too, sent right after onBillingInfoReturned.
     */
    default void onPurchasesLoaded(ArrayList<SkuDetails> skuDetailsList) {
    }

    /** A consume request ended; result is the billing response code (0 = OK). */
    default void onConsumeFinished(String purchaseToken, int result) {
    }
}
