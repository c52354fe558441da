/*
 * Stand-in for the Facebook SDK's profile: the SDK is not rebuilt here. It only holds the current
 * profile, which the login stand-in sets after a successful login.
 */
package com.facebook;

public class Profile {

    private static Profile sCurrent;

    public static Profile getCurrentProfile() {
        return sCurrent;
    }

    public static void setCurrentProfile(Profile profile) {
        sCurrent = profile;
    }
}
