/*
 * Zero-argument producer that returns the result of one of eight static we methods applied to the
 * captured target, with the method fixed by the mode given at construction.
 */
package app.dispatch;

import com.inmobi.media.we;

import functions.Producer;

public final class WeSupplier implements Producer {
    public final int mode;
    public final we target;

    public WeSupplier(we target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        // Mode 0 calls we.g, 1 calls we.c, 2 we.e, 3 we.h, 4 we.b, 5 we.a, 6 we.f, and any other
        // mode we.d.
        switch (mode) {
            case 0:
                return we.g(this.target);
            case 1:
                return we.c(this.target);
            case 2:
                return we.e(this.target);
            case 3:
                return we.h(this.target);
            case 4:
                return we.b(this.target);
            case 5:
                return we.a(this.target);
            case 6:
                return we.f(this.target);
            default:
                return we.d(this.target);
        }
    }
}
