/*
 * Splits an ADM message bundle into two views: a string map of the app's own keys, and a
 * Notification built from the keys under the "a3l.notification." prefix. Both methods are static
 * and take the same bundle, and ADMRemoteMessage's builder calls both on one bundle. Keys starting
 * with "a3l." count as ADM fields and are kept out of the data map.
 */
package com.g5e.xpromo.messaging.ADM.messaging;

import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.g5e.xpromo.messaging.ADM.notification.NotificationParams;
import com.g5e.xpromo.messaging.Notification;

import java.util.HashMap;
import java.util.Map;

public class ADMMessageExtractor {

    /**
     * Copies each key that does not start with "a3l." together with its getString value. For
     * example, {"a3l.notification.title": "Hi", "score": "5"} gives {"score": "5"}. A value stored
     * as a non-String type comes back from Bundle.getString as null, so its key is kept with a
     * null value.
     */
    public static Map<String, String> extractDataMessage(@NonNull Bundle messageData) {
        Map<String, String> admMessage = new HashMap<>();

        for (String key : messageData.keySet()) {
            if (!key.startsWith("a3l.")) {
                String value = messageData.getString(key);
                admMessage.put(key, value);
            }
        }
        return admMessage;
    }

    public static Notification extractNotification(@NonNull Bundle messageData) {
        Notification.NotificationBuilder notificationBuilder = null;

        // The loop only tests whether any key has the notification prefix; the first match builds
        // the whole Notification from the full bundle, and the break stops any second build.
        for (String key : messageData.keySet()) {
            if (key.startsWith("a3l.notification.")) {
                NotificationParams notificationParams = new NotificationParams(messageData);
                notificationBuilder = new Notification.NotificationBuilder();

                notificationBuilder
                        .setTitle(notificationParams.getString("a3l.notification.title"))
                        .setBody(notificationParams.getString("a3l.notification.body"))
                        .setChannelId(notificationParams.getString("a3l.notification.channel_id"))
                        .setClickAction(notificationParams.getString("a3l.notification.click_action"))
                        .setColor(notificationParams.getString("a3l.notification.color"))
                        .setDefaultSound(notificationParams.getBoolean("a3l.notification.default_sound"))
                        .setEventTime(notificationParams.getLong("a3l.notification.event_time"))
                        .setIcon(notificationParams.getString("a3l.notification.icon"))
                        .setNotificationCount(notificationParams.getNotificationCount())
                        .setNotificationPriority(notificationParams.getNotificationPriority())
                        .setLocalOnly(notificationParams.getBoolean("a3l.notification.local_only"))
                        .setSound(notificationParams.getString("a3l.notification.sound"))
                        .setSticky(notificationParams.getBoolean("a3l.notification.sticky"))
                        .setTag(notificationParams.getString("a3l.notification.tag"))
                        .setTitleLocArgs(notificationParams.getLocalizationArgs("a3l.notification.title"))
                        .setTitleLocKey(notificationParams.getString("a3l.notification.title_loc_key"))
                        .setBodyLocArgs(notificationParams.getLocalizationArgs("a3l.notification.body"))
                        .setBodyLocKey(notificationParams.getString("a3l.notification.body_loc_key"))
                        .setVisibility(notificationParams.getVisibility());

                // The image is set only when the URL string is non-null, so Uri.parse never
                // receives null.
                String imageUrl = notificationParams.getString("a3l.notification.image");
                if(imageUrl != null) {
                    notificationBuilder.setImage(Uri.parse(imageUrl));
                }

                break;
            }
        }

        // With no "a3l.notification." key the builder is never created and the result is null, so
        // callers must expect a message with data but no notification.
        return notificationBuilder == null ? null : notificationBuilder.createNotification();
    }
}
