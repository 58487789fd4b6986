/*
 * Adapts two Google asynchronous callbacks onto static dispatchers. A finished review Task goes to
 * KDStoreBase.dispatchAskReview with target cast to ReviewManager, and a product details response
 * goes to KDStore.dispatchGetProduct with target cast to String. Each instance must hold the
 * target type that matches the callback it serves.
 */
package com.g5e.google;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewManager;

public final class GoogleCallback implements OnCompleteListener, ProductDetailsResponseListener
{
	public final KDStoreBase store;
	public final Object target; // review object or product ID

	public GoogleCallback(KDStoreBase store, Object target)
	{
		this.store = store;
		this.target = target;
	}

	@Override
	public void onComplete(Task task)
	{
		KDStoreBase.dispatchAskReview(store, (ReviewManager)target, task);
	}

	@Override
	public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult productDetailsResult)
	{
		// store must be a KDStore here, or this cast throws ClassCastException.
		KDStore.dispatchGetProduct((KDStore)store, (String)target, billingResult, productDetailsResult);
	}
}
