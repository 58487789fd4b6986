/*
 * Logs app reports as Firebase Analytics events. The analytics instance is obtained in
 * onInitialize, and the other lifecycle and purchase callbacks do nothing.
 */
package com.g5e.xpromo;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

class FirebaseBloatware implements IActivityListener {
    public FirebaseBloatware(Map<String, String> reportEvents) {
        m_reportEvents = reportEvents;
    }

    @Override
    public void onInitialize(Context context) {
        m_analytics = FirebaseAnalytics.getInstance(context);
    }

    @Override
    public void onShutdown() {
    }

    @Override
    public void onSuspend() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPurchase(String orderId, int amount, String productId, String receipt) {
    }

    @Override
    public void onReport(String type, String location, String[] data) {
        // Mapped report types log their configured event name with no parameters; unmapped types
        // log nothing here.
        String eventName = m_reportEvents.get(type);
        if (eventName != null) {
            m_analytics.logEvent(eventName, new Bundle());
        }
        // A report with location "inc_level" also logs level_up with data[1] as the level. A
        // non-numeric value throws NumberFormatException.
        if (location.equals("inc_level") && data.length >= 2) {
            Bundle bundle = new Bundle();
            bundle.putLong("level", Long.parseLong(data[1]));
            m_analytics.logEvent("level_up", bundle);
        }
    }

    final Map<String, String> m_reportEvents;
    FirebaseAnalytics m_analytics;
}
