/*
 * Runnable that later calls Ik.a or Ik.b with the captured target and map: mode 0 picks the first
 * and any other mode the second.
 */
package app.dispatch;

import com.inmobi.media.Ik;

import java.util.HashMap;

public final class HashMapTaskRunnable implements Runnable {
    public final int mode;
    public final Ik target;
    public final HashMap values;

    public HashMapTaskRunnable(Ik target, HashMap values, int mode) {
        this.mode = mode;
        this.target = target;
        // The map is held by reference, so entries changed before run() executes are what the call
        // sees.
        this.values = values;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                Ik.a(this.target, values);
                return;
            default:
                Ik.b(this.target, values);
                return;
        }
    }
}
