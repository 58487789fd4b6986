/*
 * Carries two ints, which invoke passes to Player.Listener.onSurfaceSizeChanged for kind 0 and,
 * for any other kind, to ao0.a together with the oe2 listener.
 */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.util.ListenerSet;

import yads.ao0;
import yads.oe2;
import yads.of1;

public final class v_2 implements ListenerSet.Event, of1 {

    /** Selects which call this instance makes. */
    public final int b;

    public final int c;

    public final int d;

    public v_2(int width, int height, int kind) {
        this.b = kind;
        this.c = width;
        this.d = height;
    }

    @Override
    public final void invoke(Object o) {
        switch (b) {
            case 0 -> ((Player.Listener) o).onSurfaceSizeChanged(c, d);
            default -> ao0.a(c, d, (oe2) o);
        }
    }

}
