// Stand-in for RuStore's Task: a result or an error set once; listeners run on the main thread
// once it is complete (success listeners only on success, completion listeners always).
package ru.rustore.sdk.core.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<T> {
    public interface OnSuccessListener<T> {
        void onSuccess(T result);
    }

    public interface OnCompletionListener {
        void onComplete(Throwable error);
    }

    private final T result;
    private final Throwable error;

    private Task(T result, Throwable error) {
        this.result = result;
        this.error = error;
    }

    public static <T> Task<T> of(T result, Throwable error) {
        return new Task<>(result, error);
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        if (error == null)
            new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(result));
        return this;
    }

    public Task<T> addOnCompletionListener(OnCompletionListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(error));
        return this;
    }
}
