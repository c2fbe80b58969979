// Stand-in for the Nexage SDK's NexageInterstitialListener.
package com.nexage.android;

public interface NexageInterstitialListener {
    void onInterstitialReceived(NexageInterstitial interstitial);
    void onInterstitialFailedToReceive(NexageInterstitial interstitial);
    void onInterstitialDisplay(NexageInterstitial interstitial);
    void onInterstitialDismiss(NexageInterstitial interstitial);
}
