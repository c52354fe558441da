/*
 * Bridges a Cocos2d-x game to the Appodeal rewarded-video SDK and its consent manager through
 * static methods. initialize must run first. It sets the shared sInited flag that gates most other
 * calls, registers the rewarded-video listener, turns off auto caching and starts the consent-info
 * request. That request's callback may build the consent form kept in sConsentForm. SDK callbacks
 * are re-posted to the Cocos2d-x GL thread and passed to native methods, so game code learns of
 * load, show, reward and close events there. When a consent form closes or fails, the resulting
 * consent state and zone go to native code through nativeShowConsentDialogComplete.
 */
package com.ixvalia.appodeal;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.util.Pair;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.RewardedVideoCallbacks;
import com.explorestack.consent.Consent;
import com.explorestack.consent.ConsentForm;
import com.explorestack.consent.ConsentFormListener;
import com.explorestack.consent.ConsentInfoUpdateListener;
import com.explorestack.consent.ConsentManager;
import com.explorestack.consent.exception.ConsentManagerException;
import com.ixvalia.bingo.lib.PlatformHelper;
import com.ixvalia.bingodragon.R;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class AppodealAndroid {

    /**
     * Implemented in native code; in this class each is invoked only from a runnable that the
     * listener in setupRewardVideoCallbacks queues for the GL thread.
     */
    public static native void onRewardedVideoClicked();
    public static native void onRewardedVideoClosed(boolean finished);
    public static native void onRewardedVideoExpired();
    public static native void onRewardedVideoFailedToLoad();
    public static native void onRewardedVideoFinished(double amount, String name);
    public static native void onRewardedVideoShowFailed();
    public static native void onRewardedVideoShown();
    public static native void onRewardedVideoLoaded(boolean isPrecache);

    /**
     * Receives the consent outcome from showConsentDialogComplete; geography is 0 for an unknown
     * or unmapped zone, 1 for NONE, 2 for GDPR and 3 for CCPA.
     */
    public static native void nativeShowConsentDialogComplete(boolean isPersonalizationUnknown, boolean updatedGdprConsent, int geography);

    public static boolean isInited() {
        return sInited;
    }

    /**
     * Returns without effect when already initialized, when no activity is available or when the
     * key resource is null. sInited is set only after these checks pass, so a failed attempt can
     * be repeated later. It is set before the SDK starts, so later calls return early even while
     * consent work is still pending.
     */
    public static void initialize() {

        if (sInited) {
            return;
        }

        final Activity activity = PlatformHelper.getActivity();

        if (activity == null) {
            return;
        }

        final String APPODEAL_APPKEY = activity.getResources().getString(R.string.APPODEAL_APPKEY);
        if (APPODEAL_APPKEY == null) {
            return;
        }

        sInited = true;

        // The listener and the cache mode are set before Appodeal.initialize, so the SDK starts
        // with both in place.
        setupRewardVideoCallbacks();
        // By default, Appodeal handles the loading logic, so we disable it.
        setAutoCache(false);

        Appodeal.disableLocationPermissionCheck();
        // Consent starts as false here; only the updateConsent(true) calls in the consent callback
        // or in showConsentDialogComplete raise it.
        Appodeal.initialize(activity, APPODEAL_APPKEY, Appodeal.REWARDED_VIDEO, false);

        // Request the consent status and build the consent form when consent is required.
        ConsentManager.getInstance(activity).requestConsentInfoUpdate(APPODEAL_APPKEY, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(Consent consentInfo) {
                // Three outcomes. If no dialog is needed and the status is not non-personalized,
                // consent is granted at once. If a dialog is needed, the form is built. Any other
                // case, such as ShouldShow.UNKNOWN or a non-personalized status, leaves consent as
                // initialized.
                if (ConsentManager.getInstance(activity).shouldShowConsentDialog() == Consent.ShouldShow.FALSE && ConsentManager.getInstance(activity).getConsentStatus() != Consent.Status.NON_PERSONALIZED) {
                    Appodeal.updateConsent(true);
                } else if (ConsentManager.getInstance(activity).shouldShowConsentDialog() == Consent.ShouldShow.TRUE) {
                    // The form is only built here, not loaded; showConsentDialog loads it, and
                    // onConsentFormLoaded then shows it.
                    ConsentForm.Builder consentFormBuilder = new ConsentForm.Builder(activity);
                    consentFormBuilder.withListener(new ConsentFormListener() {
                        @Override
                        public void onConsentFormClosed(Consent consentInfo) {
                            // Closing and errors both route to showConsentDialogComplete, so
                            // native code hears the result either way.
                            AppodealAndroid.showConsentDialogComplete();
                        }

                        @Override
                        public void onConsentFormError(ConsentManagerException error) {
                            Log.e("BingoDebug", "consent form error: " + error.getReason());

                            AppodealAndroid.showConsentDialogComplete();
                        }

                        @Override
                        public void onConsentFormLoaded() {
                            // Reads sConsentForm, which is assigned only after this listener is
                            // attached; the null check covers a load event arriving before that
                            // assignment.
                            if (sConsentForm != null && sConsentForm.isLoaded()) {
                                sConsentForm.showAsActivity();
                            }
                        }

                        @Override
                        public void onConsentFormOpened() {

                        }
                    });

                    // Replaces any earlier form; until this assignment runs, showConsentDialog
                    // returns without effect.
                    sConsentForm = consentFormBuilder.build();
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(ConsentManagerException error) {
                // On failure no form is built and consent stays as passed to Appodeal.initialize.
                Log.e("BingoDebug", "Error update consent info: " + error.getReason());
            }
        });
    }

    /**
     * Does not require initialize; a null or empty array or a missing activity makes it a no-op.
     */
    public static void disableAdNetworks(String[] networks) {
        if (networks == null || networks.length == 0) {
            return;
        }

        Activity activity = PlatformHelper.getActivity();

        if (activity == null) {
            return;
        }

        for (String network : networks) {
            Appodeal.disableNetwork(activity, network);
        }
    }

    /**
     * Reports false before initialize instead of querying the SDK.
     */
    public static boolean isRewardVideoLoaded() {

        if (!isInited()) {
            return false;
        }

        return Appodeal.isLoaded(Appodeal.REWARDED_VIDEO);
    }

    public static void showAd_RewardVideo(String placement) {

        if (!isInited()) {
            return;
        }

        Activity activity = PlatformHelper.getActivity();
        if (activity == null) {
            return;
        }

        // A null placement uses the SDK's overload without a placement rather than passing null
        // through.
        if (placement == null) {
            Appodeal.show(activity, Appodeal.REWARDED_VIDEO);
        } else {
            Appodeal.show(activity, Appodeal.REWARDED_VIDEO, placement);
        }
    }

    /**
     * Unlike most methods here it does not check sInited. A null placement is queried as
     * "default". Missing parameters yield 0.0; otherwise the pair's first value is returned, so a
     * pair whose first value is 10.0 gives 10.0.
     */
    public static double rewardForPlacement(String placement) {

        if (placement == null) {
            placement = "default";
        }

        Pair rewardParameters = Appodeal.getRewardParameters(placement);
        if (rewardParameters != null) {
            return (double) rewardParameters.first;
        }

        return 0.0;
    }

    /**
     * Uses the same placement handling as showAd_RewardVideo, so a check and a later show pick
     * matching overloads.
     */
    public static boolean canShow_RewardVideo(String placement) {

        if (!isInited()) {
            return false;
        }

        if (placement == null)
            return Appodeal.canShow(Appodeal.REWARDED_VIDEO);

        return Appodeal.canShow(Appodeal.REWARDED_VIDEO, placement);
    }

    /**
     * Both name and value must be non-null; the int, double and boolean overloads below need only
     * a non-null name.
     */
    public static void setSegmentFilter(String name, String value) {

        if (!isInited()) {
            return;
        }

        if (name == null || value == null) {
            return;
        }

        Appodeal.setSegmentFilter(name, value);
    }

    public static void setUserId(String userId) {

        if (!isInited())
            return;

        if (userId == null) {
            return;
        }

        Appodeal.setUserId(userId);
    }

    /**
     * Each callback re-posts its work so the native handlers run on the GL thread; the arguments
     * it receives (isPrecache, amount, name, finished) are captured into the runnable.
     */
    private static void setupRewardVideoCallbacks() {

        Appodeal.setRewardedVideoCallbacks(new RewardedVideoCallbacks() {
            @Override
            public void onRewardedVideoLoaded(boolean isPrecache) {

                Cocos2dxGLSurfaceView.queueRunnable(new Runnable() {
                    @Override
                    public void run() {
                        AppodealAndroid.onRewardedVideoLoaded(isPrecache);
                    }
                });
            }

            @Override
            public void onRewardedVideoFailedToLoad() {

                Cocos2dxGLSurfaceView.queueRunnable(new Runnable() {
                    @Override
                    public void run() {
                        AppodealAndroid.onRewardedVideoFailedToLoad();
                    }
                });
            }

            @Override
            public void onRewardedVideoShowFailed() {

                Cocos2dxGLSurfaceView.queueRunnable(new Runnable() {
                    @Override
                    public void run() {
                        AppodealAndroid.onRewardedVideoShowFailed();
                    }
                });
            }

            @Override
            public void onRewardedVideoShown() {

                // Unlike the other callbacks, this one queues through the surface view of the
                // current activity, which the cast requires to be a Cocos2dxActivity.
                Cocos2dxGLSurfaceView view = ((Cocos2dxActivity) PlatformHelper.getActivity()).getGLSurfaceView();

                view.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        AppodealAndroid.onRewardedVideoShown();
                    }
                });
            }

            @Override
            public void onRewardedVideoFinished(double amount, String name) {

                Cocos2dxGLSurfaceView.queueRunnable(new Runnable() {
                    @Override
                    public void run() {
                        AppodealAndroid.onRewardedVideoFinished(amount, name);
                    }
                });

            }

            @Override
            public void onRewardedVideoClosed(boolean finished) {

                Cocos2dxGLSurfaceView.queueRunnable(new Runnable() {
                    @Override
                    public void run() {
                        AppodealAndroid.onRewardedVideoClosed(finished);
                    }
                });
            }

            @Override
            public void onRewardedVideoExpired() {

                Cocos2dxGLSurfaceView.queueRunnable(new Runnable() {
                    @Override
                    public void run() {
                        AppodealAndroid.onRewardedVideoExpired();
                    }
                });
            }

            @Override
            public void onRewardedVideoClicked() {
                Cocos2dxGLSurfaceView.queueRunnable(new Runnable() {
                    @Override
                    public void run() {
                        AppodealAndroid.onRewardedVideoClicked();
                    }
                });
            }
        });
    }

    public static void setSegmentFilter(String name, int value) {

        if (!isInited()) {
            return;
        }

        if (name == null) {
            return;
        }

        Appodeal.setSegmentFilter(name, value);
    }

    public static void setSegmentFilter(String name, double value) {

        if (!isInited()) {
            return;
        }

        if (name == null) {
            return;
        }

        Appodeal.setSegmentFilter(name, value);
    }

    public static void setSegmentFilter(String name, boolean value) {

        if (!isInited()) {
            return;
        }

        if (name == null) {
            return;
        }

        Appodeal.setSegmentFilter(name, value);
    }

    /**
     * Enabling acts only when auto caching is off: it turns it on and, if an activity exists,
     * starts a cache request at once. Disabling applies to a combined mask rather than just
     * REWARDED_VIDEO and does not check sInited.
     */
    public static void setAutoCache(boolean autoCache) {

        if (autoCache) {

            if (!Appodeal.isAutoCacheEnabled(Appodeal.REWARDED_VIDEO)) {

                Appodeal.setAutoCache(Appodeal.REWARDED_VIDEO, true);

                Activity activity = PlatformHelper.getActivity();
                if (activity != null) {
                    Appodeal.cache(activity, Appodeal.REWARDED_VIDEO);
                }
            }

            return;
        }

        // Combined ad type mask
        Appodeal.setAutoCache(735, false);
    }

    public static void trackPurchase(double amount, String currency) {
        if (!isInited()) {
            return;
        }

        Activity activity = PlatformHelper.getActivity();
        if (activity == null) {
            return;
        }

        // The purchase is sent only for a positive amount, a non-null currency and an SDK that
        // reports rewarded video as initialized; otherwise it is dropped without notice.
        if (amount > 0.0 && currency != null && Appodeal.isInitialized(Appodeal.REWARDED_VIDEO)) {
            Appodeal.trackInAppPurchase(activity, amount, currency);
        }
    }

    /**
     * Does nothing before initialize, or before the consent-info callback has built a form.
     */
    public static void showConsentDialog() {

        if (!isInited()) {
            return;
        }

        if (sConsentForm == null) {
            return;
        }

        // While the form is showing nothing happens; otherwise a loaded form is shown, the same
        // call onConsentFormLoaded makes, and one not yet loaded is loaded.
        if (sConsentForm.isShowing()) {
            return;
        }

        if (sConsentForm.isLoaded()) {
            sConsentForm.showAsActivity();
        } else {
            sConsentForm.load();
        }
    }

    public static boolean shouldShowConsent() {

        if (!isInited()) {
            return false;
        }

        // API levels below 19 always report false.
        if (Build.VERSION.SDK_INT < 19) {
            return false;
        }

        Activity activity = PlatformHelper.getActivity();
        if (activity == null) {
            return false;
        }

        return ConsentManager.getInstance(activity).shouldShowConsentDialog() == Consent.ShouldShow.TRUE;
    }

    /**
     * Runs on the GL thread and reads consent state from the consent manager, not from the form
     * callback's argument.
     */
    private static void showConsentDialogComplete() {
        Cocos2dxGLSurfaceView.queueRunnable(new Runnable() {
            @Override
            public void run() {
                Activity activity = PlatformHelper.getActivity();
                if (activity == null) {
                    return;
                }

                // updatedGdprConsent is true only when this pass grants consent; a
                // NON_PERSONALIZED status or a dialog still required leaves it false.
                boolean updatedGdprConsent = false;
                if (ConsentManager.getInstance(activity).shouldShowConsentDialog() == Consent.ShouldShow.FALSE
                        && ConsentManager.getInstance(activity).getConsentStatus() != Consent.Status.NON_PERSONALIZED) {
                    // Update with the consent
                    Appodeal.updateConsent(true);
                    updatedGdprConsent = true;
                }


                Consent.Zone geography = ConsentManager.getInstance(activity).getConsentZone();
                // Zones start at 0, and UNKNOWN or any zone not listed keeps 0; a GDPR zone, for
                // example, yields 2.
                int geographyType = 0;
                if (geography != Consent.Zone.UNKNOWN) {
                    if (geography == Consent.Zone.NONE) {
                        geographyType = 1;
                    } else if (geography == Consent.Zone.GDPR) {
                        geographyType = 2;
                    } else if (geography == Consent.Zone.CCPA) {
                        geographyType = 3;
                    }
                }

                // True only when the status is still UNKNOWN after the form closed or failed.
                boolean isPersonalizationUnknown = ConsentManager.getInstance(activity).getConsentStatus()
                        == Consent.Status.UNKNOWN;

                AppodealAndroid.nativeShowConsentDialogComplete(isPersonalizationUnknown, updatedGdprConsent, geographyType);
            }
        });
    }

    /**
     * Assigned by the consent-info callback in initialize; null until a dialog has been required.
     */
    private static ConsentForm sConsentForm;
    /**
     * Set once by initialize and never reset in this class; gates most public methods.
     */
    private static boolean sInited = false;
}
