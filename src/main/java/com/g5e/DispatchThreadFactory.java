package com.g5e;

import java.util.concurrent.ThreadFactory;

/**
 * Thread factory of the dispatch pools: kind 1 makes scheduler threads, 2 dispatch threads,
 * 3 IO dispatch threads.
 */
public final class DispatchThreadFactory implements ThreadFactory {
    public final int kind;

    public DispatchThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // Any kind other than 1 or 2, not only 3, gives an IO dispatch thread.
        switch (kind) {
            case 1:
                return KDNativeContext.newSchedulerThread(runnable);
            case 2:
                return KDNativeContext.newDispatchThread(runnable);
            default:
                return KDNativeContext.newIODispatchThread(runnable);
        }
    }
}
