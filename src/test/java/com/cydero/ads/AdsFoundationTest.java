/*
 * Checks ad support pieces one at a time: the keyword store and the comma-separated key:value
 * string it builds, AdLog passing entries to registered loggers, and TitanAdLogger turning those
 * entries into Tracker records. It also checks configs read from resources by name and
 * SharedAdsState feeding MoPubKeywords through sources. Keyword strings are split and sorted
 * before comparison so the checks do not depend on map order.
 */
package com.cydero.ads;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.res.Resources;
import android.util.Pair;

import org.robolectric.RuntimeEnvironment;

import com.cydero.ads.interstitial.medrect.MedrectConfig;
import com.cydero.ads.manager.enums.AdFailureReason;
import com.cydero.ads.manager.impls.AdManagerConfigImpl;
import com.cydero.ads.networks.mopub.MopubConfig;
import com.cydero.ads.state.SharedAdsState;
import com.cydero.ads.utils.analytics.TitanAdLogger;
import com.cydero.ads.utils.keywords.KeywordStore;
import com.cydero.ads.utils.keywords.KeywordStoreImpl;
import com.cydero.ads.utils.logging.AdLog;
import com.cydero.ads.utils.logging.AdLogger;
import com.cydero.ads.utils.logging.LogEntry;
import com.cydero.ads.utils.logging.enums.AdNetwork;
import com.cydero.ads.utils.logging.enums.AdType;
import com.cydero.ads.utils.logging.enums.EventType;
import com.cydero.ads.utils.logging.enums.SystemLayer;
import com.cydero.analytics.Tracker;
import com.cydero.analytics.model.AdEvent;
import com.cydero.substate.RootState;
import com.cydero.substate.Source;
import com.renvifen.core.ads.MoPubKeywords;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsFoundationTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void keywordsSurviveARestartAndFormMoPubsKeywordString() {
        KeywordStore store = KeywordStoreImpl.getStore(context);
        store.put("level", 3);
        store.put("vip", true);
        store.put("tags", new String[] {"a"});

        // A second lookup must see the values written through the first.
        KeywordStore reloaded = KeywordStoreImpl.getStore(context);
        assertEquals(3, reloaded.getInt("level", 0));
        assertArrayEquals(new String[] {"a"}, reloaded.getStringArray("tags"));
        // Only level and vip appear in the string, so the String[] entry is left out even though
        // getStringArray reads it back.
        List<String> pairs = new ArrayList<>(List.of(reloaded.toMopubString().split(",")));
        Collections.sort(pairs);
        assertEquals(List.of("level:3", "vip:true"), pairs);
    }

    @Test
    public void adLogReachesLoggersAndTitanTurnsEntriesIntoTrackerEvents() {
        final List<LogEntry> entries = new ArrayList<>();
        AdLog.addLogger(new AdLogger() {
            @Override public void log(LogEntry logEntry) {
                entries.add(logEntry);
            }
        });
        AdLog.log(SystemLayer.MEDIATOR, AdNetwork.None, AdType.INTERSTITIAL, EventType.AD_LOAD_REQUESTED);
        AdLog.log(SystemLayer.MEDIATOR, AdNetwork.None, AdType.INTERSTITIAL, EventType.AD_FAILOVER_INITIATED);
        // reasonExtra builds the pair whose key is "Reason", checked below; Code is a second
        // extra.
        AdLog.log(SystemLayer.PROVIDER, AdNetwork.MoPub, AdType.INTERSTITIAL, EventType.AD_LOAD_FAILED,
                AdLog.reasonExtra(AdFailureReason.NO_AD_AVAILABLE), new Pair<String, Object>("Code", 3));

        assertEquals(3, entries.size());
        LogEntry failed = entries.get(2);
        assertFalse(entries.get(0).isInitiatedFromFailover());
        // Only entries logged after AD_FAILOVER_INITIATED carry the failover mark; the first
        // request does not.
        assertTrue(failed.isInitiatedFromFailover());
        assertEquals(SystemLayer.PROVIDER, failed.getLayer());
        assertEquals(AdNetwork.MoPub, failed.getNetwork());
        assertEquals(EventType.AD_LOAD_FAILED, failed.getEventType());
        assertEquals("Reason", failed.getExtras()[0].first);

        // trackedAds is static, so it is cleared here so that only this logger's records are
        // counted.
        Tracker.trackedAds.clear();
        TitanAdLogger titan = new TitanAdLogger();
        for (LogEntry entry : entries) titan.log(entry);
        // Three entries give two records, so one of the logged events produces no Tracker record.
        assertEquals(2, Tracker.trackedAds.size());
        Tracker.TrackedAd tracked = Tracker.trackedAds.get(1);
        assertEquals(AdEvent.FAILURE, tracked.event);
        // The failover mark becomes backfill. The reason is the enum's name, the network is
        // lowercased, and the Code value 3 is stored as the string "3" while Reason stays out of
        // the extras map.
        assertTrue(tracked.backfill);
        assertEquals("NO_AD_AVAILABLE", tracked.reason);
        assertEquals("mopub", tracked.network);
        assertEquals(com.cydero.analytics.model.AdType.INTERSTITIAL, tracked.adType);
        assertEquals(Collections.singletonMap("Code", "3"), tracked.extras);
    }

    @Test
    public void configsReadResourcesByNameAndTellWhenOneIsAbsent() {
        MedrectConfig medrect = MedrectConfig.fromResources(context);
        assertTrue(medrect.removeAdsEnabled);
        // These values come from the test resources, and the timeout is in milliseconds.
        assertEquals(3000, medrect.timeoutMillis);
        assertFalse(medrect.autoDismiss);

        MopubConfig mopub = MopubConfig.fromResources(context);
        assertEquals("mopub-interstitial-unit", mopub.interstitialId);
        // A missing medrect id reads as null, whereas AdManagerConfigImpl throws NotFoundException
        // when one of its resources is missing.
        assertNull(mopub.medrectId);

        assertThrows(Resources.NotFoundException.class, () -> AdManagerConfigImpl.fromResources(context));
    }

    @Test
    public void sharedAdsStateFeedsMoPubKeywordsThroughSourcesAndTargets() {
        // The root state is reset first, so the keyword set below comes only from this test's
        // puts.
        RootState.nukeMultiverse();
        SharedAdsState state = SharedAdsState.instance;
        state.put(SharedAdsState.BOOLEAN_KINDLE_KEY, true);
        state.putStickySource(String.class, SharedAdsState.STRING_FACEBOOK_ATTRIBUTION_KEYWORD_KEY, new Source<String>() {
            @Override public String get() {
                return "fb:ad:7";
            }
        });
        // The sticky source takes priority over this later put, so the attribution keyword stays
        // "fb:ad:7".
        state.put(SharedAdsState.STRING_FACEBOOK_ATTRIBUTION_KEYWORD_KEY, "ignored:by:sticky");
        state.putFragileSource(String.class, SharedAdsState.STRING_VERSION_KEY, new Source<String>() {
            @Override public String get() {
                return "1.0";
            }
        });
        // A fragile source gives way to a later put, so "8.34" replaces "1.0" and is joined with
        // the bundle name into "version:game 8.34".
        state.put(SharedAdsState.STRING_VERSION_KEY, "8.34");
        state.put(SharedAdsState.STRING_BUNDLE_NAME_KEY, "game");

        List<String> pairs = new ArrayList<>(List.of(new MoPubKeywords().toString().split(",")));
        Collections.sort(pairs);
        assertEquals(List.of("device:kindlefire", "fb:ad:7", "version:game 8.34"), pairs);
    }
}
