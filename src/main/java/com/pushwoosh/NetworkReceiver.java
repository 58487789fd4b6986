/*
 * Resends stored pending requests when a connectivity broadcast reports an active, connected
 * network. The list is read from request storage and each request goes to the request manager,
 * whose callback removes that request from the same storage unless the send failed with a b
 * exception.
 */
package com.pushwoosh;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pushwoosh.internal.network.NetworkModule;
import com.pushwoosh.internal.network.RequestManager;

import java.util.List;

/**
 * It is used to trigger resending pending requests
 */
public class NetworkReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return;
        }

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // A null active network means no default network, so it counts as offline and nothing is
        // sent.
        boolean isConnected = networkInfo != null && networkInfo.isConnected();
        if (!isConnected) {
            return;
        }

        com.pushwoosh.internal.network.g requestStorage = com.pushwoosh.a.s.d();
        List<com.pushwoosh.internal.network.a_2> requests = requestStorage.a();
        if (requests.isEmpty()) {
            return;
        }

        // The storage list is read first, so an empty list skips the manager lookup entirely.
        RequestManager requestManager = NetworkModule.getRequestManager();
        if (requestManager == null) {
            return;
        }

        for (com.pushwoosh.internal.network.a_2 request : requests) {
            requestManager.sendRequest(request, result -> {
                // the request stays pending only when it failed with internal.network.b
                if (!result.isSuccess() && result.getException() instanceof com.pushwoosh.internal.network.b) {
                    return;
                }
                // Success, or failure with any other exception, deletes the entry keyed by
                // request.a(), so the next broadcast will not resend it.
                requestStorage.a(request.a());
            });
        }
    }
}
