/*
 * Tests GoogleSignIn.GoogleAccountLogin under Robolectric, with its callback
 * GoogleAccountLoginCallback shadowed so that every name it reports is added to got. The test
 * expects an account already on the device to be reported at once. Once the accounts are removed,
 * it expects each login to start an activity for result, and the answer to decide the name: the
 * chosen name on RESULT_OK, null on RESULT_CANCELED.
 */
package com.ixvalia.google;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import com.ixvalia.bingodragon.Bingo;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowAccountManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GoogleSignInTest.Game.class)
public class GoogleSignInTest {
    /**
     * Static so that the shadow's static method can reach it; it lives past a single test, which
     * is why the test clears it first.
     */
    static List<String> got = new ArrayList<>();

    @Implements(GoogleSignIn.class) public static class Game {
        @Implementation protected static void GoogleAccountLoginCallback(String name) { got.add(name); }
    }

    void choose(Bingo bingo, int code, Intent data) {
        // Answers the activity that the last login started for result; if none was started, the
        // lookup gives null and this line throws.
        shadowOf(bingo).receiveResult(shadowOf(bingo).getNextStartedActivityForResult().intent, code, data);
    }

    @Test public void googleAccountLogin() {
        got.clear();
        Bingo bingo = Robolectric.buildActivity(Bingo.class).setup().get();
        ShadowAccountManager accounts = shadowOf(AccountManager.get(bingo));
        accounts.addAccount(new Account("a@b.com", "com.google"));
        GoogleSignIn.GoogleAccountLogin();
        assertEquals(Arrays.asList("a@b.com"), got);
        accounts.removeAllAccounts();
        GoogleSignIn.GoogleAccountLogin();
        choose(bingo, RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "c@d.com"));
        GoogleSignIn.GoogleAccountLogin();
        choose(bingo, RESULT_CANCELED, null);
        // Runs the tasks waiting on the main looper, so any callback queued by the two answers
        // reaches got before the check.
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("a@b.com", "c@d.com", null), got);
    }
}
