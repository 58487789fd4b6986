// Part of the engine stand-in (see Engine): what the pgpl utilities report to the engine.
package kdhost;

import com.g5e.pgpl.Util;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Util.class)
public class ShadowUtil {
    @Implementation
    protected void OnPushReceived(String customData) {
        Engine.record("OnPushReceived", customData);
    }

    @Implementation
    protected static void ClipboardCallbak(String text) {
        Engine.record("ClipboardCallbak", text);
    }
}
