/*
 * Drives GooglePlayHelper's static entry points for registering, refreshing, purchasing and
 * consuming products, using a helper built for a NativeGame activity. Outcomes are read from the
 * native callbacks, which the Natives shadow replaces with recorders that append to one shared
 * list. A purchase goes through the screen the activity starts for a result, and the test answers
 * it by passing a result to handleActivityResult. Receipt checks go either to a local HTTP server
 * or to a closed port. Each test starts with a cleared list, a new activity and helper, and
 * "coins" registered; queued store work runs only when the main looper is idled.
 */
package com.EvnoLin.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.EvnoLin.NativeGame;
import com.android.iabhelper.Purchase;
import com.android.iabhelper.SkuDetails;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GooglePlayHelperTest.Natives.class)
public class GooglePlayHelperTest {
    /** The game's side of GooglePlayHelper's native callbacks, recorded in order. */
    @Implements(GooglePlayHelper.class)
    public static class Natives {
        /**
         * The list is static so that the static and instance callbacks write to the same place.
         * Tests compare it as an exact sequence, so its order matters.
         */
        static final List<String> calls = new ArrayList<String>();
        /**
         * Holds the Purchase from the latest onProductPurchasedNative call; the consume test
         * passes it back to consumePurchaseStatic.
         */
        static Purchase purchased;

        /**
         * The static and instance start-failure paths record the same text, so the assertions
         * cannot tell which one reported.
         */
        @Implementation protected static void onProductPurchaseStartFailedStatic(String sku, int error) { calls.add("startFailed " + sku + " " + error); }
        @Implementation protected void onProductPurchaseStartFailedNative(String sku, int error) { calls.add("startFailed " + sku + " " + error); }
        @Implementation protected void onProductPurchasedNative(String sku, String orderId, Purchase purchase) { calls.add("purchased " + sku); purchased = purchase; }
        @Implementation protected void onProductPurchaseFailedNative(String sku, String orderId, Purchase purchase, int error) { calls.add("failed " + sku + " " + error); }
        @Implementation protected void onProductStockedNative(String sku, String orderId, Purchase purchase) { calls.add("stocked " + sku); }
        @Implementation protected void onProductsRefreshDoneNative(int n) { calls.add("refreshDone " + n); }
        /**
         * Description and revenue are not recorded. Microprice is printed as a double, so 990000
         * micros arrives as 0.99.
         */
        @Implementation protected void onProductRefreshedNative(String sku, String title, String description, String price,
                double microprice, double revenue, String currency) { calls.add("refreshed " + sku + " " + title + " " + price + " " + microprice + " " + currency); }
    }

    private NativeGame.Activity game;
    private GooglePlayHelper helper;

    @Before
    public void setUp() {
        Natives.calls.clear();
        game = Robolectric.buildActivity(NativeGame.Activity.class).setup().get();
        helper = new GooglePlayHelper("key", game);
        helper.init();
        // The product is registered before the looper is idled, so setup has not yet finished at
        // this point.
        GooglePlayHelper.registerProductStatic("coins");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The store's purchase screen answers OK, as LoveOfMoney.onActivityResult hands it on; gives its sku. */
    private String answerPurchaseScreen() {
        // Takes the oldest activity started for a result, which is the purchase screen of the task
        // at the head of the queue.
        ShadowActivity.IntentForResult screen = shadowOf(game).getNextStartedActivityForResult();
        // The screen's own request code is passed back so the helper can match the result to its
        // pending purchase; the data is null.
        helper.handleActivityResult(screen.requestCode, Activity.RESULT_OK, null);
        idle();
        // The sku extra tells the caller which product's screen was answered.
        return screen.intent.getStringExtra("sku");
    }

    @Test
    public void refreshReportsRegisteredProducts() {
        // This lets setup finish first, so the refresh below runs right away instead of meeting a
        // helper that is not ready.
        idle();
        helper.m_iabHelper.setSkuDetails(new SkuDetails("coins", "Coins", "A bag", "$0.99", 990000, "USD"));
        GooglePlayHelper.refreshProductsStatic(false);
        idle();
        // Each registered product is reported first, then one refreshDone carrying the product
        // count.
        assertEquals(Arrays.asList("refreshed coins Coins $0.99 0.99 USD", "refreshDone 1"), Natives.calls);
    }

    @Test
    public void unpaidPurchaseFailsAndNothingIsStocked() {
        idle();
        GooglePlayHelper.purchaseProductStatic("coins");
        // Without letPurchaseThrough, an OK answer is reported as a failure with a null sku and
        // CANCELED, and the refresh that follows finds nothing to stock.
        answerPurchaseScreen();
        GooglePlayHelper.refreshProductsStatic(true);
        idle();
        assertEquals("failed null " + GooglePlayHelper.ErrorCode.CANCELED.ordinal(), Natives.calls.get(0));
        assertFalse(Natives.calls.toString().contains("stocked"));
    }

    @Test
    public void paidPurchaseIsVerifiedByTheServerThenConsumed() throws Exception {
        // AsyncTask work now runs on the calling thread, so the receipt request finishes inside
        // answerPurchaseScreen.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A one-element array lets the handler below read a reply that the loop changes between
        // purchases.
        final String[] reply = {""};
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/verify", exchange -> {
            byte[] body = reply[0].getBytes("UTF-8");
            // The status is 200 only when the query carries productId=coins and a token, and 400
            // otherwise; the body is the current reply either way.
            exchange.sendResponseHeaders(exchange.getRequestURI().getQuery().contains("productId=coins&token=") ? 200 : 400, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            idle();
            GooglePlayHelper.setReceiptValidationUrlStatic("http://127.0.0.1:" + server.getAddress().getPort() + "/verify");
            helper.m_iabHelper.letPurchaseThrough("coins");
            // This is the developer payload the validator expects: the SHA-1 of the device id
            // followed by the sku.
            String payload = GooglePlayReceiptValidator.sha1(game.getDeviceId_2() + "coins");
            // Three answers in turn: REFUSED with the right payload, OK with the payload prefixed
            // by "0", and OK with the right payload. The first two give VERIFY_FAILED and only the
            // third gives purchased, so both the status and the exact payload must match.
            for (String answer : new String[] {"{'status':'REFUSED','developer_payload':'" + payload + "'}",
                    "{'status':'OK','developer_payload':'0" + payload + "'}", "{'status':'OK','developer_payload':'" + payload + "'}"}) {
                reply[0] = answer;
                GooglePlayHelper.purchaseProductStatic("coins");
                answerPurchaseScreen();
            }
            // After the verified purchase is consumed, the refresh reports the product with empty
            // price and currency and no stocked entry.
            GooglePlayHelper.consumePurchaseStatic(false, Natives.purchased);
            GooglePlayHelper.refreshProductsStatic(true);
            idle();
            String failed = "failed coins " + GooglePlayHelper.ErrorCode.VERIFY_FAILED.ordinal();
            assertEquals(Arrays.asList(failed, failed, "purchased coins", "refreshed coins coins  0.0 ", "refreshDone 1"), Natives.calls);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void paidPurchaseWithTheReceiptServerDownIsKeptForALaterCheck() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Closing the socket right after binding to port 0 leaves a local port with nothing
        // listening, so the validation request is refused.
        ServerSocket closed = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"));
        closed.close();
        idle();
        GooglePlayHelper.setReceiptValidationUrlStatic("http://127.0.0.1:" + closed.getLocalPort() + "/verify");
        helper.m_iabHelper.letPurchaseThrough("coins");
        GooglePlayHelper.purchaseProductStatic("coins");
        answerPurchaseScreen();
        GooglePlayHelper.refreshProductsStatic(true);
        idle();
        // A refused connection gives VERIFY_UNKNOWN instead of VERIFY_FAILED, and the purchase is
        // kept, so the later refresh reports it as stocked between the refreshed and refreshDone
        // entries.
        assertEquals(Arrays.asList("failed coins " + GooglePlayHelper.ErrorCode.VERIFY_UNKNOWN.ordinal(),
                "refreshed coins coins  0.0 ", "stocked coins", "refreshDone 1"), Natives.calls);
    }

    @Test
    public void queueRunsOneStoreTaskAtATimeInOrder() {
        idle();
        GooglePlayHelper.registerProductStatic("gems");
        GooglePlayHelper.purchaseProductStatic("coins");
        GooglePlayHelper.refreshProductsStatic(false);
        GooglePlayHelper.purchaseProductStatic("gems");
        GooglePlayHelper.purchaseProductStatic("coins");
        idle();
        // All four calls are made before idling. The only immediate outcome is a BUSY start
        // failure for the second coins purchase, while the gems purchase waits in the queue.
        assertEquals(Arrays.asList("startFailed coins " + GooglePlayHelper.ErrorCode.BUSY.ordinal()), Natives.calls);
        // The gems screen appears only after the coins screen has been answered, which shows that
        // one store task runs at a time, in order.
        assertEquals("coins", answerPurchaseScreen());
        assertEquals("gems", answerPurchaseScreen());
        assertEquals(6, Natives.calls.size());
        // Six entries in total, the last being refreshDone for both registered products.
        assertEquals("refreshDone 2", Natives.calls.get(5));
    }

    @Test
    public void purchaseBeforeSetupOrWithoutBillingReportsStartFailure() {
        GooglePlayHelper.purchaseProductStatic("coins"); // setup not finished yet
        idle();
        GooglePlayHelper.purchaseProductStatic("coins"); // the failed start left the queue free
        assertEquals("coins", answerPurchaseScreen());

        // This second helper reports billing as unavailable before its setup runs on the next
        // idle.
        helper = new GooglePlayHelper("key", game);
        helper.init();
        helper.m_iabHelper.setBillingAvailable(false);
        idle();
        GooglePlayHelper.registerProductStatic("coins");
        GooglePlayHelper.purchaseProductStatic("coins");
        assertFalse(GooglePlayHelper.isPurchaseAvailableStatic());

        GooglePlayHelper.s_instance = null; // no helper made yet
        GooglePlayHelper.purchaseProductStatic("coins");
        int busy = GooglePlayHelper.ErrorCode.BUSY.ordinal();
        // The expected outcomes, in the order the calls were made; the last purchase call adds
        // nothing.
        assertEquals(Arrays.asList("startFailed coins " + busy, "failed null " + GooglePlayHelper.ErrorCode.CANCELED.ordinal(),
                "startFailed coins " + busy, "startFailed coins " + GooglePlayHelper.ErrorCode.UNSUPPORTED.ordinal()), Natives.calls);
    }
}
