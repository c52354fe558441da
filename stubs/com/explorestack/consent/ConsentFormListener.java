/*
 * Stand-in for the consent form's listener, as AppodealAndroid overrides it. ConsentForm calls it
 * at once.
 */
package com.explorestack.consent;

import com.explorestack.consent.exception.ConsentManagerException;

public interface ConsentFormListener {

    void onConsentFormClosed(Consent consent);

    void onConsentFormError(ConsentManagerException error);

    void onConsentFormLoaded();

    void onConsentFormOpened();
}
