/*
 * Runnable that defers a call into ni with a captured request, callback, state and sink, using
 * ni.a for mode 0 and ni.b for every other mode.
 */
package app.dispatch;

import com.inmobi.media.Hi;
import com.inmobi.media.gi;
import com.inmobi.media.ni;
import com.inmobi.media.oi;
import com.inmobi.media.po;

public final class MediaTaskRunnable implements Runnable {
    public final int mode;
    public final po request;
    public final Hi callback;
    public final oi state;
    public final gi sink;

    /**
     * No value is checked here, so a null passed in reaches the ni method unchanged when run()
     * executes.
     */
    public MediaTaskRunnable(po request, Hi callback, oi state, gi sink, int mode) {
        this.mode = mode;
        this.request = request;
        this.callback = callback;
        this.state = state;
        this.sink = sink;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                oi state = this.state;
                gi sink = this.sink;
                ni.a(this.request, this.callback, state, sink);
                return;
            }
            default: {
                oi state = this.state;
                gi sink = this.sink;
                ni.b(this.request, this.callback, state, sink);
                return;
            }
        }
    }
}
