// Part of the engine stand-in (see Engine): what AppLovinRewardedWrapper reports to the engine.
package kdhost;

import com.g5e.AppLovinRewardedWrapper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric runs these bodies instead of the wrapper's own methods: each call, reward included,
 * is only logged, under a name prefixed with the class.
 */
@Implements(AppLovinRewardedWrapper.class)
public class ShadowAppLovinRewardedWrapper {
    @Implementation
    protected static void OnAdShown(String placement, String networkName) {
        Engine.record("AppLovinRewardedWrapper.OnAdShown", placement, networkName);
    }

    @Implementation
    protected static void OnAdShowFailed(String placement) {
        Engine.record("AppLovinRewardedWrapper.OnAdShowFailed", placement);
    }

    @Implementation
    protected static void OnAdHidden(String placement) {
        Engine.record("AppLovinRewardedWrapper.OnAdHidden", placement);
    }

    @Implementation
    protected static void OnAdRevenue(String placement, double revenue, String currency, String networkName, String networkPlacement, String adUnitId) {
        Engine.record("AppLovinRewardedWrapper.OnAdRevenue", placement, revenue, currency, networkName, networkPlacement, adUnitId);
    }

    @Implementation
    protected static void OnAvailable(String placement) {
        Engine.record("AppLovinRewardedWrapper.OnAvailable", placement);
    }

    @Implementation
    protected static void OnUnavailable(String placement) {
        Engine.record("AppLovinRewardedWrapper.OnUnavailable", placement);
    }

    @Implementation
    protected static void OnRewardUser(String placement) {
        Engine.record("AppLovinRewardedWrapper.OnRewardUser", placement);
    }
}
