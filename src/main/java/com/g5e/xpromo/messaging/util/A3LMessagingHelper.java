package com.g5e.xpromo.messaging.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import androidx.annotation.NonNull;

import com.g5e.xpromo.messaging.ADM.ADMMessagingHelper;
import com.g5e.xpromo.messaging.FCM.FCMMessagingHelper;

import java.util.List;

/**
 * Detects the messaging platform of this device and finds the app's message receiver.
 */
public class A3LMessagingHelper {
    private final ADMMessagingHelper admMessagingHelper;
    private final FCMMessagingHelper fcmMessagingHelper;

    public A3LMessagingHelper(ADMMessagingHelper admMessagingHelper, FCMMessagingHelper fcmMessagingHelper) {
        this.admMessagingHelper = admMessagingHelper;
        this.fcmMessagingHelper = fcmMessagingHelper;
    }

    /**
     * ADM wins where both are available; null when neither is.
     */
    public String getPlatform(@NonNull Context context) {
        // ADM is checked first, so a device offering both platforms reports ADM.
        if (admMessagingHelper.isADMAvailable(context)) {
            return "ADM_PLATFORM";
        }
        if (fcmMessagingHelper.isFCMAvailable(context)) {
            return "FCM_PLATFORM";
        }
        return null;
    }

    /**
     * Remembers the app's receiver of messages (the A3LMessagingService its manifest declares),
     * which the platform listeners address their broadcasts to.
     */
    public void populateA3LMessagingServiceClassName(@NonNull Context context) {
        // Limited to this package, so only the app's own receiver can match.
        Intent intent = new Intent(A3LMessagingServiceHelper.ACTION_MESSAGE).setPackage(context.getPackageName());
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        // With no match, serviceClassName keeps its previous value, which is null if it was never
        // set. With several matches, the first one listed is used.
        if (!receivers.isEmpty()) {
            A3LMessagingServiceHelper.serviceClassName = receivers.get(0).activityInfo.name;
        }
    }
}
