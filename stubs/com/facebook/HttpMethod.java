/*
 * Stand-in for the Facebook SDK's Graph API methods: the SDK is not rebuilt here.
 */
package com.facebook;

public enum HttpMethod {
    GET, POST, DELETE
}
