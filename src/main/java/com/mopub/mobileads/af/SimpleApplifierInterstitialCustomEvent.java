/*
 * Shows Applifier Impact video interstitials through the MoPub custom-event interface. One static
 * ApplifierImpact object is built on the first load and shared by every instance, and its one
 * static broadcast listener copies each SDK callback to every registered per-instance listener.
 * Each load registers its instance listener, then either reports loaded at once or waits for a
 * campaign callback, with a one-minute timer failing the load if none comes. The mute and
 * orientation flags read from the extras are static and are applied at show time. onInvalidate
 * cancels the timer and unregisters the instance listener.
 */
package com.mopub.mobileads.af;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.applifier.impact.android.ApplifierImpact;
import com.applifier.impact.android.IApplifierImpactListener;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.TestableCustomEventInterstitial;
import com.mopub.mobileads.WBAFInterstitialCustomEvent;
import com.cydero.ads.interstitial.mopub.MoPubInterstitialAdLogger;
import com.cydero.ads.state.SharedAdsState;
import com.renvifen.core.ads.config.AdConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import timber.log.Timber;

public class SimpleApplifierInterstitialCustomEvent extends TestableCustomEventInterstitial {
    public final static String IMPACT_MOPUB_MUTE_OPTION = "muteSounds";
    public final static String IMPACT_MOPUB_ORIENTATION_OPTION = "deviceOrientation";

    /**
     * The single listener handed to the SDK constructor; it fans each callback out to the
     * registered instance listeners.
     */
    private static BroadcastDelegateApplifierImpactListener broadcastDelegateApplifierImpactListener;
    /**
     * Built with the Activity of the first load and reused by every later instance, even ones
     * loaded from other Activities.
     */
    private static ApplifierImpact applifierImpact;
    private CustomEventInterstitialListener customEventInterstitialListener;
    /**
     * Created lazily and kept, so the object unregistered in onInvalidate is the same one that was
     * registered. The listener set matches by identity, since this class does not override equals.
     */
    private InstanceApplifierImpactListener instanceApplifierImpactListener;
    /**
     * 60 * 1000 = 60000 ms, one minute.
     */
    private static final long TIMEOUT_TIME_INTERVAL_MILLISECONDS = 60 * 1000;
    private Handler timeoutHandler;
    private Runnable timeoutRunnable;

    /**
     * These flags are only ever set to true here, never back to false. Once any load sees an
     * option, every later show in the process keeps it.
     */
    private static boolean optionMute = false;
    private static boolean optionDeviceOrientation = false;

    @Override
    protected void loadInterstitial(Context context, CustomEventInterstitialListener customEventInterstitialListener, @Nullable Map<String, Object> localExtras, @Nullable Map<String, String> serverExtras) {
        this.customEventInterstitialListener = customEventInterstitialListener;
        // The SDK constructor needs an Activity, so any other Context fails the load at once, and
        // nothing is registered and no timer is started.
        if (!(context instanceof Activity)) {
            customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
        } else {
            // Both maps go into a raw List so they can be walked alike. A value only counts if it
            // is the String "true". For example, serverExtras {"muteSounds":"true"} sets
            // optionMute, while localExtras {"muteSounds": Boolean.TRUE} does not, because
            // String.equals rejects a Boolean.
            List<Map> maps = new ArrayList<Map>();
            if (localExtras != null)
                maps.add(localExtras);
            if (serverExtras != null)
                maps.add(serverExtras);
            for (Map<String, String> map: maps) {
                for (String key: map.keySet()) {
                    if (IMPACT_MOPUB_MUTE_OPTION.equals(key) && "true".equals(map.get(IMPACT_MOPUB_MUTE_OPTION))) {
                        optionMute = true;
                    }
                    if (IMPACT_MOPUB_ORIENTATION_OPTION.equals(key) && "true".equals(map.get(IMPACT_MOPUB_ORIENTATION_OPTION))) {
                        optionDeviceOrientation = true;
                    }
                }
            }

            // Registration comes before every branch, so this instance hears campaign callbacks,
            // including any fired while the SDK is built. Registering again is harmless because
            // the set ignores duplicates.
            setupInstanceListener();
            if (applifierImpact == null) {
                // A 60000 ms timer fails the load with NETWORK_TIMEOUT unless a campaign callback
                // cancels it first. It starts before the SDK is built, so a callback fired during
                // construction cancels it too.
                setupTimeoutTimer();

                applifierImpact = getApplifierImpact((Activity)context);

                MoPubInterstitialAdLogger.logInternalLoadLogEvent(WBAFInterstitialCustomEvent.class);
            } else if (canShowCampaigns()) {
                customEventInterstitialListener.onInterstitialLoaded();
            } else {
                // Otherwise the SDK exists but is not ready, so the load waits for
                // onCampaignsAvailable or onCampaignsFetchFailed, bounded by the timeout.
                setupTimeoutTimer();
            }
        }
    }

    @Override
    protected void showInterstitial() {
        // When campaigns cannot be shown, the event only logs, and the listener gets neither shown
        // nor failed.
        if (canShowCampaigns()) {
            HashMap<String, Object> options = new HashMap<String, Object>();
            // The offer screen is skipped. The orientation and mute values come from the static
            // flags gathered by earlier loads.
            options.put("noOfferScreen", true);
            options.put("useDeviceOrientationForVideo", optionDeviceOrientation);
            options.put("muteVideoSounds", optionMute);
            applifierImpact.showImpact(options);
            // Shown is reported right after the showImpact call rather than from onImpactOpen,
            // which is a no-op in the instance listener.
            customEventInterstitialListener.onInterstitialShown();
        } else {
            MoPubInterstitialAdLogger.logNetworkLogAdLogEvent(
                    WBAFInterstitialCustomEvent.class,
                    "tried to show an ad, but cannot show campaigns."
            );
        }
    }

    @Override
    protected void onInvalidate() {
        // Cancelling the timer first stops a pending NETWORK_TIMEOUT from reaching the listener
        // after invalidation. Unregistering stops later campaign callbacks from reaching this
        // instance.
        teardownTimeoutTimer();
        teardownInstanceListener();
        customEventInterstitialListener = null;
    }

    @Override
    public void internalDismiss() {
        super.internalDismiss();

        // The SDK view is only hidden if the shared SDK was ever built.
        if (applifierImpact != null)
            applifierImpact.hideImpact();
    }

    /**
     * loadInterstitial only calls this while the SDK is null. The debug mode must be set before
     * the constructor runs.
     */
    private static ApplifierImpact getApplifierImpact(Activity activity) {
        if (applifierImpact == null) {
            Boolean isDebugModeBoolean = SharedAdsState.instance.get(Boolean.class, SharedAdsState.BOOLEAN_DEBUG_MODE_KEY);
            // If no debug flag is stored, the null value is read as false.
            boolean isDebugMode = isDebugModeBoolean == null ? false : isDebugModeBoolean.booleanValue();
            ApplifierImpact.setDebugMode(isDebugMode);

            String applifierId = getApplifierId();
            IApplifierImpactListener applifierImpactListener = getBroadcastDelegateApplifierImpactListener();
            applifierImpact = new ApplifierImpact(activity, applifierId, applifierImpactListener);
        }
        return applifierImpact;
    }

    private static String getApplifierId() {
        return AdConfig.get(Applifier.class).getId();
    }

    /**
     * Lazily creates the one process-wide broadcaster, so every SDK construction would get the
     * same listener.
     */
    private static BroadcastDelegateApplifierImpactListener getBroadcastDelegateApplifierImpactListener() {
        if (broadcastDelegateApplifierImpactListener == null) {
            broadcastDelegateApplifierImpactListener = new BroadcastDelegateApplifierImpactListener();
        }
        return broadcastDelegateApplifierImpactListener;
    }

    private void setupTimeoutTimer() {
        // new Handler() binds to the calling thread's Looper, so the timeout runs on the thread
        // that called loadInterstitial.
        timeoutHandler = new Handler();
        timeoutRunnable = getTimeoutRunnable();
        timeoutHandler.postDelayed(timeoutRunnable, TIMEOUT_TIME_INTERVAL_MILLISECONDS);
    }

    /**
     * An existing runnable is reused. teardownTimeoutTimer nulls the field, so the next setup
     * after a teardown gets a new one.
     */
    private Runnable getTimeoutRunnable() {
        if (timeoutRunnable == null) {
            timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    // The null check keeps the timeout from firing into a listener that
                    // onInvalidate has already cleared.
                    if (customEventInterstitialListener != null) {
                        customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.NETWORK_TIMEOUT);
                    }
                }
            };
        }
        return timeoutRunnable;
    }

    /**
     * Only the runnable is nulled, so a second call finds it null and does nothing. The Handler
     * stays until the next setup replaces it.
     */
    private void teardownTimeoutTimer() {
        if (timeoutHandler != null && timeoutRunnable != null) {
            timeoutHandler.removeCallbacks(timeoutRunnable);
            timeoutRunnable = null;
        }
    }

    private void setupInstanceListener() {
        InstanceApplifierImpactListener instanceApplifierImpactListener = getInstanceApplifierImpactListener();
        BroadcastDelegateApplifierImpactListener.registerApplifierImpactListener(instanceApplifierImpactListener);
    }

    private void teardownInstanceListener() {
        InstanceApplifierImpactListener instanceApplifierImpactListener = getInstanceApplifierImpactListener();
        BroadcastDelegateApplifierImpactListener.unregisterApplifierImpactListener(instanceApplifierImpactListener);
    }

    private InstanceApplifierImpactListener getInstanceApplifierImpactListener() {
        if (instanceApplifierImpactListener == null) {
            instanceApplifierImpactListener = new InstanceApplifierImpactListener();
        }
        return instanceApplifierImpactListener;
    }

    private boolean canShowCampaigns() {
        return applifierImpact.canShowCampaigns();
    }

    // Static nested classes

    private static class BroadcastDelegateApplifierImpactListener implements IApplifierImpactListener {
        /**
         * Each callback is logged, then wrapped as an action that
         * delegateApplifierImpactListenerAction runs on every registered listener.
         */
        @Override
        public void onImpactClose() {
            Timber.d("onImpactClose");

            delegateApplifierImpactListenerAction(new ApplifierImpactListenerAction() {
                @Override
                public void runActionForApplifierImpactListener(IApplifierImpactListener applifierImpactListener) {
                    applifierImpactListener.onImpactClose();
                }
            });
        }

        @Override
        public void onImpactOpen() {
            Timber.d("onImpactOpen");

            delegateApplifierImpactListenerAction(new ApplifierImpactListenerAction() {
                @Override
                public void runActionForApplifierImpactListener(IApplifierImpactListener applifierImpactListener) {
                    applifierImpactListener.onImpactOpen();
                }
            });
        }

        @Override
        public void onVideoStarted() {
            Timber.d("onVideoStarted");

            delegateApplifierImpactListenerAction(new ApplifierImpactListenerAction() {
                @Override
                public void runActionForApplifierImpactListener(IApplifierImpactListener applifierImpactListener) {
                    applifierImpactListener.onVideoStarted();
                }
            });
        }

        @Override
        public void onVideoCompleted(final String videoId, final boolean finished) {
            Timber.d("onVideoCompleted");

            delegateApplifierImpactListenerAction(new ApplifierImpactListenerAction() {
                @Override
                public void runActionForApplifierImpactListener(IApplifierImpactListener applifierImpactListener) {
                    applifierImpactListener.onVideoCompleted(videoId, finished);
                }
            });
        }

        @Override
        public void onCampaignsAvailable() {
            Timber.d("onCampaignsAvailable");

            delegateApplifierImpactListenerAction(new ApplifierImpactListenerAction() {
                @Override
                public void runActionForApplifierImpactListener(IApplifierImpactListener applifierImpactListener) {
                    applifierImpactListener.onCampaignsAvailable();
                }
            });
        }

        @Override
        public void onCampaignsFetchFailed() {
            Timber.d("onCampaignsFetchFailed");

            delegateApplifierImpactListenerAction(new ApplifierImpactListenerAction() {
                @Override
                public void runActionForApplifierImpactListener(IApplifierImpactListener applifierImpactListener) {
                    applifierImpactListener.onCampaignsFetchFailed();
                }
            });
        }

        /**
         * If nothing has registered yet, the set is null and the callback is dropped. The loop
         * walks a copy because a listener running under this same lock could register or
         * unregister, and changing the set during its own iteration would throw
         * ConcurrentModificationException.
         */
        private static synchronized void delegateApplifierImpactListenerAction(ApplifierImpactListenerAction applifierImpactListenerAction) {
            if (sharedRegisteredApplifierImpactListenerSet != null) {
                List<IApplifierImpactListener> applifierImpactListenerList = new ArrayList<IApplifierImpactListener>(sharedRegisteredApplifierImpactListenerSet);
                Timber.d("delegating applifier listener action to " + applifierImpactListenerList.size() + " listeners");
                for (IApplifierImpactListener applifierImpactListener: applifierImpactListenerList) {
                    applifierImpactListenerAction.runActionForApplifierImpactListener(applifierImpactListener);
                }
            }
        }

        /**
         * Lazily creates the shared set, so register and unregister never see null. It
         * synchronizes on the same class lock as delegation.
         */
        @NotNull
        private static synchronized Set<IApplifierImpactListener> getSharedRegisteredApplifierImpactListenerSet() {
            if (sharedRegisteredApplifierImpactListenerSet == null) {
                sharedRegisteredApplifierImpactListenerSet = new HashSet<IApplifierImpactListener>();
            }
            return sharedRegisteredApplifierImpactListenerSet;
        }

        private static synchronized void registerApplifierImpactListener(@NotNull IApplifierImpactListener applifierImpactListener) {
            Set<IApplifierImpactListener> sharedRegisteredApplifierImpactListenerSet = getSharedRegisteredApplifierImpactListenerSet();
            sharedRegisteredApplifierImpactListenerSet.add(applifierImpactListener);
        }

        /**
         * Removing a listener that was never added leaves the set unchanged.
         */
        private static synchronized void unregisterApplifierImpactListener(@NotNull IApplifierImpactListener applifierImpactListener) {
            Set<IApplifierImpactListener> sharedRegisteredApplifierImpactListenerSet = getSharedRegisteredApplifierImpactListenerSet();
            sharedRegisteredApplifierImpactListenerSet.remove(applifierImpactListener);
        }

        private interface ApplifierImpactListenerAction {
            void runActionForApplifierImpactListener(IApplifierImpactListener applifierImpactListener);
        }

        private static Set<IApplifierImpactListener> sharedRegisteredApplifierImpactListenerSet;
    }

    /**
     * Non-static, so it reaches this instance's MoPub listener and timer. Only the two campaign
     * callbacks act; the rest are ignored.
     */
    private class InstanceApplifierImpactListener implements IApplifierImpactListener {
        @Override
        public void onImpactClose() {
            /* no-op */
        }

        @Override public void onImpactOpen() { /* no-op */ }
        @Override public void onVideoStarted() { /* no-op */ }
        @Override public void onVideoCompleted(String videoId, boolean finished) { /* no-op */ }

        /**
         * Every registered instance gets this broadcast, so every load still pending completes at
         * once. Each one reports loaded and cancels its own timer.
         */
        @Override
        public void onCampaignsAvailable() {
            customEventInterstitialListener.onInterstitialLoaded();
            teardownTimeoutTimer();
        }

        @Override
        public void onCampaignsFetchFailed() {
            // A failed campaign fetch is reported as NO_FILL, and the timer is cancelled, so the
            // load does not fail a second time with NETWORK_TIMEOUT.
            customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.NO_FILL);
            teardownTimeoutTimer();
        }
    }
}
