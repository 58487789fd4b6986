/*
 * For FCM, marks intents the shared handler already showed with gcm.n.noui set to 1, then always
 * passes the intent to the base handler.
 */
package com.g5e.xpromo;

import android.content.Intent;

import com.g5e.xpromo.messaging.FCM.messaging.A3LMessagingFCMPlatformListener;

@SuppressWarnings("unused")
public class PushNotificationFCM extends A3LMessagingFCMPlatformListener {

    @Override
    public void handleIntent(Intent intent) {
        if (PushNotification.handleIntent(this, intent)) {
            intent.putExtra("gcm.n.noui", "1");
        }
        super.handleIntent(intent);
    }

}
