/*
 * Stand-in for Firebase Crashlytics, which is not served here. It keeps the user id and the
 * breadcrumbs it gets and writes each to android.util.Log.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FirebaseCrashlytics {

    private static FirebaseCrashlytics sInstance;

    private final List<String> mLog = new ArrayList<>();
    private String mUserId;

    public static synchronized FirebaseCrashlytics getInstance() {
        if (sInstance == null)
            sInstance = new FirebaseCrashlytics();
        return sInstance;
    }

    public void log(String message) {
        mLog.add(message);
        Log.d("FirebaseCrashlytics", "log " + message);
    }

    public void setUserId(String userId) {
        mUserId = userId;
        Log.d("FirebaseCrashlytics", "setUserId " + mUserId);
    }
}
