/*
 * Keeps the activity's requested orientation in step with the system auto-rotate setting whenever
 * that setting changes. If rotation is on, fixed landscape, portrait and unspecified become their
 * sensor-driven variants. If it is off, the sensor variants go back to the fixed ones. Any other
 * requested orientation is left unchanged.
 */
package com.g5e;

import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

public final class OrientationObserver extends ContentObserver {
    public final KDActivity activity;

    public OrientationObserver(KDActivity activity_, Handler handler) {
        super(handler);
        this.activity = activity_;
    }

    /**
     * Returning true means changes made by this process are delivered to the observer as well.
     */
    @Override
    public boolean deliverSelfNotifications() {
        return true;
    }

    @Override
    public void onChange(boolean selfChange) {
        // The one-argument form forwards to the two-argument form, so both delivery paths run the
        // same logic.
        onChange(selfChange, null);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        // A missing setting reads as 0 and is treated as rotation off.
        final int ACCELEROMETER_ROTATION = Settings.System.getInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);

        if (ACCELEROMETER_ROTATION != 0) {
            // For example, with rotation on and LANDSCAPE requested, the request switches to
            // SENSOR_LANDSCAPE; turning rotation off later restores LANDSCAPE.
            if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            } else if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        } else {
            if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }
    }
}
