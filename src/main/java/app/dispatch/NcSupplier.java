/*
 * Zero-argument producer that returns the value of one of five static Nc methods on the captured
 * target. Mode 0 calls Nc.c, 1 calls Nc.e, 2 Nc.b, 3 Nc.a, and any other mode Nc.d.
 */
package app.dispatch;

import com.inmobi.media.Nc;

import functions.Producer;

public final class NcSupplier implements Producer {
    public final int mode;
    public final Nc target;

    public NcSupplier(Nc target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0:
                return Nc.c(this.target);
            case 1:
                return Nc.e(this.target);
            case 2:
                return Nc.b(this.target);
            case 3:
                return Nc.a(this.target);
            default:
                return Nc.d(this.target);
        }
    }
}
