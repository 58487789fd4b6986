// Part of the engine stand-in (see Engine): the helper service's engine, started and stopped with it.
package kdhost;

import com.g5e.xpromo.IsolatedHelperService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowService;

@Implements(IsolatedHelperService.class)
public class ShadowIsolatedHelperService extends ShadowService {
    @Implementation
    protected void nativeCreate() {
        Engine.record("nativeCreate");
    }

    @Implementation
    protected void nativeDestroy() {
        Engine.record("nativeDestroy");
    }
}
