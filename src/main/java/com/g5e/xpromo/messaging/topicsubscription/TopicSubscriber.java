/*
 * Routes topic subscribe and unsubscribe requests to the FCM or ADM subscriber chosen by the exact
 * platform name, and returns that subscriber's Task. A new platform subscriber is created for
 * every call, so this class keeps no subscription state. Any platform name other than FCM_PLATFORM
 * or ADM_PLATFORM yields a task that has already failed with PlatformNotSupportedException.
 */
package com.g5e.xpromo.messaging.topicsubscription;

import android.content.Context;

import androidx.annotation.NonNull;

import com.g5e.xpromo.messaging.ADM.topicsubscription.ADMTopicSubscriber;
import com.g5e.xpromo.messaging.FCM.topicsubscription.FCMTopicSubscriber;
import com.g5e.xpromo.messaging.exception.PlatformNotSupportedException;
import com.g5e.xpromo.tasks.Task;
import com.g5e.xpromo.tasks.TaskCompletionSource;

import java.util.concurrent.ScheduledThreadPoolExecutor;

public class TopicSubscriber {
    private final ScheduledThreadPoolExecutor executor;

    public TopicSubscriber() {
        executor = new ScheduledThreadPoolExecutor(1);
    }

    private Task<Void> getPlatformNotFoundExceptionTask() {
        TaskCompletionSource<Void> taskCompletionSource = new TaskCompletionSource<>();
        PlatformNotSupportedException exception = new PlatformNotSupportedException("None of the valid platforms available.");
        taskCompletionSource.setException(exception);
        return taskCompletionSource.getTask();
    }

    /**
     * FCM ignores the context and needs only the topic, while ADM receives both.
     */
    public Task<Void> subscribeToTopic(@NonNull final Context context, @NonNull String currentPlatform, @NonNull final String topic) {
        if ("FCM_PLATFORM".equals(currentPlatform)) {
            return new FCMTopicSubscriber().subscribeToTopic(topic);
        }
        if ("ADM_PLATFORM".equals(currentPlatform)) {
            return new ADMTopicSubscriber().subscribeToTopic(context, topic);
        }
        return getPlatformNotFoundExceptionTask();
    }

    /**
     * Uses the same platform check and order as subscribeToTopic, and an unknown name fails the
     * same way.
     */
    public Task<Void> unsubscribeFromTopic(@NonNull Context context, @NonNull String currentPlatform, @NonNull String topic) {
        if ("FCM_PLATFORM".equals(currentPlatform)) {
            return new FCMTopicSubscriber().unsubscribeFromTopic(topic);
        }

        if ("ADM_PLATFORM".equals(currentPlatform)) {
            return new ADMTopicSubscriber().unsubscribeFromTopic(context, topic);
        }

        return getPlatformNotFoundExceptionTask();
    }
}
