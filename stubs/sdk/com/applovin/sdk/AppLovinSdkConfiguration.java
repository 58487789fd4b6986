// Stand-in for AppLovin's AppLovinSdkConfiguration (see AppLovinSdk).
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
    public final AppLovinSdkInitializationConfiguration initConfiguration;

    AppLovinSdkConfiguration(AppLovinSdkInitializationConfiguration initConfiguration) {
        this.initConfiguration = initConfiguration;
    }
}
