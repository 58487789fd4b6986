/*
 * Gathers user consent through Google's User Messaging Platform and, once ads may be requested,
 * sets Meta's limited data use option and starts the AppLovin MAX SDK along with the rewarded,
 * interstitial and banner wrappers. Create must run first, because every consent and SDK call uses
 * the activity it stores; TryInit then drives the flow. TryInit can reach Init twice, once from
 * stored consent and again after the form closes, so an atomic flag lets only the first call
 * through. Results go to native code as OnAdsInitialized(true) from the SDK listener, or false
 * when consent does not allow ads.
 */
package com.g5e;

import android.app.Activity;
import android.util.Log;

import com.applovin.sdk.AppLovinMediationProvider;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.facebook.ads.AdSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.util.concurrent.atomic.AtomicBoolean;

public class Ads {

    /**
     * Stored by Create and used by every consent form and SDK call, so Create must come before
     * TryInit.
     */
    private static Activity   m_Activity;
    static  final  String     Log_Tag = "[G5Ads]";
    /**
     * Copied from AdsDesc in Init and given to AppLovin as the user identifier; GetUniqueDeviceID
     * returns null until Init has run.
     */
    private static String     m_UniqueDeviceID;

    /**
     * Set by TryInit; IsPrivacySettingsButtonRequired and ResetUserConsent treat null as consent
     * never requested.
     */
    private static ConsentInformation consentInformation = null;

    /**
     * getAndSet tests and sets in one atomic step, so even two near-simultaneous Init calls start
     * the SDK at most once; nothing here clears the flag.
     */
    private static final AtomicBoolean  IsAdsInitializeCalled  = new AtomicBoolean(false);

    private static void AppLovinInit(AdsDesc desc)
    {
        // The wrappers get their activity and unit IDs before SDK initialization starts, so their
        // ad objects and listeners exist by the time OnAdsInitialized(true) reaches native code.
        AppLovinRewardedWrapper.Init(m_Activity, desc.RewardedUnitID);
        AppLovinInterstitialWrapper.Init(m_Activity, desc.InterstitialUnitID);
        AppLovinBannerWrapper.Init(m_Activity, desc.BannerUnitID);

        AppLovinSdkInitializationConfiguration initConfig = AppLovinSdkInitializationConfiguration.builder( desc.AppID )
                .setMediationProvider( AppLovinMediationProvider.MAX )
                .build();
        AppLovinSdkSettings settings = AppLovinSdk.getInstance( m_Activity ).getSettings();
        settings.setUserIdentifier(m_UniqueDeviceID);
        // Settings are applied to the shared SDK instance before initialize runs, and verbose
        // logging is on no matter what AdsDesc holds.
        settings.setVerboseLogging( true );
        settings.setCreativeDebuggerEnabled(desc.IsCreativeDebuggerEnabled);
        AppLovinSdk.getInstance( m_Activity ).initialize( initConfig, sdkInitializationListener );
    }

    public static void Create(Activity activity)
    {
        m_Activity = activity;
        OnCreared();
    }

    public static String GetUniqueDeviceID() { return m_UniqueDeviceID; }

    /**
     * Needs consentInformation to be set, because UpdateLDUState reads it; TryInit, the only
     * caller, sets it before any path reaches here.
     */
    private static void Init(AdsDesc desc)
    {
        if ( IsAdsInitializeCalled.getAndSet( true ) )
            return;

        m_UniqueDeviceID = desc.UniqueDeviceID;

        // Update Meta Limited Data Use (LDU) before initializing the ad networks.
        UpdateLDUState();

        Log.w( Log_Tag, "AppLovin Init" );
        AppLovinInit(desc);
    }

    private static final AppLovinSdk.SdkInitializationListener sdkInitializationListener = new AppLovinSdk.SdkInitializationListener()
    {
        @Override
        public void onSdkInitialized(final AppLovinSdkConfiguration configuration )
        {
            // AppLovin SDK is initialized; the ad units were already created in AppLovinInit().
            Log.w( Log_Tag, "OnAppLovinSdkInitSuccess" );
            OnAdsInitialized(true);
        }
    };

    /**
     * Returns false before TryInit; after that it mirrors UMP's privacy options status, telling
     * the caller whether a button for ShowPrivacyOptions is needed.
     */
    public static boolean IsPrivacySettingsButtonRequired()
    {
        if(consentInformation == null)
            return false;

        return consentInformation.getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    /**
     * Clears stored consent but leaves the SDK and IsAdsInitializeCalled as they are, so a later
     * TryInit asks again without starting the SDK a second time.
     */
    public static void ResetUserConsent()
    {
        if(consentInformation != null)
        {
            consentInformation.reset();
            Log.w(Log_Tag, "OnResetUserConsentSuccess");
        }
    }

    public static void ShowPrivacyOptions()
    {
        // When the form closes, ConsentDismissListener hands the result to
        // onPrivacyOptionsFormResult.
        UserMessagingPlatform.showPrivacyOptionsForm(m_Activity, new ConsentDismissListener());
    }

    public static void ShowTestSuite()
    {
        AppLovinSdk.getInstance( m_Activity ).showMediationDebugger();
    }

    /**
     * Asks UMP for fresh consent info, shows the consent form when required, and calls Init or
     * reports failure once the form closes; meanwhile, consent stored earlier may already allow
     * Init below.
     */
    public static void TryInit(AdsDesc desc)
    {
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();
        consentInformation = UserMessagingPlatform.getConsentInformation(m_Activity);
        consentInformation.requestConsentInfoUpdate(
                m_Activity,
                params,
                () //OnConsentInfoUpdateSuccess
                -> {
                    // Captured before the form runs, so after dismissal it still shows whether
                    // consent was REQUIRED at update time, even though the user's choice may have
                    // changed the live status.
                    int statusCode = consentInformation.getConsentStatus();
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                            m_Activity,
                            (ConsentForm.OnConsentFormDismissedListener)(formError) -> {
                                if (formError != null) {
                                    Log.w(Log_Tag, formError.getErrorCode() + ": " + formError.getMessage());
                                }
                                else if(statusCode == ConsentInformation.ConsentStatus.REQUIRED) {
                                    OnConsentFormShown("auto");
                                }

                                // Consent has been gathered.
                                if (consentInformation.canRequestAds()) {
                                    Init(desc);
                                }
                                else {
                                    OnAdsInitialized(false);
                                }
                            }
                    );
                },
                formError -> onConsentFormError(formError));

        // Consent obtained in a previous session can be used to request ads,
        // so initialize right away while the consent information is being updated.
        if (consentInformation.canRequestAds()) {
            Init(desc);
        }
    }

    /**
     * Sets Meta's data processing options: cleared when UMP needs no privacy options or when
     * additional consent is granted, and limited data use otherwise.
     */
    private static void UpdateLDUState()
    {
        // Consent is not required, so limited data use is not needed.
        if (consentInformation.getPrivacyOptionsRequirementStatus() ==
                ConsentInformation.PrivacyOptionsRequirementStatus.NOT_REQUIRED)
        {
            AdSettings.setDataProcessingOptions(new String[] {});

            Log.w( Log_Tag, "Meta LDU disabled: consent not required" );
            return;
        }

        // Check Google additional consent for Meta.
        final int GOOGLE_ADDITIONAL_CONSENT_FACEBOOK = 89;
        // The boxed result may be null when no status is known; null counts as not granted, so
        // limited data use is set.
        Boolean additionalConsentFacebook =
                AppLovinPrivacySettings.getAdditionalConsentStatus( GOOGLE_ADDITIONAL_CONSENT_FACEBOOK );
        if ( additionalConsentFacebook != null && additionalConsentFacebook )
        {
            AdSettings.setDataProcessingOptions(new String[] {});
            Log.w( Log_Tag, "Meta LDU disabled: additional consent granted" );
        }
        else // Default to limited data use.
        {
            AdSettings.setDataProcessingOptions( new String[] { "LDU" }, 0, 0);
            Log.w( Log_Tag, "Meta LDU enabled" );
        }
    }
   
    /**
     * When stored consent still allows ads, it reports nothing and leaves initialization to
     * TryInit's own canRequestAds check.
     */
    private static void onConsentFormError( FormError formError )
    {
        Log.w( Log_Tag, formError.getErrorCode() + ": " + formError.getMessage() );

        // Ads may still be allowed by consent from a previous session.
        if ( !consentInformation.canRequestAds() )
        {
            OnAdsInitialized(false);
        }
    }

    /**
     * Runs after the privacy options form closes. The user's new choice can change Meta's data use
     * setting, so it is recomputed before "manual" is reported; a form error is only logged.
     */
    private static void onPrivacyOptionsFormResult(FormError formError)
    {
        if (formError != null)
        {
            Log.w( Log_Tag, formError.getErrorCode() + ": " + formError.getMessage() );
            return;
        }

        UpdateLDUState();
        OnConsentFormShown("manual");
    }

    /**
     * Implemented in native code through JNI; OnCreared is the one called, from Create.
     */
    public static native void OnCreared();
    public static native void OnAdsInitialized(boolean isSuccess);
    public static native void OnConsentFormShown(String reason);

    private static class ConsentDismissListener implements ConsentForm.OnConsentFormDismissedListener
    {
        @Override
        public void onConsentFormDismissed(FormError formError)
        {
            Ads.onPrivacyOptionsFormResult(formError);
        }
    }
}
