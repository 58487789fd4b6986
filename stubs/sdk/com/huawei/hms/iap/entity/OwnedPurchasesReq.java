// Part of the Huawei IAP stand-in (see com.huawei.hms.iap.Iap).
package com.huawei.hms.iap.entity;

public class OwnedPurchasesReq {
    int priceType;
    String continuationToken;

    public void setPriceType(int value) { priceType = value; }
    public void setContinuationToken(String value) { continuationToken = value; }
    public int getPriceType() { return priceType; }
    public String getContinuationToken() { return continuationToken; }
}
