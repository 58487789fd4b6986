// Stand-in for Google Play Billing's BillingClient. The Play Store behind it lives in memory:
// a catalogue, the owned purchases and the purchase a billing flow returns, all set only by a
// test's own call. With no paid purchase set, a billing flow ends unpaid (USER_CANCELED, or the
// code a test sets). Answers come on the main thread, as the library's do.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
        public static final int NETWORK_ERROR = 12;
    }

    public static final Map<String, ProductDetails> catalogue = new LinkedHashMap<>();
    public static final List<Purchase> owned = new ArrayList<>();
    public static Purchase paidPurchase;
    public static int flowResponseCode = BillingResponseCode.USER_CANCELED;
    public static int setupResponseCode = BillingResponseCode.OK;
    public static int queryResponseCode = BillingResponseCode.OK;
    /** The flow parameters of the last launchBillingFlow, for a test to read. */
    public static BillingFlowParams lastFlow;

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored here, while the library's client uses it to connect to the Play
     * Store.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public Builder enableAutoServiceReconnection() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener value) {
            listener = value;
            return this;
        }

        /**
         * Builds with no listener and no pending-purchase setting, where the library's build
         * throws IllegalArgumentException without them.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static BillingResult result(int code) {
        return new BillingResult(code, code == BillingResponseCode.OK ? "" : "stand-in store answered " + code);
    }

    private static String typeOf(String productId) {
        ProductDetails details = catalogue.get(productId);
        return details != null ? details.getProductType() : ProductType.INAPP;
    }

    private static Purchase ownedByToken(String token) {
        for (Purchase purchase : owned)
            if (purchase.getPurchaseToken().equals(token))
                return purchase;
        return null;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        post(() -> stateListener.onBillingSetupFinished(result(setupResponseCode)));
    }

    /**
     * Does nothing here, so later calls still answer, while the library's client closes its
     * service connection.
     */
    public void endConnection() {
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener detailsListener) {
        int code = queryResponseCode;
        post(() -> {
            List<ProductDetails> found = new ArrayList<>();
            if (code == BillingResponseCode.OK)
                for (QueryProductDetailsParams.Product product : params.productList) {
                    ProductDetails details = catalogue.get(product.productId);
                    if (details != null && details.getProductType().equals(product.productType))
                        found.add(details);
                }
            detailsListener.onProductDetailsResponse(result(code), new QueryProductDetailsResult(found));
        });
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener purchasesListener) {
        int code = queryResponseCode;
        post(() -> {
            List<Purchase> found = new ArrayList<>();
            if (code == BillingResponseCode.OK)
                for (Purchase purchase : owned)
                    if (typeOf(purchase.getProducts().get(0)).equals(params.productType))
                        found.add(purchase);
            purchasesListener.onQueryPurchasesResponse(result(code), found);
        });
    }

    /**
     * Shows no purchase screen: the outcome comes only from paidPurchase or flowResponseCode, not
     * from a user as in the library.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        lastFlow = params;
        String productId = params.productDetailsParamsList.get(0).productDetails.getProductId();
        if (!catalogue.containsKey(productId))
            return result(BillingResponseCode.ITEM_UNAVAILABLE);
        Purchase paid = paidPurchase;
        paidPurchase = null;
        int code = paid != null ? BillingResponseCode.OK : flowResponseCode;
        post(() -> {
            if (paid != null)
                owned.add(paid);
            listener.onPurchasesUpdated(result(code), paid != null ? List.of(paid) : null);
        });
        return result(BillingResponseCode.OK);
    }

    /**
     * Only answers OK or ITEM_NOT_OWNED and leaves the owned purchase's acknowledged flag
     * unchanged, while with Play a later query shows it acknowledged.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        post(() -> ackListener.onAcknowledgePurchaseResponse(result(ownedByToken(params.purchaseToken) != null
                ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED)));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        post(() -> {
            Purchase purchase = ownedByToken(params.purchaseToken);
            owned.remove(purchase);
            consumeListener.onConsumeResponse(result(purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED),
                    params.purchaseToken);
        });
    }
}
