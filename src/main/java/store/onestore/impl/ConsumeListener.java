/*
 * Handles the result of consuming one receipt stored under productId in the unfinished-purchases
 * store. Every callback calls finishDependentExecute. Success, an item-not-owned error and a
 * security exception also delete the stored receipt. A service-unavailable error schedules another
 * consume a second later through DelayedRetryTask kind 0. Update-required, remote exceptions and
 * other error codes leave the receipt stored.
 */
package store.onestore.impl;

import billing.ConsumeCallback;
import billing.Purchase;
import billing.ResultCode;
import billing.StoreClient;

import android.os.Handler;
import android.util.Log;

import com.g5e.onestore.KDStore;

public final class ConsumeListener implements ConsumeCallback {
    public final String productId;
    public final KDStore store;

    public ConsumeListener(String productId, KDStore store) {
        this.productId = productId;
        this.store = store;
    }

    @Override
    public final void onSuccess(Purchase purchase) {
        // The consumed receipt is removed and committed before the queue moves on.
        KDStore.getUnfinishedPurchases(store).edit().remove(productId).commit();
        KDStore.finishDependentExecute(store);
    }

    @Override
    public final void onConsumeUpdateRequired() {
        // The install dialog opens on the activity of the store's native context.
        KDStore.finishDependentExecute(store);
        StoreClient.showInstallDialog(KDStore.getContext(store).getNative().getActivity());
    }

    @Override
    public final void onError(ResultCode resultCode) {
        Log.e("KDStore[ONEstore]", "ConsumeListener onError, " + resultCode.toString());
        // finishDependentExecute is called before any retry is posted, so the retry must go
        // through executeDependent again when it runs.
        KDStore.finishDependentExecute(store);
        // The store reports the item as not owned, so keeping its receipt would only replay a
        // failing consume.
        if (resultCode == ResultCode.RESULT_ITEM_NOT_OWNED) {
            KDStore.getUnfinishedPurchases(store).edit().remove(productId).commit();
        } else if (resultCode == ResultCode.RESULT_SERVICE_UNAVAILABLE) {
            Purchase purchase = KDStore.createPurchaseData(productId);
            if (purchase != null) {
                // Kind 0 waits one second on this thread's Handler and then queues a kind 1
                // consume; when createPurchaseData gives null, no retry is made.
                new Handler().postDelayed(new DelayedRetryTask(this, purchase, this, 0), 1000L);
            }
        }
    }

    @Override
    public final void onRemoteException() {
        Log.e("KDStore[ONEstore]", "ConsumeListener RemoteException");
        KDStore.finishDependentExecute(store);
    }

    @Override
    public final void onSecurityException() {
        Log.e("KDStore[ONEstore]", "ConsumeListener SecurityException");
        KDStore.getUnfinishedPurchases(store).edit().remove(this.productId).commit();
        KDStore.finishDependentExecute(store);
    }
}
