/*
 * Stand-in for the consent manager's form, built with b.f_2. Nothing is drawn: it loads at once,
 * and once shown the user's answer stands in as consent to personalized ads (status PERSONALIZED
 * in the manager), after which the form closes.
 */
package f.c.a;

import android.app.Activity;

public class b {

    private final Activity mActivity;
    private final c mListener;
    private boolean mLoaded;
    private boolean mShowing;

    private b(Activity activity, c listener) {
        mActivity = activity;
        mListener = listener;
    }

    public boolean a() {
        return mLoaded;
    }

    public boolean b() {
        return mShowing;
    }

    public void c() {
        mLoaded = true;
        mListener.onConsentFormLoaded();
    }

    public void d() {
        mShowing = true;
        mListener.onConsentFormOpened();
        a consent = e_2.a(mActivity).mConsent;
        consent.status = a.d_2.PERSONALIZED;
        mShowing = false;
        mListener.onConsentFormClosed(consent);
    }

    public static class f_2 {

        private final Activity mActivity;
        private c mListener;

        public f_2(Activity activity) {
            mActivity = activity;
        }

        public f_2 a(c listener) {
            mListener = listener;
            return this;
        }

        public b a() {
            return new b(mActivity, mListener);
        }
    }
}
