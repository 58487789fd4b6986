// Part of the AppLovin MAX stand-in (see com.applovin.sdk.AppLovinSdk): the shared behaviour of
// its ad objects. A load answers loaded (or failed), a show answers displayed, rewarded for a
// rewarded ad, then hidden (or display failed), each posted to the main thread. A test's own call
// sets loadError or displayError to make the next ones fail.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

public abstract class StandInAd {
    public static MaxError loadError;
    public static MaxError displayError;
    public static final String NETWORK = "StandInNetwork";

    final String adUnitId;
    MaxAdListener listener;
    MaxAdRevenueListener revenueListener;
    String placement;
    boolean ready;

    StandInAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static MaxError error(int code, String message) {
        return new MaxError() {
            public int getCode() { return code; }
            public String getMessage() { return message; }
        };
    }

    MaxAd ad() {
        return new MaxAd() {
            public String getNetworkName() { return NETWORK; }
        };
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    public void loadAd() {
        MaxError error = loadError;
        post(() -> {
            ready = error == null;
            if (error == null)
                listener.onAdLoaded(ad());
            else
                listener.onAdLoadFailed(adUnitId, error);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd(String placement, android.app.Activity activity) {
        this.placement = placement;
        MaxError error = displayError;
        ready = false;
        post(() -> {
            MaxAd ad = ad();
            if (error != null) {
                listener.onAdDisplayFailed(ad, error);
                return;
            }
            listener.onAdDisplayed(ad);
            // This is called without a null check here, whereas MAX simply skips a revenue
            // listener that was never set.
            revenueListener.onAdRevenuePaid(ad);
            if (listener instanceof MaxRewardedAdListener)
                ((MaxRewardedAdListener) listener).onUserRewarded(ad, new MaxReward() {});
            listener.onAdHidden(ad);
        });
    }
}
