/*
 * Stand-in for the OneSignal SDK's continuation helper: nothing calls back here, so the only
 * continuation is none(), which does nothing.
 */
package com.onesignal;

public class Continue {

    private static final Continue sNone = new Continue();

    public static Continue none() {
        return sNone;
    }
}
