package app.cache;

import com.g5e.google.KDStore;

/**
 * Kind 18: the store's work after billing setup, run on the UI thread.
 */
public final class DispatchRunnable2 implements Runnable {
    public final Object target;
    public final int kind;

    public DispatchRunnable2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        KDStore.dispatchBillingSetup((KDStore) target);
    }
}
