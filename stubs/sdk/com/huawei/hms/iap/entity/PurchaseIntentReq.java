// Part of the Huawei IAP stand-in (see com.huawei.hms.iap.Iap).
package com.huawei.hms.iap.entity;

public class PurchaseIntentReq {
    String productId;
    int priceType;

    public void setProductId(String value) { productId = value; }
    public void setPriceType(int value) { priceType = value; }
    public String getProductId() { return productId; }
    public int getPriceType() { return priceType; }
}
