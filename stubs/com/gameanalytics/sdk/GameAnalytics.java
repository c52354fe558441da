/*
 * Stand-in for the GameAnalytics SDK; its server can't be had. It keeps the configured custom
 * dimensions and build, writes the events it gets to android.util.Log, and refuses a custom
 * dimension value that is not configured.
 */
package com.gameanalytics.sdk;

import android.app.Activity;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

public class GameAnalytics {

    private static final String TAG = "GameAnalytics";

    private static List<String> sDimensions01 = Arrays.asList();
    private static String sBuild;

    public static void configureAvailableCustomDimensions01(String... dimensions) {
        sDimensions01 = Arrays.asList(dimensions);
        Log.d(TAG, "configureAvailableCustomDimensions01 " + sDimensions01);
    }

    public static void configureBuild(String build) {
        sBuild = build;
        Log.d(TAG, "configureBuild " + build);
    }

    public static void initialize(Activity activity, String gameKey, String secretKey) {
        Log.d(TAG, "initialize " + gameKey + " build " + sBuild);
    }

    public static void addDesignEventWithEventId(String eventId) {
        Log.d(TAG, "addDesignEventWithEventId " + eventId);
    }

    public static void setCustomDimension01(String dimension) {
        if (sDimensions01.contains(dimension))
            Log.d(TAG, "setCustomDimension01 " + dimension);
        else
            Log.d(TAG, "setCustomDimension01 refused " + dimension);
    }

    public static void addBusinessEventWithCurrency(String currency, int amount, String itemType, String itemId, String cartType, String receipt, String store, String signature) {
        Log.d(TAG, "addBusinessEventWithCurrency " + currency + " " + amount + " " + itemType + " " + itemId + " " + cartType + " " + store + " " + receipt + " " + signature);
    }
}
