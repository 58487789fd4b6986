// Stand-in for Play services' advertising id: the id a test's own call sets; without Play
// services (none set) the call fails as the real one does.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;

public final class AdvertisingIdClient {
    public static String id;

    public static final class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        if (id == null)
            throw new IOException("Google Play services not available");
        return new Info(id);
    }
}
