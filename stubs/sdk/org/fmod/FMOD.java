// Stand-in for FMOD's Java helper (org.fmod.FMOD), which the native FMOD library uses for the
// application context and audio devices. Keeps the context between init and close.
package org.fmod;

import android.content.Context;

public class FMOD {
    private static Context gContext;

    public static void init(Context context) {
        gContext = context;
    }

    public static void close() {
        gContext = null;
    }
}
