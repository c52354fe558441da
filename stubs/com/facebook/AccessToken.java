/*
 * Stand-in for the Facebook SDK's access token: the SDK is not rebuilt here. It keeps what the
 * login stand-in was given and holds the current token in a static field.
 */
package com.facebook;

import java.util.Date;
import java.util.Set;

public class AccessToken {

    private static AccessToken sCurrent;

    private final String mToken;
    private final String mUserId;
    private final Set<String> mPermissions;
    private final Date mExpires;

    public AccessToken(String token, String userId, Set<String> permissions, Date expires) {
        mToken = token;
        mUserId = userId;
        mPermissions = permissions;
        mExpires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        sCurrent = token;
    }

    public String getToken() {
        return mToken;
    }

    public String getUserId() {
        return mUserId;
    }

    public Set<String> getPermissions() {
        return mPermissions;
    }

    public boolean isExpired() {
        return new Date().after(mExpires);
    }
}
