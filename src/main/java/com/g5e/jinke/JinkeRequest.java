/*
 * Holds the product id, order id, state, receipt and error of one Jinke purchase. The store writes
 * these public fields directly as SDK results arrive.
 */
package com.g5e.jinke;

import app.util.CommonUtils;

import com.g5e.KDNativeStore;

public final class JinkeRequest extends KDNativeStore.Request
{
    public final String productId;
    public final String orderId;

    /**
     * A new request counts as in progress until the store overwrites the state.
     */
    public int state = KD_STORE_PURCHASING;
    public String receipt = null;
    public String errorMessage = null;

    public JinkeRequest(String productId, String orderId)
    {
        this.productId = productId;
        this.orderId = orderId;
    }

    @Override
    public final String GetLocalizedError()
    {
        return errorMessage;
    }

    @Override
    public final Object GetNativeObject()
    {
        // Returns the raw receipt whatever the state, unlike GetReceipt.
        return receipt;
    }

    @Override
    public final String GetOrderID()
    {
        return orderId;
    }

    @Override
    public final String GetProductID()
    {
        return productId;
    }

    @Override
    public final String GetReceipt()
    {
        // A receipt is exposed only for purchased or restored requests, and only when it is
        // non-empty; every other case gives null.
        return (state == KD_STORE_PURCHASED || state == KD_STORE_RESTORED) &&
            CommonUtils.isNotEmpty(receipt) ? receipt : null;
    }

    @Override
    public final int GetState()
    {
        return state;
    }
}
