package store.onestore.impl;

import billing.ResultCallback;
import billing.ResultCode;
import billing.StoreClient;

import android.os.Handler;
import android.util.Log;

import billing.BillingTask;
import billing.Purchase;
import restore.RestoreTask;

import java.util.concurrent.Executors;

import com.g5e.onestore.KDStore;

/**
 * Callback for the billing-support check; every failure path routes through failRequest so a
 * pending restore is never left waiting.
 */
public final class BillingSupportedListener implements ResultCallback {
    public final KDStore store;

    public BillingSupportedListener(KDStore store) {
        this.store = store;
    }

    /**
     * Billing is confirmed: the consumes left unfinished are replayed, then a restore that waited
     * for billing runs once.
     */
    @Override // billing.ResultCallback
    public final void onSuccess(Object result) {
        KDStore.setBillingStatus(store, 1);
        for (String receipt : KDStore.getUnfinishedPurchases(store).getAll().keySet()) {
            Purchase purchase = KDStore.createPurchaseData(receipt);
            if (purchase == null) {
                continue;
            }
            ConsumeListener listener = new ConsumeListener(receipt, store);
            KDStore.executeDependent(store, new DelayedRetryTask(listener, purchase, listener, 1));
        }
        if (KDStore.getPendedRestore(store) != null) {
            KDStore.executeDependent(store, new RestoreTask(store, KDStore.getPendedRestore(store), store, 4));
            KDStore.clearPendedRestore(store);
        }
    }

    public final void checkBillingSupported() {
        Executors.newSingleThreadExecutor().execute(new BillingTask(KDStore.getPurchaseClient(store), new Handler(), this, 5));
    }

    @Override // billing.ResultCallback
    public final void onFatalError() {
        failRequest("Fatal error");
        Log.e("KDStore[ONEstore]", "BillingSupportedListener SecurityException");
    }

    @Override // billing.ResultCallback
    public final void onError(ResultCode resultCode) {
        Log.e("KDStore[ONEstore]", "BillingSupportedListener - OnError: " + resultCode.toString());
        // Only a temporarily unavailable service is retried; any other code fails the pending
        // restore at once.
        if (resultCode != ResultCode.RESULT_SERVICE_UNAVAILABLE) {
            failRequest(KDStore.getErrorDescription(store, resultCode));
        } else {
            // The service is not ready yet: check billing support again in a second.
            new Handler().postDelayed(this::checkBillingSupported, 1000L);
        }
    }

    @Override // billing.ResultCallback
    public final void onRemoteException() {
        failRequest(KDStore.getContext(store).getString("service_unavailable"));
        Log.e("KDStore[ONEstore]", "BillingSupportedListener RemoteException");
    }

    @Override // billing.ResultCallback
    public final void onUpdateRequired() {
        failRequest("Need update or install ONEstore service");
        StoreClient.showInstallDialog(KDStore.getContext(store).getNative().getActivity());
    }

    /**
     * Marks billing as status 2 and fails any pending restore with state 1 and the given message,
     * then clears it so it is reported once.
     */
    public final void failRequest(String str) {
        KDStore kDStore = store;
        KDStore.setBillingStatus(kDStore, 2);
        if (KDStore.getPendedRestore(kDStore) != null) {
            PurchaseRequest pendedRestore = KDStore.getPendedRestore(kDStore);
            pendedRestore.state = 1;
            pendedRestore.errorMessage = str;
            // Listeners are notified before the pending restore is cleared, while it can still be
            // read back.
            KDStore.getContext(kDStore).onRequestStateChanged(KDStore.getPendedRestore(kDStore));
            KDStore.clearPendedRestore(kDStore);
        }
    }
}
