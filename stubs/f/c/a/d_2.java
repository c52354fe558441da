/*
 * Stand-in for the consent manager's info listener, as AppodealAndroid overrides it. The manager
 * e_2 calls it at once.
 */
package f.c.a;

public interface d_2 {

    void onConsentInfoUpdated(a consent);

    void onFailedToUpdateConsentInfo(f.c.a.j.a error);
}
