/*
 * Stand-in for the Facebook SDK's app events logger: the SDK is not rebuilt here and nothing is
 * sent. Events are written to android.util.Log, tag "AppEventsLogger"; the user ID is kept.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {

    private static final String TAG = "AppEventsLogger";

    private static String sUserID;

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public static void setUserID(String userID) {
        sUserID = userID;
    }

    public static String getUserID() {
        return sUserID;
    }

    public void logEvent(String eventName) {
        Log.d(TAG, "logEvent " + eventName);
    }

    public void logPurchase(BigDecimal amount, Currency currency, Bundle params) {
        params.size(); // unparcels, so toString shows the values
        Log.d(TAG, "logPurchase " + amount + " " + currency + " " + params);
    }
}
