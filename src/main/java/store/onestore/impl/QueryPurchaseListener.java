package store.onestore.impl;

import billing.Purchase;
import billing.QueryCallback;
import billing.ResultCode;
import billing.StoreClient;

import android.util.Log;

import java.util.List;

import com.g5e.onestore.KDStore;

/**
 * Each failure ends the request with state 1, notifies listeners and releases the dependent queue.
 */
public final class QueryPurchaseListener implements QueryCallback {
    /**
     * Set once the restore has gone through both purchase types.
     */
    public boolean finished = false;
    public final PurchaseRequest request;
    public final KDStore store;

    public QueryPurchaseListener(PurchaseRequest purchaseRequest, KDStore kDStore) {
        this.request = purchaseRequest;
        this.store = kDStore;
    }

    /**
     * Each owned purchase is reported at 2; "inapp" is followed by "auto", after which the
     * restore itself ends at 2 and the queue is released.
     */
    @Override // billing.QueryCallback
    public final void onSuccess(List<Purchase> purchases, String productType) {
        KDStore kDStore = this.store;
        for (Purchase purchase : purchases) {
            PurchaseRequest restored = new PurchaseRequest(purchase.productId);
            restored.state = 2;
            restored.purchase = purchase;
            KDStore.getContext(kDStore).onRequestStateChanged(restored);
        }
        if ("inapp".equals(productType)) {
            KDStore.getPurchaseClient(kDStore).queryPurchases("auto", this);
            return;
        }
        finished = true;
        this.request.state = 2;
        this.request.errorMessage = null;
        KDStore.getContext(kDStore).onRequestStateChanged(this.request);
        KDStore.finishDependentExecute(kDStore);
    }

    @Override // billing.QueryCallback
    public final void onServiceUnavailable() {
        finishWithState(KDStore.getContext(store).getString("service_unavailable"));
    }

    /**
     * Listeners are notified before the queue is released, so the next queued task cannot run
     * ahead of this report.
     */
    public final void finishWithState(String str) {
        this.request.state = 1;
        this.request.errorMessage = str;
        KDStore kDStore = this.store;
        KDStore.getContext(kDStore).onRequestStateChanged(this.request);
        KDStore.finishDependentExecute(kDStore);
    }

    @Override // billing.QueryCallback
    public final void onError(ResultCode resultCode) {
        Log.e("KDStore[ONEstore]", "QueryPurchaseListener onError, " + resultCode.toString());
        finishWithState(KDStore.getErrorDescription(this.store, resultCode));
    }

    @Override // billing.QueryCallback
    public final void onFatalError() {
        finishWithState("Fatal error");
    }

    @Override // billing.QueryCallback
    public final void onUpdateRequired() {
        KDStore kDStore = this.store;
        finishWithState(KDStore.getContext(kDStore).getString("service_unavailable"));
        StoreClient.showInstallDialog(KDStore.getContext(kDStore).getNative().getActivity());
    }
}
