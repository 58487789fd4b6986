// Part of the Huawei IAP stand-in (see com.huawei.hms.iap.Iap).
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseReq {
    String purchaseToken;

    public void setPurchaseToken(String value) { purchaseToken = value; }
    public String getPurchaseToken() { return purchaseToken; }
}
