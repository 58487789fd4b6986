/*
 * Forwards activity lifecycle events to the AdNetwork SDK. onInitialize starts a session with the
 * stored app id and signature and keeps the activity, which resume, suspend and shutdown then pass
 * on. Purchase, report and offer events are ignored. onInitialize must run first, because the
 * other calls use the saved activity.
 */
package com.g5e.xpromo;

import android.app.Activity;
import android.content.Context;

import com.adnetwork.sdk.AdNetwork;

class ChartboostBloatware implements IActivityListener
{
    private Activity m_activity;

    final String m_appId;
    final String m_appSig;

    ChartboostBloatware(String appId, String appSig)
    {
        m_appId = appId;
        m_appSig = appSig;
    }

    @Override
    public void onInitialize(Context context)
    {
        Activity activity = (Activity)context;
        AdNetwork.startSession(activity, m_appId, m_appSig);
        AdNetwork.onCreate(activity);
        m_activity = activity;
    }

    @Override
    public void onPurchase(String orderId, int cents, String productId, String receipt)
    {
    }

    @Override
    public void onReport(String type, String category, String[] dimensions)
    {
    }

    @Override
    public void onResume()
    {
        // Start then resume here mirrors pause then stop in onSuspend.
        AdNetwork.onStart(m_activity);
        AdNetwork.onResume(m_activity);
    }

    public void onShowOffer(String offerType)
    {
    }

    @Override
    public void onShutdown()
    {
        AdNetwork.onDestroy(m_activity);
    }

    @Override
    public void onSuspend()
    {
        AdNetwork.onPause(m_activity);
        AdNetwork.onStop(m_activity);
    }
}
