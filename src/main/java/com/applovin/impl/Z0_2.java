package com.applovin.impl;

import com.android.billingclient.api.BillingResult;
import com.g5e.google.KDStore;

import java.util.List;

/**
 * Purchase updates moved to the UI thread.
 */
public final class Z0_2 implements Runnable {
    public final KDStore store;
    public final BillingResult result;
    public final List purchases;
    public final int kind;

    public Z0_2(KDStore store, BillingResult result, List purchases, int kind) {
        this.store = store;
        this.result = result;
        this.purchases = purchases;
        this.kind = kind;
    }

    @Override
    public void run() {
        KDStore.dispatchPurchasesUpdated(store, result, purchases);
    }
}
