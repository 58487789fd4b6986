// Stand-in for the Adjust SDK: sends nothing; keeps what it is given (the started config, global
// parameters, deep links, push token, tracked events and ad revenue, pauses and resumes) so a run
// or a test can read it. The ad id is the one a test's own call sets.
package com.adjust.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Adjust {
    public static AdjustConfig started;
    public static final Map<String, String> globalCallbackParameters = new LinkedHashMap<>();
    public static final List<AdjustDeeplink> deeplinks = new ArrayList<>();
    public static String pushToken;
    public static final List<AdjustEvent> events = new ArrayList<>();
    public static final List<AdjustAdRevenue> adRevenues = new ArrayList<>();
    public static int resumed;
    public static int paused;
    public static String adid;

    /**
     * Only keeps the config, unlike the Adjust SDK, which starts tracking and sends sessions to
     * Adjust.
     */
    public static void initSdk(AdjustConfig config) {
        started = config;
    }

    public static void addGlobalCallbackParameter(String key, String value) {
        globalCallbackParameters.put(key, value);
    }

    public static void processDeeplink(AdjustDeeplink deeplink, Context context) {
        deeplinks.add(deeplink);
    }

    public static void setPushToken(String token, Context context) {
        pushToken = token;
    }

    public static void onResume() {
        resumed++;
    }

    public static void onPause() {
        paused++;
    }

    public static void trackEvent(AdjustEvent event) {
        events.add(event);
    }

    public static void trackAdRevenue(AdjustAdRevenue revenue) {
        adRevenues.add(revenue);
    }

    public static void getAdid(OnAdidReadListener listener) {
        listener.onAdidRead(adid);
    }
}
