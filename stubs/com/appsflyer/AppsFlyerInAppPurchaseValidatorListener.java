/*
 * Stand-in for the AppsFlyer SDK's purchase validation callback (the SDK does not load on the JVM).
 */
package com.appsflyer;

public interface AppsFlyerInAppPurchaseValidatorListener {

    void onValidateInApp();

    void onValidateInAppFailure(String error);
}
