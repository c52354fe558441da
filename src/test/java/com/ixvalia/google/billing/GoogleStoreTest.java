package com.ixvalia.google.billing;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.ixvalia.bingo.lib.EventLoggingTest;
import com.ixvalia.bingodragon.Bingo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GoogleStoreTest.Game.class)
public class GoogleStoreTest {

    @Implements(GoogleStore.class)
    public static class Game {
        static List<String> got = new ArrayList<>();

        @Implementation
        protected static void queryItemsComplete(long h, int code, String msg, Object[] r) {
            // A null result array counts as 0, so a failed query with handle 5 is recorded as "[5,
            // -1, Store not yet setup, 0]".
            got.add(asList(h, code, msg, r == null ? 0 : r.length).toString());
        }

        @Implementation
        protected static void purchaseItemComplete(boolean repair, boolean success, int code, String msg, String product, int pos, String itemType, String type, String sig, String json, String data) {
            // Only repair, success, code, msg, product and data are kept; the other arguments are
            // not checked.
            got.add(asList(repair, success, code, msg, product, data).toString());
        }
    }

    static final String[] GOLD = {"gold1"};

    @Before
    public void start() throws Exception {
        Game.got.clear();
        BillingClient.addSkuDetails(new SkuDetails("{productId:gold1,title:Gold,price_amount_micros:1990000,price_currency_code:USD}"));
    }

    @After
    public void reset() {
        BillingClient.setUserPays(false);
        BillingClient.setServiceAvailable(true);
        GoogleStore.skuDetailsMap.clear();
        GoogleStore.purchaseUserDataMap.clear();
    }

    static void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void startWithCatalog() {
        Robolectric.buildActivity(Bingo.class).setup();
        GoogleStore.queryItems(0, GOLD);
        idle(0);
        // Queries gold1 under handle 0 and idles so the answer arrives, then clears got so that a
        // test sees only its own calls.
        Game.got.clear();
    }

    static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void queryItemsBeforeAndAfterStoreReady() {
        BillingClient.setServiceAvailable(false);
        Robolectric.buildActivity(Bingo.class).setup();
        GoogleStore.queryItems(5, GOLD);
        BillingClient.setServiceAvailable(true);
        idle(100);
        GoogleStore.queryItems(7, new String[]{"gold1", "nope"});
        idle(0);
        // With the service down, the first query fails at once. After the service comes back, the
        // 100 ms idle lets a retry connect, which the test expects to bring a handle-0 query with
        // one result. Handle 7 also gets one result, because "nope" is not in the catalog.
        assertEquals(asList("[5, -1, Store not yet setup, 0]", "[0, 0, , 1]", "[7, 0, , 1]"), Game.got);
    }

    @Test
    public void purchaseItemReportsStoreAnswer() {
        startWithCatalog();
        GoogleStore.purchaseItem("gold1", "shop");
        idle(0);
        GoogleStore.purchaseItem("nope", "shop");
        BillingClient.setUserPays(true);
        GoogleStore.purchaseItem("gold1", "bonus");
        idle(0);
        assertEquals(asList("[false, false, 1, User canceled, , ]",
                "[false, false, -1, nope SkuDetails not found, nope, shop]",
                "[false, true, 0, , gold1, bonus]"), Game.got);
    }

    @Test
    public void restorePurchasesConsumesOwned() throws Exception {
        startWithCatalog();
        BillingClient.addOwnedPurchase(new Purchase("{productId:gold1,purchaseToken:t1,purchaseState:1}", "s"));
        GoogleStore.restorePurchases();
        idle(0);
        assertEquals(asList("[true, true, 0, , gold1, recover]"), Game.got);
    }

    @Test
    public void trackPurchaseItemSendsPrice() throws Exception {
        GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).setDryRun(true);
        startWithCatalog();
        GoogleStore.trackPurchaseItem("gold1", "GPA.1", "shop");
        // 1,990,000 micros divided by a million gives the 1.99 expected both in this log and as
        // tr.
        assertTrue(lastLog("AppEventsLogger").startsWith("logPurchase 1.99 USD"));
        List<String> hit = EventLoggingTest.hits().get(0);
        assertTrue(hit.toString(), hit.containsAll(asList("cu=USD", "pa=purchase", "pr1id=gold1", "ti=GPA.1", "tr=1.99")));
    }

    @Test
    public void connectionRetriesThreeTimesWithGrowingDelay() {
        BillingClient.setServiceAvailable(false);
        Robolectric.buildActivity(Bingo.class).setup();
        idle(10000);
        assertEquals(4, ShadowLog.getLogsForTag("BillingClient").size());
        new GoogleStore().onRestart(); // tries again at once, then after 100, 200 and 400 ms
        // After onRestart, attempts fall at 0, 100, 300 and 700 ms, so 699 ms holds three of them:
        // 4 + 3 = 7. The next 10 s adds only the attempt at 700, and no retry follows it.
        idle(699);
        assertEquals(7, ShadowLog.getLogsForTag("BillingClient").size());
        idle(10000);
        assertEquals(8, ShadowLog.getLogsForTag("BillingClient").size());
    }
}
