// Part of the engine stand-in (see Engine): the Adjust ad id handed to the engine.
package kdhost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.g5e.xpromo.AdjustBloatware")
public class ShadowAdjustBloatware {
    @Implementation
    protected static void setAdID(String adid) {
        Engine.record("setAdID", adid);
    }
}
