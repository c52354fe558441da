/*
 * Starts the game's main activity under Robolectric and checks what its lifecycle sets up and
 * forwards. Three shadows fix the current user id at 4242 and catch the Google sign-in and store
 * purchase callbacks in static fields. The other services are checked through the messages they
 * log under their tags. The log is reset before setup so each test can read the startup messages.
 */
package com.ixvalia.bingodragon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.WindowManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.ixvalia.bingo.lib.EventLogging;
import com.ixvalia.bingo.lib.PlatformHelper;
import com.ixvalia.google.GoogleSignIn;
import com.ixvalia.google.billing.GoogleStore;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BingoTest.Game.class, BingoTest.SignIn.class, BingoTest.Store.class})
public class BingoTest {

    @Implements(PlatformHelper.class)
    public static class Game {
        /**
         * A fixed id lets the test find it in the analytics and crash logs.
         */
        @Implementation
        protected static long getCurrentUserID() { return 4242; }
    }

    static String account;

    @Implements(GoogleSignIn.class)
    public static class SignIn {
        @Implementation
        protected static void GoogleAccountLoginCallback(String name) { account = name; }
    }

    static String restored;

    @Implements(GoogleStore.class)
    public static class Store {
        @Implementation
        protected static void purchaseItemComplete(boolean repair, boolean success, int code, String msg, String product,
                int position, String itemType, String type, String signature, String json, String data) {
            // Only the product and the data argument are kept.
            restored = product + " " + data;
        }
    }

    ActivityController<Bingo> controller;

    @Before
    public void start() {
        ShadowLog.reset();
        controller = Robolectric.buildActivity(Bingo.class).setup();
    }

    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            messages.add(item.msg);
        return messages;
    }

    @Test
    public void startSetsUpTheGameAndItsServices() {
        Bingo bingo = controller.get();
        // Startup fixes landscape orientation, keeps the screen on and registers the activity with
        // PlatformHelper.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, bingo.getRequestedOrientation());
        assertTrue((bingo.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertSame(bingo, PlatformHelper.getActivity());
        assertTrue(logs("FirebaseAnalytics").contains("setUserId 4242"));
        assertTrue(logs("FirebaseCrashlytics").contains("setUserId 4242"));
        assertEquals("UA-00000000-0", Bingo.getGoogleTracker().get("&tid"));
        // The Analytics client id is also handed to AppsFlyer, so the tracker must exist before
        // AppsFlyer starts.
        String clientId = Bingo.getGoogleTracker().get("&cid");
        assertTrue(String.join("\n", logs("AppsFlyerLib")).contains(clientId));
        assertTrue(logs("GameAnalytics").containsAll(List.of("configureAvailableCustomDimensions01 [Regular, PartyLand_Installed, PartyLand_Uninstalled]",
                "initialize 00000000000000000000000000000000 build 1.0")));
        // Billing starts connecting during startup.
        assertTrue(logs("BillingClient").contains("startConnection 0"));
    }

    @Test
    public void lifecycleLeavesBreadcrumbsInOrder() {
        // Each lifecycle callback leaves a crumb for itself followed by a lifecycle crumb, in
        // callback order; other Crashlytics messages are filtered out first.
        controller.pause().stop().destroy();
        List<String> crumbs = logs("FirebaseCrashlytics");
        crumbs.removeIf(message -> !message.startsWith("log "));
        assertEquals(List.of("log onCreate", "log lifecycleOnCreate", "log onStart", "log lifecycleOnStart",
                "log onResume", "log lifecycleOnResume", "log onPause", "log lifecycleOnPause", "log onStop",
                "log lifecycleOnStop", "log onDestroy", "log lifecycleOnDestroy"),
                crumbs);
    }

    @Test
    public void stopClearsTheRoomAndRestartRestoresPurchases() throws Exception {
        EventLogging.setRoomID(3);
        // Stopping removes the room dimension from the tracker.
        controller.pause().stop();
        assertNull(Bingo.getGoogleTracker().get("&cd2"));
        // An owned purchase added while stopped is reported on restart as a recovery; the report
        // is posted, so the looper is idled before checking.
        BillingClient.addOwnedPurchase(new Purchase("{productId:gold1,purchaseToken:t9,purchaseState:1}", "s"));
        controller.restart();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("gold1 recover", restored);
    }

    @Test
    public void activityResultReachesGoogleSignIn() {
        // account is cleared first so that a value from an earlier test can't pass. Request code
        // 212121 routes the result, with its account name extra, to Google sign-in, and the name
        // is delivered once the looper runs.
        account = null;
        controller.get().onActivityResult(212121, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "player@example.com"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("player@example.com", account);
    }

    @Test
    public void savedStateReachesTheEngine() {
        // Saving state leaves a crumb and also passes through to the engine helper, which logs
        // under its own tag.
        controller.saveInstanceState(new Bundle());
        assertTrue(logs("FirebaseCrashlytics").contains("log onSaveInstanceState"));
        assertFalse(logs("Cocos2dxHelper").isEmpty());
    }
}
