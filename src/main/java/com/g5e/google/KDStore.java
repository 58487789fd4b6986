/*
 * Connects the native store layer to the Play Billing library: it owns the BillingClient, answers
 * product lookups by polling, starts purchase flows, and finishes or restores purchases. Billing
 * callbacks arrive on listener objects that call the static dispatch methods, which forward to
 * private handlers; purchase updates are first posted to the activity's UI thread. Product lookups
 * share m_ProductRequests and m_Products. Each purchase or restore is tracked as a
 * GooglePurchaseRequest in m_Requests, updated in place and reported through
 * m_Context.onRequestStateChanged. A restore runs in two steps, subscriptions then in-app items,
 * and only the second step settles the restore request.
 */
package com.g5e.google;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.g5e.KDNativeError;
import com.g5e.KDNativeStore;

import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class KDStore extends KDStoreBase implements BillingClientStateListener, PurchasesUpdatedListener {
    private final static String StoreLogID = "KDStore[Google]";
    private BillingClient m_BillingClient;
    /**
     * Maps a product id to the result of its last details query. A null value means a query is
     * still in flight, and GetProduct removes an entry once it has reported that entry's error.
     */
    final Map<String, BillingResult> m_ProductRequests = new HashMap<>();
    /**
     * Maps a product id to its GoogleProduct, or to null when an OK query did not list the id;
     * GetProduct reads that null as an unknown product.
     */
    final Map<String, GoogleProduct> m_Products = new HashMap<>();
    /**
     * Maps a product id to the latest request for it, so BeginPurchase replaces any earlier one.
     * The restore request sits under the null key, which HashMap allows.
     */
    final Map<String, GooglePurchaseRequest> m_Requests = new HashMap<>();

    public KDStore(KDNativeStore.Context context) throws JSONException {
        super(context);

        // Pending one-time purchases are allowed, so an update may carry purchases that are not
        // yet PURCHASED; onPurchasesUpdatedImpl skips those.
        PendingPurchasesParams pendingParams = PendingPurchasesParams.newBuilder().enableOneTimeProducts().build();
        m_BillingClient = BillingClient.newBuilder(context.getNative().getActivity()).enablePendingPurchases(pendingParams).enableAutoServiceReconnection().setListener(this).build();
        // The outcome arrives in onBillingSetupFinished, which starts a restore only when setup
        // succeeds.
        m_BillingClient.startConnection(this);
    }

    /**
     * Static entry points that let the listener classes reach the private handlers; each one only
     * forwards its arguments.
     */
    public static void dispatchPurchasesUpdated(KDStore self, BillingResult billingResult, List purchases) {
        self.onPurchasesUpdatedOnMain(billingResult, purchases);
    }

    public static void dispatchBeginPurchase(KDStore self, KDNativeStore.Product product, BillingFlowParams.Builder builder, BillingResult billingResult, List purchases) {
        self.launchPurchaseFlow(product, builder, billingResult, purchases);
    }

    public static void dispatchGetProduct(KDStore self, String productId, BillingResult billingResult, QueryProductDetailsResult productDetailsResult) {
        self.onProductDetailsResult(productId, billingResult, productDetailsResult);
    }

    public static void dispatchAcknowledge(KDStore self, Consumer consumer, BillingResult billingResult) {
        self.onAcknowledgeResult(consumer, billingResult);
    }

    /**
     * This is the final restore step: onRestoreQueryResult settles the request.
     */
    public static void dispatchRestoreResult(KDStore self, GooglePurchaseRequest request, BillingResult billingResult, List purchases) {
        self.onRestoreQueryResult(request, billingResult, purchases);
    }

    /**
     * This is the first restore step: onRestoreInAppResult handles subscriptions and then queries
     * in-app purchases.
     */
    public static void dispatchRestoreQuery(KDStore self, GooglePurchaseRequest request, BillingResult billingResult, List purchases) {
        self.onRestoreInAppResult(request, billingResult, purchases);
    }

    public static void dispatchBillingSetup(KDStore self) {
        self.restorePurchasesSafely();
    }

    public static void dispatchConsume(KDStore self, Consumer consumer, BillingResult billingResult, String purchaseToken) {
        self.onConsumeResult(consumer, billingResult, purchaseToken);
    }

    /**
     * Turns a purchase of a grouped subscription into a switch. The first owned purchase whose
     * first product is another member of the same SUBS_GROUPS group supplies its token as the old
     * purchase. With the group [a.subscr.month, a.subscr.year], buying a.subscr.year while owning
     * a.subscr.month passes the month token; owning only a.subscr.year adds nothing, because the
     * product itself is skipped. Each element of purchases is cast to Purchase.
     */
    private void launchPurchaseFlow(KDNativeStore.Product product, BillingFlowParams.Builder builder, BillingResult billingResult, List purchases) {
        ArrayList<String> subGroup = findStringGroup(m_SubscriptionGroups, product.GetID());
        if (subGroup != null) {
            for (Object elem : purchases) {
                Purchase oldPurchase = (Purchase) elem;
                String oldSku = oldPurchase.getProducts().get(0);
                if (oldSku.equals(product.GetID()))
                    continue;
                if (subGroup.contains(oldSku)) {
                    BillingFlowParams.SubscriptionUpdateParams.Builder updateBuilder = BillingFlowParams.SubscriptionUpdateParams.newBuilder();
                    updateBuilder.setOldPurchaseToken(oldPurchase.getPurchaseToken());
                    builder.setSubscriptionUpdateParams(updateBuilder.build());
                    break;
                }
            }
        }
        // An OK result only means the flow launched; the outcome comes later through
        // onPurchasesUpdated. A failed launch is fed into that same path with no purchases, which
        // fails or cancels the waiting purchase requests.
        BillingResult result = m_BillingClient.launchBillingFlow(m_Context.getNative().getActivity(), builder.build());
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            onPurchasesUpdated(result, null);
        }
    }

    /**
     * Logs any code other than OK, then reports the acknowledge outcome to the FinishPurchaseAsync
     * caller as a native error code, with 0 for OK.
     */
    private void onAcknowledgeResult(Consumer consumer, BillingResult billingResult) {
        int code = billingResult.getResponseCode();
        if (code == BillingClient.BillingResponseCode.OK) {
        } else {
            Log.w(StoreLogID, CommonUtils.buildThreeParts(code, "acknowledgePurchase: code=", " debug=").append(billingResult.getDebugMessage()).toString());
        }
        consumer.accept(getResponseErr(code));
    }

    /**
     * Works like onAcknowledgeResult but for consumption; purchaseToken is not used.
     */
    private void onConsumeResult(Consumer consumer, BillingResult billingResult, String purchaseToken) {
        int code = billingResult.getResponseCode();
        if (code == BillingClient.BillingResponseCode.OK) {
        } else {
            Log.w(StoreLogID, CommonUtils.buildThreeParts(code, "consumeAsync: code=", " debug=").append(billingResult.getDebugMessage()).toString());
        }
        consumer.accept(getResponseErr(code));
    }

    /**
     * Stores the query result even on failure, because GetProduct uses it to report the error
     * once. Returned products are cached under their own ids, so a list holding other ids also
     * fills those entries.
     */
    private void onProductDetailsResult(String productId, BillingResult billingResult, QueryProductDetailsResult productDetailsResult) {
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.w(StoreLogID, "queryProductDetails: code=" + billingResult.getResponseCode() + " debug=" + billingResult.getDebugMessage());
        }
        m_ProductRequests.put(productId, billingResult);
        List<ProductDetails> details = productDetailsResult.getProductDetailsList();
        for (ProductDetails detail : details) {
            m_Products.put(detail.getProductId(), new GoogleProduct(detail));
        }
        // An answered query that does not list the product marks it unknown for GetProduct.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !m_Products.containsKey(productId))
            m_Products.put(productId, null);
    }

    /**
     * Last restore step, fed the in-app purchase query. On OK the purchases go through
     * onPurchasesUpdated like any other update, and the restore request becomes RESTORED. On error
     * it fails with the code's description and no purchases are processed. Exactly one state
     * change is reported for the restore request here.
     */
    private void onRestoreQueryResult(GooglePurchaseRequest request, BillingResult billingResult, List purchases) {
        int code = billingResult.getResponseCode();
        if (code == BillingClient.BillingResponseCode.OK) {
            onPurchasesUpdated(billingResult, purchases);
            request.state = KDNativeStore.Request.KD_STORE_RESTORED;
            request.error = null;
            request.purchase = null;
        } else {
            String err = getResponseDesc(code);
            request.state = KDNativeStore.Request.KD_STORE_FAILED;
            request.error = err;
            request.purchase = null;
        }
        m_Context.onRequestStateChanged(request);
    }

    /**
     * First restore step, fed the subscription query. Subscriptions are processed only on OK, but
     * an error does not stop the restore: the in-app query starts either way, with queryType 0 so
     * its answer goes to onRestoreQueryResult.
     */
    private void onRestoreInAppResult(GooglePurchaseRequest request, BillingResult billingResult, List purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            onPurchasesUpdated(billingResult, purchases);
        }
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();
        m_BillingClient.queryPurchasesAsync(params, new PurchasesQueryListener(this, request, 0));
    }

    /**
     * Runs RestorePurchases for dispatchBillingSetup and prints any throwable instead of letting
     * it propagate. The returned request is dropped, but it stays in m_Requests.
     */
    private void restorePurchasesSafely() {
        try {
            RestorePurchases();
        } catch(Throwable e) {
            e.printStackTrace();
        }
    }

    private void onPurchasesUpdatedOnMain(BillingResult billingResult, List purchases) {
        onPurchasesUpdatedImpl(billingResult, purchases);
    }

    /**
     * Handles only PURCHASED entries. Each is matched to a request by its first product id, or
     * gets a new request registered under that id when none exists. A valid signature turns a
     * PURCHASING request into PURCHASED and any other into RESTORED, so a repeat update for a
     * settled request reads as a restore. A bad or missing signature fails the request with the
     * exception's message and clears its purchase. Each handled purchase triggers one state
     * report.
     */
    private void onPurchasesUpdatedImpl(@NonNull BillingResult billingResult, List<Purchase> purchases) {
        final int code = billingResult.getResponseCode();
        if (code == BillingClient.BillingResponseCode.OK) {
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    String productId = purchase.getProducts().get(0);
                    // Pending purchases are skipped, which leaves a matching request in its
                    // current state until a later update.
                    if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED)
                        continue;
                    GooglePurchaseRequest request = m_Requests.get(productId);
                    if (request == null) {
                        request = new GooglePurchaseRequest(productId);
                        request.state = KDNativeStore.Request.KD_STORE_RESTORED;
                        request.error = null;
                        request.purchase = purchase;
                        m_Requests.put(productId, request);
                    }
                    try {
                        verifyPurchase(m_PublicKey, purchase.getOriginalJson(), purchase.getSignature());
                        request.state = (request.state == KDNativeStore.Request.KD_STORE_PURCHASING) ? KDNativeStore.Request.KD_STORE_PURCHASED : KDNativeStore.Request.KD_STORE_RESTORED;
                        request.error = null;
                        request.purchase = purchase;
                    } catch (Throwable e) {
                        e.printStackTrace();
                        String err = e.getLocalizedMessage();
                        request.state = KDNativeStore.Request.KD_STORE_FAILED;
                        request.error = err;
                        request.purchase = null;
                    }
                    m_Context.onRequestStateChanged(request);
                }
            }
        } else {
            Log.w(StoreLogID, CommonUtils.buildThreeParts(code, "onPurchasesUpdated: code=", " subCode=").append(billingResult.getOnPurchasesUpdatedSubResponseCode()).append(" debug=").append(billingResult.getDebugMessage()).toString());
            // A failed update carries no product id, so every purchase request still at -1 is
            // failed; a running restore, under the null key, ends by its own query. Cancellation
            // gives 3; any other code gives 1.
            for (GooglePurchaseRequest request : m_Requests.values()) {
                if (request.state != KDNativeStore.Request.KD_STORE_PURCHASING || request.productId == null)
                    continue;
                if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
                    String err = getResponseDesc(code);
                    request.state = KDNativeStore.Request.KD_STORE_CANCELED;
                    request.error = err;
                    request.purchase = null;
                } else {
                    String err = getResponseDesc(code);
                    request.state = KDNativeStore.Request.KD_STORE_FAILED;
                    request.error = err;
                    request.purchase = null;
                }
                m_Context.onRequestStateChanged(request);
            }
        }
    }

    /**
     * Returns the request at once and does not launch the flow here. The builder is handed to
     * BeginPurchaseListener along with a query of owned subscriptions, the list that
     * launchPurchaseFlow needs to find a switch token.
     */
    @Override
    public KDNativeStore.Request BeginPurchase(KDNativeStore.Product product) {
        // The product's native object must be a ProductDetails because of this cast. A
        // subscription always uses its first offer token, and no other offer is ever chosen.
        ProductDetails details = (ProductDetails)product.GetNativeObject();
        BillingFlowParams.ProductDetailsParams.Builder productParamsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder();
        productParamsBuilder.setProductDetails(details);
        if (BillingClient.ProductType.SUBS.equals(details.getProductType())) {
            List<ProductDetails.SubscriptionOfferDetails> offerDetails = details.getSubscriptionOfferDetails();
            if (offerDetails != null && !offerDetails.isEmpty()) {
                String selectedOfferToken = offerDetails.get(0).getOfferToken();
                productParamsBuilder.setOfferToken(selectedOfferToken);
            }
        }
        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(productParamsBuilder.build()));

        QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build();
        m_BillingClient.queryPurchasesAsync(params, new BeginPurchaseListener(this, product, builder, 5));
        // Registering the request replaces any earlier request for the same id, and that earlier
        // request then gets no further updates.
        GooglePurchaseRequest request = new GooglePurchaseRequest(product.GetID());
        m_Requests.put(product.GetID(), request);
        return request;
    }

    @Override
    public void Close() {
        // After this call the client field is null, so the store cannot be used again.
        m_BillingClient.endConnection();
        m_BillingClient = null;
    }

    @Override
    public void FinishPurchaseAsync(KDNativeStore.Request request, boolean consumable, Consumer<Integer> consumer) {
        Purchase purchase = (Purchase)request.GetNativeObject();
        // No verified purchase to finish. KD_EINVAL is what getResponseErr gives DEVELOPER_ERROR.
        if (purchase == null) {
            consumer.accept(KDNativeError.KD_EINVAL);
            return;
        }
        if (!consumable) {
            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            m_BillingClient.acknowledgePurchase(params, new PurchaseActionListener(this, consumer));
        } else {
            ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            m_BillingClient.consumeAsync(params, new PurchaseActionListener(this, consumer));
        }
    }

    @Override
    public KDNativeStore.Product GetProduct(String productId) {
        if (!m_Products.containsKey(productId)) {
            {
                BillingResult billingResult = m_ProductRequests.get(productId);
                if (billingResult != null) {
                    m_ProductRequests.remove(productId);
                    int err = getResponseErr(billingResult.getResponseCode());
                    // A query that returned OK has put its products (or the unknown mark) already.
                    if (err == 0)
                        throw new KDNativeError(KDNativeError.KD_EAGAIN);
                    throw new KDNativeError(err);
                }
            }
            if (!m_ProductRequests.containsKey(productId)) {
                // The query type is guessed from the id, so a subscription id without .subscr is
                // queried as an in-app product.
                QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(guessSkuType(productId));

                QueryProductDetailsParams.Builder paramsBuilder = QueryProductDetailsParams.newBuilder().setProductList(Collections.singletonList(productBuilder.build()));
                m_ProductRequests.put(productId, null);
                m_BillingClient.queryProductDetailsAsync(paramsBuilder.build(), new GoogleCallback(this, productId));
            }
            throw new KDNativeError(KDNativeError.KD_EAGAIN);
        }
        KDNativeStore.Product product = m_Products.get(productId);
        // The query answered without this product.
        if (product == null)
            throw new KDNativeError(KDNativeError.KD_ENOENT);
        return product;
    }

    @Override
    public KDNativeStore.Request RestorePurchases() {
        GooglePurchaseRequest request = new GooglePurchaseRequest(null);
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build();
        m_BillingClient.queryPurchasesAsync(params, new PurchasesQueryListener(this, request, 1));
        m_Requests.put(null, request);
        return request;
    }

    @Override
    public void onBillingSetupFinished(@NonNull BillingResult result) {
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            return;
        }
        m_Context.getNative().getActivity().runOnUiThread(new BillingSetupRunnable(this, 18));
    }

    @Override
    public void onBillingServiceDisconnected() {
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> purchases) {
        m_Context.getNative().getActivity().runOnUiThread(new PurchasesUpdatedRunnable(this, billingResult, purchases, 1));
    }
}
