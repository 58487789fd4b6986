// Part of the RuStore pay stand-in (see ru.rustore.sdk.pay.RuStorePayClient): an owned purchase.
package ru.rustore.sdk.pay.model;

public final class ProductPurchase implements Purchase {
    private final ProductPurchaseResult result;
    /**
     * Real status comes from the store; here confirmTwoStepPurchase rewrites it in place.
     */
    public ProductPurchaseStatus status;

    public ProductPurchase(ProductPurchaseResult result, ProductPurchaseStatus status) {
        this.result = result;
        this.status = status;
    }

    public PurchaseId getPurchaseId() { return result.getPurchaseId(); }
    public OrderId getOrderId() { return result.getOrderId(); }
    public PurchaseType getPurchaseType() { return result.getPurchaseType(); }
    public ProductId getProductId() { return result.getProductId(); }
    public Value getInvoiceId() { return result.getInvoiceId(); }
    public Boolean getSandbox() { return result.getSandbox(); }
}
