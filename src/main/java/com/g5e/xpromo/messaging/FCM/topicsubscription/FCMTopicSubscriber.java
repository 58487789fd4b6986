package com.g5e.xpromo.messaging.FCM.topicsubscription;

import androidx.annotation.NonNull;

import com.g5e.xpromo.tasks.TaskCompletionListener;
import com.g5e.xpromo.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.o_2;

/**
 * Adapts Firebase topic subscription to the library's task type.
 */
public class FCMTopicSubscriber {
    private final FirebaseMessaging firebaseMessaging;

    public FCMTopicSubscriber() {
        firebaseMessaging = FirebaseMessaging.getInstance();
    }

    public com.g5e.xpromo.tasks.Task<Void> subscribeToTopic(@NonNull String topic) {
        TaskCompletionSource<Void> tcs = new TaskCompletionSource<>();

        // Subscription is chained onto the Firebase task held in h, so it runs only after that
        // task succeeds; if it fails, the returned task fails too.
        Task<Void> task = firebaseMessaging.h.onSuccessTask(new o_2(topic, 0));
        // The number passed to the listener selects which static handler receives the result; here
        // it must lead to onSubscribeComplete.
        task.addOnCompleteListener(new TaskCompletionListener(tcs, 3));

        return tcs.getTask();
    }

    public com.g5e.xpromo.tasks.Task<Void> unsubscribeFromTopic(@NonNull String topic) {
        TaskCompletionSource<Void> tcs = new TaskCompletionSource<>();

        // Same chaining as subscribe; the second argument to o_2 selects unsubscription.
        Task<Void> task = firebaseMessaging.h.onSuccessTask(new o_2(topic, 1));
        task.addOnCompleteListener(new TaskCompletionListener(tcs, 2));

        return tcs.getTask();
    }

    public static void onUnsubscribeComplete(TaskCompletionSource taskCompletionSource, Task task) {
        handleUnsubscribeResult(taskCompletionSource, task);
    }

    public static void onSubscribeComplete(TaskCompletionSource taskCompletionSource, Task task) {
        handleSubscribeResult(taskCompletionSource, task);
    }

    /**
     * Result and exception are forwarded unchanged; the result is always null for Void tasks.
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
