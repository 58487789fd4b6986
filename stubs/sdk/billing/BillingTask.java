// Part of the ONE store IAP stand-in (see StoreClient): checks billing support off the main
// thread and answers on the handler's thread.
package billing;

import android.os.Handler;

public final class BillingTask implements Runnable {
    public final StoreClient client;
    public final Handler handler;
    public final ResultCallback listener;
    public final int apiVersion;

    public BillingTask(StoreClient client, Handler handler, ResultCallback listener, int apiVersion) {
        this.client = client;
        this.handler = handler;
        this.listener = listener;
        this.apiVersion = apiVersion;
    }

    @Override
    public void run() {
        ResultCode code = client.isBillingSupported(apiVersion);
        handler.post(() -> {
            if (code == ResultCode.RESULT_OK)
                listener.onSuccess(null);
            else if (code == ResultCode.RESULT_NEED_UPDATE)
                listener.onUpdateRequired();
            else
                listener.onError(code);
        });
    }
}
