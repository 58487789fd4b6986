// Part of the engine stand-in (see Engine): what AppLovinInterstitialWrapper reports to the engine.
package kdhost;

import com.g5e.AppLovinInterstitialWrapper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric runs these bodies instead of the wrapper's own methods: each call is only logged,
 * under a name prefixed with the class.
 */
@Implements(AppLovinInterstitialWrapper.class)
public class ShadowAppLovinInterstitialWrapper {
    @Implementation
    protected static void OnAdShown(String placement, String networkName) {
        Engine.record("AppLovinInterstitialWrapper.OnAdShown", placement, networkName);
    }

    @Implementation
    protected static void OnAdShowFailed(String placement) {
        Engine.record("AppLovinInterstitialWrapper.OnAdShowFailed", placement);
    }

    @Implementation
    protected static void OnAdHidden(String placement) {
        Engine.record("AppLovinInterstitialWrapper.OnAdHidden", placement);
    }

    @Implementation
    protected static void OnAdRevenue(String placement, double revenue, String currency, String networkName, String networkPlacement, String adUnitId) {
        Engine.record("AppLovinInterstitialWrapper.OnAdRevenue", placement, revenue, currency, networkName, networkPlacement, adUnitId);
    }

    @Implementation
    protected static void OnAvailable(String placement) {
        Engine.record("AppLovinInterstitialWrapper.OnAvailable", placement);
    }

    @Implementation
    protected static void OnUnavailable(String placement) {
        Engine.record("AppLovinInterstitialWrapper.OnUnavailable", placement);
    }
}
