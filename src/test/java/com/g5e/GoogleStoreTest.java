/*
 * Tests the Google Play store provider behind KDNativeStore: product queries, purchases,
 * subscription replacement, restores, finishing purchases and review prompts. open writes a store
 * config, fills BillingClient's static catalogue and creates the store through the native context.
 * Tests then set BillingClient's static answers (owned purchases, the purchase to pay, response
 * codes) before each call and call Stores.idle before checking asynchronous results. Purchases are
 * signed with the key whose public half goes into the config, so signature checks can pass or fail
 * on purpose. After each test all these static answers go back to their defaults.
 */
package com.g5e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.google.android.play.core.review.ReviewManagerFactory;

import kdhost.Engine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GoogleStoreTest {
	static final String GEMS = "gems.100";
	static final String GOLD = "vip.subscr.gold";
	static final String SILVER = "vip.subscr.silver";

	@After
	public void emptyThePlayStore() {
		BillingClient.catalogue.clear();
		BillingClient.owned.clear();
		BillingClient.paidPurchase = null;
		// Defaults: a purchase flow answers USER_CANCELED and queries answer OK; tests change them
		// only where needed.
		BillingClient.flowResponseCode = BillingClient.BillingResponseCode.USER_CANCELED;
		BillingClient.queryResponseCode = BillingClient.BillingResponseCode.OK;
		ReviewManagerFactory.requestError = null;
		ReviewManagerFactory.flowsLaunched = 0;
	}

	static Purchase purchase(String product, String token, boolean signed) throws Exception {
		// The order id is GPA. plus the token, so token t1 gives order id GPA.t1.
		String json = "{\"orderId\":\"GPA." + token + "\",\"productId\":\"" + product + "\",\"purchaseToken\":\"" + token
				+ "\",\"purchaseState\":0,\"quantity\":1}";
		// An unsigned purchase is signed over the JSON plus a trailing space, so the signature is
		// well formed but does not match the JSON, and verification must fail.
		return new Purchase(json, signed ? Stores.sign("SHA1withRSA", json) : Stores.sign("SHA1withRSA", json + " "));
	}

	static KDNativeStore open() {
		// SUBS_GROUPS puts the gold and silver subscriptions in one group, which is what lets a
		// gold purchase replace an owned silver one.
		return open("{\"RSA_KEY\":\"" + Stores.publicKey() + "\",\"SUBS_GROUPS\":[[\"" + GOLD + "\",\"" + SILVER + "\"]]}");
	}

	static KDNativeStore open(String config) {
		Stores.config(config);
		BillingClient.catalogue.put(GEMS, new ProductDetails(GEMS, BillingClient.ProductType.INAPP, "Gems", "100 gems", "$0.99", "USD"));
		BillingClient.catalogue.put(GOLD, new ProductDetails(GOLD, BillingClient.ProductType.SUBS, "Gold", "Gold club", "$4.99", "USD"));
		BillingClient.catalogue.put(SILVER, new ProductDetails(SILVER, BillingClient.ProductType.SUBS, "Silver", "Silver club", "$1.99", "USD"));
		MainActivity activity = GameStart.start();
		try {
			// Exceptions are rethrown as AssertionError so the helpers need no throws clause.
			KDNativeStore store = GameStart.nativeContext(activity).kdCreateStore(42, "google");
			Stores.idle();
			return store;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static KDNativeStore.Product product(KDNativeStore store, String id) {
		// The first request for a product throws KD_EAGAIN while its query is pending; after
		// idling, the same call returns the product.
		assertEquals(KDNativeError.KD_EAGAIN, Stores.errorCode(() -> store.GetProduct(id)));
		Stores.idle();
		return store.GetProduct(id);
	}

	@Test
	public void storeIsChosenByPackageAndReadsItsConfig() throws Exception {
		KDNativeStore store = open();
		assertTrue(store.m_Provider instanceof com.g5e.google.KDStore);
		assertEquals(Stores.publicKey(), store.m_Config.getString("RSA_KEY"));
		// Opening the store calls ValidateBilling once with the billing service bind action.
		assertEquals(Arrays.asList("com.android.vending.billing.InAppBillingService.BIND"), Arrays.asList(Engine.calls("ValidateBilling").get(0).args));
		assertEquals("Play Store", store.GetTitle());
		assertEquals("http://play.google.com/store/apps/details?id=org.example.kdgame", store.GetAppLink());

		// Malformed config JSON leaves m_Config null rather than failing store creation.
		assertNull(open("{not json").m_Config);
	}

	@Test
	public void productsAreQueriedThenGiven() {
		KDNativeStore store = open();
		KDNativeStore.Product gems = product(store, GEMS);
		assertEquals(Arrays.asList("Gems", "100 gems", "$0.99", "USD"),
				Arrays.asList(gems.GetLocalizedTitle(), gems.GetLocalizedDescription(), gems.GetLocalizedPrice(), gems.GetCurrencyCode()));
		KDNativeStore.Product gold = product(store, GOLD);
		assertEquals(Arrays.asList("$4.99", "USD"), Arrays.asList(gold.GetLocalizedPrice(), gold.GetCurrencyCode()));

		// An unknown product is EAGAIN first, then ENOENT on every later request, so the not-found
		// answer is kept.
		assertEquals(KDNativeError.KD_EAGAIN, Stores.errorCode(() -> store.GetProduct("unknown")));
		Stores.idle();
		assertEquals(KDNativeError.KD_ENOENT, Stores.errorCode(() -> store.GetProduct("unknown")));
		assertEquals(KDNativeError.KD_ENOENT, Stores.errorCode(() -> store.GetProduct("unknown")));

		// a failed query's code is thrown once, then the product is asked for again
		BillingClient.queryResponseCode = BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE;
		assertEquals(KDNativeError.KD_EAGAIN, Stores.errorCode(() -> store.GetProduct("other")));
		Stores.idle();
		// SERVICE_UNAVAILABLE surfaces as KD_ETIMEDOUT.
		assertEquals(KDNativeError.KD_ETIMEDOUT, Stores.errorCode(() -> store.GetProduct("other")));
		assertEquals(KDNativeError.KD_EAGAIN, Stores.errorCode(() -> store.GetProduct("other")));
	}

	@Test
	public void purchaseEndsAsThePlayStoreAnswers() throws Exception {
		KDNativeStore store = open();
		KDNativeStore.Product gems = product(store, GEMS);

		Purchase bought = purchase(GEMS, "t1", true);
		BillingClient.paidPurchase = bought;
		KDNativeStore.Request paid = store.BeginPurchase(gems);
		// -1 means the purchase is still pending; 0 follows a verified payment, with the order id
		// and the raw purchase JSON as the receipt.
		assertEquals(-1, paid.GetState());
		Stores.idle();
		assertEquals(0, paid.GetState());
		assertEquals("GPA.t1", paid.GetOrderID());
		assertEquals(bought.getOriginalJson(), paid.GetReceipt());

		// The first purchase is removed from the owned list so the next one starts with nothing
		// owned.
		BillingClient.owned.clear();
		BillingClient.paidPurchase = purchase(GEMS, "t2", false);
		KDNativeStore.Request forged = store.BeginPurchase(gems);
		Stores.idle();
		// A forged signature ends in state 1 with the verification message; a cancelled flow ends
		// in state 3 with purchase_canceled, and a flow ERROR also ends in state 1.
		assertEquals(1, forged.GetState());
		assertEquals("Signature verification failed.", forged.GetLocalizedError());

		KDNativeStore.Request canceled = store.BeginPurchase(gems);
		Stores.idle();
		assertEquals(3, canceled.GetState());
		assertEquals("purchase_canceled", canceled.GetLocalizedError());

		BillingClient.flowResponseCode = BillingClient.BillingResponseCode.ERROR;
		KDNativeStore.Request failed = store.BeginPurchase(gems);
		Stores.idle();
		assertEquals(1, failed.GetState());
	}

	@Test
	public void subscriptionReplacesTheOwnedOneOfItsGroup() throws Exception {
		KDNativeStore store = open();
		BillingClient.owned.add(purchase(SILVER, "old", true));
		KDNativeStore.Product gold = product(store, GOLD);
		BillingClient.paidPurchase = purchase(GOLD, "new", true);
		store.BeginPurchase(gold);
		Stores.idle();
		// Buying gold while silver of the same group is owned passes silver's token, old, as the
		// purchase to replace.
		assertEquals("old", BillingClient.lastFlow.subscriptionUpdateParams.oldPurchaseToken);
	}

	@Test
	public void restoreReportsOwnedItemsThenItself() throws Exception {
		// The owned purchases must be in place before open. Each reported entry is product:state,
		// gold is listed before gems, and the restore's own entry has no product and prints as
		// null.
		BillingClient.owned.add(purchase(GEMS, "a", true));
		BillingClient.owned.add(purchase(GOLD, "b", true));
		KDNativeStore store = open();
		// it ran once by itself after billing connected
		assertEquals(Arrays.asList(GOLD + ":2", GEMS + ":2", "null:2"), Stores.reported());

		Engine.reset();
		KDNativeStore.Request restore = store.RestorePurchases();
		Stores.idle();
		// A successful restore ends in state 2 and reports the same owned items; a failed query
		// ends in state 1 with service_offline.
		assertEquals(2, restore.GetState());
		assertEquals(Arrays.asList(GOLD + ":2", GEMS + ":2", "null:2"), Stores.reported());

		Engine.reset();
		BillingClient.queryResponseCode = BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE;
		KDNativeStore.Request failed = store.RestorePurchases();
		Stores.idle();
		assertEquals(1, failed.GetState());
		assertEquals("service_offline", failed.GetLocalizedError());

		// a purchase canceled while a restore runs leaves the restore to its own answer
		Engine.reset();
		BillingClient.queryResponseCode = BillingClient.BillingResponseCode.OK;
		KDNativeStore.Product silver = product(store, SILVER);
		store.BeginPurchase(silver);
		KDNativeStore.Request restoring = store.RestorePurchases();
		Stores.idle();
		assertEquals(2, restoring.GetState());
		// The cancelled silver purchase shows as SILVER:3 among the restored items, and the
		// restore still ends in state 2.
		assertEquals(Arrays.asList(GOLD + ":2", SILVER + ":3", GEMS + ":2", "null:2"), Stores.reported());
	}

	@Test
	public void finishAcknowledgesOrConsumes() throws Exception {
		KDNativeStore store = open();
		KDNativeStore.Product gems = product(store, GEMS);
		BillingClient.paidPurchase = purchase(GEMS, "t1", true);
		KDNativeStore.Request paid = store.BeginPurchase(gems);
		Stores.idle();

		// Finishing without consume leaves the purchase owned; finishing with consume removes it,
		// so a second consume finds nothing to act on.
		store.FinishPurchaseAsync(paid, false, 7);
		Stores.idle();
		assertEquals(1, BillingClient.owned.size());
		store.FinishPurchaseAsync(paid, true, 8);
		Stores.idle();
		assertEquals(0, BillingClient.owned.size());
		store.FinishPurchaseAsync(paid, true, 9);
		Stores.idle();
		KDNativeStore.Request canceled = store.BeginPurchase(gems);
		Stores.idle();
		store.FinishPurchaseAsync(canceled, true, 10);
		Stores.idle();
		// 33: the purchase is no longer owned; 17: no verified purchase
		assertEquals(Arrays.asList(0, 0, 33, 17), Stores.finished());
	}

	@Test
	public void reviewRunsThroughTheReviewManager() {
		KDNativeStore store = open();
		// One review flow is launched; when the review request fails, no further flow is launched.
		store.AskReview();
		Stores.idle();
		assertEquals(1, ReviewManagerFactory.flowsLaunched);

		ReviewManagerFactory.requestError = new IllegalStateException("no Play Store");
		store.AskReview();
		Stores.idle();
		assertEquals(1, ReviewManagerFactory.flowsLaunched);

		// After Close, GetTitle throws NullPointerException, which the test takes as the sign that
		// the store was closed.
		store.Close();
		try {
			store.GetTitle();
			fail();
		} catch (NullPointerException closed) {
		}
	}
}
