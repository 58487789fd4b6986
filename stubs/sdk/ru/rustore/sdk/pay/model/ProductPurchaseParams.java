// Part of the RuStore pay stand-in (see ru.rustore.sdk.pay.RuStorePayClient).
package ru.rustore.sdk.pay.model;

public final class ProductPurchaseParams {
    public final ProductId productId;
    public final Integer quantity;
    public final OrderId orderId;
    public final String developerPayload;
    public final String appUserId;
    public final String appUserEmail;

    /**
     * The real SDK passes these on; this stub's purchase reads only productId.
     */
    public ProductPurchaseParams(ProductId productId, Integer quantity, OrderId orderId, String developerPayload, String appUserId, String appUserEmail) {
        this.productId = productId;
        this.quantity = quantity;
        this.orderId = orderId;
        this.developerPayload = developerPayload;
        this.appUserId = appUserId;
        this.appUserEmail = appUserEmail;
    }
}
