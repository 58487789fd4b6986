// Part of the Huawei IAP stand-in (see com.huawei.hms.iap.Iap).
package com.huawei.hms.iap.entity;

import java.util.List;

public class OwnedPurchasesResult {
    /**
     * Carries no signatures; the library's result also pairs each purchase with
     * getInAppSignature().
     */
    private final List<String> inAppPurchaseDataList;
    private final String continuationToken;

    public OwnedPurchasesResult(List<String> inAppPurchaseDataList, String continuationToken) {
        this.inAppPurchaseDataList = inAppPurchaseDataList;
        this.continuationToken = continuationToken;
    }

    public List<String> getInAppPurchaseDataList() { return inAppPurchaseDataList; }
    public String getContinuationToken() { return continuationToken; }
}
