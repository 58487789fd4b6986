/*
 * Wraps one product's JSON entry so the store layer can read its id, title, description, icon,
 * currency and a formatted price; the JSON object itself is also the native object.
 */
package com.g5e.jinke;

import com.g5e.KDNativeStore;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Currency;

import org.json.JSONObject;

public final class JinkeProduct extends KDNativeStore.Product
{
    public final JSONObject json;

    public JinkeProduct(JSONObject json)
    {
        this.json = json;
    }

    @Override
    public final String GetCurrencyCode()
    {
        return json.optString("price_currency");
    }

    @Override
    public final String GetID()
    {
        return json.optString("id");
    }

    @Override
    public final String GetIconURL()
    {
        return json.optString("icon_url");
    }

    @Override
    public final String GetLocalizedDescription()
    {
        return json.optString("description");
    }

    @Override
    public final String GetLocalizedPrice()
    {
        // The price is stored as an integer in hundredths of the currency unit. A missing key
        // reads as 0.
        int amount_fen = json.optInt("price_amount");
        // A zero or missing price yields null rather than a formatted free price.
        if(amount_fen == 0) return null;

        // The format follows the device's default locale, and the currency comes from
        // price_currency. Currency.getInstance throws IllegalArgumentException for an empty or
        // unknown code. For example, 699 with "USD" becomes 6.99, which shows as "$6.99" in a US
        // locale.
        NumberFormat format = NumberFormat.getCurrencyInstance();
        format.setCurrency(Currency.getInstance(GetCurrencyCode()));
        return format.format(
            new BigDecimal(amount_fen).movePointLeft(2));
    }

    @Override
    public final String GetLocalizedTitle()
    {
        return json.optString("title");
    }

    @Override
    public final Object GetNativeObject()
    {
        return json;
    }
}
