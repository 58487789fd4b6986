/*
 * Window visibility listener that forwards each new visibility value, such as View.VISIBLE or
 * View.GONE, together with its VisibilityState owner to Jo.a.
 */
package app.dispatch;

import android.view.ViewTreeObserver;

import com.inmobi.media.Jo;

import state.VisibilityState;

public final class WindowVisibilityListener implements ViewTreeObserver.OnWindowVisibilityChangeListener {
    public final VisibilityState owner;

    public WindowVisibilityListener(VisibilityState owner) {
        this.owner = owner;
    }

    @Override
    public final void onWindowVisibilityChanged(int visibility) {
        Jo.a(this.owner, visibility);
    }
}
