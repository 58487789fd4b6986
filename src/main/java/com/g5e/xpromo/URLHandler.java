/*
 * Passes the data URI of intents that open the activity to native code as a string. The launching
 * intent is handled during initialization, and every later intent is handled through the native
 * context's listener list. Intents without data are ignored, and onShutdown removes the
 * registration.
 */
package com.g5e.xpromo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.g5e.KDNativeContext;

class URLHandler implements IActivityListener, KDNativeContext.OnNewIntentListener {

    public static native void handleOpenURL(String url);

    @SuppressWarnings("WeakerAccess")
    final KDNativeContext m_nativeContext;

    public URLHandler(KDNativeContext nativeContext) {
        m_nativeContext = nativeContext;
    }

    // IActivityListener

    @Override
    public void onInitialize(Context context) {
        Activity activity = (Activity)context;
        Intent intent = activity.getIntent();
        // Load
        Uri data = intent.getData();
        // The launch intent's URI is sent directly here; only intents that arrive after
        // registration reach onNewIntent.
        if (data != null) {
            handleOpenURL(data.toString());
        }
        // Observer
        m_nativeContext.onNewIntentListeners.add(this);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        Uri data = intent.getData();
        if (data != null) {
            handleOpenURL(data.toString());
        }
    }

    @Override
    public void onPurchase(String productID, int amount, String transactionID, String json) {}

    @Override
    public void onReport(String category, String cause, String[] params) {}

    @Override
    public void onResume() {}

    @Override
    public void onShutdown() {
        m_nativeContext.onNewIntentListeners.remove(this);
    }

    @Override
    public void onSuspend() {}

}
