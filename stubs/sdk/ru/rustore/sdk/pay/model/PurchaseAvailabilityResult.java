// Part of the RuStore pay stand-in (see ru.rustore.sdk.pay.RuStorePayClient).
package ru.rustore.sdk.pay.model;

public abstract class PurchaseAvailabilityResult {
    public static final class Available extends PurchaseAvailabilityResult {
    }

    public static final class Unavailable extends PurchaseAvailabilityResult {
        /**
         * The stub client always sets this to a fixed IllegalStateException.
         */
        public final Throwable cause;

        public Unavailable(Throwable cause) {
            this.cause = cause;
        }
    }
}
