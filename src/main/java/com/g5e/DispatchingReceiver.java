package com.g5e;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.cache.DispatchRunnable2;

import com.google.android.exoplayer2.util.Assertions;

/**
 * The meaning of target depends on type; each case casts it to the class it expects.
 */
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
            // Reachability codes: 0x4 for wifi, 0x8 for other connections, 0x1 when disconnected.
            final long reachability = isConnected ? (networkState.getType() == ConnectivityManager.TYPE_WIFI ? 0x4 : 0x8) : 0x1;
            source.PushData(reachability);
            break;
        }
        case 1:
            ((com.google.android.exoplayer2.n0_2) target).b.post(new DispatchRunnable2(this.target, 21));
            break;
        case 2:
            // Ignores the sticky replay delivered at registration and reacts only to real changes.
            if (!isInitialStickyBroadcast()) {
                com.google.android.exoplayer2.audio.AudioCapabilitiesReceiver audioCapabilitiesReceiver = (com.google.android.exoplayer2.audio.AudioCapabilitiesReceiver) target;
                com.google.android.exoplayer2.audio.AudioCapabilities audioCapabilities = com.google.android.exoplayer2.audio.AudioCapabilities.getCapabilities(context, intent);
                audioCapabilitiesReceiver.onNewAudioCapabilities(audioCapabilities);
            }
            break;
        default: {
            int networkType = com.google.android.exoplayer2.util.NetworkTypeObserver.getNetworkTypeFromConnectivityManager(context);
            boolean is5GMmWave = false;
            // On API 31 and above, type 5 goes to the telephony callback; updateNetworkType runs
            // here only if registration throws.
            if ((com.google.android.exoplayer2.util.Util.SDK_INT >= 31) && (networkType == 5)) {
                try {
                    final android.telephony.TelephonyManager manager = Assertions.checkNotNull((android.telephony.TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
                    final com.google.android.exoplayer2.util.l_2 callback = new com.google.android.exoplayer2.util.l_2(((com.google.android.exoplayer2.util.NetworkTypeObserver) target));
                    manager.registerTelephonyCallback(context.getMainExecutor(), callback);
                    manager.unregisterTelephonyCallback(callback);
                    is5GMmWave = true;
                } catch (RuntimeException e) {
                }
            }
            if (!is5GMmWave) {
                ((com.google.android.exoplayer2.util.NetworkTypeObserver) this.target).updateNetworkType(networkType);
            }
            break;
        }
        }
    }
};
