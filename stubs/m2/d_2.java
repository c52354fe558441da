/*
 * Stand-in for the analytics SDK's ecommerce hit builder, under the name GoogleStore calls; its
 * server can't be had. It numbers the products it gets (&pr1id, &pr1nm, ...) and adds the product
 * action's parameters.
 */
package m2;

import java.util.Map;

import n2.a_2;
import n2.b_2;

public class d_2 extends c_2 {

    private int mProducts;

    public d_2 a(a_2 product) {
        mProducts++;
        for (Map.Entry<String, String> field : product.fields.entrySet())
            mParams.put("&pr" + mProducts + field.getKey(), field.getValue());
        return this;
    }

    public d_2 e(b_2 action) {
        mParams.putAll(action.params);
        return this;
    }
}
