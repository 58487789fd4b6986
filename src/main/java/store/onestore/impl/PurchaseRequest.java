package store.onestore.impl;

import billing.Purchase;

import com.g5e.KDNativeStore;

/**
 * Request state starts at -1; the listeners here use 1 for failure and 3 for user cancel.
 */
public final class PurchaseRequest extends KDNativeStore.Request {
    public String errorMessage = null;
    public final String productId;
    public Purchase purchase = null;
    public int state = -1;

    public PurchaseRequest(String str) {
        this.productId = str;
    }

    @Override // com.g5e.KDNativeStore.Request
    public final String GetLocalizedError() {
        return this.errorMessage;
    }

    @Override // com.g5e.KDNativeStore.Request
    public final Object GetNativeObject() {
        return this.purchase;
    }

    @Override // com.g5e.KDNativeStore.Request
    public final String GetOrderID() {
        Purchase purchase = this.purchase;
        if (purchase == null) {
            return null;
        }
        return purchase.orderId;
    }

    @Override // com.g5e.KDNativeStore.Request
    public final String GetProductID() {
        return this.productId;
    }

    @Override // com.g5e.KDNativeStore.Request
    public final String GetReceipt() {
        Purchase purchase;
        int i = this.state;
        // A receipt is given only in state 0 or 2 and only once a purchase is attached; otherwise
        // null.
        if ((i == 0 || i == 2) && (purchase = this.purchase) != null) {
            return purchase.originalJson;
        }
        return null;
    }

    @Override // com.g5e.KDNativeStore.Request
    public final int GetState() {
        return this.state;
    }
}
