/*
 * Wraps one list that is used as tab input, where getTabs returns DivTabsBinder.b applied to it,
 * and as an event. As an event it goes to Player.Listener.onCues for kind 0 and to xn0.a with an
 * oe2 listener for any other kind.
 */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.util.ListenerSet;
import com.yandex.div.core.view2.divs.tabs.DivTabsBinder;
import com.yandex.div.internal.widget.tabs.BaseDivTabbedCardUi;

import java.util.List;

import yads.oe2;
import yads.of1;
import yads.xn0;

public final class y_2 implements ListenerSet.Event, BaseDivTabbedCardUi.Input, of1 {

    /** Selects which call this instance makes. */
    public final int b;

    public final List c;

    public y_2(List cues, int kind) {
        this.b = kind;
        this.c = cues;
    }

    @Override
    public List getTabs() {
        return DivTabsBinder.b(c);
    }

    @Override
    public void invoke(Object o) {
        switch (b) {
            case 0 -> ((Player.Listener) o).onCues(c);
            default -> xn0.a(c, (oe2) o);
        }
    }

}
