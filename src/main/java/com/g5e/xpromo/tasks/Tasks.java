/*
 * Static builders of Tasks: an already successful task, a copy of a task with a deadline, and a
 * task that waits for a whole group. Each owns a new TaskCompletionSource that listeners complete,
 * and those listeners run on the main thread.
 */
package com.g5e.xpromo.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class Tasks {
    private Tasks() {
    }

    public static <T> Task<T> forResult(T result) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setResult(result);
        return source.getTask();
    }

    /**
     * Completes like the given task, or fails with a TimeoutException when that takes longer than
     * the timeout.
     */
    public static <T> Task<T> withTimeout(Task<T> task, long timeout, TimeUnit unit) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable expire = () -> source.setException(new TimeoutException("Timed out after " + unit.toMillis(timeout) + " ms"));
        // Whichever comes first wins, the timer's exception or the task's outcome; Task.complete
        // ignores the later call, and an early finish also removes the timer.
        handler.postDelayed(expire, unit.toMillis(timeout));
        task.addOnCompleteListener(done -> {
            handler.removeCallbacks(expire);
            if (done.isSuccessful()) {
                source.setResult(done.getResult());
            } else {
                source.setException(done.getException());
            }
        });
        return source.getTask();
    }

    /**
     * Succeeds with the tasks once every one of them is complete, whatever their outcome.
     */
    public static Task<List<Task<?>>> whenAllComplete(Collection<? extends Task<?>> tasks) {
        TaskCompletionSource<List<Task<?>>> source = new TaskCompletionSource<>();
        List<Task<?>> all = new ArrayList<>(tasks);
        // An array so the lambdas can decrement it; with three tasks it runs 3, 2, 1, 0 and the
        // result is set at 0.
        int[] remaining = {all.size()};
        if (all.isEmpty()) {
            source.setResult(all);
        }
        for (Task<?> task : all) {
            task.addOnCompleteListener(done -> {
                if (--remaining[0] == 0) {
                    source.setResult(all);
                }
            });
        }
        return source.getTask();
    }
}
