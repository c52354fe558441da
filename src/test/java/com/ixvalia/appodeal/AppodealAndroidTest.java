/*
 * Drives the static AppodealAndroid API inside a Robolectric activity and checks two outputs. The
 * first is what the Appodeal library logs under its tag. The second is the game callbacks, which
 * the Game shadow turns into strings in the shared game list. Callbacks are posted to the main
 * looper, so played() idles it before reading. Tests run in name order and share static state: a_
 * sees the API before any initialize, and g_ resets the consent zone it changes.
 */
package com.ixvalia.appodeal;

import static com.ixvalia.appodeal.AppodealAndroid.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.appodeal.ads.Appodeal;
import com.explorestack.consent.Consent;
import com.explorestack.consent.ConsentManager;
import com.ixvalia.bingodragon.Bingo;
import com.ixvalia.bingodragon.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppodealAndroidTest.Game.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AppodealAndroidTest {

    /**
     * Holds one string per recorded callback; it is cleared before each test and only fills once
     * the main looper runs.
     */
    static final List<String> game = new ArrayList<>();

    /**
     * Replaces the callbacks that AppodealAndroid hands on to the game with recorders, each
     * appending its arguments, joined by spaces, to game.
     */
    @Implements(AppodealAndroid.class)
    public static class Game {
        @Implementation protected static void onRewardedVideoLoaded(boolean p) { game.add("loaded " + p); }
        @Implementation protected static void onRewardedVideoShowFailed() { game.add("failed"); }
        @Implementation protected static void onRewardedVideoShown() { game.add("shown"); }
        @Implementation protected static void onRewardedVideoFinished(double a, String n) { game.add(a + " " + n); }
        @Implementation protected static void onRewardedVideoClosed(boolean f) { game.add("closed " + f); }
        @Implementation protected static void nativeShowConsentDialogComplete(boolean u, boolean g, int z) {
            game.add(u + " " + g + " " + z);
        }
    }

    private Bingo bingo;

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume; idling then runs anything
        // startup posted, so clearing game afterwards leaves only this test's callbacks.
        bingo = Robolectric.buildActivity(Bingo.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        game.clear();
    }

    /**
     * Returns the live list rather than a copy, after running any posted callbacks.
     */
    private static List<String> played() {
        shadowOf(Looper.getMainLooper()).idle();
        return game;
    }

    /**
     * Joins every Appodeal-tagged message that starts with prefix, each followed by ';'; an empty
     * prefix matches all, and no match gives an empty string.
     */
    private static String log(String prefix) {
        StringBuilder s = new StringBuilder();
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("Appodeal"))
            if (i.msg.startsWith(prefix)) s.append(i.msg).append(';');
        return s.toString();
    }

    @Test
    public void a_guardsBeforeThenInitializeOnce() {
        // Before initialize every call is dropped: nothing starting with s (show, set calls) or t
        // (track) is logged, and every query returns false.
        assertFalse(isInited());
        setAutoCache(true);
        showAd_RewardVideo(null);
        setSegmentFilter("s", "v");
        setSegmentFilter("i", 1);
        setSegmentFilter("d", 1.0);
        setSegmentFilter("b", true);
        setUserId("u");
        trackPurchase(1, "USD");
        showConsentDialog();
        assertFalse(isRewardVideoLoaded() || canShow_RewardVideo(null)
                || shouldShowConsent());
        assertEquals("", log("s") + log("t"));
        // The first initialize logs the app key read from resources; the second logs nothing, and
        // the auto-cache setting made before init is not kept.
        initialize();
        String key = bingo.getString(R.string.APPODEAL_APPKEY);
        assertEquals("initialize " + key + " 128 false;", log("i"));
        ShadowLog.reset();
        initialize();
        assertFalse(Appodeal.isAutoCacheEnabled(Appodeal.REWARDED_VIDEO));
        assertEquals("", log(""));
        assertTrue(played().isEmpty());
    }

    @Test
    public void b_rewardedVideo() {
        // Once loaded, showing placement p yields shown, a 10.0 coins reward and closed; the cache
        // is then spent, so the null show fails and is logged under the placement default.
        initialize();
        setAutoCache(true);
        assertTrue(isRewardVideoLoaded() && canShow_RewardVideo("p"));
        showAd_RewardVideo("p");
        assertFalse(canShow_RewardVideo(null));
        showAd_RewardVideo(null);
        // Nothing reaches game until the looper runs.
        assertTrue(game.isEmpty());
        assertEquals(asList("loaded false", "shown", "10.0 coins", "closed true", "failed"), played());
        assertEquals("show p;show default;", log("show"));
        // Leaves auto-cache off again for the tests after this one.
        setAutoCache(false);
    }

    @Test
    public void c_rewardForNull() {
        // No initialize here; a null placement is asked for as default and gives 10.0.
        assertEquals(10.0, rewardForPlacement(null), 0);
        assertEquals("getRewardParameters default;", log("get"));
    }

    @Test
    public void d_segmentsAndUserId() {
        initialize();
        setSegmentFilter("s", "v");
        setSegmentFilter("i", 1);
        setSegmentFilter("d", 1.5);
        setSegmentFilter("b", true);
        setUserId("u");
        // Null names, null values and a null user id are dropped, so the log holds only the first
        // five calls, with 1 and 1.5 printed as given.
        setSegmentFilter(null, "v");
        setSegmentFilter("s", (String) null);
        setSegmentFilter(null, 1);
        setSegmentFilter(null, 1.5);
        setSegmentFilter(null, true);
        setUserId(null);
        assertEquals("setSegmentFilter s v;setSegmentFilter i 1;setSegmentFilter d 1.5;setSegmentFilter b true;"
                + "setUserId u;", log("set"));
    }

    @Test
    public void e_autoCacheOnOff() {
        initialize();
        // Only a change from off to on loads: on, on, off, on, off gives two loaded events, and
        // the repeated on adds none.
        setAutoCache(true);
        setAutoCache(true);
        setAutoCache(false);
        setAutoCache(true);
        setAutoCache(false);
        assertEquals(asList("loaded false", "loaded false"), played());
    }

    @Test
    public void f_track() {
        initialize();
        // A zero amount or a null currency is not tracked.
        trackPurchase(0, "USD");
        trackPurchase(1.5, null);
        trackPurchase(1.5, "USD");
        assertEquals("trackInAppPurchase 1.5 USD;", log("track"));
    }

    @Test
    public void g_consent() {
        initialize();
        try {
            // After the first dialog, consent no longer needs showing. Each zone is then reset to
            // UNKNOWN and shown again, and the last number of each result follows the zone's place
            // in values(), from 0 to 3.
            assertTrue(shouldShowConsent());
            showConsentDialog();
            assertEquals(asList("false true 2"), played());
            assertFalse(shouldShowConsent());
            for (Consent.Zone zone : Consent.Zone.values()) {
                ConsentManager.getInstance(bingo).setZoneAndStatus(zone, Consent.Status.UNKNOWN);
                showConsentDialog();
                played();
            }
            assertEquals(asList("false true 2", "false true 0", "false true 1", "false true 2", "false true 3"), played());
        } finally {
            // Consent lives in the shared ConsentManager, so it is reset even when an assertion
            // fails.
            ConsentManager.getInstance(bingo).setZoneAndStatus(Consent.Zone.GDPR, Consent.Status.UNKNOWN);
        }
    }

    @Test
    public void h_disableNetworks() {
        // Null and empty arrays log nothing; otherwise one disableNetwork line is logged per name,
        // in order, with no initialize needed.
        disableAdNetworks(null);
        disableAdNetworks(new String[0]);
        disableAdNetworks(new String[] {"n1", "n2"});
        assertEquals("disableNetwork n1;disableNetwork n2;", log("disableN"));
    }
}
