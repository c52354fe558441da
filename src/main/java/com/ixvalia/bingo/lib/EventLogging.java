/*
 * Sends gameplay and progression analytics to up to three back ends: a Facebook app-events logger,
 * GameAnalytics design events, and a Google Analytics Tracker held in a static field. Every Google
 * path does nothing until setupGoogleTracker has stored a tracker, and logEvent also does nothing
 * until PlatformHelper has been given an Activity. Session-wide values written with the tracker's
 * set calls stay on the tracker and are attached to every hit sent after them. These values are
 * the user level in dimension 1 and the room in dimension 2.
 */
package com.ixvalia.bingo.lib;

import android.app.Activity;

import com.facebook.appevents.AppEventsLogger;
import com.gameanalytics.sdk.GameAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class EventLogging {

    /**
     * Custom metric slots on the Google tracker. Each pair separates sessions played with a
     * positive boost score from sessions without one, and logGameCompletion picks one slot from
     * each pair.
     */
    static final int Google_CustomMetricsIdx_BuyCard_boost = 1;
    static final int Google_CustomMetricsIdx_BuyCard_noboost = 2;
    static final int Google_CustomMetricsIdx_WinCard_boost = 3;
    static final int Google_CustomMetricsIdx_WinCard_noboost = 4;
    static final int Google_CustomMetricsIdx_WinTopRank_boost = 17;
    static final int Google_CustomMetricsIdx_WinTopRank_noboost = 18;

    /**
     * Shared by every Google method here. It is null until setupGoogleTracker runs, and that
     * method never sets it back to null.
     */
    private static Tracker sGoogleTracker = null;

    /**
     * Removes the dimension 2 key that setRoomID writes, so later hits no longer carry a room.
     */
    public static void clearRoomID() {
        if (sGoogleTracker != null) {
            sGoogleTracker.set("&cd2", null);
        }
    }

    /**
     * Each destination is handled on its own: a null name, or a null category or action, skips
     * only that destination. A missing Activity skips all three, including GameAnalytics and
     * Google, which do not use it.
     */
    public static void logEvent(String facebookEventName, String firebaseEventName, String category, String action, String label) {
        Activity activity = PlatformHelper.getActivity();
        if (activity == null)
            return;

        if (facebookEventName != null) {
            AppEventsLogger logger = AppEventsLogger.newLogger(activity);
            if (logger != null)
                logger.logEvent(facebookEventName);
        }

        if (firebaseEventName != null) {
            GameAnalytics.addDesignEventWithEventId(firebaseEventName);
        }

        if (category != null && action != null && sGoogleTracker != null) {
            HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder().setCategory(category).setAction(action);
            if (label != null)
                builder.setLabel(label);
            sGoogleTracker.send(builder.build());
        }
    }

    /**
     * Sends one Complete Game event whose metric slots depend on boostScore. For example,
     * boostScore 10, cardsplayed 4, cardswon 2 and topwins 0 set metric 1 to 4 and metric 3 to 2
     * and leave 17 unset. A separate Win Game event then follows because cardswon is positive.
     */
    public static void logGameCompletion(int bonus, int cardsplayed, int cardswon, int topwins, int boostScore) {
        if (sGoogleTracker == null)
            return;

        int cardsPlayedMetricIndex = boostScore > 0 ? Google_CustomMetricsIdx_BuyCard_boost : Google_CustomMetricsIdx_BuyCard_noboost;
        int cardsWonMetricIndex = boostScore > 0 ? Google_CustomMetricsIdx_WinCard_boost : Google_CustomMetricsIdx_WinCard_noboost;
        int topRankMetricIndex =  boostScore > 0? Google_CustomMetricsIdx_WinTopRank_boost : Google_CustomMetricsIdx_WinTopRank_noboost;
        // The cards-played metric is set even when cardsplayed is zero, while the won and top-rank
        // metrics are added only when positive.
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder().setCategory("Gameplay").setAction("Complete Game").setCustomMetric(cardsPlayedMetricIndex, cardsplayed);
        if (cardswon > 0)
            builder.setCustomMetric(cardsWonMetricIndex, cardswon);
        if (topwins > 0)
            builder.setCustomMetric(topRankMetricIndex, topwins);
        sGoogleTracker.send(builder.build());

        if (cardswon > 0)
            sGoogleTracker.send(new HitBuilders.EventBuilder().setCategory("Gameplay").setAction("Win Game").build());
    }

    public static void logGoogleEvent(String category, String action, String label, int value) {
        if (sGoogleTracker == null)
            return;

        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder().setCategory(category).setAction(action).setValue(value);
        if (label != null)
            builder.setLabel(label);
        sGoogleTracker.send(builder.build());
    }

    /**
     * The same value is used both as the event value and as the metric. A customMetricIndex of
     * zero or less sends a plain valued event.
     */
    public static void logGoogleEventWithCustomMetrics(String category, String action, String label, int customMetricIndex, int value) {
        if (sGoogleTracker == null)
            return;

        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder().setCategory(category).setAction(action).setValue(value);
        if (label != null)
            builder.setLabel(label);
        if (customMetricIndex > 0)
            builder.setCustomMetric(customMetricIndex, value);
        sGoogleTracker.send(builder.build());
    }

    public static void setCrossAppStatus(String status) {
        if (status != null) {
            GameAnalytics.setCustomDimension01(status);
        }
    }

    /**
     * Builds the tracker key from the index. Index 1 and 2 therefore write the same keys as
     * setUserLevel and setRoomID and overwrite their values.
     */
    public static void setGoogleCustomDimension(int index, String value) {
        if (sGoogleTracker != null)
            sGoogleTracker.set(String.format("&cd%d", index), value);
    }

    public static void setRoomID(int roomid) {
        if (sGoogleTracker != null) {
            // Pads to at least two digits: roomid 7 gives Room_07, while 123 stays Room_123.
            String value=String.format("Room_%02d", roomid);
            sGoogleTracker.set("&cd2", value);
        }
    }

    public static void setUserLevel(int level) {
        if (sGoogleTracker != null) {
            // Pads to at least three digits: level 5 gives Level_005.
            String value=String.format("Level_%03d", level);
            sGoogleTracker.set("&cd1", value);
        }
    }

    /**
     * The duration is sent as the event value under the fixed label duration.
     */
    public static void trackUserLevelUpgradeDuration(int duration) {
        if (sGoogleTracker != null)
            sGoogleTracker.send(new HitBuilders.EventBuilder().setCategory("User Progression").setAction("LevelUp").setLabel("duration").setValue(duration).build());
    }

    /**
     * A null argument is ignored and the previous tracker stays in place.
     */
    public static void setupGoogleTracker(Tracker gtracker) {
        if (gtracker != null)
            sGoogleTracker = gtracker;
    }
}
