// Stand-in for Huawei's IAP SDK (HMS In-App Purchases): see IapClient.
package com.huawei.hms.iap;

import android.app.Activity;

public class Iap {
    public static IapClient getIapClient(Activity activity) {
        return new IapClient();
    }
}
