/*
 * Stand-in for the Facebook SDK's login result: the SDK is not rebuilt here. The game reads the
 * new session from AccessToken.getCurrentAccessToken(), so the result carries nothing.
 */
package com.facebook.login;

public class LoginResult {

    LoginResult() {
    }
}
