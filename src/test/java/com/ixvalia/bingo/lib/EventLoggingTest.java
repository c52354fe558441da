/*
 * Checks that EventLogging fans each event out to the Facebook app-event logger, GameAnalytics and
 * a Google Analytics tracker. The first two are checked through their log tags. Analytics runs as
 * a dry run, so hits() reads the hits it would send from its log and splits them into fields. Each
 * test logs through EventLogging and then takes the hits sent since the last read, so each log
 * call must come before the hits() or hit() that checks it.
 */
package com.ixvalia.bingo.lib;

import static org.junit.Assert.*;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.ixvalia.bingodragon.Bingo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class EventLoggingTest {

    @Before
    public void start() {
        // Dry run makes Analytics log each hit instead of sending it and is set before the
        // activity starts; the log is then cleared so setup messages don't count.
        GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).setDryRun(true);
        Robolectric.buildActivity(Bingo.class).setup();
        ShadowLog.reset();
    }

    /**
     * Returns the messages under tag in the order they were logged.
     */
    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            messages.add(item.msg);
        return messages;
    }

    // The fields of each hit sent since the last call, e.g. "ec=Gameplay", as Google Analytics logs
    // them in a dry run. Hits go out on its own thread, in order: a last marker hit tells when all
    // have gone.
    public static List<List<String>> hits() throws InterruptedException {
        String prefix = "Dry run enabled. Would have sent hit: ";
        Bingo.getGoogleTracker().send(new HitBuilders.EventBuilder("marker", "marker").build());
        // Polls up to 1000 times, 10 ms apart (about 10 seconds), rebuilding the list from the
        // whole log on each pass.
        for (int wait = 0; wait < 1000; wait++, Thread.sleep(10)) {
            List<List<String>> hits = new ArrayList<>();
            for (String msg : logs("GAv4"))
                if (msg.startsWith(prefix))
                    hits.add(Arrays.asList(msg.substring(prefix.length()).split(", ")));
            if (!hits.isEmpty() && hits.get(hits.size() - 1).contains("ec=marker")) {
                // Clearing the log and dropping the marker means the next call sees only newer
                // hits.
                ShadowLog.reset();
                return hits.subList(0, hits.size() - 1);
            }
        }
        throw new AssertionError("no hit sent");
    }

    /**
     * Requires exactly one hit holding all of fields, shows that hit's fields on failure and
     * returns them for further checks.
     */
    static List<String> hit(String... fields) throws InterruptedException {
        List<List<String>> hits = hits();
        assertEquals(1, hits.size());
        assertTrue(hits.get(0).toString(), hits.get(0).containsAll(List.of(fields)));
        return hits.get(0);
    }

    @Test
    public void logEventReachesFacebookMetricsAndAnalytics() throws Exception {
        // One call reaches all three: the first name goes to the Facebook logger, the second to
        // GameAnalytics as a design event, and the rest become category, action and label.
        EventLogging.logEvent("fb_level", "level_up", "Cat", "Act", "Lab");
        assertEquals(List.of("logEvent fb_level"), logs("AppEventsLogger"));
        assertEquals(List.of("addDesignEventWithEventId level_up"), logs("GameAnalytics"));
        hit("t=event", "ec=Cat", "ea=Act", "el=Lab");
        // A null label leaves the el field out instead of sending it empty.
        EventLogging.logEvent(null, null, "Cat", "Act", null);
        assertFalse(hit("ec=Cat", "ea=Act").toString().contains("el="));
    }

    @Test
    public void gameCompletionUsesBoostMetricsAndWinsOnlyWithCards() throws Exception {
        // With the last argument 3, the metrics land in cm1, cm3 and cm17 and a second Win Game
        // hit follows. With it 0 they move to cm2, cm4 and cm18. With the third and fourth
        // arguments also 0, cm4 and cm18 are not sent.
        EventLogging.logGameCompletion(0, 5, 2, 1, 3);
        List<List<String>> hits = hits();
        assertEquals(2, hits.size());
        assertTrue(hits.get(0).containsAll(List.of("ec=Gameplay", "ea=Complete Game", "cm1=5.0", "cm3=2.0", "cm17=1.0")));
        assertTrue(hits.get(1).containsAll(List.of("ec=Gameplay", "ea=Win Game")));
        EventLogging.logGameCompletion(0, 5, 2, 1, 0);
        assertTrue(hits().get(0).containsAll(List.of("cm2=5.0", "cm4=2.0", "cm18=1.0")));
        EventLogging.logGameCompletion(0, 5, 0, 0, 0);
        String hit = hit("ea=Complete Game", "cm2=5.0").toString();
        assertFalse(hit.contains("cm4") || hit.contains("cm18"));
    }

    @Test
    public void googleEventsCarryValueLabelAndMetric() throws Exception {
        // The last argument becomes ev; a metric index of 9 adds cm9 as a float, and index 0 adds
        // no metric.
        EventLogging.logGoogleEvent("Shop", "Buy", null, 7);
        assertFalse(hit("ec=Shop", "ea=Buy", "ev=7").toString().contains("el="));
        EventLogging.logGoogleEventWithCustomMetrics("Shop", "Buy", "Gems", 9, 7);
        hit("ec=Shop", "ea=Buy", "el=Gems", "ev=7", "cm9=7.0");
        EventLogging.logGoogleEventWithCustomMetrics("Shop", "Buy", null, 0, 7);
        assertFalse(hit("ev=7").toString().contains("cm"));
    }

    @Test
    public void crossAppStatusReachesMetrics() {
        EventLogging.setCrossAppStatus("PartyLand_Installed");
        // A null status is not forwarded, so only one dimension call is logged.
        EventLogging.setCrossAppStatus(null);
        assertEquals(List.of("setCustomDimension01 PartyLand_Installed"), logs("GameAnalytics"));
    }

    @Test
    public void dimensionsJoinLaterHits() throws Exception {
        // Level 7 is padded to three digits and room 3 to two; dimensions stay on the tracker and
        // join later hits.
        EventLogging.setUserLevel(7);
        EventLogging.setRoomID(3);
        EventLogging.setGoogleCustomDimension(5, "Gold");
        EventLogging.logGoogleEvent("C", "A", null, 1);
        hit("cd1=Level_007", "cd2=Room_03", "cd5=Gold");
        // Cleared and null dimensions are still sent, with empty values; setting dimension 1 to
        // null also clears the level.
        EventLogging.clearRoomID();
        EventLogging.setGoogleCustomDimension(1, null);
        EventLogging.setGoogleCustomDimension(5, null);
        EventLogging.logGoogleEvent("C", "A", null, 1);
        hit("cd1=", "cd2=", "cd5=");
    }

    @Test
    public void levelUpgradeDurationIsSent() throws Exception {
        // The duration travels as the event value, under a fixed category, action and label.
        EventLogging.trackUserLevelUpgradeDuration(42);
        hit("ec=User Progression", "ea=LevelUp", "el=duration", "ev=42");
    }
}
