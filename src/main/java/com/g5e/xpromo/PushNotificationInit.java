/*
 * Startup provider that obtains the FirebaseMessaging instance when ADM is unavailable, runs the
 * base provider's setup, and creates the low-importance g5_passive notification channel. Errors
 * are printed rather than thrown, and the finally block runs channel creation even when the
 * messaging setup fails.
 */
package com.g5e.xpromo;

import android.content.Context;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationManagerCompat;

import com.g5e.xpromo.messaging.ADM.ADMMessagingHelper;
import com.g5e.xpromo.messaging.util.A3LMessagingInitProvider;
import com.google.firebase.messaging.FirebaseMessaging;

@SuppressWarnings("unused")
public class PushNotificationInit extends A3LMessagingInitProvider {

    private void onCreated(Context context) {
       try {
           // The channel name is the platform's generic unknown-name string; description and group
           // stay unset.
           final NotificationChannelCompat channel = new NotificationChannelCompat.Builder("g5_passive", NotificationManagerCompat.IMPORTANCE_LOW)
                   .setName(context.getResources().getString(android.R.string.unknownName))
                   .setDescription(null)
                   .setGroup(null)
                   .build();
           NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
           notificationManagerCompat.createNotificationChannel(channel);
       } catch(Throwable error) {
           error.printStackTrace();
       }
    }

    @Override
    public boolean onCreate() {
        // Stays false if the ADM check, the Firebase lookup or the base onCreate throws.
        boolean result = false;
        try {
            if (!new ADMMessagingHelper().isADMAvailable(getContext())) {
                FirebaseMessaging.getInstance();
            }
            result = super.onCreate();
        } catch(Throwable error) {
            error.printStackTrace();
        } finally {
            onCreated(getContext());
        }
        return result;
    }

}
