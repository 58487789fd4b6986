/*
 * Defers a call on a target object until the Runnable is executed; kind chooses which call is
 * made.
 */
package com.g5e;

/**
 * kind 0 removes the listener, 1 destroys the activity.
 */
public final class DeferredTargetRunnable implements Runnable {
    public final int kind;
    public final Object target;

    /**
     * The arguments come in (target, kind) order, the reverse of DeferredStoreRunnable. Any kind
     * other than 0 or 1 makes run do nothing.
     */
    public DeferredTargetRunnable(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (this.kind) {
        case 0:
            SelfRemovingPermission.removePermissionListener((SelfRemovingPermission) this.target);
            break;
        case 1:
            ((KDNativeActivity) this.target).onDestroy();
            break;
        }
    }
}
