/*
 * Subscribes to or unsubscribes from one ADM topic without blocking the caller. Both public
 * methods share one path: on a new thread it asks ADM for the change, then waits on the receiver
 * the helper registers. The receiver is unregistered however the wait ends. The returned task
 * succeeds only when the receiver names the requested topic. Otherwise it fails with the
 * receiver's error, or TIMEOUT when there is none, wrapped as a subscription or unsubscription
 * exception to match the request.
 */
package com.g5e.xpromo.messaging.ADM.topicsubscription;

import android.content.Context;

import com.amazon.device.messaging.ADM;
import com.g5e.xpromo.messaging.ADM.ADMMessagingHelper;
import com.g5e.xpromo.messaging.ADM.EventReceiver;
import com.g5e.xpromo.messaging.exception.TopicSubscriptionException;
import com.g5e.xpromo.messaging.exception.TopicUnsubscriptionException;
import com.g5e.xpromo.tasks.Task;
import com.g5e.xpromo.tasks.TaskCompletionSource;

/**
 * Subscribes to ADM topics and waits for ADM's answer on a worker thread.
 */
public class ADMTopicSubscriber {

    public Task<Void> subscribeToTopic(Context context, String topic) {
        return changeSubscription(context, topic, true);
    }

    public Task<Void> unsubscribeFromTopic(Context context, String topic) {
        return changeSubscription(context, topic, false);
    }

    private Task<Void> changeSubscription(Context context, String topic, boolean subscribe) {
        TaskCompletionSource<Void> taskCompletionSource = new TaskCompletionSource<>();
        new Thread(() -> {
            ADMMessagingHelper helper = new ADMMessagingHelper();
            ADM adm = helper.getADMInstance(context);
            EventReceiver eventReceiver = helper.getRegisteredEventReceiver(context);
            try {
                synchronized (eventReceiver) {
                    if (subscribe) {
                        adm.subscribeToTopic(topic);
                    } else {
                        adm.unsubscribeFromTopic(topic);
                    }
                    eventReceiver.awaitAction();
                }
            } catch (InterruptedException e) {
                eventReceiver.setError(e.toString());
            } finally {
                context.unregisterReceiver(eventReceiver);
            }
            // An answer about another topic, or no topic at all, fails the task as well.
            if (topic.equals(eventReceiver.getTopic())) {
                taskCompletionSource.setResult(null);
            } else {
                String error = eventReceiver.getError() != null ? eventReceiver.getError() : "TIMEOUT";
                taskCompletionSource.setException(subscribe ? new TopicSubscriptionException(error) : new TopicUnsubscriptionException(error));
            }
        }).start();
        return taskCompletionSource.getTask();
    }
}
