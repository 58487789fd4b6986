package store.onestore.impl;

import billing.QueryCallback;
import billing.ResultCode;
import billing.StoreClient;

import android.util.Log;

import com.g5e.onestore.KDStore;

/**
 * Each failure ends the request with state 1, notifies listeners and releases the dependent queue.
 */
public final class QueryPurchaseListener implements QueryCallback {
    /**
     * Never set in the code shown here.
     */
    public boolean finished = false;
    public final PurchaseRequest request;
    public final KDStore store;

    public QueryPurchaseListener(PurchaseRequest purchaseRequest, KDStore kDStore) {
        this.request = purchaseRequest;
        this.store = kDStore;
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
        KDStore.onDependentExecuteDone(kDStore);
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
