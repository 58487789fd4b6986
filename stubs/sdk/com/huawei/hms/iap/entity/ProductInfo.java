// Part of the Huawei IAP stand-in (see com.huawei.hms.iap.Iap): a product of the catalogue.
package com.huawei.hms.iap.entity;

public class ProductInfo {
    private final String productId;
    private final int priceType;
    private final String productName;
    private final String productDesc;
    /**
     * Has no micros price; the library also gives getMicrosPrice(), the price times 1,000,000 as a
     * long.
     */
    private final String price;
    private final String currency;

    public ProductInfo(String productId, int priceType, String productName, String productDesc, String price, String currency) {
        this.productId = productId;
        this.priceType = priceType;
        this.productName = productName;
        this.productDesc = productDesc;
        this.price = price;
        this.currency = currency;
    }

    public String getProductId() { return productId; }
    public int getPriceType() { return priceType; }
    public String getProductName() { return productName; }
    public String getProductDesc() { return productDesc; }
    public String getPrice() { return price; }
    public String getCurrency() { return currency; }
}
