/*
 * Adapts Firebase Cloud Messaging objects to the library's own types. A received notification
 * payload is copied field by field into a Notification, and a whole message is wrapped in an
 * Intent tagged with its platform. A Play Services check reports whether Firebase messaging can be
 * used on the device. The methods share no state and can be called in any order.
 */
package com.g5e.xpromo.messaging.FCM;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.g5e.xpromo.messaging.Notification;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.firebase.messaging.RemoteMessage;

public class FCMMessagingHelper {
    /**
     * Returns null for a null payload, so callers must check the result before use. Otherwise each
     * value read from the payload, including nulls for unset fields, goes straight to the builder.
     */
    public static Notification transformFCMNotificationToA3LNotification(RemoteMessage.Notification fcmNotification) {
        Uri imageUri;
        if (fcmNotification == null)
            return null;

        // An absent image stays null rather than becoming an empty Uri.
        imageUri = fcmNotification.getImageUrl();
        return new Notification.NotificationBuilder()
                .setTitle(fcmNotification.getTitle())
                .setBody(fcmNotification.getBody())
                .setIcon(fcmNotification.getIcon())
                .setSound(fcmNotification.getSound())
                .setVisibility(fcmNotification.getVisibility())
                .setTitleLocKey(fcmNotification.getTitleLocalizationKey())
                .setTitleLocArgs(fcmNotification.getTitleLocalizationArgs())
                .setBodyLocKey(fcmNotification.getBodyLocalizationKey())
                .setBodyLocArgs(fcmNotification.getBodyLocalizationArgs())
                .setTag(fcmNotification.getTag())
                .setSticky(fcmNotification.getSticky())
                .setImage(imageUri)
                .setColor(fcmNotification.getColor())
                .setChannelId(fcmNotification.getChannelId())
                .setClickAction(fcmNotification.getClickAction())
                .setDefaultSound(fcmNotification.getDefaultSound())
                .setEventTime(fcmNotification.getEventTime())
                .setNotificationCount(fcmNotification.getNotificationCount())
                .setNotificationPriority(fcmNotification.getNotificationPriority())
                .setLocalOnly(fcmNotification.getLocalOnly())
                .createNotification();
    }

    /**
     * Any Throwable from the availability check, errors as well as exceptions, becomes false, so
     * the result is true only when Play Services reports SUCCESS.
     */
    public boolean isFCMAvailable(@NonNull Context context) {
        try {
            return (GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context) ==
                    ConnectionResult.SUCCESS);
        } catch (Throwable throwable) {
            return false;
        }
    }

    /**
     * The intent has no action or target. Its two extras mark the source as an FCM message and
     * hold the RemoteMessage itself, which travels as a Parcelable.
     */
    public Intent transformFCMMessageIntoIntent(@NonNull RemoteMessage remoteMessage){
        Intent intent = new Intent();
        intent.putExtra("MESSAGE_PLATFORM_TYPE", "FCM_REMOTE_MESSAGE");
        intent.putExtra("ORIGINAL_FCM_REMOTE_MESSAGE", remoteMessage);
        return intent;
    }

}
