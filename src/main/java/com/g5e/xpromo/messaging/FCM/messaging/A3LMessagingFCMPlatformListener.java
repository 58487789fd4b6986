/*
 * Receives Firebase messaging callbacks and forwards each one as an app broadcast. A message is
 * first wrapped by FCMMessagingHelper into a tagged intent, then passed to
 * A3LMessagingServiceHelper to build the broadcast. A new device token goes straight into a token
 * intent from the same helper.
 */
package com.g5e.xpromo.messaging.FCM.messaging;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.g5e.xpromo.messaging.FCM.FCMMessagingHelper;
import com.g5e.xpromo.messaging.util.A3LMessagingServiceHelper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class A3LMessagingFCMPlatformListener extends FirebaseMessagingService {
    private final String TAG = "A3LFCMPlatformListener";

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        Intent intent = new FCMMessagingHelper().transformFCMMessageIntoIntent(remoteMessage);
        Intent broadCastIntent = A3LMessagingServiceHelper.createMessageIntent(this, intent);
        sendBroadcast(broadCastIntent);
    }

    @Override
    public void onNewToken(@NonNull final String deviceToken) {
        Intent intent = A3LMessagingServiceHelper.getDeviceIdIntent(this, deviceToken);
        sendBroadcast(intent);
    }
}
