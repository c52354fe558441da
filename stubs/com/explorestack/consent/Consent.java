/*
 * Stand-in for the consent of Appodeal's consent manager. It holds the user's status and zone;
 * ConsentManager and ConsentForm change them.
 */
package com.explorestack.consent;

public class Consent {

    public enum ShouldShow { TRUE, FALSE }

    public enum Status { UNKNOWN, NON_PERSONALIZED, PERSONALIZED }

    public enum Zone { UNKNOWN, NONE, GDPR, CCPA }

    Status status = Status.UNKNOWN;
    Zone zone = Zone.GDPR;
}
