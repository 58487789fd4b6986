/*
 * Tests the ONE store back end of KDNativeStore against an in-memory StoreClient. Its static
 * fields set billing support, the catalogue, owned purchases and the install-prompt count. open
 * installs the store app, binds its service, adds one product and opens the store with a signing
 * key and PID. Answers arrive from worker threads, so await pumps the looper until a condition
 * holds. The @After method resets the shared static state because every test changes it.
 */
package com.g5e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Looper;

import billing.ProductDetails;
import billing.ResultCode;
import billing.StoreClient;

import kdhost.Engine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class OneStoreTest {
	static final String APP = "org.example.kdgame.onestore";

	@After
	public void emptyTheStore() {
		StoreClient.billingSupport = ResultCode.RESULT_OK;
		StoreClient.catalogue.clear();
		StoreClient.owned.clear();
		StoreClient.installPrompts = 0;
	}

	/** Runs the main looper until the condition holds (the SDK answers from worker threads). */
	static void await(BooleanSupplier condition) throws InterruptedException {
		// Tries at most 300 rounds of 10 ms, about three seconds; the final assert fails the test
		// if the condition never held.
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			Stores.idle();
			Thread.sleep(10);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** The ONE store app is installed and its service answers the bind. */
	static void installStoreApp() {
		Context context = RuntimeEnvironment.getApplication();
		PackageInfo store = new PackageInfo();
		// A package named STORE_PACKAGE plus an IAP action mapped to a Binder lets both the
		// presence check and bindService succeed.
		store.packageName = StoreClient.STORE_PACKAGE;
		shadowOf(context.getPackageManager()).installPackage(store);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.onestore.ipc.iap.IapService.ACTION").setPackage(StoreClient.STORE_PACKAGE),
				new ComponentName(StoreClient.STORE_PACKAGE, "IapService"), new Binder());
	}

	static KDNativeStore open() throws Exception {
		installStoreApp();
		StoreClient.catalogue.put("gems", new ProductDetails("gems", "inapp", "Gems", "1,100"));
		// The config JSON carries the public key that verifies signatures made by Stores.sign in
		// paymentResult, and the PID that appears at the end of GetAppLink.
		return Stores.openAs(APP, "{\"RSA_KEY\":\"" + Stores.publicKey() + "\",\"PID\":\"0000123\"}");
	}

	static KDNativeStore.Product product(KDNativeStore store, String id) throws InterruptedException {
		// GetProduct throws KD_EAGAIN while details are still loading. Any other outcome, success
		// or another error, ends the wait, and the last call returns the product or rethrows.
		await(() -> {
			try {
				store.GetProduct(id);
				return true;
			} catch (KDNativeError e) {
				return e.code != KDNativeError.KD_EAGAIN;
			}
		});
		return store.GetProduct(id);
	}

	static Intent paymentResult(String productId, String purchaseId, boolean signed) throws Exception {
		// When signed is false, the signature covers the JSON plus a trailing space, so it does
		// not match purchaseData and verification rejects it.
		String json = "{\"orderId\":\"ONE-" + purchaseId + "\",\"productId\":\"" + productId + "\",\"purchaseId\":\"" + purchaseId + "\"}";
		return new Intent().putExtra("purchaseData", json)
				.putExtra("purchaseSignature", Stores.sign("SHA512withRSA", signed ? json : json + " "));
	}

	@Test
	public void billingSupportDecidesWhetherProductsCanBeAsked() throws Exception {
		// without the ONE store app, the install prompt
		Stores.openAs(APP, null);
		// A null config with no store app installed shows the install prompt exactly once.
		assertEquals(1, StoreClient.installPrompts);

		KDNativeStore store = open();
		KDNativeStore.Product gems = product(store, "gems");
		assertEquals(Arrays.asList("gems", "Gems", "1,100"), Arrays.asList(gems.GetID(), gems.GetLocalizedTitle(), gems.GetLocalizedPrice()));
		// An unknown product first reports KD_EAGAIN while the lookup runs, then KD_ENOENT once
		// the store has answered.
		assertEquals(KDNativeError.KD_EAGAIN, Stores.errorCode(() -> store.GetProduct("missing")));
		await(() -> {
			try {
				store.GetProduct("missing");
				return false;
			} catch (KDNativeError e) {
				return e.code == KDNativeError.KD_ENOENT;
			}
		});
		assertEquals("ONE Store", store.GetTitle());
		assertEquals("http://onesto.re/0000123", store.GetAppLink());

		// With billing reported unavailable, product queries end in KD_ENOSYS instead of waiting.
		StoreClient.billingSupport = ResultCode.RESULT_BILLING_UNAVAILABLE;
		KDNativeStore unsupported = open();
		await(() -> {
			try {
				unsupported.GetProduct("gems");
				return false;
			} catch (KDNativeError e) {
				return e.code == KDNativeError.KD_ENOSYS;
			}
		});
	}

	@Test
	public void unavailableServiceIsAskedAgain() throws Exception {
		StoreClient.billingSupport = ResultCode.RESULT_SERVICE_UNAVAILABLE;
		KDNativeStore store = open();
		// A restore started while the service is unavailable stays at state -1. Once support
		// returns OK and a second of main-looper time passes, the check is retried and the restore
		// reaches state 2.
		KDNativeStore.Request restore = store.RestorePurchases();
		for (int i = 0; i < 20; i++) {
			Stores.idle();
			Thread.sleep(10);
		}
		assertEquals(-1, restore.GetState());
		StoreClient.billingSupport = ResultCode.RESULT_OK;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		await(() -> restore.GetState() == 2);
	}

	@Test
	public void purchaseEndsWithTheSignedResult() throws Exception {
		KDNativeStore store = open();
		KDNativeStore.Product gems = product(store, "gems");

		// Each purchase opens a page for result with a request code from 2222 to 3332. The result
		// is fed back through ShadowActivity as that page would return it.
		KDNativeStore.Request paid = store.BeginPurchase(gems);
		ShadowActivity activity = shadowOf((Activity) Stores.activity);
		await(() -> activity.peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult page = activity.getNextStartedActivityForResult();
		assertTrue(page.requestCode >= 2222 && page.requestCode < 3333);
		activity.receiveResult(page.intent, Activity.RESULT_OK, paymentResult("gems", "p1", true));
		// State 0 is paid, 1 is failed with the text of RESULT_SECURITY_ERROR, and 3 is canceled
		// with "purchase_canceled".
		assertEquals(0, paid.GetState());
		assertEquals("ONE-p1", paid.GetOrderID());
		assertTrue(paid.GetReceipt().contains("\"purchaseId\":\"p1\""));

		KDNativeStore.Request forged = store.BeginPurchase(gems);
		await(() -> activity.peekNextStartedActivityForResult() != null);
		page = activity.getNextStartedActivityForResult();
		activity.receiveResult(page.intent, Activity.RESULT_OK, paymentResult("gems", "p2", false));
		assertEquals(1, forged.GetState());
		assertEquals(ResultCode.RESULT_SECURITY_ERROR.toString(), forged.GetLocalizedError());

		KDNativeStore.Request canceled = store.BeginPurchase(gems);
		await(() -> activity.peekNextStartedActivityForResult() != null);
		page = activity.getNextStartedActivityForResult();
		activity.receiveResult(page.intent, Activity.RESULT_CANCELED, null);
		assertEquals(3, canceled.GetState());
		assertEquals("purchase_canceled", canceled.GetLocalizedError());
	}

	@Test
	public void restoreAndFinishGoThroughTheQueue() throws Exception {
		// One owned item is set up per type, gems as inapp and club as auto. The restore reports
		// each with state 2 and ends with a null entry.
		StoreClient.owned.put("inapp", new ArrayList<>(Arrays.asList(StoreClient.parse("{\"productId\":\"gems\",\"purchaseId\":\"a\"}", ""))));
		StoreClient.owned.put("auto", new ArrayList<>(Arrays.asList(StoreClient.parse("{\"productId\":\"club\",\"purchaseId\":\"b\"}", ""))));
		KDNativeStore store = open();
		// asked before billing support is known, the restore waits for it
		KDNativeStore.Request restore = store.RestorePurchases();
		await(() -> restore.GetState() == 2);
		assertEquals(Arrays.asList("gems:2", "club:2", "null:2"), Stores.reported());

		KDNativeStore.Request owned = (KDNativeStore.Request) Engine.calls("OnRequestStateChanged").get(0).args[0];
		// Finishing passes 0 to the callback, consumes the item so the inapp list empties, and
		// leaves the unfinished-purchase preferences empty.
		store.FinishPurchaseAsync(owned, true, 3);
		Stores.idle();
		assertEquals(Arrays.asList(0), Stores.finished());
		await(() -> StoreClient.owned.get("inapp").isEmpty());
		Context context = RuntimeEnvironment.getApplication();
		await(() -> context.getSharedPreferences("com.g5e.onestore.KDStore.unfinished", 0).getAll().isEmpty());
		// This store does not support review requests.
		assertEquals(KDNativeError.KD_EOPNOTSUPP, Stores.errorCode(store::AskReview));
	}

	@Test
	public void unfinishedConsumesAreReplayedOnceBillingIsConfirmed() throws Exception {
		// A receipt saved as unfinished before the store opens is consumed once billing is
		// confirmed, and its preference entry is removed.
		String receipt = "{\"productId\":\"gems\",\"purchaseId\":\"c\"}";
		StoreClient.owned.put("inapp", new ArrayList<>(Arrays.asList(StoreClient.parse(receipt, ""))));
		Context context = RuntimeEnvironment.getApplication();
		context.getSharedPreferences("com.g5e.onestore.KDStore.unfinished", 0).edit().putBoolean(receipt, true).commit();
		open();
		await(() -> StoreClient.owned.get("inapp").isEmpty());
		await(() -> context.getSharedPreferences("com.g5e.onestore.KDStore.unfinished", 0).getAll().isEmpty());
	}
}
