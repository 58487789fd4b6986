/*
 * Routes the completion of one notification image download to PushNotification, passing along the
 * download, URL, picture style and notification info captured when the listener was created. The
 * index field picks the handler: 0 goes to the large-icon handler and any other value goes to the
 * big-picture handler.
 */
package com.g5e.xpromo;

import android.app.Notification;

import com.g5e.xpromo.messaging.ADM.notification.DisplayNotification;
import com.g5e.xpromo.messaging.util.ImageDownload;
import com.g5e.xpromo.tasks.OnCompleteListener;
import com.g5e.xpromo.tasks.Task;

public final class ImageDownloadListener implements OnCompleteListener {
    public final ImageDownload download;
    public final DisplayNotification.DisplayNotificationInfo notificationBuilder;
    public final Notification.BigPictureStyle style;
    public final String url;
    /**
     * showNotification passes 0 for the large icon and 1 for the big picture; only 0 is tested, so
     * every other value counts as a big picture.
     */
    public final int index;

    @Override
    public final void onComplete(Task task) {
        switch (this.index) {
            case 0:
                PushNotification.onLargeIconDownloaded(this.download, this.url, this.style, this.notificationBuilder, task);
                return;
            default:
                PushNotification.onBigPictureDownloaded(this.download, this.url, this.style, this.notificationBuilder, task);
                return;
        }
    }

    public ImageDownloadListener(ImageDownload imageDownload, String url, Notification.BigPictureStyle bigPictureStyle, DisplayNotification.DisplayNotificationInfo notificationBuilder, int index) {
        this.index = index;
        this.download = imageDownload;
        this.url = url;
        this.style = bigPictureStyle;
        this.notificationBuilder = notificationBuilder;
    }
}
