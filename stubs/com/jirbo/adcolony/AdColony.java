// Stand-in for the AdColony SDK's AdColony, and for AdColony's ad server: each configured zone
// fetches a video (status "loading", then "active" with an availability change) unless a test's
// own call set noFill; a played video is used up and the next one is fetched.
package com.jirbo.adcolony;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AdColony {
    /** Set by a test to make the ad server answer no-fill. */
    public static boolean noFill;

    private static final Set<String> zones = new HashSet<>();
    private static final Set<String> fetched = new HashSet<>();
    private static final Map<String, String> rewardNames = new HashMap<>();
    private static final Map<String, Integer> rewardAmounts = new HashMap<>();
    private static final List<AdColonyAdAvailabilityListener> availabilityListeners = new ArrayList<>();
    private static final List<AdColonyV4VCListener> v4vcListeners = new ArrayList<>();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
        for (String zoneId : zoneIds) {
            if (zoneId != null && zones.add(zoneId)) {
                fetch(zoneId);
            }
        }
    }

    /** A test's own call: the reward a V4VC zone gives, as set on AdColony's dashboard. */
    public static void setReward(String zoneId, String name, int amount) {
        rewardNames.put(zoneId, name);
        rewardAmounts.put(zoneId, amount);
    }

    public static String statusForZone(String zoneId) {
        if (!zones.contains(zoneId)) return "invalid";
        return fetched.contains(zoneId) && !noFill ? "active" : "loading";
    }

    public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
        availabilityListeners.add(listener);
    }

    public static void addV4VCListener(AdColonyV4VCListener listener) {
        v4vcListeners.add(listener);
    }

    public static void removeV4VCListener(AdColonyV4VCListener listener) {
        v4vcListeners.remove(listener);
    }

    /**
     * Empty here; AdColony needs resume and pause to track the activity.
     */
    public static void resume(Activity activity) {
    }

    public static void pause() {
    }

    public static void cancelVideo() {
    }

    static void fetch(final String zoneId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Fills at once with no download, unlike AdColony, which fetches the video from
                // its server.
                if (noFill) return;
                fetched.add(zoneId);
                for (AdColonyAdAvailabilityListener listener : new ArrayList<>(availabilityListeners)) {
                    listener.onAdColonyAdAvailabilityChange(true, zoneId);
                }
            }
        });
    }

    static int availableViews(String zoneId) {
        return zones.contains(zoneId) && !noFill ? 1 : 0;
    }

    /** Takes the zone's video for playing; false when it has none ready. */
    static boolean consume(String zoneId) {
        if (!"active".equals(statusForZone(zoneId))) return false;
        fetched.remove(zoneId);
        return true;
    }

    static void reward(AdColonyV4VCReward reward) {
        for (AdColonyV4VCListener listener : new ArrayList<>(v4vcListeners)) {
            listener.onAdColonyV4VCReward(reward);
        }
    }

    static String rewardName(String zoneId) {
        return rewardNames.get(zoneId);
    }

    static int rewardAmount(String zoneId) {
        Integer amount = rewardAmounts.get(zoneId);
        return amount == null ? 0 : amount;
    }
}
