/*
 * Holds the one process-wide AdColony setup. The first call to getSharedInstance configures the
 * SDK with the app ID and the non-empty zone IDs from config, and attaches one reward listener and
 * one availability listener. It also forwards every activity resume and pause in the application
 * to the SDK. Callers register delegates per zone, then load and show plain or incentivized ads
 * for that zone, and SDK callbacks reach only the delegates registered for the zone concerned.
 * Availability and reward progress are cached per zone from those callbacks and read back through
 * availabilityForZoneId and getIncentiveProgressForZoneId.
 */
package com.mopub.mobileads.adcolony;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;
import com.jirbo.adcolony.AdColonyVideoAd;
import com.renvifen.core.ads.config.AdConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AdColonyManager {
    private static final String TAG = "Incentive";
    /**
     * Created lazily by getSharedInstance and never cleared, so the Activity passed on that first
     * call is the one used for configuration and lifecycle registration from then on.
     */
    private static AdColonyManager sharedInstance;

    private Activity activity;
    private AdColonyV4VCListener adColonyV4VCListener;
    private AdColonyAdAvailabilityListener adColonyAdAvailabilityListener;
    /**
     * Last availability the SDK reported for each zone; a zone never reported is absent and reads
     * as unavailable.
     */
    private Map<String, Boolean> zoneIdAvailabilityMap = new HashMap<String, Boolean>();
    /**
     * Delegates per zone; an entry is removed once its set becomes empty, so every set present
     * here holds at least one delegate.
     */
    private Map<String, Set<AdColonyDelegate>> zoneIdAdColonyDelegateSetMap = new HashMap<String, Set<AdColonyDelegate>>();
    /**
     * Latest plain ad per zone; each load replaces the previous one, and show acts only on zones
     * present here.
     */
    private Map<String, AdColonyVideoAd> zoneIdAdColonyVideoAdMap = new HashMap<String, AdColonyVideoAd>();
    private Map<String, AdColonyV4VCAd> zoneIdAdColonyV4VCAdMap = new HashMap<String, AdColonyV4VCAd>();
    /**
     * Filled by populateIncentiveProgressForZoneId; a zone has no entry until it has a loaded
     * incentivized ad and then an availability change or a reward.
     */
    private Map<String, IncentiveProgress> zoneIdIncentiveProgressMap = new HashMap<String, IncentiveProgress>();
    /**
     * Zone of the most recently shown incentivized ad; the reward listener uses it to pick which
     * delegates to notify and which progress to refresh.
     */
    private String currentIncentivizedAdZoneId;
    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks;

    /**
     * Started and attempt-finished come from the per-ad listener, the reward from the global
     * reward listener, and the availability change from the global availability listener.
     */
    public interface AdColonyDelegate {
        void onAdColonyAdStarted(AdColonyAd adColonyAd);
        void onAdColonyAdAttemptFinished(AdColonyAd adColonyAd);
        void onAdColonyV4VCReward(AdColonyV4VCReward reward);
        void onAdColonyAdAvailabilityChange(boolean available, String zoneId);
    }

    /**
     * Wraps one delegate call so the routing methods can apply the same call to each delegate in a
     * set.
     */
    private interface AdColonyDelegateAction {
        void performAction(AdColonyDelegate adColonyDelegate);
    }

    /**
     * Unit and quantity describe the reward, goal is the number of views needed per reward, and
     * balance is the number of views already counted toward it.
     */
    public static class IncentiveProgress {
        public String unit;
        public int quantity;
        public int balance;
        public int goal;

        public IncentiveProgress(String unit, int quantity, int balance, int goal) {
            this.unit = unit;
            this.quantity = quantity;
            this.balance = balance;
            this.goal = goal;
        }
    }

    private AdColonyManager(Activity activity) {
        this.activity = activity;

        String clientOptions = getClientOptions();
        String appId = getAppId();
        String[] zoneIds = getZoneIds();
        AdColony.configure(activity, clientOptions, appId, zoneIds);

        adColonyV4VCListener = getAdColonyV4VCListener();
        AdColony.addV4VCListener(adColonyV4VCListener);

        adColonyAdAvailabilityListener = getAdColonyAdAvailabilityListener();
        AdColony.addAdAvailabilityListener(adColonyAdAvailabilityListener);

        registerActivityLifecycleCallbacks();
    }

    /**
     * Later calls ignore their activity argument and return the instance built on the first call.
     */
    public static AdColonyManager getSharedInstance(Activity activity) {
        if (sharedInstance == null) {
            sharedInstance = new AdColonyManager(activity);
        }

        return sharedInstance;
    }

    /**
     * Callers read this before getSharedInstance to learn whether their own call is the one that
     * configures the SDK.
     */
    public static boolean initialized() {
        return sharedInstance != null;
    }

    /**
     * Creates the zone's set on first use; adding a delegate that is already in the set has no
     * effect.
     */
    public void registerAdColonyDelegate(String zoneId, AdColonyDelegate adColonyDelegate) {
        if (!zoneIdAdColonyDelegateSetMap.containsKey(zoneId)) {
            zoneIdAdColonyDelegateSetMap.put(zoneId, new HashSet<AdColonyDelegate>());
        }

        Set<AdColonyDelegate> adColonyDelegateSet = zoneIdAdColonyDelegateSetMap.get(zoneId);
        adColonyDelegateSet.add(adColonyDelegate);
    }

    /**
     * Dropping an emptied set keeps every present zone non-empty; unknown zones or delegates are
     * ignored.
     */
    public void unregisterAdColonyDelegate(String zoneId, AdColonyDelegate adColonyDelegate) {
        if (zoneIdAdColonyDelegateSetMap.containsKey(zoneId)) {
            Set<AdColonyDelegate> adColonyDelegateSet = zoneIdAdColonyDelegateSetMap.get(zoneId);
            if (adColonyDelegateSet.contains(adColonyDelegate)) {
                adColonyDelegateSet.remove(adColonyDelegate);
                if (adColonyDelegateSet.isEmpty()) {
                    zoneIdAdColonyDelegateSetMap.remove(zoneId);
                }
            }
        }
    }

    /**
     * The listener looks up the zone's delegates at callback time, so delegates registered after
     * this call still get its events. Calling again replaces the stored ad.
     */
    public void loadAdForZoneId(String zoneId) {
        AdColonyAdListener adColonyAdListener = getAdColonyAdListenerForZoneId(zoneId);

        AdColonyVideoAd adColonyVideoAd = new AdColonyVideoAd(zoneId).withListener(adColonyAdListener);
        zoneIdAdColonyVideoAdMap.put(zoneId, adColonyVideoAd);
    }

    public void showAdForZoneId(String zoneId) {
        if (zoneIdAdColonyVideoAdMap.containsKey(zoneId)) {
            AdColonyVideoAd adColonyVideoAd = zoneIdAdColonyVideoAdMap.get(zoneId);
            adColonyVideoAd.show();
        }
    }

    /**
     * Each dialog option is applied by reassigning the returned ad, so the stored ad carries every
     * option that was chosen.
     */
    public void loadIncentivizedAdForZoneId(String zoneId, boolean withConfirmationDialog, boolean withResultsDialog) {
        AdColonyAdListener adColonyAdListener = getAdColonyAdListenerForZoneId(zoneId);

        AdColonyV4VCAd adColonyV4VCAd = new AdColonyV4VCAd(zoneId).withListener(adColonyAdListener);
        if (withConfirmationDialog) {
            adColonyV4VCAd = adColonyV4VCAd.withConfirmationDialog();
        }
        if (withResultsDialog) {
            adColonyV4VCAd = adColonyV4VCAd.withResultsDialog();
        }

        zoneIdAdColonyV4VCAdMap.put(zoneId, adColonyV4VCAd);
    }

    /**
     * The zone is recorded before show so the reward listener can route the reward to it. An
     * unloaded zone leaves the recorded zone unchanged and shows nothing.
     */
    public void showIncentivizedAdForZoneId(String zoneId) {
        if (zoneIdAdColonyV4VCAdMap.containsKey(zoneId)) {
            currentIncentivizedAdZoneId = zoneId;

            AdColonyV4VCAd adColonyV4VCAd = zoneIdAdColonyV4VCAdMap.get(zoneId);
            adColonyV4VCAd.show();
        }
    }

    /**
     * Returns null for a zone that has no snapshot yet.
     */
    public IncentiveProgress getIncentiveProgressForZoneId(String zoneId) {
        return zoneIdIncentiveProgressMap.get(zoneId);
    }

    public boolean availabilityForZoneId(String zoneId) {
        // The containsKey check makes an unreported zone read as false and keeps a missing entry
        // from being unboxed.
        return !zoneIdAvailabilityMap.containsKey(zoneId) ? false : zoneIdAvailabilityMap.get(zoneId);
    }

    private void registerActivityLifecycleCallbacks() {
        Application application = activity.getApplication();
        Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = getActivityLifecycleCallbacks();
        application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    private void unregisterActivityLifecycleCallbacks() {
        Application application = activity.getApplication();
        Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = getActivityLifecycleCallbacks();
        application.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    /**
     * Builds the callbacks once and caches them, so unregistering passes the same instance that
     * the application was given at registration.
     */
    private Application.ActivityLifecycleCallbacks getActivityLifecycleCallbacks() {
        if (activityLifecycleCallbacks == null) {
            activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    // no-op
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    // no-op
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    // Resumes the SDK with whichever activity in the application just resumed;
                    // this is the parameter, not the activity field.
                    AdColony.resume(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    // Any activity pause pauses the SDK; the next onActivityResumed resumes it.
                    AdColony.pause();
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    // no-op
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    // no-op
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // no-op
                }
            };
        }
        return activityLifecycleCallbacks;
    }

    private static String getAppId() {
        return AdConfig.get(AdColonyAdConfig.class).getAppId();
    }

    @SuppressWarnings("unused")
    private static String getSecretKey() {
        return AdConfig.get(AdColonyAdConfig.class).getSecretKey();
    }

    /**
     * Collects the plain zone ID and then the incentivized one, skipping empty strings; with only
     * the incentivized ID set, the result is a one-element array holding it.
     */
    private static String[] getZoneIds() {
        List<String> zoneIdList = new ArrayList<String>();

        String zoneId = AdConfig.get(AdColonyAdConfig.class).getZoneId();
        if (!zoneId.isEmpty()) {
            zoneIdList.add(zoneId);
        }

        String incentivizedZoneId = AdConfig.get(AdColonyAdConfig.class).getIncentivizedZoneId();
        if (!incentivizedZoneId.isEmpty()) {
            zoneIdList.add(incentivizedZoneId);
        }

        return zoneIdList.toArray(new String[] { });
    }

    private static String getClientOptions() {
        return "";
    }

    /**
     * Builds a new listener per load, bound to one zone; both callbacks forward the ad to each
     * delegate registered for that zone.
     */
    private AdColonyAdListener getAdColonyAdListenerForZoneId(final String zoneId) {
        return new AdColonyAdListener() {
            @Override
            public void onAdColonyAdStarted(final AdColonyAd adColonyAd) {
                delegateAdColonyDelegateActionForZoneId(new AdColonyDelegateAction() {
                    @Override
                    public void performAction(AdColonyDelegate adColonyDelegate) {
                        adColonyDelegate.onAdColonyAdStarted(adColonyAd);
                    }
                }, zoneId);
            }

            @Override
            public void onAdColonyAdAttemptFinished(final AdColonyAd adColonyAd) {
                delegateAdColonyDelegateActionForZoneId(new AdColonyDelegateAction() {
                    @Override
                    public void performAction(AdColonyDelegate adColonyDelegate) {
                        adColonyDelegate.onAdColonyAdAttemptFinished(adColonyAd);
                    }
                }, zoneId);
            }
        };
    }

    /**
     * Created once. Each reward refreshes the progress for the last shown incentivized zone before
     * notifying that zone's delegates, so a delegate that reads getIncentiveProgressForZoneId in
     * its callback sees the new values.
     */
    private AdColonyV4VCListener getAdColonyV4VCListener() {
        if (adColonyV4VCListener == null) {
            adColonyV4VCListener = new AdColonyV4VCListener() {
                @Override
                public void onAdColonyV4VCReward(final AdColonyV4VCReward reward) {
                    populateIncentiveProgressForZoneId(currentIncentivizedAdZoneId);
                    delegateAdColonyDelegateActionForZoneId(new AdColonyDelegateAction() {
                        @Override
                        public void performAction(AdColonyDelegate adColonyDelegate) {
                            adColonyDelegate.onAdColonyV4VCReward(reward);
                        }
                    }, currentIncentivizedAdZoneId);
                }
            };
        }
        return adColonyV4VCListener;
    }

    private AdColonyAdAvailabilityListener getAdColonyAdAvailabilityListener() {
        if (adColonyAdAvailabilityListener == null) {
            adColonyAdAvailabilityListener = new AdColonyAdAvailabilityListener() {
                @Override
                public void onAdColonyAdAvailabilityChange(final boolean available, final String zoneId) {
                    // Stored before the delegates run, so a delegate that calls
                    // availabilityForZoneId sees the new value.
                    zoneIdAvailabilityMap.put(zoneId, available);

                    delegateAdColonyDelegateActionForZoneId(new AdColonyDelegateAction() {
                        @Override
                        public void performAction(AdColonyDelegate adColonyDelegate) {
                            adColonyDelegate.onAdColonyAdAvailabilityChange(available, zoneId);
                        }
                    }, zoneId);

                    // The refresh only takes effect if an incentivized ad has been loaded for this
                    // zone.
                    populateIncentiveProgressForZoneId(zoneId);
                }
            };
        }
        return adColonyAdAvailabilityListener;
    }

    private void delegateAdColonyDelegateAction(AdColonyDelegateAction adColonyDelegateAction) {
        for (Map.Entry<String, Set<AdColonyDelegate>> stringAdColonyDelegateSetMapEntry : zoneIdAdColonyDelegateSetMap.entrySet()) {
            Set<AdColonyDelegate> adColonyDelegateSet = stringAdColonyDelegateSetMapEntry.getValue();
            for (AdColonyDelegate adColonyDelegate : adColonyDelegateSet) {
                adColonyDelegateAction.performAction(adColonyDelegate);
            }
        }
    }

    /**
     * Zones with no registered delegates are skipped silently.
     */
    private void delegateAdColonyDelegateActionForZoneId(AdColonyDelegateAction adColonyDelegateAction, String zoneId) {
        if (zoneIdAdColonyDelegateSetMap.containsKey(zoneId)) {
            Set<AdColonyDelegate> adColonyDelegateSet = zoneIdAdColonyDelegateSetMap.get(zoneId);
            for (AdColonyDelegate adColonyDelegate : adColonyDelegateSet) {
                adColonyDelegateAction.performAction(adColonyDelegate);
            }
        }
    }

    /**
     * Reads the reward settings from the zone's stored incentivized ad; zones without one leave
     * the map untouched.
     */
    private void populateIncentiveProgressForZoneId(String zoneId) {
        if (zoneIdAdColonyV4VCAdMap.containsKey(zoneId)) {
            AdColonyV4VCAd adColonyV4VCAd = zoneIdAdColonyV4VCAdMap.get(zoneId);
            String unit = adColonyV4VCAd.getRewardName();
            int quantity = adColonyV4VCAd.getRewardAmount();
            int goal = adColonyV4VCAd.getViewsPerReward();
            // Views already counted toward the goal: with 5 views per reward and 2 views
            // remaining, balance is 5 - 2 = 3.
            int balance = goal - adColonyV4VCAd.getRemainingViewsUntilReward();
            IncentiveProgress incentiveProgress = new IncentiveProgress(unit, quantity, balance, goal);
            zoneIdIncentiveProgressMap.put(zoneId, incentiveProgress);
        }
    }
}
