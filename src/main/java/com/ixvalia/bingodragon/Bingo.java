/*
 * Game activity that adds Google services on top of the shared base activity. On creation it
 * installs the advertising-ID builder, sets up sign-in and the store, creates one analytics
 * tracker, and passes that tracker's client ID to AppsFlyer. The tracker and the store are static,
 * so they outlive a recreated activity and are shared with callers of getGoogleTracker.
 */
package com.ixvalia.bingodragon;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.ixvalia.appsflyer.AppsFlyer;
import com.ixvalia.bingo.lib.EventLogging;
import com.ixvalia.bingo.lib.PlatformHelper;
import com.ixvalia.google.GooglePlayAdvertisingID;
import com.ixvalia.google.GoogleSignIn;
import com.ixvalia.google.billing.GoogleStore;

public class Bingo extends BingoCommon
{
	private static final String GOOGLE_TRACKING_ID = "UA-00000000-0";

	/**
	 * Static so setupGoogleTracker builds it once per process; it stays null until the first
	 * onCreate.
	 */
	private static Tracker mTracker;
	private static GoogleStore mGoogleStore = new GoogleStore();

	private void setupGoogleTracker()
	{
		if( mTracker == null ) {			
			mTracker = GoogleAnalytics.getInstance(this).newTracker(GOOGLE_TRACKING_ID);
			mTracker.enableExceptionReporting(true);		
			mTracker.setSessionTimeout(120);

			EventLogging.setupGoogleTracker(mTracker);
		}
	}

	@Override
    protected void lifecycleOnStart()
    {
    	super.lifecycleOnStart();

    	GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

	@Override
    protected void lifecycleOnStop()
    {
		super.lifecycleOnStop();
		
		// The room ID is cleared every time the activity stops.
		EventLogging.clearRoomID();
		
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The base class first forwards the result to Facebook, then GoogleSignIn sees the same
		// result.
		super.onActivityResult(requestCode, resultCode, data);				
		GoogleSignIn.onActivityResult(requestCode, resultCode, data);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);   
        
        PlatformHelper.setPlatformAdvertisingIDBuilder(new GooglePlayAdvertisingID());
        
        GoogleSignIn.setup(this);
        mGoogleStore.setup(this);
        
        // This must run before the next line, which reads the client ID from mTracker and would
        // fail on null.
        setupGoogleTracker();

        AppsFlyer.init(this, mTracker.get("&cid"));        
    }
    
    @Override
    protected void onRestart()
    {
        super.onRestart();
        
        mGoogleStore.onRestart();
    }
    
	public static Tracker getGoogleTracker()
	{
		return( mTracker );
	}
}
