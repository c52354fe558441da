/*
 * Static bridge between the game's native code and Android, built around one Activity that init
 * stores and that most methods use for system services, resources, intents and package lookups.
 * The native methods declared here are either queried for values or, for the two asynchronous
 * lookups, receive results tagged with the caller's pHandler. The advertising ID is read on a
 * background thread and delivered on the Cocos2d-x GL thread. Account emails are collected and
 * reported on the calling thread. init must run before most calls: some return null, empty or
 * false without an Activity, and the rest need it set.
 */
package com.ixvalia.bingo.lib;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.Display;

import androidx.core.content.FileProvider;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ixvalia.bingodragon.R;
import com.onesignal.Continue;
import com.onesignal.OneSignal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class PlatformHelper {

    /**
     * Set by init and read by nearly every method; nothing here clears it.
     */
    private static Activity sActivity = null;
    /**
     * Source of the advertising ID, supplied through setPlatformAdvertisingIDBuilder. When it is
     * null, getAdvertisingID reports null.
     */
    private static PlatformAdvertisingID sAdvertisingIDBuilder = null;

    /**
     * Returns the MD5 digest of the UTF-8 bytes as 32 lowercase hex digits. It returns null for
     * null input or when the algorithm is unavailable.
     */
    public static String MD5(String aString) {
        if (aString == null)
            return null;

        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException exception) {
            exception.printStackTrace();
            return null;
        }

        messageDigest.update(aString.getBytes(StandardCharsets.UTF_8));
        // Signum 1 keeps the number positive, and %032x restores the leading zeros that BigInteger
        // drops. A digest whose first byte is 0x0a therefore still prints starting with 0a and has
        // all 32 digits.
        return String.format("%032x", new BigInteger(1, messageDigest.digest()));
    }

    @SuppressLint("NewApi")
    public static void copyToClipboard(String text) {
        if (text == null || sActivity == null)
            return;

        // The clipboard is written on the UI thread. The Activity is looked up again when the
        // runnable runs, not when it is queued.
        sActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ClipboardManager clipboard = (ClipboardManager) getCurrentActivity()
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip is labelled username whatever the text is.
                ClipData clip = ClipData.newPlainText("username", text);
                clipboard.setPrimaryClip(clip);
            }

        });
    }

    public static void crashLog(final String crashReport) {
        if(null != crashReport) {
            FirebaseCrashlytics.getInstance().log(crashReport);
        }
    }

    public static String deviceIdentifier() {
        return Settings.Secure.getString(PlatformHelper.getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Moves the app to the background by launching the home screen; it does not finish the
     * Activity or the process.
     */
    public static void exitApplication() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sActivity.startActivity(intent);
    }

    /**
     * Returns the name of the first account whose type matches, ignoring case. It returns null
     * when nothing matches or no Activity is set.
     */
    private static String getAccountInfo(String accountType) {
        if (accountType == null || sActivity == null)
            return null;

        AccountManager accountManager = (AccountManager) sActivity.getSystemService(Context.ACCOUNT_SERVICE);
        Account[] accounts = accountManager.getAccounts();
        for (Account account : accounts) {
            if (account.type.equalsIgnoreCase(accountType))
                return account.name;
        }
        return null;
    }

    /**
     * Reads the ID off the calling thread, then queues the result onto the GL thread, where the
     * native callback receives pHandler. Without an Activity, the callback runs at once on the
     * calling thread with null.
     */
    public static void getAdvertisingID(final long pHandler) {
        if (sActivity == null) {
            getAdvertisingIDComplete(pHandler, null);
            return;
        }

        new Thread(new Runnable() {

            @Override
            public void run() {
                // A missing builder yields null rather than an error, and the callback is still
                // delivered.
                final String advertisingID = getAdvertisingIDBuilder() != null ? getAdvertisingIDBuilder().getAdvertisingID() : null;
                Cocos2dxGLSurfaceView.queueRunnable(new Runnable() {

                    @Override
                    public void run() {
                        notifyAdvertisingID(pHandler, advertisingID);
                    }
                });
            }
        }).start();
    }

    /**
     * Runs synchronously and ends in exactly one getAllValidAccountEmailsComplete call. Account
     * names that do not match the email pattern are skipped.
     */
    public static void getAllValidAccountEmails(long pHandler) {
        if (sActivity == null) {
            getAllValidAccountEmailsComplete(pHandler, null);
            return;
        }

        AccountManager am = AccountManager.get(sActivity);
        if (am == null) {
            getAllValidAccountEmailsComplete(pHandler, null);
            return;
        }

        // The set drops a name reported by several accounts; the order of the resulting array is
        // unspecified.
        Set<String> emails = new HashSet<String>();
        Account[] accounts = am.getAccounts();
        for (Account account : accounts) {
            if (isValidEmail(account.name))
                emails.add(account.name);
        }

        // An empty result is reported as null rather than as an empty array.
        if (emails.size() > 0) {
            String emailsList[] = new String[emails.size()];
            emailsList = emails.toArray(emailsList);
            getAllValidAccountEmailsComplete(pHandler, emailsList);
        } else {
            getAllValidAccountEmailsComplete(pHandler, null);
        }
    }

    public static String getAppReviewLink() {
        if (sActivity == null)
            return null;

        try {
            return sActivity.getResources().getString(R.string.appreview_url);
        } catch (Resources.NotFoundException nofoundexcept) {
            return null;
        }
    }

    public static String getApplicationName() {
        if (sActivity == null)
            return "";

        // All whitespace is removed, so a label such as My Game becomes MyGame.
        String appName = sActivity.getApplicationInfo().loadLabel(sActivity.getPackageManager()).toString();
        appName = appName.replaceAll("\\s","");
        return appName;
    }

    public static String getApplicationVersion() {
        if (sActivity == null)
            return "";

        try {
            return sActivity.getPackageManager().getPackageInfo(sActivity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            return "";
        }
    }

    /**
     * Implemented in native code and called from Java to read the game's own state.
     */
    public static native long getCurrentUserID();
    public static native int getCurrentUserLevel();
    public static native boolean isProduction();

    private static String getFacebookAccountEmail() {
        return getAccountInfo("com.facebook.auth.login");
    }

    private static String getIMAPAccountEmail() {
        // Tries the legacy IMAP account type first and falls back to the stock email app's type.
        String email = getAccountInfo("com.google.android.legacyimap");
        if (email == null)
            email = getAccountInfo("com.android.email");
        return email;
    }

    public static final Activity getActivity() {
        return sActivity;
    }

    public static String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    public static String getDeviceName() {
        return Build.BRAND + ' ' + Build.MODEL;
    }

    public static String getExternalCacheDir() {
        return sActivity.getExternalCacheDir().getAbsolutePath();
    }

    public static String getFilesDir() {
        return sActivity.getFilesDir().getAbsolutePath();
    }

    public static String getGoogleAccountEmail() {
        return getAccountInfo("com.google");
    }

    /**
     * Joins language and country with an underscore, so en and US give en_US. Either part can be
     * empty.
     */
    public static String getLocale() {
        return getPreferredLanguage() + '_' + getCountryCode();
    }

    public static String getOSName() {
        if (isAmazonDevice())
            return "Amazon Android";
        else
            return "Android";
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPreferredLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Reads the default display's metrics. Density is the dp-to-pixel scale, for example 2.0 on an
     * xhdpi screen.
     */
    public static float getScreenDensity() {
        Display display = sActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return outMetrics.density;
    }

    public static String getTimeZone() {
        TimeZone timeZone = TimeZone.getDefault();
        Date now = new Date();
        // Converts the current offset from milliseconds to hours, including any daylight saving.
        // For example, 19800000 gives 5.5 and -18000000 gives -5.0.
        float offsetFromUTC = (float) (timeZone.getOffset(now.getTime()) / (1000.0 * 60 * 60));
        return Float.toString(offsetFromUTC);
    }

    /**
     * Builds name and version followed by a bracketed list of device, OS, optional store and
     * locale. For example, App, 2.1, Brand Model, Android 13 and en_US give App 2.1 (Brand Model;
     * Android 13; en_US).
     */
    public static String getUserAgentString() {
        String appName = null;
        String appStore = null;
        if (sActivity != null) {
            Resources resources = sActivity.getResources();
            // With an Activity, the name comes from a dedicated resource. The store string is
            // optional, and when it is missing that field is simply left out.
            appName = resources.getString(R.string.useragent_app_name);
            try {
                appStore = sActivity.getResources().getString(R.string.appstore);
            } catch (Resources.NotFoundException nofoundexcept) {
            }
        } else {
            appName = getApplicationName();
        }

        String appVersion = getApplicationVersion();
        String deviceName = getDeviceName();
        String osName = getOSName();
        String osVersion = getOSVersion();
        String locale = getLocale();

        // An empty store string is treated the same as a missing one.
        if (appStore != null && !appStore.isEmpty())
            return String.format("%1$s %2$s (%3$s; %4$s %5$s; %6$s; %7$s)", appName, appVersion, deviceName, osName,
                    osVersion, appStore, locale);
        else
            return String.format("%1$s %2$s (%3$s; %4$s %5$s; %6$s)", appName, appVersion, deviceName, osName,
                    osVersion, locale);
    }

    /**
     * Prefers a Google account and falls back to the Facebook account type; returns null when
     * neither is present.
     */
    public static String getValidAccountEmail() {
        String email = getGoogleAccountEmail();
        if (email == null)
            email = getFacebookAccountEmail();
        return email;
    }

    /**
     * Does nothing unless the package is installed. Launch failures are logged, not thrown.
     */
    public static void gotoApplication(String packageName) {
        if (sActivity == null)
            return;

        if (!isApplicationInstalled(packageName))
            return;
        Intent launchIntent = sActivity.getPackageManager().getLaunchIntentForPackage(packageName);
        try {
            sActivity.startActivity(launchIntent);
        } catch (Exception e) {
            Log.e("BingoDebug", e.toString());
        }
    }

    /**
     * Returns whether any activity accepted the URI. A market URI that nothing handles is retried
     * as the store's web page.
     */
    public static boolean gotoURL(String url) {
        boolean result = false;
        Uri uri = Uri.parse(url);
        try {
            Intent action = new Intent(Intent.ACTION_VIEW, uri);
            sActivity.startActivity(action);
            result = true;
        } catch (ActivityNotFoundException e) {
            if ("market".equals(uri.getScheme())) {
                // substring(2) drops the two leading slashes of the scheme-specific part, so
                // //details?id=x becomes details?id=x, which is appended to the web store path.
                uri = Uri.parse("http://play.google.com/store/apps/" + uri.getSchemeSpecificPart().substring(2));
                try {
                    sActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    result = true;
                } catch (ActivityNotFoundException webException) {
                }
            }
        }
        return result;
    }

    public static void init(Activity activity) {
        sActivity = activity;
    }

    /**
     * Matches the build manufacturer against a fixed name, ignoring case; getOSName uses the
     * result to label the OS.
     */
    public static boolean isAmazonDevice() {
        return Build.MANUFACTURER.compareToIgnoreCase("Amazon") == 0;
    }

    /**
     * A package counts as installed when the package manager can find it; with no Activity the
     * answer is false.
     */
    public static boolean isApplicationInstalled(String packageName) {
        if (sActivity == null)
            return false;

        PackageManager pm = sActivity.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException ex) {
            return false;
        }
    }

    /**
     * On Android 13 and later, the answer comes from the OneSignal permission state.
     */
    public static boolean isRemoteNotificationEnabled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return OneSignal.getNotifications().getPermission();
        } else {
            // For Android versions below 13 (API 33), assume notification is enabled by default
            return true;
        }
    }

    /**
     * Null is rejected before the platform email pattern is matched against the whole text.
     */
    public static final boolean isValidEmail(CharSequence target) {
        if (target == null)
            return false;

        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Native callbacks; pHandler is handed back unchanged with the result.
     */
    private static native void getAdvertisingIDComplete(long pHandler, String advertisingID);

    private static native void getAllValidAccountEmailsComplete(long pHandler, String[] email);

    /**
     * Opens a chooser for an email intent. Each null field is left out, and a non-null file path
     * adds an attachment.
     */
    public static void openEmail(String to, String subject, String message, String fileName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        String[] to_array = new String[] { to };
        if (to != null) {
            intent.putExtra(Intent.EXTRA_EMAIL, to_array);
        }
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (message != null) {
            intent.putExtra(Intent.EXTRA_TEXT, message);
        }
        // The file is copied to errorlog.txt in the app's external files directory, overwriting
        // any earlier copy, and shared through the FileProvider authority. Any failure during the
        // copy or the URI lookup drops the attachment silently, and the email still opens.
        if (fileName != null) {
            try {
                // save a copy of errorlog
                File src = new File(fileName);
                File dst = new File(sActivity.getExternalFilesDir(null), "errorlog.txt");
                try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
                    // Transfer bytes from in to out
                    byte[] buf = new byte[1024];
                    int len;
                    // read returns -1 at the end of the stream, which ends the loop.
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                }
                Uri uri = FileProvider.getUriForFile(sActivity, "com.ixvalia.bingodragon.fileprovider", dst);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
            } catch (Exception e) {
            }
        }

        sActivity.startActivity(Intent.createChooser(intent, "Send Email..."));
    }

    /**
     * Below Android 13 nothing is requested. On 13 and later, the prompt is shown only while
     * OneSignal still allows asking.
     */
    public static void registerRemoteNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (OneSignal.getNotifications().getCanRequestPermission()) {
                // Request notification permission
                OneSignal.getNotifications().requestPermission(true, Continue.none());
            }
        }
    }

    /**
     * Starts the share intent directly, without a chooser.
     */
    public static void sendMessage(String message) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
        sendIntent.setType("text/plain");
        sActivity.startActivity(sendIntent);
    }

    public static void setPlatformAdvertisingIDBuilder(PlatformAdvertisingID advertisingIDBuilder) {
        sAdvertisingIDBuilder = advertisingIDBuilder;
    }

    /**
     * Uses the same condition as registerRemoteNotification, so it is true exactly when that
     * method would request permission.
     */
    public static boolean shouldPromptNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return OneSignal.getNotifications().getCanRequestPermission();
        } else {
            // For Android versions below 13 (API 33), assume no notification prompt is needed
            return false;
        }
    }

    static Activity getCurrentActivity() {
        return sActivity;
    }

    static PlatformAdvertisingID getAdvertisingIDBuilder() {
        return sAdvertisingIDBuilder;
    }

    /**
     * Called from the GL-thread runnable in getAdvertisingID to pass the result to native code.
     */
    static void notifyAdvertisingID(long pHandler, String advertisingID) {
        getAdvertisingIDComplete(pHandler, advertisingID);
    }
}
