/*
 * Stand-in for Appodeal's consent manager. Nothing is fetched: it keeps one consent in memory,
 * that of a new user (GDPR zone, status unknown), and answers at once. The form should show
 * while the status is unknown in the GDPR or CCPA zone.
 */
package com.explorestack.consent;

import android.content.Context;

import com.explorestack.consent.exception.ConsentManagerException;

public class ConsentManager {

    private static ConsentManager sInstance;

    final Consent mConsent = new Consent();

    public static synchronized ConsentManager getInstance(Context context) {
        if (sInstance == null)
            sInstance = new ConsentManager();
        return sInstance;
    }

    public void requestConsentInfoUpdate(String appKey, ConsentInfoUpdateListener listener) {
        if (appKey == null || appKey.isEmpty())
            listener.onFailedToUpdateConsentInfo(new ConsentManagerException("no app key"));
        else
            listener.onConsentInfoUpdated(mConsent);
    }

    public Consent.ShouldShow shouldShowConsentDialog() {
        boolean needed = mConsent.zone == Consent.Zone.GDPR || mConsent.zone == Consent.Zone.CCPA;
        return needed && mConsent.status == Consent.Status.UNKNOWN ? Consent.ShouldShow.TRUE : Consent.ShouldShow.FALSE;
    }

    public Consent.Status getConsentStatus() {
        return mConsent.status;
    }

    public Consent.Zone getConsentZone() {
        return mConsent.zone;
    }

    // For tests only.
    public void setZoneAndStatus(Consent.Zone zone, Consent.Status status) {
        mConsent.zone = zone;
        mConsent.status = status;
    }
}
