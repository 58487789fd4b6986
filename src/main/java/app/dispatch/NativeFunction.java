/*
 * Adapts a Jc target into a one-argument function over an InMobiNative. invoke casts its argument
 * and returns the result of one of eight static Jc methods chosen by mode.
 */
package app.dispatch;

import com.inmobi.ads.InMobiNative;
import com.inmobi.media.Jc;

import functions.UnaryFunction;

public final class NativeFunction implements UnaryFunction {
    public final int mode;
    public final Jc target;

    public NativeFunction(Jc target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final Object invoke(Object nativeAd) {
        // Mode 0 maps to Jc.g, 1 to Jc.b, 2 to Jc.d, 3 to Jc.e, 4 to Jc.h, 5 to Jc.f, 6 to Jc.c,
        // and any other mode to Jc.a. An argument that is not an InMobiNative throws
        // ClassCastException.
        switch (mode) {
            case 0:
                return Jc.g(this.target, (InMobiNative) nativeAd);
            case 1:
                return Jc.b(this.target, (InMobiNative) nativeAd);
            case 2:
                return Jc.d(this.target, (InMobiNative) nativeAd);
            case 3:
                return Jc.e(this.target, (InMobiNative) nativeAd);
            case 4:
                return Jc.h(this.target, (InMobiNative) nativeAd);
            case 5:
                return Jc.f(this.target, (InMobiNative) nativeAd);
            case 6:
                return Jc.c(this.target, (InMobiNative) nativeAd);
            default:
                return Jc.a(this.target, (InMobiNative) nativeAd);
        }
    }
}
