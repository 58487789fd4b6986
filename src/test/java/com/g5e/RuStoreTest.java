/*
 * Tests the RuStore back end of KDNativeStore against an in-memory RuStorePayClient and review
 * factory. Their static fields set availability, the catalogue, owned purchases and the outcome of
 * the next payment. open adds a consumable and a non-consumable product and opens the store, and
 * Stores.idle runs the queued SDK answers. The @After method resets all of those fields so each
 * test starts empty.
 */
package com.g5e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Intent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import ru.rustore.sdk.pay.RuStorePayClient;
import ru.rustore.sdk.pay.model.Product;
import ru.rustore.sdk.pay.model.ProductPurchase;
import ru.rustore.sdk.pay.model.ProductPurchaseResult;
import ru.rustore.sdk.pay.model.ProductPurchaseStatus;
import ru.rustore.sdk.pay.model.ProductType;
import ru.rustore.sdk.pay.model.PurchaseType;
import ru.rustore.sdk.review.RuStoreReviewManagerFactory;

@RunWith(RobolectricTestRunner.class)
public class RuStoreTest {
	static final String APP = "org.example.kdgame.rustore";

	@After
	public void emptyTheStore() {
		RuStorePayClient.purchasesAvailable = true;
		RuStorePayClient.catalogue.clear();
		RuStorePayClient.owned.clear();
		RuStorePayClient.nextPaid = false;
		RuStorePayClient.nextError = null;
		RuStorePayClient.proceededIntents.clear();
		RuStoreReviewManagerFactory.flowsLaunched = 0;
	}

	static KDNativeStore open() throws Exception {
		RuStorePayClient.catalogue.add(new Product("gems", ProductType.CONSUMABLE_PRODUCT, "Gems", "100 gems", "99 ₽", "RUB", "https://example.com/gems.png"));
		RuStorePayClient.catalogue.add(new Product("pass", ProductType.NON_CONSUMABLE_PRODUCT, "Pass", "Season", "299 ₽", "RUB", ""));
		return Stores.openAs(APP, null);
	}

	@Test
	public void unavailablePurchasesCloseTheStore() throws Exception {
		// With purchases unavailable, GetProduct throws NullPointerException and new intents are
		// not forwarded to the pay client.
		RuStorePayClient.purchasesAvailable = false;
		KDNativeStore store = open();
		try {
			store.GetProduct("gems");
			fail();
		} catch (NullPointerException closed) {
		}
		Stores.activity.nativeContext.onNewIntent(Stores.activity, new Intent());
		assertEquals(0, RuStorePayClient.proceededIntents.size());
	}

	@Test
	public void productsPurchaseAndFinish() throws Exception {
		KDNativeStore store = open();
		// Before idling, both lookups give KD_EAGAIN. After the catalogue answer, a known id
		// returns its product and an unknown id gives KD_ENOENT.
		assertEquals(KDNativeError.KD_EAGAIN, Stores.errorCode(() -> store.GetProduct("gems")));
		assertEquals(KDNativeError.KD_EAGAIN, Stores.errorCode(() -> store.GetProduct("missing")));
		Stores.idle();
		KDNativeStore.Product gems = store.GetProduct("gems");
		assertEquals(Arrays.asList("Gems", "100 gems", "99 ₽", "RUB", "https://example.com/gems.png"),
				Arrays.asList(gems.GetLocalizedTitle(), gems.GetLocalizedDescription(), gems.GetLocalizedPrice(), gems.GetCurrencyCode(), gems.GetIconURL()));
		assertEquals(KDNativeError.KD_ENOENT, Stores.errorCode(() -> store.GetProduct("missing")));

		// nextPaid makes this payment succeed. The following purchase, made without setting it
		// again, fails with state 1, the message "Payment cancelled" and no receipt.
		RuStorePayClient.nextPaid = true;
		KDNativeStore.Request paid = store.BeginPurchase(gems);
		Stores.idle();
		assertEquals(0, paid.GetState());
		JSONObject receipt = new JSONObject(paid.GetReceipt());
		// The receipt JSON repeats the order id and product id and has sandbox set to true.
		assertEquals(Arrays.asList(paid.GetOrderID(), "gems", true), Arrays.asList(receipt.get("orderId"), receipt.get("productId"), receipt.get("sandbox")));

		KDNativeStore.Request canceled = store.BeginPurchase(gems);
		Stores.idle();
		assertEquals(1, canceled.GetState());
		assertEquals("Payment cancelled", canceled.GetLocalizedError());
		assertNull(canceled.GetReceipt());

		// Finishing the same purchase twice gives 0 and then 29. Finishing a failed request throws
		// KD_EINVAL instead.
		store.FinishPurchaseAsync(paid, true, 1);
		Stores.idle();
		store.FinishPurchaseAsync(paid, true, 2);
		Stores.idle();
		assertEquals(Arrays.asList(0, 29), Stores.finished());
		assertEquals(KDNativeError.KD_EINVAL, Stores.errorCode(() -> store.FinishPurchaseAsync(canceled, true, 3)));

		// An intent reaching onNewIntent of the native context is passed on to the pay client.
		Stores.activity.nativeContext.onNewIntent(Stores.activity, new Intent("pay"));
		assertEquals("pay", RuStorePayClient.proceededIntents.get(0).getAction());
	}

	@Test
	public void restoreReportsPaidConsumables() throws Exception {
		// A PAID two-step consumable and a CONFIRMED one-step purchase are set up; only the first
		// is reported by the restore, followed by the closing null entry.
		RuStorePayClient.owned.add(new ProductPurchase(new ProductPurchaseResult("o1", "p1", "gems", "i1", PurchaseType.TWO_STEP, false), ProductPurchaseStatus.PAID));
		RuStorePayClient.owned.add(new ProductPurchase(new ProductPurchaseResult("o2", "p2", "pass", "i2", PurchaseType.ONE_STEP, false), ProductPurchaseStatus.CONFIRMED));
		KDNativeStore store = open();
		KDNativeStore.Request restore = store.RestorePurchases();
		Stores.idle();
		assertEquals(Arrays.asList("gems:2", "null:2"), Stores.reported());
		assertEquals(2, restore.GetState());

		// AskReview launches one review flow once the queued work runs.
		store.AskReview();
		Stores.idle();
		assertEquals(1, RuStoreReviewManagerFactory.flowsLaunched);
		assertEquals("RuStore", store.GetTitle());
		assertEquals("https://rustore.ru/catalog/app/" + APP, store.GetAppLink());
		store.Close();
	}
}
