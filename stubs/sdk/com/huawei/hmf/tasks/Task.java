// Stand-in for Huawei's hmf Task: a result or an exception set once; success and failure
// listeners run on the main thread once it is complete.
package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class Task<T> {
    public interface OnSuccessListener<T> {
        void onSuccess(T result);
    }

    public interface OnFailureListener {
        void onFailure(Exception exception);
    }

    private boolean complete;
    private T result;
    private Exception exception;
    /**
     * Nothing here completes a task after it is built, so listeners queued here never run; a
     * library Task runs them once it completes.
     */
    private final List<Runnable> pending = new ArrayList<>();

    public static <T> Task<T> of(T result, Exception exception) {
        Task<T> task = new Task<>();
        task.result = result;
        task.exception = exception;
        task.complete = true;
        return task;
    }

    private synchronized Task<T> when(Runnable runnable) {
        Handler main = new Handler(Looper.getMainLooper());
        if (complete)
            main.post(runnable);
        else
            pending.add(() -> main.post(runnable));
        return this;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        return when(() -> { if (exception == null) listener.onSuccess(result); });
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        return when(() -> { if (exception != null) listener.onFailure(exception); });
    }

    public boolean isSuccessful() {
        return complete && exception == null;
    }

    public T getResult() {
        return result;
    }

    public Exception getException() {
        return exception;
    }
}
