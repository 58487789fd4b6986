/*
 * Static one-line wrappers that build platform class loaders from a library path or from in-memory
 * dex buffers, and mark an activity to show over the lock screen.
 */
package app.util;

import android.app.Activity;

import dalvik.system.DelegateLastClassLoader;
import dalvik.system.InMemoryDexClassLoader;

import java.nio.ByteBuffer;

public abstract class Api27Impl {
    /**
     * Takes the parent first, but the platform constructor takes the path list first, so the
     * arguments are swapped here.
     */
    public static DelegateLastClassLoader newDelegateLastClassLoader(ClassLoader parent, String libList) {
        return new DelegateLastClassLoader(libList, parent);
    }

    public static InMemoryDexClassLoader newInMemoryDexClassLoader(ByteBuffer[] dexBuffers, ClassLoader parent) {
        return new InMemoryDexClassLoader(dexBuffers, parent);
    }

    public static void e() {
    }

    public static void setShowWhenLocked(Activity activity) {
        // Always passes true; this helper cannot clear the flag.
        activity.setShowWhenLocked(true);
    }
}
