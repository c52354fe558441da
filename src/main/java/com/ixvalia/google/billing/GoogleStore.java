/*
 * Wraps the Play Billing client for a Cocos2d-x game: it connects with bounded retries, caches
 * product details, launches purchase flows, consumes purchased items and reports results to native
 * code, mostly queued onto the GL thread. All state is static and shared: the client, the
 * Activity, the retry backoff, cached SkuDetails, per-product user data and a product list waiting
 * for a connection. setup must run first, because the public methods dereference the client. New
 * purchases arrive through onPurchasesUpdated and owned ones through restorePurchases, and both
 * paths meet in processPurchaseUpdated.
 */
package com.ixvalia.google.billing;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.gameanalytics.sdk.GameAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.ixvalia.bingodragon.Bingo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class GoogleStore implements PurchasesUpdatedListener {

    static final String TAG = "BingoIAP";
    /**
     * Attempts before backoff gives up; with retryDelay starting at 100 ms the waits are 100, 200
     * and 400 ms.
     */
    static final int CONNECTION_MAX_RETRY = 3;

    static BillingClient billingClient;
    static Activity sActivity;
    static int retryCount;
    /**
     * Backoff delay in milliseconds, doubled after each scheduled retry and reset to 100 on
     * successful setup or when retries run out.
     */
    static int retryDelay = 100;
    /**
     * Filled only by successful queryItems responses and never cleared; purchaseItem can only
     * start a flow for products cached here, and a non-empty map suppresses the pending re-query
     * after reconnect.
     */
    static Map<String, SkuDetails> skuDetailsMap = new HashMap<>();

    /**
     * Product id to the userData given to purchaseItem; read and removed when a purchase of that
     * product is processed, so a later purchase does not inherit it.
     */
    static Map<String, String> purchaseUserDataMap = new HashMap<>();
    /**
     * Product list requested while the client was not ready; replayed with handler 0 after a
     * successful setup and cleared once a query is actually issued.
     */
    static String[] pendingSkuList = null;

    static native void purchaseItemComplete(boolean repair, boolean success, int responseCode, String responseMessage, String product, int productPosition, String itemType, String type, String signature, String originalJson, String data);

    static native void queryItemsComplete(long handler, int responseCode, String responseMessage, Object[] result);

    // This event callback gets invoked when purchases have been received.
    // An app should grant entitlement to the user here, that is, give access to
    // the newly-purchased in-app item depending on the App's business logic.
    @Override
    public void onPurchasesUpdated(final BillingResult billingResult, final List<Purchase> purchases) {
        // A null list leaves nothing to process, yet native code still gets a completion, with
        // empty product fields.
        if (purchases == null) {
            Cocos2dxGLSurfaceView.queueRunnable(new Runnable() {
                public void run() {
                    purchaseItemComplete(false, billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK, billingResult.getResponseCode(), billingResult.getDebugMessage(), "", 0, "", "", "", "", "");
                }
            });

            // Restoring runs owned purchases through processPurchaseUpdated with repair true,
            // which consumes them and reports them with data "recover".
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                // The store already owns the item, restore that item
                restorePurchases();
            }
        } else {
            for (Purchase purchase : purchases) {
                processPurchaseUpdated(billingResult, purchase, false);
            }
        }
    }

    static String getApplicationPublicKey() {
        String publicKey = "YOUR_GOOGLE_PLAY_LICENSE_KEY";
        return publicKey;
    }

    /**
     * Re-reads owned purchases if connected; otherwise it reconnects, and a successful setup
     * restores purchases anyway.
     */
    public void onRestart() {
        if (billingClient.isReady()) {
            restorePurchases();
        } else {
            connectBilling();
        }
    }

    /**
     * Returns early before setup or when the client already reports ready, so repeated calls from
     * retries and restarts do not start another connection.
     */
    private static void connectBilling() {
        if (billingClient == null)
            return;
        if (billingClient.isReady())
            return;
        // Establish a connection to Google Play.
        // The BillingClient class means to have a direct line to the Google Play Store.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(final BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                int connStatus = billingClient.getConnectionState();
                // Check we connect with the google play server successfully
                if (responseCode != BillingClient.BillingResponseCode.OK && (connStatus == BillingClient.ConnectionState.CLOSED || connStatus == BillingClient.ConnectionState.DISCONNECTED)) {
                    // Retries only when setup failed and the client is closed or disconnected; any
                    // other outcome is treated as connected.
                    scheduleBillingRetry();
                } else {
                    // Success restarts the backoff, so a later disconnect gets the full three
                    // retries again.
                    retryDelay = 100;
                    retryCount = 0;
                    // reconnect event will trigger this every time, so that we can get the recent purchase map for this client
                    GoogleStore.restorePurchases();

                    // Query the SKUs that were requested while the store was not ready
                    if (skuDetailsMap.isEmpty() && pendingSkuList != null)
                        GoogleStore.queryItems(0, pendingSkuList);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                if (billingClient == null)
                    return;
                int connStatus = billingClient.getConnectionState();
                // Failed setups and disconnects share the same counters, so together they are
                // bounded by CONNECTION_MAX_RETRY until a success resets them.
                if (connStatus == BillingClient.ConnectionState.CLOSED || connStatus == BillingClient.ConnectionState.DISCONNECTED) {
                    scheduleBillingRetry();
                }
            }
        });
    }

    static void scheduleBillingRetry() {
        retryGoogleBillingConnection();
    }

    private static void retryGoogleBillingConnection() {
        // Trace: retryCount 0, 1 and 2 post attempts after 100, 200 and 400 ms; at 3 the counters
        // reset and nothing is posted, leaving reconnection to a later connectBilling call such as
        // onRestart.
        if (retryCount >= CONNECTION_MAX_RETRY) {
            retryCount = 0;
            retryDelay = 100;
            return;
        }
        // Prepare Runnable to Retry
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                reconnectBilling();
            }
        };
        handler.postDelayed(runnable, retryDelay);

        retryCount++;
        retryDelay *= 2;
    }

    static void reconnectBilling() {
        connectBilling();
    }

    /**
     * A null purchase is reported as a failure at once on the caller's thread; otherwise the
     * purchase is consumed by its token and the outcome is reported from the consume callback on
     * the GL thread.
     */
    private static void consumeItem(final Purchase purchase, final String userData, final boolean repair) {
        if (purchase == null) {
            purchaseItemComplete(repair, false, BillingClient.BillingResponseCode.ERROR, "", "", 0, "", "", "", "", repair ? "recover" : userData);
        } else {
            String firstSku = "";
            // Only the first product id is reported; it stays empty when the purchase lists none.
            if (purchase.getSkus().size() > 0)
                firstSku = purchase.getSkus().get(0);

            final String sku = firstSku;
            // consume the item
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();

            ConsumeResponseListener listener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(final BillingResult billingResult, final String purchaseToken) {
                    Cocos2dxGLSurfaceView.queueRunnable(new Runnable() {
                        public void run() {
                            // For restored purchases (repair true), the data argument becomes
                            // "recover" instead of the caller's userData.
                            purchaseItemComplete(repair, billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK, billingResult.getResponseCode(), billingResult.getDebugMessage(), sku, purchase.getQuantity(), purchase.getOrderId(), purchase.getOriginalJson(), purchase.getSignature(), purchase.getPurchaseToken(), repair ? "recover" : userData);
                        }
                    });
                }
            };
            billingClient.consumeAsync(consumeParams, listener);
        }
    }

    /**
     * The first match wins, in the order gold, combo, boost, so "gold_combo_pack" yields "Gold";
     * ids matching none yield an empty category.
     */
    private static String getItemType(String sku) {
        String itemType = "";
        if (sku.contains("gold"))
            itemType = "Gold";
        else if (sku.contains("combo"))
            itemType = "Combo";
        else if (sku.contains("boost"))
            itemType = "Boost";

        return itemType;
    }

    /**
     * Shared path for new and restored purchases: a non-OK result is reported as a failure,
     * PURCHASED items are tracked and consumed, and other states such as pending are only logged,
     * so a later restore handles them again.
     */
    private static void processPurchaseUpdated(final BillingResult billingResult, final Purchase purchase, final boolean repair) {
        final int responseCode = billingResult.getResponseCode();

        String firstSku = "";
        String storedUserData = "";

        // get the productId from the receipt
        ArrayList<String> products = purchase.getSkus();
        if (products.size() > 0) {
            firstSku = products.get(0);
            // If we put userData when purchase, we should now store it to track analytics
            if (purchaseUserDataMap.containsKey(firstSku)) {
                storedUserData = purchaseUserDataMap.get(firstSku);
                // Removed on first read, so the data attaches to one processed purchase of that
                // product, whether new or restored.
                purchaseUserDataMap.remove(firstSku);
            }
        }

        final String sku = firstSku;
        final String userData = storedUserData;

        // check purchase status
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            Cocos2dxGLSurfaceView.queueRunnable(new Runnable() {
                public void run() {
                    // success is false here, since responseCode is known not to be OK.
                    purchaseItemComplete(repair, responseCode == BillingClient.BillingResponseCode.OK, responseCode, billingResult.getDebugMessage(), sku, 0, "", "", "", "", userData);
                }
            });
        } else {

            int purchaseState = purchase.getPurchaseState();
            // code = 1
            if (purchaseState == Purchase.PurchaseState.PURCHASED) {
                // Tracking runs before consumption and is skipped inside the tracker unless
                // queryItems has cached this product's details.
                trackPurchaseItemBeforeValidation(purchase, sku, userData);
                consumeItem(purchase, userData, repair);
            } else {
                Log.d(TAG, "Purchase PENDING");
            }
        }
    }

    /**
     * Needs a ready client and cached SkuDetails for the product; either failure calls
     * purchaseItemComplete synchronously with code -1. The flow's own result arrives later through
     * onPurchasesUpdated.
     */
    public static void purchaseItem(final String sku, final String userData) {
        if (!billingClient.isReady()) {
            purchaseItemComplete(false, false, -1, "Store not yet setup", sku, 0, "", "", "", "", userData);
            return;
        }

        SkuDetails details = skuDetailsMap.get(sku);
        if (details == null) {
            purchaseItemComplete(false, false, -1, sku + " SkuDetails not found", sku, 0, "", "", "", "", userData);
            return;
        }

        final BillingFlowParams purchaseParams = BillingFlowParams.newBuilder()
                .setSkuDetails(details)
                .build();

        // A null userData is not stored, so the purchase later reports an empty string for it.
        if (userData != null)
            purchaseUserDataMap.put(sku, userData);
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                billingClient.launchBillingFlow(sActivity, purchaseParams);
            }
        });
    }

    /**
     * handler is passed back unchanged to queryItemsComplete together with the response.
     */
    public static void queryItems(final long handler, final String[] skuList) {
        if (!billingClient.isReady()) {
            queryItemsComplete(handler, -1, "Store not yet setup", null);
            // Remembered so a successful connection can replay the query, which then reports with
            // handler 0 rather than this handler.
            pendingSkuList = skuList;
            return;
        }

        if (skuList == null) {
            queryItemsComplete(handler, -1, "Sku array is invalid", null);
            return;
        }
        pendingSkuList = null;

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(Arrays.asList(skuList))
                .setType(BillingClient.SkuType.INAPP);

        billingClient.querySkuDetailsAsync(
                params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(final BillingResult billingResult, final List<SkuDetails> skuDetailsList) {
                        // Only successful responses update the cache; entries are added or
                        // overwritten.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            if (skuDetailsList != null) {
                                for (SkuDetails sd : skuDetailsList) {
                                    skuDetailsMap.put(sd.getSku(), sd);
                                }
                            }
                        }
                        Cocos2dxGLSurfaceView.queueRunnable(new Runnable() {
                            public void run() {
                                Object[] products = null;
                                // A null or empty list is reported to native code as a null array.
                                if (skuDetailsList != null && skuDetailsList.size() > 0) {
                                    products = skuDetailsList.toArray();
                                }
                                queryItemsComplete(handler, billingResult.getResponseCode(), billingResult.getDebugMessage(), products);
                            }
                        });
                    }
                });
    }

    /**
     * Returns without effect when not connected; a successful setup in connectBilling calls it
     * again. Each owned purchase is processed with repair true.
     */
    public static void restorePurchases() {
        if (!billingClient.isReady()) {
            return;
        }
        PurchasesResponseListener listener = new PurchasesResponseListener() {
            public void onQueryPurchasesResponse(final BillingResult billingResult, final List<Purchase> purchases) {
                for (Purchase purchase : purchases) {
                    processPurchaseUpdated(billingResult, purchase, true);
                }
            }
        };
        // Query owned in-app purchases
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, listener);
    }

    /**
     * Builds the client with this instance as the purchase listener and pending purchases enabled,
     * then connects.
     */
    public void setup(Activity activity) {
        sActivity = activity;
        // Initiate Billing
        billingClient = BillingClient.newBuilder(sActivity)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        connectBilling();
        // The AppsFlyer validation callbacks are empty, so validation outcomes are not acted on
        // here.
        AppsFlyerLib.getInstance().registerValidatorListener(sActivity, new AppsFlyerInAppPurchaseValidatorListener() {
            public void onValidateInApp() {
            }
            public void onValidateInAppFailure(String error) {
            }
        });
    }

    private static void trackPurchaseItemAfterValidation(final String sku, String orderId, String userData) {
        if (sku == null) return;
        SkuDetails details = skuDetailsMap.get(sku);
        if (details == null) return;
        long priceApi = details.getPriceAmountMicros();
        // Micros divided by 10000 give hundredths: 1990000 micros becomes 199, reported as 1.99,
        // and any smaller fraction is truncated.
        int price = (int)(priceApi / 10000);
        String itemType = getItemType(sku);
        // Missing userData is reported as "lobby".
        String type = userData != null ? userData : "lobby";

        Tracker tracker = Bingo.getGoogleTracker();
        if (tracker != null) {
            Product product = new Product()
                    .setId(sku)
                    .setName(details.getTitle())
                    .setCategory(itemType)
                    .setPrice((double)price / 100.0)
                    .setQuantity(1);

            ProductAction transaction = new ProductAction(ProductAction.ACTION_PURCHASE)
                    .setTransactionId(orderId)
                    .setTransactionAffiliation(type)
                    .setTransactionRevenue((double)price / 100.0)
                    .setTransactionTax(0.0)
                    .setTransactionShipping(0.0);

            HitBuilders.ScreenViewBuilder hitbuild = new HitBuilders.ScreenViewBuilder()
                    .addProduct(product)
                    .setProductAction(transaction);

            // Sets the hit's currency to the product's price currency code before sending.
            tracker.set("&cu", details.getPriceCurrencyCode());
            tracker.send(hitbuild.build());
        }

        AppEventsLogger logger = AppEventsLogger.newLogger(sActivity);
        if (logger != null) {
            Bundle params = new Bundle();
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, itemType);
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, sku);
            params.putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, 1);
            logger.logPurchase(BigDecimal.valueOf((double)price / 100.0), Currency.getInstance(details.getPriceCurrencyCode()), params);
        }
    }

    private static void trackPurchaseItemBeforeValidation(final Purchase purchase, final String sku, String userData) {
        if (purchase == null || sku == null) return;
        SkuDetails details = skuDetailsMap.get(sku);
        if (details == null) return;
        long priceApi = details.getPriceAmountMicros();
        int price = (int)(priceApi / 10000);
        String itemType = getItemType(sku);
        String type = userData != null ? userData : "lobby";

        // GameAnalytics receives the amount in hundredths (199 for 1.99), while AppsFlyer receives
        // micros / 1000000 as a decimal string, "1.99" for 1990000.
        GameAnalytics.addBusinessEventWithCurrency(details.getPriceCurrencyCode(), price, itemType, sku, type, purchase.getOriginalJson(), "google_play", purchase.getSignature());
        AppsFlyerLib.getInstance().validateAndLogInAppPurchase(sActivity, getApplicationPublicKey(), purchase.getSignature(), purchase.getOriginalJson(), String.valueOf((double)(details.getPriceAmountMicros()) / 1000000), details.getPriceCurrencyCode(), null);

    }

    /**
     * Public entry point for post-validation tracking; does nothing unless the product's
     * SkuDetails are cached.
     */
    public static void trackPurchaseItem(String sku, String orderId, String userData) {
        trackPurchaseItemAfterValidation(sku, orderId, userData);
    }

}
