/*
 * Restores owned purchases by querying them type by type and reporting each through the store
 * context. Every purchase found is reported as a new PurchaseRequest in the restored state. The
 * "inapp" pass is followed by an "auto" pass with the same listener, and the second pass completes
 * the original request as restored. Service-unavailable, error, fatal and update-required
 * callbacks end through finishWithState, which marks the request failed, reports it and calls
 * finishDependentExecute.
 */
package store.onestore.impl;

import billing.Purchase;
import billing.QueryCallback;
import billing.ResultCode;
import billing.StoreClient;

import android.util.Log;

import java.util.List;

import com.g5e.KDNativeStore;
import com.g5e.onestore.KDStore;

public final class QueryPurchaseListener implements QueryCallback {
    /**
     * Set once the restore has gone through both purchase types.
     */
    public boolean finished = false;
    public final PurchaseRequest request;
    public final KDStore store;

    public QueryPurchaseListener(PurchaseRequest request, KDStore store) {
        this.request = request;
        this.store = store;
    }

    /**
     * Each owned purchase is reported at 2; "inapp" is followed by "auto", after which the
     * restore itself ends at 2 and the queue is released.
     */
    @Override
    public final void onSuccess(List<Purchase> purchases, String productType) {
        for (Purchase purchase : purchases) {
            PurchaseRequest restored = new PurchaseRequest(purchase.productId);
            restored.state = KDNativeStore.Request.KD_STORE_RESTORED;
            restored.purchase = purchase;
            KDStore.getContext(store).onRequestStateChanged(restored);
        }
        // Any productType other than "inapp", including the "auto" pass, is treated as the last
        // pass.
        if ("inapp".equals(productType)) {
            KDStore.getPurchaseClient(store).queryPurchases("auto", this);
            return;
        }
        finished = true;
        this.request.state = KDNativeStore.Request.KD_STORE_RESTORED;
        this.request.errorMessage = null;
        KDStore.getContext(store).onRequestStateChanged(this.request);
        KDStore.finishDependentExecute(store);
    }

    @Override
    public final void onServiceUnavailable() {
        finishWithState(KDStore.getContext(store).getString("service_unavailable"));
    }

    /**
     * Never sets finished, so the flag stays false when a restore fails.
     */
    public final void finishWithState(String message) {
        this.request.state = KDNativeStore.Request.KD_STORE_FAILED;
        this.request.errorMessage = message;
        KDStore.getContext(store).onRequestStateChanged(this.request);
        KDStore.finishDependentExecute(store);
    }

    @Override
    public final void onError(ResultCode resultCode) {
        Log.e("KDStore[ONEstore]", "QueryPurchaseListener onError, " + resultCode.toString());
        finishWithState(KDStore.getErrorDescription(this.store, resultCode));
    }

    @Override
    public final void onFatalError() {
        finishWithState("Fatal error");
    }

    @Override
    public final void onUpdateRequired() {
        // Update-required is reported with the service-unavailable text before the install dialog
        // opens.
        finishWithState(KDStore.getContext(store).getString("service_unavailable"));
        StoreClient.showInstallDialog(KDStore.getContext(store).getNative().getActivity());
    }
}
