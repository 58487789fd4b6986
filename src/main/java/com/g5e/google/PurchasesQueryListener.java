/*
 * Routes a purchase query answer into the restore chain by queryType. A value of 0 goes to
 * dispatchRestoreResult, the final step that settles the request; any other value goes to
 * dispatchRestoreQuery, which handles subscriptions and starts the in-app query with type 0.
 * RestorePurchases begins the chain with 1.
 */
package com.g5e.google;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;

public final class PurchasesQueryListener implements PurchasesResponseListener {
    public final int queryType;
    public final KDStore store;
    public final GooglePurchaseRequest request;

    public PurchasesQueryListener(KDStore handler, GooglePurchaseRequest googleRequest, int finalType) {
        this.queryType = finalType;
        this.store = handler;
        this.request = googleRequest;
    }

    @Override
    public final void onQueryPurchasesResponse(BillingResult result, List list) {
        switch (this.queryType) {
            case 0:
                KDStore.dispatchRestoreResult(this.store, this.request, result, list);
                return;
            default:
                KDStore.dispatchRestoreQuery(this.store, this.request, result, list);
                return;
        }
    }
}
