package androidx.webkit.internal;

import android.app.Activity;

import dalvik.system.DelegateLastClassLoader;
import dalvik.system.InMemoryDexClassLoader;

import java.nio.ByteBuffer;

public abstract class c_2 {
    public static DelegateLastClassLoader c(ClassLoader parent, String libList) {
        // Delegate-last: classes are looked up in libList before the parent, the reverse of normal
        // delegation.
        return new DelegateLastClassLoader(libList, parent);
    }

    public static InMemoryDexClassLoader d(ByteBuffer[] dexBuffers, ClassLoader parent) {
        // Loads dex code straight from memory buffers without writing any file.
        return new InMemoryDexClassLoader(dexBuffers, parent);
    }

    public static void e() {
    }

    public static void f(Activity activity) {
        // Lets the activity show above the lock screen.
        activity.setShowWhenLocked(true);
    }
}
