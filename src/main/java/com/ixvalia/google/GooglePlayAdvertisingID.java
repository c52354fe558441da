/*
 * Implements the advertising ID lookup through Google Play services, using the activity that
 * PlatformHelper holds.
 */
package com.ixvalia.google;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.ixvalia.bingo.lib.PlatformAdvertisingID;
import com.ixvalia.bingo.lib.PlatformHelper;

public class GooglePlayAdvertisingID implements PlatformAdvertisingID {

    @Override
    public String getAdvertisingID() {
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(PlatformHelper.getActivity()).getId();
        } catch (Exception e) {
            return null;
        }
    }
}
