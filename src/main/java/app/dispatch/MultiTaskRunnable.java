/*
 * Runs one of many deferred operations over two untyped captured values, with the mode fixed at
 * construction deciding both how first and second are cast and where they go. Most modes forward
 * straight to a static method. A few carry their own logic: handing a source to a deferred holder
 * once, adding to a pending value set, finishing a scheduled job, running a task under a thread
 * priority and StrictMode policy, completing a callback sink, and updating a stored string before
 * queuing work. A value of the wrong type for its mode fails with ClassCastException only when
 * run() executes.
 */
package app.dispatch;

import android.app.job.JobParameters;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.StrictMode;
import android.view.WindowInsets;

import app.cache.DispatchRunnable2;
import app.cache.MapSupplier;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.inmobi.ads.InMobiAudio;
import com.inmobi.media.Hj;
import com.inmobi.media.I2_2;
import com.inmobi.media.Ik;
import com.inmobi.media.L5;
import com.inmobi.media.Oj;
import com.inmobi.media.U2;
import com.inmobi.media.V1_2;
import com.inmobi.media.W1_2;
import com.inmobi.media.gi;
import com.inmobi.media.hh;
import com.inmobi.media.ih;
import com.inmobi.media.k3;
import com.inmobi.media.l1_2;
import com.inmobi.media.lk;
import com.inmobi.media.qj;
import com.inmobi.media.zc;
import com.inmobi.sdk.InMobiSdk;
import com.inmobi.sdk.SdkInitializationListener;
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd;
import com.ironsource.mediationsdk.logger.IronSourceError;

import executors.CallbackSink;
import executors.CallbackTask;
import executors.ThreadSettings;

import functions.UnaryFunction;

import io.appmetrica.analytics.billing.impl.j_2;
import io.appmetrica.analytics.billinginterface.internal.ProductInfo;
import io.appmetrica.analytics.idsync.internal.model.RequestConfig;

import java.util.LinkedHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicMarkableReference;

import providers.DeferredSource;
import providers.PendingValueSet;

import reporting.FlagWriter;
import reporting.Reporter;

import sources.SourceHandler;
import sources.ValueSource;

import store.MetadataStore;

import tasks.TaskQueue;

// Each mode runs a different deferred call with the two captured values.
public final class MultiTaskRunnable implements Runnable {
    /**
     * Any value outside 0 to 21, including negative ones, takes the default branch in run().
     */
    public final int mode;
    /**
     * Its type depends on the mode, so a caller must pair each mode with matching first and second
     * values.
     */
    public final Object first;
    public final Object second;

    public MultiTaskRunnable(int mode, Object first, Object second) {
        this.mode = mode;
        this.first = first;
        this.second = second;
    }

    /**
     * Gives the deferred holder its source and passes that source to the handler registered
     * earlier. A second call finds the source no longer EMPTY and throws IllegalStateException.
     */
    private final void provideOnce() {
        DeferredSource deferred = (DeferredSource) this.first;
        ValueSource source = (ValueSource) this.second;
        if (deferred.source != DeferredSource.EMPTY) {
            throw new IllegalStateException("provide() can be called only once.");
        }
        SourceHandler handler;
        // The handler is taken out and the source stored together under the holder's monitor, and
        // the handler is called only after the lock is released, so it does not run while holding
        // it.
        synchronized (deferred) {
            handler = deferred.handler;
            deferred.handler = null;
            deferred.source = source;
        }
        // A handler must have been registered before this runs; if none was, this throws
        // NullPointerException.
        handler.handle(source);
    }

    /**
     * While values is still null, the source is queued unresolved in pending. Once values exists,
     * the source is resolved at once with get() and its result is added. The null check and the
     * add both run under the set's monitor, so they form one step for any code that locks the same
     * set.
     */
    private final void addProvided() {
        PendingValueSet valueSet = (PendingValueSet) this.first;
        ValueSource source = (ValueSource) this.second;
        synchronized (valueSet) {
            if (valueSet.values == null) {
                valueSet.pending.add(source);
            } else {
                valueSet.values.add(source.get());
            }
        }
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                Ik.a((Ik) first, (V1_2) second);
                return;
            case 1: {
                Context context = (Context) second;
                L5.a((LinkedHashMap) first, context);
                return;
            }
            case 2:
                L5.a((Integer) first, (Context) second);
                return;
            case 3:
                L5.b((WindowInsets) first, (Context) second);
                return;
            case 4:
                Oj.a((Intent) first, (Context) second);
                return;
            case 5:
                W1_2.a((W1_2) first, (InMobiAudio) second);
                return;
            case 6:
                gi.d((gi) first, (String) second);
                return;
            case 7:
                ih.a((UnaryFunction) first, (hh) second);
                return;
            case 8:
                k3.a((U2) first, (k3) second);
                return;
            case 9:
                l1_2.a((l1_2) first, (lk) second);
                return;
            case 10:
                qj.a((Hj) first, (Bitmap) second);
                return;
            case 11:
                zc.a((I2_2) first, (zc) second);
                return;
            case 12:
                InMobiSdk.b((SdkInitializationListener) first, (String) second);
                return;
            case 13:
                this.provideOnce();
                return;
            case 14:
                this.addProvided();
                return;
            // Tells the job service the job is done; false means the job is not rescheduled.
            case 15: {
                int ignored = JobInfoSchedulerService.b;
                ((JobInfoSchedulerService) first).jobFinished((JobParameters) second, false);
                return;
            }
            case 16: {
                // Sets the current thread's priority and, when present, its StrictMode policy
                // before running the wrapped runnable. Nothing restores them afterward, so later
                // work on the same thread keeps these settings.
                ThreadSettings settings = (ThreadSettings) this.first;
                android.os.Process.setThreadPriority(settings.priority);
                StrictMode.ThreadPolicy policy = settings.threadPolicy;
                // A null policy leaves the thread's existing StrictMode policy in place.
                if (policy != null) {
                    StrictMode.setThreadPolicy(policy);
                }
                ((Runnable) second).run();
                return;
            }
            case 17: {
                // Runs the callable and stores its result in the task's sink. Any Exception,
                // checked or not, is stored in the sink instead, while an Error propagates out of
                // run().
                Callable task = (Callable) this.first;
                CallbackSink sink = (CallbackSink) ((CallbackTask) this.second).sink;
                try {
                    sink.set(task.call());
                } catch (Exception e) {
                    sink.setException(e);
                }
                return;
            }
            case 18:
                LevelPlayNativeAd.e((LevelPlayNativeAd) first, (IronSourceError) second);
                return;
            case 19:
                j_2.a((j_2) first, (ProductInfo) second);
                return;
            case 20:
                io.appmetrica.analytics.idsync.impl.n_2.a((io.appmetrica.analytics.idsync.impl.n_2) first, (RequestConfig) second);
                return;
            case 21: {
                // Writes the key given in second with the value false.
                Boolean flag = Boolean.FALSE;
                ((FlagWriter) first).write((String) second, flag);
                return;
            }
            default: {
                // Records a new string in the reporter's metadata after passing it through
                // MapSupplier.truncate with 1024, and queues a task only when the value changed.
                Reporter reporter = (Reporter) this.first;
                String value = (String) this.second;
                MetadataStore metadata = reporter.controller.metadata;
                String trimmed = MapSupplier.truncate(1024, value);
                AtomicMarkableReference lock = (AtomicMarkableReference) metadata.valueRef;
                // The compare and the set happen under one lock on the reference, so they act as a
                // single step for every caller that also locks it.
                synchronized (lock) {
                    String current = (String) ((AtomicMarkableReference) metadata.valueRef).getReference();
                    // An equal value, including both being null, returns early. For example,
                    // setting the same string twice submits only one task.
                    if (trimmed == null ? current == null : trimmed.equals(current)) {
                        return;
                    }
                    ((AtomicMarkableReference) metadata.valueRef).set(trimmed, true);
                }
                ((TaskQueue) metadata.worker).executor.submit(new DispatchRunnable2(metadata, 0));
                return;
            }
        }
    }
}
