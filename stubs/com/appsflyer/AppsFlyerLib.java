/*
 * Stand-in for the AppsFlyer SDK, which does not load on the JVM. It keeps the customer user id and
 * the validator listener and writes each call to android.util.Log. The validation server can't be
 * had, so every purchase validation is refused through the listener's onValidateInAppFailure.
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {

    private static final String TAG = "AppsFlyerLib";
    private static final AppsFlyerLib sInstance = new AppsFlyerLib();

    private String mCustomerUserId;
    private AppsFlyerInAppPurchaseValidatorListener mValidatorListener;

    public static AppsFlyerLib getInstance() {
        return sInstance;
    }

    public void setCustomerUserId(String id) {
        mCustomerUserId = id;
        Log.d(TAG, "setCustomerUserId " + id);
    }

    public void start(Context context, String devKey) {
        Log.d(TAG, "start " + devKey + " " + mCustomerUserId);
    }

    public void registerValidatorListener(Context context, AppsFlyerInAppPurchaseValidatorListener listener) {
        mValidatorListener = listener;
        Log.d(TAG, "registerValidatorListener");
    }

    public void validateAndLogInAppPurchase(Context context, String publicKey, String signature, String purchaseData, String price, String currency, Map<String, String> additionalParameters) {
        Log.d(TAG, "validateAndLogInAppPurchase " + price + " " + currency + " " + purchaseData);
        if (mValidatorListener != null)
            mValidatorListener.onValidateInAppFailure("validation server unavailable");
    }
}
