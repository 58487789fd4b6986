/*
 * Defers a KDNativeContext.showContactingToast call by carrying its context and text until run is
 * called.
 */
package com.g5e;

/**
 * Shows a toast with arg as its text.
 */
public final class DeferredStoreRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object arg;

    public DeferredStoreRunnable(final int kind, final Object target, final Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public void run() {
        switch (this.kind) {
        // Every kind value, including 0, reaches this default branch, so kind has no effect on
        // what runs.
        default:
            KDNativeContext.showContactingToast((KDNativeContext) this.target, (String) this.arg);
            break;
        }
    }
}
