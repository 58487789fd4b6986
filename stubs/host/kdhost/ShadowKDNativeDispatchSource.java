// Part of the engine stand-in (see Engine): data that dispatch sources push to the engine.
package kdhost;

import com.g5e.KDNativeDispatchSource;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(KDNativeDispatchSource.class)
public class ShadowKDNativeDispatchSource {
    @RealObject
    private KDNativeDispatchSource real;

    @Implementation
    protected void PushData(long data) {
        Engine.record("PushData", real, data);
    }
}
