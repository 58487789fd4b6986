/*
 * Presents a store product held as a JSONObject through the KDNativeStore.Product getters. Each
 * getter reads one named field with optString, which yields an empty string when the field is
 * absent. The reward amount is always 0.
 */
package store;

import com.g5e.KDNativeStore;

import org.json.JSONObject;

public final class JsonProduct extends KDNativeStore.Product {
    public JsonProduct(JSONObject value) {
        // The object is kept by reference and returned by GetNativeObject, so later changes to it
        // show through every getter.
        this.mJson = value;
    }

    @Override
    public final Object GetNativeObject() {
        return this.mJson;
    }

    @Override
    public final String GetID() {
        return this.mJson.optString("mItemId");
    }

    @Override
    public final String GetCurrencyCode() {
        return this.mJson.optString("mCurrencyCode");
    }

    @Override
    public final String GetLocalizedTitle() {
        return this.mJson.optString("mItemName");
    }

    @Override
    public final String GetLocalizedDescription() {
        return this.mJson.optString("mItemDesc");
    }

    @Override
    public final String GetLocalizedPrice() {
        return this.mJson.optString("mItemPriceString");
    }

    @Override
    public final String GetIconURL() {
        return this.mJson.optString("mItemImageUrl");
    }

    @Override
    public final int GetRewardAmount() {
        return 0;
    }

    public final JSONObject mJson;
}
