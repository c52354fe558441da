/*
 * Stand-in for Google Play services' advertising id client: Play services is not here. The
 * device's advertising id is a random UUID made once, and every Info hands it back.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.util.UUID;

public class AdvertisingIdClient {

    private static final Info sInfo = new Info(UUID.randomUUID().toString());

    public static Info getAdvertisingIdInfo(Context context) {
        return sInfo;
    }

    public static class Info {

        private final String mId;

        Info(String id) {
            mId = id;
        }

        public String getId() {
            return mId;
        }
    }
}
