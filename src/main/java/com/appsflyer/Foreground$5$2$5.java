package com.appsflyer;

import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

final class Foreground$5$2$5 extends TimerTask {
    private Foreground$5$2 parent;
    private Context context;
    private Timer timer;

    // Reports the move to background only if the app is still paused once the delay has passed.
    @Override
    public final void run() {
        // Skips when background was already reported, or when paused no longer holds after the
        // delay.
        if (parent.outer.isForeground && parent.outer.paused) {
            parent.outer.isForeground = false;
            try {
                // A throwing listener would end this Timer's thread, so the exception is logged
                // instead.
                parent.outer.listener.onBecameBackground(context);
            } catch (Exception e) {
                AFLogger.afErrorLog("Listener threw exception! ", e);
            }
        }
        timer.cancel();
    }

    Foreground$5$2$5(Foreground$5$2 foreground$5$2, Context context, Timer timer) {
        this.parent = foreground$5$2;
        this.context = context;
        this.timer = timer;
    }
}
