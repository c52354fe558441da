/*
 * Registers a customer user id with the AppsFlyer SDK, then starts the SDK for the given activity
 * with a fixed dev key.
 */
package com.ixvalia.appsflyer;

import android.app.Activity;

import com.appsflyer.AppsFlyerLib;

public class AppsFlyer {

    private static final String AF_DEV_KEY = "0000000000000000000000";

    public static void init(Activity activity, String customerUserId) {
        AppsFlyerLib.getInstance().setCustomerUserId(customerUserId);
        AppsFlyerLib.getInstance().start(activity, AF_DEV_KEY);
    }
}
