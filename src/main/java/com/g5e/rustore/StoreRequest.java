package com.g5e.rustore;

import com.g5e.KDNativeStore;

import ru.rustore.sdk.pay.model.OrderId;
import ru.rustore.sdk.pay.model.ProductPurchase;
import ru.rustore.sdk.pay.model.ProductPurchaseResult;
import ru.rustore.sdk.pay.model.Purchase;

/**
 * State -1 means pending, 0 means purchased, 1 means failed with result holding the Throwable, and
 * 2 means restored or completed.
 */
public final class StoreRequest extends KDNativeStore.Request
{
	public StoreRequest(String $id)
	{
		productId = $id;
	}

	@Override
	public String GetLocalizedError()
	{
		if(!(result instanceof Throwable)) return null;
		Throwable exception = (Throwable)result;
		// Unwraps one level of cause, which usually carries the more specific message.
		if(exception.getCause() != null) exception = exception.getCause();
		return exception.getLocalizedMessage();
	}

	@Override
	public Object GetNativeObject() { return result; }

	@Override
	public String GetOrderID()
	{
		final OrderId orderId;
		if(result instanceof ProductPurchaseResult)
			orderId = ((ProductPurchaseResult)result).getOrderId();
		else if(result instanceof Purchase)
			orderId = ((Purchase)result).getOrderId();
		else
			return null;
		return orderId != null ? orderId.getValue() : null;
	}

	@Override
	public String GetProductID() { return productId; }

	@Override
	public String GetReceipt()
	{
		// A receipt exists only for states 0 and 2.
		if(state != KD_STORE_PURCHASED && state != KD_STORE_RESTORED) return null;
		final Boolean sandbox;
		final String purchaseId;
		final String productId;
		final String invoiceId;
		if(result instanceof ProductPurchaseResult)
		{
			ProductPurchaseResult purchase = (ProductPurchaseResult)result;
			sandbox = purchase.getSandbox();
			purchaseId = purchase.getPurchaseId().getValue();
			productId = purchase.getProductId().getValue();
			invoiceId = purchase.getInvoiceId().getValue();
		}
		else if(result instanceof ProductPurchase)
		{
			ProductPurchase purchase = (ProductPurchase)result;
			sandbox = purchase.getSandbox();
			purchaseId = purchase.getPurchaseId().getValue();
			productId = purchase.getProductId().getValue();
			invoiceId = purchase.getInvoiceId().getValue();
		}
		else
		{
			return null;
		}
		final String orderId = GetOrderID();
		// Built by concatenation with no escaping, so values are assumed to contain no quotes. A
		// missing order id appears as the string "null".
		return "{"
			   + "\"sandbox\":" + sandbox
			   + ",\"purchaseId\":\"" + purchaseId
			   + "\",\"productId\":\"" + productId
			   + "\",\"orderId\":\"" + orderId
			   + "\",\"invoiceId\":\"" + invoiceId
			   + "\"}";
	}

	@Override
	public int GetState() { return state; }

	public int state = KD_STORE_PURCHASING;
	public Object result = null;
	public final String productId;
}
