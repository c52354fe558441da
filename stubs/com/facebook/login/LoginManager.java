/*
 * Stand-in for the Facebook SDK's login manager: the SDK is not rebuilt here. Login opens the
 * service's login screen for result under its own request code; the result comes back through the
 * activity's onActivityResult and the CallbackManager. RESULT_OK with "access_token" and "user_id"
 * extras makes the current AccessToken (the asked permissions, 60 days to expiry) and Profile;
 * RESULT_OK with an "error" extra gives onError; anything else gives onCancel.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;

public class LoginManager {

    static final int REQUEST_CODE = 0xface;
    static final String ACTION = "com.facebook.login.LOGIN";
    private static final long EXPIRY_MS = 60L * 24 * 3600 * 1000;

    private static final LoginManager sInstance = new LoginManager();

    private Collection<String> mPermissions;

    public static LoginManager getInstance() {
        return sInstance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK) {
                    callback.onCancel();
                } else if (data.getStringExtra("error") != null) {
                    callback.onError(new FacebookException(data.getStringExtra("error")));
                } else {
                    AccessToken token = new AccessToken(data.getStringExtra("access_token"), data.getStringExtra("user_id"),
                            new HashSet<>(mPermissions), new Date(System.currentTimeMillis() + EXPIRY_MS));
                    AccessToken.setCurrentAccessToken(token);
                    Profile.setCurrentProfile(new Profile());
                    callback.onSuccess(new LoginResult());
                }
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        mPermissions = permissions;
        activity.startActivityForResult(new Intent(ACTION), REQUEST_CODE);
    }
}
