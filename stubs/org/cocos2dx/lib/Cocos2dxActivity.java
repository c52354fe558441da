/*
 * Stand-in for the Cocos2d-x engine's activity: the engine is not rebuilt here. It shows a
 * Cocos2dxGLSurfaceView and turns the activity lifecycle into the lifecycle hooks that
 * subclasses override.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

    private Cocos2dxGLSurfaceView mGLSurfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGLSurfaceView = new Cocos2dxGLSurfaceView(this);
        setContentView(mGLSurfaceView);
        lifecycleOnCreate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleOnStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleOnResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        lifecycleOnPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        lifecycleOnStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        lifecycleOnDestroy();
    }

    protected void lifecycleOnCreate() {
    }

    protected void lifecycleOnStart() {
    }

    protected void lifecycleOnResume() {
    }

    protected void lifecycleOnPause() {
    }

    protected void lifecycleOnStop() {
    }

    protected void lifecycleOnDestroy() {
    }

    public Cocos2dxGLSurfaceView getGLSurfaceView() {
        return mGLSurfaceView;
    }
}
