/*
 * Wraps one shared MAX rewarded ad. RequestRewardedVideo adds a placement to a list and loads,
 * ShowRewardedVideo stores the placement and displays the ad when ready, and the listener reports
 * events to native code. Load results go to every placement ever requested, while display, hide
 * and reward events go to the placement last shown. Init must run before the other methods.
 */
package com.g5e;

import android.app.Activity;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.util.ArrayList;

public class AppLovinRewardedWrapper
{
    public static Activity activity;
    public static MaxRewardedAd rewardedAd;
    public static String placement;

    // Placements for which a rewarded video has been requested.
    public static final ArrayList<String> requestedPlacements = new ArrayList<>();

    /**
     * Always returns true; Ads.AppLovinInit ignores the result.
     */
    public static boolean Init(final Activity  _activity,
                               final String    adUnitId)
    {
        Log.w(Ads.Log_Tag, "AppLovin Rewarded init");

        activity = _activity;

        // Rewarded
        rewardedAd = MaxRewardedAd.getInstance(adUnitId);

        rewardedAd.setListener(new RewardedAdListener());

        // Optional: Revenue Listener
        rewardedAd.setRevenueListener( ad -> {} );

        return true;
    }

    public static void RequestRewardedVideo(final String pendingPlacement)
    {
        Log.w(Ads.Log_Tag, "Requested video on placement " + pendingPlacement);

        // For example, requesting "shop" twice leaves one "shop" entry, so each load result
        // reaches it once.
        if ( !requestedPlacements.contains( pendingPlacement ) )
        {
            requestedPlacements.add( pendingPlacement );
        }

        rewardedAd.loadAd();
    }

    public static void ShowRewardedVideo(String adPlacement)
    {
        Log.w(Ads.Log_Tag, "Showing rewarded video on placement " + adPlacement);

        if (rewardedAd.isReady())
        {
            // Set before showAd so that callbacks fired during or after the show already see it.
            placement = adPlacement;
            rewardedAd.showAd(adPlacement, activity);
        }
        else
        {
            Log.w(Ads.Log_Tag, "Requested rewarded video is not available!");
        }
    }

    public static native void OnRewardUser(String placement);
    public static native void OnAvailable(String placement);
    public static native void OnUnavailable(String placement);
    public static native void OnAdShown(String placement, String networkName);
    public static native void OnAdShowFailed(String placement);
    public static native void OnAdHidden(String placement);
    public static native void OnAdRevenue(String placement, double revenue,
                                           String currencyStr,
                                           String networkName,
                                           String networkPlacement,
                                           String adUnitId);

    /**
     * The placement argument is ignored; every placement shares the one ad.
     */
    public static boolean IsRewardedVideoAvailable(String adPlacement)
    {
        return rewardedAd.isReady();
    }

    private static class RewardedAdListener implements MaxRewardedAdListener
    {
        @Override
        public void onAdLoaded(final MaxAd ad)
        {
            // For example, after requests for "shop" and "daily", one successful load sends
            // OnAvailable("shop") and then OnAvailable("daily").
            for (String requestedPlacement : requestedPlacements)
            {
                OnAvailable(requestedPlacement);
            }
        }

        @Override
        public void onAdLoadFailed(final String adUnitId, final MaxError error)
        {
            for (String requestedPlacement : requestedPlacements)
            {
                OnUnavailable(requestedPlacement);
            }
        }

        @Override
        public void onAdDisplayed(final MaxAd ad)
        {
            OnAdShown(placement, ad.getNetworkName());
        }

        @Override
        public void onAdDisplayFailed(final MaxAd ad, final MaxError error)
        {
            OnAdShowFailed(placement);
        }

        @Override
        public void onAdClicked(final MaxAd ad) { }

        @Override
        public void onAdHidden(final MaxAd ad)
        {
            OnAdHidden(placement);
        }

        @Override
        public void onUserRewarded(final MaxAd ad, final MaxReward reward)
        {
            // The reward is credited to the placement stored by ShowRewardedVideo; the MaxReward
            // amount is not passed on.
            OnRewardUser(placement);
        }
    }
}
