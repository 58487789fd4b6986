/*
 * Carries the caller's consumer through an acknowledge or consume call. One object serves both
 * library listener interfaces and forwards each answer, with the consumer, to KDStore's static
 * dispatchers, where the result becomes a native error code passed to that consumer.
 */
package com.g5e.google;

import androidx.core.util.Consumer;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;

public final class PurchaseActionListener implements AcknowledgePurchaseResponseListener, ConsumeResponseListener {
    public final KDStore store;
    public final Consumer consumer;
    public PurchaseActionListener(KDStore store, Consumer consumer) {
        this.store = store;
        this.consumer = consumer;
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult result) {
        KDStore.dispatchAcknowledge(this.store, this.consumer, result);
    }

    @Override
    public void onConsumeResponse(BillingResult result, String purchaseToken) {
        KDStore.dispatchConsume(this.store, this.consumer, result, purchaseToken);
    }
}
