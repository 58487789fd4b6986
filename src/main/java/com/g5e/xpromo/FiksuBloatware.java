/*
 * Hooks a tracking library into the activity lifecycle and forwards in-app purchase reports as a
 * single event valued in USD. Until onInitialize runs, m_context is null and onReport does
 * nothing. The other lifecycle and purchase callbacks are empty.
 */
package com.g5e.xpromo;

import android.app.Activity;
import android.content.Context;

import com.fiksu.asotracking.n;
import com.fiksu.asotracking.o;

class FiksuBloatware implements IActivityListener
{
    private Context m_context;

    FiksuBloatware(String apiKey, boolean bAutomaticInAppEvents)
    {
    }

    @Override
    public void onInitialize(Context context)
    {
        Activity activity = (Activity)context;
        n.a(activity.getApplication());
        m_context = activity;
    }

    @Override
    public void onPurchase(String orderId, int cents, String productId, String receipt)
    {
    }

    @Override
    public void onReport(String type, String category, String[] dimensions)
    {
        if (m_context == null || !category.equals("inapp_purchase"))
            return;

        // The last dimension is parsed as the value only when there are more than two dimensions.
        // For example, {"a","b","4.99"} gives 4.99, two or fewer give 0, and a non-numeric last
        // entry makes parseDouble throw.
        final double value = dimensions.length > 2 ? Double.parseDouble(dimensions[dimensions.length - 1]) : 0.0f;

        n.a(m_context, o.EVENT1, value, "USD");
    }

    @Override
    public void onResume()
    {
    }

    public void onShowOffer(String offerType)
    {
    }

    @Override
    public void onShutdown()
    {
    }

    @Override
    public void onSuspend()
    {
    }
}
