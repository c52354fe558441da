/*
 * Tests the static FacebookAndroid bridge by answering the login and dialog screens it opens.
 * answer() takes the next activity started for a result, returns a chosen result code and data,
 * and reads from got what the Game shadow passed on to the game. Session state is static, so each
 * test ends by logging out and clearing the app-event user id.
 */
package com.ixvalia.facebook;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import com.facebook.appevents.AppEventsLogger;
import com.ixvalia.bingodragon.Bingo;
import java.time.Duration;
import java.util.Arrays;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FacebookAndroidTest.Game.class)
public class FacebookAndroidTest {
    /**
     * Holds the last callback seen, as text; none means no callback arrived.
     */
    static String got;
    Bingo bingo;
    Intent screen;

    /**
     * Replaces the callbacks to the game with ones that write their result and error into got.
     */
    @Implements(FacebookAndroid.class) public static class Game {
        @Implementation protected static void onLoginComplete(long h, long u, boolean ok, String e) { got = ok + " " + e; }
        @Implementation protected static void onRequestNewReadPermissionsComplete(long h, long u, String e) { got = e; }
        @Implementation protected static void onPresentRequestDialogComplete(long h, long u, String id, String[] to, String e) { got = id + " " + Arrays.toString(to) + " " + e; }
        @Implementation protected static void onRequestGraphAPIComplete(long h, long u, String json, String e) { got = json + " " + e; }
    }

    @Before public void start() { bingo = Robolectric.buildActivity(Bingo.class).setup().get(); }
    @After public void end() { FacebookAndroid.logout(); AppEventsLogger.setUserID(null); }

    // Answers the screen the app opened, as the service would; returns what reached the game.
    String answer(int code, Intent data) {
        got = "none";
        // Fails with an exception if the app started no screen for a result.
        screen = shadowOf(bingo).getNextStartedActivityForResult().intent;
        shadowOf(bingo).receiveResult(screen, code, data);
        // Idles 200 ms of looper time so that delayed posts also run.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        return got;
    }

    String login() {
        FacebookAndroid.login(1, 2);
        // A successful answer carries an access token and a user id.
        return answer(RESULT_OK, new Intent().putExtra("access_token", "tok").putExtra("user_id", "u7"));
    }

    @Test public void loginSuccessCancelAndError() {
        FacebookAndroid.login(1, 2);
        // A cancel reports failure with a null error; an error extra reports failure with its text
        // and leaves no active session.
        assertEquals("false null", answer(RESULT_CANCELED, null));
        FacebookAndroid.login(1, 2);
        assertEquals("false denied", answer(RESULT_OK, new Intent().putExtra("error", "denied")));
        assertFalse(FacebookAndroid.active());
        assertEquals("true null", login());
    }

    @Test public void session() {
        login();
        assertTrue(FacebookAndroid.active());
        assertEquals("tok", FacebookAndroid.accesstoken());
        assertEquals("u7", FacebookAndroid.getFacebookID());
        // Login grants email but not user_friends; logout drops the token and the email
        // permission.
        assertTrue(FacebookAndroid.isPermissionGranted("email"));
        assertFalse(FacebookAndroid.isPermissionGranted("user_friends"));
        FacebookAndroid.logout();
        assertFalse(FacebookAndroid.active());
        assertNull(FacebookAndroid.accesstoken());
        assertFalse(FacebookAndroid.isPermissionGranted("email"));
    }

    @Test public void requestNewReadPermissions() {
        FacebookAndroid.requestNewReadPermissions(1, 2, new String[] {"user_friends"});
        // Cancelling the permission screen reports the error Cancelled.
        assertEquals("Cancelled", answer(RESULT_CANCELED, null));
    }

    @Test public void presentRequestDialog() {
        Bundle p = new Bundle();
        p.putString("recipients", "12,34");
        p.putString("action", "askfor");
        FacebookAndroid.presentRequestDialog(1, 2, p);
        // The comma list of recipients reaches the screen as a string list, and the action is
        // upper-cased. The result's request id and recipients go back to the game, and a cancel
        // sends all three values as null.
        assertEquals("r9 [12, 34] null", answer(RESULT_OK, new Intent().putExtra("request", "r9").putExtra("to", new String[] {"12", "34"})));
        assertEquals(Arrays.asList("12", "34"), screen.getStringArrayListExtra("recipients"));
        assertEquals("ASKFOR", screen.getStringExtra("action_type"));
        FacebookAndroid.presentRequestDialog(1, 2, p);
        assertEquals("null null null", answer(RESULT_CANCELED, null));
    }

    @Test public void requestGraphAPI() {
        Bundle p = new Bundle();
        p.putString("fields", "id");
        // Without a session the request fails at once with an access token error and opens no
        // screen. After login it completes once the looper runs and echoes the path and parameters
        // as JSON.
        FacebookAndroid.requestGraphAPI(1, "me", "PUT", p, 2);
        assertEquals("null access token not valid", got);
        login();
        FacebookAndroid.requestGraphAPI(1, "me", "PUT", p, 2);
        shadowOf(getMainLooper()).idle();
        assertEquals("{\"path\":\"me\",\"method\":\"GET\",\"parameters\":{\"fields\":\"id\"}} null", got);
    }

    @Test public void userID() {
        // A null id is ignored, so the earlier id stays.
        FacebookAndroid.setUserID("p1");
        FacebookAndroid.setUserID(null);
        assertEquals("p1", FacebookAndroid.getUserID());
    }
}
