/*
 * Runnable that passes a captured KeyEvent.Callback, time value, flag and Th listener to one of
 * two L0.a overloads on the target. The mode decides only how the callback is cast, and that cast
 * picks the overload.
 */
package app.dispatch;

import android.app.Activity;
import android.view.KeyEvent;

import com.inmobi.media.L0;
import com.inmobi.media.Th;
import com.inmobi.media.gi;

public final class KeyEventRunnable implements Runnable {
    public final int mode;
    public final L0 target;
    public final KeyEvent.Callback callback;
    public final long time;
    public final boolean flag;
    public final Th listener;

    public KeyEventRunnable(L0 target, KeyEvent.Callback callback, long time, boolean flag, Th listener, int mode) {
        this.mode = mode;
        this.target = target;
        this.callback = callback;
        this.time = time;
        this.flag = flag;
        this.listener = listener;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                boolean flag = this.flag;
                Th listener = this.listener;
                // Mode 0 requires the callback to be an Activity; any other object throws
                // ClassCastException here, when run() executes rather than at construction.
                L0.a(this.target, (Activity) this.callback, this.time, flag, listener);
                return;
            }
            default:
                // For every other mode the callback must be a gi, or the cast fails in the same
                // way.
                L0.a(this.target, (gi) this.callback, this.time, this.flag, this.listener);
                return;
        }
    }
}
