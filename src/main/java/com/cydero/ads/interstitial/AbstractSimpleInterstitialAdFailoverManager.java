/*
 * Failover handler that, when triggered, loads or shows an interstitial from one network class
 * named by the subclass. The network is created lazily, with this manager as its source and a
 * single shared listener. A trigger marks the attempt valid and invalidateFailover clears it, so
 * an ad that finishes loading afterwards is kept as cached instead of shown. If loading fails
 * while still valid, it escalates to the next failover manager from the subclass and remembers
 * doing so, so an invalidation can be passed down the chain. A Listener hears of each stage.
 */
package com.cydero.ads.interstitial;

import android.app.Activity;

import com.cydero.robotilities.ActivitySource;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractSimpleInterstitialAdFailoverManager implements InterstitialAdFailoverManager, InterstitialAdFailoverManager.Source, ActivitySource {

    private static final String TAG = AbstractSimpleInterstitialAdFailoverManager.class.getCanonicalName();

    public abstract Class<? extends InterstitialAdNetwork> getInterstitalAdNetworkSubclass();

    private Listener listener;

    /**
     * Package-private cache for the next manager in the chain, filled through
     * lazilyGetInterstitialAdFailoverManager.
     */
    InterstitialAdFailoverManager interstitialAdFailoverManager;

    private InterstitialAdNetwork interstitialAdNetwork;
    private InterstitialAdNetwork.Listener interstitialAdNetworkListener;

    /**
     * Set when this manager escalates, so invalidateFailover knows to pass the invalidation on;
     * reset on each new trigger.
     */
    private boolean hasTriggeredFailoverFailover;

    /**
     * True from handleFailover until invalidateFailover; the network listener checks it to choose
     * between showing, escalating and caching.
     */
    private boolean isValid;

    @Override
    public void handleFailover() {

        if (this.listener != null) this.listener.onFailoverTriggered(this);

        Activity activity = this.getActivity();

        this.isValid = true;
        this.hasTriggeredFailoverFailover = false;

        // With no activity, the flags are still reset and the listener told, but nothing is loaded
        // or shown.
        if (activity != null) {

            InterstitialAdNetwork interstitialAdNetwork = this.getInterstitialAdNetwork();
            if (interstitialAdNetwork != null) {

                InterstitialAdNetwork.State state = interstitialAdNetwork.getState();

                // Any other network state is left alone here.
                if (state == InterstitialAdNetwork.State.IDLE) {

                    interstitialAdNetwork.loadAd(null);

                } else if (state == InterstitialAdNetwork.State.READY) {

                    // An ad cached after an earlier invalidation is shown directly on the next
                    // trigger.
                    interstitialAdNetwork.showAd();

                }

            }

        }

    }

    @Override
    public void invalidateFailover() {

        this.isValid = false;

        // Only passes the invalidation down if this manager escalated during the current attempt.
        if (this.hasTriggeredFailoverFailover) {

            InterstitialAdFailoverManager interstitialAdFailoverManager = this.getInterstitialAdFailoverManager();
            if (interstitialAdFailoverManager != null) interstitialAdFailoverManager.invalidateFailover();

        }

        if (this.listener != null) this.listener.onFailoverInvalidated(this);

    }

    public void setListener(Listener listener) {

        this.listener = listener;

    }

    @Nullable
    public InterstitialAdNetwork getInterstitialAdNetwork() {

        InterstitialAdNetwork interstitialAdNetwork = null;

        Class<? extends InterstitialAdNetwork> networkClass = this.getInterstitalAdNetworkSubclass();
        if (networkClass != null) {

            if (this.interstitialAdNetwork == null) {

                this.interstitialAdNetwork = InterstitialAdNetwork.instantiateInterstitialAdNetworkSubclass(networkClass, this, this.getInterstitialAdNetworkListener());

            }

            interstitialAdNetwork = this.interstitialAdNetwork;

        }

        return interstitialAdNetwork;

    }

    /**
     * Built once and shared for this manager's lifetime, so its callbacks read isValid and
     * listener at the moment they run.
     */
    @NotNull
    private InterstitialAdNetwork.Listener getInterstitialAdNetworkListener() {

        if (this.interstitialAdNetworkListener == null) {

            this.interstitialAdNetworkListener = new InterstitialAdNetwork.Listener() {
                @Override
                public void onLoadAd(InterstitialAdNetwork interstitialAdNetwork) {

                }

                @Override
                public void onLoadingFailure(InterstitialAdNetwork interstitialAdNetwork, String message) {

                    // Failures after invalidation are ignored, with no listener call and no
                    // escalation.
                    if (AbstractSimpleInterstitialAdFailoverManager.this.isValid) {

                        if (AbstractSimpleInterstitialAdFailoverManager.this.listener != null) AbstractSimpleInterstitialAdFailoverManager.this.listener.onFailoverFailed(AbstractSimpleInterstitialAdFailoverManager.this);

                        AbstractSimpleInterstitialAdFailoverManager.this.handleFailoverFailover();

                    }

                }

                @Override
                public void onLoadingSuccess(InterstitialAdNetwork interstitialAdNetwork) {

                    // While valid, a finished load is shown at once. After invalidation the ad
                    // stays loaded and the listener hears onFailoverCached, so a later
                    // handleFailover finds the network READY and shows it.
                    if (AbstractSimpleInterstitialAdFailoverManager.this.isValid) {

                        interstitialAdNetwork.showAd();

                    } else {

                        if (AbstractSimpleInterstitialAdFailoverManager.this.listener != null) AbstractSimpleInterstitialAdFailoverManager.this.listener.onFailoverCached(AbstractSimpleInterstitialAdFailoverManager.this);

                    }

                }

                @Override
                public void onShowAd(InterstitialAdNetwork interstitialAdNetwork) {

                }

                @Override
                public void onInvalidateAd(InterstitialAdNetwork interstitialAdNetwork) {

                }

                @Override
                public void onAdDisplay(InterstitialAdNetwork interstitialAdNetwork) {

                    // Reported on every display, whatever isValid holds.
                    if (AbstractSimpleInterstitialAdFailoverManager.this.listener != null) AbstractSimpleInterstitialAdFailoverManager.this.listener.onFailoverSucceeded(AbstractSimpleInterstitialAdFailoverManager.this);

                }

                @Override
                public void onAdDismiss(InterstitialAdNetwork interstitialAdNetwork) {

                }
            };

        }

        return this.interstitialAdNetworkListener;

    }

    /**
     * The subclass is asked again on each call while it keeps returning null.
     */
    public InterstitialAdFailoverManager lazilyGetInterstitialAdFailoverManager() {

        if (this.interstitialAdFailoverManager == null) this.interstitialAdFailoverManager = this.getInterstitialAdFailoverManager();
        return this.interstitialAdFailoverManager;

    }

    /**
     * The escalation flag is set before checking for a next manager, so it is set even when there
     * is none. onFailoverFailoverTriggered fires only when a next manager exists and has been
     * triggered.
     */
    public void handleFailoverFailover() {

        this.hasTriggeredFailoverFailover = true;

        this.interstitialAdFailoverManager = this.lazilyGetInterstitialAdFailoverManager();

        if (this.interstitialAdFailoverManager != null) {

            this.interstitialAdFailoverManager.handleFailover();

            if (this.listener != null) this.listener.onFailoverFailoverTriggered(this);

        }

    }

    @Deprecated
    protected void setShouldFail(boolean shouldFail) {

        // Creates the network first if needed, so calling this before any failover still reaches
        // it.
        InterstitialAdNetwork interstitialAdNetwork = this.getInterstitialAdNetwork();
        if (interstitialAdNetwork != null) interstitialAdNetwork.setShouldFail(shouldFail);

    }

    public interface Listener {

        public void onFailoverTriggered(AbstractSimpleInterstitialAdFailoverManager sender);
        public void onFailoverFailoverTriggered(AbstractSimpleInterstitialAdFailoverManager sender);
        public void onFailoverFailed(AbstractSimpleInterstitialAdFailoverManager sender);
        public void onFailoverSucceeded(AbstractSimpleInterstitialAdFailoverManager sender);
        public void onFailoverCached(AbstractSimpleInterstitialAdFailoverManager sender);
        public void onFailoverInvalidated(AbstractSimpleInterstitialAdFailoverManager sender);

    }

}
