// Part of the engine stand-in (see Engine): MainActivity's native method.
package kdhost;

import android.app.Activity;
import android.content.Intent;

import com.g5e.MainActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MainActivity.class)
public class ShadowMainActivity extends ShadowKDNativeActivity {
    @Implementation
    protected static void nativeOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Engine.record("nativeOnActivityResult", requestCode, resultCode, data);
    }
}
