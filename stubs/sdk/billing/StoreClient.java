// Stand-in for the ONE store IAP client (v5 API). The ONE store service behind it lives in
// memory: billing support, the catalogue and the owned purchases are set only by a test's own
// call. The service counts as installed when the ONE store app's package is. A purchase opens the
// payment page as an activity for result; the page's answer comes back through
// handlePurchaseData, whose purchase must carry a valid signature for the configured public key.
package billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreClient {
    public static final String STORE_PACKAGE = "com.skt.skaf.OA00018282";
    public static final String ACTION_PAY = "com.onestore.iap.action.PAY";

    public static ResultCode billingSupport = ResultCode.RESULT_OK;
    public static final Map<String, ProductDetails> catalogue = new HashMap<>();
    public static final Map<String, List<Purchase>> owned = new HashMap<>();
    public static int installPrompts;

    public Context context;
    public String publicKey;
    public ServiceConnection connection;
    public Object service;
    private ResultCallback<Purchase> purchaseListener;

    public Intent getServiceIntent() throws ClassNotFoundException {
        try {
            context.getPackageManager().getPackageInfo(STORE_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new ClassNotFoundException(STORE_PACKAGE);
        }
        return new Intent("com.onestore.ipc.iap.IapService.ACTION").setPackage(STORE_PACKAGE);
    }

    public static void showInstallDialog(Activity activity) {
        installPrompts++;
    }

    ResultCode isBillingSupported(int apiVersion) {
        return service == null ? ResultCode.RESULT_SERVICE_UNAVAILABLE : billingSupport;
    }

    public void launchPurchaseFlow(Activity activity, int requestCode, String productId, ResultCallback<Purchase> listener) {
        purchaseListener = listener;
        if (service == null)
            listener.onRemoteException();
        else if (!catalogue.containsKey(productId))
            listener.onError(ResultCode.RESULT_ITEM_UNAVAILABLE);
        else
            activity.startActivityForResult(new Intent(ACTION_PAY).setPackage(STORE_PACKAGE).putExtra("productId", productId), requestCode);
    }

    /** The payment page's answer: "purchaseData" (JSON) and "purchaseSignature" (base64). */
    public void handlePurchaseData(Intent data) {
        ResultCallback<Purchase> listener = purchaseListener;
        purchaseListener = null;
        String json = data.getStringExtra("purchaseData");
        String signature = data.getStringExtra("purchaseSignature");
        if (json == null) {
            listener.onError(ResultCode.RESULT_USER_CANCELED);
            return;
        }
        try {
            Signature verifier = Signature.getInstance("SHA512withRSA");
            verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, 0))));
            verifier.update(json.getBytes());
            if (!verifier.verify(Base64.decode(signature, 0))) {
                listener.onError(ResultCode.RESULT_SECURITY_ERROR);
                return;
            }
            Purchase purchase = parse(json, signature);
            ownedOf("inapp").add(purchase);
            listener.onSuccess(purchase);
        } catch (Exception e) {
            listener.onFatalError();
        }
    }

    public static Purchase parse(String json, String signature) throws Exception {
        JSONObject object = new JSONObject(json);
        Purchase purchase = new Purchase();
        purchase.orderId = object.optString("orderId");
        purchase.packageName = object.optString("packageName");
        purchase.productId = object.optString("productId");
        purchase.purchaseTime = object.optLong("purchaseTime");
        purchase.purchaseState = object.optInt("purchaseState");
        purchase.recurringState = object.optInt("recurringState");
        purchase.purchaseId = object.optString("purchaseId");
        purchase.developerPayload = object.optString("developerPayload");
        purchase.signature = signature;
        purchase.originalJson = json;
        return purchase;
    }

    private static List<Purchase> ownedOf(String type) {
        return owned.computeIfAbsent(type, t -> new ArrayList<>());
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void queryPurchasesAsync(String type, QueryCallback callback) {
        queryPurchases(type, callback);
    }

    public void queryPurchases(String type, QueryCallback callback) {
        boolean connected = service != null;
        post(() -> {
            if (!connected)
                callback.onServiceUnavailable();
            else
                callback.onSuccess(new ArrayList<>(ownedOf(type)), type);
        });
    }

    public void consumeAsync(Purchase purchase, ConsumeCallback callback) {
        consumePurchase(purchase, callback);
    }

    public void consumePurchase(Purchase purchase, ConsumeCallback callback) {
        boolean connected = service != null;
        post(() -> {
            if (!connected) {
                callback.onError(ResultCode.RESULT_SERVICE_UNAVAILABLE);
                return;
            }
            for (List<Purchase> list : owned.values())
                for (Purchase p : list)
                    if (p.purchaseId.equals(purchase.purchaseId)) {
                        list.remove(p);
                        callback.onSuccess(p);
                        return;
                    }
            callback.onError(ResultCode.RESULT_ITEM_NOT_OWNED);
        });
    }
}
