/*
 * Hooks ADM delivery: intents the shared push handler takes over are consumed, and all others go
 * on to the base listener.
 */
package com.g5e.xpromo;

import android.content.Context;
import android.content.Intent;

import com.g5e.xpromo.messaging.ADM.messaging.A3LMessagingADMPlatformListener;

@SuppressWarnings("unused")
public class PushNotificationADM extends A3LMessagingADMPlatformListener {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!PushNotification.handleIntent(context, intent)) {
            super.onReceive(context, intent);
        }
    }

}
