// Part of the ONE store IAP stand-in (see billing.StoreClient): starts the purchase flow from a
// worker thread, on the handler's thread.
package iap;

import android.app.Activity;
import android.os.Handler;

import billing.ResultCallback;
import billing.StoreClient;

public final class PurchaseTask implements Runnable {
    public final StoreClient client;
    public final Activity activity;
    public final int requestCode;
    public final String productId;
    public final ResultCallback listener;
    public final Handler handler;

    public PurchaseTask(StoreClient client, Activity activity, int requestCode, String productId, ResultCallback listener, Handler handler) {
        this.client = client;
        this.activity = activity;
        this.requestCode = requestCode;
        this.productId = productId;
        this.listener = listener;
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.post(() -> client.launchPurchaseFlow(activity, requestCode, productId, listener));
    }
}
