package com.cydero.ads;

import com.cydero.ads.manager.enums.AdFailureReason;

/**
 * <p>Listener for callbacks when you load an interstitial ad. Pass this along with a call to
 * {@link Ads#loadInterstitialAd} to get these callbacks</p>
 */
public interface InterstitialLoadListener {

    /**
     * Called when an interstitial ad can be shown to the user
     */
    void onInterstitialReady();

    /**
     * Called if an interstitial ad fails to load
     */
    void onFailure(AdFailureReason reason);
}
