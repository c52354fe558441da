/*
 * Stand-in for the push SDK's notification manager: no push server is involved here. It answers
 * from the POST_NOTIFICATIONS permission of the context PushService kept, and asks that activity
 * for it.
 */
package push;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

public class PushNotifications {

    private static final PushNotifications sManager = new PushNotifications();

    public static PushNotifications getManager() {
        return sManager;
    }

    public boolean getPermission() {
        return PushService.sContext.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean getCanRequestPermission() {
        return !getPermission();
    }

    public void requestPermission(boolean fallbackToSettings, PushContinuation continuation) {
        ((Activity) PushService.sContext).requestPermissions(new String[] { Manifest.permission.POST_NOTIFICATIONS }, 0);
    }
}
