/*
 * Stand-in for the consent of Appodeal's consent manager (shipped under obfuscated names, kept
 * here as AppodealAndroid calls them). It holds the user's status and zone; the manager e_2 and
 * the form b change them.
 */
package f.c.a;

public class a {

    public enum c { TRUE, FALSE }

    public enum d_2 { UNKNOWN, NON_PERSONALIZED, PERSONALIZED }

    public enum e_2 { UNKNOWN, NONE, GDPR, CCPA }

    d_2 status = d_2.UNKNOWN;
    e_2 zone = e_2.GDPR;
}
