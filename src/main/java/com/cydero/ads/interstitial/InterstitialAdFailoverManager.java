package com.cydero.ads.interstitial;

/**
 * Manages InterstitialAd FailOvers. The exact kind of FailOver and how it is used is up to the subclass.
 *
 */
public interface InterstitialAdFailoverManager {

    /**
     * Marks the InterstitialAdFailoverManager as invalid when something has changed enough that it should no longer be used
     */
    public void invalidateFailover();

    /**
     * Handles the FailOver logic for situations where no InterstitialAd is ready to show
     */
    public void handleFailover();



    /**
     * Provides the failover manager used when no ad is ready. It may return null, and callers
     * check for that.
     */
    public static interface Source {

        public InterstitialAdFailoverManager getInterstitialAdFailoverManager();

    }
}
