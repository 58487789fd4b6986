// Part of the ONE store IAP stand-in (see StoreClient).
package billing;

import java.util.List;

public interface QueryCallback {
    void onSuccess(List<Purchase> purchases, String productType);

    void onError(ResultCode code);

    void onServiceUnavailable();

    void onFatalError();

    void onUpdateRequired();
}
