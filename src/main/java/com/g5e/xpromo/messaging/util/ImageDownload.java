/*
 * Wraps one image URL. create checks it, start runs the fetch and decode on the caller's executor,
 * and getTask hands out a Bitmap or the exception. close cancels a running download by
 * interrupting it, and blockingDownload closes its stream on every path.
 */
package com.g5e.xpromo.messaging.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.g5e.xpromo.tasks.Task;
import com.g5e.xpromo.tasks.TaskCompletionSource;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Downloads and decodes one notification image on an executor.
 */
public class ImageDownload implements Closeable {
    private final URL url;
    private final TaskCompletionSource<Bitmap> taskCompletionSource = new TaskCompletionSource<>();
    /**
     * Volatile because start writes it on one thread while close may read it on another; while it
     * is null, as before start, close does nothing.
     */
    private volatile Future<?> future;

    private ImageDownload(URL url) {
        this.url = url;
    }

    /**
     * Null when there is no URL or it is not a valid one.
     */
    public static ImageDownload create(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return null;
        }
        try {
            return new ImageDownload(new URL(imageUrl));
        } catch (MalformedURLException e) {
            Log.w("ImageDownload", "Not downloading image, bad URL: " + imageUrl);
            return null;
        }
    }

    public void start(ExecutorService executor) {
        future = executor.submit(() -> {
            try {
                taskCompletionSource.setResult(blockingDownload());
            } catch (Exception e) {
                taskCompletionSource.setException(e);
            }
        });
    }

    public Task<Bitmap> getTask() {
        return taskCompletionSource.getTask();
    }

    private Bitmap blockingDownload() throws IOException {
        try (InputStream in = url.openStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream gives null for bytes it cannot decode; that becomes an IOException
            // naming the URL.
            if (bitmap == null) {
                throw new IOException("Failed to decode image: " + url);
            }
            return bitmap;
        }
    }

    /**
     * Stops a download still running, after a timeout.
     */
    @Override
    public void close() {
        if (future != null) {
            future.cancel(true);
        }
    }
}
