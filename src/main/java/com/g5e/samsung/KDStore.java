/*
 * Adapts the Galaxy Store in-app purchase service to the KDNativeStore provider interface. The
 * constructor checks the store app's version and signature, binds to its IAP service, and resumes
 * consuming purchases recorded in shared preferences. Product details load lazily: GetProduct
 * throws KD_EAGAIN while a fetch runs on the single-thread work queue, then picks up the returned
 * Bundle on a later call. Purchases launch the store's payment activity with a request code that
 * onActivityResult maps back to its StoreRequest. Consumption retries on the work queue until the
 * service accepts it, and only then is the saved receipt deleted.
 */
package com.g5e.samsung;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.core.util.Consumer;

import store.JsonProduct;
import store.StoreRequest;
import store.OwnedItemsLoader;
import store.StoreServiceConnection;

import com.g5e.KDNativeContext;
import com.g5e.KDNativeError;
import com.g5e.KDNativeStore;
import com.samsung.android.iap.IAPConnector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class KDStore
	implements KDNativeContext.OnResultListener, KDNativeStore.Provider
{
	static private final String StoreLogID = "KDStore[Samsung]";

	static private final int IAP_MODE = 0;

	static private final String GALAXY_PACKAGE_NAME = "com.sec.android.app.samsungapps";
	static private final int APPS_PACKAGE_VERSION = 422005000;
	static private final String IAP_PACKAGE_NAME = "com.samsung.android.iap";
	static private final int APPS_SIGNATURE_HASHCODE = 2040106259;

	/**
	 * Starts at the upper bound so that the first generated id wraps to
	 * ACTIVITY_REQUEST_CODE_FIRST. The counter is static, so it is shared by every instance.
	 */
	static private int m_RequestSerialNo = 3333;
	static private final int ACTIVITY_REQUEST_CODE_FIRST = 2222;
	static private final int ACTIVITY_REQUEST_CODE_LAST = 3333;

	static private final String IAP_SERVICE_NAME =
		"com.samsung.android.iap.service.IAPService";

	static private final int IAP_MODE_PRODUCTION = 0;
	static private final int IAP_MODE_TEST = 1;
	static private final int IAP_MODE_TEST_FAILURE = -1;

	static private final int IAP_PAYMENT_IS_CANCELED = 1;

	/**
	 * Cycles ids through 2222..3332. For example, 3332 + 1 = 3333 reaches LAST and wraps to 2222,
	 * so LAST itself is never returned. This matches the half-open range that onActivityResult
	 * accepts.
	 */
	static private int generateRequestId()
	{
		int result = m_RequestSerialNo + 1;

		if (result >= ACTIVITY_REQUEST_CODE_LAST)
		{
			result = ACTIVITY_REQUEST_CODE_FIRST;
		}

		m_RequestSerialNo = result;
		return result;
	}

	static private final int IAP_RESPONSE_RESULT_OK = 0;
	static private final int IAP_RESPONSE_RESULT_UNAVAILABLE = 2;

	// Error codes that are returned by Samsung IAP.
	static public final int IAP_ERROR_NONE                       = 0;
	static private final int IAP_ERROR_NEED_APP_UPGRADE          = -1001;
	static private final int IAP_ERROR_COMMON                    = -1002;
	static private final int IAP_ERROR_ALREADY_PURCHASED         = -1003;
	static private final int IAP_ERROR_WHILE_RUNNING             = -1004;
	static private final int IAP_ERROR_PRODUCT_DOES_NOT_EXIST    = -1005;
	static private final int IAP_ERROR_CONFIRM_INBOX             = -1006;
	static private final int IAP_ERROR_ITEM_GROUP_DOES_NOT_EXIST = -1007;
	static private final int IAP_ERROR_NETWORK_NOT_AVAILABLE     = -1008;
	static private final int IAP_ERROR_IOEXCEPTION_ERROR         = -1009;
	static private final int IAP_ERROR_SOCKET_TIMEOUT            = -1010;
	static private final int IAP_ERROR_CONNECT_TIMEOUT           = -1011;
	static private final int IAP_ERROR_NOT_EXIST_LOCAL_PRICE     = -1012;
	static private final int IAP_ERROR_NOT_AVAILABLE_SHOP        = -1013;
	static private final int IAP_ERROR_NEED_SA_LOGIN             = -1014;

	private final KDNativeStore.Context m_Context;
	/**
	 * Keys are receipt JSON strings and values are booleans. An entry lives from
	 * FinishPurchaseAsync until consumption succeeds, or until startup finds it unparsable.
	 */
	private final SharedPreferences m_UnfinishedPurchases;

	private IAPConnector m_IapConnector = null;
	private ServiceConnection m_ServiceConn = null;
	/**
	 * Core size 0, maximum 1, unbounded queue: tasks run one at a time in submission order, and
	 * the thread exits after one idle second. A consumption loop that is still retrying holds up
	 * every task queued behind it.
	 */
	private final ExecutorService m_WorkQueue = new ThreadPoolExecutor(
		0, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>()
	);

	/**
	 * While false, GetProduct throws KD_EAGAIN and queued consumption loops keep yielding.
	 */
	private boolean m_IsServiceBinded = false;

	// Bundles with product details returned for asynchronous requests.
	private final Map<String, Bundle> m_ProductRequests = new HashMap<String, Bundle>();

	// Cache for previously accessed product details.
	private final Map<String, JsonProduct> m_Products = new HashMap<String, JsonProduct>();

	// Cache for previously requested purchases and restores.
	private final Map<Integer, StoreRequest> m_Requests = new HashMap<Integer, StoreRequest>();

	/**
	 * Instantiates new Galaxy Store provider and starts binding to Samsung IAP.
	 */
	public KDStore(KDNativeStore.Context context)
	{
		// Assigned before CheckGalaxyAppsPackage because both checks reach the activity through
		// m_Context.
		m_Context = context;

		// Stop bootstrapping if Samsung Galaxy client is not correct.
		if (!CheckGalaxyAppsPackage())
			throw new KDNativeError(KDNativeError.KD_ENOSYS);

		// Remember incoming purchases for consumption of leftovers later.
		m_UnfinishedPurchases = context.getNative().getActivity().getSharedPreferences(
			getClass().getName() + ".unfinished", 0
		);

		// Registration routes payment activity results to onActivityResult; Close removes it
		// again.
		context.getNative().onResultListeners.add(this);

		m_ServiceConn = new StoreServiceConnection(this);

		// The explicit component targets the store's IAP service. The flag 1 passed to bindService
		// below is Context.BIND_AUTO_CREATE.
		final Intent intent = new Intent(); // Setup the service Intent.
		intent.setComponent(new ComponentName(GALAXY_PACKAGE_NAME, IAP_SERVICE_NAME));

		// Bind to the IAP service of the Galaxy Store.
		context.getNative().getActivity().bindService(intent, m_ServiceConn, 1);

		// Consume purchases left unfinished in a previous session.
		for (final String pref : m_UnfinishedPurchases.getAll().keySet())
		{
			try
			{
				// Each preference key is itself the receipt JSON, so the product id is read from
				// its mItemId field, and parseResponse fills the request from the same string.
				final String itemId = new JSONObject(pref).getString("mItemId");
				final StoreRequest request = new StoreRequest(itemId);

				StoreRequest.parseResponse(request, pref);

				// Restored purchases are reported as purchased again. Their consumption is queued
				// first and waits until the service is bound.
				request.state = KDNativeStore.Request.KD_STORE_PURCHASED;
				request.errorMessage = null;

				ConsumeProductAsync(request);
				m_Context.onRequestStateChanged(request);
			}
			catch (Throwable ex)
			{
				ex.printStackTrace();
				// A key that cannot be parsed is dropped so it is not retried on every launch.
				m_UnfinishedPurchases.edit().remove(pref).commit();
			}
		}
	}

	/**
	 * Checks if environment is properly set and package is secure.
	 */
	private boolean CheckGalaxyAppsPackage()
	{
		// Both checks must pass. A missing or too old package fails before the signature is read.
		if (IsStoreInstalled())
		{
			if (IsStoreValid())
			{
				Log.i(StoreLogID, "StoreValid");
				return true;
			}
			else
			{
				Log.i(StoreLogID, "Store security error");
			}
		}

		return false;
	}

	private void ConsumeProductAsync(final StoreRequest purchase)
	{
		// The key must equal the string FinishPurchaseAsync stored, so the task removes exactly
		// that preference entry.
		final String unfinishedKey = purchase.response.toString();
		final JSONObject receipt = purchase.response;
		final String purchaseId = receipt == null? null: receipt.optString("mPurchaseId");

		// Retry consumption on the work queue until the service accepts it.
		m_WorkQueue.execute(() ->
		{
			// Exits only on success or when the queue is shut down. While unbound it yields and
			// loops. A nonzero STATUS_CODE waits one second before retrying. Any exception, such
			// as a still-null connector, retries at once.
			while (!m_WorkQueue.isShutdown())
			{
				if (!m_IsServiceBinded)
				{
					Thread.yield();
					continue;
				}

				try
				{
					if (m_IapConnector.consumePurchasedItems(
						m_Context.getNative().getActivity().getPackageName(), purchaseId, 0
					).getInt("STATUS_CODE") != 0)
					{
						Thread.sleep(1000L);
						continue;
					}

					// The entry is removed only after success, so an interruption before this
					// point makes the constructor consume the receipt again next session.
					m_UnfinishedPurchases.edit().remove(unfinishedKey).commit();
				}
				catch (Throwable ex)
				{
					ex.printStackTrace();
					continue;
				}

				break;
			}
		});
	}

	/**
	 * Maps known status codes to fixed or localized texts and returns null for the rest, so
	 * onActivityResult falls back to the service's ERROR_STRING. IAP_PAYMENT_IS_CANCELED is 1, not
	 * a negative error code.
	 */
	private String GetErrorByCode(int statusCode)
	{
		switch (statusCode)
		{
		case IAP_ERROR_ALREADY_PURCHASED:
			return "Failure to purchase since item is already owned";
		case IAP_ERROR_WHILE_RUNNING:
			return "Invalid arguments provided to the API";
		case IAP_PAYMENT_IS_CANCELED:
			return m_Context.getString("purchase_canceled");
		case IAP_ERROR_CONNECT_TIMEOUT:
		case IAP_ERROR_SOCKET_TIMEOUT:
			return m_Context.getString("service_unavailable");
		case IAP_ERROR_NETWORK_NOT_AVAILABLE:
			return m_Context.getString("service_offline");
		case IAP_ERROR_NOT_AVAILABLE_SHOP:
			return m_Context.getString("purchase_denied");
		}

		return null;
	}

	// Checks that the Galaxy Store is installed and recent enough.
	private boolean IsStoreInstalled()
	{
		final PackageManager pm = m_Context.getNative().getActivity().getPackageManager();
		final PackageInfo info;

		try
		{
			info = pm.getPackageInfo(GALAXY_PACKAGE_NAME, PackageManager.GET_META_DATA);
		}
		catch (PackageManager.NameNotFoundException ex)
		{
			ex.printStackTrace();
			return false;
		}

		// The installed versionCode must be at least APPS_PACKAGE_VERSION; any lower value fails
		// the check.
		return info.versionCode >= APPS_PACKAGE_VERSION;
	}

	// Checks that the Galaxy Store package carries the expected signature.
	private boolean IsStoreValid()
	{
		final int hashCode;

		try
		{
			final PackageManager pm = m_Context.getNative().getActivity().getPackageManager();
			final PackageInfo info = pm.getPackageInfo(GALAXY_PACKAGE_NAME, PackageManager.GET_SIGNATURES);
			// Only the first signature's hashCode is compared. The broad catch covers a missing
			// package as well as an empty signatures array.
			hashCode = info.signatures[0].hashCode();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return false;
		}

		return hashCode == APPS_SIGNATURE_HASHCODE;
	}

	private void RequestProductDetailsAsync(final String id)
	{
		m_WorkQueue.execute(() ->
		{
			try
			{
				// The resulting Bundle is parked in m_ProductRequests for GetProduct to take. A
				// null result or an exception removes the placeholder instead, so the next
				// GetProduct call starts a fresh fetch.
				final Bundle productsDetails = m_IapConnector.getProductsDetails(
					m_Context.getNative().getActivity().getPackageName(), id, 1, 0
				);

				if (productsDetails == null)
				{
					m_ProductRequests.remove(id);
					return;
				}

				m_ProductRequests.put(id, productsDetails);
			}
			catch (Throwable ex)
			{
				ex.printStackTrace();
				m_ProductRequests.remove(id);
			}
		});
	}

	private void StartPaymentActivity(int requestCode, String productId, int mode)
	{
		try
		{
			final Bundle params = new Bundle();

			// Put the client package name.
			params.putString("THIRD_PARTY_NAME", m_Context.getNative().getActivity().getPackageName());
			// Put the product ID.
			params.putString("ITEM_ID", productId);
			// Put the Samsung IAP operation mode.
			params.putInt("OPERATION_MODE", mode);

			final ComponentName galaxyStore = new ComponentName(
				GALAXY_PACKAGE_NAME,
				"com.samsung.android.iap.activity.PaymentMethodListActivity"
			);

			final Intent saIntent = new Intent(Intent.ACTION_MAIN);
			saIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			saIntent.setComponent(galaxyStore);
			saIntent.putExtras(params);

			// Ensure the IAP activity will open without problems.
			if (saIntent.resolveActivity(m_Context.getNative().getActivity().getPackageManager()) != null)
			{
				// If no activity resolves, nothing is launched and onActivityResult is never
				// called for this request code.
				m_Context.getNative().getActivity().startActivityForResult(saIntent, requestCode);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	//-----------------------------------------------------------------------------------------------
	// Accessors for the service connection and request classes --------------------------------------
	public static KDNativeStore.Context getContext(KDStore store)
	{
		return store.m_Context;
	}

	public static IAPConnector getIapConnector(KDStore store)
	{
		return store.m_IapConnector;
	}

	public static ExecutorService getWorkQueue(KDStore store)
	{
		return store.m_WorkQueue;
	}

	/**
	 * These two setters are the only writers of the connector and the bound flag, which
	 * consumption tasks and GetProduct read.
	 */
	public static void setIapConnector(KDStore store, IAPConnector iapConnector)
	{
		store.m_IapConnector = iapConnector;
	}

	public static void setServiceBinded(KDStore store, boolean isServiceBinded)
	{
		store.m_IsServiceBinded = isServiceBinded;
	}

	public static void clearServiceConnection(KDStore store)
	{
		store.m_ServiceConn = null;
	}

	public static String getErrorByCode(KDStore store, int statusCode)
	{
		return store.GetErrorByCode(statusCode);
	}

	//-----------------------------------------------------------------------------------------------
	// Overrides KDNativeStore.Provider ---------------------------------------------------------------
	@Override
	public void AskReview()
	{
		throw new KDNativeError(KDNativeError.KD_EOPNOTSUPP);
	}

	@Override
	public KDNativeStore.Request BeginPurchase(KDNativeStore.Product product)
	{
		final StoreRequest result = new StoreRequest(product.GetID());
		final int requestCode = generateRequestId();

		// Stored before the activity starts so that onActivityResult can find the request by its
		// code. Once ids wrap after 1111 requests, a reused code replaces the older entry.
		m_Requests.put(requestCode, result);
		StartPaymentActivity(requestCode, product.GetID(), IAP_MODE_PRODUCTION);

		return result;
	}

	@Override
	public void Close()
	{
		// Reverses the constructor's listener registration and service binding.
		m_Context.getNative().onResultListeners.remove(this);
		m_Context.getNative().getActivity().unbindService(m_ServiceConn);
	}

	@Override
	public void FinishPurchaseAsync(
		KDNativeStore.Request abstractRequest, boolean consume, Consumer<Integer> callback
	)
	{
		// The cast expects a StoreRequest created by this provider. A request without a receipt is
		// rejected with KD_EINVAL.
		final StoreRequest request = (StoreRequest)abstractRequest;

		if (request.GetReceipt() == null)
		{
			callback.accept(KDNativeError.KD_EINVAL);
			return;
		}

		if (consume)
		{
			// Add receipt to preserved purchases and begin consumption.
			m_UnfinishedPurchases.edit().putBoolean(request.response.toString(), true).commit();
			// The receipt is committed to preferences before consumption starts, so an interrupted
			// consume resumes at the next construction. The callback then gets 0 at once, without
			// waiting for consumption. With consume false, nothing is stored or consumed.
			ConsumeProductAsync(request);
		}

		callback.accept(0);
	}

	@Override
	public String GetAppLink()
	{
		// The app id in the link is the package name.
		return "http://apps.samsung.com/appquery/appDetail.as?appId=" +
			m_Context.getNative().getActivity().getPackageName();
	}

	@Override
	public KDNativeStore.Product GetProduct(String id)
	{
		// Example for id "gem": the first call finds no cache and no key, stores a null
		// placeholder, starts a fetch and throws KD_EAGAIN. Calls made before the fetch ends see
		// the key with null and also throw KD_EAGAIN. The call that finds a status-0 Bundle caches
		// the product and still throws KD_EAGAIN. Only the next call returns it.
		if (!m_IsServiceBinded)
		{
			throw new KDNativeError(KDNativeError.KD_EAGAIN);
		}

		// containsKey separates a cached null, meaning parsing failed and ENOENT is reported
		// permanently, from an id never loaded.
		if (m_Products.containsKey(id))
		{
			final JsonProduct product = m_Products.get(id);

			if (product == null)
			{
				// NOTE: product might be not exists or Store served no data
				// due to server or user failure, so it is handled like this.
				throw new KDNativeError(KDNativeError.KD_ENOENT);
			}

			return product;
		}

		final Bundle bundle = m_ProductRequests.get(id);

		if (bundle != null)
		{
			// Each Bundle is used once. Error statuses throw without caching anything, so a later
			// call starts a new fetch.
			m_ProductRequests.remove(id);

			final int statusCode = bundle.getInt("STATUS_CODE");

			if (statusCode == IAP_ERROR_NOT_AVAILABLE_SHOP)
			{
				throw new KDNativeError(KDNativeError.KD_ENOSYS);
			}
			else if (statusCode == IAP_ERROR_CONNECT_TIMEOUT)
			{
				throw new KDNativeError(KDNativeError.KD_ETIMEDOUT);
			}
			else if (statusCode == IAP_ERROR_SOCKET_TIMEOUT)
			{
				throw new KDNativeError(KDNativeError.KD_ETIMEDOUT);
			}
			else if (statusCode == IAP_ERROR_NETWORK_NOT_AVAILABLE)
			{
				throw new KDNativeError(KDNativeError.KD_ENOTCONN);
			}
			else if (statusCode == IAP_ERROR_PRODUCT_DOES_NOT_EXIST)
			{
				throw new KDNativeError(KDNativeError.KD_ENOENT);
			}
			else if (statusCode == IAP_RESPONSE_RESULT_OK)
			{
				final ArrayList<String> results = bundle.getStringArrayList("RESULT_LIST");

				// Unwrap results and retrieve product details.
				try
				{
					// Every RESULT_LIST entry is written under the same id, so the last one wins.
					// An empty list caches nothing, and the next call fetches again. A null list
					// throws, which is caught below and caches null.
					for (final String result : results)
						m_Products.put(id, new JsonProduct(new JSONObject(result)));
				}
				catch (Throwable ex)
				{
					// Store null value to indicate that call will always fail
					// and not initiate asynchronous call each time when no details
					// exist for such product id.
					ex.printStackTrace();
					m_Products.put(id, null);
				}
			}
			else
			{
				// An unrecognized status leaves the id neither cached nor pending, so this call
				// throws KD_EAGAIN and the next one fetches again.
				Log.i(StoreLogID, "Error in bundle: " + statusCode);
			}
		}
		else if (!m_ProductRequests.containsKey(id))
		{
			// Save product id with no details, so consecutive calls will report
			// the not-ready state until the details arrive.
			m_ProductRequests.put(id, null);
			// Path for requesting data per product ID.
			RequestProductDetailsAsync(id);
		}

		// Reached on success too, so callers must always retry after KD_EAGAIN.
		throw new KDNativeError(KDNativeError.KD_EAGAIN);
	}

	@Override
	public String GetTitle()
	{
		return "Galaxy Store";
	}

	@Override
	public KDNativeStore.Request RestorePurchases()
	{
		// The loader takes a request code and an m_Requests entry, although no activity is started
		// for it. It runs on the work queue behind any pending consumption loops.
		final int requestCode = generateRequestId();
		final OwnedItemsLoader request = new OwnedItemsLoader(this);

		m_Requests.put(requestCode, request);
		m_WorkQueue.execute(request);

		return request;
	}

	//-----------------------------------------------------------------------------------------------
	// Overrides KDNativeContext.OnResultListener -----------------------------------------------------
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Codes outside [2222, 3333) belong to other result listeners.
		if (requestCode < ACTIVITY_REQUEST_CODE_FIRST ||
			requestCode >= ACTIVITY_REQUEST_CODE_LAST)
		{
			return; //Not our activity
		}

		final StoreRequest request = m_Requests.get(requestCode);
		String message;
		int state;

		try
		{
			if (resultCode == Activity.RESULT_OK)
			{
				// Missing data or extras throw here, and the catch below turns that into a failure
				// carrying the exception's message.
				final Bundle bundle = data.getExtras();
				final int statusCode = bundle.getInt("STATUS_CODE");

				if (statusCode == IAP_ERROR_NONE)
				{
					StoreRequest.parseResponse(
						request, bundle.getString("RESULT_OBJECT")
					);
					state = KDNativeStore.Request.KD_STORE_PURCHASED;
					message = null;
				}
				else
				{
					// Prefers this class's own text and uses the service's ERROR_STRING only for
					// codes GetErrorByCode does not map.
					if ((message = GetErrorByCode(statusCode)) == null)
						message = bundle.getString("ERROR_STRING");

					state = KDNativeStore.Request.KD_STORE_FAILED;
				}
			}
			else if (resultCode == Activity.RESULT_CANCELED)
			{
				message = m_Context.getString("purchase_canceled");
				state = KDNativeStore.Request.KD_STORE_CANCELED;
			}
			else
			{
				// Any other result code is reported as an unknown failure.
				message = "Unknown error";
				state = KDNativeStore.Request.KD_STORE_FAILED;
			}
		}
		catch (Throwable ex)
		{
			ex.printStackTrace();
			state = KDNativeStore.Request.KD_STORE_FAILED;
			message = ex.getLocalizedMessage();
		}

		// The state is applied after the try, so every path reports the request exactly once.
		request.state = state;
		request.errorMessage = message;
		m_Context.onRequestStateChanged(request);
	}
}
