/*
 * Runnable that passes the captured target and text to a static xa method picked by mode: 0 calls
 * xa.a, 1 calls xa.b, and anything else calls xa.c.
 */
package app.dispatch;

import com.inmobi.media.xa;

public final class StringRunnable implements Runnable {
    public final int mode;
    public final xa target;
    public final String text;

    public StringRunnable(xa target, String text, int mode) {
        this.mode = mode;
        this.target = target;
        this.text = text;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                xa.a(this.target, text);
                return;
            case 1:
                xa.b(this.target, text);
                return;
            default:
                xa.c(this.target, text);
                return;
        }
    }
}
