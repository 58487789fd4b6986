/*
 * Fetches product details one ID at a time from the store's pending product-request list. Each
 * callback removes the current ID from that list, and every callback except onUpdateRequired then
 * calls queryNext. queryNext takes the list's first ID and runs a ProductQueryRunnable for it,
 * with this same listener as callback. The chain stops when the list is empty. Found details go
 * into the store's products map, and IDs that fail with item-unavailable, a fatal error or a
 * remote exception are put there mapped to null.
 */
package store.onestore.impl;

import billing.ProductDetails;
import billing.ProductQueryRunnable;
import billing.ResultCallback;
import billing.ResultCode;
import billing.StoreClient;

import android.os.Handler;
import android.util.Log;

import com.g5e.onestore.KDStore;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public final class QueryProductsListener implements ResultCallback {
    /**
     * Not final: queryNext overwrites it with the ID now being queried, so later callbacks act on
     * that ID.
     */
    public String productId;
    public final KDStore store;

    public QueryProductsListener(String productId, KDStore store) {
        this.productId = productId;
        this.store = store;
    }

    @Override
    public final void onSuccess(Object result) {
        // The result is cast to a list of ProductDetails, and each entry is stored under its own
        // productId.
        for (ProductDetails details : (List<ProductDetails>) result) {
            KDStore.getProducts(this.store).put(details.productId, new ProductAdapter(details));
        }
        // Removing the ID before queryNext keeps it from being picked again; if it stayed first,
        // the same ID would be queried over and over.
        KDStore.getProductRequests(this.store).remove(this.productId);
        queryNext();
    }

    @Override
    public final void onError(ResultCode resultCode) {
        Log.e("KDStore[ONEstore]", "QueryProductsListener " + this.productId + " onError: " + resultCode.toString());
        KDStore.getProductRequests(this.store).remove(this.productId);
        // Only item-unavailable records a null entry; other error codes leave the ID absent from
        // products.
        if (resultCode == ResultCode.RESULT_ITEM_UNAVAILABLE) {
            KDStore.getProducts(this.store).put(this.productId, null);
        }
        queryNext();
    }

    @Override
    public final void onFatalError() {
        Log.e("KDStore[ONEstore]", "QueryProductsListener SecurityException");
        KDStore.getProductRequests(store).remove(this.productId);
        KDStore.getProducts(store).put(this.productId, null);
        queryNext();
    }

    @Override
    public final void onRemoteException() {
        KDStore.getProductRequests(store).remove(this.productId);
        KDStore.getProducts(store).put(this.productId, null);
        queryNext();
    }

    @Override
    public final void onUpdateRequired() {
        KDStore.getProductRequests(store).remove(this.productId);
        StoreClient.showInstallDialog(KDStore.getContext(store).getNative().getActivity());
    }

    public final void queryNext() {
        // With requests left, the first becomes the current ID and is queried as a one-element
        // list; an empty list ends the chain.
        if (!KDStore.getProductRequests(store).isEmpty()) {
            this.productId = (String) KDStore.getProductRequests(store).get(0);
            ArrayList arrayList = new ArrayList();
            arrayList.add(this.productId);
            StoreClient purchaseClient = KDStore.getPurchaseClient(this.store);
            Handler handler = new Handler();
            // Each query gets its own single-thread executor and a Handler bound to the calling
            // thread.
            Executors.newSingleThreadExecutor().execute(new ProductQueryRunnable(purchaseClient, arrayList, handler, this, 1));
        }
    }
}
