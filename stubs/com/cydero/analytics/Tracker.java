// Stand-in for the "Titan" analytics service's Tracker (com.cydero.analytics), an outside library
// the ads code reports to when it is present. It keeps each call it is given.
package com.cydero.analytics;

import com.cydero.analytics.model.AdEvent;
import com.cydero.analytics.model.AdType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {

    /** One trackAd call, as given. */
    public static class TrackedAd {
        public final AdEvent event;
        public final boolean backfill;
        public final String reason;
        public final String network;
        public final AdType adType;
        public final Map<String, Object> extras;

        TrackedAd(AdEvent event, boolean backfill, String reason, String network, AdType adType, Map<String, Object> extras) {
            this.event = event;
            this.backfill = backfill;
            this.reason = reason;
            this.network = network;
            this.adType = adType;
            this.extras = extras;
        }
    }

    public static final List<TrackedAd> trackedAds = new ArrayList<>();

    public static void trackAd(AdEvent event, boolean backfill, String reason, String network, AdType adType, Map<String, Object> extras) {
        trackedAds.add(new TrackedAd(event, backfill, reason, network, adType, extras));
    }
}
