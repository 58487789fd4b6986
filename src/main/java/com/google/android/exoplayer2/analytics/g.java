/*
 * Holds an event time, a session id and two long values so a listener set can deliver them later
 * to an AnalyticsListener, with the kind field choosing the DefaultAnalyticsCollector call.
 */
package com.google.android.exoplayer2.analytics;

import com.google.android.exoplayer2.util.ListenerSet;

public final class g implements ListenerSet.Event {

    /** Selects which call this instance makes. */
    public final int b;

    public final AnalyticsListener.EventTime c;

    public final String d;

    public final long e;

    public final long f;

    public g(AnalyticsListener.EventTime eventTime, String sessionId, long startMs, long endMs, int kind) {
        this.b = kind;
        this.c = eventTime;
        this.d = sessionId;
        this.e = startMs;
        this.f = endMs;
    }

    @Override
    public final void invoke(Object o) {
        // Kind 0 goes to m0; any other value, not only 1, falls through to n0.
        switch (b) {
            case 0 -> DefaultAnalyticsCollector.m0(c, d, e, f, (AnalyticsListener) o);
            default -> DefaultAnalyticsCollector.n0(c, d, e, f, (AnalyticsListener) o);
        }
    }
    
}
