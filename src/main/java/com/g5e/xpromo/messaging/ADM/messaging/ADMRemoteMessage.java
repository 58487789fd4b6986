/*
 * Holds one ADM message as its data map and its optional Notification. Both are filled once, by
 * the nested builder from a bundle, and cannot change after build.
 */
package com.g5e.xpromo.messaging.ADM.messaging;

import android.os.Bundle;

import com.g5e.xpromo.messaging.Notification;

import java.util.Map;

public class ADMRemoteMessage {
    private final Map<String, String> data;

    private final Notification notification;

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    private ADMRemoteMessage(ADMRemoteMessageBuilder messageBuilder) {
        this.data = messageBuilder.data;
        this.notification = messageBuilder.notification;
    }

    public static class ADMRemoteMessageBuilder {
        private final Map<String, String> data;

        private final Notification notification;

        /**
         * Does all the extraction here, so build only wraps the two ready results; notification
         * may be null.
         */
        public ADMRemoteMessageBuilder(Bundle messageData) {
            this.data = ADMMessageExtractor.extractDataMessage(messageData);
            this.notification = ADMMessageExtractor.extractNotification(messageData);
        }

        public ADMRemoteMessage build() {
            return new ADMRemoteMessage(this);
        }

    }
}
