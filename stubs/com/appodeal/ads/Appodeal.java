/*
 * Stand-in for the Appodeal ad SDK, which is not served here. It keeps which ad types are
 * initialized, loaded and auto-cached: cache loads an ad at once, show plays a loaded ad at once,
 * and both answer the callbacks directly. Every placement gives the same reward. Calls with no
 * visible effect write what they got to android.util.Log.
 */
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.util.Pair;

public class Appodeal {

    public static final int REWARDED_VIDEO = 128;

    private static final String TAG = "Appodeal";
    private static final Pair<Double, String> REWARD = new Pair<>(10.0, "coins");

    private static int sInitialized;
    private static int sLoaded;
    private static int sAutoCacheOff;
    private static RewardedVideoCallbacks sCallbacks;

    public static void disableLocationPermissionCheck() {
        Log.d(TAG, "disableLocationPermissionCheck");
    }

    public static void initialize(Activity activity, String appKey, int adTypes, boolean consent) {
        sInitialized |= adTypes;
        Log.d(TAG, "initialize " + appKey + " " + adTypes + " " + consent);
    }

    public static boolean isInitialized(int adTypes) {
        return (sInitialized & adTypes) != 0;
    }

    public static void updateConsent(boolean consent) {
        Log.d(TAG, "updateConsent " + consent);
    }

    public static void disableNetwork(Context context, String network) {
        Log.d(TAG, "disableNetwork " + network);
    }

    public static void setRewardedVideoCallbacks(RewardedVideoCallbacks callbacks) {
        sCallbacks = callbacks;
    }

    public static boolean isAutoCacheEnabled(int adTypes) {
        return (sAutoCacheOff & adTypes) == 0;
    }

    public static void setAutoCache(int adTypes, boolean autoCache) {
        sAutoCacheOff = autoCache ? sAutoCacheOff & ~adTypes : sAutoCacheOff | adTypes;
    }

    public static void cache(Activity activity, int adTypes) {
        sLoaded |= adTypes;
        if ((adTypes & REWARDED_VIDEO) != 0 && sCallbacks != null)
            sCallbacks.onRewardedVideoLoaded(false);
    }

    public static boolean isLoaded(int adTypes) {
        return (sLoaded & adTypes) != 0;
    }

    public static boolean canShow(int adTypes) {
        return isInitialized(adTypes) && isLoaded(adTypes);
    }

    /**
     * The placement is ignored, where Appodeal's canShow also applies that placement's settings.
     */
    public static boolean canShow(int adTypes, String placement) {
        return canShow(adTypes);
    }

    public static void show(Activity activity, int adTypes) {
        show(activity, adTypes, "default");
    }

    /**
     * Returns nothing, unlike Appodeal's show, which returns whether the ad was shown; the
     * placement is only logged.
     */
    public static void show(Activity activity, int adTypes, String placement) {
        Log.d(TAG, "show " + placement);
        if (!isLoaded(adTypes)) {
            sCallbacks.onRewardedVideoShowFailed();
            return;
        }
        sLoaded &= ~adTypes;
        sCallbacks.onRewardedVideoShown();
        sCallbacks.onRewardedVideoFinished(REWARD.first, REWARD.second);
        sCallbacks.onRewardedVideoClosed(true);
    }

    public static Pair<Double, String> getRewardParameters(String placement) {
        Log.d(TAG, "getRewardParameters " + placement);
        return REWARD;
    }

    public static void setSegmentFilter(String name, String value) {
        Log.d(TAG, "setSegmentFilter " + name + " " + value);
    }

    public static void setSegmentFilter(String name, int value) {
        Log.d(TAG, "setSegmentFilter " + name + " " + value);
    }

    public static void setSegmentFilter(String name, double value) {
        Log.d(TAG, "setSegmentFilter " + name + " " + value);
    }

    public static void setSegmentFilter(String name, boolean value) {
        Log.d(TAG, "setSegmentFilter " + name + " " + value);
    }

    public static void setUserId(String userId) {
        Log.d(TAG, "setUserId " + userId);
    }

    public static void trackInAppPurchase(Context context, double amount, String currency) {
        Log.d(TAG, "trackInAppPurchase " + amount + " " + currency);
    }
}
