/*
 * Handles the answer to a billing support check and drives the work that waited for it.
 * checkBillingSupported runs a BillingTask with this object as callback. A service-unavailable
 * error schedules another check one second later. Any other failure marks billing unavailable and
 * fails the pended restore through failRequest. Replayed consumes and the restore are passed to
 * KDStore.executeDependent, and the listeners they use call finishDependentExecute when done.
 */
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

import com.g5e.KDNativeStore;
import com.g5e.onestore.KDStore;

public final class BillingSupportedListener implements ResultCallback {
    public final KDStore store;

    public BillingSupportedListener(KDStore store) {
        this.store = store;
    }

    /**
     * Billing is confirmed: the consumes left unfinished are replayed, then a restore that waited
     * for billing runs once.
     */
    @Override
    public final void onSuccess(Object result) {
        KDStore.setBillingStatus(store, KDStore.BILLING_STATE_AVAILABLE);
        // Keys of the unfinished-purchases store are the receipts; when createPurchaseData returns
        // null the entry is skipped and stays stored.
        for (String receipt : KDStore.getUnfinishedPurchases(store).getAll().keySet()) {
            Purchase purchase = KDStore.createPurchaseData(receipt);
            if (purchase == null) {
                continue;
            }
            // The same ConsumeListener is both the task owner and the callback, so its error path
            // can schedule a retry for this receipt.
            ConsumeListener listener = new ConsumeListener(receipt, store);
            // Kind 1 consumes the purchase through the purchase client when the task runs.
            KDStore.executeDependent(store, new DelayedRetryTask(listener, purchase, listener, 1));
        }
        if (KDStore.getPendedRestore(store) != null) {
            // The restore is handed on before it is cleared, and clearing it keeps a later success
            // from running it a second time.
            KDStore.executeDependent(store, new RestoreTask(store, KDStore.getPendedRestore(store), store, 4));
            KDStore.clearPendedRestore(store);
        }
    }

    public final void checkBillingSupported() {
        // Each check gets its own single-thread executor; new Handler() binds to the calling
        // thread's Looper and throws if that thread has none.
        Executors.newSingleThreadExecutor().execute(new BillingTask(KDStore.getPurchaseClient(store), new Handler(), this, KDStore.API_VERSION));
    }

    @Override
    public final void onFatalError() {
        failRequest("Fatal error");
        Log.e("KDStore[ONEstore]", "BillingSupportedListener SecurityException");
    }

    @Override
    public final void onError(ResultCode resultCode) {
        Log.e("KDStore[ONEstore]", "BillingSupportedListener - OnError: " + resultCode.toString());
        if (resultCode != ResultCode.RESULT_SERVICE_UNAVAILABLE) {
            failRequest(KDStore.getErrorDescription(store, resultCode));
        } else {
            // The service is not ready yet: check billing support again in a second.
            new Handler().postDelayed(this::checkBillingSupported, 1000L);
        }
    }

    @Override
    public final void onRemoteException() {
        failRequest(KDStore.getContext(store).getString("service_unavailable"));
        Log.e("KDStore[ONEstore]", "BillingSupportedListener RemoteException");
    }

    @Override
    public final void onUpdateRequired() {
        failRequest("Need update or install ONEstore service");
        StoreClient.showInstallDialog(KDStore.getContext(store).getNative().getActivity());
    }

    /**
     * Marks billing as unavailable and fails any pending restore with the given message,
     * then clears it so it is reported once.
     */
    public final void failRequest(String message) {
        // The status is set first, whether or not a restore is pending.
        KDStore.setBillingStatus(store, KDStore.BILLING_STATE_UNAVAILABLE);
        if (KDStore.getPendedRestore(store) != null) {
            PurchaseRequest pendedRestore = KDStore.getPendedRestore(store);
            pendedRestore.state = KDNativeStore.Request.KD_STORE_FAILED;
            pendedRestore.errorMessage = message;
            // The store context hears about the failed restore before the reference is cleared.
            KDStore.getContext(store).onRequestStateChanged(KDStore.getPendedRestore(store));
            KDStore.clearPendedRestore(store);
        }
    }
}
