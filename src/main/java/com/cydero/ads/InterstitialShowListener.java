package com.cydero.ads;

import com.cydero.ads.manager.enums.AdFailureReason;

/**
 * <p>Listener for callbacks when you show an interstitial ad. Pass this along with a call to
 * {@link Ads#showInterstitialAd} to get these callbacks</p>
 */
public interface InterstitialShowListener {

    /**
     * Called when the interstitial ad is shown to the user
     */
    void onInterstitialShown();

    /**
     * Called when the interstitial ad has been dismissed
     */
    void onInterstitialFinished();

    /**
     * Called if we fail to show an interstitial ad
     */
    void onFailure(AdFailureReason reason);
}
