// Stand-in for the AppLovin MAX SDK. Serves no real ads: initialize answers on the main thread
// as the SDK does, and the ad classes in com.applovin.mediation.ads answer loads and shows in
// MAX's listener order.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppLovinSdk {
    private static AppLovinSdk instance;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    final Context context;
    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private AppLovinSdkConfiguration configuration;
    public int mediationDebuggerShown;

    private AppLovinSdk(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null)
            instance = new AppLovinSdk(context);
        return instance;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public void initialize(AppLovinSdkInitializationConfiguration initConfiguration, SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            configuration = new AppLovinSdkConfiguration(initConfiguration);
            listener.onSdkInitialized(configuration);
        });
    }

    public void showMediationDebugger() {
        // Counts calls instead of opening MAX's debugger screen.
        mediationDebuggerShown++;
    }
}
