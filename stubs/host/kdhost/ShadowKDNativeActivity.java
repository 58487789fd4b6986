// Part of the engine stand-in (see Engine): KDNativeActivity's native lifecycle methods. On
// onCreateNative it does what an engine does first: creates its window through kdCreateWindow and
// realizes it, and after its first frames dismisses the splash.
package kdhost;

import android.os.Handler;
import android.os.Looper;

import com.g5e.KDNativeActivity;
import com.g5e.KDNativeContext;
import com.g5e.KDNativeWindow;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@Implements(KDNativeActivity.class)
public class ShadowKDNativeActivity extends ShadowActivity {
    public static final long WINDOW_HANDLE = 1;
    public static final long FIRST_FRAMES_MS = 100;
    public static KDNativeWindow window;

    @Implementation
    protected void onCreateNative(String[] args) {
        Engine.record("onCreateNative", (Object) args);
        KDNativeActivity activity = (KDNativeActivity) realActivity;
        KDNativeContext context = ReflectionHelpers.getField(activity, "m_NativeContext");
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            window = context.kdCreateWindow(WINDOW_HANDLE);
            window.realize();
        });
        main.postDelayed(activity::dismissSplash, FIRST_FRAMES_MS);
    }

    @Implementation
    protected void onDestroyNative() {
        Engine.record("onDestroyNative");
    }

    @Implementation
    protected void onPauseNative() {
        Engine.record("onPauseNative");
    }

    @Implementation
    protected void onResumeNative() {
        Engine.record("onResumeNative");
    }

    @Implementation
    protected void onStartNative() {
        Engine.record("onStartNative");
    }

    @Implementation
    protected void onStopNative() {
        Engine.record("onStopNative");
    }
}
