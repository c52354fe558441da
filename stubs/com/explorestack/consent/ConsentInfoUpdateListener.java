/*
 * Stand-in for the consent manager's info listener, as AppodealAndroid overrides it.
 * ConsentManager calls it at once.
 */
package com.explorestack.consent;

import com.explorestack.consent.exception.ConsentManagerException;

public interface ConsentInfoUpdateListener {

    void onConsentInfoUpdated(Consent consent);

    void onFailedToUpdateConsentInfo(ConsentManagerException error);
}
