/*
 * Broadcast receiver that acts according to its type. Type 0 treats the target as a
 * ConnectivityDispatchSource and pushes a reachability code into it on every broadcast.
 */
package com.g5e;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class DispatchingReceiver extends BroadcastReceiver {
    public final int type;
    public final Object target;

    public DispatchingReceiver(Object target, int type) {
        super();

        this.type = type;
        this.target = target;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (this.type) {
        case 0: {
            final ConnectivityDispatchSource source = (ConnectivityDispatchSource) this.target;

            NetworkInfo networkState = source.connectivityManager.getActiveNetworkInfo();
            final boolean isConnected = networkState != null && networkState.isConnected();
            // With no active network or no connection the code is 0x1. A connected Wi-Fi network
            // gives 0x4. Any other connected type, for example mobile data, gives 0x8.
            final long reachability = isConnected ? (networkState.getType() == ConnectivityManager.TYPE_WIFI ? 0x4 : 0x8) : 0x1;
            source.PushData(reachability);
            break;
        }
        }
    }
};
