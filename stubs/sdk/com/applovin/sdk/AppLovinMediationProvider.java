// Stand-in for AppLovin's AppLovinMediationProvider (see AppLovinSdk).
package com.applovin.sdk;

public class AppLovinMediationProvider {
    public static final String MAX = "max";
}
