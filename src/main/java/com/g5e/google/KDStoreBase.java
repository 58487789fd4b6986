/*
 * Holds the store logic that needs no BillingClient: the billing availability check, config
 * loading, purchase signature checks, product type guessing, the in-app review flow, and
 * translation of billing response codes into messages and native error codes. The constructor
 * checks billing through the native ValidateBilling and loads the key and subscription groups that
 * verifyPurchase and findStringGroup later receive. KDStore extends this class and supplies the
 * purchase methods of KDNativeStore.Provider.
 */
package com.g5e.google;


import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;


import app.util.CommonUtils;

import com.android.billingclient.api.BillingClient;
import com.g5e.KDNativeError;
import com.g5e.KDNativeStore;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;


import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract class KDStoreBase implements KDNativeStore.Provider {
    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    final KDNativeStore.Context m_Context;
    /**
     * The bind intent is pinned to the Play Store package in the constructor; only its action
     * string is passed on, to ValidateBilling.
     */
    final Intent m_ServiceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
    /**
     * Groups of subscription product ids read from SUBS_GROUPS; buying one member of a group
     * switches away from another member the user already owns.
     */
    final List<ArrayList<String>> m_SubscriptionGroups = new ArrayList<>();
    /**
     * Base64 X.509 RSA key for verifyPurchase, used unless the config's RSA_KEY replaces it.
     */
    protected String m_PublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAiinHQVaxfdZDARaOmKRyAqI+QOx1VMmpvD8uTf3+emI1rwp8XUVPStP3MgkN3uUD033b57OmonB7JfD8YDie9S2217wdvtGfSIihzLvtjFi5e6rYGWaiThcTmlCeeKyruXDWvdH8Kst1etvb0ZY9fWhjde1/gN+xUeVfsd8EgabBmUF7LRKjjxZ/PflC0tUW1uZ/yiubaPkwOabQGhEfckgnDF4BIPK/iFlz1r9hde7vtZgD5zUlpVTaBg6ciZ2z+mAFUHvbWu2Qtvv4Pwwatve89g5l9eL7KxZaYNCd71uAnJExzV5XY7KeFr/oEcXitfU3KsFIyymhL6R0CJ4VMwIDAQAB";

    public KDStoreBase(KDNativeStore.Context context) throws JSONException {
        m_Context = context;
        m_ServiceIntent.setPackage("com.android.vending");
        // If the native check answers false, construction fails with KD_ENOSYS before any config
        // is read.
        if (!ValidateBilling(m_ServiceIntent.getAction()))
            throw new KDNativeError(KDNativeError.KD_ENOSYS);

        JSONObject config = context.getConfig();
        if (config != null) {
            // A missing RSA_KEY keeps the built-in key. SUBS_GROUPS is read as an array of arrays,
            // and an element that is not an array makes getJSONArray throw JSONException out of
            // the constructor.
            String publicKey = config.optString("RSA_KEY", m_PublicKey);
            m_PublicKey = publicKey;
            JSONArray array = config.optJSONArray("SUBS_GROUPS");
            if (array != null) {
                for (int i = 0; i != array.length(); ++i) {
                    JSONArray subArray = array.getJSONArray(i);
                    ArrayList<String> arrayList = new ArrayList<>();
                    for (int j = 0; j != subArray.length(); ++j) {
                        arrayList.add(subArray.getString(j));
                    }
                    m_SubscriptionGroups.add(arrayList);
                }
            }
        }
    }

    /**
     * Returns the first group that contains id, or null if none does; with groups [[a, b], [b, c]]
     * and id b it returns [a, b].
     */
    public static ArrayList<String> findStringGroup(List<ArrayList<String>> array, String id) {
        Iterator<ArrayList<String>> i = array.iterator();
        while (i.hasNext()) {
            ArrayList<String> list = i.next();
            if (list.contains(id)) {
                return list;
            }
        }
        return null;
    }

    private static native boolean ValidateBilling(String str);

    /**
     * Base64 flag 0 is DEFAULT. Malformed Base64 fails with IllegalArgumentException rather than
     * GeneralSecurityException.
     */
    private static PublicKey generatePublicKey(String encodedPublicKey) throws GeneralSecurityException {
        byte[] decode = Base64.decode(encodedPublicKey, 0);
        return KeyFactory.getInstance(KEY_FACTORY_ALGORITHM).generatePublic(new X509EncodedKeySpec(decode));
    }

    /**
     * Only the substring .subscr marks a subscription: x.subscr.month gives SUBS, while coins100
     * gives INAPP.
     */
    public static String guessSkuType(String sku) {
        return sku.contains(".subscr") ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP;
    }

    private static void verify(PublicKey publicKey, String signedData, String signature) throws GeneralSecurityException {
        Signature sig = Signature.getInstance(SIGNATURE_ALGORITHM);
        sig.initVerify(publicKey);
        // The signed JSON is turned into bytes with the platform default charset.
        sig.update(signedData.getBytes());
        if (!sig.verify(Base64.decode(signature, 0))) {
            throw new SignatureException("Signature verification failed.");
        }
    }

    /**
     * Takes the key, the signed JSON and its signature. A null or empty argument fails before any
     * crypto runs, and the key is decoded again on every call. Any mismatch throws, and callers
     * treat a throw as a failed purchase.
     */
    public static void verifyPurchase(String str, String str2, String str3) throws GeneralSecurityException {
        if (TextUtils.isEmpty(str2) || TextUtils.isEmpty(str) || TextUtils.isEmpty(str3)) {
            throw new SignatureException("Purchase verification failed: missing data.");
        }
        verify(generatePublicKey(str), str2, str3);
    }

    /**
     * A failed review request is dropped without notice, and the review flow's own result is not
     * awaited.
     */
    private void onAskReviewComplete(ReviewManager manager, Task task) {
        if (task.isSuccessful()) {
            Activity activity = m_Context.getNative().getActivity();
            ReviewInfo reviewInfo = (ReviewInfo)task.getResult();
            manager.launchReviewFlow(activity, reviewInfo);
        }
    }

    public static void dispatchAskReview(KDStoreBase self, ReviewManager manager, Task task) {
        self.onAskReviewComplete(manager, task);
    }

    /**
     * The review manager is built on the application context when one exists, otherwise on the
     * activity. Completion comes back through GoogleCallback.
     */
    @Override
    public void AskReview() {
        Activity activity = m_Context.getNative().getActivity();
        Context context = activity.getApplicationContext();
        if (context == null)
            context = activity;

        ReviewManager manager = ReviewManagerFactory.create(context);
        manager.requestReviewFlow().addOnCompleteListener(new GoogleCallback(this, manager));
    }

    @Override
    public String GetAppLink() {
        return "http://play.google.com/store/apps/details?id=" + m_Context.getNative().getActivity().getPackageName();
    }

    @Override
    public String GetTitle() {
        return "Play Store";
    }

    /**
     * OK maps to null. Some codes use localized strings looked up by key through m_Context, the
     * rest use fixed English text, and an unknown code is passed with its number to
     * CommonUtils.appendInt.
     */
    public String getResponseDesc(int code) {
        switch (code) {
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED: return "Feature not supported";
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED: return "Service disconnected";
            case BillingClient.BillingResponseCode.OK: return null;
            case BillingClient.BillingResponseCode.USER_CANCELED: return m_Context.getString("purchase_canceled");
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE: return m_Context.getString("service_offline");
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE: return m_Context.getString("purchase_denied");
            case BillingClient.BillingResponseCode.ERROR: return "Fatal error during the API action";
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR: return "Invalid arguments provided to the API";
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE: return m_Context.getString("service_unavailable");
            case BillingClient.BillingResponseCode.NETWORK_ERROR: return "Network error";
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED: return "Failure to purchase since item is already owned";
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED: return "Failure to consume since item is not owned";
            default: return CommonUtils.appendInt(code, "Unknown error ");
        }
    }

    /**
     * OK maps to 0 and each known code to a KDNativeError value. An unknown code is returned
     * unchanged, so callers can receive a raw billing code in place of a native error.
     */
    public int getResponseErr(int code) {
        switch (code) {
            default: return code;
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED: return KDNativeError.KD_EOPNOTSUPP;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED: return KDNativeError.KD_EAGAIN;
            case BillingClient.BillingResponseCode.OK: return 0;
            case BillingClient.BillingResponseCode.USER_CANCELED: return KDNativeError.KD_EACCES;
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE: return KDNativeError.KD_ETIMEDOUT;
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE: return KDNativeError.KD_ENOSYS;
            case BillingClient.BillingResponseCode.ERROR: return KDNativeError.KD_ENOTCONN;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR: return KDNativeError.KD_EINVAL;
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE: return KDNativeError.KD_ENOENT;
            case BillingClient.BillingResponseCode.NETWORK_ERROR: return KDNativeError.KD_EIO;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED: return KDNativeError.KD_EALREADY;
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED: return KDNativeError.KD_EPERM;
        }
    }
}
