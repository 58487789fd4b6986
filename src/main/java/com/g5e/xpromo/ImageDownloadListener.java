package com.g5e.xpromo;

import androidx.core.app.NotificationCompat;

import com.g5e.xpromo.messaging.util.ImageDownload;
import com.g5e.xpromo.tasks.OnCompleteListener;
import com.g5e.xpromo.tasks.Task;
import com.google.firebase.messaging.e;

/**
 * Routes a finished image download to the matching handler by index.
 */
public final class ImageDownloadListener implements OnCompleteListener {
    public final ImageDownload download;
    public final e notificationBuilder;
    public final NotificationCompat.BigPictureStyle style;
    public final String url;
    public final int index;

    @Override
    public final void onComplete(Task task) {
        switch (this.index) {
            // Index 0 is the large icon; every other value is treated as the big picture.
            case 0:
                PushNotification.onLargeIconDownloaded(this.download, this.url, this.style, this.notificationBuilder, task);
                return;
            default:
                PushNotification.onBigPictureDownloaded(this.download, this.url, this.style, this.notificationBuilder, task);
                return;
        }
    }

    public ImageDownloadListener(ImageDownload imageDownload, String url, NotificationCompat.BigPictureStyle bigPictureStyle, e notificationBuilder, int index) {
        this.index = index;
        this.download = imageDownload;
        this.url = url;
        this.style = bigPictureStyle;
        this.notificationBuilder = notificationBuilder;
    }
}
