package com.cydero.ads.interstitial;

/**
 * Top-level interface for a class that manages a bunch of InterstitialAdNetworks with FailOver
 *
 */
public interface InterstitialAdMediator {

    /**
     * Load the InterstitialAd.
     */
    public void load();

    /**
     * Show the InterstitialAd.
     */
    public void show();


}
