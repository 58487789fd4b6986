/*
 * Carries one int, two longs and a target object, and on run forwards the three values to one
 * listener notifier chosen by kind. Kinds 0 to 3 pass them to static notifyListener methods on
 * bandwidth and audio renderer dispatchers from different packages, kind 4 calls onEvent on a
 * MetricListener, and any other kind falls through to ListenerDispatcher. The object must match
 * the type its kind expects, or the cast throws ClassCastException.
 */
package media.exoplayer.util;

import androidx.media3.exoplayer.audio.AudioRendererEventListener;

import com.google.android.exoplayer2.upstream.BandwidthListenerHolder;
import com.google.android.exoplayer2.upstream.BandwidthMeter;

import yads.ListenerDispatcher;
import yads.ListenerRecord;
import yads.MetricListener;

public final class EventDispatchTask implements Runnable {
    public final int arg1;
    public final long arg2;
    public final long arg3;
    /**
     * Selects the branch in run and so fixes which type obj has to be.
     */
    public final int kind;
    public final Object obj;

    public EventDispatchTask(Object object, int arg1, long arg2, long arg3, int kind) {
        this.kind = kind;
        this.obj = object;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                BandwidthMeter.EventListener.EventDispatcher.notifyListener((BandwidthListenerHolder) this.obj, this.arg1, this.arg2, this.arg3);
                return;
            case 1:
                AudioRendererEventListener.EventDispatcher.notifyListener((AudioRendererEventListener.EventDispatcher) this.obj, this.arg1, this.arg2, this.arg3);
                return;
            case 2:
                com.google.android.exoplayer2.audio.AudioRendererEventListener.EventDispatcher.notifyListener((com.google.android.exoplayer2.audio.AudioRendererEventListener.EventDispatcher) this.obj, this.arg1, this.arg2, this.arg3);
                return;
            case 3:
                io.bidmachine.media3.exoplayer.audio.AudioRendererEventListener.EventDispatcher.notifyListener((io.bidmachine.media3.exoplayer.audio.AudioRendererEventListener.EventDispatcher) this.obj, this.arg1, this.arg2, this.arg3);
                return;
            case 4:
                long l = this.arg2;
                long l2 = this.arg3;
                ((MetricListener) this.obj).onEvent(this.arg1, l, l2);
                return;
            // Values other than 0 to 4 leave the switch here and reach the ListenerDispatcher call
            // below, because every listed case returns first.
            default:
                break;
        }
        long l3 = this.arg2;
        long l4 = this.arg3;
        ListenerDispatcher.notifyListener((ListenerRecord) this.obj, this.arg1, l3, l4);
    }
}
