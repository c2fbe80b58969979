/*
 * InterstitialAdManager base that wires in a simple mediator and a single-step failover manager,
 * each built on first request and cached in a package-private field. The mediator takes its
 * network list and failover manager from this manager. The failover manager loads the class given
 * by getFailoverInterstitialAdNetworkSubclass, using this manager's activity.
 */
package com.cydero.ads.interstitial;

import android.app.Activity;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractSimpleInterstitialAdManager extends InterstitialAdManager implements com.cydero.ads.interstitial.InterstitialAdFailoverManager.Source {

    private static final String TAG = AbstractSimpleInterstitialAdManager.class.getCanonicalName();

    public abstract Class<? extends InterstitialAdNetwork> getFailoverInterstitialAdNetworkSubclass();

    InterstitialAdMediator interstitialAdMediator;

    /**
     * Final, so subclasses cannot replace the lazily built mediator.
     */
    @NotNull
    @Override
    public final InterstitialAdMediator getInterstitialAdMediator() {

        if (this.interstitialAdMediator == null) this.interstitialAdMediator = new InterstitialAdMediator();
        return this.interstitialAdMediator;

    }

    /**
     * Inside this class, InterstitialAdFailoverManager names the private inner class, which
     * shadows the interface of the same name; the interface is written with its full package where
     * it is meant.
     */
    InterstitialAdFailoverManager interstitialAdFailoverManager;

    /**
     * Final and lazily built like the mediator, so the mediator and any caller share one failover
     * instance.
     */
    @Override
    public final InterstitialAdFailoverManager getInterstitialAdFailoverManager() {

        if (this.interstitialAdFailoverManager == null) this.interstitialAdFailoverManager = new InterstitialAdFailoverManager();
        return this.interstitialAdFailoverManager;

    }

    public AbstractSimpleInterstitialAdManager(@NotNull Activity context, InterstitialAdNetwork.Listener interstitialAdNetworkListener) {

        super(context, interstitialAdNetworkListener);

    }

    private class InterstitialAdMediator extends AbstractSimpleInterstitialAdMediator {

        @Override
        public List<InterstitialAdNetwork> getInterstitialAdNetworkList() {

            return AbstractSimpleInterstitialAdManager.this.getInterstitialAdNetworkList();

        }

        @Override
        public InterstitialAdFailoverManager getInterstitialAdFailoverManager() {

            return AbstractSimpleInterstitialAdManager.this.getInterstitialAdFailoverManager();

        }

    }

    private class InterstitialAdFailoverManager extends AbstractSimpleInterstitialAdFailoverManager {

        @NotNull
        @Override
        public Class<? extends InterstitialAdNetwork> getInterstitalAdNetworkSubclass() {

            return AbstractSimpleInterstitialAdManager.this.getFailoverInterstitialAdNetworkSubclass();

        }

        @Override
        public com.cydero.ads.interstitial.InterstitialAdFailoverManager getInterstitialAdFailoverManager() {

            // No further step, so a failed failover load here ends the chain.
            return null;

        }

        @Nullable
        @Override
        public Activity getActivity() {

            // A null activity makes handleFailover skip loading and showing.
            return AbstractSimpleInterstitialAdManager.this.getActivity();

        }

    }

}
