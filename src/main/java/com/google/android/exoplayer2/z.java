/*
 * Holds an int and a boolean that invoke sends to Player.Listener.onDeviceVolumeChanged for kind 0
 * and to xn0.a with an oe2 listener otherwise.
 */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.util.ListenerSet;

import io.bidmachine.nativead.view.MediaView;
import io.bidmachine.utils.lazy.LazyValue;

import yads.oe2;
import yads.of1;
import yads.xn0;

public final class z implements ListenerSet.Event, LazyValue, of1 {

    /** Selects which call this instance makes. */
    public final int b;

    public final int c;

    public final boolean d;

    public z(int volume, boolean muted, int kind) {
        this.b = kind;
        this.c = volume;
        this.d = muted;
    }

    @Override
    public Object get() {
        // The kind is not checked here, so every instance passes its int and boolean to
        // MediaView.f.
        return MediaView.f(c, d);
    }

    @Override
    public void invoke(Object o) {
        switch (b) {
            case 0 -> ((Player.Listener) o).onDeviceVolumeChanged(c, d);
            default -> xn0.a(c, d, (oe2) o);
        }
    }

}
