/*
 * Abstracts fetching the device's advertising ID as a string.
 */
package com.ixvalia.bingo.lib;

public interface PlatformAdvertisingID {

    String getAdvertisingID();
}
