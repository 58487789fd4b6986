/*
 * Consumes a purchase through the store's purchase client, either directly or after first passing
 * through the store's dependent queue.
 */
package store.onestore.impl;

import billing.Purchase;

import com.g5e.onestore.KDStore;

// Kind 0 queues a kind 1 task on the store; kind 1 consumes the purchase.
public final class DelayedRetryTask implements Runnable {
    public final int kind;
    public final ConsumeListener owner;
    public final Purchase purchase;
    public final ConsumeListener listener;

    public DelayedRetryTask(ConsumeListener owner, Purchase purchase, ConsumeListener listener, int kind) {
        this.kind = kind;
        this.owner = owner;

        this.purchase = purchase;
        this.listener = listener;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // Passes a kind 1 copy of this task, with the same owner, purchase and listener,
                // to executeDependent instead of consuming here.
                KDStore.executeDependent(owner.store, new DelayedRetryTask(owner, purchase, listener, 1));
                break;
            default:
                // Any kind other than 0 consumes; the listener gets the result, and a
                // ConsumeListener then calls finishDependentExecute.
                KDStore.getPurchaseClient(owner.store).consumePurchase(purchase, listener);
                break;
        }
    }
}
