// Stand-in for AppLovin's AppLovinPrivacySettings: reads Google's additional consent string
// (IABTCF_AddtlConsent, "2~<vendor ids joined by dots>~dv.") that the consent form stores.
package com.applovin.sdk;

import android.app.ActivityThread;
import android.preference.PreferenceManager;

import java.util.Arrays;

public class AppLovinPrivacySettings {
    public static Boolean getAdditionalConsentStatus(int vendorId) {
        String value = PreferenceManager.getDefaultSharedPreferences(ActivityThread.currentApplication())
                .getString("IABTCF_AddtlConsent", null);
        if (value == null)
            return null;
        String[] parts = value.split("~");
        return parts.length > 1 && Arrays.asList(parts[1].split("\\.")).contains(String.valueOf(vendorId));
    }
}
