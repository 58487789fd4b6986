/*
 * Callbacks for a push message that arrived or should start an activity.
 */
package com.g5e.xpromo;

import push.PushMessage;

public interface INotificationServiceListener {
    void onStartActivityForPushMessage(PushMessage message);
    void onMessageReceived(PushMessage message);
}
