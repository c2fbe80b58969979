/*
 * Loads and shows incentivized ads through a StandardMediator, using two flags so that only one
 * load and one show run at a time. A load request made while a load is pending only adds its
 * listener, and every queued listener learns the single outcome. A show that fails hands control
 * to the caller's onNoIncentivizedReady, which can start a load; with no listener, a load is
 * started and, once the ad is ready, Ads.showIncentivizedAd() is called. init must run first,
 * since it creates the list and mediator that every method uses.
 */
package com.cydero.ads.incentivized.impls;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.util.Pair;

import com.cydero.ads.Ads;
import com.cydero.ads.IncentivizedLoadListener;
import com.cydero.ads.IncentivizedShowListener;
import com.cydero.ads.incentivized.interfaces.IncentivizedAdManager;
import com.cydero.ads.incentivized.interfaces.IncentivizedAdMediator;
import com.cydero.ads.incentivized.interfaces.IncentivizedProviderLoadListener;
import com.cydero.ads.incentivized.interfaces.IncentivizedProviderShowListener;
import com.cydero.ads.incentivized.mediators.StandardMediator;
import com.cydero.ads.manager.enums.AdFailureReason;
import com.cydero.ads.manager.interfaces.AdManagerConfig;
import com.cydero.ads.utils.CalledFromWrongThreadException;
import com.cydero.ads.utils.Utils;
import com.cydero.ads.utils.logging.AdLog;
import com.cydero.ads.utils.logging.enums.AdNetwork;
import com.cydero.ads.utils.logging.enums.AdType;
import com.cydero.ads.utils.logging.enums.EventType;
import com.cydero.ads.utils.logging.enums.SystemLayer;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class IncentivizedAdManagerImpl implements IncentivizedAdManager {
    private static final String TAG = IncentivizedAdManagerImpl.class.getSimpleName();

    /**
     * Listeners waiting on the load in progress. The list is cleared as the load ends, and every
     * entry is then called once.
     */
    protected List<IncentivizedLoadListener> loadListeners;
    /**
     * Set by init; receives all load, show, availability and lifecycle calls.
     */
    protected IncentivizedAdMediator mediator;

    /**
     * True from the start of a mediator load until its ready or failure callback. A load request
     * made while it is true adds its listener but starts no new load.
     */
    private boolean currentlyLoading;
    /**
     * True from a show request until the mediator reports finished or failure. A show request made
     * while it is true fails with INTERSTITIAL_ALREADY_DISPLAYING.
     */
    private boolean currentlyShowing;

    public IncentivizedAdManager init(
        Application application,
        AdManagerConfig config) {
        loadListeners = new ArrayList<>();
        mediator = new StandardMediator(application, config);

        return this;
    }

    @Override
    public void loadIncentivizedAd(
        final Activity activity,
        @Nullable final IncentivizedLoadListener listener) {
        // Off the UI thread only an error is logged; the listener is not queued and gets no
        // callback.
        if (!Utils.isOnUiThread()) {
            Log.e(TAG
                , "Load/show ad methods must be called on the UI thread"
                , new CalledFromWrongThreadException());
        } else {
            // A null listener is not queued, but a load still starts if none is running. Example:
            // if listener A calls and then listener B calls before the first load ends, both are
            // queued and only one load starts; its result reaches A and then B.
            if (listener != null) {
                loadListeners.add(listener);
            }

            if (!currentlyLoading) {
                currentlyLoading = true;
                mediator.loadIncentivized(
                    activity,
                    new IncentivizedProviderLoadListener() {
                        @Override
                        public void onIncentivizedReady() {
                            // The flag and list are reset before notifying, here and on failure. A
                            // listener that calls loadIncentivizedAd from inside its callback is
                            // queued and starts a new load.
                            List<IncentivizedLoadListener> pending =
                                new ArrayList<>(loadListeners);
                            loadListeners.clear();
                            currentlyLoading = false;
                            for (IncentivizedLoadListener listener
                                : pending) {
                                listener.onIncentivizedReady();
                            }
                        }

                        @Override
                        public void onFailure(AdFailureReason reason) {
                            // Mirrors the ready path, so a listener that retries from inside
                            // onFailure starts a fresh load.
                            List<IncentivizedLoadListener> pending =
                                new ArrayList<>(loadListeners);
                            loadListeners.clear();
                            currentlyLoading = false;
                            for (IncentivizedLoadListener listener
                                : pending) {
                                listener.onFailure(reason);
                            }
                        }
                    });
            }
        }
    }

    @Override
    public void showIncentivizedAd(
        final Activity activity,
        @Nullable final IncentivizedShowListener listener) {
        if (!Utils.isOnUiThread()) {
            Log.e(TAG
                , "Load/show ad methods must be called on the UI thread"
                , new CalledFromWrongThreadException());
        } else {
            // The flag is set before the mediator is called, so a show request made from inside a
            // mediator callback, before finished or failure arrives, is rejected.
            if (!currentlyShowing) {
                currentlyShowing = true;

                mediator.showIncentivized(
                    activity,
                    new IncentivizedProviderShowListener() {
                        @Override
                        public void onIncentivizedAdShown() {
                            if (listener != null) {
                                listener.onIncentivizedShown();
                            }
                        }

                        @Override
                        public void onIncentivizedAdFinished() {
                            // Clearing the flag before the caller is told lets
                            // onIncentivizedFinished start the next show.
                            currentlyShowing = false;

                            if (listener != null) {
                                listener.onIncentivizedFinished();
                            }
                        }

                        @Override
                        public void onReward(boolean success) {
                            if (listener != null) {
                                listener.onReward(success);
                            }
                        }

                        // Sends a local broadcast with the action com.cydero.ads.remove_ads
                        // through the given context; the caller's show listener is not called.
                        @Override
                        public void onRemoveAds(Context context) {
                            Intent adFreeIntent = new Intent("com.cydero.ads.remove_ads");
                            LocalBroadcastManager.getInstance(context)
                                .sendBroadcast(adFreeIntent);
                        }

                        @Override
                        public void onFailure(AdFailureReason reason) {
                            // Every show failure, whatever its reason, goes through
                            // onNoIncentivizedReady. The flag is cleared first so that a later
                            // show can proceed.
                            currentlyShowing = false;

                            // Without a listener, load and then show the ad automatically
                            boolean shouldLoadAndShow =
                                listener == null || listener.onNoIncentivizedReady();

                            if (shouldLoadAndShow) {
                                // Running the load through runOnUiThread lets it pass
                                // loadIncentivizedAd's thread check even if the mediator reports
                                // the failure from another thread.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadIncentivizedAd(activity, new
                                            IncentivizedLoadListener() {
                                                @Override
                                                public void onIncentivizedReady() {
                                                    // With a listener, only onIncentivizedLoaded is
                                                    // sent, and showing the ad is left to the caller.
                                                    if (listener != null) {
                                                        listener.onIncentivizedLoaded();
                                                    } else {
                                                        // Without a listener, Ads.showIncentivizedAd() is
                                                        // called on the UI thread once loading succeeds; if
                                                        // loading fails on this path, no one is told.
                                                        activity.runOnUiThread(
                                                            new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    Ads.showIncentivizedAd();
                                                                }
                                                            });
                                                    }
                                                }

                                                @Override
                                                public void onFailure(AdFailureReason reason) {
                                                    if (listener != null) {
                                                        listener.onFailure(
                                                            reason);
                                                    }
                                                }
                                            });
                                    }
                                });
                            } else {
                                // Reached only when a listener returned false, so listener is not
                                // null here.
                                listener.onFailure(reason);
                            }
                        }
                    });
            } else {
                // The rejected request is logged as a display failure and then reported to the
                // listener; the show already in progress is not affected.
                AdFailureReason reason = AdFailureReason
                    .INTERSTITIAL_ALREADY_DISPLAYING;
                AdLog.log(SystemLayer.SYSTEM,
                    AdNetwork.None, AdType.INCENTIVIZED,
                    EventType.AD_DISPLAY_FAILED,
                    new Pair<String, Object>("Error", "Ad already showing"),
                    AdLog.reasonExtra(reason));

                if (listener != null) {
                    listener.onFailure(reason);
                }
            }
        }
    }

    /**
     * Returns the mediator's readiness directly; the result does not depend on currentlyLoading.
     */
    @Override
    public boolean isIncentivizedAvailable() {
        return mediator.isIncentivizedReady();
    }

    /**
     * Lifecycle events go to the mediator unchanged.
     */
    @Override
    public void onActivityCreated(
        Activity activity,
        Bundle savedInstanceState) {
        mediator.onActivityCreated(activity, savedInstanceState);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mediator.onActivityStarted(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mediator.onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        mediator.onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mediator.onActivityStopped(activity);
    }

    @Override
    public void onActivitySaveInstanceState(
        Activity activity,
        Bundle outState) {
        mediator.onActivitySaveInstanceState(activity, outState);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mediator.onActivityDestroyed(activity);
    }
}
