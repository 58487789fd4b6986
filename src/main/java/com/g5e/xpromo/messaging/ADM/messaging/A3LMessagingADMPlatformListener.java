package com.g5e.xpromo.messaging.ADM.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.g5e.xpromo.messaging.ADM.ADMMessagingHelper;
import com.g5e.xpromo.messaging.ADM.notification.DisplayNotification;
import com.g5e.xpromo.messaging.util.A3LMessagingServiceHelper;

/**
 * Receives ADM messages: shows the notification a message carries while the app is in the
 * background, then hands the message on to the app's A3LMessagingService.
 */
public class A3LMessagingADMPlatformListener extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // getExtras can be null; then no notification is shown, but the message is still
        // forwarded.
        Bundle data = intent.getExtras();
        // In the foreground nothing is shown here; the app gets only the forwarded message.
        if (data != null && ADMMessageExtractor.extractNotification(data) != null && !DisplayNotification.isAppInForeground(context)) {
            DisplayNotification.handleNotification(data, context);
        }
        // Every message is forwarded, whether or not a notification was shown.
        Intent message = new ADMMessagingHelper().transformADMMessageIntoIntent(intent);
        context.sendBroadcast(A3LMessagingServiceHelper.createMessageIntent(context, message));
    }
}
