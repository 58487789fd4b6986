/*
 * Records one Play Billing purchase attempt for a product ID. The state starts as purchasing, and
 * it is updated from outside together with error and purchase. Order ID, quantity and receipt are
 * read from purchase, so those getters throw NullPointerException until it is set.
 */
package com.g5e.google;

import com.android.billingclient.api.Purchase;
import com.g5e.KDNativeStore;

public final class GooglePurchaseRequest extends KDNativeStore.Request
{
	public final String productId;
	public int state;
	public String error;
	public Purchase purchase;

	public GooglePurchaseRequest(String productId)
	{
		this.productId = productId;
		state = KD_STORE_PURCHASING;
	}

	public String GetLocalizedError()
	{
		return error;
	}

	public Object GetNativeObject()
	{
		return purchase;
	}

	public String GetOrderID()
	{
		return purchase.getOrderId();
	}

	public String GetProductID()
	{
		return productId;
	}

	public int GetQuantity()
	{
		return purchase.getQuantity();
	}

	public String GetReceipt()
	{
		return purchase.getOriginalJson();
	}

	public int GetState()
	{
		return state;
	}
}
