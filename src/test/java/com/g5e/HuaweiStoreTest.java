/*
 * Robolectric tests for KDNativeStore running against the IapClient fake, whose static catalogue,
 * owned receipts, next return code and page size each test sets up. open() fills the catalogue and
 * opens the store through Stores.openAs with a JSON config. Background work runs only when
 * Stores.idle() is called. A purchase therefore needs a fixed order: BeginPurchase, then
 * Stores.idle() so the payment page gets started, then payPage to hand back its result.
 */
package com.g5e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.ProductInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HuaweiStoreTest {
	/**
	 * Application id passed to Stores.openAs when the store is opened.
	 */
	static final String APP = "org.example.kdgame.huawei";

	/**
	 * IapClient keeps its state in statics, so without this reset catalogue entries, owned
	 * receipts, a return code or a page size would carry into the next test. The defaults are an
	 * empty store, a cancel answer and pages of 10.
	 */
	@After
	public void emptyTheStore() {
		IapClient.catalogue.clear();
		IapClient.owned.clear();
		IapClient.nextReturnCode = OrderStatusCode.ORDER_STATE_CANCEL;
		IapClient.pageSize = 10;
	}

	static KDNativeStore open() throws Exception {
		// One product of each price type goes into the catalogue before the store opens, so the
		// store's product query finds them.
		IapClient.catalogue.add(new ProductInfo("gems", IapClient.PriceType.IN_APP_CONSUMABLE, "Gems", "100 gems", "¥6", "CNY"));
		IapClient.catalogue.add(new ProductInfo("vip.subscr", IapClient.PriceType.IN_APP_SUBSCRIPTION, "VIP", "Monthly", "¥30", "CNY"));
		// The STORE_ID 100200 is the value that shows up as C100200 in the app link checked in
		// productsOfEachPriceType.
		return Stores.openAs(APP, "{\"STORE_ID\":\"100200\",\"SUBSCRIPTIONS\":\"subscr\",\"NONCONSUMABLES\":\"noads\"}");
	}

	/**
	 * GetProduct throws KD_EAGAIN while the product query is still pending. Each such throw runs
	 * one Stores.idle() and retries. After three retries the fourth call's result or exception
	 * goes straight to the test, and any other error code fails the assertion.
	 */
	static KDNativeStore.Product product(KDNativeStore store, String id) {
		for (int i = 0; i < 3; i++) {
			try {
				return store.GetProduct(id);
			} catch (KDNativeError pending) {
				assertEquals(KDNativeError.KD_EAGAIN, pending.code);
				Stores.idle();
			}
		}
		return store.GetProduct(id);
	}

	/** Pays (or not) on the payment page the store opened, and hands back its result. */
	static void payPage(int resultCode) throws Exception {
		// The payment page is the next activity the store started for a result on Stores.activity.
		// IapClient.payPage builds the reply data from that page's intent, and receiveResult
		// delivers it with the given result code.
		ShadowActivity activity = shadowOf((Activity) Stores.activity);
		ShadowActivity.IntentForResult page = activity.getNextStartedActivityForResult();
		activity.receiveResult(page.intent, resultCode, IapClient.payPage(page.intent));
	}

	@Test
	public void productsOfEachPriceType() throws Exception {
		KDNativeStore store = open();
		KDNativeStore.Product gems = product(store, "gems");
		assertEquals(Arrays.asList("Gems", "100 gems", "¥6", "CNY"),
				Arrays.asList(gems.GetLocalizedTitle(), gems.GetLocalizedDescription(), gems.GetLocalizedPrice(), gems.GetCurrencyCode()));
		assertEquals("VIP", product(store, "vip.subscr").GetLocalizedTitle());
		assertEquals("HUAWEI AppGallery", store.GetTitle());
		assertEquals("https://appgallery.cloud.huawei.com/ag/n/app/C100200", store.GetAppLink());
		// Stores.errorCode returns the KDNativeError code that AskReview throws, so this checks
		// that reviews are unsupported on this store.
		assertEquals(KDNativeError.KD_EOPNOTSUPP, Stores.errorCode(store::AskReview));
	}

	@Test
	public void purchaseEndsAsThePaymentPageAnswers() throws Exception {
		KDNativeStore store = open();
		KDNativeStore.Product gems = product(store, "gems");

		// nextReturnCode is what the fake page answers. With success, the request ends in state 0
		// with a receipt naming the product and the first order id.
		IapClient.nextReturnCode = OrderStatusCode.ORDER_STATE_SUCCESS;
		KDNativeStore.Request paid = store.BeginPurchase(gems);
		Stores.idle();
		payPage(Activity.RESULT_OK);
		assertEquals(0, paid.GetState());
		assertEquals("gems", new JSONObject(paid.GetReceipt()).getString("productId"));
		assertEquals("order-1", paid.GetOrderID());

		// gems is still in IapClient.owned from the paid purchase, so buying it again ends in
		// state 1 with the already-owned message.
		KDNativeStore.Request owned = store.BeginPurchase(gems);
		Stores.idle();
		payPage(Activity.RESULT_OK);
		assertEquals(1, owned.GetState());
		assertEquals("Failure to purchase since item is already owned", owned.GetLocalizedError());

		IapClient.owned.clear();
		KDNativeStore.Request canceled = store.BeginPurchase(gems);
		Stores.idle();
		payPage(Activity.RESULT_OK);
		assertEquals(3, canceled.GetState());

		// A network error from the page gives state 1 with the "service_offline" text.
		IapClient.nextReturnCode = OrderStatusCode.ORDER_STATE_NET_ERROR;
		KDNativeStore.Request offline = store.BeginPurchase(gems);
		Stores.idle();
		payPage(Activity.RESULT_OK);
		assertEquals(1, offline.GetState());
		assertEquals("service_offline", offline.GetLocalizedError());

		KDNativeStore.Request closed = store.BeginPurchase(gems);
		Stores.idle();
		// When the page closes with RESULT_CANCELED, the request fails with "Unknown error".
		payPage(Activity.RESULT_CANCELED);
		assertEquals(1, closed.GetState());
		assertEquals("Unknown error", closed.GetLocalizedError());
	}

	@Test
	public void restorePagesThroughEachPriceType() throws Exception {
		IapClient.owned.add("{\"productId\":\"gems\",\"purchaseToken\":\"a\",\"kind\":0}");
		IapClient.owned.add("{\"productId\":\"gold\",\"purchaseToken\":\"b\",\"kind\":0}");
		IapClient.owned.add("{\"productId\":\"noads\",\"purchaseToken\":\"c\",\"kind\":1}");
		IapClient.owned.add("{\"productId\":\"vip.subscr\",\"purchaseToken\":\"d\",\"kind\":2}");
		// A page size of 1 returns one receipt per page, so the restore has to page through all
		// four receipts of kinds 0, 1 and 2. Ten idles give it enough steps.
		IapClient.pageSize = 1;
		KDNativeStore store = open();
		KDNativeStore.Request restore = store.RestorePurchases();
		for (int i = 0; i < 10; i++)
			Stores.idle();
		// Each restored product is reported with 2, and a last report with a null product id
		// closes the list.
		assertEquals(Arrays.asList("gems:2", "gold:2", "noads:2", "vip.subscr:2", "null:2"), Stores.reported());
		assertEquals(2, restore.GetState());
	}

	@Test
	public void finishConsumesAndUnfinishedOnesAreReplayed() throws Exception {
		KDNativeStore store = open();
		KDNativeStore.Product gems = product(store, "gems");
		IapClient.nextReturnCode = OrderStatusCode.ORDER_STATE_SUCCESS;
		KDNativeStore.Request paid = store.BeginPurchase(gems);
		Stores.idle();
		payPage(Activity.RESULT_OK);
		KDNativeStore.Request canceled = store.BeginPurchase(gems);
		Stores.idle();
		payPage(Activity.RESULT_OK);

		// Both requests are finished with consume set to true. Stores.finished() then records 0
		// for the paid one and 17 for the other, every owned receipt is consumed, and the
		// unfinished-receipts preferences end empty.
		store.FinishPurchaseAsync(paid, true, 1);
		store.FinishPurchaseAsync(canceled, true, 2);
		Stores.idle();
		assertEquals(Arrays.asList(0, 17), Stores.finished());
		assertTrue(IapClient.owned.isEmpty());
		Context context = RuntimeEnvironment.getApplication();
		assertTrue(context.getSharedPreferences("com.g5e.huawei.KDStore.unfinished", 0).getAll().isEmpty());

		// a consume that did not go through is replayed at the next start
		String receipt = "{\"productId\":\"gems\",\"purchaseToken\":\"z\",\"kind\":0}";
		IapClient.owned.add(receipt);
		// Recording the receipt under its full JSON text with true in the unfinished preferences
		// makes the next open() consume it and report it as gems:0.
		context.getSharedPreferences("com.g5e.huawei.KDStore.unfinished", 0).edit().putBoolean(receipt, true).commit();
		open();
		Stores.idle();
		assertEquals(Arrays.asList("gems:0"), Stores.reported());
		assertTrue(IapClient.owned.isEmpty());
	}
}
