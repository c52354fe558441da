/*
 * Stand-in for the hit-based analytics SDK's entry point; its server can't be had. One instance per
 * process hands out trackers and writes the activity starts and stops it gets to android.util.Log.
 */
package analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class AnalyticsService {

    private static AnalyticsService sInstance;

    public static synchronized AnalyticsService getInstance(Context context) {
        if (sInstance == null)
            sInstance = new AnalyticsService();
        return sInstance;
    }

    public AnalyticsTracker newTracker(String trackingId) {
        return new AnalyticsTracker(trackingId);
    }

    public void reportActivityStart(Activity activity) {
        Log.d("AnalyticsService", "reportActivityStart " + activity.getClass().getSimpleName());
    }

    public void reportActivityStop(Activity activity) {
        Log.d("AnalyticsService", "reportActivityStop " + activity.getClass().getSimpleName());
    }
}
