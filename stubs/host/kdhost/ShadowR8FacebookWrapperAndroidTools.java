// Part of the engine stand-in (see Engine): what the Facebook wrapper reports to the engine.
package kdhost;

import com.g5e.R8FacebookWrapperAndroidTools;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(R8FacebookWrapperAndroidTools.class)
public class ShadowR8FacebookWrapperAndroidTools {
    @Implementation
    protected void nativeSessionStateCallback(String state, String token) {
        Engine.record("nativeSessionStateCallback", state, token);
    }

    @Implementation
    protected void nativeUserInfoCallback(String id, String firstName, String lastName, String name, String gender, String link) {
        Engine.record("nativeUserInfoCallback", id, firstName, lastName, name, gender, link);
    }

    @Implementation
    protected void nativePublishFeedCallback(String isSuccess, String message) {
        Engine.record("nativePublishFeedCallback", isSuccess, message);
    }

    @Implementation
    protected void nativePostUserStateCallback(String message) {
        Engine.record("nativePostUserStateCallback", message);
    }

    @Implementation
    protected void nativeAutoPostMessageCallback(String message) {
        Engine.record("nativeAutoPostMessageCallback", message);
    }
}
