/*
 * Stand-in for the Play Billing library's client: there is no Play Store here. One store per
 * process, kept in static fields: a catalog of SkuDetails, the owned purchases, whether the user
 * pays and whether the service is available. It answers unpaid by default (empty catalog, no
 * purchases, a billing flow is cancelled); only a test's calls to the static setters change that.
 * Listeners are answered at once, on the caller's thread. startConnection writes its answer to
 * android.util.Log.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    public static final class ConnectionState {
        public static final int DISCONNECTED = 0;
        public static final int CONNECTING = 1;
        public static final int CONNECTED = 2;
        public static final int CLOSED = 3;
    }

    public static class Builder {
        private PurchasesUpdatedListener mListener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * No checks here; the Play Billing library's build throws when no listener is set or
         * enablePendingPurchases was not called.
         */
        public BillingClient build() {
            return new BillingClient(mListener);
        }
    }

    private static final Map<String, SkuDetails> sCatalog = new LinkedHashMap<>();
    private static final List<Purchase> sOwned = new ArrayList<>();
    private static boolean sUserPays;
    private static boolean sServiceAvailable = true;

    private final PurchasesUpdatedListener mListener;
    private int mState = ConnectionState.DISCONNECTED;

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static void addSkuDetails(SkuDetails details) {
        sCatalog.put(details.getSku(), details);
    }

    public static void setUserPays(boolean pays) {
        sUserPays = pays;
    }

    public static void addOwnedPurchase(Purchase purchase) {
        sOwned.add(purchase);
    }

    public static void setServiceAvailable(boolean available) {
        sServiceAvailable = available;
    }

    public void startConnection(BillingClientStateListener listener) {
        mState = sServiceAvailable ? ConnectionState.CONNECTED : ConnectionState.DISCONNECTED;
        BillingResult result = sServiceAvailable ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.SERVICE_UNAVAILABLE, "Billing service unavailable");
        Log.d("BillingClient", "startConnection " + result.getResponseCode());
        listener.onBillingSetupFinished(result);
    }

    public boolean isReady() {
        return mState == ConnectionState.CONNECTED;
    }

    public int getConnectionState() {
        return mState;
    }

    /**
     * Answers OK whatever the connection state, where the library answers a client that is not
     * ready with a disconnected error.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.skus) {
            if (sCatalog.containsKey(sku))
                found.add(sCatalog.get(sku));
        }
        listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found);
    }

    /**
     * Returns nothing and opens no purchase screen, unlike the library's launchBillingFlow, which
     * returns a BillingResult.
     */
    public void launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!sUserPays) {
            mListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled"), null);
            return;
        }
        Purchase purchase;
        try {
            JSONObject json = new JSONObject()
                    .put("orderId", "GPA." + UUID.randomUUID())
                    .put("productId", params.skuDetails.getSku())
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", Purchase.PurchaseState.PURCHASED)
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("quantity", 1);
            purchase = new Purchase(json.toString(), "");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        sOwned.add(purchase);
        mListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), Collections.singletonList(purchase));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        for (Purchase purchase : sOwned) {
            if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                sOwned.remove(purchase);
                listener.onConsumeResponse(new BillingResult(BillingResponseCode.OK, ""), params.purchaseToken);
                return;
            }
        }
        listener.onConsumeResponse(new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned"), params.purchaseToken);
    }

    /**
     * skuType is ignored, so every owned purchase comes back, where the library returns only
     * purchases of the type asked.
     */
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), new ArrayList<>(sOwned));
    }
}
