// Stand-in for AppLovin's MaxAd (see com.applovin.sdk.AppLovinSdk).
package com.applovin.mediation;

public interface MaxAd {
    String getNetworkName();
}
