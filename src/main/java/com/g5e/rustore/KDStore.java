package com.g5e.rustore;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import androidx.core.util.Consumer;

import com.g5e.KDNativeContext;
import com.g5e.KDNativeError;
import com.g5e.KDNativeStore;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.rustore.sdk.core.tasks.Task;
import ru.rustore.sdk.pay.RuStorePayClient;
import ru.rustore.sdk.pay.model.PreferredPurchaseType;
import ru.rustore.sdk.pay.model.Product;
import ru.rustore.sdk.pay.model.ProductId;
import ru.rustore.sdk.pay.model.ProductPurchase;
import ru.rustore.sdk.pay.model.ProductPurchaseParams;
import ru.rustore.sdk.pay.model.ProductPurchaseResult;
import ru.rustore.sdk.pay.model.ProductPurchaseStatus;
import ru.rustore.sdk.pay.model.ProductType;
import ru.rustore.sdk.pay.model.Purchase;
import ru.rustore.sdk.pay.model.PurchaseAvailabilityResult;
import ru.rustore.sdk.pay.model.PurchaseId;
import ru.rustore.sdk.pay.model.PurchaseType;
import ru.rustore.sdk.pay.model.SdkTheme;
import ru.rustore.sdk.review.RuStoreReviewManager;
import ru.rustore.sdk.review.RuStoreReviewManagerFactory;
import ru.rustore.sdk.review.model.ReviewInfo;

/**
 * RuStore billing provider. All maps and request state are touched from SDK callbacks without
 * locking, which assumes those callbacks and the callers share one thread.
 */
public class KDStore implements KDNativeContext.OnNewIntentListener, KDNativeStore.Provider
{

	public KDStore(KDNativeStore.Context _context)
	{
		m_Context = _context;
		// Registered so payment results delivered by intent reach the SDK. Close must remove it
		// again.
		m_Context.getNative().onNewIntentListeners.add(this);
		m_Client = RuStorePayClient.Companion.getInstance();

		Task<PurchaseAvailabilityResult> task = m_Client.getPurchaseInteractor().getPurchaseAvailability();
		// If purchases are unavailable, the store closes itself and m_Client becomes null. Methods
		// that use m_Client directly will then fail, and only onNewIntent checks for null.
		task.addOnSuccessListener(this::onPurchaseAvailability);
	}

	@Override
	public String GetAppLink()
	{
		return "https://rustore.ru/catalog/app/" + m_Context.getNative().getActivity().getPackageName();
	}

	@Override
	public String GetTitle()
	{
		return "RuStore";
	}

	@Override
	public void Close()
	{
		// Calling the store after Close leads to a NullPointerException in most methods.
		m_Client = null;
		m_Context.getNative().onNewIntentListeners.remove(this);
	}

	@Override
	public void onNewIntent(Activity _activity, Intent intent)
	{
		if (m_Client == null)
			return;
		// The sheet theme follows the system night mode.
		m_Client.getIntentInteractor().proceedIntent(intent, (_activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES? SdkTheme.DARK : SdkTheme.LIGHT);
	}

	@Override
	public KDNativeStore.Product GetProduct(String _id)
	{
		// A key present with a null value means the lookup finished and the product was not found,
		// which gives error 24. No key at all means it is still pending, which gives error 5, so
		// callers retry GetProduct later.
		if(!m_Products.containsKey(_id))
		{
			// Not loaded yet: request it once and report it as unavailable for now
			if(!m_ProductRequests.contains(_id))
			{
				Task<List<Product>> task = m_Client.getProductInteractor().getProducts(Collections.singletonList(new ProductId(_id)));
				task.addOnSuccessListener(this::onProductsReceived);
				// The completion listener runs on success or failure and marks the id as resolved.
				task.addOnCompletionListener(error -> onProductsRequestCompleted(_id, error));
				m_ProductRequests.add(_id);
			}
			throw new KDNativeError(KDNativeError.KD_EAGAIN);
		}
		KDNativeStore.Product product = m_Products.get(_id);
		if(product == null) throw new KDNativeError(KDNativeError.KD_ENOENT);
		return product;
	}

	@Override
	public KDNativeStore.Request BeginPurchase(KDNativeStore.Product product)
	{
		Product paymentProduct = (Product)product.GetNativeObject();
		// Only consumables are supported.
		if(!paymentProduct.getType().equals(ProductType.CONSUMABLE_PRODUCT)) throw new UnsupportedOperationException();
		StoreRequest request = new StoreRequest(product.GetID());
		ProductPurchaseParams params = new ProductPurchaseParams(paymentProduct.getProductId(), null, null, null, null, null);
		boolean isDark = (m_Context.getNative().getContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
		Task<ProductPurchaseResult> task = m_Client.getPurchaseInteractor().purchase(params, PreferredPurchaseType.TWO_STEP, isDark ? SdkTheme.DARK : SdkTheme.LIGHT, null);
		task.addOnSuccessListener(result -> onPurchaseSucceeded(request, result));
		task.addOnCompletionListener(error -> onPurchaseCompleted(request, error));
		// Keyed by product id, so a second purchase of the same product replaces the earlier
		// entry.
		m_Requests.put(product.GetID(), request);
		return request;
	}

	@Override
	public KDNativeStore.Request RestorePurchases()
	{
		StoreRequest request = new StoreRequest(null);
		Task<List<Purchase>> task = m_Client.getPurchaseInteractor().getPurchases(ProductType.CONSUMABLE_PRODUCT, ProductPurchaseStatus.PAID);
		task.addOnSuccessListener(this::onPurchasesRestored);
		task.addOnCompletionListener(error -> onRestoreCompleted(request, error));
		// The restore request is kept under the null key, which HashMap allows.
		m_Requests.put(null, request);
		return request;
	}

	@Override
	public void FinishPurchaseAsync(KDNativeStore.Request request, boolean success, Consumer<Integer> completion)
	{
		PurchaseType type;
		PurchaseId id;
		if(request.GetNativeObject() instanceof Purchase)
		{
			Purchase purchase = (Purchase)request.GetNativeObject();
			type = purchase.getPurchaseType();
			id = purchase.getPurchaseId();
		}
		else if(request.GetNativeObject() instanceof ProductPurchaseResult)
		{
			ProductPurchaseResult purchase = (ProductPurchaseResult)request.GetNativeObject();
			type = purchase.getPurchaseType();
			id = purchase.getPurchaseId();
		}
		else
		{
			throw new KDNativeError(KDNativeError.KD_EINVAL);
		}
		// Only two-step purchases need confirming. Any other type completes at once with 0.
		if(!type.equals(PurchaseType.TWO_STEP))
		{
			completion.accept(0);
			return;
		}
		final Task<?> task = m_Client.getPurchaseInteractor().confirmTwoStepPurchase(id, null);
		task.addOnCompletionListener(throwable -> onConfirmCompleted(completion, throwable));
	}

	@Override
	public void AskReview()
	{
		final RuStoreReviewManager reviewManager = RuStoreReviewManagerFactory.INSTANCE.create(m_Context.getNative().getActivity());
		final Task<ReviewInfo> task = reviewManager.requestReviewFlow();
		task.addOnSuccessListener(reviewInfo -> reviewManager.launchReviewFlow(reviewInfo));
	}

	private final KDNativeStore.Context m_Context;
	private RuStorePayClient m_Client;

	final Set<String> m_ProductRequests = new HashSet<>();
	final Map<String, StoreProduct> m_Products = new HashMap<>();
	final Map<String, StoreRequest> m_Requests = new HashMap<>();

	private void onPurchaseAvailability(PurchaseAvailabilityResult result)
	{
		// Only the Unavailable result disables the store.
		if(result instanceof PurchaseAvailabilityResult.Unavailable) Close();
	}

	private void onProductsReceived(List<Product> result)
	{
		for(final Product pay_product : result)
		{
			final StoreProduct product = new StoreProduct(pay_product);
			m_Products.put(product.GetID(), product);
		}
	}

	private void onProductsRequestCompleted(String product, Throwable error)
	{
		// Mark the product as resolved; one that was not received maps to null
		m_Products.put(product, m_Products.get(product));
		m_ProductRequests.remove(product);
	}

	private void onPurchasesRestored(final List<Purchase> result)
	{
		for(final Purchase purchase : result)
		{
			// Assumes every restored purchase is a ProductPurchase. Any other type throws
			// ClassCastException.
			final String product = ((ProductPurchase)purchase).getProductId().getValue();
			StoreRequest request = m_Requests.get(product);
			if(request == null)
			{
				request = new StoreRequest(product);
				m_Requests.put(product, request);
			}
			// State 2 marks a restored purchase that is ready to be finished.
			request.state = KDNativeStore.Request.KD_STORE_RESTORED;
			request.result = purchase;
			m_Context.onRequestStateChanged(request);
		}
	}

	private void onRestoreCompleted(StoreRequest request, Throwable error)
	{
		if(error != null)
		{
			request.state = KDNativeStore.Request.KD_STORE_FAILED;
			request.result = error;
		}
		else
		{
			request.state = KDNativeStore.Request.KD_STORE_RESTORED;
			request.result = null;
		}
		m_Context.onRequestStateChanged(request);
	}

	private static void onPurchaseSucceeded(StoreRequest request, ProductPurchaseResult result)
	{
		// Only records the result. The state change is reported from onPurchaseCompleted.
		request.state = KDNativeStore.Request.KD_STORE_PURCHASED;
		request.result = result;
	}

	private void onPurchaseCompleted(StoreRequest request, Throwable error)
	{
		if(error != null)
		{
			request.state = KDNativeStore.Request.KD_STORE_FAILED;
			request.result = error;
		}
		m_Context.onRequestStateChanged(request);
	}

	private static void onConfirmCompleted(Consumer<Integer> completion, Throwable throwable)
	{
		// KD_ENO_DATA means the confirmation failed.
		if(throwable != null) completion.accept(KDNativeError.KD_ENO_DATA);
		else completion.accept(0);
	}
}
