/*
 * Maps memory-pressure callbacks onto dispatch-source data. Cancel unregisters the callbacks
 * before the base cancel runs.
 */
package com.g5e;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;

public final class MemoryTrimDispatchSource extends KDNativeDispatchSource implements ComponentCallbacks2 {
    public MemoryTrimDispatchSource(Context context) {
        super(context);
    }

    @Override
    public void Cancel() {
        m_Context.unregisterComponentCallbacks(this);
        super.Cancel();
    }

    @Override
    public void onTrimMemory(int level) {
        // Each handled level pushes 0 and then a severity value. A level of
        // TRIM_MEMORY_RUNNING_CRITICAL or higher, such as TRIM_MEMORY_UI_HIDDEN, gives 0 then 4.
        // TRIM_MEMORY_RUNNING_LOW gives 0 then 2. Lower levels push nothing.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            PushData(0);
            PushData(4);
        } else if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
            PushData(0);
            PushData(2);
        }
    }

    @Override
    public void onLowMemory() {
        onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }
};
