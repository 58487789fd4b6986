// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: the registration token is the one a
// test's own call sets (none until then), or a failure it sets.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

public final class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    public static String token;
    public static Exception tokenError;

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        if (tokenError != null)
            return Task.forException(tokenError);
        return token != null ? Task.forResult(token) : Task.forException(new java.io.IOException("SERVICE_NOT_AVAILABLE"));
    }
}
