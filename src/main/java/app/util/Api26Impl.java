package app.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.VibrationEffect;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileAttribute;

/**
 * Wrappers for calls added in API 26; only call them on API 26 or later.
 */
public abstract class Api26Impl {
    public static Notification.Builder newNotificationBuilder(Context context, String channelId) {
        // On Android 8 and later a notification posted to a channel that does not exist is not shown.
        return new Notification.Builder(context, channelId);
    }

    /**
     * getFallbackChannel looks this channel up by the same id, so the two ids must stay equal.
     */
    public static NotificationChannel newFallbackChannel() {
        // Default importance: the notification makes sound but does not pop up.
        return new NotificationChannel("adm_fallback_notification_channel", "Miscellaneous", NotificationManager.IMPORTANCE_DEFAULT);
    }

    /**
     * createOneShot throws IllegalArgumentException for a duration of 0 or less, or an amplitude
     * outside 1..255 that is not DEFAULT_AMPLITUDE.
     */
    public static VibrationEffect createOneShotVibration(int amplitude, long milliseconds) {
        // The amplitude, 1 to 255 or the default constant, comes first here, unlike createOneShot.
        return VibrationEffect.createOneShot(milliseconds, amplitude);
    }

    /**
     * Throws if newLink already exists. The target is not checked, so the link may point at
     * nothing.
     */
    public static void createSymbolicLink(Path newLink, Path existing, FileAttribute[] attrs) throws IOException {
        Files.createSymbolicLink(newLink, existing, attrs);
    }

    public static NotificationChannel getFallbackChannel(NotificationManager notificationManager) {
        // Returns null if the fallback channel has not been created yet.
        return notificationManager.getNotificationChannel("adm_fallback_notification_channel");
    }

    /**
     * The null scheduler means onReceive runs on the main thread.
     */
    public static void registerBillingReceiver(Context context, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int flags) {
        // Only senders that hold the named permission can deliver broadcasts to this receiver;
        // flags set exported visibility.
        context.registerReceiver(broadcastReceiver, intentFilter, "com.google.android.finsky.permission.PLAY_BILLING_LIBRARY_BROADCAST", null, flags);
    }

    /**
     * Apps targeting API 34 must pass RECEIVER_EXPORTED or RECEIVER_NOT_EXPORTED in flags for
     * non-system broadcasts, or the call throws.
     */
    public static void registerReceiver(Context context, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int flags) {
        context.registerReceiver(broadcastReceiver, intentFilter, flags);
    }

    public static void seekClosest(MediaPlayer mediaPlayer, long positionMs) {
        // Seeks to the exact frame, which may be slower than the sync modes below.
        mediaPlayer.seekTo(positionMs, MediaPlayer.SEEK_CLOSEST);
    }

    public static void seekClosestSync(MediaPlayer mediaPlayer, long positionMs) {
        // Seeks to the sync frame nearest the position, which may lie before or after it.
        mediaPlayer.seekTo(positionMs, MediaPlayer.SEEK_CLOSEST_SYNC);
    }

    /**
     * Lands on the first sync frame at or after the position.
     */
    public static void seekNextSync(MediaPlayer mediaPlayer, long positionMs) {
        mediaPlayer.seekTo(positionMs, MediaPlayer.SEEK_NEXT_SYNC);
    }

    /**
     * Lands on the last sync frame at or before the position.
     */
    public static void seekPreviousSync(MediaPlayer mediaPlayer, long positionMs) {
        mediaPlayer.seekTo(positionMs, MediaPlayer.SEEK_PREVIOUS_SYNC);
    }

    /**
     * With true, the job waits while the battery is reported low.
     */
    public static void setRequiresBatteryNotLow(JobInfo.Builder builder, boolean required) {
        builder.setRequiresBatteryNotLow(required);
    }

    /**
     * With true, the job waits while storage is reported low.
     */
    public static void setRequiresStorageNotLow(JobInfo.Builder builder, boolean required) {
        builder.setRequiresStorageNotLow(required);
    }
}
