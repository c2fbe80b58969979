package com.cydero.ads.interstitial.interfaces;

/**
 * Chooses among interstitial providers; it is itself a provider, so mediators can be nested.
 */
public interface InterstitialAdMediator extends InterstitialAdProvider {
}
