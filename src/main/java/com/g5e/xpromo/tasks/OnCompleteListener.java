package com.g5e.xpromo.tasks;

/**
 * Called on the main thread once a task has a result or an exception.
 */
public interface OnCompleteListener<T> {
    /**
     * Call getResult only after isSuccessful, since it throws on failure.
     */
    void onComplete(Task<T> task);
}
