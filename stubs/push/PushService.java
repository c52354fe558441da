/*
 * Stand-in for the push SDK's entry point: no push server is involved here. It keeps the context
 * it is started with, which the notification manager asks about the permission.
 */
package push;

import android.content.Context;

public class PushService {

    static Context sContext;

    public static void init(Context context, String appId) {
        sContext = context;
    }
}
