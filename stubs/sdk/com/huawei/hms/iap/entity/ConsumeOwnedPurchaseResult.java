// Part of the Huawei IAP stand-in (see com.huawei.hms.iap.Iap).
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseResult {
    private final int returnCode;

    public ConsumeOwnedPurchaseResult(int returnCode) { this.returnCode = returnCode; }
    public int getReturnCode() { return returnCode; }
}
