/*
 * Presents billing ProductDetails as a KDNativeStore.Product: ID, localized price and title come
 * from the details, and the details object is the native object. Currency code, icon URL and
 * description are null, and the reward amount is 0.
 */
package store.onestore.impl;

import billing.ProductDetails;

import com.g5e.KDNativeStore;

public final class ProductAdapter extends KDNativeStore.Product {
    public final ProductDetails details;

    public ProductAdapter(ProductDetails productDetails) {
        this.details = productDetails;
    }

    @Override
    public final String GetCurrencyCode() {
        return null;
    }

    @Override
    public final String GetID() {
        return this.details.productId;
    }

    @Override
    public final String GetIconURL() {
        return null;
    }

    @Override
    public final String GetLocalizedDescription() {
        return null;
    }

    @Override
    public final String GetLocalizedPrice() {
        return this.details.price;
    }

    @Override
    public final String GetLocalizedTitle() {
        return this.details.title;
    }

    @Override
    public final Object GetNativeObject() {
        return this.details;
    }

    @Override
    public final int GetRewardAmount() {
        return 0;
    }
}
