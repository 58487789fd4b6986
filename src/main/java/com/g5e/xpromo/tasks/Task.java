package com.g5e.xpromo.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of an asynchronous operation: a result or an exception, set once through a
 * TaskCompletionSource. Listeners run on the main thread in the order they were added.
 */
public class Task<T> {
    /**
     * All fields are guarded by this object's lock.
     */
    private boolean complete;
    private T result;
    private Exception exception;
    private final List<OnCompleteListener<T>> listeners = new ArrayList<>();

    /**
     * Package-private, so tasks come only from TaskCompletionSource.
     */
    Task() {
    }

    /**
     * The first outcome wins; later ones are ignored.
     */
    synchronized void complete(T result, Exception exception) {
        if (complete) {
            return;
        }
        this.result = result;
        this.exception = exception;
        complete = true;
        // Listeners that were waiting are posted now. Listeners added later are posted at once by
        // addOnCompleteListener.
        for (OnCompleteListener<T> listener : listeners) {
            dispatch(listener);
        }
        listeners.clear();
    }

    private void dispatch(OnCompleteListener<T> listener) {
        // Always posted, never run inline, so a listener runs on the main thread even when the
        // task completes there.
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
    }

    public synchronized boolean isSuccessful() {
        // A task that is not yet complete is not successful.
        return complete && exception == null;
    }

    /**
     * Throws IllegalStateException wrapping the failure. Before completion it returns null.
     */
    public synchronized T getResult() {
        if (exception != null) {
            throw new IllegalStateException(exception);
        }
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    public synchronized Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        if (complete) {
            dispatch(listener);
        } else {
            listeners.add(listener);
        }
        return this;
    }
}
