// Stand-in for Firebase Crashlytics: keeps what would be sent (user id, log lines, custom keys,
// recorded exceptions) in memory instead of uploading it.
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseCrashlytics {
    private static FirebaseCrashlytics instance;
    /** A test's own call sets this to make getInstance fail as without a Firebase app. */
    public static boolean appMissing;

    public String userId;
    public final List<String> logs = new ArrayList<>();
    public final Map<String, String> keys = new LinkedHashMap<>();
    public final List<Throwable> exceptions = new ArrayList<>();

    public static synchronized FirebaseCrashlytics getInstance() {
        if (appMissing)
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
        if (instance == null)
            instance = new FirebaseCrashlytics();
        return instance;
    }

    public void recordException(Throwable throwable) {
        exceptions.add(throwable);
    }

    public void setUserId(String identifier) {
        userId = identifier;
    }

    public void log(String message) {
        logs.add(message);
    }

    /**
     * Keys are not capped here, while Crashlytics keeps at most 64 custom keys.
     */
    public void setCustomKey(String key, String value) {
        keys.put(key, value);
    }
}
