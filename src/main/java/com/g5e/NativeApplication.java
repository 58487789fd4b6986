package com.g5e;

import android.content.Context;

import androidx.multidex.MultiDex;

import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/**
 * MultiDex must be installed in attachBaseContext, before any class from a secondary dex is
 * loaded.
 */
public class NativeApplication extends KDNativeApplication {
    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    protected void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/g5e/NativeApplication;->onCreate()V");
        // Hook runs before super.onCreate so it sees application start before base initialisation.
        DexBridge.appClassOnCreateBefore(this);

        super.onCreate();
    }
};
