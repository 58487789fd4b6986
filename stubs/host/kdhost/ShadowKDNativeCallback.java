// Part of the engine stand-in (see Engine): the engine's dispatched callbacks.
package kdhost;

import com.g5e.KDNativeCallback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(KDNativeCallback.class)
public class ShadowKDNativeCallback {
    @Implementation
    protected static void invoke(long context, long function) {
        Engine.record("invoke", context, function);
    }
}
