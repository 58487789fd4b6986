// Part of the engine stand-in (see Engine): positions reported to the engine.
package kdhost;

import com.g5e.pgpl.GeoLocation;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GeoLocation.class)
public class ShadowGeoLocation {
    @Implementation
    protected void CallbackGetPosition(int result, float latitude, float longitude) {
        Engine.record("CallbackGetPosition", result, latitude, longitude);
    }
}
