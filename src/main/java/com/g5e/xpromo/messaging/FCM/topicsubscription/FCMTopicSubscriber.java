/*
 * Subscribes the device to Firebase messaging topics and unsubscribes it, handing each result back
 * as the library's own Task. Each call starts the Firebase operation, registers a completion
 * listener and returns the TaskCompletionSource's task at once. The listener later completes that
 * task through a public static callback and a private handler.
 */
package com.g5e.xpromo.messaging.FCM.topicsubscription;

import androidx.annotation.NonNull;

import com.g5e.xpromo.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

public class FCMTopicSubscriber {
    /**
     * Captured once at construction, so both operations use the same FirebaseMessaging instance
     * for this object's lifetime.
     */
    private final FirebaseMessaging firebaseMessaging;

    public FCMTopicSubscriber() {
        firebaseMessaging = FirebaseMessaging.getInstance();
    }

    public com.g5e.xpromo.tasks.Task<Void> subscribeToTopic(@NonNull String topic) {
        TaskCompletionSource<Void> tcs = new TaskCompletionSource<>();

        Task<Void> task = firebaseMessaging.subscribeToTopic(topic);
        task.addOnCompleteListener(done -> onSubscribeComplete(tcs, done));

        return tcs.getTask();
    }

    public com.g5e.xpromo.tasks.Task<Void> unsubscribeFromTopic(@NonNull String topic) {
        TaskCompletionSource<Void> tcs = new TaskCompletionSource<>();

        Task<Void> task = firebaseMessaging.unsubscribeFromTopic(topic);
        task.addOnCompleteListener(done -> onUnsubscribeComplete(tcs, done));

        return tcs.getTask();
    }

    public static void onUnsubscribeComplete(TaskCompletionSource taskCompletionSource, Task task) {
        handleUnsubscribeResult(taskCompletionSource, task);
    }

    public static void onSubscribeComplete(TaskCompletionSource taskCompletionSource, Task task) {
        handleSubscribeResult(taskCompletionSource, task);
    }

    /**
     * A successful Void task yields a null result, and a failure passes Firebase's exception
     * through unchanged.
     */
    private static void handleSubscribeResult(TaskCompletionSource<Void> taskCompletionSource, Task<Void> task) {
        if (task.isSuccessful())
            taskCompletionSource.setResult(task.getResult());
        else
            taskCompletionSource.setException(task.getException());
    }

    private static void handleUnsubscribeResult(TaskCompletionSource<Void> taskCompletionSource, Task<Void> task) {
        if (task.isSuccessful())
            taskCompletionSource.setResult(task.getResult());
        else
            taskCompletionSource.setException(task.getException());
    }

}
