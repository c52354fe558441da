/*
 * Stand-in for the analytics SDK's hit builder base, under the name GoogleStore calls; its server
 * can't be had. It gathers hit parameters; b() builds the Map that AnalyticsTracker.send takes.
 */
package m2;

import java.util.HashMap;
import java.util.Map;

public class c_2 {

    protected final Map<String, String> mParams = new HashMap<>();

    public Map<String, String> b() {
        return new HashMap<>(mParams);
    }
}
