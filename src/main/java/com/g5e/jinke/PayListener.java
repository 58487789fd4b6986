package com.g5e.jinke;

/**
 * Receives the pay SDK's answer to an order and hands it to the store.
 */
public final class PayListener
{
    public final KDStore store;

    public PayListener(KDStore store) { this.store = store; }

    /**
     * Forwards every pay result unchanged to the store.
     */
    public void onPayResult(String data, int resultCode, String detail)
    {
        KDStore.forwardPayResult(store, data, resultCode, detail);
    }
}
