package androidx.webkit.internal;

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

public abstract class b_2 {
    public static Notification.Builder e(Context context, String str) {
        // The string is a channel id; on Android 8 and later a notification posted to a channel
        // that does not exist is not shown.
        return new Notification.Builder(context, str);
    }

    public static NotificationChannel f() {
        // Importance 3 is default importance: the notification makes sound but does not pop up.
        return new NotificationChannel("adm_fallback_notification_channel", "Miscellaneous", 3);
    }

    public static VibrationEffect j(int n, long n2) {
        // The argument order is swapped here: n2 is the duration in milliseconds and n the
        // amplitude, 1 to 255 or the default constant.
        return VibrationEffect.createOneShot(n2, n);
    }

    public static void u(Path newLink, Path existing, FileAttribute[] attrs) throws IOException {
        Files.createSymbolicLink(newLink, existing, attrs);
    }

    public static NotificationChannel g(NotificationManager notificationManager) {
        // Returns null if the fallback channel has not been created yet.
        return notificationManager.getNotificationChannel("adm_fallback_notification_channel");
    }

    public static void A(Context context, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int n) {
        // Only senders that hold the named permission can deliver broadcasts to this receiver;
        // flags n set exported visibility.
        context.registerReceiver(broadcastReceiver, intentFilter, "com.google.android.finsky.permission.PLAY_BILLING_LIBRARY_BROADCAST", null, n);
    }

    public static void p(Context context, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int n) {
        context.registerReceiver(broadcastReceiver, intentFilter, n);
    }

    public static void D(MediaPlayer mediaPlayer, long n) {
        // Seeks to the exact frame, which may be slower than the sync modes below.
        mediaPlayer.seekTo(n, MediaPlayer.SEEK_CLOSEST);
    }

    public static void C(MediaPlayer mediaPlayer, long n) {
        // Seeks to the sync frame nearest n, which may lie before or after it.
        mediaPlayer.seekTo(n, MediaPlayer.SEEK_CLOSEST_SYNC);
    }

    public static void B(MediaPlayer mediaPlayer, long n) {
        mediaPlayer.seekTo(n, MediaPlayer.SEEK_NEXT_SYNC);
    }

    public static void q(MediaPlayer mediaPlayer, long n) {
        mediaPlayer.seekTo(n, MediaPlayer.SEEK_PREVIOUS_SYNC);
    }

    public static void o(JobInfo.Builder builder, boolean z) {
        builder.setRequiresBatteryNotLow(z);
    }

    public static void z(JobInfo.Builder builder, boolean z) {
        builder.setRequiresStorageNotLow(z);
    }
}
