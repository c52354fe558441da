/*
 * Stand-in for the consent manager's form, built with ConsentForm.Builder. Nothing is drawn: it
 * loads at once, and once shown the user's answer stands in as consent to personalized ads (status
 * PERSONALIZED in the manager), after which the form closes.
 */
package com.explorestack.consent;

import android.app.Activity;

public class ConsentForm {

    private final Activity mActivity;
    private final ConsentFormListener mListener;
    private boolean mLoaded;
    private boolean mShowing;

    private ConsentForm(Activity activity, ConsentFormListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public boolean isShowing() {
        return mShowing;
    }

    public void load() {
        mLoaded = true;
        mListener.onConsentFormLoaded();
    }

    public void showAsActivity() {
        mShowing = true;
        mListener.onConsentFormOpened();
        Consent consent = ConsentManager.getInstance(mActivity).mConsent;
        consent.status = Consent.Status.PERSONALIZED;
        mShowing = false;
        mListener.onConsentFormClosed(consent);
    }

    public static class Builder {

        private final Activity mActivity;
        private ConsentFormListener mListener;

        public Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder withListener(ConsentFormListener listener) {
            mListener = listener;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(mActivity, mListener);
        }
    }
}
