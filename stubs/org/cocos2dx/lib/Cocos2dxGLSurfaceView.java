/*
 * Stand-in for the Cocos2d-x engine's GL view: the engine and its renderer are not rebuilt here.
 * The main looper stands in for the GL thread, so queued runnables run there in order.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    public static void queueRunnable(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    @Override
    public void queueEvent(Runnable runnable) {
        queueRunnable(runnable);
    }
}
