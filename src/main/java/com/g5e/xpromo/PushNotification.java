/*
 * Takes over incoming push intents while the app is not in the foreground and builds its own
 * notification for payloads whose JSON has a large icon. handleIntent parses the g5_msg extra and
 * copies a3l.notification.* extras to gcm.n.* keys for NotificationParams. showNotification then
 * starts up to two image downloads: the large icon from the JSON and the big picture from
 * gcm.n.image. Each download reports through an ImageDownloadListener into the matching handler,
 * and both handlers write to one shared style and builder. The notification is posted once every
 * download task has finished.
 */
package com.g5e.xpromo;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import app.util.CommonUtils;

import com.g5e.xpromo.messaging.ADM.notification.CommonNotificationBuilder;
import com.g5e.xpromo.messaging.ADM.notification.DisplayNotification;
import com.g5e.xpromo.messaging.ADM.notification.NotificationParams;
import com.g5e.xpromo.messaging.util.ImageDownload;
import com.g5e.xpromo.tasks.Task;
import com.g5e.xpromo.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

final class PushNotification {

    /**
     * Closes the download first. On success it puts the bitmap into the shared style and sets that
     * style on the builder; on failure only an error is logged, and the notification is still
     * posted later without the picture.
     */
    public static void onBigPictureDownloaded(ImageDownload download, String url, Notification.BigPictureStyle style, DisplayNotification.DisplayNotificationInfo notificationBuilder, Task<Bitmap> task) {
        download.close();
        if (task.isSuccessful()) {
            Log.i("FirebaseMessaging", "Successfully downloaded: " + url);
            Bitmap bitmap = task.getResult();
            style.bigPicture(bitmap);
            notificationBuilder.mNotificationBuilder.setStyle(style);
        } else {
            Log.e("FirebaseMessaging", CommonUtils.concat("Failed to download: ", url), task.getException());
        }
    }

    /**
     * Same flow as the big-picture handler, except the bitmap becomes the large icon on both the
     * style and the builder.
     */
    public static void onLargeIconDownloaded(ImageDownload download, String url, Notification.BigPictureStyle style, DisplayNotification.DisplayNotificationInfo notificationBuilder, Task<Bitmap> task) {
        download.close();
        if (task.isSuccessful()) {
            Log.i("FirebaseMessaging", "Successfully downloaded: " + url);
            Bitmap bitmap = task.getResult();
            // The style shows the icon when expanded; the builder also gets the bitmap as its
            // large icon.
            style.bigLargeIcon(bitmap);
            notificationBuilder.mNotificationBuilder.setLargeIcon(task.getResult());
        } else {
            Log.e("FirebaseMessaging", CommonUtils.concat("Failed to download: ", url), task.getException());
        }
    }

    /**
     * Returns true only after it has scheduled its own notification. It returns false for a
     * foreground app, missing extras, no g5_msg, JSON without large_icon, or any throw, so callers
     * can fall back to default handling.
     */
    @SuppressWarnings("WeakerAccess")
    public static boolean handleIntent(Context context, Intent intent) {
        if (isAppForeground(context)) {
            return false;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return false;
        }
        String message = bundle.getString("g5_msg");
        if (message == null) {
            return false;
        }
        try {
            JSONObject data = new JSONObject(message);
            if (!data.has("large_icon")) {
                return false;
            }
            // The keys are copied to an array first so the loop does not walk the bundle's key set
            // while adding entries to it.
            String[] keys = bundle.keySet().toArray(new String[0]);
            for (String key : keys) {
                if (key.startsWith("a3l.notification.")) {
                    // 17 is the length of "a3l.notification.", so a3l.notification.title becomes
                    // gcm.n.title and a3l.notification.channel_id becomes
                    // gcm.n.android_channel_id.
                    String representKey = key.substring(17);
                    if (representKey.equals("channel_id")) {
                        representKey = "android_channel_id";
                    }
                    bundle.putString("gcm.n." + representKey, bundle.getString(key));
                }
            }
            NotificationParams params = new NotificationParams(bundle);
            // The returned task is not awaited; the notification is posted later from its
            // completion listener.
            showNotification(context, params, data);
            return true;
        } catch(Throwable error) {
            error.printStackTrace();
        }
        return false;
    }

    /**
     * Treats a keyguard that restricts input as background even if the process is in front;
     * otherwise it compares this process's importance with IMPORTANCE_FOREGROUND.
     */
    public static boolean isAppForeground(Context context) {
        KeyguardManager km = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
        if (km.inKeyguardRestrictedInputMode()) {
            return false;
        }
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    /**
     * Both listeners change the same style and builder, which the final listener reads when it
     * builds the notification, so image results appear only if their download finished first.
     */
    public static Task<?> showNotification(Context context, NotificationParams message, JSONObject data) throws PackageManager.NameNotFoundException {
        final DisplayNotification.DisplayNotificationInfo notificationBuilder = CommonNotificationBuilder.createNotificationInfo(context, message);
        // Big picture style & custom large icon
        final Notification.BigPictureStyle style = new Notification.BigPictureStyle();
        List<Task<?>> downloadTasks = new ArrayList<>();
        String image = data.optString("large_icon");
        ImageDownload download = ImageDownload.create(image);
        // A null from ImageDownload.create skips that image and adds no task.
        if (download != null) {
            download.start((ExecutorService) AsyncTask.THREAD_POOL_EXECUTOR);
            // The listener is attached to the 60-second timeout task, so the handler sees that
            // task's outcome rather than the raw download's.
            Task<Bitmap> imageDownloadTask = Tasks.withTimeout(download.getTask(), 60, TimeUnit.SECONDS);
            Task<Bitmap> downloadTask = imageDownloadTask.addOnCompleteListener(new ImageDownloadListener(download, image, style,
                    notificationBuilder, 0));
            downloadTasks.add(downloadTask);
        }
        image = message.getString("gcm.n.image");
        download = ImageDownload.create(image);
        if (download != null) {
            download.start((ExecutorService) AsyncTask.THREAD_POOL_EXECUTOR);
            Task<Bitmap> imageDownloadTask = Tasks.withTimeout(download.getTask(),
                    60, TimeUnit.SECONDS);
            Task<Bitmap> downloadTask = imageDownloadTask.addOnCompleteListener(new ImageDownloadListener(download, image, style,
                    notificationBuilder, 1));
            downloadTasks.add(downloadTask);
        }
        // Show up
        return Tasks.whenAllComplete(downloadTasks).addOnCompleteListener((task) -> {
            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(notificationBuilder.mTag, notificationBuilder.mId, notificationBuilder.mNotificationBuilder.build());
        });
    }

}
