/*
 * Stand-in for the analytics SDK's product (ecommerce), under the name GoogleStore calls; its
 * server can't be had. It keeps the product's fields for m2.d_2 to put in a hit.
 */
package n2;

import java.util.HashMap;
import java.util.Map;

public class a_2 {

    public final Map<String, String> fields = new HashMap<>();

    public a_2 b(String id) {
        fields.put("id", id);
        return this;
    }

    public a_2 c(String name) {
        fields.put("nm", name);
        return this;
    }

    public a_2 a(String category) {
        fields.put("ca", category);
        return this;
    }

    public a_2 d(double price) {
        fields.put("pr", String.valueOf(price));
        return this;
    }

    public a_2 e(int quantity) {
        fields.put("qt", String.valueOf(quantity));
        return this;
    }
}
