/*
 * Interstitial mediator that forwards load and show to strategy objects supplied by the subclass,
 * so a subclass changes behaviour by swapping strategies.
 */
package com.cydero.ads.interstitial;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractProxyInterstitialAdMediator implements InterstitialAdMediator {

    /**
     * A loading strategy also receives per-network success and failure callbacks.
     */
    public interface LoadingStrategy {

        public void load();

        public void onLoadingSuccess(InterstitialAdNetwork interstitialAdNetwork);

        public void onLoadingFailure(InterstitialAdNetwork interstitialAdNetwork);

    }

    public interface ShowingStrategy {

        public void show();

    }

    private static final String TAG = AbstractProxyInterstitialAdMediator.class.getCanonicalName();

    /**
     * Called on every load, so a strategy that keeps state between calls must be returned as the
     * same instance each time.
     */
    @NotNull
    public abstract LoadingStrategy getLoadingStrategy();

    /**
     * Called on every show, with the same rule on reuse as the loading strategy.
     */
    @NotNull
    public abstract ShowingStrategy getShowingStrategy();

    @Override
    public void load() {

        this.getLoadingStrategy().load();

    }

    @Override
    public void show() {

        this.getShowingStrategy().show();

    }

}
