/*
 * Adapts the AdColony SDK to the app's incentivized and interstitial provider interfaces, with one
 * configured zone for each ad type. Readiness comes from the SDK's status string for each zone. A
 * load request then either answers at once, waits in a pending-listener list while the zone is
 * loading and still has views, or fails with NO_AD_AVAILABLE. An availability listener added in
 * the constructor drains those pending lists when the SDK reports a zone available. Show requests
 * attach SDK listeners that turn started, finished and no-fill outcomes into calls on the caller's
 * show listener, logging each step, and activity pause and resume are forwarded to the SDK.
 */
package com.cydero.ads.networks.adcolony;

import android.app.Activity;
import android.util.Pair;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;
import com.jirbo.adcolony.AdColonyVideoAd;
import com.cydero.ads.incentivized.interfaces.IncentivizedAdProvider;
import com.cydero.ads.incentivized.interfaces.IncentivizedInvalidationListener;
import com.cydero.ads.incentivized.interfaces.IncentivizedProviderLoadListener;
import com.cydero.ads.incentivized.interfaces.IncentivizedProviderShowListener;
import com.cydero.ads.interstitial.interfaces.InterstitialAdProvider;
import com.cydero.ads.interstitial.interfaces.InterstitialInvalidationListener;
import com.cydero.ads.interstitial.interfaces.InterstitialProviderLoadListener;
import com.cydero.ads.interstitial.interfaces.InterstitialProviderShowListener;
import com.cydero.ads.manager.enums.AdFailureReason;
import com.cydero.ads.utils.EmptyActivityLifecycleCallbacks;
import com.cydero.ads.utils.logging.AdLog;
import com.cydero.ads.utils.logging.enums.AdNetwork;
import com.cydero.ads.utils.logging.enums.AdType;
import com.cydero.ads.utils.logging.enums.EventType;
import com.cydero.ads.utils.logging.enums.SystemLayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the resume and pause lifecycle callbacks are overridden; the other callbacks keep the empty
 * behaviour of the base class.
 */
public class AdColonyProvider extends EmptyActivityLifecycleCallbacks implements IncentivizedAdProvider, InterstitialAdProvider {

    /**
     * Compared against AdColony.statusForZone: "active" means the zone can show now, and "loading"
     * means it may become available later.
     */
    public static final String ACTIVE = "active";
    public static final String LOADING = "loading";
    /**
     * Static, so it is shared by every instance in the process: the first instance configures the
     * SDK, and later instances skip configure even with a different config, though they still
     * check their own zone ids.
     */
    public static boolean configured = false;

    /**
     * Supplies the zone ids used by every readiness, loading and show call, so two instances with
     * different configs query different zones.
     */
    AdColonyConfig config;

    /**
     * Holds load requests waiting for their zone to become available; each list is emptied after
     * its listeners are notified.
     */
    final List<IncentivizedProviderLoadListener> incentivizedLoadListeners = new ArrayList<>();
    /**
     * Kept free of duplicates by the register methods and never cleared, so every listener
     * registered here is notified on each invalidate call.
     */
    final List<IncentivizedInvalidationListener> incentivizedInvalidationListeners = new ArrayList<>();
    final List<InterstitialProviderLoadListener> interstitialLoadListeners = new ArrayList<>();
    final List<InterstitialInvalidationListener> interstitialInvalidationListeners = new ArrayList<>();

    public AdColonyProvider(Activity activity, final AdColonyConfig config) {
        this.config = config;
        if (!configured) {
            configured = true;
            AdColony.configure(activity, config.clientOptions, config.appId, config.interstitialZoneId, config.incentivizedZoneId);
            logConfigure(config);
        }
        // Each instance adds its own availability listener, and this class never removes it;
        // events for zones other than the two configured ones are ignored.
        AdColony.addAdAvailabilityListener(new AdColonyAdAvailabilityListener() {
            @Override
            public void onAdColonyAdAvailabilityChange(boolean available, String zoneId) {
                // The two checks are independent ifs, so if both zone ids are equal, one event
                // notifies both pending lists.
                if (zoneId.equals(config.incentivizedZoneId)) {
                    onIncentivizedAvailabilityChange(available);
                }

                if (zoneId.equals(config.interstitialZoneId)) {
                    onInterstitialAvailabilityChange(available);
                }
            }
        });
    }

    /**
     * Only a change to available matters; a change to unavailable leaves queued listeners waiting
     * for a later available event.
     */
    private void onInterstitialAvailabilityChange(boolean available) {
        if (available) {
            AdLog.log(SystemLayer.PROVIDER, AdNetwork.AdColony, AdType.INTERSTITIAL, EventType.AD_LOAD_SUCCEEDED);
            for (InterstitialProviderLoadListener listener : interstitialLoadListeners) {
                listener.onInterstitialReady();
            }

            // Cleared after the loop, so each queued listener is told ready at most once, and
            // later events do not notify it again.
            interstitialLoadListeners.clear();
        }
    }

    /**
     * Same draining as the interstitial case, but without a success log entry.
     */
    private void onIncentivizedAvailabilityChange(boolean available) {
        if (available) {
            for (IncentivizedProviderLoadListener listener : incentivizedLoadListeners) {
                listener.onIncentivizedReady();
            }

            incentivizedLoadListeners.clear();
        }
    }

    @Override
    public void loadIncentivized(Activity activity, IncentivizedProviderLoadListener listener) {
        // Three outcomes: an active zone answers synchronously, a loading zone with views left
        // queues the listener, and anything else fails at once.
        if (isReady(config.incentivizedZoneId)) {
            listener.onIncentivizedReady();
        } else if (isLoading(config.incentivizedZoneId) && hasViewsLeft(config.incentivizedZoneId)) {
            incentivizedLoadListeners.add(listener);
        } else {
            AdFailureReason reason = AdFailureReason.NO_AD_AVAILABLE;
            AdLog.log(SystemLayer.PROVIDER, AdNetwork.AdColony, AdType.INCENTIVIZED, EventType.AD_LOAD_FAILED, AdLog.reasonExtra(reason));
            listener.onFailure(reason);
        }
    }

    @Override
    public void showIncentivized(Activity activity, final IncentivizedProviderShowListener listener) {
        AdLog.log(SystemLayer.PROVIDER, AdNetwork.AdColony, AdType.INCENTIVIZED, EventType.AD_DISPLAY_REQUESTED);
        // Readiness is checked again at show time, because the zone status may have changed since
        // the load succeeded.
        if (isReady(config.incentivizedZoneId)) {
            AdColonyV4VCAd ad = new AdColonyV4VCAd(config.incentivizedZoneId);
            // The reward listener is registered with the SDK as a whole rather than with this ad,
            // so it receives any V4VC reward while it stays registered; success() is passed
            // through unchanged.
            final AdColonyV4VCListener v4VCListener = new AdColonyV4VCListener() {
                @Override
                public void onAdColonyV4VCReward(AdColonyV4VCReward adColonyV4VCReward) {
                    listener.onReward(adColonyV4VCReward.success());
                }
            };
            // Added before show() so a reward reported during playback reaches the caller before
            // the attempt-finished callback.
            AdColony.addV4VCListener(v4VCListener);
            ad
                    .withListener(new AdColonyAdListener() {
                        @Override
                        public void onAdColonyAdAttemptFinished(AdColonyAd adColonyAd) {
                            // Removed first, whatever the outcome, so rewards from later ads do
                            // not reach this caller's listener.
                            AdColony.removeV4VCListener(v4VCListener);

                            if (adColonyAd.shown()) {
                                AdLog.log(SystemLayer.PROVIDER, AdNetwork.AdColony, AdType.INCENTIVIZED, EventType.AD_DISMISSED);
                                listener.onIncentivizedAdFinished();
                            } else {
                                // Unlike the interstitial path, the incentivized path does not
                                // check noFill here, so every failure that was not shown is
                                // reported as UNSPECIFIED.
                                AdFailureReason reason = AdFailureReason.UNSPECIFIED;
                                AdLog.log(SystemLayer.PROVIDER, AdNetwork.AdColony, AdType.INCENTIVIZED, EventType.AD_DISPLAY_FAILED, AdLog.reasonExtra(reason));
                                listener.onFailure(reason);
                            }
                        }

                        @Override
                        public void onAdColonyAdStarted(AdColonyAd adColonyAd) {
                            AdLog.log(SystemLayer.PROVIDER, AdNetwork.AdColony, AdType.INCENTIVIZED, EventType.AD_DISPLAYED);
                            listener.onIncentivizedAdShown();
                        }
                    })
                    .show();
        } else {
            AdFailureReason reason = AdFailureReason.NO_AD_AVAILABLE;
            AdLog.log(SystemLayer.PROVIDER, AdNetwork.AdColony, AdType.INCENTIVIZED, EventType.AD_DISPLAY_FAILED, AdLog.reasonExtra(reason));
            listener.onFailure(reason);
        }
    }

    @Override
    public void registerIncentivizedInvalidationListener(IncentivizedInvalidationListener listener) {
        // contains uses equals, so registering the same listener twice adds it only once.
        if (!incentivizedInvalidationListeners.contains(listener)) {
            incentivizedInvalidationListeners.add(listener);
        }
    }

    @Override
    public void invalidateIncentivized() {
        // Each listener gets this provider, so one listener can tell which provider was
        // invalidated.
        for (IncentivizedInvalidationListener listener : incentivizedInvalidationListeners) {
            listener.onIncentivizedInvalidated(this);
        }
    }

    @Override
    public boolean isIncentivizedReady() {
        return isReady(config.incentivizedZoneId);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Keeps the SDK in step with the host activity; the paused counterpart follows below.
        AdColony.resume(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        AdColony.pause();
    }

    @Override
    public void loadInterstitialAd(Activity activity, InterstitialProviderLoadListener listener) {
        // Unlike loadIncentivized, this logs the request before checking the zone; otherwise both
        // follow the same three outcomes.
        AdLog.log(SystemLayer.PROVIDER, AdNetwork.AdColony, AdType.INTERSTITIAL, EventType.AD_LOAD_REQUESTED);
        if (isReady(config.interstitialZoneId)) {
            listener.onInterstitialReady();
        } else if (isLoading(config.interstitialZoneId) && hasViewsLeft(config.interstitialZoneId)) {
            interstitialLoadListeners.add(listener);
        } else {
            AdFailureReason reason = AdFailureReason.NO_AD_AVAILABLE;
            AdLog.log(SystemLayer.PROVIDER, AdNetwork.AdColony, AdType.INTERSTITIAL, EventType.AD_LOAD_FAILED, AdLog.reasonExtra(reason));
            listener.onFailure(reason);
        }
    }

    /**
     * Builds a throwaway video ad only to query its zone's remaining views; for example, 3 views
     * gives true and 0 gives false.
     */
    private boolean hasViewsLeft(String zoneId) {
        int availableViews = new AdColonyVideoAd(zoneId).getAvailableViews();
        return availableViews > 0;
    }

    @Override
    public void showInterstitialAd(Activity activity, final InterstitialProviderShowListener listener) {
        AdLog.log(SystemLayer.PROVIDER, AdNetwork.AdColony, AdType.INTERSTITIAL, EventType.AD_DISPLAY_REQUESTED);

        if (isReady(config.interstitialZoneId)) {
            // The listener is attached before show() so the start and finish callbacks for this
            // attempt are not missed.
            AdColonyVideoAd ad = new AdColonyVideoAd(config.interstitialZoneId)
                    .withListener(new AdColonyAdListener() {
                        @Override
                        public void onAdColonyAdAttemptFinished(AdColonyAd adColonyAd) {
                            if (adColonyAd.shown()) {
                                AdLog.log(SystemLayer.PROVIDER, AdNetwork.AdColony, AdType.INTERSTITIAL, EventType.AD_DISMISSED);
                                listener.onInterstitialDismissed();
                            } else {
                                // A no-fill outcome maps to NO_AD_AVAILABLE, and any other outcome
                                // that was not shown maps to UNSPECIFIED.
                                AdFailureReason reason = adColonyAd.noFill() ? AdFailureReason.NO_AD_AVAILABLE : AdFailureReason.UNSPECIFIED;
                                // Logs both the SDK-derived error label and the mapped reason, so
                                // the log keeps no-fill apart from other failures.
                                AdLog.log(SystemLayer.PROVIDER, AdNetwork.AdColony, AdType.INTERSTITIAL, EventType.AD_DISPLAY_FAILED, new Pair<String, Object>("Error", errorFromStatus(adColonyAd)), AdLog.reasonExtra(reason));
                                listener.onFailure(reason);
                            }
                        }

                        @Override
                        public void onAdColonyAdStarted(AdColonyAd adColonyAd) {
                            AdLog.log(SystemLayer.PROVIDER, AdNetwork.AdColony, AdType.INTERSTITIAL, EventType.AD_DISPLAYED);
                            listener.onInterstitialShown();
                        }
                    });
            ad.show();
        } else {
            AdFailureReason reason = AdFailureReason.NO_AD_AVAILABLE;
            AdLog.log(SystemLayer.PROVIDER, AdNetwork.AdColony, AdType.INTERSTITIAL, EventType.AD_DISPLAY_FAILED, AdLog.reasonExtra(reason));
            listener.onFailure(reason);
        }
    }

    /**
     * Gives a short label for the log's "Error" field: "noFill" when the SDK reports no fill,
     * otherwise "unknown".
     */
    private String errorFromStatus(AdColonyAd ad) {
        return (ad.noFill()) ? "noFill" : "unknown";
    }

    @Override
    public void registerInterstitialInvalidationListener(InterstitialInvalidationListener listener) {
        // Same duplicate check as the incentivized registration: each listener is added once,
        // judged by equals.
        if (!interstitialInvalidationListeners.contains(listener)) {
            interstitialInvalidationListeners.add(listener);
        }
    }

    @Override
    public void invalidateInterstitial() {
        for (InterstitialInvalidationListener listener : interstitialInvalidationListeners) {
            listener.onInterstitialInvalidated(this);
        }
    }

    private boolean isReady(String zoneId) {
        // The constant comes first, so a null status returns false instead of throwing.
        return ACTIVE.equals(AdColony.statusForZone(zoneId));
    }

    private boolean isLoading(String zoneId) {
        return LOADING.equals(AdColony.statusForZone(zoneId));
    }

    private void logConfigure(AdColonyConfig config) {
        // Runs only from the first configuring constructor call, so the log shows the config that
        // was actually passed to the SDK.
        AdLog.log(SystemLayer.PROVIDER, AdNetwork.AdColony, AdType.NONE, EventType.AD_NETWORK_CONFIGURED,
                new Pair<String, Object>("Client Options", config.clientOptions),
                new Pair<String, Object>("App Id", config.appId),
                new Pair<String, Object>("Interstitial Zone Id", config.interstitialZoneId),
                new Pair<String, Object>("Incentivized Zone Id", config.incentivizedZoneId)
        );
    }
}
