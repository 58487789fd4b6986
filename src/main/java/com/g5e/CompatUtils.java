/*
 * Wraps the typed PackageManager and Intent overloads that exist only from Android API level 33.
 * Callers get flag objects, package info for the com.android.vending and android packages, and the
 * callback messenger extra through one place.
 */
package com.g5e;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Messenger;

public abstract class CompatUtils {
    public static PackageManager.PackageInfoFlags getPackageInfoFlags() {
        return PackageManager.PackageInfoFlags.of(0);
    }

    public static PackageManager.ComponentInfoFlags getComponentInfoFlags() {
        return PackageManager.ComponentInfoFlags.of(8L);
    }

    public static PackageInfo getVendingPackageInfo(final PackageManager packageManager, final PackageManager.PackageInfoFlags flags) throws PackageManager.NameNotFoundException {
        return packageManager.getPackageInfo("com.android.vending", flags);
    }

    public static PackageInfo getAndroidPackageInfo(final PackageManager packageManager, final PackageManager.PackageInfoFlags flags) throws PackageManager.NameNotFoundException {
        return packageManager.getPackageInfo("android", flags);
    }

    public static Object getClientCallbackMessenger(final Intent intent) {
        // Reads the extra typed as a Messenger but returns it as Object, so callers must cast it.
        return intent.getParcelableExtra("ClientCallbackMessenger", Messenger.class);
    }
};
