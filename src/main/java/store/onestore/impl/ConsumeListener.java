package store.onestore.impl;

import billing.ConsumeCallback;
import billing.Purchase;
import billing.ResultCode;
import billing.StoreClient;

import android.os.Handler;
import android.util.Log;

import com.g5e.onestore.KDStore;

/**
 * Consume callback; every path calls onDependentExecuteDone so the store's dependent queue can
 * move on.
 */
public final class ConsumeListener implements ConsumeCallback {
    public final String productId;
    public final KDStore store;

    public ConsumeListener(String str, KDStore kDStore) {
        this.productId = str;
        this.store = kDStore;
    }

    @Override // billing.ConsumeCallback
    public final void onSuccess(Purchase purchase) {
        // The consumed receipt is removed and committed before the queue moves on.
        KDStore.getUnfinishedPurchases(store).edit().remove(productId).commit();
        KDStore.finishDependentExecute(store);
    }

    @Override // billing.ConsumeCallback
    public final void onConsumeUpdateRequired() {
        KDStore.finishDependentExecute(store);
        StoreClient.showInstallDialog(KDStore.getContext(store).getNative().getActivity());
    }

    @Override // billing.ConsumeCallback
    public final void onError(ResultCode resultCode) {
        Log.e("KDStore[ONEstore]", "ConsumeListener onError, " + resultCode.toString());
        KDStore.finishDependentExecute(store);
        String str = this.productId;
        // An item the store says is not owned can never be consumed, so its saved unfinished entry
        // is dropped.
        if (resultCode == ResultCode.RESULT_ITEM_NOT_OWNED) {
            KDStore.getUnfinishedPurchases(store).edit().remove(str).commit();
        } else if (resultCode == ResultCode.RESULT_SERVICE_UNAVAILABLE) {
            // A retry needs the purchase rebuilt from the saved receipt; if that gives null, no
            // retry is scheduled and the entry stays.
            Purchase createPurchaseDataFromReceipt = KDStore.createPurchaseData(str);
            if (createPurchaseDataFromReceipt != null) {
                // Retries after one second through a kind 0 task, which requeues the consume on
                // the store.
                new Handler().postDelayed(new DelayedRetryTask(this, createPurchaseDataFromReceipt, this, 0), 1000L);
            }
        }
    }

    @Override // billing.ConsumeCallback
    public final void onRemoteException() {
        Log.e("KDStore[ONEstore]", "ConsumeListener RemoteException");
        KDStore kDStore = this.store;
        KDStore.finishDependentExecute(kDStore);
    }

    @Override // billing.ConsumeCallback
    public final void onSecurityException() {
        Log.e("KDStore[ONEstore]", "ConsumeListener SecurityException");
        KDStore kDStore = this.store;
        // The unfinished entry is removed before the queue is released.
        KDStore.getUnfinishedPurchases(kDStore).edit().remove(this.productId).commit();
        KDStore.finishDependentExecute(kDStore);
    }
}
