/*
 * Provides the store on Huawei IAP. BeginPurchase launches a payment activity, and
 * onActivityResult matches the result to its request through a request code taken from a rotating
 * range. GetProduct throws KD_EAGAIN until an asynchronous lookup fills m_ProductRequests, and
 * then moves the details into m_Products. Receipts due for payout are stored in SharedPreferences
 * before they are consumed and are removed only after consumption succeeds, so the constructor
 * re-reports and re-consumes any that are left. Restoring walks owned purchases of each price type
 * page by page, reporting every purchase and then the restore request itself.
 */
package com.g5e.huawei;

import iap.HuaweiProduct;
import iap.HuaweiRequest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.core.util.Consumer;

import app.util.CommonUtils;

import com.g5e.KDNativeContext;
import com.g5e.KDNativeError;
import com.g5e.KDNativeStore;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsSandboxActivatedReq;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KDStore implements KDNativeStore.Provider, KDNativeContext.OnResultListener
{
	private static final String TAG = "KDStore[Huawei]";

	/**
	 * Request codes run from 2222 up to 3332, giving 1111 distinct codes.
	 */
	private static final int ACTIVITY_REQUEST_CODE_FIRST = 2222;
	private static final int ACTIVITY_REQUEST_CODE_LAST = 3333; // non-inclusive
	/**
	 * Starts at the exclusive end, so the first generateRequestId call wraps to 2222. The field is
	 * static, so every instance shares one sequence.
	 */
	private static int m_RequestSerialNo = ACTIVITY_REQUEST_CODE_LAST;

	private final KDNativeStore.Context m_Context;
	/**
	 * Product IDs containing this configured substring are non-consumable. When it is null or
	 * empty, no ID is classed this way.
	 */
	private String m_NonconsumablesSubstring = null;
	private String m_SubscriptionsSubstring = null;
	/**
	 * Appended after "C" in GetAppLink.
	 */
	private String m_StoreID = "";
	private IapClient m_IapClient;
	/**
	 * Keys are raw purchase-data JSON receipts. The stored boolean value is never read, only the
	 * key set.
	 */
	private final SharedPreferences m_UnfinishedPurchases;

	/**
	 * A key mapped to null marks a lookup in flight, and a missing key means none is pending. A
	 * non-null value holds details that GetProduct has not yet moved to m_Products.
	 */
	private final Map<String, ProductInfo> m_ProductRequests = new HashMap<>(); // String key = productId;
	private final Map<String, HuaweiProduct> m_Products = new HashMap<>(); // String key = productId;
	/**
	 * Entries are never removed here, so once codes wrap around, a new request replaces the one
	 * stored 1111 IDs earlier.
	 */
	private final Map<Integer, HuaweiRequest> m_Requests = new HashMap<>(); // int key = requestId

	public KDStore(KDNativeStore.Context context)
	{
		m_Context = context;
		final var providers = m_Context.getNative().onResultListeners;
		// Registering as a result listener is what routes payment activity results to
		// onActivityResult.
		providers.add(this);

		final var name = this.getClass().getName().concat(".unfinished");
		m_UnfinishedPurchases = m_Context.getNative().getActivity().getSharedPreferences(name, Context.MODE_PRIVATE);

		m_IapClient = Iap.getIapClient(context.getNative().getActivity());

		final var json = context.getConfig();
		if (json != null)
		{
			m_StoreID = json.optString("STORE_ID", "");
			m_SubscriptionsSubstring = json.optString("SUBSCRIPTIONS", null);
			m_NonconsumablesSubstring = json.optString("NONCONSUMABLES", null);
		}

		CheckEnvironment();

		// Each leftover receipt is rebuilt as a purchased request and consumed again, then
		// reported. Its key is removed only when consumption succeeds.
		for (var receipt : m_UnfinishedPurchases.getAll().keySet())
		{
			try
			{
				final var purchase = new InAppPurchaseData(receipt);
				final var request = new HuaweiRequest(purchase.getProductId());
				request.setReceipt(receipt);
				request.state = KDNativeStore.Request.KD_STORE_PURCHASED;
				request.error = null;
				ConsumeProduct(request);
				m_Context.onRequestStateChanged(request);
			}
			catch (Throwable exception)
			{
				exception.printStackTrace();
				// A receipt that cannot be parsed is dropped so it is not retried on every start.
				m_UnfinishedPurchases.edit().remove(receipt).commit();
			}
		}
	}

	@Override
	public void AskReview()
	{
		// Reviews are not supported on this store, so every call throws KD_EOPNOTSUPP.
		throw new KDNativeError(KDNativeError.KD_EOPNOTSUPP);
	}

	private void CheckEnvironment()
	{
		// The sandbox check runs only after the environment reports ready. Both results are only
		// logged and change no state.
		m_IapClient.isEnvReady()
				.addOnSuccessListener(result -> {
					Log.i(TAG, "Environment ready");
					CheckSandbox();
				})
				.addOnFailureListener(e -> Log.e(TAG, "Environment error"));
	}

	private void CheckSandbox()
	{
		m_IapClient.isSandboxActivated(new IsSandboxActivatedReq())
				.addOnSuccessListener(result -> {
					if (result.getIsSandboxUser() || result.getIsSandboxApk())
						Log.i(TAG, "Sandbox active");
					else
						Log.i(TAG, "Sandbox is not active");
					Log.i(TAG, "Sandbox: " + result.getErrMsg());
				})
				.addOnFailureListener(e -> Log.e(TAG, "CheckSandbox error: " + e.getLocalizedMessage()));
	}

	private void ConsumeProduct(HuaweiRequest request)
	{
		var iapClient = m_IapClient;
		// After Close the client is null, so consumption is skipped and the receipt stays stored
		// for the next construction.
		if (iapClient == null)
			return;

		String purchaseToken = request.GetReceipt();
		Task<ConsumeOwnedPurchaseResult> task = iapClient.consumeOwnedPurchase(createConsumeOwnedPurchaseReq(purchaseToken));
		// The receipt is removed only on success. On failure it stays stored and is retried when
		// the store is next constructed.
		task.addOnSuccessListener(result -> m_UnfinishedPurchases.edit().remove(request.GetReceipt()).commit())
				.addOnFailureListener(e -> Log.e(TAG, e.getMessage()));
	}

	@Override
	public KDNativeStore.Request BeginPurchase(KDNativeStore.Product product)
	{
		final var request = new HuaweiRequest(product.GetID());
		// The request ID doubles as the activity request code, which is how onActivityResult finds
		// this request again.
		final var requestID = generateRequestId();
		m_Requests.put(requestID, request);
		StartPaymentActivity(requestID, product.GetID());
		return request;
	}

	@Override
	public void Close()
	{
		m_IapClient = null;
	}

	@Override
	public void FinishPurchaseAsync(KDNativeStore.Request request, boolean payout, Consumer<Integer> consumer)
	{
		final var huaweiRequest = (HuaweiRequest)request;
		// Without a receipt there is no purchase token to consume, so the caller gets KD_EINVAL.
		if (huaweiRequest.GetReceipt() == null)
		{
			consumer.accept(KDNativeError.KD_EINVAL);
			return;
		}

		if (payout)
		{
			// The receipt is persisted before consumption starts, so an interruption before
			// success leaves it for the constructor to finish.
			m_UnfinishedPurchases.edit().putBoolean(huaweiRequest.GetReceipt(), true).commit();
			ConsumeProduct(huaweiRequest);
		}
		// Reports 0 at once, without waiting for the asynchronous consumption. When payout is
		// false nothing is consumed.
		consumer.accept(0);
	}

	@Override
	public String GetAppLink()
	{
		return "https://appgallery.cloud.huawei.com/ag/n/app/C" + m_StoreID;
	}

	private int GetProductType(String productID)
	{
		// Subscriptions are tested first, so an ID matching both substrings is a subscription. For
		// example, SUBSCRIPTIONS "sub" and ID "gold_sub" give IN_APP_SUBSCRIPTION, and an ID
		// matching neither falls back to consumable.
		if (m_SubscriptionsSubstring != null && !m_SubscriptionsSubstring.isEmpty() && productID.contains(m_SubscriptionsSubstring))
			return IapClient.PriceType.IN_APP_SUBSCRIPTION;
		else if (m_NonconsumablesSubstring != null && !m_NonconsumablesSubstring.isEmpty() && productID.contains(m_NonconsumablesSubstring))
			return IapClient.PriceType.IN_APP_NONCONSUMABLE;
		else
			return IapClient.PriceType.IN_APP_CONSUMABLE;
	}

	private String GetResultDesc(int resultCode)
	{
		// Known codes map to localized strings through m_Context.getString or to fixed text, and
		// the bare numeric codes are matched as written. Any other code yields "Unknown error: "
		// joined with the code, and success yields an empty string.
		switch (resultCode)
		{
			default: return CommonUtils.appendInt(resultCode, "Unknown error: ");

			case OrderStatusCode.ORDER_PRODUCT_OWNED: return "Failure to purchase since item is already owned";
			case OrderStatusCode.ORDER_PRODUCT_NOT_OWNED: return "Failure to consume since item is not owned";
			case OrderStatusCode.ORDER_PRODUCT_CONSUMED: return "Failure to consume since item is consumed";

			case OrderStatusCode.ORDER_STATE_CANCEL:
				return m_Context.getString("purchase_canceled");

			case OrderStatusCode.ORDER_HWID_NOT_LOGIN:
			case 60054:
			case 60055:
				return m_Context.getString("purchase_denied");

			case OrderStatusCode.ORDER_STATE_FAILED:
			case OrderStatusCode.ORDER_STATE_PARAM_ERROR:
				return m_Context.getString("purchase_error");

			case 60002: return "[DEV] IAP_NOT_ACTIVATED";

			case 60003:
			case 60006:
				return m_Context.getString("purchase_invalid");

			case OrderStatusCode.ORDER_STATE_NET_ERROR: return m_Context.getString("service_offline");
			case 60007: return m_Context.getString("service_unavailable");
			case OrderStatusCode.ORDER_STATE_SUCCESS: return "";
		}
	}

	private void QueryProducts(final HuaweiRequest request)
	{
		// A restore always begins with consumables and no continuation token, which requests the
		// first page.
		QueryProducts(request, IapClient.PriceType.IN_APP_CONSUMABLE, null);
	}

	private void QueryProducts(HuaweiRequest request, final int priceType, final String continuationToken)
	{
		Task<OwnedPurchasesResult> task = m_IapClient.obtainOwnedPurchases(createOwnedPurchasesReq(continuationToken, priceType));
		// Each owned purchase is reported as its own RESTORED request carrying its receipt. A null
		// result, a null list or an unparsable entry marks the whole restore FAILED and stops,
		// while purchases reported before that stay reported.
		task.addOnSuccessListener(result -> {
			if (result == null)
			{
				Log.e(TAG, "obtainOwnedPurchases: result is null");
				request.state = KDNativeStore.Request.KD_STORE_FAILED;
				request.error = "Unknown error";
				m_Context.onRequestStateChanged(request);
				return;
			}
			List<String> inAppPurchaseDataList = result.getInAppPurchaseDataList();
			if (inAppPurchaseDataList == null)
			{
				Log.e(TAG, "obtainOwnedPurchases: inAppPurchaseDataList is null");
				request.state = KDNativeStore.Request.KD_STORE_FAILED;
				request.error = "Unknown error";
				m_Context.onRequestStateChanged(request);
				return;
			}

			for (var purchaseData : inAppPurchaseDataList)
			{
				try
				{
					final var purchase = new InAppPurchaseData(purchaseData);
					final var pendingPurchase = new HuaweiRequest(purchase.getProductId());
					pendingPurchase.setReceipt(purchaseData);
					pendingPurchase.state = KDNativeStore.Request.KD_STORE_RESTORED;
					pendingPurchase.error = null;
					m_Context.onRequestStateChanged(pendingPurchase);
				}
				catch (Throwable exception)
				{
					Log.e(TAG, "obtainOwnedPurchases exception: " + exception.getLocalizedMessage());
					request.state = KDNativeStore.Request.KD_STORE_FAILED;
					request.error = "Unknown error";
					m_Context.onRequestStateChanged(request);
					return;
				}
			}

			// A non-empty token fetches the next page of the same type. Otherwise priceType + 1
			// moves from consumable to non-consumable to subscription, which relies on those
			// constants being consecutive in that order.
			if (result.getContinuationToken() != null && !result.getContinuationToken().isEmpty())
			{
				QueryProducts(request, priceType, result.getContinuationToken());
			}
			else if (priceType != IapClient.PriceType.IN_APP_SUBSCRIPTION)
			{
				QueryProducts(request, priceType + 1, null);
			}
			else
			{
				// The restore request itself is reported only after every page of every type has
				// been processed.
				request.state = KDNativeStore.Request.KD_STORE_RESTORED;
				request.error = null;
				m_Context.onRequestStateChanged(request);
				Log.i(TAG, "obtainOwnedPurchases: success");
			}
		}).addOnFailureListener(e -> {
			Log.e(TAG, "obtainOwnedPurchases fail: " + e.getLocalizedMessage());
			request.state = KDNativeStore.Request.KD_STORE_FAILED;
			request.error = "Unknown error";
			m_Context.onRequestStateChanged(request);
		});
	}

	private void RequestProductDetails(final String productID)
	{
		Task<ProductInfoResult> task = m_IapClient.obtainProductInfo(createProductInfoReq(productID));
		task.addOnSuccessListener(result -> {
			// An empty result or a failure removes the key, so the next GetProduct call starts a
			// fresh lookup. Only the first ProductInfo in the list is kept.
			if (result == null || result.getProductInfoList().isEmpty())
			{
				m_ProductRequests.remove(productID);
			}
			else
			{
				m_ProductRequests.put(productID, result.getProductInfoList().get(0));
			}
		}).addOnFailureListener(e -> {
					Log.e(TAG, "obtainProductInfo '" + productID + "' error: " + e.getMessage());
					m_ProductRequests.remove(productID);
		});
	}

	@Override
	public KDNativeStore.Request RestorePurchases()
	{
		final var requestID = generateRequestId();
		// The restore takes a request ID like a purchase does, though no activity result ever uses
		// it.
		final var request = new HuaweiRequest(null);
		m_Requests.put(requestID, request);
		QueryProducts(request);
		return request;
	}

	private void StartPaymentActivity(int requestCode, final String productID)
	{
		Task<PurchaseIntentResult> task = m_IapClient.createPurchaseIntent(createPurchaseIntentReq(productID));
		// Every failure in this chain is only logged: the request keeps its initial state and
		// onRequestStateChanged is not called for it.
		task.addOnSuccessListener(result -> {
			if (result == null)
			{
				Log.e(TAG, "createPurchaseIntent: result is null");
				return;
			}
			final var status = result.getStatus();
			if (status == null)
			{
				Log.e(TAG, "createPurchaseIntent: status is null");
				return;
			}
			if (status.hasResolution())
			{
				try
				{
					Activity activity = m_Context.getNative().getActivity();
					// Opens the Huawei payment UI, whose result returns to onActivityResult with
					// this requestCode.
					status.startResolutionForResult(activity, requestCode);
				}
				catch (IntentSender.SendIntentException exception)
				{
					Log.e(TAG, "startResolutionForResult exception: " + exception.getMessage());
				}
			}
			else
			{
				Log.e(TAG, "createPurchaseIntent: Intent is null");
			}
		}).addOnFailureListener(e -> Log.e(TAG, e.getMessage()));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Codes outside 2222 to 3332 belong to other listeners and are ignored.
		if (requestCode < ACTIVITY_REQUEST_CODE_FIRST || requestCode >= ACTIVITY_REQUEST_CODE_LAST)
			return;

		final var request = m_Requests.get(requestCode);
		try
		{
			if (resultCode == Activity.RESULT_OK)
			{
				PurchaseResultInfo purchaseResultInfo = m_IapClient.parsePurchaseResultInfoFromIntent(data);
				switch (purchaseResultInfo.getReturnCode())
				{
					case OrderStatusCode.ORDER_STATE_CANCEL:
						String canceledMessage = m_Context.getString("purchase_canceled");
						request.state = KDNativeStore.Request.KD_STORE_CANCELED;
						request.error = canceledMessage;
						break;

					case OrderStatusCode.ORDER_STATE_SUCCESS:
						// The payment is successful.
						request.setReceipt(purchaseResultInfo.getInAppPurchaseData());
						request.state = KDNativeStore.Request.KD_STORE_PURCHASED;
						request.error = null;
						break;

					default:
						// Process other situations.
						Log.e(TAG, "purchaseResultInfo error: " + purchaseResultInfo.getReturnCode());
						String error = GetResultDesc(purchaseResultInfo.getReturnCode());
						request.state = KDNativeStore.Request.KD_STORE_FAILED;
						request.error = error;
						break;
				}
			}
			else
			{
				// Any activity result other than RESULT_OK counts as a failure, without being
				// parsed.
				request.state = KDNativeStore.Request.KD_STORE_FAILED;
				request.error = "Unknown error";
			}
		}
		catch (Throwable exception)
		{
			// An exception, for example while parsing the result intent, fails the request and
			// uses the exception message as its error.
			exception.printStackTrace();
			String error = exception.getLocalizedMessage();
			request.state = KDNativeStore.Request.KD_STORE_FAILED;
			request.error = error;
		}

		// The listener is notified once for every handled result, whichever branch set the state.
		m_Context.onRequestStateChanged(request);
	}

	@Override
	public KDNativeStore.Product GetProduct(String productID)
	{
		// Works in three steps. The first call for an ID stores a null marker and starts a lookup.
		// Later calls throw KD_EAGAIN until details arrive, and the call that finds them moves
		// them into m_Products but still throws KD_EAGAIN. Only a call after that returns the
		// product.
		if (!m_Products.containsKey(productID))
		{
			final var details = m_ProductRequests.get(productID);
			if (details == null)
			{
				// no details received yet
				if (!m_ProductRequests.containsKey(productID))
				{
					// starting new task
					m_ProductRequests.put(productID, null);
					RequestProductDetails(productID);
				}
			}
			else
			{
				// move from pending requests to the products list
				m_ProductRequests.remove(productID);
				var product = new HuaweiProduct(details);
				m_Products.put(productID, product);
			}

			// product is not available yet
			throw new KDNativeError(KDNativeError.KD_EAGAIN);
		}
		final var product = m_Products.get(productID);
		if (product == null)
		{
			throw new KDNativeError(KDNativeError.KD_ENOENT);
		}
		return product;
	}

	@Override
	public String GetTitle()
	{
		return "HUAWEI AppGallery";
	}

	private static OwnedPurchasesReq createOwnedPurchasesReq(String continuationToken, int priceType)
	{
		// A null continuation token requests the first page of owned purchases.
		OwnedPurchasesReq req = new OwnedPurchasesReq();
		// IapClient.PriceType.IN_APP_CONSUMABLE : Consumable
		// IapClient.PriceType.IN_APP_NONCONSUMABLE : Non-consumable
		// IapClient.PriceType.IN_APP_SUBSCRIPTION : Subscription
		req.setPriceType(priceType);
		req.setContinuationToken(continuationToken);
		return req;
	}

	private ProductInfoReq createProductInfoReq(final String productID)
	{
		List<String> inAppProductIds = new ArrayList<>();
		inAppProductIds.add(productID);
		ProductInfoReq req = new ProductInfoReq();
		// IapClient.PriceType.IN_APP_CONSUMABLE : Consumable
		// IapClient.PriceType.IN_APP_NONCONSUMABLE : Non-consumable
		// IapClient.PriceType.IN_APP_SUBSCRIPTION : Subscription
		req.setPriceType(GetProductType(productID));
		req.setProductIds(inAppProductIds);
		return req;
	}

	private static ConsumeOwnedPurchaseReq createConsumeOwnedPurchaseReq(String receipt)
	{
		ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
		// the purchaseToken is obtained from InappPurchaseData:
		try
		{
			// The receipt is purchase-data JSON, and the consume request needs the token parsed
			// out of it. If parsing fails, the request is returned without a token and is still
			// sent.
			final var data = new InAppPurchaseData(receipt);
			final var token = data.getPurchaseToken();
			req.setPurchaseToken(token);
		}
		catch (Throwable exception)
		{
			Log.e("IAP", "createConsumeOwnedPurchaseReq exception: " + exception.getLocalizedMessage());
		}
		return req;
	}

	private PurchaseIntentReq createPurchaseIntentReq(final String productID)
	{
		PurchaseIntentReq req = new PurchaseIntentReq();
		req.setProductId(productID);
		req.setPriceType(GetProductType(productID));
		return req;
	}

	private static int generateRequestId()
	{
		// Advances by one and wraps at the exclusive end. For example, after 3332 the next value
		// would be 3333, which becomes 2222.
		int requestID = m_RequestSerialNo + 1;
		if (requestID >= ACTIVITY_REQUEST_CODE_LAST)
			requestID = ACTIVITY_REQUEST_CODE_FIRST;
		m_RequestSerialNo = requestID;
		return requestID;
	}
}
