/*
 * Holds one purchase or restore request as a KDNativeStore.Request; listeners set state, purchase
 * and errorMessage, and the getters read them back.
 */
package store.onestore.impl;

import billing.Purchase;

import com.g5e.KDNativeStore;

public final class PurchaseRequest extends KDNativeStore.Request {
    public String errorMessage = null;
    public final String productId;
    public Purchase purchase = null;
    /**
     * Starts as purchasing until a listener moves it to purchased, restored, canceled or failed.
     */
    public int state = KD_STORE_PURCHASING;

    public PurchaseRequest(String productId) {
        this.productId = productId;
    }

    @Override
    public final String GetLocalizedError() {
        return this.errorMessage;
    }

    @Override
    public final Object GetNativeObject() {
        return this.purchase;
    }

    @Override
    public final String GetOrderID() {
        // A request with no attached purchase, such as one that failed, has no order ID.
        if (purchase == null) {
            return null;
        }
        return purchase.orderId;
    }

    @Override
    public final String GetProductID() {
        return this.productId;
    }

    @Override
    public final String GetReceipt() {
        // The receipt is the purchase's original JSON, given only when the state is purchased or
        // restored and a purchase is attached; otherwise null.
        if ((state == KD_STORE_PURCHASED || state == KD_STORE_RESTORED) && purchase != null) {
            return purchase.originalJson;
        }
        return null;
    }

    @Override
    public final int GetState() {
        return this.state;
    }
}
