package com.talmeza.sentencemaster.sm.billing;

import android.content.Context;

import app.ui.PrefsStore;

import com.android.billingclient.api.Purchase;

/**
 * The user's access level: premium comes from an owned premium purchase (kept by BillingManager)
 * or from the free-premium flag; nothing else grants it.
 */
public class BillingChecker {
    private static final String PREF_KEY_FREE_PREMIUM = "pref key free premium";
    private static final String PREF_KEY_PREMIUM = "pref key premium purchased";
    /**
     * These stored keys must stay as they are, or saved access is lost.
     */
    private static final String PREF_KEY_PACKAGE_ACCESS = "pref key package access";

    /** State of the premium purchase last returned by the billing service; 0 when there is none. */
    private static int purchaseState = Purchase.PurchaseState.UNSPECIFIED_STATE;
    /**
     * An in-memory copy. It is false until restore or setPackageAccess runs, even if true is
     * stored.
     */
    private static boolean packageAccess;

    public static boolean isPremium(Context context) {
        // Either flag grants premium. Keys that were never written count as false.
        return PrefsStore.getBoolean(context, PREF_KEY_FREE_PREMIUM, false)
                || PrefsStore.getBoolean(context, PREF_KEY_PREMIUM, false);
    }

    /**
     * Same as isPremium. All three checks must keep answering alike.
     */
    public static boolean isPro(Context context) {
        return isPremium(context);
    }

    public static boolean isProUser(Context context) {
        return isPremium(context);
    }

    public static void setPremium(Context context, boolean premium) {
        // Writes only the purchase flag. setPremium(false) leaves free premium in place.
        PrefsStore.setBoolean(context, PREF_KEY_PREMIUM, premium);
    }

    public static boolean hasPackageAccess() {
        return packageAccess;
    }

    public static boolean isPackageAccess() {
        return packageAccess;
    }

    public static void setPackageAccess(Context context, boolean access) {
        // Memory and storage are set together, so the getters and the next restore agree.
        packageAccess = access;
        PrefsStore.setBoolean(context, PREF_KEY_PACKAGE_ACCESS, access);
    }

    /** Purchase.PurchaseState of the premium purchase: 1 purchased, 2 pending, 0 none. */
    public static int getPurchaseState() {
        return purchaseState;
    }

    /**
     * Kept in memory only. Each new process starts at 0 until billing sets it again.
     */
    static void setPurchaseState(int state) {
        purchaseState = state;
    }

    /** Reads the stored package access back, for the static getters. */
    static void restore(Context context) {
        packageAccess = PrefsStore.getBoolean(context, PREF_KEY_PACKAGE_ACCESS, false);
    }
}
