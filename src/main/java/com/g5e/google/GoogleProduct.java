/*
 * Wraps a Play Billing ProductDetails as the store-neutral product. ID, title, description and
 * native object come straight from the details. Price and currency depend on product type:
 * subscriptions read the first pricing phase of their first offer, and every other type reads the
 * one-time purchase offer.
 */
package com.g5e.google;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.g5e.KDNativeStore;

import java.util.Objects;

public final class GoogleProduct extends KDNativeStore.Product
{
	public final ProductDetails productDetails;

	public GoogleProduct(ProductDetails productDetails)
	{
		this.productDetails = productDetails;
	}

	public String GetCurrencyCode()
	{
		String currencyCode;
		// Subscriptions have no one-time offer, so offer 0, phase 0 is used. requireNonNull throws
		// NullPointerException when the offer list is null, and get(0) throws
		// IndexOutOfBoundsException when a list is empty.
		if (productDetails.getProductType().equals(BillingClient.ProductType.SUBS))
		{
			var offer = Objects.requireNonNull(productDetails.getSubscriptionOfferDetails()).get(0);
			var pricingPhase = offer.getPricingPhases().getPricingPhaseList().get(0);
			currencyCode = pricingPhase.getPriceCurrencyCode();
		}
		else
		{
			var oneTimePurchaseOfferDetails = productDetails.getOneTimePurchaseOfferDetails();
			// A non-subscription product without a one-time offer throws NullPointerException here
			// instead of returning null.
			Objects.requireNonNull(oneTimePurchaseOfferDetails);
			currencyCode = oneTimePurchaseOfferDetails.getPriceCurrencyCode();
		}
		return currencyCode;
	}

	public String GetID()
	{
		return productDetails.getProductId();
	}

	public String GetLocalizedDescription()
	{
		return productDetails.getDescription();
	}

	public String GetLocalizedPrice()
	{
		String formattedPriceValue;

		// Picks the same offer and phase as GetCurrencyCode, so the formatted price and the
		// currency code describe the same pricing phase.
		if (productDetails.getProductType().equals(BillingClient.ProductType.SUBS))
		{
			var offer = Objects.requireNonNull(productDetails.getSubscriptionOfferDetails()).get(0);
			var pricingPhase = offer.getPricingPhases().getPricingPhaseList().get(0);

			formattedPriceValue = pricingPhase.getFormattedPrice();
		}
		else
		{
			var oneTimePurchaseOfferDetails = productDetails.getOneTimePurchaseOfferDetails();
			Objects.requireNonNull(oneTimePurchaseOfferDetails);

			formattedPriceValue = oneTimePurchaseOfferDetails.getFormattedPrice();
		}
		return formattedPriceValue;
	}

	public String GetLocalizedTitle()
	{
		return productDetails.getTitle();
	}

	public Object GetNativeObject()
	{
		return productDetails;
	}
}
