/*
 * Runnable that runs one of three static xa methods on the captured target: mode 0 calls xa.b,
 * mode 1 calls xa.a, and every other mode calls xa.c.
 */
package app.dispatch;

import com.inmobi.media.xa;

public final class ItemRunnable implements Runnable {
    public final int mode;
    public final xa target;

    public ItemRunnable(xa target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                xa.b(this.target);
                return;
            case 1:
                xa.a(this.target);
                return;
            default:
                xa.c(this.target);
                return;
        }
    }
}
