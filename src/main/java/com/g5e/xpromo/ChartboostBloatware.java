package com.g5e.xpromo;

import android.app.Activity;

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
    public void onInitialize(Activity activity)
    {
        AdNetwork.startSession(activity, m_appId, m_appSig);
        AdNetwork.onCreate(activity);
        m_activity = activity;
    }

    @Override
    public void onPurchase(Object obj, String productId, int cents, String currency)
    {
    }

    @Override
    public void onReport(long timeInMs, String category, String[] dimensions)
    {
    }

    @Override
    public void onResume()
    {
        AdNetwork.onStart(m_activity);
        AdNetwork.onResume(m_activity);
    }

    @Override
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
