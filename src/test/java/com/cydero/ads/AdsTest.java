/*
 * Robolectric tests that drive the Ads entry points (banners, interstitials, the medrect dialog,
 * incentivized video and the offer wall) and check the exact order of the callbacks they produce.
 * Every listener appends to the shared events list, and the assertions compare whole sequences, so
 * both extra callbacks and reordered callbacks fail a test. Each test starts from a GameActivity
 * whose onCreate calls Ads.init, after setUp clears the Providers flag so that initialization runs
 * again. Queued work is advanced by idling the main looper. Fyber flows are replayed by hand: the
 * transient activity, the SDK activity it started, and the result sent back. tearDown resets
 * static state shared across tests.
 */
package com.cydero.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.FrameLayout;

import com.EvnoLin.LoveOfMoney.R;
import com.applovin.adview.AppLovinAdView;
import com.cydero.ads.banner.interfaces.AdBanner;
import com.cydero.ads.interstitial.medrect.MedrectConfig;
import com.cydero.ads.interstitial.medrect.MedrectFragment;
import com.cydero.ads.interstitial.medrect.MedrectFragmentListener;
import com.cydero.ads.manager.enums.AdFailureReason;
import com.cydero.ads.networks.NetworkConfig;
import com.cydero.ads.networks.Providers;
import com.cydero.ads.networks.adcolony.AdColonyConfig;
import com.cydero.ads.networks.amazon.AmazonConfig;
import com.cydero.ads.networks.applifier.ApplifierConfig;
import com.cydero.ads.networks.applovin.AppLovinConfig;
import com.cydero.ads.networks.fyber.FyberConfig;
import com.cydero.ads.networks.fyber.FyberProvider;
import com.cydero.ads.networks.fyber.FyberTransientActivity;
import com.cydero.ads.networks.googleplay.GooglePlayConfig;
import com.cydero.ads.networks.hypermx.HyprMXConfig;
import com.cydero.ads.networks.millennial.MillennialConfig;
import com.cydero.ads.networks.mopub.MopubConfig;
import com.cydero.ads.networks.nexage.NexageConfig;
import com.cydero.ads.networks.rhythm.RhythmConfig;
import com.cydero.ads.networks.rubicon.RubiconConfig;
import com.cydero.ads.offerwall.interfaces.OfferWallListener;
import com.cydero.ads.utils.logging.AdLog;
import com.cydero.ads.utils.logging.AdLogger;
import com.cydero.ads.utils.logging.LogEntry;
import com.cydero.ads.utils.logging.enums.AdNetwork;
import com.cydero.ads.utils.logging.enums.EventType;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mopub.mobileads.MoPubAdServer;
import com.mopub.mobileads.MoPubView;
import com.sponsorpay.publisher.mbe.SPBrandEngageActivity;
import com.sponsorpay.publisher.ofw.OfferWallActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * The Robolectric runner supplies Android framework classes on the JVM. Main-looper tasks
 * therefore run only when a test idles the looper, which is why most calls below are followed by
 * idle().
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /** Starts the ad framework as PriceOfFame does, before super.onCreate (medrect remove-ads button on). */
    public static class GameActivity extends Activity {
        /**
         * This field is non-final so that a test can set an empty id before building a new
         * GameActivity. tearDown restores it so later tests get the usual value.
         */
        static String fyberAppId = "YOUR_FYBER_APP_ID";

        @Override protected void onCreate(Bundle savedInstanceState) {
            // fyberAppId is read here each time the activity is created. A change to it only
            // affects activities built afterwards, which is why the incentivized test calls setUp
            // again after changing it.
            NetworkConfig networkConfig = new NetworkConfig(
                    new AdColonyConfig("version:1.1,store:google", "YOUR_ADCOLONY_APP_ID", "YOUR_ADCOLONY_ZONE_ID_1", "YOUR_ADCOLONY_ZONE_ID_2"),
                    new AmazonConfig("YOUR_AMAZON_APP_KEY"),
                    new ApplifierConfig("YOUR_APPLIFIER_GAME_ID", "YOUR_APPLIFIER_ZONE_ID_1", "YOUR_APPLIFIER_ZONE_ID_2"),
                    new GooglePlayConfig("YOUR_ADMOB_AD_UNIT_ID_1", "YOUR_ADMOB_AD_UNIT_ID_2"),
                    new MillennialConfig("YOUR_MILLENNIAL_APID_1", "YOUR_MILLENNIAL_APID_2"),
                    new MopubConfig("YOUR_MOPUB_AD_UNIT_ID_1", "", "YOUR_MOPUB_AD_UNIT_ID_2"),
                    new RhythmConfig("YOUR_RHYTHM_APP_ID", "YOUR_RHYTHM_APP_ID"),
                    new RubiconConfig("", "YOUR_RUBICON_PUB_ID", "http://mrp.rubiconproject.com/", "YOUR_RUBICON_APP_ID"),
                    new FyberConfig(fyberAppId, false),
                    new NexageConfig("YOUR_NEXAGE_DCN", "test_banner_320x50", "test_int_320x480", "http://bos.ads0.nexage.com"),
                    new HyprMXConfig("YOUR_HYPRMX_DISTRIBUTOR_ID", "YOUR_HYPRMX_PROPERTY_NAME"),
                    new AppLovinConfig(60000), null, null);
            // The 3000 in MedrectConfig lines up with the interstitial test, which advances the
            // clock three seconds before Back is able to close the medrect.
            Ads.init(this, true, true, true, true, new MedrectConfig(true, 3000, false), networkConfig);
            super.onCreate(savedInstanceState);
        }
    }

    /**
     * JUnit makes a new AdsTest instance for each test method, so this list starts empty per test.
     * Tests that run several phases clear it between them.
     */
    private final List<Object> events = new ArrayList<>();
    /**
     * This field is reassigned whenever setUp runs. The incentivized test calls setUp twice more,
     * so later calls there use the newest activity.
     */
    private Activity activity;

    @Before public void setUp() {
        // The providers are set up once per process; another test's game activity may have done it.
        ReflectionHelpers.setStaticField(Providers.class, "initialized", false);
        // setup() drives create, start and resume, so Ads.init has run before any test body
        // starts.
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    /**
     * MoPubAdServer and AdRequest.noFill are static, and the banner and interstitial tests change
     * them. Without this reset, a later test would inherit a custom event or permanent no-fill.
     */
    @After public void tearDown() {
        MoPubAdServer.clear();
        AdRequest.noFill = false;
        GameActivity.fyberAppId = "YOUR_FYBER_APP_ID";
    }

    private static void idle() {
        // idle() runs only tasks that are already due. Delayed work, such as the medrect timeout,
        // needs idleFor to move the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each callback records its own marker: the AdBanner object, the string "loaded", or the
     * failure reason. The banner tests rely on the AdBanner being recorded just before "loaded".
     */
    private BannerListener bannerListener() {
        return new BannerListener() {
            @Override public void onBannerPlaced(AdBanner banner) { events.add(banner); }
            @Override public void onBannerLoaded() { events.add("loaded"); }
            @Override public void onFailure(AdFailureReason reason) { events.add(reason); }
        };
    }

    /** Plays the SDK activity that the transient activity started, and hands its result back. */
    private static Activity playFyberActivity(Intent wrapper, Class<? extends Activity> sdkActivity, boolean userCloses) {
        // Building the transient activity with the wrapper intent makes it start the SDK activity
        // for a result. The test then reads that request from the shadow instead of letting the
        // system launch it.
        Activity transientActivity = Robolectric.buildActivity(FyberTransientActivity.class, wrapper).setup().get();
        ShadowActivity.IntentForResult started = shadowOf(transientActivity).getNextStartedActivityForResult();
        Activity sdk = Robolectric.buildActivity(sdkActivity, started.intent).setup().get();
        // When userCloses is false, the result code and intent are whatever the SDK activity set
        // during setup.
        if (userCloses) sdk.onBackPressed();
        // Delivering the SDK's result to the transient activity triggers the relay of callbacks
        // that the tests assert on.
        shadowOf(transientActivity).receiveResult(started.intent, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
        return transientActivity;
    }

    /**
     * A custom logger collects every network that reports AD_LOAD_FAILED. After one idle the
     * waterfall should have passed MoPub and Rubicon and ended on an AdMob AdView. The second half
     * turns on no-fill so that the last network also fails.
     */
    @Test public void bannerFailsOverFromMoPubThroughRubiconToAdMobAndIsRemovedOrEmptied() {
        final List<AdNetwork> failed = new ArrayList<>();
        AdLog.addLogger(new AdLogger() {
            @Override public void log(LogEntry e) {
                if (e.getEventType() == EventType.AD_LOAD_FAILED) failed.add(e.getNetwork());
            }
        });
        FrameLayout frame = new FrameLayout(activity);
        Ads.placeBannerAd(activity, frame, bannerListener());
        idle();
        // containsAll checks that both networks failed, but not their order and not whether other
        // networks also failed.
        assertTrue(failed.containsAll(List.of(AdNetwork.MoPub, AdNetwork.Rubicon)));
        assertEquals("loaded", events.get(events.size() - 1));
        // The failed banners are taken down, so only the AdMob one stays.
        assertEquals(1, frame.getChildCount());
        AdView adMob = (AdView) frame.getChildAt(0);
        ((AdBanner) events.get(events.size() - 2)).destroy();
        assertNull(adMob.getParent());

        // With AdMob also returning no fill, every network in the chain fails. The listener's last
        // event must be NO_AD_AVAILABLE and the frame is left with no children.
        AdRequest.noFill = true;
        events.clear();
        Ads.placeBannerAd(activity, frame, bannerListener());
        idle();
        assertEquals(AdFailureReason.NO_AD_AVAILABLE, events.get(events.size() - 1));
        assertEquals(0, frame.getChildCount());
    }

    /**
     * Registers a MoPub custom event for the first interstitial unit so that MoPub serves the
     * AdMob interstitial. The second phase clears it so that loads fail and the show falls back to
     * the medrect.
     */
    @Test public void interstitialLoadsJoinShowsAndFallsBackToTheRubiconMedrect() {
        MoPubAdServer.setCustomEvent("YOUR_MOPUB_AD_UNIT_ID_1",
                "com.cydero.ads.networks.mopub.events.interstitial.GooglePlayCustomEventInterstitial",
                Collections.singletonMap("adUnitID", "admob-interstitial"));
        InterstitialLoadListener load = new InterstitialLoadListener() {
            @Override public void onInterstitialReady() { events.add("ready"); }
            @Override public void onFailure(AdFailureReason reason) { events.add(reason); }
        };
        InterstitialShowListener show = new InterstitialShowListener() {
            @Override public void onInterstitialShown() { events.add("shown"); }
            @Override public void onInterstitialFinished() { events.add("finished"); }
            @Override public void onFailure(AdFailureReason reason) { events.add(reason); }
        };
        Ads.loadInterstitialAd(activity, load);
        // The second load is issued while the first is still pending. Both calls must hear
        // onInterstitialReady, so two "ready" entries are expected before the show.
        Ads.loadInterstitialAd(activity, load);
        idle();
        Ads.showInterstitialAd(activity, show);
        idle();
        assertEquals(List.of("ready", "ready", "shown", "finished"), events);

        MoPubAdServer.clear();
        events.clear();
        final List<String> broadcasts = new ArrayList<>();
        // The receiver sees only in-process broadcasts with the remove_ads action. It confirms
        // that the medrect's button click becomes that broadcast.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) { broadcasts.add(intent.getAction()); }
        }, new IntentFilter("com.cydero.ads.remove_ads"));
        // A listener that retries from its failure callback gets the retry's own answer.
        Ads.loadInterstitialAd(activity, new InterstitialLoadListener() {
            @Override public void onInterstitialReady() { events.add("ready"); }
            @Override public void onFailure(AdFailureReason reason) {
                events.add(reason);
                // The size check limits this to one retry. The first failure makes the size 1 and
                // triggers a new load. The retry's failure makes the size 2 and stops, which
                // leaves exactly two NO_AD_AVAILABLE entries.
                if (events.size() == 1) Ads.loadInterstitialAd(activity, this);
            }
        });
        idle();
        Ads.showInterstitialAd(activity, show);
        idle();
        // Both loads failed, yet the show still reports "shown". That comes from the medrect
        // fallback, which the dialog lookup below then finds.
        assertEquals(List.of(AdFailureReason.NO_AD_AVAILABLE, AdFailureReason.NO_AD_AVAILABLE, "shown"), events);
        // The fragment is found by its canonical class name used as the tag. A null here would
        // mean no medrect was shown.
        DialogFragment medrect = (DialogFragment) activity.getFragmentManager()
                .findFragmentByTag(MedrectFragment.class.getCanonicalName());
        medrect.getView().findViewById(R.id.remove_ads_button).performClick();
        idle();
        assertEquals(List.of("com.cydero.ads.remove_ads"), broadcasts);
        // Once the timeout lets the user leave, Back closes the medrect and the show finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Pressing Back before the three seconds have passed is not exercised. The idleFor above
        // moves the clock past the timeout first.
        medrect.getDialog().onBackPressed();
        idle();
        assertEquals("finished", events.get(events.size() - 1));
    }

    /**
     * Uses a plain Activity as host, so Ads.init plays no part and the fragment is driven directly
     * through showMedrectFragment. The third MedrectConfig flag is true in the first phase and
     * false in the second.
     */
    @Test public void medrectAutoDismissesAfterItsStateIsSavedAndLeavesWhenRecreated() {
        MedrectFragmentListener listener = new MedrectFragmentListener() {
            @Override public void onRemoveAdsClicked() { events.add("remove ads"); }
            @Override public void onShown() { events.add("shown"); }
            @Override public void onDismissed() { events.add("dismissed"); }
        };
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        MedrectFragment.showMedrectFragment(host.get(), new View(host.get()), new MedrectConfig(false, 3000, true), listener);
        idle();
        // Pause, save state and stop leave the activity with its state saved. The medrect's timed
        // dismissal then runs after that point, and the listener must still hear onDismissed.
        host.pause().saveInstanceState(new Bundle()).stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(List.of("shown", "dismissed"), events);

        // The system brings the shown medrect back without its ad, so it goes away.
        host = Robolectric.buildActivity(Activity.class).setup();
        MedrectFragment.showMedrectFragment(host.get(), new View(host.get()), new MedrectConfig(false, 3000, false), listener);
        idle();
        // recreate destroys the activity and builds a new one, and the fragment manager restores
        // saved fragments. The assertion checks that the medrect is gone instead of being shown
        // again.
        host.recreate();
        idle();
        assertNull(host.get().getFragmentManager().findFragmentByTag(MedrectFragment.class.getCanonicalName()));
    }

    /**
     * Walks the incentivized flow through four phases. First a load followed by a rewarded play.
     * Then a show with nothing ready, followed by an offer-wall round trip. Then a reload on a new
     * activity. Finally a load with an empty Fyber app id.
     */
    @Test public void incentivizedVideoPlaysRewardsAndAsksForAReloadWhenNoneIsReady() {
        IncentivizedLoadListener load = new IncentivizedLoadListener() {
            @Override public void onIncentivizedReady() { events.add("ready"); }
            @Override public void onFailure(AdFailureReason reason) { events.add(reason); }
        };
        Ads.loadIncentivizedAd(activity, load);
        idle();
        IncentivizedShowListener show = new IncentivizedShowListener() {
            @Override public void onIncentivizedShown() { events.add("shown"); }
            @Override public void onIncentivizedFinished() { events.add("finished"); }
            // Returning true asks the framework to load again. The second show then hears "loaded"
            // instead of a failure.
            @Override public boolean onNoIncentivizedReady() { events.add("reload?"); return true; }
            @Override public void onIncentivizedLoaded() { events.add("loaded"); }
            @Override public void onFailure(AdFailureReason reason) { events.add(reason); }
            @Override public void onReward(boolean success) { events.add("reward " + success); }
        };
        Ads.showIncentivizedAd(activity, show);
        // The next started activity is the wrapper intent aimed at FyberTransientActivity. Not
        // pressing Back lets the SDK activity's own result produce the reward.
        playFyberActivity(shadowOf(activity).getNextStartedActivity(), SPBrandEngageActivity.class, false);
        assertEquals(List.of("ready", "shown", "finished", "reward true"), events);

        events.clear();
        Ads.showIncentivizedAd(activity, show);
        idle();
        assertEquals(List.of("reload?", "loaded"), events);
        // A null listener is passed here. The check that follows asserts that an offer-wall round
        // trip leaves isIncentivizedAvailable true.
        Ads.showOfferWall(activity, null);
        playFyberActivity(shadowOf(activity).getNextStartedActivity(), OfferWallActivity.class, true);
        assertTrue(Ads.isIncentivizedAvailable());

        // A provider built again, after the SDK was set up, still loads with its config.
        ReflectionHelpers.setStaticField(Providers.class, "activityDependentInitialized", false);
        setUp();
        events.clear();
        Ads.loadIncentivizedAd(activity, load);
        idle();
        assertEquals(List.of("ready"), events);

        // Started with no Fyber app id, the SDK answers a video request with its error: no ad.
        GameActivity.fyberAppId = "";
        ReflectionHelpers.setStaticField(Providers.class, "activityDependentInitialized", false);
        // The reflective field name must match FyberProvider's static field exactly as written.
        // Clearing it makes the Fyber SDK start again with the empty app id.
        ReflectionHelpers.setStaticField(FyberProvider.class, "initalized", false);
        setUp();
        events.clear();
        Ads.loadIncentivizedAd(activity, load);
        idle();
        assertEquals(List.of(AdFailureReason.NO_AD_AVAILABLE), events);
    }

    /**
     * Closing the offer wall with Back must produce shown and then dismissed. It must also leave
     * the transient activity finishing once it has relayed the result.
     */
    @Test public void offerWallThroughFyberIsShownAndDismissedOnTheActivityResult() {
        Ads.showOfferWall(activity, new OfferWallListener() {
            @Override public void onOfferWallShown() { events.add("shown"); }
            @Override public void onOfferWallDismissed() { events.add("dismissed"); }
            @Override public void onFailure() { events.add("failure"); }
        });
        Activity transientActivity = playFyberActivity(shadowOf(activity).getNextStartedActivity(), OfferWallActivity.class, true);
        assertEquals(List.of("shown", "dismissed"), events);
        assertTrue(transientActivity.isFinishing());
    }

    /**
     * Registers the AppLovin banner custom event under the empty ad unit id. The banner that is
     * placed is then a MoPubView whose first child is an AppLovinAdView.
     */
    @Test public void bannerOfANetworkReachedThroughAMoPubCustomEvent() {
        MoPubAdServer.setCustomEvent("", "com.cydero.ads.networks.mopub.events.banner.AppLovinCustomEventBanner", null);
        FrameLayout frame = new FrameLayout(activity);
        Ads.placeBannerAd(activity, frame, bannerListener());
        idle();
        // Index 1 assumes exactly one callback, the placed AdBanner, arrives before "loaded".
        assertEquals("loaded", events.get(1));
        MoPubView moPubView = (MoPubView) frame.getChildAt(0);
        assertTrue(moPubView.getChildAt(0) instanceof AppLovinAdView);
    }

    /**
     * Calls all three entry points from a worker thread. join makes them finish before the looper
     * is idled, so anything they posted would run and show up in the assertions.
     */
    @Test public void callsFromOffTheUiThreadAreRefused() throws InterruptedException {
        final FrameLayout frame = new FrameLayout(activity);
        Thread thread = new Thread(new Runnable() {
            @Override public void run() {
                Ads.placeBannerAd(activity, frame, bannerListener());
                Ads.loadInterstitialAd(activity, null);
                Ads.showIncentivizedAd(activity, null);
            }
        });
        thread.start();
        thread.join();
        idle();
        assertEquals(0, frame.getChildCount());
        assertTrue(events.isEmpty());
        // A null here means showIncentivizedAd started no Fyber activity from the worker thread.
        assertTrue(shadowOf(activity).getNextStartedActivity() == null);
    }
}
