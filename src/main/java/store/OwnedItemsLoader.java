/*
 * Loads the owned-purchase list from the store's IAP connector page by page. Each owned item is
 * reported through the store context as its own restored StoreRequest, and afterwards this request
 * reports itself as restored or failed. It waits for the connector, starts at page 1 and follows
 * NEXT_PAGING_INDEX until that index is empty. It stops at the first null bundle or error status.
 */
package store;

import android.os.Bundle;

import com.g5e.samsung.KDStore;

import java.util.ArrayList;

import org.json.JSONObject;

public final class OwnedItemsLoader extends StoreRequest {
    public OwnedItemsLoader(KDStore target) {
        super((String) null);
        this.target = target;
    }

    @Override
    public void run() {
        int pageMarker;

        try {
            // Yields until the connector is set, unless the work queue shuts down first. In that
            // case the connector is still null, so the call below throws and the catch reports
            // failure.
            while (!KDStore.getWorkQueue(this.target).isShutdown() && KDStore.getIapConnector(this.target) == null)
                Thread.yield();
            pageMarker = 1;
            while (pageMarker > 0) {
                Bundle ownedList = KDStore.getIapConnector(this.target).getOwnedList(KDStore.getContext(this.target).getNative().getActivity().getPackageName(), "all", pageMarker, 0);
                if (ownedList == null) {
                    this.state = KD_STORE_FAILED;
                    this.errorMessage = "Unknown error";
                    // Setting the marker to 0 ends the loop.
                    pageMarker = 0;
                } else {
                    int responseCode = ownedList.getInt("STATUS_CODE");
                    if (responseCode != KDStore.IAP_ERROR_NONE) {
                        String errorMsg = KDStore.getErrorByCode(this.target, responseCode);
                        // Falls back to the bundle's own ERROR_STRING when the code maps to no
                        // known message.
                        if (errorMsg == null)
                            errorMsg = ownedList.getString("ERROR_STRING");
                        this.state = KD_STORE_FAILED;
                        this.errorMessage = errorMsg;
                        pageMarker = 0;
                    } else {
                        ArrayList<String> contentList = ownedList.getStringArrayList("RESULT_LIST");
                        if (contentList != null)
                            for (String result : contentList) {
                                JSONObject resultIn = new JSONObject(result);
                                StoreRequest queryResult = new StoreRequest(resultIn.optString("mItemId"));
                                // Each item gets a fresh request whose item id is taken from
                                // mItemId, so items are reported one by one before this request's
                                // final report.
                                StoreRequest.parseResponse(queryResult, result);
                                queryResult.state = KD_STORE_RESTORED;
                                queryResult.errorMessage = null;
                                KDStore.getContext(this.target).onRequestStateChanged(queryResult);
                            }
                        String cursor = ownedList.getString("NEXT_PAGING_INDEX");
                        if (cursor != null && cursor.length() > 0) {
                            // A non-numeric index throws NumberFormatException, which the catch
                            // reports as failure.
                            pageMarker = Integer.parseInt(cursor);
                            continue;
                        }
                        // The marker -1 also ends the loop, but leaves the state unmarked as
                        // failed.
                        pageMarker = -1;
                    }
                }
            }
            // Only a run without failure becomes restored. A failure keeps the error message it
            // set.
            if (this.state != KD_STORE_FAILED) {
                this.state = KD_STORE_RESTORED;
                this.errorMessage = null;
            }
        } catch (Throwable error) {
            error.printStackTrace();
            this.state = KD_STORE_FAILED;
            this.errorMessage = error.getLocalizedMessage();
        }
        KDStore.getContext(this.target).onRequestStateChanged(this);
    }

    public final KDStore target;
}
