/*
 * Counts display frames and pushes the running count as dispatch-source data on each vsync. For
 * example, it pushes 1 on the first frame and 2 on the next.
 */
package com.g5e;

import android.content.Context;
import android.view.Choreographer;

public final class VsyncDispatchSource extends KDNativeDispatchSource implements Choreographer.FrameCallback {

    public long frameCount;

    public VsyncDispatchSource(Context context) {
        super(context);
    }

    @Override
    public void Cancel() {
        KDNativeContext.dispatchMainAsync(new FrameCallbackTask(this, 1));
        super.Cancel();
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        frameCount++;
        PushData(frameCount);
        // Reposting keeps the callback firing on every frame until the FrameCallbackTask sent by
        // Cancel removes it.
        Choreographer.getInstance().postFrameCallback(this);
    }
};
