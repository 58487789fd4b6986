/*
 * Wraps one MAX interstitial created by Init. RequestInterstitialVideo records a placement and
 * loads, ShowInterstitialVideo displays the ad when it is ready, and the listener forwards each
 * lifecycle event to native code with the placement currently stored. Init must run before the
 * other methods, which dereference interstitialAd.
 */
package com.g5e;

import android.app.Activity;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

public class AppLovinInterstitialWrapper
{
    public static MaxInterstitialAd interstitialAd;

    public static Activity activity;
    /**
     * Shared by request and show, so callbacks report whichever was set last; for example,
     * requesting "menu" then showing "level" makes the load report "menu" and the hide report
     * "level".
     */
    public static String placement = "";

    public static void Init(final Activity _activity,
                            final String    adUnitId)
    {
        Log.w(Ads.Log_Tag, "AppLovin Interstitial init");

        // Interstitial
        activity = _activity;
        interstitialAd = new MaxInterstitialAd( adUnitId );

        // Each callback logs and forwards its event, except clicks, which are only logged.
        interstitialAd.setListener(new MaxAdListener()
        {
            @Override
            public void onAdLoaded(final MaxAd ad)
            {
                Log.w( Ads.Log_Tag, "OnInterstitialLoaded on placement: " + placement );
                OnAvailable(placement);
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error)
            {
                Log.w( Ads.Log_Tag, "OnInterstitialLoadFailed on placement: " + placement + " error: " + error );
                OnUnavailable(placement);
            }

            @Override
            public void onAdDisplayed(final MaxAd ad)
            {
                Log.w( Ads.Log_Tag, "OnInterstitialOpened on placement: " + placement );
                OnAdShown(placement, ad.getNetworkName());
            }

            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error)
            {
                OnAdShowFailed(placement);
            }

            @Override
            public void onAdClicked(final MaxAd ad)
            {
                Log.w( Ads.Log_Tag, "OnInterstitialClick on placement: " + placement );
            }

            @Override
            public void onAdHidden(final MaxAd ad)
            {
                Log.w( Ads.Log_Tag, "OnInterstitialClosed on placement: " + placement );
                OnAdHidden(placement);
            }
        });

        // Optional: Revenue Listener
        interstitialAd.setRevenueListener( ad -> {} );
    }

    /**
     * Each call starts a new load; its result arrives as OnAvailable or OnUnavailable with this
     * placement.
     */
    public static void RequestInterstitialVideo(String requestPlacement)
    {
        Log.w(Ads.Log_Tag, "Requested interstitial video on placement " + requestPlacement);

        placement = requestPlacement;
        interstitialAd.loadAd();
    }

    public static void ShowInterstitialVideo(String adPlacement)
    {
        Log.w(Ads.Log_Tag, "Showing interstitial video on placement " + adPlacement);

        // When no ad is ready, nothing is shown and no native callback fires, only a log line;
        // IsInterstitialVideoAvailable gives the same readiness check up front.
        if (interstitialAd.isReady())
        {
            interstitialAd.showAd(adPlacement, activity);

            // Stored after showAd returns; display events that arrive later report this placement.
            placement = adPlacement;
        }
        else
        {
            Log.w(Ads.Log_Tag, "Requested interstitial video is not available!");
        }
    }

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
     * The placement argument is ignored: readiness belongs to the single ad, whichever placement
     * asks.
     */
    public static boolean IsInterstitialVideoAvailable(String adPlacement)
    {
        return interstitialAd.isReady();
    }
}
