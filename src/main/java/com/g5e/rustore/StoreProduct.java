package com.g5e.rustore;

import com.g5e.KDNativeStore;

import ru.rustore.sdk.pay.model.Product;

/**
 * Wraps a RuStore Product. Each getter unwraps the SDK value object, so a missing field such as
 * the image URL throws NullPointerException.
 */
public final class StoreProduct extends KDNativeStore.Product
{

	public StoreProduct(Product $product)
	{
		product = $product;
	}

	@Override
	public final Object GetNativeObject() { return product; }
	@Override
	public final String GetCurrencyCode() { return product.getCurrency().getValue(); }
	@Override
	public final String GetID() { return product.getProductId().getValue(); }
	@Override
	public final String GetIconURL() { return product.getImageUrl().getValue(); }
	@Override
	public final String GetLocalizedDescription() { return product.getDescription().getValue(); }
	@Override
	public final String GetLocalizedPrice() { return product.getAmountLabel().getValue(); }
	@Override
	public final String GetLocalizedTitle() { return product.getTitle().getValue(); }

	public final Product product;
}
