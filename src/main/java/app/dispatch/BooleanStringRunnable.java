/*
 * Defers one of two static xa calls until run() executes, passing each the captured target, flag
 * and text. The mode given at construction decides which call runs.
 */
package app.dispatch;

import com.inmobi.media.xa;

public final class BooleanStringRunnable implements Runnable {
    public final int mode;
    public final xa target;
    public final boolean flag;
    public final String text;

    public BooleanStringRunnable(xa target, boolean flag, String text, int mode) {
        this.mode = mode;
        this.target = target;
        this.flag = flag;
        this.text = text;
    }

    @Override
    public final void run() {
        // Only mode 0 selects xa.a; every other value, including negative ones, falls through to
        // xa.b.
        switch (mode) {
            case 0: {
                boolean flag = this.flag;
                String text = this.text;
                xa.a(this.target, flag, text);
                return;
            }
            default: {
                boolean flag = this.flag;
                String text = this.text;
                xa.b(this.target, flag, text);
                return;
            }
        }
    }
}
