// Stand-in for Play Billing's SkuDetails (the Play Billing library needs the Play Store).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/** A product's details, read from its JSON (productId, title, price, price_amount_micros, price_currency_code). */
public final class SkuDetails {
    private final JSONObject json;

    public SkuDetails(String json) throws JSONException {
        this.json = new JSONObject(json);
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getTitle() {
        return json.optString("title");
    }

    /** The formatted price, e.g. "4,99 €". */
    public String getPrice() {
        return json.optString("price");
    }

    /** The price in millionths of the currency unit. */
    public long getPriceAmountMicros() {
        return json.optLong("price_amount_micros");
    }

    public String getPriceCurrencyCode() {
        return json.optString("price_currency_code");
    }
}
