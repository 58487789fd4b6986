// Part of the engine stand-in (see Engine): what the video window reports to the engine.
package kdhost;

import com.g5e.KDNativeVideoWindow;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(KDNativeVideoWindow.class)
public class ShadowKDNativeVideoWindow extends ShadowSurfaceView {
    @Implementation
    protected static void kdHandlePlaybackFinished(long handle) {
        Engine.record("kdHandlePlaybackFinished", handle);
    }

    @Implementation
    protected static void kdHandleError(long handle) {
        Engine.record("kdHandleError", handle);
    }
}
