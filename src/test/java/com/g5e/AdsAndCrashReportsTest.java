/*
 * Robolectric tests of the ads and crash-report bridges as the engine sees them. Each test starts
 * MainActivity and drives Ads, the AppLovin wrappers or CrashReporter. It calls Stores.idle, then
 * compares the calls Engine recorded. Consent, load and display outcomes are chosen in advance
 * through static fields on UserMessagingPlatform, StandInAd and FirebaseCrashlytics.
 */
package com.g5e;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.StandInAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.facebook.ads.AdSettings;
import com.g5e.crashreport.CrashReporter;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import kdhost.Engine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class AdsAndCrashReportsTest {
	/**
	 * Shared by every test; its first value becomes the AppLovin user identifier and
	 * Ads.GetUniqueDeviceID, as initWithoutConsentNeeded checks.
	 */
	static final AdsDesc DESC = new AdsDesc("device-1", "sdk-key", "rewarded-unit", "interstitial-unit", "banner-unit", true);

	/**
	 * Undoes per-process state, the IsAdsInitializeCalled flag and the AppLovin singleton, plus
	 * the switches the tests set, so no test sees another's.
	 */
	@After
	public void freshProcess() {
		((AtomicBoolean) ReflectionHelpers.getStaticField(Ads.class, "IsAdsInitializeCalled")).set(false);
		ReflectionHelpers.setStaticField(AppLovinSdk.class, "instance", null);
		UserMessagingPlatform.consentRequired = false;
		UserMessagingPlatform.updateError = null;
		UserMessagingPlatform.formError = null;
		UserMessagingPlatform.additionalConsentVendors = "";
		StandInAd.loadError = null;
		StandInAd.displayError = null;
		AppLovinRewardedWrapper.requestedPlacements.clear();
		FirebaseCrashlytics.appMissing = false;
	}

	/**
	 * Resetting the consent information here means each test starts without consent left from an
	 * earlier one.
	 */
	static MainActivity start() {
		MainActivity activity = GameStart.start();
		UserMessagingPlatform.getConsentInformation(activity).reset();
		return activity;
	}

	/**
	 * Keeps only the ad calls from Engine's record, in order, with AppLovin and Wrapper. removed
	 * from their text.
	 */
	static List<String> ads() {
		List<String> seen = new ArrayList<>();
		for (Engine.Call call : Engine.calls())
			if (call.method.startsWith("Ads.") || call.method.startsWith("AppLovin"))
				seen.add(call.toString().replace("AppLovin", "").replace("Wrapper.", ""));
		return seen;
	}

	@Test
	public void initWithoutConsentNeeded() {
		MainActivity activity = start();
		assertEquals(Arrays.asList("Ads.OnCreared[]"), ads());
		Ads.TryInit(DESC);
		Stores.idle();
		assertEquals(Arrays.asList("Ads.OnCreared[]", "Ads.OnAdsInitialized[true]"), ads());
		AppLovinSdkSettings settings = AppLovinSdk.getInstance(activity).getSettings();
		assertEquals("device-1", settings.getUserIdentifier());
		assertTrue(settings.isVerboseLoggingEnabled());
		assertTrue(settings.isCreativeDebuggerEnabled());
		// With consent not required, the Facebook ads SDK gets an empty data processing options
		// list.
		assertArrayEquals(new String[0], AdSettings.dataProcessingOptions);
		assertEquals("device-1", Ads.GetUniqueDeviceID());
		assertFalse(Ads.IsPrivacySettingsButtonRequired());

		// init runs once
		Ads.TryInit(DESC);
		Stores.idle();
		assertEquals(1, Engine.calls("Ads.OnAdsInitialized").size());
	}

	@Test
	public void consentFormFirstWhenRequired() {
		MainActivity activity = start();
		UserMessagingPlatform.consentRequired = true;
		Ads.TryInit(DESC);
		Stores.idle();
		assertEquals(Arrays.asList("Ads.OnCreared[]", "Ads.OnConsentFormShown[auto]", "Ads.OnAdsInitialized[true]"), ads());
		// no additional consent for Meta: limited data use
		assertArrayEquals(new String[] { "LDU" }, AdSettings.dataProcessingOptions);
		assertTrue(Ads.IsPrivacySettingsButtonRequired());

		// With an additional-consent vendor list set, the manually opened form lifts the limited
		// data use option, leaving the list empty.
		UserMessagingPlatform.additionalConsentVendors = "89.1301";
		Ads.ShowPrivacyOptions();
		Stores.idle();
		assertEquals("Ads.OnConsentFormShown[manual]", ads().get(ads().size() - 1));
		assertArrayEquals(new String[0], AdSettings.dataProcessingOptions);

		// A form error adds no call: the four are still OnCreared, the automatic form,
		// OnAdsInitialized and the manual form.
		UserMessagingPlatform.formError = new FormError(1, "internal");
		Ads.ShowPrivacyOptions();
		Stores.idle();
		assertEquals(4, ads().size());

		// ResetUserConsent brings the status back to UNKNOWN; ShowTestSuite opens the mediation
		// debugger exactly once.
		Ads.ResetUserConsent();
		assertEquals(ConsentInformation.ConsentStatus.UNKNOWN, UserMessagingPlatform.getConsentInformation(activity).getConsentStatus());
		Ads.ShowTestSuite();
		assertEquals(1, AppLovinSdk.getInstance(activity).mediationDebuggerShown);
	}

	@Test
	public void earlierConsentStartsInitAtOnce() {
		MainActivity activity = start();
		UserMessagingPlatform.consentRequired = true;
		Ads.TryInit(DESC);
		Stores.idle();
		// freshProcess clears the init flag and the SDK but not the consent information, which
		// only start resets, so the second TryInit sees the consent from the first.
		freshProcess();
		UserMessagingPlatform.consentRequired = true;
		Engine.reset();
		Ads.TryInit(DESC);
		// before the consent update answers
		assertTrue(AppLovinSdk.getInstance(activity).getSettings().getUserIdentifier() != null);
		Stores.idle();
		// Only one call: Engine.reset removed the earlier ones, and no consent form is shown this
		// time.
		assertEquals(Arrays.asList("Ads.OnAdsInitialized[true]"), ads());
	}

	@Test
	public void noAdsWithoutConsent() {
		start();
		// A failed consent update ends init with false and shows no form.
		UserMessagingPlatform.updateError = new FormError(2, "offline");
		Ads.TryInit(DESC);
		Stores.idle();
		assertEquals(Arrays.asList("Ads.OnCreared[]", "Ads.OnAdsInitialized[false]"), ads());

		Engine.reset();
		UserMessagingPlatform.updateError = null;
		UserMessagingPlatform.consentRequired = true;
		// A form that closes with an error also blocks the ads; OnCreared is absent only because
		// Engine.reset cleared it.
		UserMessagingPlatform.formError = new FormError(1, "dismissed with error");
		Ads.TryInit(DESC);
		Stores.idle();
		assertEquals(Arrays.asList("Ads.OnAdsInitialized[false]"), ads());
	}

	@Test
	public void bannerShowsAtTheBottomAndGoes() {
		MainActivity activity = start();
		Ads.TryInit(DESC);
		Stores.idle();
		Engine.reset();
		AppLovinBannerWrapper.ShowBanner("lobby");
		Stores.idle();
		MaxAdView banner = AppLovinBannerWrapper.bannerView;
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(banner.getParent() == content);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
		assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, params.gravity);
		// A 50 dp banner in pixels: at density 2.0 that is 100 px, at 2.625 it is
		// Math.round(131.25) = 131.
		assertEquals(Math.round(50 * activity.getResources().getDisplayMetrics().density), params.height);
		assertEquals("lobby", banner.getPlacement());

		// After a no-fill error, ShowBanner for shop only reports the failure; DestroyBanner still
		// detaches and destroys the view that showed lobby and reports it hidden.
		StandInAd.loadError = StandInAd.error(204, "no fill");
		AppLovinBannerWrapper.ShowBanner("shop");
		Stores.idle();
		AppLovinBannerWrapper.DestroyBanner("shop");
		assertNull(banner.getParent());
		assertTrue(banner.destroyed);
		assertEquals(Arrays.asList("BannerOnRequested[]", "BannerOnAdShown[lobby, StandInNetwork]", "BannerOnRequested[]",
				"BannerOnAdShowFailed[shop]", "BannerOnAdHidden[shop]"), ads());
	}

	@Test
	public void interstitialAndRewardedAds() {
		start();
		Ads.TryInit(DESC);
		Stores.idle();
		Engine.reset();
		AppLovinInterstitialWrapper.ShowInterstitialVideo("level");
		// Showing before any request records nothing and leaves the placement unavailable.
		assertFalse(AppLovinInterstitialWrapper.IsInterstitialVideoAvailable("level"));
		AppLovinInterstitialWrapper.RequestInterstitialVideo("level");
		Stores.idle();
		assertTrue(AppLovinInterstitialWrapper.IsInterstitialVideoAvailable("level"));
		AppLovinInterstitialWrapper.ShowInterstitialVideo("level");
		Stores.idle();
		StandInAd.loadError = StandInAd.error(204, "no fill");
		AppLovinInterstitialWrapper.RequestInterstitialVideo("menu");
		Stores.idle();
		assertEquals(Arrays.asList("InterstitialOnAvailable[level]", "InterstitialOnAdShown[level, StandInNetwork]",
				"InterstitialOnAdHidden[level]", "InterstitialOnUnavailable[menu]"), ads());

		Engine.reset();
		StandInAd.loadError = null;
		AppLovinRewardedWrapper.RequestRewardedVideo("chest");
		AppLovinRewardedWrapper.RequestRewardedVideo("spin");
		Stores.idle();
		AppLovinRewardedWrapper.ShowRewardedVideo("chest");
		Stores.idle();
		StandInAd.displayError = StandInAd.error(-1, "failed");
		AppLovinRewardedWrapper.RequestRewardedVideo("spin");
		Stores.idle();
		AppLovinRewardedWrapper.ShowRewardedVideo("spin");
		Stores.idle();
		// The two requests already yield four RewardedOnAvailable calls, chest and spin twice
		// each, and both are announced again after the chest ad is hidden. The display error ends
		// the spin show in RewardedOnAdShowFailed.
		assertEquals(Arrays.asList("RewardedOnAvailable[chest]", "RewardedOnAvailable[spin]", "RewardedOnAvailable[chest]",
				"RewardedOnAvailable[spin]", "RewardedOnAdShown[chest, StandInNetwork]", "RewardedOnRewardUser[chest]",
				"RewardedOnAdHidden[chest]", "RewardedOnAvailable[chest]", "RewardedOnAvailable[spin]", "RewardedOnAdShowFailed[spin]"), ads());
	}

	@Test
	public void crashReportsReachCrashlytics() {
		start();
		assertFalse(CrashReporter.isInitializationFailed());
		FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
		CrashReporter.setUserID("player-7");
		CrashReporter.log("entered shop");
		CrashReporter.setKeyValue("level", "12");
		CrashReporter.reportException("script error", new String[] { "update", "main" }, new String[] { "ui.lua", "boot.lua" }, new int[] { 10, 3 });
		assertEquals("player-7", crashlytics.userId);
		assertEquals(Arrays.asList("entered shop"), crashlytics.logs);
		assertEquals("12", crashlytics.keys.get("level"));
		Throwable reported = crashlytics.exceptions.get(crashlytics.exceptions.size() - 1);
		assertEquals("script error", reported.getMessage());
		assertEquals(new StackTraceElement("Script", "update", "ui.lua", 10), reported.getStackTrace()[0]);
		assertEquals(2, reported.getStackTrace().length);

		// close makes CrashReporter count as failed and drop later logs; init then fails too while
		// the Firebase app is missing.
		CrashReporter.close();
		assertTrue(CrashReporter.isInitializationFailed());
		CrashReporter.log("after close");
		assertEquals(1, crashlytics.logs.size());
		FirebaseCrashlytics.appMissing = true;
		CrashReporter.init();
		assertTrue(CrashReporter.isInitializationFailed());
	}
}
