/*
 * Runnable that defers one of six static xa calls, each taking the captured target and the two
 * strings in the same order, with the mode choosing which call runs.
 */
package app.dispatch;

import com.inmobi.media.xa;

public final class StringPairRunnable implements Runnable {
    public final int mode;
    public final xa target;
    public final String first;
    public final String second;

    public StringPairRunnable(xa target, String first, String second, int mode) {
        this.mode = mode;
        this.target = target;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        // Mode 0 calls xa.a, 1 calls xa.e, 2 xa.c, 3 xa.b, 4 xa.d, and every other mode xa.f. Each
        // branch passes first before second, so swapping them at construction swaps the arguments
        // of whichever call runs.
        switch (mode) {
            case 0: {
                String first = this.first;
                String second = this.second;
                xa.a(this.target, first, second);
                return;
            }
            case 1: {
                String first = this.first;
                String second = this.second;
                xa.e(this.target, first, second);
                return;
            }
            case 2: {
                String first = this.first;
                String second = this.second;
                xa.c(this.target, first, second);
                return;
            }
            case 3: {
                String first = this.first;
                String second = this.second;
                xa.b(this.target, first, second);
                return;
            }
            case 4: {
                String first = this.first;
                String second = this.second;
                xa.d(this.target, first, second);
                return;
            }
            default: {
                String first = this.first;
                String second = this.second;
                xa.f(this.target, first, second);
                return;
            }
        }
    }
}
