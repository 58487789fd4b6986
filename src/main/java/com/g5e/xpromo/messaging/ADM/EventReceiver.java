package com.g5e.xpromo.messaging.ADM;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Custom BroadcastReceiver for handling ADMMessaging events.
 * Extends the BroadcastReceiver class and provides methods to handle ADM-specific events,
 * such as device registration and topic subscription/unsubscription.
 */
public class EventReceiver extends BroadcastReceiver {
    /**
     * Upper bound for awaitAction; after 60000 ms the waiter resumes even if no broadcast arrived.
     */
    private static final long TIMEOUT_MS = 60000;
    private String registrationToken;
    private String topic;
    private String error;

    @Override
    public void onReceive(Context context, Intent intent) {
        // An intent without extras is ignored for parsing, but the waiters below are still woken.
        if (intent != null && intent.getExtras() != null) {
            if ("com.amazon.device.messaging.intent.REGISTRATION".equals(intent.getAction())) {
                // Topic subscribe/unsubscribe replies share the REGISTRATION action and are told
                // apart only by the Subscription extra.
                if (intent.hasExtra("Subscription")) {
                    handleTopicSubscriptionEvent(intent);
                } else {
                    handleRegistrationEvent(intent);
                }
            }
        }

        // this is only used when broadcast is ordered.
        if (isOrderedBroadcast()) {
            setResultCode(Activity.RESULT_OK);
        }

        // notify any waiting threads that we're finished executing.
        synchronized(this) {
            // Wakes threads blocked in awaitAction; runs for every broadcast, including ignored
            // ones.
            notifyAll();
        }
    }

    /**
     * Records the error id whether or not a description is present; the description is only
     * logged.
     */
    private void handleADMError(Intent intent, String TAG) {
        Bundle extras = intent.getExtras();
        String errorId = extras.getString("error");

        if (!intent.hasExtra("error_description")) {
            this.error = errorId;
            return;
        }

        Log.e(TAG, "ADM Error " + errorId + " - " + intent.getStringExtra("error_description"));
        this.error = errorId;
    }

    private void handleRegistrationEvent(Intent intent) {
        String TAG = "DeviceRegistration";
        Bundle extras = intent.getExtras();

        if (extras.containsKey("error")) {
            handleADMError(intent, TAG);
            return;
        }

        // A registration_id is only consulted when no error key exists, so error wins if both are
        // present.
        if (extras.containsKey("registration_id")) {
            String registrationToken = intent.getStringExtra("registration_id");
            this.registrationToken = registrationToken;
            return;
        }

        // if both the device registration token and error are not present,
        // this indicates that there was a problem with the service.
        String errorMsg = "SERVICE_NOT_AVAILABLE";
        Log.e(TAG, "ADM Error " + errorMsg + " ");
        this.error = errorMsg;
    }

    private void handleTopicSubscriptionEvent(Intent intent) {
        // Defaults to true, so a missing or non-boolean value is treated as a subscribe reply.
        boolean isSubscribed = intent.getBooleanExtra("Subscription", true);
        String TAG = isSubscribed ? "SubscribeToTopic" : "UnsubscribeFromTopic";

        if (intent.getExtras().containsKey("error")) {
            handleADMError(intent, TAG);
            return;
        }

        if (intent.getExtras().containsKey("topic")) {
            String topic = intent.getStringExtra("topic");
            this.topic = topic;
            return;
        }

        // if both the registered topic and error are not present,
        // this indicates that there was a problem with the service.
        String errorMsg = "SERVICE_NOT_AVAILABLE";
        Log.e(TAG, "ADM Error " + errorMsg + " ");
        this.error = errorMsg;
    }

    public String getError() {
        return this.error;
    }

    public String getTopic() {
        return this.topic;
    }

    public String getRegistrationToken() {
        return this.registrationToken;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setRegistrationToken(String registrationToken) {
        this.registrationToken = registrationToken;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    /**
     * Returns on notify or timeout alike; callers must check the result fields to tell which
     * happened. A broadcast that arrives before wait starts is missed.
     */
    public void awaitAction() throws InterruptedException {
        synchronized (this) {
            wait(TIMEOUT_MS);
        }
    }

}
