/*
 * Holds what a purchase needs while owned subscriptions are queried. It then forwards the query
 * result, together with the stored store, product and flow builder, to
 * KDStore.dispatchBeginPurchase.
 */
package com.g5e.google;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;
import com.g5e.KDNativeStore;

import java.util.List;

/**
 * Owned subscriptions for BeginPurchase: hands them to the store, which launches the flow.
 */
public final class BeginPurchaseListener implements PurchasesResponseListener {
    public final KDStore store;
    public final KDNativeStore.Product product;
    public final BillingFlowParams.Builder builder;
    public final int kind;

    public BeginPurchaseListener(KDStore store, KDNativeStore.Product product, BillingFlowParams.Builder builder, int kind) {
        this.store = store;
        this.product = product;
        this.builder = builder;
        this.kind = kind;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult result, List list) {
        KDStore.dispatchBeginPurchase(store, product, builder, result, list);
    }
}
