/*
 * Dialog button listener that passes the WebView JavaScript dialog result, the dialog and the
 * clicked button to a static Nh method picked by mode.
 */
package app.dispatch;

import android.content.DialogInterface;
import android.webkit.JsResult;

import com.inmobi.media.Nh;

public final class JsResultClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final JsResult result;

    public JsResultClickListener(JsResult result, int mode) {
        this.mode = mode;
        this.result = result;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Mode 0 calls Nh.b, mode 1 calls Nh.c, and any other value, such as 2, calls Nh.a.
        switch (mode) {
            case 0:
                Nh.b(this.result, dialog, which);
                return;
            case 1:
                Nh.c(this.result, dialog, which);
                return;
            default:
                Nh.a(this.result, dialog, which);
                return;
        }
    }
}
