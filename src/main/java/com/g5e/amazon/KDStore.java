/*
 * Bridges the Amazon in-app purchasing service to the KDNativeStore provider interface. Calls into
 * the service (getProductData, purchase, getPurchaseUpdates) return a RequestId at once, and the
 * answer arrives later through the PurchasingListener methods. Those methods use the shared maps
 * to cache AmazonProducts or to update the matching AmazonRequest, then report changes through
 * context.onRequestStateChanged. Product lookups are polled: GetProduct throws KD_EAGAIN until
 * onProductDataResponse has filled m_Products. The constructor registers the listener, so it has
 * to run before any service call made here.
 */
package com.g5e.amazon;

import androidx.core.util.Consumer;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;
import com.g5e.KDNativeError;
import com.g5e.KDNativeStore;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class KDStore implements PurchasingListener, KDNativeStore.Provider {
    // a request for product data has been made,
    // BUT a response has not been received
    final Set<String> m_ProductRequests = new HashSet<>();

    // MAP id -> Product
    // value is null if the productID is unavailable
    final Map<String, AmazonProduct> m_Products = new HashMap<>();

    // MAP RequestId -> Request
    // a call to PurchasingService.purchase() OR PurchasingService.getPurchaseUpdates() has been made
    final Map<RequestId, AmazonRequest> m_Requests = new HashMap<>();

    /**
     * Supplies the activity (package name, listener registration), localized strings and the
     * state-change callback.
     */
    private final KDNativeStore.Context context;

    public KDStore(KDNativeStore.Context context) {
        this.context = context;
        // Registration must come before any PurchasingService call in this class so that the
        // responses reach this listener.
        PurchasingService.registerListener(context.getNative().getActivity(), this);
    }

    ///////////// PurchasingListener

    // response to PurchasingService.getProductData(Set<String>)
    @Override
    public void onProductDataResponse(ProductDataResponse response) {
        // COPY ALL PRODUCTS
        for (Map.Entry<String, Product> entry : response.getProductData().entrySet()) {
            String productId = entry.getKey();
            // Each returned SKU is cached and leaves the pending set, so the next GetProduct
            // returns it instead of throwing KD_EAGAIN.
            m_Products.put(productId, new AmazonProduct(entry.getValue()));
            m_ProductRequests.remove(productId);
        }

        // SET NULL PRODUCT FOR UNAVAILABLE IDS
        for (String productId : response.getUnavailableSkus()) {
            // Unavailable SKUs are cached as null, so GetProduct throws KD_ENOENT for them and
            // does not request them again.
            m_Products.put(productId, null);
            m_ProductRequests.remove(productId);
        }
    }

    // response to PurchasingService.purchase(String);
    @Override
    public void onPurchaseResponse(PurchaseResponse response) {

        // GET REQUEST
        // NOTE: creates a request if the requestId is unknown
        RequestId requestId = response.getRequestId();
        // A response whose id was never stored by BeginPurchase still gets a request, named by the
        // receipt's SKU, so that its outcome is reported.
        if (!m_Requests.containsKey(requestId)) {
            m_Requests.put(requestId, new AmazonRequest(response.getReceipt().getSku()));
        }
        AmazonRequest request = m_Requests.get(requestId);

        // SAVE PREVIOUS
        int state = request.state;

        // UPDATE STATE + MESSAGE
        switch (response.getRequestStatus()) {
            case SUCCESSFUL: {
                // The receipt JSON becomes the message, which GetReceipt and FinishPurchaseAsync
                // later read.
                String receipt = receiptToString(response.getReceipt(), response.getUserData());
                request.state = KDNativeStore.Request.KD_STORE_PURCHASED;
                request.message = receipt;
                break;
            }

            // An item that is already owned counts as a failure, not a purchase, so no receipt is
            // exposed for it.
            case ALREADY_PURCHASED: {
                request.state = KDNativeStore.Request.KD_STORE_FAILED;
                request.message = "Failure to purchase since item is already owned";
                break;
            }

            // Every other status is reported as a user cancel, with the localized cancel text.
            default: {
                CopyRequestFromCancel(request);
                break;
            }
        }

        // CALL IF CHANGED
        if (state != request.state) {
            // Listeners hear only about a real state change, e.g. PURCHASING to PURCHASED; a
            // repeat of the same status stays silent.
            context.onRequestStateChanged(request);
        }
    }

    // response to PurchasingService.getPurchaseUpdates(boolean)
    @Override
    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
        AmazonRequest request;
        RequestId request_id = response.getRequestId();

        // creates a request if the requestId is unknown
        if (!m_Requests.containsKey(request_id)) {
            // An unknown restore id gets a tracking request with no product id.
            m_Requests.put(request_id, new AmazonRequest(null));
        }
        request = m_Requests.get(request_id);

        switch (response.getRequestStatus()) {
            case SUCCESSFUL: {
                // Each non-canceled receipt is reported as its own restored request, apart from
                // the tracking request, which carries no product.
                for(Receipt receipt : response.getReceipts()) {
                    // ignore canceled receipts
                    if (receipt.isCanceled())
                        continue;

                    AmazonRequest request_success = new AmazonRequest(receipt.getSku());
                    String receiptJson = receiptToString(receipt, response.getUserData());
                    request_success.state = KDNativeStore.Request.KD_STORE_RESTORED;
                    request_success.message = receiptJson;
                    context.onRequestStateChanged(request_success);
                }

                // RESTORE PURCHASES -- CONTINUE REQUEST
                if (response.hasMore()) {
                    m_Requests.remove(request_id);
                    // When results come in pages, the tracking request is re-keyed under the id of
                    // the follow-up call so that the next page finds it; reset false asks only for
                    // the updates not yet returned.
                    m_Requests.put(PurchasingService.getPurchaseUpdates(false), request);
                }

                // SUCCESS
                else {
                    // Only the last page marks the tracking request restored; its message stays
                    // null because no single receipt belongs to it.
                    request.state = KDNativeStore.Request.KD_STORE_RESTORED;
                    request.message = null;
                }
                break;
            }
            default: {
                CopyRequestFromCancel(request);
                break;
            }
        }

        // full builds also report the unlock product as restored
        if (context.getNative().getActivity().getPackageName().endsWith(".amzn.full")) {
            // The unlock id is the package name plus ".unlock", e.g. "x.amzn.full" gives
            // "x.amzn.full.unlock"; it is reported for every updates response, failures included.
            AmazonRequest request_full = new AmazonRequest(context.getNative().getActivity().getPackageName() + ".unlock");
            request_full.state = KDNativeStore.Request.KD_STORE_RESTORED;
            request_full.message = null;
            context.onRequestStateChanged(request_full);
        }

        // The tracking request is reported on every page, so while more pages are pending
        // listeners see it still in its earlier state.
        context.onRequestStateChanged(request);
    }

    /**
     * No code in this class asks for user data; receipts take the user id from the purchase
     * responses instead.
     */
    @Override
    public void onUserDataResponse(UserDataResponse response) {
    }

    ///////////// Provider

    @Override
    public void Close() {
    }

    @Override
    public void AskReview() {
        // Review prompts are not supported by this provider and always raise KD_EOPNOTSUPP.
        throw new KDNativeError(KDNativeError.KD_EOPNOTSUPP);
    }

    @Override
    public KDNativeStore.Request BeginPurchase(KDNativeStore.Product product) {
        // REQUEST PURCHASE
        RequestId requestId = PurchasingService.purchase(product.GetID());

        // CREATE + SAVE PURCHASE REQUEST
        AmazonRequest request = new AmazonRequest(product.GetID());
        // The request is stored under the service's RequestId so that onPurchaseResponse updates
        // this same object, the one the caller holds.
        m_Requests.put(requestId, request);
        return request;
    }

    @Override
    public void FinishPurchaseAsync(KDNativeStore.Request unsynced_request, boolean bUnlockOnly, Consumer<Integer> callback) {
        String receipt = unsynced_request.GetReceipt();
        // A request with no receipt (not in state 0 or 2) cannot be fulfilled; KD_EINVAL is returned
        // at once.
        if (receipt == null) {
            callback.accept(KDNativeError.KD_EINVAL);
            return;
        }

        // GET RECEIPT *** JSON
        try {
            // The receiptId is the one receiptToString wrote into the receipt JSON; optString
            // gives null when it is missing.
            String orderID = new JSONObject(receipt).optString("receiptId", null);
            PurchasingService.notifyFulfillment(orderID, FulfillmentResult.FULFILLED);
            // The callback runs synchronously, with 0 as soon as fulfillment has been sent.
            callback.accept(0);
        } catch (Throwable e) {
            e.printStackTrace();
            // Any failure, JSON parsing or the service call, is reported as KD_ENO_DATA instead of
            // being thrown.
            callback.accept(KDNativeError.KD_ENO_DATA);
            return;
        }
    }

    @Override
    public String GetAppLink() {
        // The store link is the Amazon app-page URL with this app's package name as the p
        // parameter.
        return "http://www.amazon.com/gp/mas/dl/android?p=" + context.getNative().getActivity().getPackageName();
    }

    @Override
    public KDNativeStore.Product GetProduct(String productID) {
        // PRODUCT NOT FOUND
        if (!m_Products.containsKey(productID)) {

            // REQUEST PRODUCT DATA
            if (!m_ProductRequests.contains(productID)) {
                // Each id is requested as a one-item set, and m_ProductRequests stops the same id
                // being requested twice while its response is pending.
                HashSet<String> productIds = new HashSet<>();
                productIds.add(productID);

                PurchasingService.getProductData(productIds);
                m_ProductRequests.add(productID);
            }

            // PRODUCT DATA NOT RECEIVED YET
            throw new KDNativeError(KDNativeError.KD_EAGAIN);
        }

        KDNativeStore.Product store_product = m_Products.get(productID);

        // ERROR -- PRODUCT UNAVAILABLE
        if (store_product == null) {
            // A null entry was stored by onProductDataResponse for an unavailable SKU.
            throw new KDNativeError(KDNativeError.KD_ENOENT);
        }

        return store_product;
    }

    @Override
    public String GetTitle() {
        return "Amazon Appstore";
    }

    @Override
    public KDNativeStore.Request RestorePurchases() {
        // REQUEST PURCHASE UPDATES
        RequestId requestId = PurchasingService.getPurchaseUpdates(true);

        // CREATE + SAVE PURCHASE REQUEST
        AmazonRequest request = new AmazonRequest(null);
        // A restore starts with reset true, asking for all past purchases; each one is reported
        // separately and this request carries the overall result.
        m_Requests.put(requestId, request);
        return request;
    }

    ///////////// IMPL

    private void CopyRequestFromCancel(AmazonRequest request) {
        request.state = KDNativeStore.Request.KD_STORE_CANCELED;   // USER CANCELED
        // The cancel text comes from the context's localized string table.
        request.message = context.getString("purchase_canceled");
    }

    private String receiptToString(Receipt receipt, UserData userData) {
        // A null receipt gives a null message, so a SUCCESSFUL response without a receipt leaves
        // GetReceipt null and FinishPurchaseAsync answers KD_EINVAL.
        if (receipt == null) {
            return null;
        }

        boolean isSandbox = PurchasingService.IS_SANDBOX_MODE;
        String userId = userData.getUserId();
        String productId = receipt.getSku();
        String orderId = receipt.getReceiptId();

        // The JSON is built by hand, e.g.
        // {"iapVersion":"2.0","sandbox":false,"userId":"u","productId":"p","receiptId":"r"};
        // AmazonRequest.GetOrderID and FinishPurchaseAsync read back receiptId.
        String json = "{\"iapVersion\":\"2.0\","
                + "\"sandbox\":" + isSandbox + ","
                + "\"userId\":\"" + userId + "\","
                + "\"productId\":\"" + productId + "\","
                + "\"receiptId\":\"" + orderId + "\""
                + '}';
        return json;
    }

}
