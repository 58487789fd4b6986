/*
 * Passes Android's bind callbacks to a StoreClient: the binder is stored on the client when the
 * service connects and cleared when it disconnects.
 */
package iap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import billing.StoreClient;
import store.onestore.impl.BillingSupportedListener;
import store.onestore.impl.StoreHolder;

/**
 * Connection to the ONE store service: once bound, the client gets the service and billing
 * support is checked.
 */
public final class PurchaseServiceConnection implements ServiceConnection {
    public final StoreClient client;
    public final StoreHolder holder;

    public PurchaseServiceConnection(StoreClient client, StoreHolder holder) {
        this.client = client;
        this.holder = holder;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        Log.d("PurchaseClient", "onServiceConnected");
        // Stored before the billing check starts, and the check runs again on every reconnect,
        // since Android calls onServiceConnected each time.
        client.service = binder;
        new BillingSupportedListener(holder.store).checkBillingSupported();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.d("PurchaseClient", "onServiceDisconnected");
        client.service = null;
    }
}
