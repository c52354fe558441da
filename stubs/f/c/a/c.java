/*
 * Stand-in for the consent form's listener, as AppodealAndroid overrides it. The form b calls
 * it at once.
 */
package f.c.a;

public interface c {

    void onConsentFormClosed(a consent);

    void onConsentFormError(f.c.a.j.a error);

    void onConsentFormLoaded();

    void onConsentFormOpened();
}
