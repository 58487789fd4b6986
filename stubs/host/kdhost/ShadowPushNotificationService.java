// Part of the engine stand-in (see Engine): push messages and the registration token handed to
// the engine.
package kdhost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.g5e.xpromo.PushNotificationService")
public class ShadowPushNotificationService {
    @Implementation
    protected static void gotPushMessage(String data, boolean fromIntent) {
        Engine.record("gotPushMessage", data, fromIntent);
    }

    @Implementation
    protected static void gotRegistrationToken(String registrationToken) {
        Engine.record("gotRegistrationToken", registrationToken);
    }
}
