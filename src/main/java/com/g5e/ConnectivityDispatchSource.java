/*
 * Turns connectivity broadcasts into dispatch-source data. The constructor registers a
 * DispatchingReceiver of type 0, which pushes a reachability code on every broadcast. Cancel
 * unregisters that receiver before the base cancel runs.
 */
package com.g5e;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

public final class ConnectivityDispatchSource extends KDNativeDispatchSource {
    public final ConnectivityManager connectivityManager;
    public DispatchingReceiver receiver = new DispatchingReceiver(this, 0);

    public ConnectivityDispatchSource(Context context) {
        super(context);

        connectivityManager = (ConnectivityManager) m_Context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            final IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            m_Context.registerReceiver(receiver, filter);
        }
    }

    @Override
    public void Cancel() {
        if (receiver != null) {
            m_Context.unregisterReceiver(receiver);
            // Setting the receiver to null makes a repeated Cancel skip the unregister call.
            receiver = null;
        }
        super.Cancel();
    }
};
