/*
 * Posts a VsyncDispatchSource as a Choreographer frame callback, or removes it, when run.
 */
package com.g5e;

import android.view.Choreographer;

public final class FrameCallbackTask implements Runnable {
    public final int mode;
    public final VsyncDispatchSource source;

    public FrameCallbackTask(VsyncDispatchSource source, int mode) {
        this.mode = mode;
        this.source = source;
    }

    @Override
    public void run() {
        // mode 0 starts the frame callbacks, any other mode stops them
        switch (this.mode) {
        case 0:
            // Choreographer.getInstance returns the choreographer of the calling thread, so
            // posting and removing must happen on the same looper thread.
            // VsyncDispatchSource.Cancel sends mode 1 through KDNativeContext.dispatchMainAsync.
            Choreographer.getInstance().postFrameCallback(this.source);
            break;
        default:
            Choreographer.getInstance().removeFrameCallback(this.source);
            break;
        }
    }
}
