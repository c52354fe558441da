/*
 * Stand-in for the analytics SDK's product action (ecommerce), under the name GoogleStore calls;
 * its server can't be had. It keeps the action and the transaction's fields as hit parameters.
 */
package n2;

import java.util.HashMap;
import java.util.Map;

public class b_2 {

    public final Map<String, String> params = new HashMap<>();

    public b_2(String action) {
        params.put("&pa", action);
    }

    public b_2 b(String transactionId) {
        params.put("&ti", transactionId);
        return this;
    }

    public b_2 a(String affiliation) {
        params.put("&ta", affiliation);
        return this;
    }

    public b_2 c(double revenue) {
        params.put("&tr", String.valueOf(revenue));
        return this;
    }

    public b_2 e(double tax) {
        params.put("&tt", String.valueOf(tax));
        return this;
    }

    public b_2 d(double shipping) {
        params.put("&ts", String.valueOf(shipping));
        return this;
    }
}
