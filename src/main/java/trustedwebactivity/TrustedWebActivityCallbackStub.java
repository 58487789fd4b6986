/*
 * Binder-side receiver for the trusted web activity callback interface. onTransact answers
 * interface queries with the descriptor, decodes transaction code 2 and calls onExtraCallback.
 * Other codes go to Binder, and any exception is rethrown unchecked.
 */
package trustedwebactivity;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

public abstract class TrustedWebActivityCallbackStub extends Binder implements TrustedWebCallback
{
    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) {
        try {
            // Only user call codes carry the interface token. Checking it rejects parcels written
            // for another interface.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(descriptor);
            }
            // An interface query returns the descriptor so the caller can confirm which interface
            // this binder implements.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(descriptor);
                return true;
            }
            if (code != 2) {
                return super.onTransact(code, data, reply, flags);
            }
            data.readString();
            Bundle bundle;
            // A nonzero int means a Bundle follows in the parcel, and zero means none does.
            if (data.readInt() != 0) {
                bundle = Bundle.CREATOR.createFromParcel(data);
            }
            else {
                bundle = null;
            }
            this.onExtraCallback();
            // Writes the no-exception header that the caller's proxy reads before anything else in
            // the reply.
            reply.writeNoException();
            return true;
        }
        catch (Throwable exception) {
            throw rethrow(exception);
        }
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        // Erasure turns the cast into a no-op, so checked exceptions pass through unchanged. The
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
