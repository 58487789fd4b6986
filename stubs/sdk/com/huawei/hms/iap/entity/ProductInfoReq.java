// Part of the Huawei IAP stand-in (see com.huawei.hms.iap.Iap).
package com.huawei.hms.iap.entity;

import java.util.List;

public class ProductInfoReq {
    int priceType;
    List<String> productIds;

    public void setPriceType(int value) { priceType = value; }
    public void setProductIds(List<String> value) { productIds = value; }
    public int getPriceType() { return priceType; }
    public List<String> getProductIds() { return productIds; }
}
