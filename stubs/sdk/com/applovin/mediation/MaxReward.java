// Stand-in for AppLovin's MaxReward (see com.applovin.sdk.AppLovinSdk).
package com.applovin.mediation;

public interface MaxReward {
}
