/*
 * Passes the dismissal of the consent privacy-options form, together with its FormError, to
 * Ads.onPrivacyOptionsFormResult.
 */
package com.g5e;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

public final class ConsentDismissListener implements ConsentForm.OnConsentFormDismissedListener {
    @Override
    public void onConsentFormDismissed(FormError formError) {
        Ads.onPrivacyOptionsFormResult(formError);
    }
};
