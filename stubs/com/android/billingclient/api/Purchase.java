/*
 * Stand-in for the Play Billing library's purchase: it keeps the purchase's JSON and signature and
 * reads productId, purchaseToken, orderId, quantity and purchaseState from the JSON with org.json.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class Purchase {

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    private final String mOriginalJson;
    private final String mSignature;
    private final JSONObject mJson;

    public Purchase(String json, String signature) throws JSONException {
        mOriginalJson = json;
        mSignature = signature;
        mJson = new JSONObject(json);
    }

    public ArrayList<String> getSkus() {
        ArrayList<String> skus = new ArrayList<>();
        if (mJson.has("productId"))
            skus.add(mJson.optString("productId"));
        return skus;
    }

    public String getPurchaseToken() {
        return mJson.optString("purchaseToken");
    }

    public int getQuantity() {
        return mJson.optInt("quantity", 1);
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    public int getPurchaseState() {
        return mJson.optInt("purchaseState");
    }

    public String getOrderId() {
        return mJson.optString("orderId");
    }
}
