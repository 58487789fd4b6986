/*
 * Application subclass that installs MultiDex right after the base context is attached.
 */
package com.g5e;

import android.content.Context;

import androidx.multidex.MultiDex;

public class NativeApplication extends KDNativeApplication {
    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install needs the attached base context, so it comes after the super call.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
};
