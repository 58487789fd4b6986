/*
 * Permission future tied to a KDNativeContext: when a matching result completes it, it posts a
 * DeferredTargetRunnable to the main queue; removePermissionListener drops it from that context's
 * permission listener set.
 */
package com.g5e;

class SelfRemovingPermission extends KDNativeContext.FuturePermission
{
    final KDNativeContext context;

    private void unregister()
    {
        context.onPermissionsResultListeners.remove(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (!isDone()) return;
        KDNativeContext.dispatchMainAsync(new DeferredTargetRunnable(this, 0));
    }

    public SelfRemovingPermission(KDNativeContext context) {
        super();
        this.context = context;
    }

    public static void removePermissionListener(SelfRemovingPermission permission) {
        permission.unregister();
    }
}
