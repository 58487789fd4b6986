/*
 * For kind 0, invoke passes field a of the captured f0 and the int to onTimelineChanged; any other
 * kind passes field l and the int to onPlayWhenReadyChanged.
 */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.util.ListenerSet;

public final class w_2 implements ListenerSet.Event {

    /** Selects which call this instance makes. */
    public final int b;

    public final f0 c;

    public final int d;

    public w_2(f0 state, int index, int kind) {
        this.b = kind;
        this.c = state;
        this.d = index;
    }

    @Override
    public final void invoke(Object o) {
        switch (b) {
            case 0 -> ((Player.Listener) o).onTimelineChanged(c.a, d);
            default -> ((Player.Listener) o).onPlayWhenReadyChanged(c.l, d);
        }
    }

}
