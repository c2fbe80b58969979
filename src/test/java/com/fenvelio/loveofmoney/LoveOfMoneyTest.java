/*
 * Drives the LoveOfMoney activity under Robolectric and checks what it hands to the native game
 * side, read back from the call strings that NativeGame keeps in its shared calls list. Each test
 * starts from a freshly set-up activity and from IronSource switches that offer every ad type with
 * no pending offerwall credits. Each test then calls the activity's ad, offerwall,
 * crash-reporting, analytics, device-id or asset-pack methods and idles the main looper so that
 * posted work runs before it asserts. The nested Game shadow turns giveOfferWallReward into a
 * recorded call.
 */
package com.fenvelio.loveofmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.EvnoLin.NativeGame;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.IronSource;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

/**
 * Registering Game as a shadow of LoveOfMoney is what routes giveOfferWallReward into the recorded
 * calls that offerWallCreditsOnResume checks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {NativeGame.class, LoveOfMoneyTest.Game.class})
public class LoveOfMoneyTest {
    // Kept beside the activity so that tests can drive lifecycle steps such as pause and resume.
    private ActivityController<LoveOfMoney> controller;
    private LoveOfMoney game;

    // Its only override records the reward amount, so a reward of 30 becomes the call string
    // giveOfferWallReward(30).
    @Implements(LoveOfMoney.class)
    public static class Game extends NativeGame {
        @Implementation
        protected void giveOfferWallReward(int reward) {
            record("giveOfferWallReward", reward);
        }
    }

    // Clearing calls first keeps records from an earlier test out of this one. The three offer
    // flags are set back to true because some tests turn them off. pendingCredits starts at zero
    // so that a resume pays nothing until a test sets an amount.
    @Before
    public void start() {
        NativeGame.calls.clear();
        IronSource.rewardedVideoOffered = IronSource.interstitialOffered = IronSource.offerwallOffered = true;
        IronSource.pendingCredits = 0;
        controller = Robolectric.buildActivity(LoveOfMoney.class).setup();
        game = controller.get();
        // Runs whatever the activity posted while setup() took it through create, start and
        // resume.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void rewardedVideoPaysOnClose() {
        IronSource.rewardAmount = 25;
        assertTrue(game.isIncentivizedVideoLoaded(false));
        assertTrue(game.showIncentivizedVideo());
        ShadowLooper.idleMainLooper();
        // The sublist starts at the first incentivizedVideoWillStart, so calls made during startup
        // cannot disturb the comparison. The expected order is start, played, then a completion
        // carrying the 25 set as rewardAmount.
        assertEquals("[incentivizedVideoWillStart(), incentivizedVideoPlayed(), incentivizedVideoCompleted(true, 25)]",
                NativeGame.calls.subList(NativeGame.calls.indexOf("incentivizedVideoWillStart()"), NativeGame.calls.size()).toString());

        // Opening and then closing with no reward callback yet reports an unrewarded completion,
        // incentivizedVideoCompleted(false, 0).
        game.onRewardedVideoAdOpened();
        game.onRewardedVideoAdClosed();
        ShadowLooper.idleMainLooper();
        assertTrue(NativeGame.calls.contains("incentivizedVideoCompleted(false, 0)"));
        // The SDK may report the reward after the close; it is still paid.
        game.onRewardedVideoAdRewarded(new Placement(1, "DefaultRewardedVideo", "coins", 40));
        ShadowLooper.idleMainLooper();
        assertTrue(NativeGame.calls.contains("incentivizedVideoCompleted(true, 40)"));

        // Once the rewarded video is no longer offered, showIncentivizedVideo answers false.
        IronSource.rewardedVideoOffered = false;
        assertFalse(game.showIncentivizedVideo());
    }

    // Each of two rounds loads and shows an interstitial. A round counts as a store page when it
    // started an ACTION_VIEW activity, and otherwise as a shown ad when nothing is loaded
    // afterwards. Expecting exactly one of each pins the alternation without fixing which one
    // comes first.
    @Test
    public void everyOtherInterstitialOpensTheStorePage() {
        int shown = 0;
        int storePages = 0;
        for (int i = 0; i < 2; i++) {
            assertTrue(game.loadInterstitial());
            assertTrue(game.isInterstitialLoaded());
            assertTrue(game.showInterstitial());
            // getNextStartedActivity removes the intent it returns, so the second round sees only
            // what that round started.
            Intent started = shadowOf(game).getNextStartedActivity();
            if (started != null && Intent.ACTION_VIEW.equals(started.getAction()))
                storePages++;
            else if (!game.isInterstitialLoaded())
                shown++;
        }
        assertEquals(1, shown);
        assertEquals(1, storePages);
    }

    // Credits are paid on resume, not on show. The first pause/resume has zero pending credits and
    // must record no giveOfferWallReward with any amount. After pendingCredits becomes 30, the
    // next cycle records giveOfferWallReward(30).
    @Test
    public void offerWallCreditsOnResume() {
        assertTrue(game.showOfferWall("any"));
        controller.pause().resume();
        assertFalse(NativeGame.calls.toString().contains("giveOfferWallReward"));
        IronSource.pendingCredits = 30;
        controller.pause().resume();
        assertTrue(NativeGame.calls.contains("giveOfferWallReward(30)"));
        IronSource.offerwallOffered = false;
        assertFalse(game.showOfferWall("any"));
    }

    @Test
    public void crashKeysAndConsent() {
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        game.crashLog("entered shop");
        game.setCrashInt("level", 4);
        game.setCrashFloat("coins", 2.5f);
        game.setCrashBool("vip", true);
        game.setCrashString("mode", "rush");
        assertTrue(crashlytics.logs.contains("entered shop"));
        // Each key is read back with the boxed type of its setter: 4 as an Integer, 2.5f as a
        // Float and true as a Boolean.
        assertEquals(4, crashlytics.customKeys.get("level"));
        assertEquals(2.5f, crashlytics.customKeys.get("coins"));
        assertEquals(true, crashlytics.customKeys.get("vip"));
        assertEquals("rush", crashlytics.customKeys.get("mode"));

        game.rejectConsent();
        // After rejectConsent the stored consent state reads 2.
        assertEquals(2, game.consentStateValue());
    }

    @Test
    public void eventsAreTrackedAndBadJsonRecorded() {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(game);
        game.trackEvent("level_up", "{\"level\":3}", 0);
        int last = analytics.eventNames.size() - 1;
        assertEquals("level_up", analytics.eventNames.get(last));
        assertEquals(3, analytics.eventParams.get(last).getInt("level"));

        // An event with an empty name adds nothing, so the Firebase event list keeps the size last
        // + 1 it had after level_up.
        game.trackEvent("", "{}", 0);
        assertEquals(last + 1, analytics.eventNames.size());

        // The same level_up event also reaches the Facebook logger, with its JSON parameter
        // written as level=3.
        assertTrue(AppEventsLogger.logged.contains("level_up level=3"));
        game.trackEvent("iap", "{\"success\":true,\"amount_local\":499,\"local_currency_type\":\"EUR\"}", 0);
        String purchase = AppEventsLogger.logged.get(AppEventsLogger.logged.size() - 1);
        // Only the leading amount 3.49 and the trailing currency EUR are fixed for amount_local
        // 499, leaving the middle of the string free.
        assertTrue(purchase, purchase.startsWith("purchase 3.49") && purchase.endsWith(" EUR"));

        int recorded = FirebaseCrashlytics.getInstance().exceptions.size();
        // A successful iap event with no amount or currency adds exactly one exception to
        // Crashlytics.
        game.trackEvent("iap", "{\"success\":true}", 0);
        assertEquals(recorded + 1, FirebaseCrashlytics.getInstance().exceptions.size());
    }

    // Installs com.EvnoLin.DiscoBees with its data directory inside this app and writes SIBLING-ID
    // into its PREF_DEVICE_ID preferences. It then clears both this app's UUID preferences and the
    // static uniqueID, so getDeviceId_2 starts with no local id.
    @Test
    public void deviceIdIsTakenFromTheSiblingApp() throws Exception {
        PackageInfo sibling = new PackageInfo();
        sibling.packageName = "com.EvnoLin.DiscoBees";
        sibling.applicationInfo = new ApplicationInfo();
        sibling.applicationInfo.packageName = sibling.packageName;
        sibling.applicationInfo.dataDir = game.getDir("sibling", Context.MODE_PRIVATE).getPath();
        shadowOf(game.getPackageManager()).installPackage(sibling);
        game.createPackageContext(sibling.packageName, Context.CONTEXT_IGNORE_SECURITY)
                .getSharedPreferences("PREF_DEVICE_ID", Context.MODE_PRIVATE).edit().putString("PREF_DEVICE_ID", "SIBLING-ID").commit();
        SharedPreferences own = game.getSharedPreferences("UUID-com.EvnoLin.LoveOfMoney", Context.MODE_PRIVATE);
        own.edit().clear().commit();
        LoveOfMoney.uniqueID = null;

        assertEquals("SIBLING-ID", game.getDeviceId_2());
        // The id found in the sibling app is also saved into this app's own preferences under
        // PREF_DEVICE_ID.
        assertEquals("SIBLING-ID", own.getString("PREF_DEVICE_ID", null));
    }

    @Test
    public void assetPackIsFetchedWhenAbsent() throws Exception {
        // A pack counts as present once the directory filesDir/assetpacks/pack_match3 exists.
        // Before that, hasAssetPack is false and the path is the empty string.
        File pack = new File(game.getFilesDir(), "assetpacks/pack_match3");
        assertFalse(game.hasAssetPack("pack_match3"));
        assertEquals("", game.getAssetPackPath("pack_match3"));
        assertFalse(NativeGame.calls.contains("onAssetPackAvailable(pack_match3)"));

        pack.mkdirs();
        // Advancing the main looper by two seconds runs work the activity has scheduled, after
        // which it reports the new directory through onAssetPackAvailable.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(NativeGame.calls.contains("onAssetPackAvailable(pack_match3)"));
        assertEquals(pack.getAbsolutePath(), game.getAssetPackPath("pack_match3"));

        // A second activity, built while the pack already exists, reports it during its own
        // startup.
        NativeGame.calls.clear();
        Robolectric.buildActivity(LoveOfMoney.class).setup();
        ShadowLooper.idleMainLooper();
        assertTrue(NativeGame.calls.contains("onAssetPackAvailable(pack_match3)"));
    }
}
