package store.onestore.impl;

import billing.Purchase;
import billing.ResultCallback;
import billing.ResultCode;
import billing.StoreClient;

import com.g5e.onestore.KDStore;

/**
 * Only sets the request's state and message; KDStore.onActivityResult reports the change.
 */
public final class PurchaseResultListener implements ResultCallback {
    public final PurchaseRequest request;
    public final KDStore store;

    public PurchaseResultListener(PurchaseRequest purchaseRequest, KDStore kDStore) {
        this.request = purchaseRequest;
        this.store = kDStore;
    }

    @Override // billing.ResultCallback
    public final void onSuccess(Object purchase) {
        request.state = 0;
        request.purchase = (Purchase) purchase;
        request.errorMessage = null;
    }

    @Override // billing.ResultCallback
    public final void onFatalError() {
        request.state = 1;
        request.errorMessage = "Fatal error";
    }

    @Override // billing.ResultCallback
    public final void onError(ResultCode resultCode) {
        ResultCode resultCode2 = ResultCode.RESULT_USER_CANCELED;
        PurchaseRequest purchaseRequest = request;
        // A user cancel gets state 3 and a localized message, kept apart from failures, which use
        // state 1.
        if (resultCode == resultCode2) {
            String string = KDStore.getContext(store).getString("purchase_canceled");
            purchaseRequest.state = 3;
            purchaseRequest.errorMessage = string;
            return;
        }
        String errorDescription = KDStore.getErrorDescription(store, resultCode);
        purchaseRequest.state = 1;
        purchaseRequest.errorMessage = errorDescription;
    }

    @Override // billing.ResultCallback
    public final void onRemoteException() {
        String string = KDStore.getContext(store).getString("service_unavailable");
        request.state = 1;
        request.errorMessage = string;
    }

    @Override // billing.ResultCallback
    public final void onUpdateRequired() {
        request.state = 1;
        request.errorMessage = "Need update or install ONEstore service";
        StoreClient.showInstallDialog(KDStore.getContext(store).getNative().getActivity());
    }
}
