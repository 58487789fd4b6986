// Part of the ONE store IAP stand-in (see StoreClient).
package billing;

public interface ResultCallback<T> {
    void onSuccess(T result);

    void onError(ResultCode code);

    void onRemoteException();

    void onFatalError();

    void onUpdateRequired();
}
