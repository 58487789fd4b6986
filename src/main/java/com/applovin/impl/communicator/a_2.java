package com.applovin.impl.communicator;

import com.g5e.KDNativeContext;

import java.util.concurrent.ThreadFactory;

/**
 * Thread factory of the dispatch pools: kind 1 makes scheduler threads, 2 dispatch threads,
 * 3 IO dispatch threads.
 */
public final class a_2 implements ThreadFactory {
    public final int kind;

    public a_2(int kind) {
        this.kind = kind;
    }

    @Override
    public Thread newThread(Runnable runnable) {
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
