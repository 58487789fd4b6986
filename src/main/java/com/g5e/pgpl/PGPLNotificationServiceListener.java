package com.g5e.pgpl;

import push.PushMessage;

import com.g5e.xpromo.INotificationServiceListener;

/**
 * Receives push events from the xpromo notification service. Incoming messages are currently
 * ignored.
 */
public class PGPLNotificationServiceListener implements INotificationServiceListener {

    @Override
    public void onMessageReceived(PushMessage pushMessage) {
        // implement logic on receiving push message (for example create local notification)
    }

    @Override
    public void onStartActivityForPushMessage(PushMessage pushMessage) {
        Util.GetInstance();
        // always fails with a NullPointerException
        throw null;
    }
}
