// Part of the engine stand-in (see Engine): KDNativeContext's native methods.
package kdhost;

import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import com.g5e.KDNativeContext;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@Implements(KDNativeContext.class)
public class ShadowKDNativeContext {
    @RealObject
    private KDNativeContext real;

    @Implementation
    protected static void dispatchMainPump() {
        Engine.record("dispatchMainPump");
    }

    @Implementation
    protected static void dispatchMainAsync(Runnable runnable) {
        Engine.record("dispatchMainAsync", runnable);
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    @Implementation
    protected void kdInitNative() {
        Engine.record("kdInitNative");
    }

    @Implementation
    protected void kdShutdownNative() {
        Engine.record("kdShutdownNative");
    }

    @Implementation
    protected int kdSetenvNative(String key, String value) {
        Engine.record("kdSetenvNative", key, value);
        Engine.env.put(key, value);
        return 0;
    }

    @Implementation
    protected void kdDisplayChanged() {
        Engine.record("kdDisplayChanged");
    }

    /** Opens the asset as a file of its own: offset 0, its length; -1 when there is none. */
    @Implementation
    protected int kdOpenAssetFd(String name, long[] params) {
        Engine.record("kdOpenAssetFd", name);
        try (InputStream in = real.getContext().getAssets().open(name)) {
            File copy = File.createTempFile("asset", null);
            copy.deleteOnExit();
            Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            params[0] = 0;
            params[1] = copy.length();
            return ParcelFileDescriptor.open(copy, ParcelFileDescriptor.MODE_READ_ONLY).detachFd();
        } catch (IOException e) {
            return -1;
        }
    }

    @Implementation
    protected void kdOpenURL_done(long requestId, int status) {
        Engine.record("kdOpenURL_done", requestId, status);
    }

    @Implementation
    protected void kdShowMessageNative(long message, int result) {
        Engine.record("kdShowMessageNative", message, result);
    }
}
