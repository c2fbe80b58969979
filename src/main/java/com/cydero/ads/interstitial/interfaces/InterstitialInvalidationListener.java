package com.cydero.ads.interstitial.interfaces;

/**
 * Told when a provider's loaded interstitial can no longer be shown.
 */
public interface InterstitialInvalidationListener {
    /**
     * The provider is passed so that one listener can tell which of several providers lost its ad.
     */
    void onInterstitialInvalidated(InterstitialAdProvider provider);
}
