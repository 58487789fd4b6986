/*
 * Captures a purchases-updated result and its list so they can run later on another thread. When
 * run, it passes both, with the store, to KDStore.dispatchPurchasesUpdated.
 */
package com.g5e.google;

import com.android.billingclient.api.BillingResult;

import java.util.List;

/**
 * Purchase updates moved to the UI thread.
 */
public final class PurchasesUpdatedRunnable implements Runnable {
    public final KDStore store;
    public final BillingResult result;
    public final List purchases;
    public final int kind;

    public PurchasesUpdatedRunnable(KDStore store, BillingResult result, List purchases, int kind) {
        this.store = store;
        this.result = result;
        this.purchases = purchases;
        this.kind = kind;
    }

    @Override
    public void run() {
        // The fields are final and set once, so run sees exactly the values captured at
        // construction.
        KDStore.dispatchPurchasesUpdated(store, result, purchases);
    }
}
