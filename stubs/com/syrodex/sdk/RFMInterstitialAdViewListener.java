// Stand-in for Rubicon's RFM SDK RFMInterstitialAdViewListener.
package com.syrodex.sdk;

public interface RFMInterstitialAdViewListener extends RFMAdViewListener {
    void onInterstitialAdWillDismiss(RFMAdView adView);
    void onInterstitialAdDismissed(RFMAdView adView);
}
