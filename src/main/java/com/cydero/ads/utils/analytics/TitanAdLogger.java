/*
 * Translates library log entries into analytics ad events and hands them to Tracker.trackAd, but
 * only once a one-time check has found the Tracker class loadable. log runs that check on its
 * first call, then maps event type, ad type, failover flag, failure reason, network and extras
 * through the static helpers; an entry whose event type or ad type has no analytics counterpart is
 * dropped without tracking.
 */
package com.cydero.ads.utils.analytics;

import android.util.Pair;

import com.cydero.ads.manager.enums.AdFailureReason;
import com.cydero.ads.utils.logging.AdLog;
import com.cydero.ads.utils.logging.AdLogger;
import com.cydero.ads.utils.logging.LogEntry;
import com.cydero.ads.utils.logging.enums.AdNetwork;
import com.cydero.ads.utils.logging.enums.EventType;
import com.cydero.ads.utils.logging.enums.SystemLayer;
import com.cydero.analytics.Tracker;
import com.cydero.analytics.model.AdEvent;
import com.cydero.analytics.model.AdType;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TitanAdLogger implements AdLogger {

    /**
     * Both flags start false; the check sets hasCheckedExistence first, so a failed lookup is not
     * retried and titanExists stays false.
     */
    AtomicBoolean hasCheckedExistence = new AtomicBoolean(false);
    AtomicBoolean titanExists = new AtomicBoolean(false);


    @Override
    public void log(LogEntry logEntry) {
        if (!hasCheckedExistence.get()) {
            performExistenceCheck();
        }
        if (titanExists.get()) {
            AdEvent adEvent = adEventFromLogEntry(logEntry);
            if (adEvent != null) {
                AdType adType = adTypeFromLogEntry(logEntry);
                if (adType != null) {
                    boolean isBackfill = isBackfillFromLogEntry(logEntry);
                    String adFailureReason = adFailureReasonFromLogEntry(logEntry);
                    String network = adNetworkFromLogEntry(logEntry);
                    Map<String, Object> extras = extrasFromLogEntry(logEntry);
                    Tracker.trackAd(adEvent, isBackfill, adFailureReason, network, adType, extras);
                }
            }
        }
    }

    private void performExistenceCheck() {
        hasCheckedExistence.set(true);
        try {
            // Passing false means the class is only located, not initialized; any Throwable, such
            // as the class being absent, leaves tracking off for this logger.
            Class.forName("com.cydero.analytics.Tracker", false, getClass().getClassLoader());
            titanExists.set(true);
        } catch (Throwable e) {
            logError("Cannot track ad events through Titan because Titan does not exist.");
        }
    }

    @Nullable
    private static AdEvent adEventFromLogEntry(@NotNull LogEntry logEntry) {
        AdEvent adEvent;
        // Both load and display failures become FAILURE; any other event type returns null, which
        // makes log skip the entry.
        switch (logEntry.getEventType()) {
            case AD_LOAD_REQUESTED:
                adEvent = AdEvent.REQUEST;
                break;
            case AD_LOAD_SUCCEEDED:
                adEvent = AdEvent.LOADED;
                break;
            case AD_LOAD_FAILED:
                adEvent = AdEvent.FAILURE;
                break;
            case AD_DISPLAY_FAILED:
                adEvent = AdEvent.FAILURE;
                break;
            case AD_DISPLAYED:
                adEvent = AdEvent.SHOW;
                break;
            case AD_CLICKED:
                adEvent = AdEvent.CLICK;
                break;
            default:
                adEvent = null;
                break;
        }
        return adEvent;
    }

    private static boolean isBackfillFromLogEntry(@NotNull LogEntry logEntry) {
        return logEntry.isInitiatedFromFailover();
    }

    @Nullable
    private static String adFailureReasonFromLogEntry(@NotNull LogEntry logEntry) {
        // Returns the name of the first Reason extra holding an AdFailureReason; a Reason of
        // another type logs an error and the scan goes on, and null comes back when nothing
        // matches.
        for (Pair<String, Object> extra : logEntry.getExtras()) {
            if ("Reason".equals(extra.first)) {
                Object adFailureReasonAsObject = extra.second;
                if (adFailureReasonAsObject instanceof AdFailureReason) {
                    return ((AdFailureReason) adFailureReasonAsObject).name();
                } else {
                    logError("extra with key Reason is not an AdFailureReason instance.");
                }
            }
        }
        return null;
    }

    private static String adNetworkFromLogEntry(@NotNull LogEntry logEntry) {
        // Sent as the lowercased toString of the entry's network.
        return logEntry.getNetwork().toString().toLowerCase();
    }

    @Nullable
    private static AdType adTypeFromLogEntry(@NotNull LogEntry logEntry) {
        AdType adType;
        // Only interstitial, incentivized and banner map across; any other ad type returns null
        // and the entry is not tracked.
        switch (logEntry.getAdType()) {
            case INTERSTITIAL:
                adType = AdType.INTERSTITIAL;
                break;
            case INCENTIVIZED:
                adType = AdType.INCENTIVIZED;
                break;
            case BANNER:
                adType = AdType.BANNER;
                break;
            default:
                adType = null;
                break;
        }
        return adType;
    }

    @Nullable
    private static Map<String, Object> extrasFromLogEntry(@NotNull LogEntry logEntry) {
        Map<String, Object> extras;
        // No extras gives null; otherwise every extra except Reason, which travels separately, is
        // stored with its value turned to a string. Example: extras Reason and ("slot", 3) give
        // {slot="3"}, while an entry whose only extra is Reason gives an empty map, not null.
        if (logEntry.getExtras().length == 0) {
            extras = null;
        } else {
            int mapSize = logEntry.getExtras().length;
            extras = new HashMap<>(mapSize);
            for (Pair<String, Object> extra : logEntry.getExtras()) {
                if (!"Reason".equals(extra.first)) {
                    extras.put(extra.first, extra.second.toString());
                }
            }
        }
        return extras;
    }

    private static void logError(String errorMessage) {
        // Errors are logged through AdLog at the system layer with network None and ad type and
        // event type NONE.
        AdLog.log(SystemLayer.SYSTEM, AdNetwork.None, com.cydero.ads.utils.logging.enums.AdType.NONE, EventType.NONE, new Pair<String, Object>("Error", errorMessage));
    }
}
