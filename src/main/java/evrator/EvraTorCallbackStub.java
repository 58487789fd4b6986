package evrator;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

/**
 * Binder side of the callback interface. Subclasses supply onExtraCallback.
 */
public abstract class EvraTorCallbackStub extends Binder implements TrustedWebCallback
{
    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(final int n, final Parcel parcel, final Parcel parcel2, final int n2) {
        try {
            final String descriptor = TrustedWebCallback.descriptor;
            // Only user call codes, 1 to 0xFFFFFF, carry the interface token. Checking it rejects
            // parcels written for another interface.
            if (n >= 1 && n <= 16777215) {
                parcel.enforceInterface(descriptor);
            }
            // INTERFACE_TRANSACTION asks which interface this is, so reply with the descriptor.
            if (n == 1598968902) {
                parcel2.writeString(descriptor);
                return true;
            }
            if (n != 2) {
                return super.onTransact(n, parcel, parcel2, n2);
            }
            // The read order must match the sender: a string, then an int flag, then a Bundle only
            // when the flag is nonzero.
            parcel.readString();
            Bundle bundle;
            if (parcel.readInt() != 0) {
                bundle = Bundle.CREATOR.createFromParcel(parcel);
            }
            else {
                bundle = null;
            }
            this.onExtraCallback();
            parcel2.writeNoException();
            return true;
        }
        catch (Throwable exception) {
            // Rethrow without wrapping so the caller sees the original exception type.
            throw rethrow(exception);
        }
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
