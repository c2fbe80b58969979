/*
 * Loads interstitials and banners through MoPubInterstitial and MoPubView, with MoPubAdServer told
 * which custom event class name serves each ad unit, and checks which callbacks come back and what
 * the loggers write. useTestConfig, which RubiconFailoverTest reuses, installs one JSON ad config,
 * registers MoPub class aliases, routes both MoPub loggers into the static log, and clears the log
 * and the server mappings. Callbacks arrive through the main looper, so tests idle between acting
 * and asserting. The forced-failure switches are shared instances, so every test that sets one
 * resets it in finally.
 */
package com.mopub.mobileads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.cydero.ads.banner.mopub.MoPubBannerAdLogger;
import com.cydero.ads.interstitial.mopub.AbstractSingleActivityCustomEventInterstitialProxy;
import com.cydero.ads.interstitial.mopub.MoPubInterstitialAdLogger;
import com.amazon.device.ads.AdLayout;
import com.renvifen.core.ads.config.AdConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import timber.log.Timber;

/** Custom events reached as MoPub reaches them: by the class name its ad server names for an ad unit. */
@RunWith(RobolectricTestRunner.class)
public class MoPubCustomEventChainTest {
    /**
     * Served under the single config name test, with one block each for Rhythm, Amazon and
     * RMedRect.
     */
    static final String CONFIG = "{\"Rhythm\":{\"app_id\":\"rhythm\",\"kindle_app_id\":\"rhythm\",\"tablet_app_id\":\"rhythm\"},\"Amazon\":{\"app_key\":\"amazon-key\"},"
            + "\"RMedRect\":{\"id\":\"rb-medrect\",\"banner_id\":\"rb-banner\"}}";
    /**
     * Synchronized, so that logger writes from any thread and reads by the test share one lock.
     */
    static final List<String> log = Collections.synchronizedList(new ArrayList<String>());

    FragmentActivity activity;

    static void useTestConfig() {
        // The cache is cleared before the provider changes, so no previously parsed config
        // outlives it. The log is cleared only after the delegates are set.
        AdConfig.clearCache();
        AdConfig.setAdConfigProvider(new AdConfig.AdConfigProvider() {
            @Override public List<String> getConfigNames() { return Arrays.asList("test"); }
            @Override public String getConfigurationJson(String name) { return CONFIG; }
        });
        MoPubClassAliasRegistrar.registerClassAliases();
        MoPubInterstitialAdLogger.setDelegate((type, message) -> log.add(message));
        MoPubBannerAdLogger.setDelegate((type, message) -> log.add(message));
        log.clear();
        MoPubAdServer.clear();
    }

    @Before
    public void setUp() {
        useTestConfig();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    static void idle() {
        // Runs every task that is due on the main looper now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Records what a MoPubInterstitial reports. */
    static class Events extends DefaultInterstitialAdListener {
        final List<String> events = new ArrayList<>();
        MoPubInterstitial interstitial;

        /**
         * Extras and listener are set before load() so that no callback from that load is missed.
         */
        Events(Activity activity, String adUnit, Map<String, Object> localExtras) {
            interstitial = new MoPubInterstitial(activity, adUnit);
            interstitial.setLocalExtras(localExtras);
            interstitial.setInterstitialAdListener(this);
            interstitial.load();
        }

        @Override public void onInterstitialLoaded(MoPubInterstitial i) { events.add("loaded"); }
        @Override public void onInterstitialFailed(MoPubInterstitial i, MoPubErrorCode code) { events.add("failed " + code); }
        @Override public void onInterstitialShown(MoPubInterstitial i) { events.add("shown"); }
        @Override public void onInterstitialDismissed(MoPubInterstitial i) { events.add("dismissed"); }
    }

    /**
     * Two interstitials on the same Rhythm unit both load, yet the loading line appears only once,
     * and it is logged under the name Rhythm rather than the class name. Showing the second gives
     * shown, then dismissed, within one idle.
     */
    @Test
    public void precacheLoadsOneAdForEveryInterstitialOfItsNetworkAndLogsUnderThePublicName() {
        MoPubAdServer.setCustomEvent("rhythm-unit", WBRInterstitialCustomEvent.class.getName(), null);
        Events first = new Events(activity, "rhythm-unit", null);
        idle();
        Events second = new Events(activity, "rhythm-unit", null);
        idle();

        assertEquals(Arrays.asList("loaded"), first.events);
        assertEquals(Arrays.asList("loaded"), second.events);
        assertEquals(1, Collections.frequency(log, "Rhythm interstitial lifecycle: loading interstitial"));

        assertTrue(second.interstitial.show());
        idle();
        assertEquals(Arrays.asList("loaded", "shown", "dismissed"), second.events);
        assertTrue(log.contains("Rhythm interstitial lifecycle: interstitial dismissed"));
    }

    /**
     * While the switch is on for WBAInterstitialCustomEvent, the load fails with NETWORK_TIMEOUT
     * and the failure proxy logs that it forced it. After the reset in finally, a load on the same
     * unit succeeds, so the switch alone caused the failure.
     */
    @Test
    public void switchForcesNetworkTimeoutOnlyForTheNetworkItIsSetFor() {
        MoPubAdServer.setCustomEvent("amazon-unit", WBAInterstitialCustomEvent.class.getName(), null);
        SwitchInterstitialLoadingFailureDataSource.getSharedInstance().setShouldFailForNetwork(WBAInterstitialCustomEvent.class, true);
        try {
            Events forced = new Events(activity, "amazon-unit", null);
            idle();
            assertEquals(Arrays.asList("failed NETWORK_TIMEOUT"), forced.events);
            assertTrue(log.contains("Amazon interstitial lifecycle: AbstractCustomEventInterstitialLoadingFailureProxy: forcing failure!"));
        } finally {
            SwitchInterstitialLoadingFailureDataSource.getSharedInstance().setShouldFailForNetwork(WBAInterstitialCustomEvent.class, false);
        }
        Events amazon = new Events(activity, "amazon-unit", null);
        idle();
        amazon.interstitial.show();
        idle();
        assertEquals(Arrays.asList("loaded", "shown", "dismissed"), amazon.events);
    }

    /** The display activity an InMobi interstitial waits for. */
    public static class DisplayActivity extends Activity {}

    /**
     * With DisplayActivity named in the local extras, the load stays silent until an activity of
     * that class is set up, and only then reports loaded.
     */
    @Test
    public void singleActivityLayerLoadsOnlyOnceItsDisplayActivityIsResumed() {
        MoPubAdServer.setCustomEvent("inmobi-unit", InMobiInterstitial.class.getName(), null);
        Map<String, Object> localExtras = new HashMap<>();
        localExtras.put(AbstractSingleActivityCustomEventInterstitialProxy.INTERSTITIAL_AD_DISPLAY_ACTIVITY_SUBCLASS_KEY, DisplayActivity.class);
        Events inMobi = new Events(activity, "inmobi-unit", localExtras);
        idle();
        assertEquals(Collections.emptyList(), inMobi.events);

        Robolectric.buildActivity(DisplayActivity.class).setup();
        idle();
        assertEquals(Arrays.asList("loaded"), inMobi.events);
    }

    @Test
    public void bannerChainShowsItsNetworksBannerAndTheSwitchFailsItWithNetworkTimeout() {
        // Collects Timber messages so the line tagged with the custom event's canonical class name
        // can be checked. uprootAll in finally removes the tree again.
        List<String> timberLines = new ArrayList<>();
        Timber.plant(new Timber.Tree() {
            @Override protected void log(int priority, String tag, String message, Throwable t) { timberLines.add(message); }
        });
        MoPubAdServer.setCustomEvent("amazon-banner", WBABannerCustomEvent.class.getName(), null);
        List<Object> results = new ArrayList<>();
        MoPubView view = new MoPubView(activity);
        view.setAdUnitId("amazon-banner");
        // Records the MoPubView's first child on load, which for this unit is an AdLayout at index
        // 0.
        view.setOnAdLoadedListener(m -> results.add(m.getChildAt(0)));
        view.setBannerAdListener(new MoPubView.BannerAdListener() {
            @Override public void onBannerLoaded(MoPubView banner) {}
            @Override public void onBannerFailed(MoPubView banner, MoPubErrorCode code) { results.add(code); }
            @Override public void onBannerClicked(MoPubView banner) {}
            @Override public void onBannerExpanded(MoPubView banner) {}
            @Override public void onBannerCollapsed(MoPubView banner) {}
        });
        try {
            view.loadAd();
            idle();
            assertTrue(results.get(0) instanceof AdLayout);
            assertTrue(log.contains("Amazon loading banner"));
            assertTrue(timberLines.contains(WBABannerCustomEvent.class.getCanonicalName() + ": loading banner"));

            // With the banner switch on, the second load fails, and onBannerFailed puts
            // NETWORK_TIMEOUT at index 1.
            SwitchBannerLoadingFailureDataSource.getSharedInstance().setShouldFailForNetwork(WBABannerCustomEvent.class, true);
            view.loadAd();
            idle();
            assertEquals(MoPubErrorCode.NETWORK_TIMEOUT, results.get(1));
        } finally {
            SwitchBannerLoadingFailureDataSource.getSharedInstance().setShouldFailForNetwork(WBABannerCustomEvent.class, false);
            Timber.uprootAll();
        }
    }
}
