/*
 * Holds the arguments for KDNativeContext.checkMarketRedirect so that the call can run later on
 * whatever executes this Runnable.
 */
package com.g5e;

import java.net.HttpURLConnection;

public final class DeferredAnalyticsRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object arg;
    public final long value;
    public final String name;

    public DeferredAnalyticsRunnable(final KDNativeContext target, final HttpURLConnection arg, final long value, final String name) {
        // The one constructor always sets kind to 0, so run always takes the checkMarketRedirect
        // branch.
        this.kind = 0;
        this.target = target;
        this.arg = arg;
        this.value = value;
        this.name = name;
    }

    @Override
    public void run() {
        switch (this.kind) {
        case 0:
            KDNativeContext.checkMarketRedirect((KDNativeContext) this.target, (HttpURLConnection) this.arg, this.value, this.name);
            break;
        }
    }
}
