// Stand-in for RuStore's pay SDK (RuStorePayClient). The store behind it lives in memory: the
// catalogue and the owned purchases are set only by a test's own call, purchases are available
// unless a test says otherwise, and a payment ends unpaid (cancelled) unless a test sets the next
// one paid or failed. Task listeners run on the main thread.
package ru.rustore.sdk.pay;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import ru.rustore.sdk.core.tasks.Task;
import ru.rustore.sdk.pay.model.PreferredPurchaseType;
import ru.rustore.sdk.pay.model.Product;
import ru.rustore.sdk.pay.model.ProductId;
import ru.rustore.sdk.pay.model.ProductPurchase;
import ru.rustore.sdk.pay.model.ProductPurchaseParams;
import ru.rustore.sdk.pay.model.ProductPurchaseResult;
import ru.rustore.sdk.pay.model.ProductPurchaseStatus;
import ru.rustore.sdk.pay.model.ProductType;
import ru.rustore.sdk.pay.model.Purchase;
import ru.rustore.sdk.pay.model.PurchaseAvailabilityResult;
import ru.rustore.sdk.pay.model.PurchaseId;
import ru.rustore.sdk.pay.model.PurchaseType;
import ru.rustore.sdk.pay.model.SdkTheme;

public class RuStorePayClient {
    public static final class Companion {
        public static RuStorePayClient getInstance() {
            return INSTANCE;
        }
    }

    private static final RuStorePayClient INSTANCE = new RuStorePayClient();

    public static boolean purchasesAvailable = true;
    public static final List<Product> catalogue = new ArrayList<>();
    public static final List<ProductPurchase> owned = new ArrayList<>();
    /** The next payment: true paid, false unpaid (cancelled); nextError makes it fail instead. */
    public static boolean nextPaid;
    public static Throwable nextError;
    public static final List<Intent> proceededIntents = new ArrayList<>();
    private static int serial;

    public static final class PaymentCancelledException extends RuntimeException {
        public PaymentCancelledException() {
            super("Payment cancelled");
        }
    }

    public PurchaseInteractor getPurchaseInteractor() {
        return new PurchaseInteractor();
    }

    public ProductInteractor getProductInteractor() {
        return new ProductInteractor();
    }

    public IntentInteractor getIntentInteractor() {
        return new IntentInteractor();
    }

    public static final class ProductInteractor {
        public Task<List<Product>> getProducts(List<ProductId> ids) {
            List<Product> found = new ArrayList<>();
            for (ProductId id : ids)
                for (Product product : catalogue)
                    if (product.getProductId().getValue().equals(id.getValue()))
                        found.add(product);
            return Task.of(found, null);
        }
    }

    public static final class IntentInteractor {
        /**
         * The real SDK resumes its payment flow from this intent; this stub only records it in
         * proceededIntents.
         */
        public void proceedIntent(Intent intent, SdkTheme theme) {
            proceededIntents.add(intent);
        }
    }

    public static final class PurchaseInteractor {
        public Task<PurchaseAvailabilityResult> getPurchaseAvailability() {
            return Task.of(purchasesAvailable ? new PurchaseAvailabilityResult.Available()
                    : new PurchaseAvailabilityResult.Unavailable(new IllegalStateException("Purchases are unavailable")), null);
        }

        /**
         * Unlike the real SDK, which shows a payment sheet, this stub reads and clears nextPaid
         * and nextError, so each setting covers one call. A paid call numbers its result from
         * serial: the first gives order-1, purchase-1 and invoice-1. It ignores the order id and
         * payload in params and always marks the result sandbox. It files TWO_STEP purchases as
         * PAID and all others as CONFIRMED.
         */
        public Task<ProductPurchaseResult> purchase(ProductPurchaseParams params, PreferredPurchaseType type, SdkTheme theme, String sdkParams) {
            boolean paid = nextPaid;
            Throwable error = nextError;
            nextPaid = false;
            nextError = null;
            if (error != null)
                return Task.of(null, error);
            if (!paid)
                return Task.of(null, new PaymentCancelledException());
            int n = ++serial;
            ProductPurchaseResult result = new ProductPurchaseResult("order-" + n, "purchase-" + n, params.productId.getValue(),
                    "invoice-" + n, type == PreferredPurchaseType.TWO_STEP ? PurchaseType.TWO_STEP : PurchaseType.ONE_STEP, true);
            owned.add(new ProductPurchase(result, type == PreferredPurchaseType.TWO_STEP ? ProductPurchaseStatus.PAID : ProductPurchaseStatus.CONFIRMED));
            return Task.of(result, null);
        }

        public Task<List<Purchase>> getPurchases(ProductType type, ProductPurchaseStatus status) {
            List<Purchase> found = new ArrayList<>();
            for (ProductPurchase purchase : owned)
                if (purchase.status == status)
                    found.add(purchase);
            return Task.of(found, null);
        }

        public Task<Void> confirmTwoStepPurchase(PurchaseId id, String developerPayload) {
            for (ProductPurchase purchase : owned)
                if (purchase.getPurchaseId().getValue().equals(id.getValue()) && purchase.status == ProductPurchaseStatus.PAID) {
                    purchase.status = ProductPurchaseStatus.CONFIRMED;
                    return Task.of(null, null);
                }
            return Task.of(null, new IllegalStateException("Purchase " + id.getValue() + " cannot be confirmed"));
        }
    }
}
