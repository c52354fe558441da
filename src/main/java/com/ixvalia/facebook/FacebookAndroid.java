/*
 * Bridges the native game code to the Facebook SDK through static methods for login, extra read
 * permissions, game request dialogs and Graph API calls. Each request takes an opaque pHandler and
 * userdata pair from native code, registers an SDK callback and starts the SDK work on the UI
 * thread. When the SDK answers, a runnable queued on the Cocos2d-x GL thread passes the pair and
 * the result back through a native method. setup must run first to create the shared callback
 * manager, and the activity must forward onActivityResult so the SDK callbacks fire.
 */
package com.ixvalia.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.ixvalia.bingo.lib.PlatformHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class FacebookAndroid
{
	/**
	 * Created by setup and shared by every login and dialog callback; onActivityResult hands
	 * results to it.
	 */
	private static CallbackManager callbackManager;

	public static String accesstoken()
	{
		AccessToken accessToken = AccessToken.getCurrentAccessToken();		
		// Returns null when no one is logged in.
		return (accessToken != null) ? accessToken.getToken() : null;
	}
	
	/**
	 * Native completion hooks; the notify wrappers below are their only Java callers.
	 */
	private static native void onPresentRequestDialogComplete(long pHandler, long userdata, String requestId, String recipients[], String error);
	
	private static native void onRequestGraphAPIComplete(long pHandler, long userdata, String json, String error);
	
	private static native void onRequestNewReadPermissionsComplete(long pHandler, long userdata, String error);
	
	private static native void onLoginComplete(long pHandler, long userdata, boolean success, String error);
	
	public static boolean active()
	{
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		Profile profile = Profile.getCurrentProfile();
		
		// A session counts as active only with a present, unexpired token and a loaded profile, so
		// a valid token without a profile still gives false.
		return (accessToken != null && !accessToken.isExpired() && profile != null);
	}
	
	public static String getFacebookID()
	{
		AccessToken accessToken = AccessToken.getCurrentAccessToken();		
		return (accessToken != null) ? accessToken.getUserId() : null;
	}
	
	public static boolean isPermissionGranted(String permission)
	{
		AccessToken accessToken = AccessToken.getCurrentAccessToken();		
		if( accessToken == null ) {
			return false;
		}
		// Exact string match against the token's granted set, e.g. "email" is true only if that
		// permission was granted.
		return( accessToken.getPermissions().contains(permission) );		
	}
	
	public static void login(final long pHandler, final long userdata)
	{
		Activity activity = PlatformHelper.getActivity();		
		// With no activity the method returns without calling back, so native code gets no
		// completion.
		if( activity == null ) {
			return;
		}
		
        // A new callback is registered on each login call so the result carries this call's
        // handler and userdata.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onCancel()
            {        
                Cocos2dxGLSurfaceView.queueRunnable(new Runnable() {
                    @Override
                    public void run() {                
                    	// Cancel is reported as failure with a null error, which is how native
                    	// code tells it apart from an error.
                    	notifyLoginComplete(pHandler, userdata, false, null);
                    }
                });
            }

            @Override
            public void onError(final FacebookException exception)
            {
                Log.e("Bingo", "Facebook login error " + exception.getMessage());
                Cocos2dxGLSurfaceView.queueRunnable(new Runnable() {
                    @Override
                    public void run() {                
                    	notifyLoginComplete(pHandler, userdata, false, (exception != null) ? exception.getMessage() : null);
                    }
                });
            }

            @Override
            public void onSuccess(LoginResult loginResult)
            {        
                // Success is posted with a 100 ms delay on the thread that received the callback,
                // and only then queued to the GL thread.
                new Handler().postDelayed(new Runnable() {
                	
                	@Override
                	public void run() {
                        Cocos2dxGLSurfaceView.queueRunnable(new Runnable() {
                            @Override
                            public void run() {                
                            	notifyLoginComplete(pHandler, userdata, true, null);
                            }
                        });
                	}
                	
                }, 100);
            }
        });
        
        // The SDK login UI is started on the UI thread with a fixed public profile and email
        // permission set.
        activity.runOnUiThread(new Runnable() {
        	
        	@Override
        	public void run() {                		        		
        		LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
        	}
        	
        });		
	}
	
	public static boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Returns whether the callback manager consumed the result; returns false before setup.
		return( (callbackManager != null) ? callbackManager.onActivityResult(requestCode, resultCode, data) : false );		
	}
	
	/**
	 * Package-level wrappers so the inner runnables and other code in the package can reach the
	 * private native methods.
	 */
	static void notifyPresentRequestDialogComplete(long pHandler, long userdata, String requestId, String recipients[], String error)
	{
		onPresentRequestDialogComplete(pHandler, userdata, requestId, recipients, error);		
	}
	
	static void notifyRequestGraphAPIComplete(long pHandler, long userdata, String json, String error)
	{
		onRequestGraphAPIComplete(pHandler, userdata, json, error);		
	}
	
	static void notifyRequestNewReadPermissionsComplete(long pHandler, long userdata, String error)
	{
		onRequestNewReadPermissionsComplete(pHandler, userdata, error);		
	}
	
	static void notifyLoginComplete(long pHandler, long userdata, boolean success, String error)
	{
		onLoginComplete(pHandler, userdata, success, error);		
	}
	
	public static String getUserID()
	{
		return( AppEventsLogger.getUserID() );
	}
	
	/**
	 * Clearing the current token makes active return false and accesstoken and getFacebookID
	 * return null afterwards.
	 */
	public static void logout()
	{
		AccessToken.setCurrentAccessToken(null);				
	}
	
	public static void presentRequestDialog(final long pHandler, final long userdata, final Bundle parameters)
	{
		Activity activity = PlatformHelper.getActivity();
		if( activity == null ) {
			return;
		}
		
		// When the SDK cannot show the dialog, native code gets the error at once on the calling
		// thread rather than through the GL queue.
		if( !GameRequestDialog.canShow() ) {						
			notifyPresentRequestDialogComplete(pHandler, userdata, null, null, "Cannot show game request");
			return;
		}

		GameRequestContent.Builder builder = new GameRequestContent.Builder();
		
		// Each known key is copied only when present; with null parameters the builder keeps its
		// defaults.
		if( parameters != null ) {			
			if( parameters.getString("message") != null ) {				
				builder.setMessage(parameters.getString("message"));
			}
			
			if( parameters.getString("title") != null ) {				
				builder.setTitle(parameters.getString("title"));
			}
			
			if( parameters.getString("data") != null ) {				
				builder.setData(parameters.getString("data"));
			}
			
			if( parameters.getString("object_id") != null ) {				
				builder.setObjectId(parameters.getString("object_id"));
			}

			if( parameters.getString("recipients") != null ) {	
				String recipientsString = parameters.getString("recipients");
				// Recipients are split on commas with no trimming: "a,b" gives ["a","b"], while
				// "a, b" gives ["a"," b"].
				ArrayList<String> recipients = new ArrayList<String>(Arrays.asList(recipientsString.split(",")));
				builder.setRecipients(recipients);
			}			

			String action = parameters.getString("action");
			// An unknown action string sets no action type, while a missing action instead limits
			// the dialog to people who do not use the app yet.
			if( action != null ) {
				if( action.equals("send") ) {
					builder.setActionType(GameRequestContent.ActionType.SEND);
				} else if( action.equals("askfor") ) {
					builder.setActionType(GameRequestContent.ActionType.ASKFOR);
				} else if( action.equals("turn") ) {
					builder.setActionType(GameRequestContent.ActionType.TURN);
				}
			} else {
				builder.setFilters(GameRequestContent.Filters.APP_NON_USERS);
			}
		}
		
		final GameRequestContent content = builder.build();		
		if( content != null ) {
			final GameRequestDialog requestDialog = new GameRequestDialog(activity);
			requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
				@Override
				public void onCancel() {
	                Cocos2dxGLSurfaceView.queueRunnable(new Runnable() {
	                    @Override
	                    public void run() {
	                    	// Cancel reports a null request, null recipients and a null error
	                    	// alike.
	                    	notifyPresentRequestDialogComplete(pHandler, userdata, null, null, null);
	                    }
	                });
				}
	
				@Override
				public void onError(final FacebookException error) {                
	                Cocos2dxGLSurfaceView.queueRunnable(new Runnable() {
	                    @Override
	                    public void run() {                
	                    	notifyPresentRequestDialogComplete(pHandler, userdata, null, null, (error != null) ? error.getMessage() : null);
	                    }
	                });
				}
	
				@Override
				public void onSuccess(final GameRequestDialog.Result result) {            
	                Cocos2dxGLSurfaceView.queueRunnable(new Runnable() {
	                    @Override
	                    public void run() {
	                    	String requestId = result.getRequestId();

	                    	String recipientStrings[] = null;
	                    	
	                    	List<String> recipients = result.getRequestRecipients();
	                    	// A null or empty recipient list is passed as a null array, not a
	                    	// zero-length one.
	                    	if( recipients != null && !recipients.isEmpty() ) {	                    		
	                    		recipientStrings = new String[recipients.size()];		 
	                    		recipients.toArray(recipientStrings);
	                    	}
	                    	
	                    	notifyPresentRequestDialogComplete(pHandler, userdata, requestId, recipientStrings, null);
	                    }
	                });
				}
	        });
	        
	        activity.runOnUiThread(new Runnable() {
	        	
	        	@Override
	        	public void run() {                		        		
	        		requestDialog.show(content);
	        	}
	        	
	        });		
		} else {
			notifyPresentRequestDialogComplete(pHandler, userdata, null, null, "Error creating game request content");
		}        
	}
	
	public static void requestGraphAPI(long pHandler, String requestPath, String httpMethod, Bundle parameters, final long userdata)
	{
		// A null path or a missing activity returns with no callback to native code.
		if( requestPath == null ) {
			return;
		}

		Activity activity = PlatformHelper.getActivity();
		if( activity == null ) {
			return;
		}

		// Without an active session the error is reported straight away, before any request is
		// built.
		if( !active() ) {
			notifyRequestGraphAPIComplete(pHandler, userdata, null, "access token not valid");
			return;
		}

		// The method defaults to GET and matching ignores case, so any other verb, such as "put",
		// also falls back to GET.
		HttpMethod method = HttpMethod.GET;
		if( httpMethod != null ) {
			if( !httpMethod.equalsIgnoreCase("get") ) {				
				if( httpMethod.equalsIgnoreCase("post") ) {
					method = HttpMethod.POST;
				} else if( httpMethod.equalsIgnoreCase("delete") ) {
					method = HttpMethod.DELETE;
				}
			}
		}

		final GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), requestPath, parameters, method, new GraphRequest.Callback() {
			@Override
			public void onCompleted( final GraphResponse response )
			{                
                Cocos2dxGLSurfaceView.queueRunnable(new Runnable() {
                    @Override
                    public void run() {                
                    	String json = null;
                    	String error = null;

                    	// With a null response both json and error stay null; otherwise the raw
                    	// body is passed even when an error message is also set.
                    	if( response != null ) {
                    		FacebookRequestError requestError = response.getError();
                    		error = (requestError != null) ? requestError.getErrorMessage() : null;
                    		json = response.getRawResponse();
                    	}
                    	
                    	notifyRequestGraphAPIComplete(pHandler, userdata, json, error);
                    }
                });
			}
		});
        
        activity.runOnUiThread(new Runnable() {
        	
        	@Override
        	public void run() {                		        		
        		// The request starts from the UI thread, and the callback above moves its result
        		// to the GL thread.
        		request.executeAsync();
        	}
        	
        });		
	}
	
	public static void requestNewReadPermissions(final long pHandler, final long userdata, final String permissions[])
	{
		Activity activity = PlatformHelper.getActivity();
		if( activity == null ) {
			return;
		}
				
        // Same pattern as login, but cancel is reported as the error text "Cancelled" and success
        // as a null error.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onCancel()
            {        
                Cocos2dxGLSurfaceView.queueRunnable(new Runnable() {
                    @Override
                    public void run() {                
                    	notifyRequestNewReadPermissionsComplete(pHandler, userdata, "Cancelled");
                    }
                });
            }

            @Override
            public void onError(final FacebookException exception)
            {
                Cocos2dxGLSurfaceView.queueRunnable(new Runnable() {
                    @Override
                    public void run() {                
                    	notifyRequestNewReadPermissionsComplete(pHandler, userdata, (exception != null) ? exception.getMessage() : null);
                    }
                });
            }

            @Override
            public void onSuccess(LoginResult loginResult)
            {        
                Cocos2dxGLSurfaceView.queueRunnable(new Runnable() {
                    @Override
                    public void run() {                
                    	notifyRequestNewReadPermissionsComplete(pHandler, userdata, null);
                    }
                });
            }
        });

        activity.runOnUiThread(new Runnable() {
        	
        	@Override
        	public void run() {                		        		
        		// The native permission array is passed as a list, so the login flow asks for
        		// exactly these read permissions.
        		LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList(permissions));
        	}
        	
        });
	}
	
	public static void setUserID(String userID)
	{
		// A null ID is ignored, leaving any earlier ID in place.
		if( userID != null ) {
			AppEventsLogger.setUserID(userID);	
		}
	}

	public static void setup(Activity activity)
	{
		// Each call creates a new callback manager, replacing the one that earlier callbacks were
		// registered on, so this must run before any login or dialog call.
		callbackManager = CallbackManager.Factory.create();        
	}
}
