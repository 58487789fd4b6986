/*
 * Turns the notification fields of an ADM message into a platform Notification.Builder plus the
 * tag and id used to post it. createNotificationInfo applies each field through its own setter,
 * and each setter leaves the builder's default when its field is missing or unusable. Some steps
 * check the API level: from Android O the builder needs a channel, and sound, default sound and
 * priority are then set only on older versions. The caller gets a builder that it can still
 * change, for example to add an image, before building and posting.
 */
package com.g5e.xpromo.messaging.ADM.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import app.util.Api26Impl;

import java.util.concurrent.atomic.AtomicInteger;

public class CommonNotificationBuilder {
    public static final String ADM_FALLBACK_NOTIFICATION_CHANNEL = "adm_fallback_notification_channel";
    public static final String ADM_FALLBACK_NOTIFICATION_CHANNEL_LABEL = "Miscellaneous";
    /**
     * Seeded from elapsed realtime and raised by one for each content intent, so every
     * PendingIntent in the process gets a distinct request code.
     */
    private static final AtomicInteger requestCodes = new AtomicInteger((int) SystemClock.elapsedRealtime());

    /**
     * The body step sets a BigTextStyle; a later image step in DisplayNotification may replace it.
     */
    public static DisplayNotification.DisplayNotificationInfo createNotificationInfo(Context context, NotificationParams notificationParams) {
        Notification.Builder notificationBuilder = getNotificationBuilder(context, notificationParams);
        setTitle(context, notificationBuilder, notificationParams);
        setBody(context, notificationBuilder, notificationParams);
        setSmallIcon(context, notificationBuilder, notificationParams);
        setClickAction(context, notificationBuilder, notificationParams);
        setSound(context, notificationBuilder, notificationParams);
        setEventTime(notificationBuilder, notificationParams);

        setDefaults(notificationBuilder, notificationParams);
        setColor(notificationBuilder, notificationParams);
        setSticky(notificationBuilder, notificationParams);
        setLocalOnly(notificationBuilder, notificationParams);
        setNotificationPriority(notificationBuilder, notificationParams);
        setVisibility(notificationBuilder, notificationParams);
        setNotificationCount(notificationBuilder, notificationParams);

        String tag = getTag(notificationParams);
        // The id is always 0, so posted notifications are told apart by tag alone. Posting with a
        // tag already shown replaces that notification.
        int id = 0;
        return new DisplayNotification.DisplayNotificationInfo(notificationBuilder, tag, id);
    }

    /**
     * Returns null when no target activity can be found, and setClickAction then passes that null
     * to the builder. CLEAR_TOP is added on top of the target intent's flags, and the message's
     * remaining extras travel with the intent.
     */
    private static PendingIntent createContentIntent(Context context, String packageName, NotificationParams p, PackageManager pm) {
        Intent intent = createTargetIntent(packageName, p, pm);
        if (intent == null) {
            Log.w("ADM", "No Activity found to launch app");
            return null;
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(p.bundleWithNotificationParametersRemoved());
        // Each notification takes the next request code, so its intent keeps its own extras; with
        // FLAG_ONE_SHOT each fires once.
        return PendingIntent.getActivity(context, requestCodes.incrementAndGet(), intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * A non-empty click action becomes an implicit intent limited to this package. setFlags
     * replaces any earlier flags with NEW_TASK. Without a click action the package's launch intent
     * is used, and that may be null.
     */
    private static Intent createTargetIntent(String packageName, NotificationParams p, PackageManager pm) {
        String clickAction = p.getString("a3l.notification.click_action");
        
        if (!TextUtils.isEmpty(clickAction)) {
            Intent intent = new Intent(clickAction);
            intent.setPackage(packageName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        } else {
            return pm.getLaunchIntentForPackage(packageName);
        }
    }

    /**
     * From Android O a notification has to name a channel, so the channel is resolved first. Older
     * versions use the plain constructor, which takes no channel.
     */
    private static Notification.Builder getNotificationBuilder(Context context, NotificationParams p) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = getOrCreateNotificationChannel(context, p.getString("a3l.notification.channel_id"));
            return Api26Impl.newNotificationBuilder(context, channelId);
        } else {
            return new Notification.Builder(context);
        }
    }

    /**
     * Returns the requested id only when that channel already exists. An empty id, or one the app
     * has not created, leads to the fallback channel, which is created once if absent. Below
     * Android O the fallback id is returned without touching the manager.
     */
    private static String getOrCreateNotificationChannel(Context context, String notificationChannelId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
            if (!TextUtils.isEmpty(notificationChannelId)) {
                NotificationChannel existingChannel = notificationManager.getNotificationChannel(notificationChannelId);
                if (existingChannel != null) {
                    return notificationChannelId;
                }

                Log.w("ADM", "ChannelId requested is " + notificationChannelId + " has not been created by the app." + "Default ChannelId will be used");
            }

            // create the fallback channel once if it does not exist yet
            if (Api26Impl.getFallbackChannel(notificationManager) == null) {
                notificationManager.createNotificationChannel(Api26Impl.newFallbackChannel());
            }
        }

        return ADM_FALLBACK_NOTIFICATION_CHANNEL;
    }

    /**
     * Tries the name as a drawable, then as a mipmap, then the application's own icon, and finally
     * the system default app icon. For example, "ic_push" found only under mipmap returns its
     * mipmap id. An empty name skips straight to the app icon, and an icon of 0 or a failed lookup
     * falls through to the system icon.
     */
    private static int getSmallIcon(PackageManager pm, Resources resources, String packageName, String iconName) {
        int smallIcon = 0;
        if (!TextUtils.isEmpty(iconName)) {
            smallIcon = resources.getIdentifier(iconName, "drawable", packageName);
            if (smallIcon != 0) {
                return smallIcon;
            }

            smallIcon = resources.getIdentifier(iconName, "mipmap", packageName);
            if (smallIcon != 0) {
                return smallIcon;
            }

            Log.w("ADM", "Icon resource " + iconName + " not found. Notification will use default App Icon");
        }

        try {
            smallIcon = pm.getApplicationInfo(packageName, 0).icon;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("ADM", "Could not get own application info: " + e);
        }

        if (smallIcon == 0) {
            smallIcon = android.R.drawable.sym_def_app_icon;
        }

        return smallIcon;
    }

    private static Uri getSound(String packageName, String soundName, Resources resources) {
        if (TextUtils.isEmpty(soundName)) {
            return null;
        } else {
            return !"default".equals(soundName) && resources.getIdentifier(soundName, "raw", packageName) != 0 ? Uri.parse("android.resource://" + packageName + "/raw/" + soundName) : RingtoneManager.getDefaultUri(2);
        }
    }

    private static String getTag(NotificationParams notificationParams) {
        String tag = notificationParams.getString("a3l.notification.tag");
        // Without a tag the uptime is appended, for example "ADM-Notification123456", so a later
        // message does not replace this one. A given tag is used as is, and a new message with the
        // same tag replaces it.
        return !TextUtils.isEmpty(tag) ? tag : "ADM-Notification" + SystemClock.uptimeMillis();
    }

    private static void setBody(Context context, Notification.Builder notificationBuilder, NotificationParams notificationParams) {
        String body = notificationParams.getPossibleLocalizedString(context.getResources(), context.getPackageName(), "a3l.notification.body");
        // The same text also goes into a BigTextStyle so that long bodies can expand.
        if (!TextUtils.isEmpty(body)) {
            notificationBuilder.setContentText(body);
            notificationBuilder.setStyle((new Notification.BigTextStyle()).bigText(body));
        }

    }

    private static void setClickAction(Context context, Notification.Builder notificationBuilder, NotificationParams notificationParams) {
        notificationBuilder.setContentIntent(createContentIntent(context, context.getPackageName(), notificationParams, context.getPackageManager()));
    }

    private static void setColor(Notification.Builder notificationBuilder, NotificationParams notificationParams) {
        String color = notificationParams.getString("a3l.notification.color");
        if (!TextUtils.isEmpty(color)) {
            try {
                // Color.parseColor accepts forms such as "#FF0000" and throws
                // IllegalArgumentException on text it cannot read; the builder then keeps its
                // default color.
                notificationBuilder.setColor(Color.parseColor(color));
            } catch (IllegalArgumentException e) {
                Log.w("ADM", "Invalid color " + color + ". Notification will use default color.");
            }
        }

    }

    private static void setDefaults(Notification.Builder notificationBuilder, NotificationParams notificationParams) {
        // Applied only before Android O, where the builder's defaults still control sound; from O
        // the channel controls it.
        if (Build.VERSION.SDK_INT <  Build.VERSION_CODES.O) {
            notificationBuilder.setDefaults(notificationParams.getBoolean("a3l.notification.default_sound") ? Notification.DEFAULT_SOUND : 0);
        }
    }

    private static void setEventTime(Notification.Builder notificationBuilder, NotificationParams notificationParams) {
        Long when = notificationParams.getLong("a3l.notification.event_time");
        // Without an event time the builder keeps its own timestamp and showWhen is not forced on.
        if (when != null) {
            notificationBuilder.setShowWhen(true);
            notificationBuilder.setWhen(when);
        }

    }

    private static void setLocalOnly(Notification.Builder notificationBuilder, NotificationParams notificationParams) {
        notificationBuilder.setLocalOnly(notificationParams.getBoolean("a3l.notification.local_only"));
    }

    private static void setNotificationCount(Notification.Builder notificationBuilder, NotificationParams notificationParams) {
        Integer count = notificationParams.getNotificationCount();
        if (count != null) {
            notificationBuilder.setNumber(count);
        }

    }

    private static void setNotificationPriority(Notification.Builder notificationBuilder, NotificationParams notificationParams) {
        Integer notificationPriority = notificationParams.getNotificationPriority();
        // Priority is set only before Android O and only when one was given.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.O) && notificationPriority != null){
            notificationBuilder.setPriority(notificationPriority);
        }
    }

    private static void setSmallIcon(Context context, Notification.Builder notificationBuilder, NotificationParams notificationParams) {
        PackageManager pm = context.getPackageManager();
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        String icon = notificationParams.getString("a3l.notification.icon");
        int smallIcon = getSmallIcon(pm, resources, packageName, icon);
        notificationBuilder.setSmallIcon(smallIcon);
    }

    private static void setSound(Context context, Notification.Builder notificationBuilder, NotificationParams notificationParams) {
        // Runs only before Android O, and sets the sound only when getSound returns a URI.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            String packageName = context.getPackageName();
            String soundName = notificationParams.getString("a3l.notification.sound");
            Resources resources = context.getResources();
            Uri soundUri = getSound(packageName, soundName, resources);
            if (soundUri != null) {
                notificationBuilder.setSound(soundUri);
            }
        }
    }

    private static void setSticky(Notification.Builder notificationBuilder, NotificationParams notificationParams) {
        // A sticky notification must not disappear when tapped, so auto-cancel is its inverse.
        notificationBuilder.setAutoCancel(!notificationParams.getBoolean("a3l.notification.sticky"));
    }

    private static void setTitle(Context context, Notification.Builder notificationBuilder, NotificationParams notificationParams) {
        String title = notificationParams.getPossibleLocalizedString(context.getResources(), context.getPackageName(), "a3l.notification.title");
        if (!TextUtils.isEmpty(title)) {
            notificationBuilder.setContentTitle(title);
        }

    }

    private static void setVisibility(Notification.Builder notificationBuilder, NotificationParams notificationParams) {
        Integer visibility = notificationParams.getVisibility();
        if (visibility != null) {
            // Visibility is set only when the message carries a value.
            notificationBuilder.setVisibility(visibility);
        }

    }
}
