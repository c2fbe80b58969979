package com.cydero.ads.utils.logging;

import android.util.Log;
import android.util.Pair;

import com.cydero.ads.manager.enums.AdFailureReason;
import com.cydero.ads.utils.logging.enums.AdNetwork;
import com.cydero.ads.utils.logging.enums.AdType;
import com.cydero.ads.utils.logging.enums.EventType;
import com.cydero.ads.utils.logging.enums.SystemLayer;

import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Builds a LogEntry for each ad event, writes it to the Android log and hands it to the registered
 * AdLoggers.
 */
public class AdLog {

    private static final String TAG = "AdLog";

    private static final String REASON_KEY = "Reason";

    /**
     * Copy-on-write, so a logger can be added while another thread is iterating in log.
     */
    private static final List<AdLogger> loggers = new CopyOnWriteArrayList<>();

    /**
     * Ad types whose current load has failed over: from AD_FAILOVER_INITIATED until the next load
     * requested by the system or a mediator, their entries are marked initiatedFromFailover.
     */
    private static final EnumSet<AdType> failingOver = EnumSet.noneOf(AdType.class);

    public static void addLogger(AdLogger logger) {
        if (!loggers.contains(logger)) {
            loggers.add(logger);
        }
    }

    @SafeVarargs
    public static void log(SystemLayer layer, AdNetwork network, AdType adType, EventType eventType, Pair<String, Object>... extras) {
        boolean initiatedFromFailover;
        // EnumSet is not thread-safe, so the update and the read happen under one lock and this
        // entry's flag matches this event.
        synchronized (failingOver) {
            if (eventType == EventType.AD_FAILOVER_INITIATED) {
                failingOver.add(adType);
            } else if (eventType == EventType.AD_LOAD_REQUESTED && layer != SystemLayer.PROVIDER) {
                failingOver.remove(adType);
            }
            // The failover event itself comes out marked, because the type is added before this
            // check.
            initiatedFromFailover = failingOver.contains(adType);
        }
        LogEntry logEntry = new LogEntry(new Date(), layer, network, adType, eventType, initiatedFromFailover, extras);
        Log.d(TAG, logEntry.toLogString());
        for (AdLogger logger : loggers) {
            logger.log(logEntry);
        }
    }

    public static Pair<String, Object> reasonExtra(AdFailureReason reason) {
        return new Pair<String, Object>(REASON_KEY, reason);
    }
}
