/*
 * Stand-in for the Facebook SDK's game request dialog: the SDK is not rebuilt here. show opens
 * the service's request screen for result under its own request code, with the content as extras;
 * the result comes back through the activity's onActivityResult and the CallbackManager.
 * RESULT_OK gives a Result from the "request" and "to" (string array) extras, or onError with an
 * "error" extra; anything else gives onCancel.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;

import java.util.Arrays;
import java.util.List;

public class GameRequestDialog {

    static final int REQUEST_CODE = 0xface + 1;
    static final String ACTION = "com.facebook.share.GAME_REQUEST";

    public static class Result {

        private final String mRequestId;
        private final List<String> mRequestRecipients;

        Result(String requestId, List<String> requestRecipients) {
            mRequestId = requestId;
            mRequestRecipients = requestRecipients;
        }

        public String getRequestId() {
            return mRequestId;
        }

        public List<String> getRequestRecipients() {
            return mRequestRecipients;
        }
    }

    private final Activity mActivity;

    public GameRequestDialog(Activity activity) {
        mActivity = activity;
    }

    public static boolean canShow() {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK) {
                    callback.onCancel();
                } else if (data.getStringExtra("error") != null) {
                    callback.onError(new FacebookException(data.getStringExtra("error")));
                } else {
                    String[] to = data.getStringArrayExtra("to");
                    callback.onSuccess(new Result(data.getStringExtra("request"), (to != null) ? Arrays.asList(to) : null));
                }
            }
        });
    }

    public void show(GameRequestContent content) {
        mActivity.startActivityForResult(new Intent(ACTION).putExtras(content.getParameters()), REQUEST_CODE);
    }
}
