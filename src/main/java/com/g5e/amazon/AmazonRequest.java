/*
 * Tracks one purchase or restore that KDStore updates as service responses arrive. The message
 * field does two jobs: while the state is purchased or restored it holds the receipt JSON, and
 * otherwise it holds an error text or null.
 */
package com.g5e.amazon;

import com.g5e.KDNativeStore;

import org.json.JSONException;
import org.json.JSONObject;

public final class AmazonRequest extends KDNativeStore.Request {
    // reference for ProductID within Request
    public final String productId;

    // STATES
    public int state = KD_STORE_PURCHASING;

    // MEMBERS
    public String message = null;


    public AmazonRequest(String productId) {
        this.productId = productId;
    }

    public final String GetProductID() {
        return productId;
    }

    public final int GetState() {
        return state;
    }

    public final String GetLocalizedError() {
        return message;
    }

    /**
     * Reads the receiptId field from the receipt JSON that receiptToString builds in KDStore;
     * getString throws JSONException when that key is absent.
     */
    public final String GetOrderID() throws JSONException {
        final String FORMAT_RECEIPT_ID = "receiptId";

        // GET RECEIPT *** JSON
        JSONObject jsonReceipt = new JSONObject(GetReceipt()); // *** throws
        return jsonReceipt.getString(FORMAT_RECEIPT_ID);
    }

    public final String GetReceipt() {
        // Only a purchased or restored request exposes message as a receipt, so a cancel or
        // failure text is never handed out as a receipt.
        return (state == KD_STORE_PURCHASED || state == KD_STORE_RESTORED) ? message : null;
    }

    public final Object GetNativeObject() {
        return message;
    }

}
