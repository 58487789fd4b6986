// Part of the engine stand-in (see Engine): what AppLovinBannerWrapper reports to the engine.
package kdhost;

import com.g5e.AppLovinBannerWrapper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric runs these bodies instead of the wrapper's own methods: each call is only logged,
 * under a class-prefixed name.
 */
@Implements(AppLovinBannerWrapper.class)
public class ShadowAppLovinBannerWrapper {
    @Implementation
    protected static void OnAdShown(String placement, String networkName) {
        Engine.record("AppLovinBannerWrapper.OnAdShown", placement, networkName);
    }

    @Implementation
    protected static void OnAdShowFailed(String placement) {
        Engine.record("AppLovinBannerWrapper.OnAdShowFailed", placement);
    }

    @Implementation
    protected static void OnAdHidden(String placement) {
        Engine.record("AppLovinBannerWrapper.OnAdHidden", placement);
    }

    @Implementation
    protected static void OnAdRevenue(String placement, double revenue, String currency, String networkName, String networkPlacement, String adUnitId) {
        Engine.record("AppLovinBannerWrapper.OnAdRevenue", placement, revenue, currency, networkName, networkPlacement, adUnitId);
    }

    @Implementation
    protected static void OnRequested() {
        Engine.record("AppLovinBannerWrapper.OnRequested");
    }
}
