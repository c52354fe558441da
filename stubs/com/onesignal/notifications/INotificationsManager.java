/*
 * Stand-in for the OneSignal SDK's notifications manager, as PlatformHelper calls it; OneSignal
 * holds the one implementation.
 */
package com.onesignal.notifications;

import com.onesignal.Continue;

public interface INotificationsManager {

    boolean getPermission();

    boolean getCanRequestPermission();

    Object requestPermission(boolean fallbackToSettings, Continue continuation);
}
