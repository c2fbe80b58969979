/*
 * Runs AdManager and MoPubClient against test-side servers. MoPubAdServer answers MoPub requests
 * with the custom events each test sets and records the request keywords, and a local HTTP server
 * returns RubiconFailoverTest.AD at RBConfig.SERVER. Each test resets the process-wide client and
 * config state through reflection, starts that server on a free port and builds a
 * FragmentActivity. The display listener records show, display and dismiss events with the
 * network's class name. The tests check which network shows an interstitial, failover to
 * MedRectInterstitialAdActivity, incentivized reward and no-fill reports, and banner keywords.
 */
package com.cydero.example.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.cydero.ads.incentivized.IncentivizedAdManager;
import com.cydero.ads.interstitial.InterstitialAdNetwork;
import com.cydero.ads.interstitial.MedRectInterstitialAdActivity;
import com.jirbo.adcolony.AdColony;
import com.mopub.mobileads.MoPubAdServer;
import com.mopub.mobileads.RubiconFailoverTest;
import com.mopub.mobileads.WBAInterstitialCustomEvent;
import com.mopub.mobileads.rb.RBConfig;
import com.renvifen.core.ads.AdDisplayListener;
import com.renvifen.core.ads.MoPubClient;
import com.renvifen.core.ads.config.AdConfig;
import com.sun.net.httpserver.HttpServer;
import com.syrodex.sdk.MBSAdView;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The older MoPub client as the game reaches it, with the ad config shipped in assets/adconfigs. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RubiconFailoverTest.PageLoadingWebView.class)
public class AdManagerTest {
    /**
     * The MoPub ad unit these tests program and query on MoPubAdServer.
     */
    static final String MOPUB_INTERSTITIAL = "YOUR_MOPUB_INTERSTITIAL_AD_UNIT_ID";
    static final String AD_COLONY_ZONE = "YOUR_ADCOLONY_INCENTIVIZED_ZONE_ID";

    /**
     * Listener events in the order they arrive; an instance field, so each test starts with an
     * empty list.
     */
    final List<String> heard = new ArrayList<>();
    final AdDisplayListener display = new AdDisplayListener() {
        @Override public void onShowAd(InterstitialAdNetwork n) { heard.add("show " + n.getClass().getSimpleName()); }
        @Override public void onAdDisplay(InterstitialAdNetwork n) { heard.add("display " + n.getClass().getSimpleName()); }
        @Override public void onAdDismiss(InterstitialAdNetwork n) { heard.add("dismiss " + n.getClass().getSimpleName()); }
    };
    HttpServer rubicon;
    FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        // The client, the game's entry and the ad config are process-wide; each test starts them afresh.
        ReflectionHelpers.setStaticField(MoPubClient.class, "sharedClient", null);
        ReflectionHelpers.setStaticField(AdManager.class, "initialized", false);
        ReflectionHelpers.setStaticField(AdConfig.class, "context", null);
        AdConfig.clearCache();
        MoPubAdServer.clear();
        // Port 0 lets the system choose a free port, which is read back below to build
        // RBConfig.SERVER.
        rubicon = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        rubicon.createContext("/ad_request", exchange -> {
            // Every /ad_request call gets the same ad body with status 200.
            byte[] body = RubiconFailoverTest.AD.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        rubicon.start();
        RBConfig.SERVER = "http://127.0.0.1:" + rubicon.getAddress().getPort() + "/";
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Robolectric lists the assets' root with full paths, so the shipped configs are listed from their folder.
        AdConfig.setAdConfigProvider(new AdConfig.AssetsAdConfigProvider() {
            @Override public List<String> getConfigNames() throws IOException {
                return Arrays.asList(activity.getAssets().list(CONFIG_FOLDER));
            }
        });
    }

    @After
    public void tearDown() {
        // stop(0) closes the server at once, without waiting for open exchanges.
        rubicon.stop(0);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The full sequence one shown interstitial produces for the given network class.
     */
    List<String> shownBy(String network) {
        return Arrays.asList("show " + network, "display " + network, "dismiss " + network);
    }

    @Test
    public void interstitialLoadedThroughMoPubAtInitializeShowsWhenTheGameLoadsAndShows() {
        // The MoPub response for this unit names WBAInterstitialCustomEvent with an adUnitID
        // parameter, and it is shown through CoreMoPubInterstitialAdNetwork.
        MoPubAdServer.setCustomEvent(MOPUB_INTERSTITIAL, WBAInterstitialCustomEvent.class.getName(), Collections.singletonMap("adUnitID", "amazon-key"));
        AdManager.initialize(activity, "1.0", "free", display);
        idle();

        AdManager.loadInterstitialAd();
        // Show is called before the load has run, so the expected events show that the show waits
        // for the load completed during the idle below.
        AdManager.showInterstitialAd();
        idle();
        assertEquals(shownBy("CoreMoPubInterstitialAdNetwork"), heard);
    }

    @Test
    public void moPubFailureFailsOverToRubicon() {
        AdManager.initialize(activity, "1.0", "free", display);
        AdManager.loadInterstitialAd();
        idle();
        // No custom event was set for this unit, so this MoPub request goes unanswered; the
        // recorded keywords prove the request was made.
        assertNotNull(MoPubAdServer.requestKeywords(MOPUB_INTERSTITIAL));

        AdManager.showInterstitialAd();
        Intent[] started = new Intent[1];
        // waitFor polls until an activity has started. The array cell holds the popped intent
        // because a lambda cannot assign to a local variable.
        RubiconFailoverTest.waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(MedRectInterstitialAdActivity.class.getName(), started[0].getComponent().getClassName());
    }

    @Test
    public void adConfigNamingABypassNetworkLoadsItWithoutMoPub() {
        // The single config names WBAInterstitialCustomEvent as the interstitial override class,
        // so the bypass network loads it and no request reaches the MoPub unit, as the null
        // keywords show.
        AdConfig.setAdConfigProvider(new AdConfig.AdConfigProvider() {
            @Override public List<String> getConfigNames() { return Arrays.asList("goog-free-prod.ad.config.json"); }
            @Override public String getConfigurationJson(String name) {
                return "{\"MoPub\":{\"controller_id\":\"" + MOPUB_INTERSTITIAL + "\",\"override_interstitial_ad_network_class_name\":\""
                        + WBAInterstitialCustomEvent.class.getName() + "\"},\"Amazon\":{\"app_key\":\"amazon-key\"}}";
            }
        });
        AdManager.initialize(activity, "1.0", "free", display);
        AdManager.loadInterstitialAd();
        idle();
        AdManager.showInterstitialAd();
        idle();
        assertEquals(shownBy("CoreMoPubBypassInterstitialAdNetwork"), heard);
        assertNull(MoPubAdServer.requestKeywords(MOPUB_INTERSTITIAL));
    }

    @Test
    public void incentivizedAdPlaysAndRewardsThenReportsFailureWhenNoneIsAvailable() {
        List<String> told = new ArrayList<>();
        IncentivizedAdManager.Delegate delegate = new IncentivizedAdManager.Delegate() {
            @Override public void onIncentivizedAdShown(String id, boolean reward, String name, int quantity, int balance, int goal) {
                // This fails if a second reward arrives after the first one, which would mean a
                // video played during the no-fill run.
                assertFalse("played a video nobody asked for", told.contains("reward true 5 coins"));
                told.add("reward " + reward + " " + quantity + " " + name);
            }
            @Override public void onIncentivizedAdProviderReady(String id) { told.add("ready"); }
            @Override public void onIncentivizedAdProviderFailed(String id) { told.add("failed"); }
        };
        // With this reward set, the first run reports "reward true 5 coins" right after "ready".
        AdColony.setReward(AD_COLONY_ZONE, "coins", 5);
        AdManager.initialize(activity, "1.0", "free", display);
        AdManager.loadAndShowIncentivizedAd(delegate);
        idle();
        assertEquals(Arrays.asList("ready", "reward true 5 coins"), told);

        AdColony.noFill = true;
        try {
            AdManager.loadAndShowIncentivizedAd(delegate);
            idle();
        } finally {
            // noFill is static, so it is reset even when the run throws, keeping it out of later
            // tests.
            AdColony.noFill = false;
        }
        assertEquals("failed", told.get(told.size() - 1));
    }

    @Test
    public void bannerFailsOverToRubiconAndItsRequestCarriesTheClientsKeywords() {
        // The keyword is set before the shared client is built and must appear in the banner
        // unit's recorded request.
        MoPubClient.putMoPubKeyword("level", "7");
        MoPubClient.setupSharedClientWithInterstitialAdActivity(activity);
        FrameLayout frame = new FrameLayout(activity);
        MoPubClient.placeBanner(activity, frame, new FrameLayout.LayoutParams(320, 50));

        // Waits until an MBSAdView appears anywhere inside the frame, the banner that the failover
        // places.
        RubiconFailoverTest.waitFor(() -> RubiconFailoverTest.find(frame, MBSAdView.class) != null);
        assertTrue(MoPubAdServer.requestKeywords(MoPubClient.getMoPubBannerAdUnit()).contains("level:7"));
    }
}
