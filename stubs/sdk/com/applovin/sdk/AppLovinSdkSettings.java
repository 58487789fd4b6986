// Stand-in for AppLovin's AppLovinSdkSettings (see AppLovinSdk).
package com.applovin.sdk;

public class AppLovinSdkSettings {
    private String userIdentifier;
    private boolean verboseLogging;
    private boolean creativeDebuggerEnabled;

    public void setUserIdentifier(String value) {
        userIdentifier = value;
    }

    public String getUserIdentifier() {
        return userIdentifier;
    }

    /**
     * Values are only stored; nothing here logs or shows a creative debugger.
     */
    public void setVerboseLogging(boolean value) {
        verboseLogging = value;
    }

    public boolean isVerboseLoggingEnabled() {
        return verboseLogging;
    }

    public void setCreativeDebuggerEnabled(boolean value) {
        creativeDebuggerEnabled = value;
    }

    public boolean isCreativeDebuggerEnabled() {
        return creativeDebuggerEnabled;
    }
}
