/*
 * Connects the shared store interface to a ONE store billing service that the constructor binds.
 * Purchases run as PurchaseTask on a background executor with a request code from a fixed range,
 * and complete in onActivityResult, which hands successful data to the client or marks the request
 * canceled or failed. GetProduct answers only from m_Products, which other classes reach through
 * getProducts; otherwise it starts a batched query and throws KD_EAGAIN. Consume and restore work
 * is serialized through a dependent queue. Listener and task classes reach private state through
 * the static accessors, and setBillingStatus decides whether lookups and restores may proceed.
 */
package com.g5e.onestore;

import app.cache.DispatchRunnable;

import restore.RestoreTask;

import iap.PurchaseServiceConnection;
import billing.Purchase;
import iap.PurchaseTask;
import billing.ProductQueryRunnable;
import billing.ResultCode;
import billing.StoreClient;

import store.onestore.impl.ConsumeListener;
import store.onestore.impl.ProductAdapter;
import store.onestore.impl.PurchaseRequest;
import store.onestore.impl.PurchaseResultListener;
import store.onestore.impl.QueryProductsListener;
import store.onestore.impl.QueryPurchaseListener;
import store.onestore.impl.StoreHolder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import androidx.core.util.Consumer;

import com.g5e.KDNativeContext;
import com.g5e.KDNativeError;
import com.g5e.KDNativeStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class KDStore implements KDNativeStore.Provider,
    KDNativeContext.OnResultListener
{
    private static final String StoreLogID = "KDStore[ONEstore]";

    public static final int API_VERSION = 5;
    /**
     * Request codes fall in the half-open range from FIRST up to, but not including, LAST.
     * onActivityResult uses the same bounds to ignore results that belong to other components.
     */
    private static final int ACTIVITY_REQUEST_CODE_FIRST = 2222;
    private static final int ACTIVITY_REQUEST_CODE_LAST = 3333;

    private static final int BILLING_STATE_NONE = 0;
    public static final int BILLING_STATE_AVAILABLE = 1;
    public static final int BILLING_STATE_UNAVAILABLE = 2;

    /**
     * The counter is static and shared by all instances. It starts at LAST so that the first
     * generated id wraps to FIRST.
     */
    private static int m_RequestSerialNo = ACTIVITY_REQUEST_CODE_LAST;
    /**
     * Stays NONE until setBillingStatus is called. While NONE, GetProduct throws KD_EAGAIN and
     * RestorePurchases parks its request instead of starting it.
     */
    private int m_BillingStatus = BILLING_STATE_NONE;
    /**
     * Holds a restore requested before the billing status was known. It is read through
     * getPendedRestore and cleared through clearPendedRestore.
     */
    private PurchaseRequest m_PendedRestore = null;
    /**
     * The head entry is the runner currently executing, and later entries wait behind it. The
     * active flag is cleared only in OnDependentExecuteDone.
     */
    private final ArrayList<Runnable> m_DependentQueue = new ArrayList<>();
    private boolean m_IsDependentQueueActive = false;
    /**
     * Product ids whose query is pending. The list is shared live with other classes through
     * getProductRequests.
     */
    private final ArrayList<String> m_ProductRequests = new ArrayList<>();

    private final Map<String, ProductAdapter> m_Products = new HashMap<>();
    /**
     * Keyed by activity request code; entries are never removed here.
     */
    private final Map<Integer, PurchaseRequest> m_Requests = new HashMap<>();
    private final KDNativeStore.Context m_Context;
    private final StoreClient m_PurchaseClient;
    /**
     * Preferences file named after this class plus ".unfinished", in which each receipt is marked
     * true when finishing begins.
     */
    private final SharedPreferences m_UnfinishedPurchases;

    private String m_AppID;
    private String m_PublicKey;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(requestCode < ACTIVITY_REQUEST_CODE_FIRST ||
            requestCode >= ACTIVITY_REQUEST_CODE_LAST) return;

        PurchaseRequest request = m_Requests.get(requestCode);

        try
        {
            // On success the intent data goes to the client, and the request's outcome is set
            // elsewhere. Any other result code counts as a user cancel.
            if (resultCode == Activity.RESULT_OK)
                m_PurchaseClient.handlePurchaseData(data);
            else
            {
                String resultMessage =
                    m_Context.getString("purchase_canceled");

                request.state = KDNativeStore.Request.KD_STORE_CANCELED;
                request.errorMessage = resultMessage;
            }
        }
        catch (Throwable e)
        {
            // Any exception raised while handling the data marks the request failed, using the
            // exception's message as the error.
            e.printStackTrace();
            String resultMessage = e.getLocalizedMessage();

            request.state = KDNativeStore.Request.KD_STORE_FAILED;
            request.errorMessage = resultMessage;
        }

        // Listeners are notified in every path, including the success path, where the state has
        // not been changed here.
        m_Context.onRequestStateChanged(request);
    }

    private static Purchase CreatePurchaseDataFromReceipt(String receipt)
    {
        try
        {
            JSONObject json = new JSONObject(receipt);

            // Rebuilds a Purchase from a stored receipt JSON string. The signature is empty, and
            // the original string is kept as originalJson; missing keys read as empty strings or
            // 0.
            Purchase data = new Purchase();
            data.orderId = json.optString("orderId");
            data.packageName = json.optString("packageName");
            data.productId = json.optString("productId");
            data.purchaseTime = json.optLong("purchaseTime");
            data.purchaseState = json.optInt("purchaseState");
            data.recurringState = json.optInt("recurringState");
            data.purchaseId = json.optString("purchaseId");
            data.developerPayload = json.optString("developerPayload");
            data.signature = "";
            data.originalJson = receipt;

            // The returned object is a second Purchase with every field copied from the first.
            Purchase clone = new Purchase();
            clone.orderId = data.orderId;
            clone.packageName = data.packageName;
            clone.productId = data.productId;
            clone.purchaseTime = data.purchaseTime;
            clone.developerPayload = data.developerPayload;
            clone.purchaseId = data.purchaseId;
            clone.purchaseState = data.purchaseState;
            clone.signature = data.signature;
            clone.recurringState = data.recurringState;
            clone.originalJson = data.originalJson;

            return clone;
        }
        catch (Throwable e) { e.printStackTrace(); }
        // Returns null when the receipt is not valid JSON.
        return null;
    }

    public KDStore(KDNativeStore.Context context)
    {
        m_Context = context;
        // Uses MODE_PRIVATE, so the file is readable only by this app.
        m_UnfinishedPurchases =
            context.getNative().getActivity().getSharedPreferences(
                getClass().getName() + ".unfinished",
                Context.MODE_PRIVATE);

        JSONObject config = context.getConfig();
        if(config != null)
        {
            // Without a config, the public key and app id stay null; the key is handed to the
            // client as null, and the app link ends in "null".
            m_PublicKey = config.optString("RSA_KEY");
            m_AppID = config.optString("PID");
        }
        else Log.e(StoreLogID, "No config for ONEstore service");

        Context activity = context.getNative().getActivity();
        StoreClient client = new StoreClient();
        client.context = activity.getApplicationContext();
        client.publicKey = m_PublicKey;
        m_PurchaseClient = client;
        // Registers for activity results so that purchase screens launched with this store's
        // request codes report back here; Close removes the registration.
        context.getNative().onResultListeners.add(this);

        StoreHolder holder = new StoreHolder();
        holder.store = this;
        // The connection receives a holder that points back at this store, which lets service
        // callbacks reach it.
        m_PurchaseClient.connection =
            new PurchaseServiceConnection(m_PurchaseClient, holder);
        try
        {
            m_PurchaseClient.context.bindService(
                m_PurchaseClient.getServiceIntent(),
                m_PurchaseClient.connection,
                Context.BIND_AUTO_CREATE);
        }
        catch (ClassNotFoundException e)
        {
            // A ClassNotFoundException from getServiceIntent shows the install dialog instead of
            // binding.
            StoreClient.showInstallDialog(
                holder.store.m_Context.getNative().getActivity());
        }
    }

    /**
     * Queues a runner and starts it at once only when no other runner is active. Each runner must
     * end by calling finishDependentExecute, or every later runner waits forever.
     */
    private void DependentExecute(Runnable runner)
    {
        m_DependentQueue.add(runner);
        if(m_IsDependentQueueActive) return;
        m_IsDependentQueueActive = true;
        runner.run();
    }

    private String GetErrorDescription(ResultCode code)
    {
        if(code == ResultCode.RESULT_SERVICE_UNAVAILABLE)
            return m_Context.getString("service_offline");

        if(code == ResultCode.RESULT_BILLING_UNAVAILABLE)
            return m_Context.getString("service_unavailable");

        // Result codes other than the two service states fall back to the enum constant's name.
        return code.toString();
    }

    private void OnDependentExecuteDone()
    {
        // Drops the finished head, then either marks the queue idle or starts the next runner on
        // the calling thread.
        m_DependentQueue.remove(0);
        if(m_DependentQueue.isEmpty())
        {
            m_IsDependentQueueActive = false;
        }
        else
        {
            m_DependentQueue.get(0).run();
        }
    }

    // Accessors used by the billing listener and task classes
    public static void callQueryPurchases(KDStore store, PurchaseRequest request, KDStore target)
    {
        store.queryPurchases(request, target);
    }

    public static void callConsumePurchase(KDStore store, KDNativeStore.Request request, String receipt, KDStore target)
    {
        store.consumePurchase(request, receipt, target);
    }

    public static KDNativeStore.Context getContext(KDStore store)
    {
        return store.m_Context;
    }

    public static PurchaseRequest getPendedRestore(KDStore store)
    {
        return store.m_PendedRestore;
    }

    /**
     * Returns the live list rather than a copy, so callers can change the set of pending product
     * ids.
     */
    public static ArrayList getProductRequests(KDStore store)
    {
        return store.m_ProductRequests;
    }

    public static Map getProducts(KDStore store)
    {
        return store.m_Products;
    }

    public static StoreClient getPurchaseClient(KDStore store)
    {
        return store.m_PurchaseClient;
    }

    private static int generateRequestId()
    {
        // The id is incremented first, and anything reaching LAST wraps to FIRST. The first call
        // returns 2222, and after 3332 the next id is 2222 again.
        if(++m_RequestSerialNo >= ACTIVITY_REQUEST_CODE_LAST)
            m_RequestSerialNo = ACTIVITY_REQUEST_CODE_FIRST;
        return m_RequestSerialNo;
    }

    public static SharedPreferences getUnfinishedPurchases(KDStore store)
    {
        return store.m_UnfinishedPurchases;
    }

    public static void setBillingStatus(KDStore store, int billingStatus)
    {
        store.m_BillingStatus = billingStatus;
    }

    public static void clearPendedRestore(KDStore store)
    {
        store.m_PendedRestore = null;
    }

    public static void executeDependent(KDStore store, Runnable runner)
    {
        store.DependentExecute(runner);
    }

    public static String getErrorDescription(KDStore store, ResultCode code)
    {
        return store.GetErrorDescription(code);
    }

    private void consumePurchase(
        KDNativeStore.Request request, String receipt, KDStore store)
    {
        // The request must be a PurchaseRequest; the ConsumeListener receives the receipt and this
        // store.
        m_PurchaseClient.consumeAsync(
            ((PurchaseRequest) request).purchase,
            new ConsumeListener(receipt, store));
    }

    private void queryPurchases(PurchaseRequest request, KDStore store)
    {
        // Queries only in-app purchases, and the result goes to a QueryPurchaseListener bound to
        // the given request.
        m_PurchaseClient.queryPurchasesAsync(
            "inapp",
            new QueryPurchaseListener(request, store));
    }

    public static void finishDependentExecute(KDStore store)
    {
        store.OnDependentExecuteDone();
    }

    public static Purchase createPurchaseData(String receipt)
    {
        return CreatePurchaseDataFromReceipt(receipt);
    }

    @Override
    public void AskReview()
    {
        throw new KDNativeError(KDNativeError.KD_EOPNOTSUPP);
    }

    @Override
    public KDNativeStore.Request BeginPurchase(KDNativeStore.Product product)
    {
        // The id becomes the activity request code, so it is also the key under which
        // onActivityResult finds the request.
        int requestId = generateRequestId();
        PurchaseRequest request = new PurchaseRequest(product.GetID());
        m_Requests.put(requestId, request);

        Activity activity = m_Context.getNative().getActivity();
        String productId = product.GetID();
        PurchaseResultListener listener =
            new PurchaseResultListener(request, this);
        // The Handler binds to the calling thread's Looper, so BeginPurchase must be called on a
        // thread that has one.
        Handler handler = new Handler();
        Executors.newSingleThreadExecutor().execute(new PurchaseTask(
            m_PurchaseClient,
            activity,
            requestId,
            productId,
            listener,
            handler));
        // Returns immediately; the purchase proceeds on the background executor and finishes
        // through onActivityResult.
        return request;
    }

    @Override
    public void Close()
    {
        Context context = m_PurchaseClient.context;
        // Unbinding is attempted only while both context and connection exist, and a failure is
        // logged. The client fields are cleared either way, so a second Close does nothing here.
        if(context != null && m_PurchaseClient.connection != null)
        {
            try
            {
                context.unbindService(m_PurchaseClient.connection);
            }
            catch (Exception e)
            {
                Log.d("PurchaseClient", e.toString());
            }
            m_PurchaseClient.context = null;
            m_PurchaseClient.connection = null;
            m_PurchaseClient.service = null;
        }
        m_Context.getNative().onResultListeners.remove(this);
    }

    @Override
    public void FinishPurchaseAsync(KDNativeStore.Request request,
        boolean consumable, Consumer<Integer> callback)
    {
        // Only a request that is purchased or restored and holds a receipt can be finished;
        // anything else reports KD_EINVAL.
        String receipt = request.GetReceipt();
        if(receipt == null)
        {
            callback.accept(KDNativeError.KD_EINVAL);
            return;
        }

        // commit writes synchronously, so the receipt is recorded as unfinished before the consume
        // work is queued.
        m_UnfinishedPurchases.edit().putBoolean(receipt, true).commit();

        // The consume runs through the dependent queue so it never overlaps other queued consume
        // or restore work.
        DependentExecute(new DispatchRunnable(
            1,
            receipt,
            this,
            request,
            this));

        // Success is reported as soon as the work is queued, before the consume itself completes.
        callback.accept(0);
    }

    @Override
    public String GetAppLink()
    {
        return "http://onesto.re/" + m_AppID;
    }

    @Override
    public KDNativeStore.Product GetProduct(String productId)
    {
        // A key mapped to null means the id is known but has no product, which throws KD_ENOENT
        // instead of starting a new query.
        if(m_Products.containsKey(productId))
        {
            KDNativeStore.Product product = m_Products.get(productId);
            if(product == null) throw new KDNativeError(KDNativeError.KD_ENOENT);
            else return product;
        }

        // No query can start until billing is known to be available: an unknown state asks the
        // caller to retry, and an unavailable one is reported as unsupported.
        if(m_BillingStatus == BILLING_STATE_NONE)
            throw new KDNativeError(KDNativeError.KD_EAGAIN);
        else if(m_BillingStatus == BILLING_STATE_UNAVAILABLE)
            throw new KDNativeError(KDNativeError.KD_ENOSYS);

        // Each id is queued only once, and a query starts only when the list goes from empty to
        // one entry. For example, asking for "a" and then "b" before any answer starts one query
        // with ["a"], while "b" just waits in the list.
        if(!m_ProductRequests.contains(productId))
        {
            m_ProductRequests.add(productId);
            if(m_ProductRequests.size() == 1)
            {
                // A snapshot is passed so that ids added later do not change the list the running
                // query reads.
                ArrayList<String> list =
                    (ArrayList<String>) m_ProductRequests.clone();
                QueryProductsListener listener =
                    new QueryProductsListener(productId, this);
                Handler handler = new Handler();
                Executors.newSingleThreadExecutor().execute(new ProductQueryRunnable(
                    m_PurchaseClient,
                    list,
                    handler,
                    listener,
                    1));
            }
        }

        // Every uncached lookup ends in KD_EAGAIN, so callers retry until the product appears in
        // m_Products.
        throw new KDNativeError(KDNativeError.KD_EAGAIN);
    }

    @Override
    public String GetTitle()
    {
        return "ONE Store";
    }

    @Override
    public KDNativeStore.Request RestorePurchases()
    {
        PurchaseRequest request = new PurchaseRequest(null);

        // While the billing status is unknown, the restore is parked in m_PendedRestore and
        // returned without starting.
        if(m_BillingStatus == BILLING_STATE_NONE)
        {
            m_PendedRestore = request;
            return request;
        }

        // Otherwise a RestoreTask is queued on the dependent queue, behind any pending consumes.
        DependentExecute(new RestoreTask(
            this,
            request,
            this,
            4));

        return request;
    }
}
