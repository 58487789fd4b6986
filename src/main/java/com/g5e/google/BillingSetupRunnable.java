package com.g5e.google;

/**
 * Kind 18: the store's work after billing setup, run on the UI thread.
 */
public final class BillingSetupRunnable implements Runnable {
    public final KDStore target;
    public final int kind;

    public BillingSetupRunnable(KDStore target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        // All of the work is in dispatchBillingSetup; this only moves the call onto the posting
        // thread.
        KDStore.dispatchBillingSetup(target);
    }
}
