// Stand-in for AppLovin's MaxInterstitialAd (see StandInAd).
package com.applovin.mediation.ads;

public class MaxInterstitialAd extends StandInAd {
    public MaxInterstitialAd(String adUnitId) {
        super(adUnitId);
    }
}
