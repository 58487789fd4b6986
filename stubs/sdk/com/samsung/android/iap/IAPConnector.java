// Stand-in for the Samsung IAP service interface (IAPConnector, bound from the Galaxy Store app).
// Only the calls the store makes; Stub.asInterface hands back a local implementation.
package com.samsung.android.iap;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IAPConnector extends IInterface {
    String DESCRIPTOR = "com.samsung.android.iap.IAPConnector";

    Bundle getProductsDetails(String packageName, String itemIds, int pagingIndex, int mode) throws RemoteException;

    Bundle getOwnedList(String packageName, String itemType, int pagingIndex, int mode) throws RemoteException;

    Bundle consumePurchasedItems(String packageName, String purchaseIds, int mode) throws RemoteException;

    abstract class Stub extends Binder implements IAPConnector {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAPConnector asInterface(IBinder binder) {
            if (binder == null)
                return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // Null for a remote binder here; generated AIDL code wraps one in a proxy.
            return local instanceof IAPConnector ? (IAPConnector) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
