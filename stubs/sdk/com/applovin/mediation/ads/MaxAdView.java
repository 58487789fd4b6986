// Stand-in for AppLovin's MaxAdView (see StandInAd): an empty view; loadAd answers loaded or
// failed on the main thread.
package com.applovin.mediation.ads;

import android.app.ActivityThread;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends FrameLayout {
    private final StandInAd ad;
    public boolean destroyed;

    public MaxAdView(String adUnitId) {
        super(ActivityThread.currentApplication());
        ad = new StandInAd(adUnitId) {};
    }

    public void setListener(MaxAdViewAdListener listener) {
        ad.setListener(listener);
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        ad.setRevenueListener(listener);
    }

    public void setPlacement(String placement) {
        ad.placement = placement;
    }

    public String getPlacement() {
        return ad.placement;
    }

    public void loadAd() {
        ad.loadAd();
    }

    /**
     * Only records the call, where AppLovin's destroy tears the ad view down.
     */
    public void destroy() {
        destroyed = true;
    }
}
