/*
 * Stand-in for the game-analytics SDK's business-event call, under the name GoogleStore calls; its
 * server can't be had. It writes the purchase it gets to android.util.Log.
 */
package m1;

import android.util.Log;

public class c_2 {

    public static void f(String currency, int amount, String itemType, String itemId, String cartType, String receipt, String store, String signature) {
        Log.d("c_2", "f " + currency + " " + amount + " " + itemType + " " + itemId + " " + cartType + " " + store + " " + receipt + " " + signature);
    }
}
