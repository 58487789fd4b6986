// Part of the RuStore pay stand-in (see ru.rustore.sdk.pay.RuStorePayClient).
package ru.rustore.sdk.pay.model;

public interface Purchase {
    PurchaseId getPurchaseId();

    OrderId getOrderId();

    PurchaseType getPurchaseType();
}
