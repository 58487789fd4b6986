/*
 * Binder interface with two calls: fetch a JSON string, and send a typed report. Stub is the
 * service-side base: it unpacks incoming transactions and calls the implementation. Proxy is the
 * client side: it packs arguments into a Parcel, transacts and unpacks the reply. asInterface
 * picks between a same-process stub and a proxy. Both sides must agree on the descriptor, the
 * transaction codes and the order of values in each Parcel.
 */
package com.g5e.xpromo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IHelperService extends IInterface {
    String DESCRIPTOR = "com.g5e.xpromo.IHelperService";

    String getPlaygroundJson() throws RemoteException;
    boolean sendReport(String type, String data) throws RemoteException;


    abstract class Stub extends Binder implements IHelperService {

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION; changing them breaks any client built
         * against the current numbering.
         */
        static final int TRANSACTION_getPlaygroundJson = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_sendReport = (IBinder.FIRST_CALL_TRANSACTION + 1);

        {
            // Registering the descriptor lets queryLocalInterface in the same process return this
            // object, so asInterface skips the proxy.
            attachInterface(this, DESCRIPTOR);
        }

        public Stub() {
        }

        public static IHelperService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            // A binder from another process has no local interface, so its calls go through a
            // Proxy.
            if (iInterface == null || !(iInterface instanceof IHelperService)) {
                return new Proxy(binder);
            }
            return (IHelperService) iInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                // Checks the token written by writeInterfaceToken; a call carrying another
                // descriptor throws instead of being dispatched.
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                // The interface query is answered with the descriptor.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getPlaygroundJson /*1*/:
                    String result = getPlaygroundJson();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                case TRANSACTION_sendReport /*2*/:
                    // The strings are read in the order the proxy writes them: type, then data.
                    boolean sent = sendReport(data.readString(), data.readString());
                    reply.writeNoException();
                    // The boolean crosses as an int, 1 for true and 0 for false.
                    reply.writeInt(sent ? 1 : 0);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
        public static class Proxy implements IHelperService {
            private IBinder mRemote;

            public Proxy(IBinder binder) {
                mRemote = binder;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public String getPlaygroundJson() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getPlaygroundJson, data, reply, 0);
                    // Rethrows an exception reported by the remote side before the result is read.
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Both parcels go back to the pool whether the call succeeds or throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            public boolean sendReport(String type, String data) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    request.writeString(type);
                    request.writeString(data);
                    mRemote.transact(Stub.TRANSACTION_sendReport, request, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }
        }
    }

    /**
     * No-op implementation: it returns null or false and has no binder.
     */
    class Default implements IHelperService {
        @Override
        public String getPlaygroundJson() throws RemoteException {
            return null;
        }

        @Override
        public boolean sendReport(String type, String data) throws RemoteException {
            return false;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
