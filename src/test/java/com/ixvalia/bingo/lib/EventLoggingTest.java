package com.ixvalia.bingo.lib;

import static org.junit.Assert.*;

import com.ixvalia.bingodragon.Bingo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class EventLoggingTest {

    @Before
    public void start() {
        Robolectric.buildActivity(Bingo.class).setup();
        ShadowLog.reset();
    }

    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            messages.add(item.msg);
        return messages;
    }

    // The fields of each hit sent since the last call, e.g. "&ec=Gameplay".
    static List<List<String>> hits() {
        List<List<String>> hits = new ArrayList<>();
        for (String msg : logs("AnalyticsTracker"))
            hits.add(Arrays.asList(msg.substring(6, msg.length() - 1).split(", ")));
        ShadowLog.reset();
        return hits;
    }

    static List<String> hit(String... fields) {
        List<List<String>> hits = hits();
        assertEquals(1, hits.size());
        assertTrue(hits.get(0).toString(), hits.get(0).containsAll(List.of(fields)));
        return hits.get(0);
    }

    @Test
    public void logEventReachesFacebookMetricsAndAnalytics() {
        EventLogging.logEvent("fb_level", "level_up", "Cat", "Act", "Lab");
        assertEquals(List.of("logEvent fb_level"), logs("AppEventsLogger"));
        assertEquals(List.of("addDesignEventWithEventId level_up"), logs("GameAnalytics"));
        hit("&t=event", "&ec=Cat", "&ea=Act", "&el=Lab");
        EventLogging.logEvent(null, null, "Cat", "Act", null);
        assertFalse(hit("&ec=Cat", "&ea=Act").toString().contains("&el="));
    }

    @Test
    public void gameCompletionUsesBoostMetricsAndWinsOnlyWithCards() {
        EventLogging.logGameCompletion(0, 5, 2, 1, 3);
        List<List<String>> hits = hits();
        assertEquals(2, hits.size());
        assertTrue(hits.get(0).containsAll(List.of("&ec=Gameplay", "&ea=Complete Game", "&cm1=5", "&cm3=2", "&cm17=1")));
        assertTrue(hits.get(1).containsAll(List.of("&ec=Gameplay", "&ea=Win Game")));
        EventLogging.logGameCompletion(0, 5, 2, 1, 0);
        assertTrue(hits().get(0).containsAll(List.of("&cm2=5", "&cm4=2", "&cm18=1")));
        EventLogging.logGameCompletion(0, 5, 0, 0, 0);
        String hit = hit("&ea=Complete Game", "&cm2=5").toString();
        assertFalse(hit.contains("&cm4") || hit.contains("&cm18"));
    }

    @Test
    public void googleEventsCarryValueLabelAndMetric() {
        EventLogging.logGoogleEvent("Shop", "Buy", null, 7);
        assertFalse(hit("&ec=Shop", "&ea=Buy", "&ev=7").toString().contains("&el="));
        EventLogging.logGoogleEventWithCustomMetrics("Shop", "Buy", "Gems", 9, 7);
        hit("&ec=Shop", "&ea=Buy", "&el=Gems", "&ev=7", "&cm9=7");
        EventLogging.logGoogleEventWithCustomMetrics("Shop", "Buy", null, 0, 7);
        assertFalse(hit("&ev=7").toString().contains("&cm"));
    }

    @Test
    public void crossAppStatusReachesMetrics() {
        EventLogging.setCrossAppStatus("PartyLand_Installed");
        EventLogging.setCrossAppStatus(null);
        assertEquals(List.of("setCustomDimension01 PartyLand_Installed"), logs("GameAnalytics"));
    }

    @Test
    public void dimensionsJoinLaterHits() {
        EventLogging.setUserLevel(7);
        EventLogging.setRoomID(3);
        EventLogging.setGoogleCustomDimension(5, "Gold");
        EventLogging.logGoogleEvent("C", "A", null, 1);
        hit("&cd1=Level_007", "&cd2=Room_03", "&cd5=Gold");
        EventLogging.clearRoomID();
        EventLogging.setGoogleCustomDimension(1, null);
        EventLogging.setGoogleCustomDimension(5, null);
        EventLogging.logGoogleEvent("C", "A", null, 1);
        String hit = hit().toString();
        assertFalse(hit.contains("&cd1") || hit.contains("&cd2") || hit.contains("&cd5"));
    }

    @Test
    public void levelUpgradeDurationIsSent() {
        EventLogging.trackUserLevelUpgradeDuration(42);
        hit("&ec=User Progression", "&ea=LevelUp", "&el=duration", "&ev=42");
    }
}
