/*
 * Stand-in for the game-analytics SDK's event calls; its server can't be had. It writes the events
 * it gets to android.util.Log, and refuses a cross-app status that is not a configured dimension.
 */
package metrics;

import android.util.Log;

public class AppMetrics {

    public static void logEvent(String eventName) {
        Log.d("AppMetrics", "logEvent " + eventName);
    }

    public static void setCrossAppStatus(String status) {
        if (MetricsService.sDimensions.contains(status))
            Log.d("AppMetrics", "setCrossAppStatus " + status);
        else
            Log.d("AppMetrics", "setCrossAppStatus refused " + status);
    }
}
