// Part of the ONE store IAP stand-in (see StoreClient).
package billing;

public interface ConsumeCallback {
    void onSuccess(Purchase purchase);

    void onError(ResultCode code);

    void onRemoteException();

    void onSecurityException();

    void onConsumeUpdateRequired();
}
