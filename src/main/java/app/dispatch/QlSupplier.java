/*
 * Zero-argument producer that returns the result of one of fourteen static Ql methods applied to
 * the captured target. Because the mode is fixed at construction, each instance calls the same
 * method on every invoke.
 */
package app.dispatch;

import com.inmobi.media.Ql;

import functions.Producer;

public final class QlSupplier implements Producer {
    public final int mode;
    public final Ql target;

    public QlSupplier(Ql target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        // Modes 0 to 12 each pick a distinct method, and any other value, such as 13 or a negative
        // number, falls back to Ql.b.
        switch (mode) {
            case 0:
                return Ql.d(this.target);
            case 1:
                return Ql.i(this.target);
            case 2:
                return Ql.m(this.target);
            case 3:
                return Ql.j(this.target);
            case 4:
                return Ql.n(this.target);
            case 5:
                return Ql.k(this.target);
            case 6:
                return Ql.l(this.target);
            case 7:
                return Ql.h(this.target);
            case 8:
                return Ql.a(this.target);
            case 9:
                return Ql.e(this.target);
            case 10:
                return Ql.c(this.target);
            case 11:
                return Ql.f(this.target);
            case 12:
                return Ql.g(this.target);
            default:
                return Ql.b(this.target);
        }
    }
}
