/*
 * Forwards app lifecycle, purchase, report and ad revenue events to the Adjust SDK. onInitialize
 * must run first: it builds the config, starts the SDK, tags every callback with the device id,
 * handles the launch deep link, subscribes to new intents and asks Firebase for the push token in
 * the background. onShutdown removes the intent subscription. Pause and resume pass straight
 * through. Purchases and reports become Adjust events once the config exists, and the ad id
 * reaches native code through a static native callback.
 */
package com.g5e.xpromo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustDeeplink;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAdidReadListener;
import com.g5e.KDNativeContext;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Map;

class AdjustBloatware implements IActivityListener, KDNativeContext.OnNewIntentListener {
    public AdjustBloatware(String apiKey, boolean isDebugMode, String uniqueDeviceID, String purchaseToken, Map<String, String> reportEventTokens, KDNativeContext nativeContext) {
        m_apiKey = apiKey;
        m_isDebugMode = isDebugMode;
        m_uniqueDeviceID = uniqueDeviceID;
        m_purchaseToken = purchaseToken;
        m_reportEventTokens = reportEventTokens;
        m_nativeContext = nativeContext;
    }

    /**
     * Asks Adjust for its ad id without blocking; the listener later passes the value to the
     * native setAdID, so native code may receive it after this method has returned.
     */
    public void getAdIDAsync() {
        Adjust.getAdid(
                new OnAdidReadListener() {
                    @Override
                    public void onAdidRead(String adid) {
                        AdjustBloatware.setAdID(adid);
                    }
                }
        );
    }

    @Override
    public void onInitialize(Context context) {
        // The context must be an Activity; any other Context fails this cast before the SDK is
        // started.
        Activity activity = (Activity)context;
        // Debug mode selects the sandbox environment and verbose logging; otherwise events go to
        // production.
        m_config = new AdjustConfig(activity, m_apiKey, m_isDebugMode ? "sandbox" : "production");
        if (m_isDebugMode) {
            m_config.setLogLevel(LogLevel.VERBOSE);
        }
        Adjust.initSdk(m_config);
        Adjust.addGlobalCallbackParameter("udid", m_uniqueDeviceID);
        Uri deeplinkUrl = activity.getIntent().getData();
        if (deeplinkUrl != null) {
            Adjust.processDeeplink(new AdjustDeeplink(deeplinkUrl), activity.getApplicationContext());
        }
        // Deep links that arrive later through onNewIntent reach Adjust only after this
        // registration.
        m_nativeContext.onNewIntentListeners.add(this);

        // The token arrives in a later callback; if the lookup fails it is logged and no push
        // token is set.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                Log.w("AdjustBloatware", "Failed to get FCM registration token: " + task.getException().getMessage());
                return;
            }
            String registrationToken = task.getResult();
            Adjust.setPushToken(registrationToken, activity);
        });
    }

    @Override
    public void onShutdown() {
        m_nativeContext.onNewIntentListeners.remove(this);
    }

    @Override
    public void onSuspend() {
        Adjust.onPause();
    }

    @Override
    public void onResume() {
        Adjust.onResume();
    }

    @Override
    public void onPurchase(String orderId, int amount, String productId, String receipt) {
    }

    /**
     * Purchases reported before onInitialize are dropped, because m_config is only set there.
     */
    public void onPurchaseEx(String orderId, String productId, String receipt, int amount) {
        if (m_config == null) {
            return;
        }
        AdjustEvent event = new AdjustEvent(m_purchaseToken);
        // amount is in hundredths of a dollar: 499 becomes 4.99 USD.
        event.setRevenue(0.01 * amount, "USD");
        event.setOrderId(orderId);
        // Using the order id as the deduplication id lets Adjust ignore a repeated report of the
        // same order.
        event.setDeduplicationId(orderId);
        event.addPartnerParameter("pp_transaction_id", orderId);
        event.addPartnerParameter("pp_purchase_id", productId);
        event.addPartnerParameter("pp_payment_method", receipt);
        event.addPartnerParameter("pp_is_webshop", "0");
        Adjust.trackEvent(event);
    }

    @Override
    public void onReport(String type, String location, String[] data) {
        if (m_config == null) {
            return;
        }
        // Report types with no configured token are ignored.
        final String token = m_reportEventTokens.get(type);
        if (token != null) {
            AdjustEvent event = new AdjustEvent(token);
            Adjust.trackEvent(event);
        }
    }

    public void trackAdRevenue(String revenueSource, double adRevenue, String adRevenueCurrency, String revenueNetwork, String revenueUnit, String revenuePlacement) {
        AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue(revenueSource);

        adjustAdRevenue.setRevenue(adRevenue, adRevenueCurrency);
        adjustAdRevenue.setAdRevenueNetwork(revenueNetwork);
        adjustAdRevenue.setAdRevenueUnit(revenueUnit);
        adjustAdRevenue.setAdRevenuePlacement(revenuePlacement);

        Adjust.trackAdRevenue(adjustAdRevenue);
    }

    public static native void setAdID(String adid);

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        Uri deeplinkUrl = intent.getData();
        if (deeplinkUrl != null) {
            Adjust.processDeeplink(new AdjustDeeplink(deeplinkUrl), activity.getApplicationContext());
        }
    }

    final String m_apiKey;
    final boolean m_isDebugMode;
    final String m_uniqueDeviceID;
    final String m_purchaseToken;
    final Map<String, String> m_reportEventTokens;
    final KDNativeContext m_nativeContext;
    /**
     * Set only by onInitialize; null means the SDK has not been started, which the event methods
     * check before tracking.
     */
    AdjustConfig m_config;
}
