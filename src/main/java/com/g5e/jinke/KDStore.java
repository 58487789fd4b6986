/*
 * Provides a store backend that serves a fixed product list from the config and routes purchases
 * through the PayBridge SDK. BeginPurchase registers a JinkeRequest under a fresh UUID order id
 * and then launches payment. The SDK's reply comes back through PayListener and forwardPayResult
 * to handlePayResult, which finds the request by cp_order_id, fills in its state, receipt or
 * error, and notifies the context. Finishing a purchase needs no SDK call, a restore reports
 * success with no receipt, and reviews are unsupported.
 */
package com.g5e.jinke;

import android.content.Context;

import androidx.core.util.Consumer;

import com.g5e.KDNativeError;
import com.g5e.KDNativeStore;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import paysdk.PayBridge;

public class KDStore implements KDNativeStore.Provider
{
    /**
     * Product ids map to products built once from the config and never changed afterwards.
     */
    final Map<String, JinkeProduct> m_Products = new HashMap<>();
    /**
     * Order ids map to their requests so that SDK results can be matched back to them.
     */
    final Map<String, JinkeRequest> m_Requests = new HashMap<>();
    private final KDNativeStore.Context m_Context;

    public KDStore(KDNativeStore.Context context)
    {
        m_Context = context;

        // With no config, or no "products" array, the store has no products, and every GetProduct
        // call throws KD_ENOENT.
        JSONObject config = context.getConfig();
        if(config != null)
        {
            JSONArray products = config.optJSONArray("products");
            if(products != null)
            {
                for(int i = 0; i < products.length(); i++)
                {
                    JSONObject product = products.optJSONObject(i);
                    // Entries that are not JSON objects are skipped. If two entries share an id,
                    // the later one replaces the earlier.
                    if(product != null) m_Products.put(
                        product.optString("id"),
                        new JinkeProduct(product));
                }
            }
        }

        // The listener is stored in a static field on PayBridge, so a later KDStore replaces this
        // one as the receiver of results. It is set before setPayListener is invoked.
        PayBridge.listener = new PayListener(this);
        PayBridge.invoke("setPayListener");
    }

    /**
     * Static entry point that lets PayListener reach the private result handler.
     */
    public static void forwardPayResult(KDStore store, String data, int resultCode, String detail)
    {
        store.handlePayResult(data, resultCode, detail);
    }

    private void handlePayResult(String data, int resultCode, String detail)
    {
        try
        {
            // A result whose data is not JSON, lacks cp_order_id, or names an order not in
            // m_Requests throws here. The catch below swallows the throw, so no state change is
            // reported for that result.
            String order_id =
                new JSONObject(data).getString("cp_order_id");
            JinkeRequest request =
                Objects.requireNonNull(m_Requests.get(order_id));

            // A result code of 0 counts as success, and the raw data string becomes the receipt.
            if(resultCode == 0)
            {
                request.state = resultCode;
                request.receipt = data;
                request.errorMessage = null;
            }
            else
            {
                // On failure, the SDK's detail text is used as the error, falling back to the raw
                // data when the detail is null.
                if(detail == null) detail = data;
                request.state = resultCode;
                request.errorMessage = detail;
                request.receipt = null;
            }

            m_Context.onRequestStateChanged(request);
        }
        catch (Throwable e) { e.printStackTrace(); }
    }

    @Override
    public void AskReview()
    {
        throw new KDNativeError(KDNativeError.KD_EOPNOTSUPP);
    }

    @Override
    public KDNativeStore.Request BeginPurchase(KDNativeStore.Product product)
    {
        // Only JinkeProduct instances are accepted; any other product type fails this cast with
        // ClassCastException.
        JinkeProduct p = (JinkeProduct)product;
        String order_id = UUID.randomUUID().toString();
        JinkeRequest request = new JinkeRequest(p.GetID(), order_id);
        // The request is registered before launchPay so that a result arriving for this order id
        // can find it.
        m_Requests.put(order_id, request);

        String playerId = m_Context.getEnv("Player_ID");
        String playerNick = m_Context.getEnv("Player_Nick");
        String created = m_Context.getEnv("Player_FirstActiveTime");
        String level = m_Context.getEnv("Player_Level");

        // The order goes to the SDK; throws NumberFormatException if these player values are not numbers
        PayBridge.invoke("launchPay", order_id,
            p.GetID(),
            p.json.optInt("price_amount"),
            p.GetCurrencyCode(),
            playerId, playerNick,
            Integer.parseInt(created),
            Integer.parseInt(level),
            p.GetLocalizedTitle());

        // The request is returned while still in the purchasing state; the outcome arrives later
        // through handlePayResult.
        return request;
    }

    @Override
    public void FinishPurchaseAsync(KDNativeStore.Request request,
        boolean consumable, Consumer<Integer> callback)
    {
        // Reports success at once without contacting the SDK, whether or not the purchase is
        // consumable.
        callback.accept(0);
    }

    @Override
    public String GetAppLink()
    {
        Context context = m_Context.getNative().getActivity();
        return "https://jinke.com/game/" + context.getPackageName();
    }

    @Override
    public KDNativeStore.Product GetProduct(String productId)
    {
        KDNativeStore.Product product = m_Products.get(productId);
        // Only ids from the config are known; any other id throws KD_ENOENT.
        if(product == null) throw new KDNativeError(KDNativeError.KD_ENOENT);
        return product;
    }

    @Override
    public String GetTitle()
    {
        return "Jinke";
    }

    @Override
    public KDNativeStore.Request RestorePurchases()
    {
        // A restore has no product or order id, so the request is stored under a null key, which
        // HashMap allows.
        JinkeRequest request = new JinkeRequest(null, null);
        m_Requests.put(null, request);

        // The restore is marked finished at once with no receipt, so GetReceipt returns null.
        // Listeners are notified before this method returns.
        request.state = KDNativeStore.Request.KD_STORE_RESTORED;
        request.receipt = null;
        request.errorMessage = null;
        m_Context.onRequestStateChanged(request);

        return request;
    }

    @Override
    public void Close()
    {

    }
}
