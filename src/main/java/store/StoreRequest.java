/*
 * Base store request that carries an item id, a parsed JSON response, a state and an error
 * message, all read through the KDNativeStore.Request getters. The state starts as
 * KD_STORE_PURCHASING, and subclasses supply the work in run.
 */
package store;

import app.util.CommonUtils;

import com.g5e.KDNativeStore;

import org.json.JSONObject;

public class StoreRequest
  extends KDNativeStore.Request
  implements Runnable
{
  public final String itemId;
  public JSONObject response = null;
  public int state = KD_STORE_PURCHASING;
  public String errorMessage = null;
  
  public StoreRequest(String itemId)
  {
    this.itemId = itemId;
  }
  
  public static void parseResponse(StoreRequest request, String json) {
	  // A malformed string leaves response unchanged, which is null for a new request, and only
	  // prints the trace.
	  try {
	      request.response = new JSONObject(json);
	  } catch (Throwable t) {
		  t.printStackTrace();
	  }
  }

  @Override
  public final Object GetNativeObject() {
    return this.response;
  }

  @Override
  public final String GetProductID() {
    return this.itemId;
  }
  
  @Override
  public final String GetOrderID() {
    return this.response.optString("mPaymentId");
  }
  
  @Override
  public final String GetReceipt() {
	// Receipts exist only for purchased or restored requests. Any other state returns null.
	if (state == KD_STORE_PURCHASED || state == KD_STORE_RESTORED) {
		String purchaseId = (response == null ? null : response.optString("mPurchaseId"));
		// optString yields an empty string for a missing field, so an item without mPurchaseId
		// still gets a receipt, with an empty purchaseId.
		if (purchaseId != null)
			return CommonUtils.concat("{\"purchaseId\":\"", purchaseId, "\"}");
	}
	return null;
  }
  
  @Override
  public final String GetLocalizedError() {
    return this.errorMessage;
  }
  
  @Override
  public final int GetState() {
    return this.state;
  }
  
  @Override
  public void run() {
	  // overridden by subclasses...
  }
}
