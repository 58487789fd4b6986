// Part of the Adjust SDK stand-in (see Adjust).
package com.adjust.sdk;

import android.net.Uri;

public final class AdjustDeeplink {
    public final Uri url;

    public AdjustDeeplink(Uri url) {
        this.url = url;
    }
}
