/*
 * Posts an ADM notification: the message bundle is turned into a builder and tag, an optional
 * image is fetched, and then the notification is shown. The image download runs on the AsyncTask
 * thread pool with a five-second timeout, and its completion listener adds the bitmap to the
 * shared builder. The show step runs when the chained task completes and ignores its result, so
 * the notification is posted whether the image arrives, fails or times out. With no image to
 * fetch, the chain starts from an already completed task.
 */
package com.g5e.xpromo.messaging.ADM.notification;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.g5e.xpromo.messaging.util.ImageDownload;
import com.g5e.xpromo.tasks.Task;
import com.g5e.xpromo.tasks.Tasks;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public class DisplayNotification {
    public static void handleNotification(Bundle data, Context context) {
        NotificationParams notificationParams = new NotificationParams(data);
        DisplayNotification.DisplayNotificationInfo notificationInfo = CommonNotificationBuilder.createNotificationInfo(context, notificationParams);
        Task<?> handleDownloadTask = Tasks.forResult(null);
        
        String imageUrl = notificationParams.getString("a3l.notification.image");

        ImageDownload imageDownload = ImageDownload.create(imageUrl);
        if(imageDownload != null) {
            imageDownload.start((ExecutorService) AsyncTask.THREAD_POOL_EXECUTOR);
            Task<Bitmap> downloadTask = imageDownload.getTask();
            downloadTask = Tasks.withTimeout(downloadTask, 5L, TimeUnit.SECONDS);

            // The show listener below is attached to the task this call returns instead of the
            // completed placeholder, so posting waits for the image step.
            handleDownloadTask = downloadTask.addOnCompleteListener(task -> DisplayNotification.applyDownloadedImage(notificationInfo, task));
        }

        handleDownloadTask.addOnCompleteListener(task -> DisplayNotification.showNotificationWhenDone(notificationInfo, context, task));
    }

    public static boolean isAppInForeground(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // A locked device counts as background even when the process itself has foreground
        // importance.
        if (keyguardManager != null && keyguardManager.isDeviceLocked()) {
            return false;
        } else {
            ActivityManager.RunningAppProcessInfo appProcessInfo = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(appProcessInfo);
            return appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        }
    }

    // region Helper
    public static class DisplayNotificationInfo {
        /**
         * Kept mutable until showNotification builds it, so the image step can still change it
         * after creation.
         */
        public final Notification.Builder mNotificationBuilder;
        public final String mTag;
        public final int mId;

        public DisplayNotificationInfo(Notification.Builder notificationBuilder, String tag, int id) {
            mNotificationBuilder = notificationBuilder;
            mTag = tag;
            mId = id;
        }
    }

    private static void applyDownloadedImage(DisplayNotificationInfo notificationInfo, Task<Bitmap> task) {
        // Failed or timed-out downloads are skipped. A bitmap replaces the BigTextStyle from the
        // body with a BigPictureStyle, and the null large icon hides the thumbnail while the
        // notification is expanded.
        if (task.isSuccessful()) {
            Notification.Builder mNotificationBuilder = notificationInfo.mNotificationBuilder;

            try {
                Bitmap bitmap = task.getResult();
                if (bitmap != null) {
                    mNotificationBuilder.setLargeIcon(bitmap);
                    mNotificationBuilder.setStyle(new Notification.BigPictureStyle().bigPicture(bitmap).bigLargeIcon((Bitmap) null));
                }
            } catch (Exception e) {
                Log.w("ADM", "Failed to download image, showing notification without it");
            }

        }
    }

    private static void showNotificationWhenDone(DisplayNotificationInfo notificationInfo, Context context, Task<?> task) {
        showNotification(notificationInfo, context);
    }

    private static void showNotification(DisplayNotificationInfo displayNotificationInfo, Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // Posting uses the tag and id chosen earlier, so an existing notification with the
            // same tag and id 0 is replaced.
            notificationManager.notify(displayNotificationInfo.mTag, displayNotificationInfo.mId, displayNotificationInfo.mNotificationBuilder.build());
        }

    }
    // endregion
}
