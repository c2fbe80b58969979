/*
 * Proxy mediator that lazily builds one loading and one showing strategy from the simple strategy
 * bases. Both read the network list back from this mediator, and the showing strategy also reads
 * its failover manager from it. The strategies are cached, so any state they keep survives between
 * load and show calls.
 */
package com.cydero.ads.interstitial;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractSimpleInterstitialAdMediator extends AbstractProxyInterstitialAdMediator implements InterstitialAdNetworkListSource, InterstitialAdFailoverManager.Source {

    private static final String TAG = AbstractSimpleInterstitialAdMediator.class.getCanonicalName();

    AbstractProxyInterstitialAdMediator.LoadingStrategy loadingStrategy;

    @NotNull
    @Override
    public LoadingStrategy getLoadingStrategy() {

        if (this.loadingStrategy == null) {

            // The anonymous strategy asks this mediator for the list at each use instead of
            // holding a copy, so it sees whatever list getInterstitialAdNetworkList returns at
            // that moment.
            this.loadingStrategy = new AbstractSimpleLoadingStrategy() {
                @Override
                public List<InterstitialAdNetwork> getInterstitialAdNetworkList() {

                    return AbstractSimpleInterstitialAdMediator.this.getInterstitialAdNetworkList();

                }
            };

        }

        return this.loadingStrategy;

    }

    AbstractProxyInterstitialAdMediator.ShowingStrategy showingStrategy;

    @NotNull
    @Override
    public ShowingStrategy getShowingStrategy() {

        if (this.showingStrategy == null) {

            // A failed show goes through the failover manager this mediator supplies, looked up at
            // each use like the network list.
            this.showingStrategy = new AbstractSimpleShowingStrategy() {
                @Override
                public InterstitialAdFailoverManager getInterstitialAdFailoverManager() {

                    return AbstractSimpleInterstitialAdMediator.this.getInterstitialAdFailoverManager();

                }

                @Override
                public List<InterstitialAdNetwork> getInterstitialAdNetworkList() {

                    return AbstractSimpleInterstitialAdMediator.this.getInterstitialAdNetworkList();

                }
            };

        }

        return this.showingStrategy;

    }


}
