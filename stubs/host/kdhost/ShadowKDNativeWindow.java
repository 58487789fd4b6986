// Part of the engine stand-in (see Engine): input and surface events the game window sends to the
// engine. The engine takes pointer, joystick, key and character events (answers true) unless a
// test's own call sets takesInput to false.
package kdhost;

import android.view.MotionEvent;
import android.view.Surface;

import com.g5e.KDNativeWindow;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(KDNativeWindow.class)
public class ShadowKDNativeWindow extends ShadowSurfaceView {
    public static boolean takesInput = true;

    @Implementation
    protected static boolean nativeOnCharEvent(long handle, int codePoint, Object event) {
        Engine.record("nativeOnCharEvent", handle, codePoint, event);
        return takesInput;
    }

    @Implementation
    protected static boolean nativeOnGamepadEvent(long handle, int action, int keyCode, Object event) {
        Engine.record("nativeOnGamepadEvent", handle, action, keyCode, event);
        return takesInput;
    }

    @Implementation
    protected static boolean nativeOnJoystickEvent(long handle, MotionEvent event) {
        Engine.record("nativeOnJoystickEvent", handle, event);
        return takesInput;
    }

    @Implementation
    protected static void nativeOnSurfaceCreated(long handle, Surface surface) {
        Engine.record("nativeOnSurfaceCreated", handle, surface);
    }

    @Implementation
    protected static void nativeOnSurfaceDestroyed(long handle) {
        Engine.record("nativeOnSurfaceDestroyed", handle);
    }

    @Implementation
    protected static boolean nativeOnKeyEvent(long handle, int action, int keyCode, Object event) {
        Engine.record("nativeOnKeyEvent", handle, action, keyCode, event);
        return takesInput;
    }

    @Implementation
    protected static boolean nativeOnPointerEvent(long handle, MotionEvent event) {
        Engine.record("nativeOnPointerEvent", handle, event);
        return takesInput;
    }
}
