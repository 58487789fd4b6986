/*
 * Sends the g5_msg data field of each received push message to native code, flagged as not from an
 * intent. Messages without that field are dropped, and anything thrown by the native call is
 * ignored.
 */
package com.g5e.xpromo;

import android.content.Context;

import com.g5e.xpromo.messaging.A3LMessagingService;
import com.g5e.xpromo.messaging.RemoteMessage;

@SuppressWarnings("unused")
public class PushNotificationReceiver extends A3LMessagingService {

    @Override
    public void onMessageReceived(Context context, RemoteMessage message) {
        String pushMessage = message.getData().get("g5_msg");
        if (pushMessage != null) {
            try {
                PushNotificationService.gotPushMessage(pushMessage, false);
            } catch (Throwable ignored) {}
        }
    }

    @Override
    public void onNewToken(Context context, String token) {
        // Do nothing, see PushNotificationService instead
    }

}
