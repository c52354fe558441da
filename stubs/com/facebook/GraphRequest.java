/*
 * Stand-in for the Facebook SDK's Graph API request: the SDK is not rebuilt here and there is no
 * Graph server. executeAsync answers on the main looper with a JSON object echoing the path, the
 * method and the parameters, and no error.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final String mPath;
    private final Bundle mParameters;
    private final HttpMethod mMethod;
    private final Callback mCallback;

    public GraphRequest(AccessToken accessToken, String path, Bundle parameters, HttpMethod method, Callback callback) {
        mPath = path;
        mParameters = parameters;
        mMethod = method;
        mCallback = callback;
    }

    public void executeAsync() {
        Map<String, Object> parameters = new LinkedHashMap<>();
        if (mParameters != null) {
            for (String key : mParameters.keySet())
                parameters.put(key, mParameters.get(key));
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("path", mPath);
        body.put("method", mMethod.name());
        body.put("parameters", parameters);
        final GraphResponse response = new GraphResponse(new JSONObject(body).toString(), null);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mCallback.onCompleted(response);
            }
        });
    }
}
