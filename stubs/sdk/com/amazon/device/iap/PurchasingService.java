// Stand-in for the Amazon Appstore IAP SDK. The Appstore behind it lives in memory: the catalogue
// and the owned receipts are set only by a test's own call, and a purchase ends unpaid (FAILED)
// unless a test sets the status the next one answers. Responses come on the main thread; purchase
// updates come in pages of pageSize receipts.
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PurchasingService {
    /**
     * Stays true unless a test changes it; the Amazon SDK sets it by whether the app runs in
     * sandbox mode.
     */
    public static boolean IS_SANDBOX_MODE = true;

    public static final Map<String, Product> catalogue = new LinkedHashMap<>();
    public static final List<Receipt> owned = new ArrayList<>();
    public static PurchaseResponse.RequestStatus nextPurchaseStatus = PurchaseResponse.RequestStatus.FAILED;
    public static PurchaseUpdatesResponse.RequestStatus updatesStatus = PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL;
    public static int pageSize = 10;
    public static final Map<String, FulfillmentResult> fulfilled = new HashMap<>();
    public static final UserData user = new UserData("stand-in-user");

    private static PurchasingListener listener;
    private static int cursor;
    private static int receiptSerial;

    public static void registerListener(Context context, PurchasingListener purchasingListener) {
        listener = purchasingListener;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static RequestId getProductData(Set<String> skus) {
        RequestId id = new RequestId();
        post(() -> {
            Map<String, Product> found = new HashMap<>();
            Set<String> unavailable = new HashSet<>();
            for (String sku : skus) {
                if (catalogue.containsKey(sku))
                    found.put(sku, catalogue.get(sku));
                else
                    unavailable.add(sku);
            }
            // Always answers SUCCESSFUL; the Amazon SDK can also answer FAILED or NOT_SUPPORTED.
            listener.onProductDataResponse(new ProductDataResponse(id, ProductDataResponse.RequestStatus.SUCCESSFUL, found, unavailable));
        });
        return id;
    }

    public static RequestId purchase(String sku) {
        RequestId id = new RequestId();
        PurchaseResponse.RequestStatus status = nextPurchaseStatus;
        nextPurchaseStatus = PurchaseResponse.RequestStatus.FAILED;
        post(() -> {
            Receipt receipt = null;
            PurchaseResponse.RequestStatus answer = status;
            // Any uncanceled receipt for the SKU gives ALREADY_PURCHASED, whatever the product's
            // type; the Amazon SDK does not answer so for consumables.
            for (Receipt r : owned)
                if (r.getSku().equals(sku) && !r.isCanceled())
                    answer = PurchaseResponse.RequestStatus.ALREADY_PURCHASED;
            if (answer == PurchaseResponse.RequestStatus.SUCCESSFUL) {
                receipt = new Receipt("receipt-" + (++receiptSerial), sku, false);
                owned.add(receipt);
            }
            listener.onPurchaseResponse(new PurchaseResponse(id, answer, receipt != null ? receipt : new Receipt(null, sku, false), user));
        });
        return id;
    }

    public static RequestId getPurchaseUpdates(boolean reset) {
        RequestId id = new RequestId();
        if (reset)
            cursor = 0;
        post(() -> {
            int from = Math.min(cursor, owned.size());
            int to = Math.min(from + pageSize, owned.size());
            cursor = to;
            listener.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(id, updatesStatus, user,
                    new ArrayList<>(owned.subList(from, to)), to < owned.size()));
        });
        return id;
    }

    public static void notifyFulfillment(String receiptId, FulfillmentResult result) {
        fulfilled.put(receiptId, result);
    }
}
