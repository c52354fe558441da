/*
 * Stand-in for Appodeal's consent manager. Nothing is fetched: it keeps one consent in memory,
 * that of a new user (GDPR zone, status unknown), and answers at once. The form should show
 * while the status is unknown in the GDPR or CCPA zone.
 */
package f.c.a;

import android.content.Context;

public class e_2 {

    private static e_2 sInstance;

    final a mConsent = new a();

    public static synchronized e_2 a(Context context) {
        if (sInstance == null)
            sInstance = new e_2();
        return sInstance;
    }

    public void a(String appKey, d_2 listener) {
        if (appKey == null || appKey.isEmpty())
            listener.onFailedToUpdateConsentInfo(new f.c.a.j.a("no app key"));
        else
            listener.onConsentInfoUpdated(mConsent);
    }

    public a.c d() {
        boolean needed = mConsent.zone == a.e_2.GDPR || mConsent.zone == a.e_2.CCPA;
        return needed && mConsent.status == a.d_2.UNKNOWN ? a.c.TRUE : a.c.FALSE;
    }

    public a.d_2 b() {
        return mConsent.status;
    }

    public a.e_2 c() {
        return mConsent.zone;
    }

    // For tests only.
    public void setZoneAndStatus(a.e_2 zone, a.d_2 status) {
        mConsent.zone = zone;
        mConsent.status = status;
    }
}
