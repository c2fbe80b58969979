/*
 * Starts the PriceOfFame activity under Robolectric and checks its startup wiring: window flags,
 * the crash-dump path given to setUpBreakpad, crash-report registration on resume, the activity
 * the ad framework answers through, and purchase verification against a local HTTP server. The
 * Swipe shadow of SwipeGameActivity records setUpBreakpad and onMarketPurchaseVerification into
 * NativeGame.calls so that their arguments can be read. start clears those calls and creates
 * crash.dmp before building the activity, because the dump has to exist when startup looks for it.
 */
package com.fenvelio.loveofmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Window;
import android.view.WindowManager;

import com.EvnoLin.NativeGame;
import com.EvnoLin.store.GooglePlayReceiptValidator;
import com.cydero.ads.Ads;
import com.cydero.ads.InterstitialLoadListener;
import com.cydero.ads.manager.enums.AdFailureReason;
import com.dralatec.store.DralatecStore;
import com.dralatec.store.events.MarketPurchaseVerificationEvent;
import com.gameanalytics.android.GameAnalytics;
import com.mopub.mobileads.MoPubAdServer;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import net.hockeyapp.android.Constants;
import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.NativeCrashManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {NativeGame.class, PriceOfFameTest.Swipe.class})
public class PriceOfFameTest {
    // Records the verification with the purchase's sku and verified flag, for example
    // onMarketPurchaseVerification(gems, true).
    @Implements(SwipeGameActivity.class)
    public static class Swipe extends NativeGame {
        @Implementation
        protected void setUpBreakpad(String dumpPath) {
            record("setUpBreakpad", dumpPath);
        }

        @Implementation
        protected void onMarketPurchaseVerification(MarketPurchaseVerificationEvent event) {
            record("onMarketPurchaseVerification", event.getPurchase().getSku(), event.isVerified());
        }
    }

    private ActivityController<PriceOfFame> controller;
    private PriceOfFame game;

    @Before
    public void start() throws Exception {
        NativeGame.calls.clear();
        // The dump is created before setup because startup is when it has to reach
        // NativeCrashManager.handledDumps.
        new File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "crash.dmp").createNewFile();
        controller = Robolectric.buildActivity(PriceOfFame.class).setup();
        game = controller.get();
    }

    @Test
    public void startSetsUpCrashReportsAdsAndAnalytics() {
        assertTrue(game.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // setUpBreakpad must be the very first recorded call, and it receives the absolute files
        // directory, the same path that Constants.FILES_PATH holds.
        assertEquals("setUpBreakpad(" + game.getFilesDir().getAbsolutePath() + ")", NativeGame.calls.get(0));
        assertEquals(Constants.FILES_PATH, game.getFilesDir().getAbsolutePath());
        assertTrue(NativeCrashManager.handledDumps.contains("crash.dmp"));
        assertTrue(game.useCydero && game.useGameAnalytics && game.useAdjust);
        assertTrue(GameAnalytics.sessionsStarted > 0);
        // Each resume registers with CrashManager once more, so a single pause/resume cycle adds
        // exactly one registration.
        int registrations = CrashManager.registrations.size();
        controller.pause().resume();
        assertEquals(registrations + 1, CrashManager.registrations.size());

        // The ad framework answers through this activity with the configs it passed to Ads.init.
        assertTrue(Ads.getCurrentActivity() == game);
        final List<String> events = new ArrayList<String>();
        // Tells the MoPub ad server which custom event class serves this unit, with adUnitID as
        // its extra. clear() at the end removes the mapping so later tests start without it.
        MoPubAdServer.setCustomEvent("YOUR_MOPUB_AD_UNIT_ID_1",
                "com.cydero.ads.networks.mopub.events.interstitial.GooglePlayCustomEventInterstitial",
                java.util.Collections.singletonMap("adUnitID", "admob-interstitial"));
        Ads.loadInterstitialAd(game, new InterstitialLoadListener() {
            @Override public void onInterstitialReady() { events.add("ready"); }
            @Override public void onFailure(AdFailureReason reason) { events.add("failed " + reason); }
        });
        ShadowLooper.idleMainLooper();
        // Only a ready callback arrives, with no failure.
        assertEquals("[ready]", events.toString());
        MoPubAdServer.clear();
    }

    @Test
    public void purchaseIsVerifiedWithTheGamesServer() throws Exception {
        // Before letPurchaseThrough, a purchase of gems is refused.
        assertFalse(DralatecStore.getInstance().purchase("gems"));

        // The server's developer_payload is the sha1 of the device id followed by the sku, which
        // for this purchase is getDeviceId_2() + "gems". Together with status OK, this is the
        // reply that yields a verified purchase here.
        final String payload = GooglePlayReceiptValidator.sha1(game.getDeviceId_2() + "gems");
        // Port 0 binds any free port, and the chosen port is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/verify", exchange -> {
            byte[] body = ("{\"status\":\"OK\",\"developer_payload\":\"" + payload + "\"}").getBytes();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
        });
        server.start();
        try {
            // Setting the validation URL key in the installed package's metadata points
            // verification at the local server.
            shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).applicationInfo.metaData
                    .putString(LOMReceiptValidator.RECEIPT_VALIDATION_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/verify");
            // Runs AsyncTask work inline on the calling thread, so the HTTP round trip happens
            // inside purchase before the looper is idled.
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            DralatecStore.getInstance().letPurchaseThrough("gems");
            assertTrue(DralatecStore.getInstance().purchase("gems"));
            ShadowLooper.idleMainLooper();
            assertTrue(NativeGame.calls.contains("onMarketPurchaseVerification(gems, true)"));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
