/*
 * Stand-in for the OneSignal push SDK's entry point: no push server is involved here. It keeps the
 * context it is started with, and its notifications manager answers from that context's
 * POST_NOTIFICATIONS permission and asks that activity for it.
 */
package com.onesignal;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.onesignal.notifications.INotificationsManager;

public class OneSignal {

    private static Context sContext;

    private static final INotificationsManager sNotifications = new INotificationsManager() {

        @Override
        public boolean getPermission() {
            return sContext.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
        }

        @Override
        public boolean getCanRequestPermission() {
            return !getPermission();
        }

        @Override
        public Object requestPermission(boolean fallbackToSettings, Continue continuation) {
            ((Activity) sContext).requestPermissions(new String[] { Manifest.permission.POST_NOTIFICATIONS }, 0);
            return null;
        }
    };

    public static void initWithContext(Context context, String appId) {
        sContext = context;
    }

    public static INotificationsManager getNotifications() {
        return sNotifications;
    }
}
