/*
 * Stand-in for the analytics SDK's event hit builder; its server can't be had. It gathers the
 * event's parameters into the Map that AnalyticsTracker.send takes.
 */
package analytics;

import java.util.HashMap;
import java.util.Map;

public class EventHitBuilder {

    private final Map<String, String> mParams = new HashMap<>();

    public EventHitBuilder() {
        mParams.put("&t", "event");
    }

    public EventHitBuilder setCategory(String category) {
        mParams.put("&ec", category);
        return this;
    }

    public EventHitBuilder setAction(String action) {
        mParams.put("&ea", action);
        return this;
    }

    public EventHitBuilder setLabel(String label) {
        mParams.put("&el", label);
        return this;
    }

    public EventHitBuilder setValue(long value) {
        mParams.put("&ev", String.valueOf(value));
        return this;
    }

    public EventHitBuilder setCustomMetric(int index, int value) {
        mParams.put("&cm" + index, String.valueOf(value));
        return this;
    }

    public Map<String, String> build() {
        return new HashMap<>(mParams);
    }
}
