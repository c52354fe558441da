/*
 * Stand-in for the game-analytics SDK's setup; its server can't be had. It keeps the configured
 * custom dimensions and build (AppMetrics reads them) and writes what it gets to android.util.Log.
 */
package metrics;

import android.app.Activity;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

public class MetricsService {

    static List<String> sDimensions = Arrays.asList();
    static String sBuild;

    public static void configureCustomDimensions(String... dimensions) {
        sDimensions = Arrays.asList(dimensions);
        Log.d("MetricsService", "configureCustomDimensions " + sDimensions);
    }

    public static void configureBuild(String build) {
        sBuild = build;
        Log.d("MetricsService", "configureBuild " + build);
    }

    public static void initialize(Activity activity, String key, String secret) {
        Log.d("MetricsService", "initialize " + key + " build " + sBuild);
    }
}
