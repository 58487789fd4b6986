/*
 * Relays rewarded-ad events from AppLovin MAX to AppLovinRewardedWrapper. A load success or a load
 * failure is reported to every placement in the wrapper's requestedPlacements list. Display, hide
 * and reward events go only to the single current placement. A display failure marks every
 * requested placement unavailable and then reports the failure for the current placement; unlike
 * the banner listener, it does not clear the placement field.
 */
package com.g5e;

import android.util.Log;

import androidx.concurrent.futures.a_2;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.ArrayList;

public final class RewardedAdListener implements MaxRewardedAdListener {
    @Override
    public void onAdLoaded(final MaxAd ad) {
        Log.w("[G5Ads]", "OnRewardedAdAvailable");
        // requestedPlacements is cast to ArrayList<String> on every read, so it must hold an
        // ArrayList of strings.
        for (final String reqPlacement : (ArrayList<String>) AppLovinRewardedWrapper.requestedPlacements) {
            AppLovinRewardedWrapper.OnAvailable(reqPlacement);
        }
    }

    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error) {
        Log.w("[G5Ads]", "OnRewardedAdLoadFailed: " + error.getMessage());

        for (final String reqPlacement : (ArrayList<String>) AppLovinRewardedWrapper.requestedPlacements) {
            AppLovinRewardedWrapper.OnUnavailable(reqPlacement);
        }
    }

    @Override
    public void onAdDisplayed(final MaxAd ad) {
        Log.w("[G5Ads]", "OnRewardedAdOpened");
        AppLovinRewardedWrapper.OnAdShown(AppLovinRewardedWrapper.placement, ad.getNetworkName());
    }

    @Override
    public void onAdHidden(final MaxAd ad) {
        Log.w("[G5Ads]", "OnRewardedAdClosed");
        AppLovinRewardedWrapper.OnAdHidden(AppLovinRewardedWrapper.placement);
    }

    @Override
    public void onAdClicked(final MaxAd ad) {
        // Not used
    }

    @Override
    public void onUserRewarded(final MaxAd ad, final MaxReward reward) {
        Log.w("[G5Ads]", "OnRewardedAdRewardUser");
        AppLovinRewardedWrapper.OnRewardUser(AppLovinRewardedWrapper.placement);
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        String description = error.getMediatedNetworkErrorMessage();
        // An empty mediated-network message falls back to the SDK's own message.
        description = description.isEmpty() ? error.getMessage() : description;
        a_2.D("OnRewardedAdShowFailed: ", description, "[G5Ads]");

        // All requested placements are marked unavailable before OnAdShowFailed is called for the
        // current one.
        for (final String reqPlacement : (ArrayList<String>) AppLovinRewardedWrapper.requestedPlacements) {
            AppLovinRewardedWrapper.OnUnavailable(reqPlacement);
        }
        AppLovinRewardedWrapper.OnAdShowFailed(AppLovinRewardedWrapper.placement);
    }
};
