/*
 * Exercises the static PlatformHelper API against a Robolectric activity. Results the helper hands
 * back to the game by callback are caught by the Game shadow in handler and result. Intents it
 * starts are read back with started(), and system state is set up through Robolectric shadows.
 * Tests that change the helper's activity or JVM defaults do so as their last step or restore them
 * in finally.
 */
package com.ixvalia.bingo.lib;

import static android.Manifest.permission.POST_NOTIFICATIONS;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.*;
import android.content.*;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.ixvalia.bingodragon.Bingo;
import java.io.File;
import java.nio.file.Files;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlatformHelperTest.Game.class)
public class PlatformHelperTest {

    /**
     * Stands in for the two completion callbacks, keeping only the handle and value of the latest
     * call.
     */
    @Implements(PlatformHelper.class)
    public static class Game {
        static long handler;
        static Object result;
        @Implementation protected static void getAdvertisingIDComplete(long h, String id) { handler = h; result = id; }
        @Implementation protected static void getAllValidAccountEmailsComplete(long h, String[] e) { handler = h; result = e; }
    }

    private Bingo activity;

    @Before public void start() {
        activity = Robolectric.buildActivity(Bingo.class).setup().get();
        // Reset so that a callback from an earlier test can't satisfy an assertion.
        Game.handler = 0;
        Game.result = null;
    }

    /**
     * Takes the next intent the activity started, or null if there is none.
     */
    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Intent view(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    /**
     * Compares against known digests for an ASCII and a non-ASCII input, as 32 lowercase hex
     * characters; the second input pins how non-ASCII text is encoded before hashing. Null gives
     * null.
     */
    @Test public void md5() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", PlatformHelper.MD5("abc"));
        assertEquals("07117fe4a1ebd544965dc19573183da2", PlatformHelper.MD5("caf\u00e9"));
        assertNull(PlatformHelper.MD5(null));
    }

    @Test public void copyToClipboard() {
        // The copy is queued on the main looper, so the looper is idled before the clip is read.
        PlatformHelper.copyToClipboard("hello");
        shadowOf(getMainLooper()).idle();
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test public void crashLog() {
        // A null message is not logged, so the last entry is still the first message.
        PlatformHelper.crashLog("boom");
        PlatformHelper.crashLog(null);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FirebaseCrashlytics");
        assertEquals("log boom", logs.get(logs.size() - 1).msg);
    }

    @Test public void exitApplication() {
        // Exit opens the home screen in a new task, with no other flags.
        PlatformHelper.exitApplication();
        Intent intent = started();
        assertTrue(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).filterEquals(intent));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
    }

    @Test public void advertisingID() throws Exception {
        // With no activity, the request for handle 8 is answered with a null id.
        PlatformHelper.init(null);
        PlatformHelper.getAdvertisingID(8);
        PlatformHelper.init(activity);
        assertEquals(8, Game.handler);
        assertNull(Game.result);
        // With an activity, the lookup runs off the main thread and posts its answer. The loop
        // therefore idles the looper every 10 ms, for up to 5 seconds, until handle 7 arrives, and
        // the id must match what AdvertisingIdClient returns.
        PlatformHelper.getAdvertisingID(7);
        for (int i = 0; i < 500 && Game.handler != 7; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(7, Game.handler);
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(activity).getId(), Game.result);
    }

    @Test public void accountEmails() {
        // With no accounts, the callback receives null rather than an empty array.
        PlatformHelper.getAllValidAccountEmails(1);
        assertEquals(1, Game.handler);
        assertNull(Game.result);
        assertNull(PlatformHelper.getValidAccountEmail());
        ShadowAccountManager accounts = shadowOf(AccountManager.get(activity));
        // An account of the Facebook login type counts as a valid email but not as a Google
        // account.
        accounts.addAccount(new Account("fb@x.com", "com.facebook.auth.login"));
        assertNull(PlatformHelper.getGoogleAccountEmail());
        assertEquals("fb@x.com", PlatformHelper.getValidAccountEmail());
        // Once a Google account exists it is preferred. The same address under another type and an
        // entry that is not an email are also added; the set comparison shows the invalid entry is
        // left out.
        accounts.addAccount(new Account("g@x.com", "com.google"));
        accounts.addAccount(new Account("fb@x.com", "com.other"));
        accounts.addAccount(new Account("not-an-email", "com.other"));
        assertEquals("g@x.com", PlatformHelper.getValidAccountEmail());
        PlatformHelper.getAllValidAccountEmails(2);
        assertEquals(2, Game.handler);
        assertEquals(new HashSet<>(Arrays.asList("fb@x.com", "g@x.com")), new HashSet<>(Arrays.asList((String[]) Game.result)));
        assertTrue(PlatformHelper.isValidEmail("a@b.co"));
        assertFalse(PlatformHelper.isValidEmail("a@"));
    }

    @Test public void appInfo() {
        // The review link uses the market scheme with the package id.
        assertEquals("market://details?id=com.ixvalia.bingodragon", PlatformHelper.getAppReviewLink());
        assertEquals("BingoDragon", PlatformHelper.getApplicationName());
        assertEquals("1.0", PlatformHelper.getApplicationVersion());
    }

    @Test public void locale() {
        // Locale and time zone are JVM-wide defaults, so they are restored in finally.
        Locale locale = Locale.getDefault();
        TimeZone zone = TimeZone.getDefault();
        try {
            Locale.setDefault(Locale.FRANCE);
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
            assertEquals("fr_FR", PlatformHelper.getLocale());
            // The zone is reported as its hour offset in decimal, so +5:30 gives 5.5.
            assertEquals("5.5", PlatformHelper.getTimeZone());
        } finally {
            Locale.setDefault(locale);
            TimeZone.setDefault(zone);
        }
    }

    @Test public void deviceAndUserAgent() {
        // The device identifier is read from Settings.Secure ANDROID_ID.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        assertEquals("a1b2", PlatformHelper.deviceIdentifier());
        // The user agent has the form name version (brand model; OS release; store; locale).
        ShadowBuild.setBrand("Acme");
        ShadowBuild.setModel("X1");
        ShadowBuild.setVersionRelease("15");
        ShadowBuild.setManufacturer("Google");
        assertFalse(PlatformHelper.isAmazonDevice());
        assertEquals("BingoDragon 1.0 (Acme X1; Android 15; googleplay; en_US)", PlatformHelper.getUserAgentString());
        // Amazon detection depends on the manufacturer, which also renames the OS. After the
        // activity is cleared, the name and version are blank and the store part is gone.
        ShadowBuild.setManufacturer("amazon");
        assertTrue(PlatformHelper.isAmazonDevice());
        assertEquals("Amazon Android", PlatformHelper.getOSName());
        PlatformHelper.init(null);
        assertEquals("  (Acme X1; Amazon Android 15; en_US)", PlatformHelper.getUserAgentString());
    }

    /**
     * xhdpi resources give a density factor of 2.
     */
    @Test @Config(qualifiers = "xhdpi") public void pathsAndDensity() {
        assertEquals(activity.getFilesDir().getAbsolutePath(), PlatformHelper.getFilesDir());
        assertEquals(activity.getExternalCacheDir().getAbsolutePath(), PlatformHelper.getExternalCacheDir());
        assertEquals(2f, PlatformHelper.getScreenDensity(), 0);
    }

    @Test public void installedApplication() throws Exception {
        // An absent package is not installed, and opening it starts nothing.
        assertFalse(PlatformHelper.isApplicationInstalled("com.absent"));
        PlatformHelper.gotoApplication("com.absent");
        assertNull(started());
        ComponentName main = new ComponentName("com.other", "com.other.Main");
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        // A package counts as installed once it has a MAIN/LAUNCHER activity, and opening it
        // launches that component.
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);
        assertTrue(PlatformHelper.isApplicationInstalled("com.other"));
        PlatformHelper.gotoApplication("com.other");
        assertEquals(main, started().getComponent());
    }

    @Test public void gotoURL() {
        // A URL with a scheme opens through ACTION_VIEW and reports success.
        assertTrue(PlatformHelper.gotoURL("https://example.com"));
        assertTrue(view("https://example.com").filterEquals(started()));
        String web = "http://play.google.com/store/apps/details?id=x";
        // From here on, starting an intent that no activity resolves throws, so only the
        // registered browser can take a view intent.
        shadowOf(activity.getApplication()).checkActivities(true);
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = packages.addActivityIfNotPresent(new ComponentName("com.browser", "com.browser.Main"));
        packages.addResolveInfoForIntent(view(web), browser);
        // No app takes the market link, so the helper falls back to the store's web page for the
        // same id and succeeds. A scheme-less address returns false, and so does a market link
        // whose web page has no handler.
        assertTrue(PlatformHelper.gotoURL("market://details?id=x"));
        assertTrue(view(web).filterEquals(started()));
        assertFalse(PlatformHelper.gotoURL("example.com"));
        assertFalse(PlatformHelper.gotoURL("market://details?id=y"));
    }

    @Test public void notifications() {
        ShadowApplication app = shadowOf(activity.getApplication());
        app.grantPermissions(POST_NOTIFICATIONS);
        // With the permission granted there is nothing to prompt for, and registering requests
        // nothing; once it is denied, registering requests POST_NOTIFICATIONS.
        assertTrue(PlatformHelper.isRemoteNotificationEnabled());
        assertFalse(PlatformHelper.shouldPromptNotification());
        PlatformHelper.registerRemoteNotification();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        app.denyPermissions(POST_NOTIFICATIONS);
        assertFalse(PlatformHelper.isRemoteNotificationEnabled());
        assertTrue(PlatformHelper.shouldPromptNotification());
        PlatformHelper.registerRemoteNotification();
        assertArrayEquals(new String[] { POST_NOTIFICATIONS }, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test public void openEmail() throws Exception {
        File log = new File(activity.getFilesDir(), "crash.txt");
        Files.write(log.toPath(), "trace".getBytes());
        // The mail is wrapped in a chooser, and the attachment is shared through the app's file
        // provider; reading its URI back must return the file's content.
        PlatformHelper.openEmail("to@x.com", "Subj", "Body", log.getPath());
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(new Intent(Intent.ACTION_SEND).setType("message/rfc822").filterEquals(mail));
        assertArrayEquals(new String[] { "to@x.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Subj", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Body", mail.getStringExtra(Intent.EXTRA_TEXT));
        Uri uri = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.ixvalia.bingodragon.fileprovider", uri.getAuthority());
        assertEquals("trace", new String(activity.getContentResolver().openInputStream(uri).readAllBytes()));
    }

    @Test public void sendMessage() {
        // The text is shared as a plain-text send intent.
        PlatformHelper.sendMessage("hi");
        Intent intent = started();
        assertTrue(new Intent(Intent.ACTION_SEND).setType("text/plain").filterEquals(intent));
        assertEquals("hi", intent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
