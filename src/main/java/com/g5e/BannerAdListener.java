/*
 * Receives banner events from the AppLovin MAX ad view and passes them to AppLovinBannerWrapper,
 * keyed by its static placement field. A banner counts as shown as soon as it loads. A load
 * failure and a display failure each report a show failure and then clear the placement, so later
 * events are not charged to that placement.
 */
package com.g5e;

import android.util.Log;

import androidx.concurrent.futures.a_2;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

public final class BannerAdListener implements MaxAdViewAdListener {
    @Override
    public void onAdLoaded(final MaxAd ad) {
        Log.w("[G5Ads]", "OnBannerAdLoaded");

        Log.w("[G5Ads]", "OnBannerAdScreenPresented");
        AppLovinBannerWrapper.OnAdShown(AppLovinBannerWrapper.placement, ad.getNetworkName());
    }

    @Override
    public void onAdLoadFailed(final String s, final MaxError error) {
        Log.w("[G5Ads]", "OnBannerAdLoadFailed: " + error.getMessage());

        AppLovinBannerWrapper.OnAdShowFailed(AppLovinBannerWrapper.placement);
        // The placement is cleared only after OnAdShowFailed has read it, so the failure is
        // reported for the placement that was active.
        AppLovinBannerWrapper.placement = "";
    }

    @Override
    public void onAdDisplayed(final MaxAd ad) {
        // Not used
    }

    @Override
    public void onAdHidden(final MaxAd ad) {
        // Not used
    }

    @Override
    public void onAdClicked(final MaxAd ad) {
        Log.w("[G5Ads]", "OnBannerAdClicked");
    }

    @Override
    public void onAdCollapsed(MaxAd ad) {
        // Not used
    }

    @Override
    public void onAdExpanded(MaxAd ad) {
        // Not used
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        String description = error.getMediatedNetworkErrorMessage();
        // An empty mediated-network message falls back to the SDK's own message; for example, ""
        // is replaced by error.getMessage().
        description = description.isEmpty() ? error.getMessage() : description;
        a_2.D("OnBannerAdScreenFailed: ", description, "[G5Ads]");

        AppLovinBannerWrapper.OnAdShowFailed(AppLovinBannerWrapper.placement);
        AppLovinBannerWrapper.placement = "";
    }
};
