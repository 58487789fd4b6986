/*
 * Keeps KDStore's IAP connector and bound flag in step with the Android service binding. On
 * connect, the store is marked bound only when wrapping the binder gives a non-null connector. On
 * disconnect, the flag, the connector and the stored connection are all cleared.
 */
package store;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.g5e.samsung.KDStore;
import com.samsung.android.iap.IAPConnector;

public final class StoreServiceConnection implements ServiceConnection {
    public final KDStore store;

    public StoreServiceConnection(KDStore store) {
        this.store = store;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The standard AIDL asInterface returns null for a null binder, which leads to the failure
        // branch.
        KDStore.setIapConnector(this.store, IAPConnector.Stub.asInterface(service));
        if (KDStore.getIapConnector(this.store) != null) {
            Log.i("KDStore[Samsung]", "IAP Service connected success");
            KDStore.setServiceBinded(this.store, true);
        } else {
            Log.i("KDStore[Samsung]", "IAP Service connection failed");
            KDStore.setServiceBinded(this.store, false);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.i("KDStore[Samsung]", "IAP Service Disconnected...");
        KDStore.setServiceBinded(this.store, false);
        KDStore.setIapConnector(this.store, null);
        KDStore.clearServiceConnection(this.store);
    }
}
