/*
 * Adapts an HMS IAP ProductInfo to the store's Product interface. Each getter reads the matching
 * ProductInfo field on every call, with nothing cached. The native object is the ProductInfo
 * itself, so callers can reach fields this adapter does not expose.
 */
package iap;

import com.g5e.KDNativeStore;
import com.huawei.hms.iap.entity.ProductInfo;

/**
 * A Huawei catalogue product seen through the native Product interface.
 */
public final class HuaweiProduct extends KDNativeStore.Product {
    public final ProductInfo info;

    public HuaweiProduct(ProductInfo info) {
        this.info = info;
    }

    @Override
    public String GetCurrencyCode() {
        return info.getCurrency();
    }

    @Override
    public String GetID() {
        return info.getProductId();
    }

    @Override
    public String GetLocalizedDescription() {
        return info.getProductDesc();
    }

    @Override
    public String GetLocalizedPrice() {
        return info.getPrice();
    }

    @Override
    public String GetLocalizedTitle() {
        return info.getProductName();
    }

    @Override
    public Object GetNativeObject() {
        return info;
    }
}
