/*
 * Owns one Task and completes it; since Task.complete keeps the first outcome, only the first
 * setter call counts.
 */
package com.g5e.xpromo.tasks;

/**
 * The producer side of a Task.
 */
public class TaskCompletionSource<T> {
    private final Task<T> task = new Task<>();

    public Task<T> getTask() {
        return task;
    }

    public void setResult(T result) {
        task.complete(result, null);
    }

    public void setException(Exception exception) {
        task.complete(null, exception);
    }
}
