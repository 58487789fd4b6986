// Stand-in for Huawei's IapClient. The AppGallery behind it lives in memory: the catalogue and
// the owned purchases are set only by a test's own call. A purchase opens the payment page as an
// activity for result; payPage answers that page as the user would, unpaid (cancel) unless a
// test sets the return code of the next payment. Task listeners run on the main thread.
package com.huawei.hms.iap;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.IsSandboxActivatedReq;
import com.huawei.hms.iap.entity.IsSandboxActivatedResult;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class IapClient {
    public static final class PriceType {
        public static final int IN_APP_CONSUMABLE = 0;
        public static final int IN_APP_NONCONSUMABLE = 1;
        public static final int IN_APP_SUBSCRIPTION = 2;
    }

    public static final String ACTION_PAY = "com.huawei.hms.iap.action.PAY";

    public static final List<ProductInfo> catalogue = new ArrayList<>();
    /** Owned purchase data (JSON) with its price type in "kind". */
    public static final List<String> owned = new ArrayList<>();
    public static int nextReturnCode = OrderStatusCode.ORDER_STATE_CANCEL;
    public static int pageSize = 10;
    private static int serial;

    /**
     * Always succeeds; the library's check fails, for example with ORDER_HWID_NOT_LOGIN when no
     * HUAWEI ID is signed in.
     */
    public Task<IsEnvReadyResult> isEnvReady() {
        return Task.of(new IsEnvReadyResult(), null);
    }

    public Task<IsSandboxActivatedResult> isSandboxActivated(IsSandboxActivatedReq req) {
        return Task.of(new IsSandboxActivatedResult(true), null);
    }

    public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
        List<ProductInfo> found = new ArrayList<>();
        for (ProductInfo info : catalogue)
            if (info.getPriceType() == req.getPriceType() && req.getProductIds().contains(info.getProductId()))
                found.add(info);
        return Task.of(new ProductInfoResult(found), null);
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        Intent page = new Intent(ACTION_PAY).putExtra("productId", req.getProductId()).putExtra("priceType", req.getPriceType());
        return Task.of(new PurchaseIntentResult(new Status(page)), null);
    }

    /** Answers the payment page: the result intent the page returns with RESULT_OK. */
    public static Intent payPage(Intent page) throws JSONException {
        int code = nextReturnCode;
        nextReturnCode = OrderStatusCode.ORDER_STATE_CANCEL;
        Intent result = new Intent();
        String productId = page.getStringExtra("productId");
        // A product already in owned turns any set code into ORDER_PRODUCT_OWNED, so no second
        // purchase is stored; nextReturnCode is already reset to cancel, so a set code lasts one
        // payment.
        for (String data : owned)
            if (new JSONObject(data).optString("productId").equals(productId))
                code = OrderStatusCode.ORDER_PRODUCT_OWNED;
        if (code == OrderStatusCode.ORDER_STATE_SUCCESS) {
            int n = ++serial;
            String data = new JSONObject().put("productId", productId).put("purchaseToken", "token-" + n)
                    .put("orderId", "order-" + n).put("kind", page.getIntExtra("priceType", 0)).toString();
            owned.add(data);
            result.putExtra("inAppPurchaseData", data);
        }
        return result.putExtra("returnCode", code);
    }

    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        return new PurchaseResultInfo(data.getIntExtra("returnCode", OrderStatusCode.ORDER_STATE_FAILED), data.getStringExtra("inAppPurchaseData"));
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        List<String> ofType = new ArrayList<>();
        try {
            for (String data : owned)
                if (new JSONObject(data).optInt("kind") == req.getPriceType())
                    ofType.add(data);
        } catch (JSONException e) {
            return Task.of(null, e);
        }
        // The continuation token is the decimal offset of the next page: with 23 purchases and
        // pageSize 10, calls start at 0, "10" and "20", and the last one returns no token.
        int from = req.getContinuationToken() != null ? Integer.parseInt(req.getContinuationToken()) : 0;
        int to = Math.min(from + pageSize, ofType.size());
        return Task.of(new OwnedPurchasesResult(new ArrayList<>(ofType.subList(from, to)), to < ofType.size() ? String.valueOf(to) : null), null);
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        for (String data : owned) {
            if (data.contains("\"purchaseToken\":\"" + req.getPurchaseToken() + "\"")) {
                owned.remove(data);
                return Task.of(new ConsumeOwnedPurchaseResult(OrderStatusCode.ORDER_STATE_SUCCESS), null);
            }
        }
        // Fails with a plain Exception that carries the code only in its message; the library
        // fails with an IapApiException whose getStatusCode() gives it.
        return Task.of(null, new Exception("IAP error " + OrderStatusCode.ORDER_PRODUCT_NOT_OWNED));
    }
}
