/*
 * Lifecycle, purchase and report callbacks through which each analytics integration is driven.
 */
package com.g5e.xpromo;

import android.content.Context;

interface IActivityListener {
    void onInitialize(Context context);
    void onShutdown();
    void onSuspend();
    void onResume();
    void onPurchase(String orderId, int amount, String productId, String receipt);
    void onReport(String type, String location, String[] data);
}
