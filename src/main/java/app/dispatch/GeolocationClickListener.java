/*
 * Dialog button listener that hands the WebView geolocation permission callback, the requesting
 * origin, the dialog and the clicked button to one of two static Nh methods chosen by mode.
 */
package app.dispatch;

import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;

import com.inmobi.media.Nh;

public final class GeolocationClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final GeolocationPermissions.Callback callback;
    public final String origin;

    public GeolocationClickListener(GeolocationPermissions.Callback callback, String origin, int mode) {
        this.mode = mode;
        this.callback = callback;
        this.origin = origin;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Only mode 0 reaches Nh.a; any other mode, such as 1, goes to Nh.b.
        switch (mode) {
            case 0:
                Nh.a(this.callback, this.origin, dialog, which);
                return;
            default:
                Nh.b(this.callback, this.origin, dialog, which);
                return;
        }
    }
}
