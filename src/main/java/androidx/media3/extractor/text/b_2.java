/*
 * Adapts one accept method to two Consumer interfaces, appending each received CuesWithTiming to a
 * ListBuilder owned by the caller. Kind 0 casts to the androidx type, and any other kind casts to
 * the bidmachine type.
 */
package androidx.media3.extractor.text;

import androidx.media3.common.util.Consumer;

import collect.ListBuilder;

public final class b_2 implements Consumer, io.bidmachine.media3.common.util.Consumer {
    public final int b;
    public final ListBuilder c;

    public b_2(ListBuilder builder, int kind) {
        this.b = kind;
        this.c = builder;
    }

    @Override // androidx.media3.common.util.Consumer
    public final void accept(Object obj) {
        // The kind must match the objects delivered, or the cast throws ClassCastException.
        switch (this.b) {
            case 0:
                this.c.add((CuesWithTiming) obj);
                return;
            default:
                this.c.add((io.bidmachine.media3.extractor.text.CuesWithTiming) obj);
                return;
        }
    }
}
