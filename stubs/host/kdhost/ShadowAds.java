// Part of the engine stand-in (see Engine): what Ads reports to the engine.
package kdhost;

import com.g5e.Ads;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Ads.class)
public class ShadowAds {
    @Implementation
    protected static void OnCreared() {
        Engine.record("Ads.OnCreared");
    }

    @Implementation
    protected static void OnAdsInitialized(boolean isSuccess) {
        Engine.record("Ads.OnAdsInitialized", isSuccess);
    }

    @Implementation
    protected static void OnConsentFormShown(String reason) {
        Engine.record("Ads.OnConsentFormShown", reason);
    }
}
