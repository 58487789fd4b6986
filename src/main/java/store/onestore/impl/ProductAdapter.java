package store.onestore.impl;

import billing.ProductDetails;

import com.g5e.KDNativeStore;

/**
 * Exposes store product details through the native Product interface; currency, icon and
 * description are not available and return null.
 */
public final class ProductAdapter extends KDNativeStore.Product {
    public final ProductDetails details;

    public ProductAdapter(ProductDetails productDetails) {
        this.details = productDetails;
    }

    @Override // com.g5e.KDNativeStore.Product
    public final String GetCurrencyCode() {
        return null;
    }

    @Override // com.g5e.KDNativeStore.Product
    public final String GetID() {
        return this.details.productId;
    }

    @Override // com.g5e.KDNativeStore.Product
    public final String GetIconURL() {
        return null;
    }

    @Override // com.g5e.KDNativeStore.Product
    public final String GetLocalizedDescription() {
        return null;
    }

    @Override // com.g5e.KDNativeStore.Product
    public final String GetLocalizedPrice() {
        return this.details.price;
    }

    @Override // com.g5e.KDNativeStore.Product
    public final String GetLocalizedTitle() {
        return this.details.title;
    }

    @Override // com.g5e.KDNativeStore.Product
    public final Object GetNativeObject() {
        return this.details;
    }

    @Override // com.g5e.KDNativeStore.Product
    public final int GetRewardAmount() {
        // No reward amount is known, so it is always 0.
        return 0;
    }
}
