/*
 * Records how a purchase flow ended on its PurchaseRequest. Success stores the purchase and clears
 * any message. A user cancel gives the canceled state with a localized message. Every other
 * callback sets the failed state with text from the store's error description, its localized
 * strings or a fixed message. Update-required also opens the store's install dialog.
 */
package store.onestore.impl;

import billing.Purchase;
import billing.ResultCallback;
import billing.ResultCode;
import billing.StoreClient;

import com.g5e.KDNativeStore;
import com.g5e.onestore.KDStore;

/**
 * Only sets the request's state and message; KDStore.onActivityResult reports the change.
 */
public final class PurchaseResultListener implements ResultCallback {
    public final PurchaseRequest request;
    public final KDStore store;

    public PurchaseResultListener(PurchaseRequest request, KDStore store) {
        this.request = request;
        this.store = store;
    }

    @Override
    public final void onSuccess(Object purchase) {
        request.state = KDNativeStore.Request.KD_STORE_PURCHASED;
        // The result is cast to Purchase, which GetReceipt, GetOrderID and GetNativeObject later
        // read.
        request.purchase = (Purchase) purchase;
        // Clearing the message keeps text from an earlier failure from appearing on a success.
        request.errorMessage = null;
    }

    @Override
    public final void onFatalError() {
        request.state = KDNativeStore.Request.KD_STORE_FAILED;
        request.errorMessage = "Fatal error";
    }

    @Override
    public final void onError(ResultCode resultCode) {
        // A user cancel is reported as canceled with a localized message, kept apart from
        // failures.
        if (resultCode == ResultCode.RESULT_USER_CANCELED) {
            request.state = KDNativeStore.Request.KD_STORE_CANCELED;
            request.errorMessage = KDStore.getContext(store).getString("purchase_canceled");
            return;
        }
        request.state = KDNativeStore.Request.KD_STORE_FAILED;
        // Any other error code is a failure, described by the store's text for that code.
        request.errorMessage = KDStore.getErrorDescription(store, resultCode);
    }

    @Override
    public final void onRemoteException() {
        request.state = KDNativeStore.Request.KD_STORE_FAILED;
        request.errorMessage = KDStore.getContext(store).getString("service_unavailable");
    }

    @Override
    public final void onUpdateRequired() {
        request.state = KDNativeStore.Request.KD_STORE_FAILED;
        request.errorMessage = "Need update or install ONEstore service";
        // The request is already marked failed when the install dialog opens on the native
        // activity.
        StoreClient.showInstallDialog(KDStore.getContext(store).getNative().getActivity());
    }
}
