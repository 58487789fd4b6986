/*
 * Holds one purchase or restore for the native store; code outside sets state and error directly
 * and the receipt through setReceipt, and the getters report them.
 */
package iap;

import com.g5e.KDNativeStore;
import com.huawei.hms.iap.entity.InAppPurchaseData;

/**
 * Request state: -1 running, 0 purchased, 1 failed, 2 restored, 3 canceled. The receipt is the
 * purchase data JSON, given out only in states 0 and 2.
 */
public final class HuaweiRequest extends KDNativeStore.Request {
    public final String productId;
    public int state = -1;
    public String error;
    private String receipt;

    public HuaweiRequest(String productId) {
        this.productId = productId;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    @Override
    public String GetLocalizedError() {
        return error;
    }

    @Override
    public Object GetNativeObject() {
        return receipt;
    }

    @Override
    public String GetOrderID() {
        try {
            // Parsed from the receipt on every call; with no receipt, or JSON that
            // InAppPurchaseData rejects, the answer is null instead of an exception.
            return receipt != null ? new InAppPurchaseData(receipt).getOrderID() : null;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String GetProductID() {
        return productId;
    }

    @Override
    public String GetReceipt() {
        // Running, failed and canceled requests hide even a stored receipt, whereas
        // GetNativeObject returns it in any state.
        return (state == 0 || state == 2) ? receipt : null;
    }

    @Override
    public int GetState() {
        return state;
    }
}
