package com.g5e.xpromo.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

/**
 * Abstract BroadcastReceiver for handling ADM or FCM messages. Applications extend this class in order to process
 * the messages they are receiving.
 *
 */
public abstract class A3LMessagingService extends BroadcastReceiver {
    /**
     * Tag used for both the registration and message branches of onReceive.
     */
    private final String TAG = "A3LMessagingService";

    /**
     * Entry point to receive message from one of the supported platforms (i.e. ADM and FCM)
     * @param context application Context
     * @param intent received intent
     */
    @Override
    public void onReceive(@NonNull Context context, @NonNull Intent intent) {
        // Only these two actions are handled. Intents with any other action are ignored without a
        // callback.
        if ("com.g5e.xpromo.messaging.intent.REGISTRATION".equals(intent.getAction())) {
            Log.d(TAG, "Received token:");
            // The token arrives in the "deviceId" extra of the registration intent.
            onNewToken(context, intent.getExtras().getString("deviceId"));
        }else if ("com.g5e.xpromo.messaging.intent.MESSAGE".equals(intent.getAction())){
            Log.d(TAG, "Received Message:");
            // Throws InvalidConfigException when the intent's platform type extra is neither ADM
            // nor FCM, and onMessageReceived is then not called.
            RemoteMessage remoteMessage = RemoteMessage.createRemoteMessage(intent);
            onMessageReceived(context, remoteMessage);
        }
    }

    /**
     * Called when a message is received.
     */
    public abstract void onMessageReceived(Context context, RemoteMessage remoteMessage);


    /**
     * Called when a registration token is received for this device.
     */
    public abstract void onNewToken(Context context, String deviceId);
}
