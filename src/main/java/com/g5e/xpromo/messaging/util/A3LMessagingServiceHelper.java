/*
 * Builds explicit broadcasts for the app's message receiver: one carries the extras of a platform
 * message, the other a new token as the deviceId extra.
 */
package com.g5e.xpromo.messaging.util;

import android.content.Context;
import android.content.Intent;

/**
 * Builds the broadcasts that carry a message or a new token to the app's A3LMessagingService.
 */
public class A3LMessagingServiceHelper {
    static final String ACTION_MESSAGE = "com.g5e.xpromo.messaging.intent.MESSAGE";
    static final String ACTION_REGISTRATION = "com.g5e.xpromo.messaging.intent.REGISTRATION";
    /**
     * Null until A3LMessagingHelper fills it in, so that lookup must run before either builder.
     */
    static String serviceClassName;

    public static Intent createMessageIntent(Context context, Intent message) {
        return new Intent(ACTION_MESSAGE).putExtras(message).setClassName(context, serviceClassName);
    }

    public static Intent getDeviceIdIntent(Context context, String deviceId) {
        return new Intent(ACTION_REGISTRATION).putExtra("deviceId", deviceId).setClassName(context, serviceClassName);
    }
}
