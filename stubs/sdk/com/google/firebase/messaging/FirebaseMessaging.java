// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: the registration token is the one a
// test's own call sets (none until then), or a failure it sets; topics need the token.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.util.HashSet;
import java.util.Set;

public final class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    public static String token;
    public static Exception tokenError;
    public static final Set<String> topics = new HashSet<>();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        if (tokenError != null)
            return Task.forException(tokenError);
        return token != null ? Task.forResult(token) : Task.forException(new java.io.IOException("SERVICE_NOT_AVAILABLE"));
    }

    public Task<Void> subscribeToTopic(String topic) {
        return changeTopic(topic, true);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        return changeTopic(topic, false);
    }

    /**
     * The topic name is not checked here, while FCM throws for an invalid one.
     */
    private Task<Void> changeTopic(String topic, boolean subscribe) {
        Task<String> registration = getToken();
        if (!registration.isSuccessful())
            return Task.forException(registration.getException());
        if (subscribe)
            topics.add(topic);
        else
            topics.remove(topic);
        return Task.forResult(null);
    }
}
