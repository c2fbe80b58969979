/*
 * Makes MoPub fail on unfilled units and checks that the RB failover managers fetch an ad from a
 * local HTTP server, set as RBConfig.SERVER, and show its HTML creative in an MBSAdView. setUp
 * reuses MoPubCustomEventChainTest.useTestConfig, starts the server on a free port and builds an
 * activity. The server answers /ad_request with the volatile answer, or hangs on the hold latch
 * while holding is set. Because the HTTP exchange runs off the main thread, tests wait with
 * waitFor, which sleeps in real time and idles the main looper between checks.
 */
package com.mopub.mobileads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cydero.ads.interstitial.MedRectInterstitialAdActivity;
import com.mopub.mobileads.rb.RBConfig;
import com.mopub.mobileads.rb.RBSimpleBannerFailoverManager;
import com.mopub.mobileads.rb.RBSimpleInterstitialFailoverManager;
import com.sun.net.httpserver.HttpServer;
import com.syrodex.sdk.MBSAdView;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/** MoPub fails, and the failover managers try Rubicon, whose ad server is the test's own on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RubiconFailoverTest.PageLoadingWebView.class)
public class RubiconFailoverTest {
    static final String CREATIVE = "<div>rubicon ad</div>";
    /**
     * One ok ad with creativeApi html whose creativeCode is CREATIVE, which the tests compare
     * against the data loaded into the WebView.
     */
    public static final String AD = "{\"status\":\"ok\",\"ads\":[{\"status\":\"ok\",\"creativeApi\":\"html\",\"creativeCode\":\"" + CREATIVE + "\"}]}";

    /** Plays the browser engine: a page given to a WebView finishes loading on the main thread. */
    @Implements(WebView.class)
    public static class PageLoadingWebView extends ShadowWebView {
        @RealObject WebView realWebView;

        @Implementation
        protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
            // Posting to the main looper lets loadDataWithBaseURL return before onPageFinished
            // runs, so the page completes on a later idle.
            new Handler(Looper.getMainLooper()).post(() -> getWebViewClient().onPageFinished(realWebView, baseUrl));
        }
    }

    HttpServer server;
    /**
     * Written by the test thread and read by the server's handler thread, hence volatile.
     */
    volatile String answer = AD;
    /**
     * While holding is true, each request blocks on hold and sends no answer. tearDown counts it
     * down before stopping the server so that no handler thread stays blocked.
     */
    final CountDownLatch hold = new CountDownLatch(1);
    volatile boolean holding;
    FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        MoPubCustomEventChainTest.useTestConfig();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ad_request", exchange -> {
            if (holding) {
                // An interrupted wait returns without sending a response.
                try { hold.await(); } catch (InterruptedException e) { return; }
            }
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The base URL is built from the port that was actually bound.
        RBConfig.SERVER = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        hold.countDown();
        server.stop(0);
    }

    /**
     * Checks once, then up to 1000 times parks 10 ms, idles the main looper and checks again, so
     * it waits about 10 s in total. The final assertion fails if the condition never held.
     */
    public static void waitFor(BooleanSupplier condition) {
        boolean done = condition.getAsBoolean();
        for (int i = 0; i < 1000 && !done; i++) {
            LockSupport.parkNanos(10_000_000L);
            shadowOf(Looper.getMainLooper()).idle();
            done = condition.getAsBoolean();
        }
        assertTrue(done);
    }

    /**
     * Depth-first search that returns the view itself when it matches, otherwise the first match
     * among its children in order, or null. Views that are not ViewGroups skip the loop.
     */
    public static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void bannerFailoverShowsRubiconsAdAndReportsItsFailureAndTimeout() throws Exception {
        List<Object> results = new ArrayList<>();
        AbstractBannerFailoverManager.BannerFailoverListener listener = new AbstractBannerFailoverManager.BannerFailoverListener() {
            @Override public void bannerFailoverLoaded(View bannerView) { results.add(bannerView); }
            @Override public void bannerFailoverFailed(MoPubErrorCode code) { results.add(code); }
        };
        RBSimpleBannerFailoverManager failover = new RBSimpleBannerFailoverManager(activity);
        MoPubView moPubView = new MoPubView(activity);
        moPubView.setAdUnitId("unfilled-banner");
        // When MoPub's load fails on this unit, the failure listener starts the failover, whose
        // results arrive through listener.
        moPubView.setOnAdFailedListener(m -> failover.showFailoverBannerAd(listener));
        moPubView.loadAd();

        waitFor(() -> results.size() == 1);
        MBSAdView adView = (MBSAdView) results.get(0);
        WebView creative = (WebView) adView.getChildAt(0);
        // The ad view's first child is the WebView that received the creative HTML.
        assertEquals(CREATIVE, shadowOf(creative).getLastLoadDataWithBaseURL().data);

        // An error status from the server is reported as NO_FILL.
        answer = "{\"status\":\"error\"}";
        failover.showFailoverBannerAd(listener);
        waitFor(() -> results.size() == 2);
        assertEquals(MoPubErrorCode.NO_FILL, results.get(1));

        // The server now never answers, so advancing the looper by 10 s lets the failover report
        // NETWORK_TIMEOUT at index 2.
        holding = true;
        failover.showFailoverBannerAd(listener);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(MoPubErrorCode.NETWORK_TIMEOUT, results.get(2));
    }

    @Test
    public void interstitialFailoverShowsRubiconsAdInTheMedRectActivity() throws Exception {
        RBSimpleInterstitialFailoverManager failover = new RBSimpleInterstitialFailoverManager(activity);
        MoPubInterstitial interstitial = new MoPubInterstitial(activity, "unfilled-interstitial");
        interstitial.setInterstitialAdListener(new DefaultInterstitialAdListener() {
            @Override public void onInterstitialFailed(MoPubInterstitial i, MoPubErrorCode code) { failover.showFailoverInterstitialAd(); }
        });
        interstitial.load();

        Intent[] started = new Intent[1];
        // The assignment inside the condition keeps the intent, because getNextStartedActivity
        // removes it from the queue.
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(MedRectInterstitialAdActivity.class.getName(), started[0].getComponent().getClassName());
        // Setting up the activity from that intent lets find search its decor view for the
        // MBSAdView that holds the creative.
        MedRectInterstitialAdActivity shown = Robolectric.buildActivity(MedRectInterstitialAdActivity.class, started[0]).setup().get();
        MBSAdView adView = find(shown.getWindow().getDecorView(), MBSAdView.class);
        assertEquals(CREATIVE, shadowOf((WebView) adView.getChildAt(0)).getLastLoadDataWithBaseURL().data);
    }
}
