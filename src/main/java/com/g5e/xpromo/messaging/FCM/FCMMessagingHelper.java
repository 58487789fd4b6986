package com.g5e.xpromo.messaging.FCM;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.g5e.xpromo.messaging.Notification;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.messaging.u_2;

public class FCMMessagingHelper {
    /**
     * Maps a Firebase notification payload onto the library's own Notification type field by
     * field. A null payload yields null, so callers must handle a missing notification.
     */
    public static Notification transformFCMNotificationToA3LNotification(u_2 fcmNotification) {
        Uri imageUri;
        if (fcmNotification == null)
            return null;

        // Only a present image string is parsed into a Uri; an absent one stays null rather than
        // becoming an empty Uri.
        if (fcmNotification.h != null)
            imageUri = Uri.parse(fcmNotification.h);
        else
            imageUri = null;
        return new Notification.NotificationBuilder()
                .setTitle(fcmNotification.a)
                .setBody(fcmNotification.d)
                .setIcon(fcmNotification.g)
                .setSound(fcmNotification.i)
                .setVisibility(fcmNotification.o)
                .setTitleLocKey(fcmNotification.b)
                .setTitleLocArgs(fcmNotification.c)
                .setBodyLocKey(fcmNotification.e)
                .setBodyLocArgs(fcmNotification.f)
                .setTag(fcmNotification.j)
                .setSticky(fcmNotification.r)
                .setImage(imageUri)
                .setColor(fcmNotification.k)
                .setChannelId(fcmNotification.m)
                .setClickAction(fcmNotification.l)
                .setDefaultSound(fcmNotification.t)
                .setEventTime(fcmNotification.q)
                .setNotificationCount(fcmNotification.p)
                .setNotificationPriority(fcmNotification.n)
                .setLocalOnly(fcmNotification.s)
                .createNotification();
    }

    public boolean isFCMAvailable(@NonNull Context context) {
        try {
            // Any failure while checking Play services, including a missing library, is reported
            // as unavailable instead of propagating.
            return (GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context) ==
                    ConnectionResult.SUCCESS);
        } catch (Throwable throwable) {
            return false;
        }
    }

    /**
     * Wraps the whole RemoteMessage as an extra, tagged with the platform type, so receivers can
     * tell FCM messages apart and recover the message.
     */
    public Intent transformFCMMessageIntoIntent(@NonNull RemoteMessage remoteMessage){
        Intent intent = new Intent();
        intent.putExtra("MESSAGE_PLATFORM_TYPE", "FCM_REMOTE_MESSAGE");
        intent.putExtra("ORIGINAL_FCM_REMOTE_MESSAGE", remoteMessage);
        return intent;
    }

}
