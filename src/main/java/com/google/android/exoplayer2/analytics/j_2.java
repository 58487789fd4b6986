/*
 * Captures an event time, an int and a boolean for later delivery to an AnalyticsListener through
 * a listener set; the kind field chooses among three DefaultAnalyticsCollector calls.
 */
package com.google.android.exoplayer2.analytics;

import com.google.android.exoplayer2.util.ListenerSet;

public final class j_2 implements ListenerSet.Event {

    /** Selects which call this instance makes. */
    public final int b;

    public final AnalyticsListener.EventTime c;

    public final int e;

    public final boolean d;

    public j_2(AnalyticsListener.EventTime eventTime, boolean flag, int index, int kind) {
        this.b = kind;
        this.c = eventTime;
        this.d = flag;
        this.e = index;
    }

    /**
     * Fixes the kind at 2, which invoke routes to R; the int and boolean arguments come in the
     * reverse order from the four-argument constructor.
     */
    public j_2(AnalyticsListener.EventTime eventTime, int index, boolean flag) {
        this.b = 2;
        this.c = eventTime;
        this.e = index;
        this.d = flag;
    }

    @Override
    public final void invoke(Object o) {
        switch (b) {
            case 0 -> DefaultAnalyticsCollector.l(c, e, d, (AnalyticsListener) o);
            case 1 -> DefaultAnalyticsCollector.Q(c, e, d, (AnalyticsListener) o);
            default -> DefaultAnalyticsCollector.R(c, e, d, (AnalyticsListener) o);
        }
    }

}
