/*
 * Wraps an Amazon in-app purchasing Product as a KDNativeStore.Product, so that each getter hands
 * back the matching field of the wrapped product (SKU, icon URL, description, price, title), and
 * the Product itself is exposed as the native object.
 */
package com.g5e.amazon;

import com.amazon.device.iap.model.CoinsReward;
import com.amazon.device.iap.model.Product;
import com.g5e.KDNativeStore;

public final class AmazonProduct extends KDNativeStore.Product {
    final public Product product;

    public AmazonProduct(Product product) {
        this.product = product;
    }

    public final String GetID() {
        return product.getSku();
    }

    public final String GetIconURL() {
        return product.getSmallIconUrl();
    }

    public final String GetLocalizedDescription() {
        return product.getDescription();
    }

    public final String GetLocalizedPrice() {
        return product.getPrice();
    }

    /**
     * The currency code is not exposed here, so callers always get null.
     */
    public final String GetCurrencyCode() {
        return null;
    }

    public final String GetLocalizedTitle() {
        return product.getTitle();
    }

    public final Object GetNativeObject() {
        return product;
    }

    public final int GetRewardAmount() {
        CoinsReward coinReward = product.getCoinsReward();

        // A product with no coins reward reports 0; otherwise it reports the reward's coin amount.
        return (coinReward != null) ? coinReward.getAmount() : 0;
    }
}
