/*
 * Keeps a single MAX banner view in static fields. Init stores the activity and unit ID and builds
 * the view, ShowBanner attaches it to the activity's content view and loads an ad, and
 * DestroyBanner detaches and destroys it. Listener callbacks report to native code under the
 * placement most recently passed to ShowBanner. Init must run first because createBannerView reads
 * activity and adUnitId.
 */
package com.g5e;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;

public class AppLovinBannerWrapper
{
    /**
     * Null after DestroyBanner until the next ShowBanner rebuilds it.
     */
    public static MaxAdView bannerView;

    public static Activity activity;
    public static String   adUnitId;

    /**
     * Set by ShowBanner, read by the listener, and reset to an empty string by DestroyBanner.
     */
    public static String placement;

    public static void Init(final Activity _activity, final String _adUnitId)
    {
        Log.w(Ads.Log_Tag, "AppLovin Banner init");

        activity = _activity;
        adUnitId = _adUnitId;

        createBannerView();
    }

    /**
     * Each call reports OnRequested and starts a fresh load; calling it again while the banner is
     * shown just reloads under the new placement.
     */
    public static void ShowBanner(final String bannerPlacement)
    {
        Log.w(Ads.Log_Tag, "Showing banner on placement " + bannerPlacement);

        OnRequested();

        if (bannerView == null)
        {
            createBannerView();
        }

        ViewGroup rootView = (ViewGroup) bannerView.getParent();
        // A parent means the view is already attached; adding it again would make Android throw,
        // so only a new or detached view is added.
        if ( rootView == null )
        {
            // Attach the banner to the activity's content view.
            ViewGroup activityRoot = activity.findViewById( android.R.id.content );
            activityRoot.addView( bannerView );
        }

        placement = bannerPlacement;
        bannerView.setPlacement( placement );
        bannerView.loadAd();
    }

    /**
     * Builds a detached view for ShowBanner to attach; called by Init and again by ShowBanner
     * after a destroy.
     */
    public static void createBannerView()
    {
        bannerView = new MaxAdView( adUnitId );
        bannerView.setListener(new BannerAdListener());

        // Optional: Revenue Listener
        bannerView.setRevenueListener( ad -> {} );

        // Banner height is 90dp on tablets and 50dp otherwise.
        boolean isTablet = AppLovinSdkUtils.isTablet(activity );
        // For example, a phone screen with density 2.0 gets 50dp × 2 = 100 pixels.
        int heightPx = AppLovinSdkUtils.dpToPx(activity, isTablet ? 90 : 50);

        // Full width and centred at the bottom; the gravity takes effect when the parent is a
        // FrameLayout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                heightPx,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL
        );
        bannerView.setLayoutParams(params);

        bannerView.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Works with no banner as well: OnAdHidden is sent either way, using the stored placement
     * rather than the argument.
     */
    public static void DestroyBanner(String bannerDestroyPlacement)
    {
        Log.w(Ads.Log_Tag, "Destroy banner on placement " + bannerDestroyPlacement);

        if ( bannerView != null )
        {
            ViewGroup rootView = (ViewGroup) bannerView.getParent();
            if ( rootView != null )
            {
                rootView.removeView( bannerView );
            }

            bannerView.destroy();
            bannerView = null;
        }

        OnAdHidden(placement);
        placement = "";
    }

    public static native void OnAdShown(String placement, String networkName);
    public static native void OnAdShowFailed(String placement);
    public static native void OnAdHidden(String placement);
    public static native void OnRequested();
    public static native void OnAdRevenue(String placement, double revenue,
                                              String currencyStr,
                                              String networkName,
                                              String networkPlacement,
                                              String adUnitId);

    /**
     * A successful load counts as shown and a failed load as a failed show, since an attached
     * banner becomes visible once loaded.
     */
    private static class BannerAdListener implements MaxAdViewAdListener
    {
        @Override
        public void onAdLoaded(final MaxAd ad)
        {
            Log.w( Ads.Log_Tag, "OnBannerShow on placement: " + placement );
            AppLovinBannerWrapper.OnAdShown(placement, ad.getNetworkName());
        }

        @Override
        public void onAdLoadFailed(final String adUnitId, final MaxError error)
        {
            Log.w( Ads.Log_Tag, "OnBannerFailedToShow on placement: " + placement );
            AppLovinBannerWrapper.OnAdShowFailed(placement);
        }

        @Override
        public void onAdDisplayed(final MaxAd ad) { }

        @Override
        public void onAdHidden(final MaxAd ad) { }

        @Override
        public void onAdClicked(final MaxAd ad)
        {
            Log.w( Ads.Log_Tag, "OnBannerClick on placement: " + placement );
        }

        @Override
        public void onAdExpanded(final MaxAd ad) { }

        @Override
        public void onAdCollapsed(final MaxAd ad) { }

        @Override
        public void onAdDisplayFailed(final MaxAd ad, final MaxError error) { }
    }
}
