/*
 * Static helpers that read device identifiers and time zone data: advertising IDs from system
 * settings, Google Play services or Huawei services, the Android ID, a tracker ID bundled as an
 * app asset, and the default time zone's name and hour offset. The settings and advertising-ID
 * getters declare Exception and let failures reach the caller, while the asset reader swallows I/O
 * errors.
 */
package com.g5e.xpromo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.TimeZone;

class Platform {

    public static String getAmazonAdvertisingID(Context context) throws Exception {
        return Settings.Secure.getString(context.getContentResolver(), "advertising_id");
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidID(Context context) throws Exception {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns the first line of the bundled asset g5tid.txt, or an empty string if opening or
     * reading throws IOException; an empty file makes readLine return null.
     */
    public static String getG5TrackerID(Context context) {
        try (InputStream inputStream = context.getAssets().open("g5tid.txt")) {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
                return reader.readLine();
            }
        } catch(IOException error) {}
        return "";
    }

    public static String getGoogleAdvertisingID(Context context) throws Exception {
        AdvertisingIdClient.Info googleInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        return googleInfo.getId();
    }

    public static String getHuaweiAdvertisingID(Context context) throws Exception {
        return com.huawei.hms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
    }

    public static String getTimezoneName() {
        TimeZone timezone = TimeZone.getDefault();
        return timezone.getID();
    }

    public static int getTimezoneOffset() {
        long now = System.currentTimeMillis();
        TimeZone timezone = TimeZone.getDefault();
        // The offset in milliseconds at the current instant, including daylight saving, is cut
        // down to whole hours; integer division truncates toward zero, so +5:30 (19,800,000 ms)
        // gives 5 and -3:30 gives -3.
        return timezone.getOffset(now) / 1000 / 60 / 60;
    }

}
