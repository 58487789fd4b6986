// Part of the engine stand-in (see Engine): the engine's check of the billing service. It passes
// only the untampered Play billing action.
package kdhost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.g5e.google.KDStoreBase")
public class ShadowKDStoreBase {
    @Implementation
    protected static boolean ValidateBilling(String action) {
        Engine.record("ValidateBilling", action);
        return "com.android.vending.billing.InAppBillingService.BIND".equals(action);
    }
}
