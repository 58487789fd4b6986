/*
 * A Runnable whose kind selects its job. Kind 0 starts a one-thread pool and hands it a kind-1
 * copy with the same context. Kind 1 calls ProfileInstaller.b. Any other kind calls
 * AdjustInstance.c.
 */
package androidx.profileinstaller;

import android.content.Context;

import com.adjust.sdk.AdjustInstance;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class b_2 implements Runnable {
    public final int b;
    public final Context c;

    public b_2(Context context, int kind) {
        this.b = kind;
        this.c = context;
    }

    @Override
    public final void run() {
        switch (this.b) {
            // The pool has no core threads, at most one worker, a zero keep-alive and an unbounded
            // queue, so its worker ends once the queue is empty.
            case 0:
                // Hands the profile write over to a single background thread.
                new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue())
                        .execute(new b_2(this.c, 1));
                return;
            case 1:
                // Runs on the pool thread started by kind 0 when queued from there, with false as
                // the last argument.
                ProfileInstaller.b(this.c, new androidx.arch.core.executor.a_2(1), ProfileInstaller.a, false);
                return;
            default:
                AdjustInstance.c(this.c);
                return;
        }
    }
}
