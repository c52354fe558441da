/*
 * Obtains a Google account name for native code and passes it to the native
 * GoogleAccountLoginCallback, with null meaning no account. setup must store the Activity first.
 * GoogleAccountLogin then either reports a known email at once or opens the system account
 * chooser. The host Activity must forward its results to onActivityResult, which queues delivery
 * onto the Cocos2d-x GL thread.
 */
package com.ixvalia.google;

import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;

import com.ixvalia.bingo.lib.PlatformHelper;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class GoogleSignIn {

    /**
     * Request code that marks the chooser's result, so onActivityResult can tell it apart from
     * other activity results.
     */
    private final static int GOOGLE_SIGNIN_CODE = 212121;
    private static Activity sActivity;

    @SuppressLint("NewApi")
    public static void GoogleAccountLogin() {
        if (sActivity == null) {
            GoogleAccountLoginCallback(null);
            return;
        }

        AccountManager accountManager = AccountManager.get(sActivity);
        if (accountManager == null) {
            GoogleAccountLoginCallback(null);
            return;
        }

        String email = PlatformHelper.getValidAccountEmail();
        if (email != null) {
            GoogleAccountLoginCallback(email);
        } else {
            // The chooser only offers accounts of type "com.google"; its outcome arrives
            // asynchronously through onActivityResult, not here.
            final Intent intent = AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"}, false, "Log in Google Account to play", null, null, null);
            sActivity.startActivityForResult(intent, GOOGLE_SIGNIN_CODE);
        }
    }

    public static boolean onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (requestCode == GOOGLE_SIGNIN_CODE) {
            // Any result other than RESULT_OK, such as the user backing out, delivers null, so
            // native code still receives an answer.
            final String accountName = (resultCode == Activity.RESULT_OK) ? data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME) : null;
            Cocos2dxGLSurfaceView.queueRunnable(new Runnable() {
                public void run() {
                    deliverAccountLogin(accountName);
                }
            });
            return true;

        } else {
            return false;
        }
    }

    /**
     * Forwards the chosen account to the native callback.
     */
    static void deliverAccountLogin(final String accountName) {
        GoogleAccountLoginCallback(accountName);
    }

    private native static void GoogleAccountLoginCallback(String accountName);

    public static void setup(Activity activity) {
        sActivity = activity;
    }
}
