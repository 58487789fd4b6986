// Part of the engine stand-in (see Engine): the helper binder's calls into the engine. The
// playground the engine knows is the JSON a run or a test gives it; reports are recorded.
package kdhost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.g5e.xpromo.IsolatedHelperService$Impl")
public class ShadowHelperServiceImpl {
    public static String playgroundJson = "{}";

    @Implementation
    protected String getPlaygroundJson() {
        Engine.record("getPlaygroundJson");
        return playgroundJson;
    }

    @Implementation
    protected boolean sendReport(String type, String data) {
        Engine.record("sendReport", type, data);
        return true;
    }
}
