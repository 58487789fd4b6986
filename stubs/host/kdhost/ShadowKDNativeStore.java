// Part of the engine stand-in (see Engine): results the store hands to the engine. A request is
// recorded with the state it has when reported.
package kdhost;

import com.g5e.KDNativeStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(KDNativeStore.class)
public class ShadowKDNativeStore {
    @Implementation
    protected void OnFinishCallback(long callback, int result) {
        Engine.record("OnFinishCallback", callback, result);
    }

    @Implementation
    protected void OnRequestStateChanged(KDNativeStore.Request request) {
        Engine.record("OnRequestStateChanged", request, request.GetState());
    }
}
