/*
 * Holds the values Ads.TryInit needs: Init keeps UniqueDeviceID, and AppLovinInit passes AppID to
 * the SDK, each unit ID to its wrapper, and the flag to the creative debugger setting.
 */
package com.g5e;

public class AdsDesc {
    public String UniqueDeviceID;
    public String AppID;
    public String RewardedUnitID;
    public String InterstitialUnitID;
    public String BannerUnitID;
    public boolean IsCreativeDebuggerEnabled;

    public AdsDesc(
        String uniqueDeviceID,
        String appID,
        String rewardedUnitID,
        String interstitialUnitID,
        String bannerUnitID,
        boolean isCreativeDebuggerEnabled)
        {
            UniqueDeviceID = uniqueDeviceID;
            AppID = appID;
            RewardedUnitID = rewardedUnitID;
            InterstitialUnitID = interstitialUnitID;
            BannerUnitID = bannerUnitID;
            IsCreativeDebuggerEnabled = isCreativeDebuggerEnabled;
        }
}
