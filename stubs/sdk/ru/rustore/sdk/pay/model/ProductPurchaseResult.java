// Part of the RuStore pay stand-in (see ru.rustore.sdk.pay.RuStorePayClient): a finished payment.
package ru.rustore.sdk.pay.model;

public final class ProductPurchaseResult {
    private final OrderId orderId;
    private final PurchaseId purchaseId;
    private final ProductId productId;
    private final Value invoiceId;
    private final PurchaseType purchaseType;
    private final Boolean sandbox;

    /**
     * The stub's purchase builds this, not the store; a null orderId stays null, other nulls get
     * wrapped.
     */
    public ProductPurchaseResult(String orderId, String purchaseId, String productId, String invoiceId, PurchaseType purchaseType, Boolean sandbox) {
        this.orderId = orderId != null ? new OrderId(orderId) : null;
        this.purchaseId = new PurchaseId(purchaseId);
        this.productId = new ProductId(productId);
        this.invoiceId = new Value(invoiceId);
        this.purchaseType = purchaseType;
        this.sandbox = sandbox;
    }

    public OrderId getOrderId() { return orderId; }
    public PurchaseId getPurchaseId() { return purchaseId; }
    public ProductId getProductId() { return productId; }
    public Value getInvoiceId() { return invoiceId; }
    public PurchaseType getPurchaseType() { return purchaseType; }
    public Boolean getSandbox() { return sandbox; }
}
