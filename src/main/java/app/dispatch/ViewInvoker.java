/*
 * One-argument function that casts its input to oi and returns Ln.a or Ln.b applied to the
 * captured view, using Ln.a only for mode 0.
 */
package app.dispatch;

import android.view.View;

import com.inmobi.media.Ln;
import com.inmobi.media.oi;

import functions.UnaryFunction;

public final class ViewInvoker implements UnaryFunction {
    public final int mode;
    public final View view;

    public ViewInvoker(View view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public final Object invoke(Object input) {
        switch (mode) {
            case 0:
                return Ln.a(this.view, (oi) input);
            default:
                return Ln.b(this.view, (oi) input);
        }
    }
}
