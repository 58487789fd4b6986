package com.g5e.xpromo.messaging.ADM;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.amazon.device.messaging.ADM;

/**
 * This class provides helper methods for integrating Amazon Device Messaging (ADM)
 * into the application. It supports:
 * <ul>
 *      <li>Checking if ADM is available on the device</li>
 *      <li>Initializing and obtaining the ADM instance</li>
 *      <li>Registering an EventReceiver for ADM events</li>
 *      <li>Marking ADM message intents with their platform type</li>
 * </ul>
 */
public class ADMMessagingHelper {
    private static final String TAG = "ADMMessagingHelper";
    /**
     * Shared across all helper instances; created lazily by getADMInstance and never reset, so the
     * first Context passed wins.
     */
    private static ADM admInstance = null;

    /**
     * Probes for the ADM library at runtime so devices without it report unavailable instead of
     * failing with NoClassDefFoundError.
     */
    private boolean isClassAvailable(String fullClassName) {
        try {
            Class.forName(fullClassName);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public ADM getADMInstance(@NonNull Context context) {
        // only if the instance is not available, we create one, otherwise simply return that
        if(admInstance == null) {
            admInstance = new ADM(context);
        }

        return admInstance;
    }

    /**
     * Each call creates and registers a fresh receiver; nothing here unregisters it, so the caller
     * owns that.
     */
    public EventReceiver getRegisteredEventReceiver(Context context) {
        EventReceiver eventReceiver = new EventReceiver();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.amazon.device.messaging.intent.REGISTRATION");
        // The category is the app's package name, which scopes the filter to registration
        // broadcasts addressed to this app.
        intentFilter.addCategory(context.getPackageName());

        // register the receiver to receive commands and/or responses
        // from the ADM service. Senders must hold the
        // 'com.amazon.device.messaging.permission.SEND' permission.
        ContextCompat.registerReceiver(context,
                    eventReceiver, intentFilter, "com.amazon.device.messaging.permission.SEND",
                    new Handler(Looper.getMainLooper()), ContextCompat.RECEIVER_EXPORTED);

        return eventReceiver;
    }

    public boolean isADMAvailable(@NonNull Context context) {
        if(isClassAvailable("com.amazon.device.messaging.ADM")) {
            Log.d(TAG, "ADM class available.");

            try {
                // The class check passing does not guarantee a working service, so construction or
                // isSupported may still throw at runtime.
                return new ADM(context).isSupported();
            } catch (RuntimeException e) {
                Log.d(TAG, "Failed to call ADM.");
            }
        }

        return false;
    }

    public Intent transformADMMessageIntoIntent(@NonNull Intent admRemoteMessage) {
        // Mutates and returns the same Intent rather than a copy; the extra tags it for downstream
        // dispatch.
        admRemoteMessage.putExtra("MESSAGE_PLATFORM_TYPE", "ADM_REMOTE_MESSAGE");

        return admRemoteMessage;
    }
}
