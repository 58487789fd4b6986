/*
 * Connects the Amazon in-app purchasing SDK to the native store provider interface. The
 * constructor registers a response receiver and this observer, then asks for the user id, and the
 * SDK's answers arrive later through the on...Response callbacks. BeginPurchase and
 * RestorePurchases store each PurchaseRequest in m_Requests under the SDK's request id, so the
 * callbacks can update that same object and report state changes to the context. Product lookups
 * are cached in m_Products. m_ProductRequests tracks the lookups still pending, so a SKU is
 * requested only once while its lookup is outstanding.
 */
package com.g5e.amzn;

import android.content.IntentFilter;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;
import com.amazon.inapp.purchasing.ResponseReceiver;
import com.g5e.KDNativeError;
import com.g5e.KDNativeStore$Context;
import com.g5e.KDNativeStore$Product;
import com.g5e.KDNativeStore$Provider;
import com.g5e.KDNativeStore$Request;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class KDStoreLegacy extends BasePurchasingObserver implements KDNativeStore$Provider
{
    /**
     * Registered in the constructor for the purchasing NOTIFY action and unregistered in Close.
     */
    final ResponseReceiver m_ResponseReceiver;
    /**
     * A SKU leaves this set when onItemDataResponse reports it, whether as available or
     * unavailable.
     */
    final Set<String> m_ProductRequests;
    /**
     * A key mapped to null marks a SKU the store reported unavailable, and GetProduct treats that
     * differently from a missing key.
     */
    final Map<String, ProductInfo> m_Products;
    /**
     * The values are the same objects handed back to callers, so later callbacks change what the
     * caller holds.
     */
    final Map<String, PurchaseRequest> m_Requests;

    private final KDNativeStore$Context context;
    /**
     * Stays null until onGetUserIdResponse runs, and both it and the sandbox flag are copied into
     * every receipt string built by receiptToString.
     */
    private String m_UserID;
    private boolean m_IsSandboxMode;

    KDStoreLegacy(KDNativeStore$Context context)
    {
        super(context.getNative().getActivity());
        m_ResponseReceiver = new ResponseReceiver();
        m_ProductRequests = new HashSet<>();
        m_Products = new HashMap<>();
        m_Requests = new HashMap<>();
        this.context = context;
        context.getNative().getActivity().registerReceiver(m_ResponseReceiver, new IntentFilter("com.amazon.inapp.purchasing.NOTIFY"));
        PurchasingManager.registerObserver(this);
        PurchasingManager.initiateGetUserIdRequest();
    }

    @Override
    public KDNativeStore$Request BeginPurchase(KDNativeStore$Product product)
    {
        // The SDK returns the request id at once, and the result comes later in
        // onPurchaseResponse, which looks up this object by that id.
        String requestId = PurchasingManager.initiatePurchaseRequest(product.GetID());
        PurchaseRequest purchaseRequest = new PurchaseRequest(product.GetID());
        m_Requests.put(requestId, purchaseRequest);
        return purchaseRequest;
    }

    @Override
    public void Close()
    {
        context.getNative().getActivity().unregisterReceiver(m_ResponseReceiver);
    }

    @Override
    public void FinishPurchase(KDNativeStore$Request request, boolean result)
    {
    }

    @Override
    public String GetAppLink()
    {
        // Builds the store page link by appending the activity's package name as the p parameter.
        return "http://www.amazon.com/gp/mas/dl/android?p=" + context.getNative().getActivity().getPackageName();
    }

    @Override
    public KDNativeStore$Product GetProduct(String productId)
    {
        // There are three outcomes: an absent key starts a lookup and throws KDNativeError(5), a
        // key mapped to null throws KDNativeError(24), and otherwise the cached info is returned.
        if (!m_Products.containsKey(productId))
        {
            // Without this guard, repeated calls made while the lookup is pending would send
            // duplicate item data requests.
            if (!m_ProductRequests.contains(productId))
            {
                Set<String> productIdSet = new HashSet<>();
                productIdSet.add(productId);
                PurchasingManager.initiateItemDataRequest(productIdSet);
                m_ProductRequests.add(productId);
            }

            throw new KDNativeError(5);
        }

        ProductInfo productInfo = m_Products.get(productId);
        if (productInfo == null)
        {
            throw new KDNativeError(24);
        }

        return productInfo;
    }

    @Override
    public String GetTitle()
    {
        return "Amazon Appstore";
    }

    @Override
    public KDNativeStore$Request RestorePurchases()
    {
        // Offset.BEGINNING asks for the history from its start, and further pages are requested in
        // onPurchaseUpdatesResponse. The null product marks this request as the restore as a
        // whole.
        String requestId = PurchasingManager.initiatePurchaseUpdatesRequest(Offset.BEGINNING);
        PurchaseRequest purchaseRequest = new PurchaseRequest(null);
        m_Requests.put(requestId, purchaseRequest);
        return purchaseRequest;
    }

    @Override
    public void onGetUserIdResponse(GetUserIdResponse response)
    {
        m_UserID = response.getUserId();
    }

    @Override
    public void onItemDataResponse(ItemDataResponse response)
    {
        for (Map.Entry<String, Item> entry : response.getItemData().entrySet())
        {
            String productId = entry.getKey();
            m_Products.put(productId, new ProductInfo(entry.getValue()));
            m_ProductRequests.remove(productId);
        }

        // Unavailable SKUs are stored as null so that later GetProduct calls throw 24 instead of
        // requesting them again.
        for (String productId : response.getUnavailableSkus())
        {
            m_Products.put(productId, null);
            m_ProductRequests.remove(productId);
        }
    }

    @Override
    public void onPurchaseResponse(PurchaseResponse response)
    {
        String requestId = response.getRequestId();
        if (!m_Requests.containsKey(requestId))
        {
            // A response whose id is unknown still gets a request object, built from the receipt's
            // SKU, so it can be reported.
            m_Requests.put(requestId, new PurchaseRequest(response.getReceipt().getSku()));
        }

        PurchaseRequest purchaseRequest = m_Requests.get(requestId);
        // The state is captured here so the context is told only when GetState differs afterward.
        // For example, a request already at 0 that gets another SUCCESSFUL response is not
        // reported again.
        int stateBefore = purchaseRequest.GetState();

        switch (response.getPurchaseRequestStatus())
        {
        case SUCCESSFUL:
            purchaseRequest.SetState(0, receiptToString(response.getReceipt()));
            break;

        case ALREADY_ENTITLED:
            purchaseRequest.SetState(1, "Failure to purchase since item is already owned");
            break;

        // default is grouped with INVALID_SKU and FAILED, so any other status also becomes state 3
        // with the localized canceled text.
        default:
        case INVALID_SKU:
        case FAILED:
            purchaseRequest.SetState(3, context.getString("purchase_canceled"));
            break;
        }

        if (stateBefore != purchaseRequest.GetState())
        {
            context.onRequestStateChanged(purchaseRequest);
        }
    }

    @Override
    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response)
    {
        String requestId = response.getRequestId();
        if (!m_Requests.containsKey(requestId))
        {
            m_Requests.put(requestId, new PurchaseRequest(null));
        }

        PurchaseRequest purchaseRequest = m_Requests.get(requestId);

        switch (response.getPurchaseUpdatesRequestStatus())
        {
        case SUCCESSFUL:
            Set<String> revokedSkusSet = response.getRevokedSkus();
            // Each receipt whose SKU is not revoked is reported as its own temporary request in
            // state 2, carrying its receipt string. These temporary requests are never stored in
            // m_Requests.
            for (Receipt receipt : response.getReceipts())
            {
                if (!revokedSkusSet.contains(receipt.getSku()))
                {
                    PurchaseRequest tempRequest = new PurchaseRequest(receipt.getSku());
                    tempRequest.SetState(2, receiptToString(receipt));
                    context.onRequestStateChanged(tempRequest);
                }
            }

            // While more pages remain, the same PurchaseRequest is re-keyed under the next request
            // id so the next page's callback finds it. Only the last page sets it to state 2.
            if (response.isMore())
            {
                m_Requests.remove(requestId);
                m_Requests.put(PurchasingManager.initiatePurchaseUpdatesRequest(response.getOffset()), purchaseRequest);
            }
            else
            {
                purchaseRequest.SetState(2, null);
            }

            break;

        default:
        case FAILED:
            purchaseRequest.SetState(3, context.getString("purchase_canceled"));
            break;
        }

        // When the package name ends in .amzn.full, every updates response, whatever its status,
        // also reports state 2 for "<package>.unlock". For example, com.foo.amzn.full yields
        // com.foo.amzn.full.unlock.
        if (context.getNative().getActivity().getPackageName().endsWith(".amzn.full"))
        {
            PurchaseRequest tempRequest = new PurchaseRequest(context.getNative().getActivity().getPackageName() + ".unlock");
            tempRequest.SetState(2, null);
            context.onRequestStateChanged(tempRequest);
        }

        // The restore request is reported after every page, even when its state did not change.
        context.onRequestStateChanged(purchaseRequest);
    }

    @Override
    public void onSdkAvailable(boolean booleanValue)
    {
        m_IsSandboxMode = booleanValue;
    }

    String receiptToString(Receipt receipt)
    {
        if (receipt == null)
            return null;

        // If sandbox is true, the user is u1, the SKU is gold and the token is t, the result is
        // {"sandbox":true,"userId":"u1","productId":"gold","purchaseToken":"t"}. A null receipt
        // yields null.
        return String.format("{\"sandbox\":%s,\"userId\":\"%s\",\"productId\":\"%s\",\"purchaseToken\":\"%s\"}", new Object [] { String.valueOf(m_IsSandboxMode), m_UserID, receipt.getSku(), receipt.getPurchaseToken() });
    }

}
