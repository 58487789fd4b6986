/*
 * Builds a KDStore without running its constructor and sets by reflection the fields it needs. The
 * store is registered for activity results and connected to GalaxyStore, an in-memory IAP service.
 * The tests then drive product lookups, purchases, consumption and a paged restore through that
 * store. Product details are keyed by the exact itemIds string, owned purchases come in pages, and
 * a consume records the purchase ids it accepts.
 */
package com.g5e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.g5e.samsung.KDStore;
import com.samsung.android.iap.IAPConnector;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import store.StoreServiceConnection;

/**
 * The Galaxy Store check stays in force (no genuine store app here, so the store refuses with 27,
 * see AmazonJinkeStoreTest); these tests begin behind it, with the store's state set up as its
 * constructor would after the check, and the store app's IAP service answering from memory.
 */
@RunWith(RobolectricTestRunner.class)
public class SamsungStoreTest {
	/** The Galaxy Store's IAP service, in memory. */
	static class GalaxyStore extends IAPConnector.Stub {
		/**
		 * An id with no entry yields a null Bundle.
		 */
		final Map<String, Bundle> details = new HashMap<>();
		/**
		 * Paging starts at 1, so page i of the owned list sits at index i - 1.
		 */
		final List<List<String>> ownedPages = new ArrayList<>();
		final List<String> consumed = new ArrayList<>();
		/**
		 * Applies to the next consume only: a nonzero status fails that consume, then resets to 0.
		 * Only successful consumes are recorded.
		 */
		int consumeStatus = 0;

		@Override
		public Bundle getProductsDetails(String packageName, String itemIds, int pagingIndex, int mode) {
			return details.get(itemIds);
		}

		@Override
		public Bundle getOwnedList(String packageName, String itemType, int pagingIndex, int mode) {
			Bundle page = new Bundle();
			page.putInt("STATUS_CODE", 0);
			page.putStringArrayList("RESULT_LIST", new ArrayList<>(ownedPages.get(pagingIndex - 1)));
			// An empty NEXT_PAGING_INDEX marks the last page; with two pages, page 1 points to "2"
			// and page 2 returns "".
			page.putString("NEXT_PAGING_INDEX", pagingIndex < ownedPages.size() ? String.valueOf(pagingIndex + 1) : "");
			return page;
		}

		@Override
		public Bundle consumePurchasedItems(String packageName, String purchaseIds, int mode) {
			Bundle result = new Bundle();
			result.putInt("STATUS_CODE", consumeStatus);
			if (consumeStatus == 0)
				consumed.add(purchaseIds);
			consumeStatus = 0;
			return result;
		}
	}

	/**
	 * Builds a result bundle with the given status code and the given JSON strings as RESULT_LIST.
	 */
	static Bundle status(int code, String... results) {
		Bundle bundle = new Bundle();
		bundle.putInt("STATUS_CODE", code);
		bundle.putStringArrayList("RESULT_LIST", new ArrayList<>(Arrays.asList(results)));
		return bundle;
	}

	final GalaxyStore galaxy = new GalaxyStore();

	KDStore behindTheCheck() throws Exception {
		// the store facade of an app of its own, whose backend stays quiet
		KDNativeStore facade = Stores.openAs("org.example.kdgame.jinke", null);
		Stores.StoreActivity activity = Stores.activity;
		// Unsafe.allocateInstance creates the KDStore without calling any constructor, so the
		// store check never runs; the fields it needs are then set by reflection.
		Field theUnsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
		theUnsafe.setAccessible(true);
		KDStore store = (KDStore) ((sun.misc.Unsafe) theUnsafe.get(null)).allocateInstance(KDStore.class);
		ReflectionHelpers.setField(store, "m_Context", facade.m_ProviderContext);
		ReflectionHelpers.setField(store, "m_UnfinishedPurchases", activity.getSharedPreferences(KDStore.class.getName() + ".unfinished", 0));
		// A pool with at most one thread runs the store's queued work one task at a time; the idle
		// thread exits after a second.
		ReflectionHelpers.setField(store, "m_WorkQueue", new ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>()));
		ReflectionHelpers.setField(store, "m_ProductRequests", new HashMap<>());
		ReflectionHelpers.setField(store, "m_Products", new HashMap<>());
		ReflectionHelpers.setField(store, "m_Requests", new HashMap<>());
		// Adding the store to onResultListeners lets purchase results reach it. onServiceConnected
		// then hands it GalaxyStore as its IAP binder.
		activity.nativeContext.onResultListeners.add(store);
		new StoreServiceConnection(store).onServiceConnected(new ComponentName("com.sec.android.app.samsungapps", "IAPService"), galaxy);
		return store;
	}

	/**
	 * Returns 0 on success, the first code other than KD_EAGAIN, or KD_EAGAIN after 200 tries of
	 * 10 ms.
	 */
	static int awaitProduct(KDStore store, String id) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			try {
				store.GetProduct(id);
				return 0;
			} catch (KDNativeError e) {
				if (e.code != KDNativeError.KD_EAGAIN)
					return e.code;
			}
			Thread.sleep(10);
		}
		return KDNativeError.KD_EAGAIN;
	}

	@Test
	public void productsAndTheirErrorCodes() throws Exception {
		galaxy.details.put("gems", status(0, "{\"mItemId\":\"gems\",\"mItemName\":\"Gems\",\"mItemPriceString\":\"$0.99\",\"mCurrencyCode\":\"USD\"}"));
		// Each pair is a status the service returns and the KDNativeError code the product lookup
		// must report for it.
		int[][] codes = { { -1013, 27 }, { -1011, 36 }, { -1010, 36 }, { -1008, 28 }, { -1005, 24 } };
		for (int[] code : codes)
			galaxy.details.put("p" + code[0], status(code[0]));
		KDStore store = behindTheCheck();
		assertEquals(0, awaitProduct(store, "gems"));
		KDNativeStore.Product gems = store.GetProduct("gems");
		assertEquals(Arrays.asList("Gems", "$0.99", "USD"), Arrays.asList(gems.GetLocalizedTitle(), gems.GetLocalizedPrice(), gems.GetCurrencyCode()));
		for (int[] code : codes)
			assertEquals(code[1], awaitProduct(store, "p" + code[0]));
		assertEquals("Galaxy Store", store.GetTitle());
	}

	@Test
	public void purchaseResultsAndRestore() throws Exception {
		KDStore store = behindTheCheck();
		// A product built from JSON with only mItemId is enough to begin a purchase.
		KDNativeStore.Product gems = new store.JsonProduct(new JSONObject().put("mItemId", "gems"));
		// Pending requests are keyed by request code. The loop finds this request's code so the
		// result can be delivered to it.
		Map<Integer, KDNativeStore.Request> requests = ReflectionHelpers.getField(store, "m_Requests");
		int[] results = { Activity.RESULT_OK, Activity.RESULT_OK, Activity.RESULT_CANCELED };
		// Three outcomes are tested. OK with status 0 and a purchase object gives state 0. OK with
		// status -1003 gives state 1 and the store's message. Canceled with no data gives state 3.
		Bundle[] data = { status(0), status(-1003), null };
		data[0].putString("RESULT_OBJECT", "{\"mItemId\":\"gems\",\"mPurchaseId\":\"pur-1\",\"mPaymentId\":\"pay-1\"}");
		int[] states = { 0, 1, 3 };
		for (int i = 0; i < 3; i++) {
			KDNativeStore.Request request = store.BeginPurchase(gems);
			int code = -1;
			for (Map.Entry<Integer, KDNativeStore.Request> entry : requests.entrySet())
				if (entry.getValue() == request)
					code = entry.getKey();
			store.onActivityResult(code, results[i], data[i] != null ? new Intent().putExtras(data[i]) : null);
			assertEquals(states[i], request.GetState());
			if (i == 0) {
				assertEquals("pay-1", request.GetOrderID());
				// The payment id becomes the order id, and the receipt keeps only the purchase id.
				assertEquals("{\"purchaseId\":\"pur-1\"}", request.GetReceipt());
				List<Integer> answered = new ArrayList<>();
				// The answer 0 arrives before FinishPurchaseAsync returns. The consume itself runs
				// on the work queue, hence the wait below for galaxy.consumed.
				store.FinishPurchaseAsync(request, true, answered::add);
				assertEquals(Arrays.asList(0), answered);
			}
			if (i == 1)
				assertEquals("Failure to purchase since item is already owned", request.GetLocalizedError());
		}

		Context context = RuntimeEnvironment.getApplication();
		for (int i = 0; i < 200 && galaxy.consumed.isEmpty(); i++)
			Thread.sleep(10);
		assertEquals(Arrays.asList("pur-1"), galaxy.consumed);

		// Two pages, two items then one, check that the restore follows NEXT_PAGING_INDEX to the
		// end. The report lists a, b and c with state 2 and a closing null, and the unfinished
		// preferences stay empty.
		galaxy.ownedPages.add(Arrays.asList("{\"mItemId\":\"a\",\"mPurchaseId\":\"1\"}", "{\"mItemId\":\"b\",\"mPurchaseId\":\"2\"}"));
		galaxy.ownedPages.add(Arrays.asList("{\"mItemId\":\"c\",\"mPurchaseId\":\"3\"}"));
		// The records are cleared first so that only the restore's reports are checked.
		kdhost.Engine.reset();
		KDNativeStore.Request restore = store.RestorePurchases();
		for (int i = 0; i < 200 && restore.GetState() != 2; i++) {
			Stores.idle();
			Thread.sleep(10);
		}
		Stores.idle();
		assertEquals(Arrays.asList("a:2", "b:2", "c:2", "null:2"), Stores.reported());
		assertTrue(context.getSharedPreferences(KDStore.class.getName() + ".unfinished", 0).getAll().isEmpty());
	}
}
