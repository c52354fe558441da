/*
 * Stand-in for the Cocos2d-x engine's helper: the engine is not rebuilt here. It writes the keys
 * of the bundle it is handed to android.util.Log, where the engine would save its state.
 */
package org.cocos2dx.lib;

import android.os.Bundle;
import android.util.Log;

public class Cocos2dxHelper {

    public static void onSaveInstanceState(Bundle outState) {
        Log.d("Cocos2dxHelper", "onSaveInstanceState " + outState.keySet());
    }
}
