// Stand-in for AppLovin's MaxError (see com.applovin.sdk.AppLovinSdk).
package com.applovin.mediation;

public interface MaxError {
    int getCode();

    String getMessage();
}
