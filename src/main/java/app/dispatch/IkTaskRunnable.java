/*
 * Runnable that invokes one of three static Ik methods on the captured target, chosen by mode: 0
 * runs Ik.b, 1 runs Ik.c, and any other value runs Ik.a.
 */
package app.dispatch;

import com.inmobi.media.Ik;

public final class IkTaskRunnable implements Runnable {
    public final int mode;
    public final Ik target;

    public IkTaskRunnable(Ik target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                Ik.b(this.target);
                return;
            case 1:
                Ik.c(this.target);
                return;
            default:
                Ik.a(this.target);
                return;
        }
    }
}
