/*
 * Wraps one int with a kind code and serves as either a listener-set event or a lazy value. invoke
 * sends the int to a Player.Listener as a repeat mode for kind 0 and as an audio session id for
 * any other kind. get passes it to one of four MediaView timer helpers for kinds 2 to 5, and to
 * EventTrackerImpl.b for every other kind, including 0 and 1.
 */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.util.ListenerSet;

import io.bidmachine.nativead.view.MediaView$startVideoVisibilityCheckerTimer$1;
import io.bidmachine.tracking.EventTrackerImpl;
import io.bidmachine.utils.lazy.LazyValue;

public final class u_2 implements ListenerSet.Event, LazyValue {

    /** Selects which call this instance makes. */
    public final int b;

    public final int c;

    public u_2(int value, int kind) {
        this.b = kind;
        this.c = value;
    }

    @Override
    public Object get() {
        return switch (b) {
            case 2 -> MediaView$startVideoVisibilityCheckerTimer$1.e(c);
            case 3 -> MediaView$startVideoVisibilityCheckerTimer$1.d(c);
            case 4 -> MediaView$startVideoVisibilityCheckerTimer$1.c(c);
            case 5 -> MediaView$startVideoVisibilityCheckerTimer$1.f(c);
            default -> EventTrackerImpl.b(c);
        };
    }

    // ListenerSet.Event implementation.

    @Override
    public void invoke(Object o) {
        switch (b) {
            case 0 -> ((Player.Listener) o).onRepeatModeChanged(c);
            default -> ((Player.Listener) o).onAudioSessionIdChanged(c);
        }
    }

}
