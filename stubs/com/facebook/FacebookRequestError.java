/*
 * Stand-in for the Facebook SDK's Graph API error: the SDK is not rebuilt here. It carries a
 * message.
 */
package com.facebook;

public class FacebookRequestError {

    private final String mErrorMessage;

    FacebookRequestError(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
