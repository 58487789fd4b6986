package com.g5e;

import java.net.HttpURLConnection;

/**
 * kind records which constructor was used and picks the call that run makes.
 */
public final class DeferredAnalyticsRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object arg;
    public final long value;
    public final String name;

    public DeferredAnalyticsRunnable(final KDNativeContext target, final HttpURLConnection arg, final long value, final String name) {
        this.kind = 0;
        this.target = target;
        this.arg = arg;
        this.value = value;
        this.name = name;
    }

    public DeferredAnalyticsRunnable(final com.vungle.ads.internal.protos.Sdk.SDKMetric.SDKMetricType target, final long value, final com.vungle.ads.internal.util.LogEntry arg, final String name) {
        this.kind = 1;
        this.target = target;
        this.value = value;
        this.arg = arg;
        this.name = name;
    }

    @Override
    public void run() {
        switch (this.kind) {
        case 0:
            KDNativeContext.checkMarketRedirect((KDNativeContext) this.target, (HttpURLConnection) this.arg, this.value, this.name);
            break;
        default:
            com.vungle.ads.AnalyticsClient.c((com.vungle.ads.internal.protos.Sdk.SDKMetric.SDKMetricType) this.target, this.value, (com.vungle.ads.internal.util.LogEntry) this.arg, this.name);
            break;
        }
    }
}
