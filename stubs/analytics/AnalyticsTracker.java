/*
 * Stand-in for the analytics SDK's tracker; its server can't be had. It keeps its fields ("&tid" the
 * tracking id, "&cid" a random client id) and, instead of sending a hit, writes the tracker's
 * fields plus the given ones to android.util.Log while reporting is enabled.
 */
package analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class AnalyticsTracker {

    private final Map<String, String> mFields = new HashMap<>();
    private boolean mReporting;
    private long mSessionTimeout;

    AnalyticsTracker(String trackingId) {
        mFields.put("&tid", trackingId);
        mFields.put("&cid", UUID.randomUUID().toString());
    }

    public void set(String key, String value) {
        if (value == null)
            mFields.remove(key);
        else
            mFields.put(key, value);
    }

    public String get(String key) {
        return mFields.get(key);
    }

    public void enableReporting(boolean enabled) {
        mReporting = enabled;
    }

    public void setSessionTimeout(long seconds) {
        mSessionTimeout = seconds;
    }

    public void send(Map<String, String> params) {
        if (!mReporting)
            return;
        Map<String, String> hit = new HashMap<>(mFields);
        hit.putAll(params);
        Log.d("AnalyticsTracker", "send " + new TreeMap<>(hit));
    }
}
