/*
 * Shared base activity for the game, built on Cocos2d-x. It loads the native library and logs each
 * lifecycle step to Crashlytics as a breadcrumb before passing it on. In onCreate it sets up the
 * platform helper, push, analytics and Facebook, locks landscape and keeps the screen on.
 * Subclasses extend these hooks and call super, so the logging and setup still happen.
 */
package com.ixvalia.bingodragon;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import com.gameanalytics.sdk.GameAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ixvalia.bingo.lib.PlatformHelper;
import com.ixvalia.facebook.FacebookAndroid;
import com.onesignal.OneSignal;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class BingoCommon extends Cocos2dxActivity
{
    /**
     * Runs when the class loads, before any native method of the game library can be called.
     */
    static
    {
        System.loadLibrary("game");
    }

    private static final String ONESIGNAL_APP_ID = "00000000-0000-0000-0000-000000000000";

    /**
     * Static and replaced on each onCreate; subclasses read it through this protected field.
     */
    protected static FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void lifecycleOnCreate()
    {
        // Each lifecycle hook writes its name to the Crashlytics log before delegating, so crash
        // reports show the last steps reached.
        FirebaseCrashlytics.getInstance().log("lifecycleOnCreate");
        super.lifecycleOnCreate();
    }

    @Override
    protected void lifecycleOnDestroy()
    {
        FirebaseCrashlytics.getInstance().log("lifecycleOnDestroy");
        super.lifecycleOnDestroy();
    }

    @Override
    protected void lifecycleOnPause()
    {
        FirebaseCrashlytics.getInstance().log("lifecycleOnPause");
    	super.lifecycleOnPause();
    }

    @Override
    protected void lifecycleOnResume()
    {
        FirebaseCrashlytics.getInstance().log("lifecycleOnResume");
    	 super.lifecycleOnResume();
    }

    @Override
    protected void lifecycleOnStart()
    {
        FirebaseCrashlytics.getInstance().log("lifecycleOnStart");
    	super.lifecycleOnStart();
    }

    @Override
    protected void lifecycleOnStop()
    {
        FirebaseCrashlytics.getInstance().log("lifecycleOnStop");
    	super.lifecycleOnStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Facebook results are routed through its callback manager; before setup has run that call
    	// returns false.
    	FacebookAndroid.onActivityResult(requestCode, resultCode, data);
    }

	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        FirebaseCrashlytics.getInstance().log("onCreate");
    	super.onCreate(savedInstanceState);

    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

    	// This has to come before the getCurrentUserID calls below, which read from the helper.
    	PlatformHelper.init(this);

        OneSignal.initWithContext(this, ONESIGNAL_APP_ID);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // The same ID, turned to text with String.valueOf, goes to both Firebase Analytics and
        // Crashlytics so their reports can be matched.
        mFirebaseAnalytics.setUserId(String.valueOf(PlatformHelper.getCurrentUserID()));
        FirebaseCrashlytics.getInstance().setUserId(String.valueOf(PlatformHelper.getCurrentUserID()));
        FacebookAndroid.setup(this);

        // GameAnalytics needs its custom dimensions and build set before initialize, hence this
        // order; the key and secret come from string resources.
        GameAnalytics.configureAvailableCustomDimensions01("Regular","PartyLand_Installed","PartyLand_Uninstalled");
        GameAnalytics.configureBuild(PlatformHelper.getApplicationVersion());
        GameAnalytics.initialize(this,getResources().getString(R.string.GAMEANALYTICS_KEY), getResources().getString(R.string.GAMEANALYTICS_SECRET));

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    @Override
    protected void onDestroy()
    {
        FirebaseCrashlytics.getInstance().log("onDestroy");

    	super.onDestroy();
    }

    @Override
    public void onPause()
    {
        FirebaseCrashlytics.getInstance().log("onPause");
    	super.onPause();
    }

    @Override
    protected void onRestart()
    {
        FirebaseCrashlytics.getInstance().log("onRestart");
    	super.onRestart();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        FirebaseCrashlytics.getInstance().log("onRestoreInstanceState");
    	super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume()
    {
        FirebaseCrashlytics.getInstance().log("onResume");
        super.onResume();

    }

    @Override
    public void onSaveInstanceState(Bundle bundle)
    {
        FirebaseCrashlytics.getInstance().log("onSaveInstanceState");
        super.onSaveInstanceState(bundle);
        // Cocos2dxHelper state is saved only when a bundle is given.
        if (bundle != null)
        {
        	Cocos2dxHelper.onSaveInstanceState(bundle);
        }
    }

    @Override
    public void onStart()
    {
        FirebaseCrashlytics.getInstance().log("onStart");
        super.onStart();
    }

    @Override
    public void onStop()
    {
        FirebaseCrashlytics.getInstance().log("onStop");
        super.onStop();
    }
}
