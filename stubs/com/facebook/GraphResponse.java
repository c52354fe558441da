/*
 * Stand-in for the Facebook SDK's Graph API response: the SDK is not rebuilt here. It holds the
 * raw body the request stand-in made and an error, which is null when there is none.
 */
package com.facebook;

public class GraphResponse {

    private final String mRawResponse;
    private final FacebookRequestError mError;

    GraphResponse(String rawResponse, FacebookRequestError error) {
        mRawResponse = rawResponse;
        mError = error;
    }

    public String getRawResponse() {
        return mRawResponse;
    }

    public FacebookRequestError getError() {
        return mError;
    }
}
