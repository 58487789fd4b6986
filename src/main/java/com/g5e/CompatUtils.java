package com.g5e;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Messenger;

import navigation.BackInvokedHandler;

/**
 * Wrappers for newer platform APIs, so callers need no direct references to them.
 */
public abstract class CompatUtils {
    public static PackageManager.PackageInfoFlags getPackageInfoFlags() {
        return PackageManager.PackageInfoFlags.of(0);
    }

    public static PackageManager.ComponentInfoFlags getComponentInfoFlags() {
        // The flags are passed as a raw long value.
        return PackageManager.ComponentInfoFlags.of(8L);
    }

    public static PackageInfo getVendingPackageInfo(final PackageManager packageManager, final PackageManager.PackageInfoFlags flags) throws PackageManager.NameNotFoundException {
        return packageManager.getPackageInfo("com.android.vending", flags);
    }

    public static PackageInfo getAndroidPackageInfo(final PackageManager packageManager, final PackageManager.PackageInfoFlags flags) throws PackageManager.NameNotFoundException {
        return packageManager.getPackageInfo("android", flags);
    }

    public static Object getClientCallbackMessenger(final Intent intent) {
        // The typed getParcelableExtra overload requires API 33 or later.
        return intent.getParcelableExtra("ClientCallbackMessenger", Messenger.class);
    }

    public static Object getTelemetryControlInfo(final Intent intent) {
        return intent.getParcelableExtra("lpTelemetryControlInfo", com.inmobi.media.ab.class);
    }

    /**
     * Both callbacks register at default priority.
     */
    public static void registerBackCallback(final android.window.OnBackInvokedDispatcher dispatcher, final com.ironsource.sdk.controller.w_2 callback) {
        dispatcher.registerOnBackInvokedCallback(android.window.OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback);
    }

    public static void registerLegacyBackCallback(final android.window.OnBackInvokedDispatcher dispatcher, final BackInvokedHandler callback) {
        dispatcher.registerOnBackInvokedCallback(android.window.OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback);
    }
};
