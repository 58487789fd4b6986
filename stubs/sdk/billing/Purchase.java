// Part of the ONE store IAP stand-in (see StoreClient): a purchase as the store signs it.
package billing;

public class Purchase {
    public String orderId;
    public String packageName;
    public String productId;
    public long purchaseTime;
    public int purchaseState;
    public int recurringState;
    public String purchaseId;
    public String developerPayload;
    public String signature;
    public String originalJson;
}
