/*
 * Connects push messaging to native code for one activity: initialization requests the
 * registration token, registers for new intents and checks the launching intent. Any intent with a
 * g5_msg extra, at launch or later, goes to native code flagged as from an intent. The token
 * reaches native code through RegistrationTokenListener and onTokenTaskComplete, and onShutdown
 * removes the intent registration added in onInitialize.
 */
package com.g5e.xpromo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.util.Log;

import com.g5e.KDNativeContext;
import com.g5e.xpromo.messaging.A3LMessaging;
import com.g5e.xpromo.tasks.Task;

class PushNotificationService implements IActivityListener, KDNativeContext.OnNewIntentListener {

    public static native void gotPushMessage(String data, boolean fromIntent);

    public static native void gotRegistrationToken(String registrationToken);

    @SuppressWarnings("WeakerAccess")
    final KDNativeContext m_nativeContext;

    public PushNotificationService(KDNativeContext nativeContext) {
        m_nativeContext = nativeContext;
    }

    // IActivityListener

    @Override
    public void onInitialize(Context context) {
        // The context must be an Activity, otherwise this cast throws ClassCastException.
        final Activity activity = (Activity)context;
        A3LMessaging.getToken().addOnCompleteListener(new RegistrationTokenListener());
        m_nativeContext.onNewIntentListeners.add(this);
        // The launch intent goes through onNewIntent on the UI thread, the same path that later
        // intents take.
        activity.runOnUiThread(() -> onNewIntent(activity, activity.getIntent()));
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        BaseBundle extras = intent.getExtras();
        if (extras != null) {
            String data = extras.getString("g5_msg");
            if (data != null) {
                gotPushMessage(data, true);
            }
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

    // Callback, to RegistrationTokenListener

    public static void onTokenTaskComplete(Task<String> task) {
        // On failure only a warning is logged, and native code receives no token.
        if (!task.isSuccessful()) {
            Log.w("xpromo", "Fetching registration token failed", task.getException());
            return;
        }
        // Get new Instance ID token
        String token = task.getResult();
        PushNotificationService.gotRegistrationToken(token);
    }

}
