// Part of the engine stand-in (see Engine): KDUtils' native methods. getLocalized answers the key
// itself, as an engine without a string table for it would; getEnvironment what kdSetenvNative
// stored.
package kdhost;

import com.g5e.KDUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(KDUtils.class)
public class ShadowKDUtils {
    @Implementation
    protected static String getLocalized(String key) {
        Engine.record("getLocalized", key);
        return key;
    }

    @Implementation
    protected static String getEnvironment(String key) {
        Engine.record("getEnvironment", key);
        return Engine.env.get(key);
    }
}
