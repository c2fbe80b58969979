package com.renvifen.core.ads;

import com.cydero.ads.interstitial.InterstitialAdNetwork;

/** AdDisplayListener receives the show, display and dismiss events of an interstitial ad.
 */
public interface AdDisplayListener {
    /**
     * Called before the ad is shown; onAdDisplay follows once it is on screen, then onAdDismiss.
     */
    void onShowAd(InterstitialAdNetwork interstitialAdNetwork);
    void onAdDisplay(InterstitialAdNetwork interstitialAdNetwork);
    void onAdDismiss(InterstitialAdNetwork interstitialAdNetwork);
}
