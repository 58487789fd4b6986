// Stand-in for Google's User Messaging Platform. Shows no real form: the consent state lives in
// memory, answers come on the main thread in UMP's order (info updated, form dismissed), and a
// form that is "shown" stands for the user agreeing. A test's own call may set the region to
// require consent, make the update or a form fail, or give the vendors of the additional consent.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

public class UserMessagingPlatform {
    public static boolean consentRequired;
    public static FormError updateError;
    public static FormError formError;
    /** Vendor ids of Google's additional consent that the user accepts on the form ("89.1301"). */
    public static String additionalConsentVendors = "";

    static final Info info = new Info();

    public static ConsentInformation getConsentInformation(Context context) {
        info.context = context.getApplicationContext();
        return info;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        post(() -> {
            if (info.status == ConsentInformation.ConsentStatus.REQUIRED && formError == null)
                info.agree();
            listener.onConsentFormDismissed(info.status == ConsentInformation.ConsentStatus.REQUIRED ? formError : null);
        });
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        post(() -> {
            if (formError == null && info.privacy == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED)
                info.agree();
            listener.onConsentFormDismissed(info.privacy == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED
                    ? formError : new FormError(3, "Privacy options form is not required"));
        });
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static final class Info implements ConsentInformation {
        Context context;
        int status = ConsentStatus.UNKNOWN;
        PrivacyOptionsRequirementStatus privacy = PrivacyOptionsRequirementStatus.UNKNOWN;

        void agree() {
            status = ConsentStatus.OBTAINED;
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putString("IABTCF_AddtlConsent", "2~" + additionalConsentVendors + "~dv.").commit();
        }

        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
            post(() -> {
                if (updateError != null) {
                    onFailure.onConsentInfoUpdateFailure(updateError);
                    return;
                }
                privacy = consentRequired ? PrivacyOptionsRequirementStatus.REQUIRED : PrivacyOptionsRequirementStatus.NOT_REQUIRED;
                if (!consentRequired)
                    status = ConsentStatus.NOT_REQUIRED;
                else if (status != ConsentStatus.OBTAINED)
                    status = ConsentStatus.REQUIRED;
                onSuccess.onConsentInfoUpdateSuccess();
            });
        }

        @Override
        public int getConsentStatus() {
            return status;
        }

        @Override
        public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
            return privacy;
        }

        @Override
        public boolean canRequestAds() {
            return status == ConsentStatus.OBTAINED || status == ConsentStatus.NOT_REQUIRED;
        }

        @Override
        public void reset() {
            status = ConsentStatus.UNKNOWN;
            privacy = PrivacyOptionsRequirementStatus.UNKNOWN;
            PreferenceManager.getDefaultSharedPreferences(context).edit().remove("IABTCF_AddtlConsent").commit();
        }
    }
}
