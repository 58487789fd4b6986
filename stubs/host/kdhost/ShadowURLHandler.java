// Part of the engine stand-in (see Engine): deep links handed to the engine.
package kdhost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.g5e.xpromo.URLHandler")
public class ShadowURLHandler {
    @Implementation
    protected static void handleOpenURL(String url) {
        Engine.record("handleOpenURL", url);
    }
}
