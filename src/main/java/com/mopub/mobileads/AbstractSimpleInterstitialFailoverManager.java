/*
 * Provides a fallback interstitial that loads an ad when triggered and shows it only if the load
 * finishes soon enough after the trigger. A loading-state field (INIT, LOADING, LOADED, FAILED)
 * decides whether a trigger starts a load, waits, restarts a stale load or shows a ready ad.
 * Trigger and load timestamps feed the two timeouts. A failed load hands the request on to the
 * manager returned by getFailoverManager, forming a chain of fallbacks. Subclasses supply the
 * custom event class and may override the extras, the timeouts and network initialization.
 */
package com.mopub.mobileads;

import android.app.Activity;

import com.cydero.ads.interstitial.InterstitialAdLoadingState;
import com.cydero.ads.interstitial.mopub.MoPubInterstitialAdLogger;
import com.cydero.robotilities.ClassUtils;
import com.cydero.robotilities.CurrentActivitySource;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

abstract public class AbstractSimpleInterstitialFailoverManager extends AbstractInterstitialFailoverManager {
    /**
     * Milliseconds after a load starts before a LOADING state counts as stale and is restarted on
     * the next trigger.
     */
    public static final long DEFAULT_LOAD_TIMEOUT_TIME_INTERVAL = 15000L; // 15s
    /**
     * Milliseconds after a trigger within which a finished load is still shown; a load finishing
     * later stays LOADED until the next trigger.
     */
    public static final long DEFAULT_TRIGGER_TIMEOUT_TIME_INTERVAL = 3000L; // 3s

    /**
     * Set by each trigger and cleared by invalidateFailover; a load that completes while this is
     * false is kept but not shown.
     */
    private boolean isValid = false;
    private boolean hasInitializedFailoverNetwork = false;

    private CurrentActivitySource currentActivitySource;

    InterstitialAdLoadingState loadingState = InterstitialAdLoadingState.INIT;

    public long getTriggerTimeoutTimeInterval() {
        return DEFAULT_TRIGGER_TIMEOUT_TIME_INTERVAL;
    }
    public long getLoadTimeoutTimeInterval() {
        return DEFAULT_LOAD_TIMEOUT_TIME_INTERVAL;
    }

    CustomEventInterstitial customEventInterstitial;
    Date lastTriggerTime = null, lastLoadTime = null;

    public AbstractSimpleInterstitialFailoverManager(final Activity activity) {
        this.currentActivitySource = new CurrentActivitySource(activity);
    }

    synchronized public InterstitialAdLoadingState getInterstitialAdLoadingState() {
        return loadingState;
    }

    synchronized public void setInterstitialAdLoadingState(final InterstitialAdLoadingState loadingState) {
        this.loadingState = loadingState;
    }

    abstract public Class <? extends CustomEventInterstitial> getFailoverCustomEventInterstitialSubclass();

    /**
     * Stores the new instance in the shared field as well as returning it;
     * ClassUtils.createInstance may yield null, which startLoadingAd checks.
     */
    CustomEventInterstitial constructFailoverCustomEventInterstitialSubclassInstance() {
        Class<? extends CustomEventInterstitial> failoverClass = getFailoverCustomEventInterstitialSubclass();
        customEventInterstitial = ClassUtils.createInstance(failoverClass);
        return customEventInterstitial;
    }

    /**
     * Runs before the first load; an override that does not call this default leaves the flag
     * false, so the override runs again before every load.
     */
    public void initializeFailoverNetwork(Activity activity) {
        hasInitializedFailoverNetwork = true;
    }

    Map<String, Object> makeLocalExtras() { return new HashMap<>(); }
    Map<String, String> makeServerExtras() { return new HashMap<>(); }

    /** Attempts to show an interstitial from this failover custom event interstitial.
     * If no ad is loaded or loading, or the last load failed, this starts loading an ad, which is
     * shown when it's ready. A load still in progress is restarted only once the load timeout has
     * expired. If the ad is already loaded, this shows the ad.
     */
    @Override
    public void showFailoverInterstitialAd() {
        isValid = true;
        lastTriggerTime = new Date();
        switch (getInterstitialAdLoadingState()) {
            case INIT:
                startLoadingAd();
                break;
            case LOADING:
                // Example: a trigger 5s after the load began finds 5000 < 15000 and leaves the
                // load running, while at 20s the old instance is invalidated and a new load
                // starts. Nulling the field keeps startLoadingAd from invalidating the instance a
                // second time.
                if (shouldReload()) {
                    customEventInterstitial.onInvalidate();
                    customEventInterstitial = null;
                    startLoadingAd();
                }
                break;
            case LOADED:
                // The trigger time was just reset, so handleLoad shows the loaded ad at once.
                handleLoad();
                break;
            case FAILED:
                startLoadingAd();
                break;
            default:
                break;
        }
    }

    @Override
    public void invalidateFailover() {
        isValid = false;
    }

    private void startLoadingAd() {
        final Activity activity = currentActivitySource.getActivity();

        if (!hasInitializedFailoverNetwork) {
            initializeFailoverNetwork(activity);
        }

        // Releases the instance from an earlier load before the field is replaced.
        if (customEventInterstitial != null) {
            customEventInterstitial.onInvalidate();
        }

        constructFailoverCustomEventInterstitialSubclassInstance();

        // No instance could be created, so no load starts, the state keeps its old value and no
        // callback follows.
        if (customEventInterstitial == null) {
            return;
        }

        final Map<String, Object> localExtras = makeLocalExtras();
        final Map<String, String> serverExtras = makeServerExtras();
        final CustomEventInterstitial.CustomEventInterstitialListener customEventInterstitialListener = new CustomEventInterstitial.CustomEventInterstitialListener() {

            @Override
            public void onInterstitialLoaded() {
                setInterstitialAdLoadingState(InterstitialAdLoadingState.LOADED);
                MoPubInterstitialAdLogger.logMoPubLifecycleAdLogEvent("failover ad loaded");
                handleLoad();
            }

            @Override
            public void onInterstitialFailed(final MoPubErrorCode errorCode) {
                setInterstitialAdLoadingState(InterstitialAdLoadingState.FAILED);
                MoPubInterstitialAdLogger.logMoPubLifecycleAdLogEvent("failover ad failed");
                // Each failure gets a new manager from the hook and triggers it straight away,
                // passing the request down the fallback chain.
                final AbstractInterstitialFailoverManager failoverManager = getFailoverManager();
                MoPubInterstitialAdLogger.logMoPubLifecycleAdLogEvent("triggering failover from failover");
                failoverManager.showFailoverInterstitialAd();
            }

            @Override
            public void onInterstitialShown() {
                MoPubInterstitialAdLogger.logMoPubLifecycleAdLogEvent("failover ad shown");
            }

            @Override
            public void onInterstitialClicked() {}

            @Override
            public void onLeaveApplication() {}

            @Override
            public void onInterstitialDismissed() {
                MoPubInterstitialAdLogger.logMoPubLifecycleAdLogEvent("failover ad dismissed");
            }
        };

        // State and load time are set before loadInterstitial so that a synchronous callback's
        // LOADED or FAILED is not overwritten afterwards.
        setInterstitialAdLoadingState(InterstitialAdLoadingState.LOADING);
        lastLoadTime = new Date();
        customEventInterstitial.loadInterstitial(activity, customEventInterstitialListener, localExtras, serverExtras);
    }

    /**
     * Example: with a trigger at t=0 and a load done at t=2500, 2500 < 3000, so the ad is shown
     * and the state returns to INIT for a fresh load next time. If the load is done at t=4000, the
     * ad stays LOADED until the next trigger.
     */
    private void handleLoad() {
        final Date now = new Date();
        final long triggerInterval = now.getTime() - lastTriggerTime.getTime();
        if (triggerInterval < getTriggerTimeoutTimeInterval() && isValid) {
            MoPubInterstitialAdLogger.logMoPubLifecycleAdLogEvent("showing failover ad");
            customEventInterstitial.showInterstitial();
            setInterstitialAdLoadingState(InterstitialAdLoadingState.INIT);
        }
    }

    /**
     * Reloads when no load time was recorded, or when at least the load timeout has passed since
     * the last load began.
     */
    private boolean shouldReload() {
        boolean shouldReload = true;
        if (lastLoadTime != null) {
            final Date now = new Date();
            final long loadInterval = now.getTime() - lastLoadTime.getTime();
            if (loadInterval < getLoadTimeoutTimeInterval()) {
                shouldReload = false;
            }
        }
        return shouldReload;
    }

    /**
     * Called on every failed load; overriding it chains a different manager after this one.
     */
    public AbstractInterstitialFailoverManager getFailoverManager() {
        return new ZeroInterstitialFailoverManager();
    }
}
