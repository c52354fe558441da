package com.appsflyer;

import android.app.Activity;
import android.content.Context;

import java.util.Timer;

final class Foreground$5$2 implements Runnable {
    final Foreground$5 outer;
    private Activity activity;

    @Override
    public final void run() {
        // Set before scheduling so the delayed check sees the pause.
        this.outer.paused = true;
        Context context = activity.getApplicationContext();
        try {
            // Each pause starts a new Timer thread whose one check runs after CHECK_DELAY; the
            // check then cancels that Timer, which ends its thread.
            Timer timer = new Timer();
            timer.schedule(new Foreground$5$2$5(this, context, timer), Foreground.CHECK_DELAY);
        } catch (Throwable th) {
            AFLogger.afErrorLog("Background task failed with a throwable: ", th);
        }
    }

    Foreground$5$2(Foreground$5 foreground$5, Activity activity) {
        this.outer = foreground$5;
        this.activity = activity;
    }
}
