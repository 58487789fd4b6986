/*
 * A Runnable holding a store, a purchase request and a target store, so the owned-purchases query
 * can be posted now and run later through KDStore.callQueryPurchases.
 */
package restore;

import com.g5e.onestore.KDStore;

import store.onestore.impl.PurchaseRequest;

/**
 * Kind 4: queries the owned purchases for a restore.
 */
public final class RestoreTask implements Runnable {
    public final KDStore store;
    public final PurchaseRequest request;
    public final KDStore target;
    public final int kind;

    public RestoreTask(KDStore store, PurchaseRequest request, KDStore target, int kind) {
        this.store = store;
        this.request = request;
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        KDStore.callQueryPurchases(store, request, target);
    }
}
