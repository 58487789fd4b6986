// Part of the engine stand-in (see Engine): pictures handed to the engine.
package kdhost;

import com.g5e.pgpl.PhotoHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PhotoHelper.class)
public class ShadowPhotoHelper {
    @Implementation
    protected void OnPictureTaken(byte[] jpeg) {
        Engine.record("OnPictureTaken", (Object) jpeg);
    }
}
