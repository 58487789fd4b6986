package app.runner;

import core.ActionTarget;
import core.InAppPurchaseData;
import core.ScheduledAction;
import tasks.StoreTask;
import app.task.DispatchTask;
import billing.BillingTask;
import ignite.IgniteConnection;
import logging.IgniteLoggerHolder;
import errors.ErrorCode;
import errors.ErrorReporter;
import errors.ErrorSubcode;
import diagnostics.ThrowableFormatter;
import completion.ResultCallback;
import results.ResultListener;
import store.onestore.impl.BillingSupportedListener;
import store.onestore.impl.ConsumeListener;
import store.onestore.impl.PurchaseRequest;

import android.content.Context;
import android.content.Intent;

import com.adjust.sdk.scheduler.TimerCycle;
import com.adjust.sdk.scheduler.TimerOnce;
import com.facebook.ads.MediaView;
import com.facebook.ads.internal.dynamicloading.DynamicLoaderFactory;
import com.fyber.inneractive.sdk.ignite.k_2;
import com.g5e.onestore.KDStore;

import java.util.Iterator;

/**
 * Runs one of several callbacks, chosen by type. The target must be an instance of the class that
 * case casts to.
 */
public final class CallbackTask implements Runnable {
    public final int type;
    public final Object target;

    public CallbackTask(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                ((TaskHolder) target).task.execute();
                return;
            case 1:
                IgniteConnection connection = (IgniteConnection) target;
                // The bind attempt runs while holding connection.lock. A null context skips
                // binding.
                synchronized (connection.lock) {
                    Intent intent = new Intent();
                    intent.setClassName(connection.packageName, "com.digitalturbine.ignite.cl.IgniteRemoteService");
                    IgniteConnection igniteConnection = connection;
                    Context context = igniteConnection.context;
                    if (context != null) {
                        try {
                            context.bindService(intent, igniteConnection, Context.BIND_AUTO_CREATE);
                        } catch (Throwable error) {
                            k_2 logger = IgniteLoggerHolder.instance.logger;
                            if (logger != null) {
                                logger.e("Failed to bind IgniteRemoteService", new Object[]{error});
                            }
                            // A "Too many bind requests" failure is only logged. Any other bind
                            // failure is also reported as an Ignite service error.
                            if (error.getMessage() != null && error.getMessage().contains("Too many bind requests")) {
                                return;
                            }
                            ErrorReporter.report(ErrorCode.ONE_DT_GENERAL_ERROR, ThrowableFormatter.format(error, ErrorSubcode.IGNITE_SERVICE_UNAVAILABLE));
                        }
                    }
                }
                return;
            case 2: {
                BillingSupportedListener listener = (BillingSupportedListener) ((BillingTask) target).listener;
                KDStore store = listener.store;
                // Billing status is set before unfinished purchases are replayed. Receipts that
                // cannot be parsed are skipped.
                KDStore.setBillingStatus(store, 1);
                Iterator<String> iterator = KDStore.getUnfinishedPurchases(store).getAll().keySet().iterator();
                while (iterator.hasNext()) {
                    String receipt = iterator.next();
                    InAppPurchaseData purchaseData = KDStore.createPurchaseDataFromReceipt(receipt);
                    if (purchaseData == null) {
                        continue;
                    }
                    KDStore.dependentExecute(store, new StoreTask(listener, purchaseData, receipt, 5));
                }
                // A pending restore runs once and is then cleared, so a later run of this task
                // will not repeat it.
                if (KDStore.getPendedRestore(store) != null) {
                    PurchaseRequest request = KDStore.getPendedRestore(store);
                    KDStore.dependentExecute(store, new DispatchTask(9, listener, request));
                    KDStore.clearPendedRestore(store);
                    return;
                }
                return;
            }
            case 3: {
                ScheduledAction action = (ScheduledAction) target;
                ActionTarget actionTarget = (ActionTarget) action.target;
                Object value = action.data;
                ConsumeListener listener = (ConsumeListener) actionTarget;
                KDStore store = listener.store;
                // The consumed product is removed and committed before onDependentExecuteDone is
                // called.
                KDStore.getUnfinishedPurchases(store).edit().remove(listener.productId).commit();
                KDStore.onDependentExecuteDone(store);
                return;
            }
            case 4:
                ResultCallback callback = (ResultCallback) target;
                callback.complete(null);
                return;
            case 5:
                MediaView mediaView = (MediaView) target;
                // Old views and the old component API are dropped first. The new media API is
                // attached before it is initialized.
                mediaView.removeAllViews();
                mediaView.mAdComponentViewApi = null;
                mediaView.mMediaViewApi = DynamicLoaderFactory.makeLoader(mediaView.mConstructorParams.getContext())
                        .createMediaViewApi();
                mediaView.attachAdComponentViewApi(mediaView.mMediaViewApi);
                mediaView.mMediaViewApi.initialize(mediaView.mConstructorParams, mediaView);
                return;
            case 6:
                ResultListener listener = (ResultListener) target;
                listener.onResult(null);
                return;
            case 7: {
                TimerCycle timer = (TimerCycle) target;
                timer.logger.verbose("%s fired", timer.name);
                timer.command.run();
                return;
            }
            // Unlike TimerCycle, this task clears waitingTask, but only after the command has
            // returned.
            default: {
                TimerOnce timer = (TimerOnce) target;
                timer.logger.verbose("%s fired", timer.name);
                timer.command.run();
                timer.waitingTask = null;
            }
        }
    }
}
