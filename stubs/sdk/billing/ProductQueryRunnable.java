// Part of the ONE store IAP stand-in (see StoreClient): queries products off the main thread and
// answers on the handler's thread with the list found, or RESULT_ITEM_UNAVAILABLE when none is.
package billing;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public final class ProductQueryRunnable implements Runnable {
    public final StoreClient client;
    public final List<String> productIds;
    public final Handler handler;
    public final ResultCallback listener;
    public final int kind;

    public ProductQueryRunnable(StoreClient client, List<String> productIds, Handler handler, ResultCallback listener, int kind) {
        this.client = client;
        this.productIds = productIds;
        this.handler = handler;
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public void run() {
        List<ProductDetails> found = new ArrayList<>();
        for (String id : productIds)
            if (StoreClient.catalogue.containsKey(id))
                found.add(StoreClient.catalogue.get(id));
        handler.post(() -> {
            if (client.service == null)
                listener.onRemoteException();
            else if (found.isEmpty())
                listener.onError(ResultCode.RESULT_ITEM_UNAVAILABLE);
            else
                listener.onSuccess(found);
        });
    }
}
