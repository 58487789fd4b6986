/*
 * Robolectric tests of how a store backend is picked from the package name, and of the Amazon and
 * JINKE backends through KDNativeStore. Stores.openAs opens a store under a given package and
 * config, and Stores.idle runs before each check of asynchronous answers. Static fields on
 * PurchasingService and PayBridge fix the catalogue, owned receipts and answers, and are put back
 * after each test.
 */
package com.g5e;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.CoinsReward;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;

import kdhost.Engine;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Locale;

import paysdk.PayBridge;

@RunWith(RobolectricTestRunner.class)
public class AmazonJinkeStoreTest {
	static final String AMAZON = "org.example.kdgame.amzn";
	static final String JINKE = "org.example.kdgame.jinke";

	/**
	 * Statics outlive a test, so this restores the defaults: purchases answer FAILED, updates
	 * SUCCESSFUL, and pages hold 10 receipts.
	 */
	@After
	public void emptyTheStores() {
		PurchasingService.catalogue.clear();
		PurchasingService.owned.clear();
		PurchasingService.fulfilled.clear();
		PurchasingService.nextPurchaseStatus = PurchaseResponse.RequestStatus.FAILED;
		PurchasingService.updatesStatus = PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL;
		PurchasingService.pageSize = 10;
		PayBridge.launchedOrders.clear();
	}

	@Test
	public void backendIsChosenByThePackageName() throws Exception {
		// Each package name paired with the provider class openAs must choose for it, compared by
		// class name.
		String[][] parts = {
				{ AMAZON, "com.g5e.amazon.KDStore" },
				{ "org.example.kdgame.onestore", "com.g5e.onestore.KDStore" },
				{ "org.example.kdgame.huawei", "com.g5e.huawei.KDStore" },
				{ "org.example.kdgame.rustore", "com.g5e.rustore.KDStore" },
				{ JINKE, "com.g5e.jinke.KDStore" } };
		for (String[] part : parts)
			assertEquals(part[1], Stores.openAs(part[0], null).m_Provider.getClass().getName());
		// The samsung package is refused with KD_ENOSYS, which arrives as the cause of an
		// InvocationTargetException, the wrapper a reflective call puts around what its target
		// throws.
		try {
			Stores.openAs("org.example.kdgame.samsung", null);
			org.junit.Assert.fail();
		} catch (java.lang.reflect.InvocationTargetException refused) {
			// the Galaxy Store app is not installed here
			assertEquals(KDNativeError.KD_ENOSYS, ((KDNativeError) refused.getCause()).code);
		}
		assertEquals("{\"products\":[]}", Stores.openAs(JINKE, "{\"products\":[]}").m_Config.toString());
	}

	static KDNativeStore amazon() throws Exception {
		// One product whose fields come back as title, description, price, icon URL and a reward
		// of 100 coins.
		PurchasingService.catalogue.put("gems", new Product("gems", "Gems", "100 gems", "$0.99", "https://example.com/gems.png", new CoinsReward(100)));
		return Stores.openAs(AMAZON, null);
	}

	@Test
	public void amazonProductsAndPurchases() throws Exception {
		KDNativeStore store = amazon();
		// Before idle both lookups answer KD_EAGAIN, known id or not; afterwards the unknown id
		// gets KD_ENOENT.
		assertEquals(KDNativeError.KD_EAGAIN, Stores.errorCode(() -> store.GetProduct("gems")));
		assertEquals(KDNativeError.KD_EAGAIN, Stores.errorCode(() -> store.GetProduct("missing")));
		Stores.idle();
		KDNativeStore.Product gems = store.GetProduct("gems");
		assertEquals(Arrays.asList("Gems", "100 gems", "$0.99", "https://example.com/gems.png", 100),
				Arrays.asList(gems.GetLocalizedTitle(), gems.GetLocalizedDescription(), gems.GetLocalizedPrice(), gems.GetIconURL(), gems.GetRewardAmount()));
		assertEquals(KDNativeError.KD_ENOENT, Stores.errorCode(() -> store.GetProduct("missing")));

		// With nextPurchaseStatus at FAILED, the value the reset restores, the request ends in
		// state 3.
		KDNativeStore.Request canceled = store.BeginPurchase(gems);
		Stores.idle();
		assertEquals(3, canceled.GetState());

		PurchasingService.nextPurchaseStatus = PurchaseResponse.RequestStatus.SUCCESSFUL;
		KDNativeStore.Request paid = store.BeginPurchase(gems);
		Stores.idle();
		assertEquals(0, paid.GetState());
		JSONObject receipt = new JSONObject(paid.GetReceipt());
		assertEquals("gems", receipt.getString("productId"));
		assertEquals(paid.GetOrderID(), receipt.getString("receiptId"));

		// With the status still SUCCESSFUL, a second purchase of gems ends in state 1 rather than
		// 0.
		KDNativeStore.Request again = store.BeginPurchase(gems);
		Stores.idle();
		assertEquals(1, again.GetState());

		store.FinishPurchaseAsync(paid, true, 1);
		store.FinishPurchaseAsync(canceled, true, 2);
		Stores.idle();
		// One code per finish in call order: 0 for the paid request and 17 for the canceled one.
		assertEquals(Arrays.asList(0, 17), Stores.finished());
		assertEquals(FulfillmentResult.FULFILLED, PurchasingService.fulfilled.get(paid.GetOrderID()));
		assertEquals(KDNativeError.KD_EOPNOTSUPP, Stores.errorCode(store::AskReview));
		assertEquals("Amazon Appstore", store.GetTitle());
		assertEquals("http://www.amazon.com/gp/mas/dl/android?p=" + AMAZON, store.GetAppLink());
	}

	@Test
	public void amazonRestorePagesThroughTheUpdates() throws Exception {
		KDNativeStore store = amazon();
		PurchasingService.owned.add(new Receipt("r1", "gems", false));
		PurchasingService.owned.add(new Receipt("r2", "old", true));
		PurchasingService.owned.add(new Receipt("r3", "sword", false));
		// Pages of two split the three receipts over two pages. Reports keep receipt order, the
		// receipt built with true comes out as null:-1, and a final null:2 ends the list.
		PurchasingService.pageSize = 2;
		Engine.reset();
		KDNativeStore.Request restore = store.RestorePurchases();
		Stores.idle();
		assertEquals(Arrays.asList("gems:2", "null:-1", "sword:2", "null:2"), Stores.reported());
		assertEquals(2, restore.GetState());

		PurchasingService.updatesStatus = PurchaseUpdatesResponse.RequestStatus.FAILED;
		Engine.reset();
		KDNativeStore.Request failed = store.RestorePurchases();
		Stores.idle();
		assertEquals(3, failed.GetState());

		// a ".amzn.full" app also reports its unlock as restored
		KDNativeStore full = Stores.openAs(AMAZON + ".full", null);
		full.RestorePurchases();
		Stores.idle();
		assertTrue(Stores.reported().contains(AMAZON + ".full.unlock:2"));
	}

	@Test
	public void jinkePassesTheOrderAndTakesTheSdksAnswer() throws Exception {
		// The US locale fixes the price text: 600 in minor units of CNY prints as CN¥6.00.
		Locale.setDefault(Locale.US);
		KDNativeStore store = Stores.openAs(JINKE, "{\"products\":[{\"id\":\"gems\",\"title\":\"Gems\",\"price_amount\":600,\"price_currency\":\"CNY\"}]}");
		KDNativeStore.Product gems = store.GetProduct("gems");
		assertEquals("CN¥6.00", gems.GetLocalizedPrice());
		assertEquals(KDNativeError.KD_ENOENT, Stores.errorCode(() -> store.GetProduct("missing")));

		// Player values go into Engine.env as strings; the order carries the first active time and
		// level as ints.
		kdhost.Engine.env.putAll(java.util.Map.of("Player_ID", "p1", "Player_Nick", "Nick", "Player_FirstActiveTime", "1700000000", "Player_Level", "12"));
		KDNativeStore.Request request = store.BeginPurchase(gems);
		Object[] order = PayBridge.launchedOrders.get(0);
		// Order ID, product, amount, currency, player id, nick, first active time, level and
		// title, in that order.
		assertArrayEquals(new Object[] { request.GetOrderID(), "gems", 600, "CNY", "p1", "Nick", 1700000000, 12, "Gems" }, order);

		// The answer finds its request by cp_order_id; code 0 completes it in state 0 with the
		// whole JSON as receipt.
		String data = "{\"cp_order_id\":\"" + request.GetOrderID() + "\",\"amount\":600}";
		PayBridge.payResult(data, 0, null);
		Stores.idle();
		assertEquals(0, request.GetState());
		assertEquals(data, request.GetReceipt());

		KDNativeStore.Request canceled = store.BeginPurchase(gems);
		// Code 3 with a message cancels the request, keeps the message as its error and leaves no
		// receipt.
		PayBridge.payResult("{\"cp_order_id\":\"" + canceled.GetOrderID() + "\"}", 3, "user closed");
		Stores.idle();
		assertEquals(3, canceled.GetState());
		assertEquals("user closed", canceled.GetLocalizedError());
		assertNull(canceled.GetReceipt());

		// RestorePurchases returns already in state 2, before any idle.
		assertEquals(2, store.RestorePurchases().GetState());
		store.FinishPurchaseAsync(request, true, 4);
		Stores.idle();
		assertEquals(Arrays.asList(0), Stores.finished());
		assertEquals(KDNativeError.KD_EOPNOTSUPP, Stores.errorCode(store::AskReview));
		assertEquals("Jinke", store.GetTitle());
	}
}
