/*
 * Stand-in for Firebase Analytics, which is not served here. It keeps the user id it gets and
 * writes it to android.util.Log.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.util.Log;

public class FirebaseAnalytics {

    private static FirebaseAnalytics sInstance;

    private String mUserId;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null)
            sInstance = new FirebaseAnalytics();
        return sInstance;
    }

    public void setUserId(String userId) {
        mUserId = userId;
        Log.d("FirebaseAnalytics", "setUserId " + mUserId);
    }
}
