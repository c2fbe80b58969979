/*
 * Gives every Nexage interstitial callback an empty body, letting anonymous subclasses in
 * NexageProvider override only the receive, failure, display or dismiss events each stage needs.
 */
package com.cydero.ads.networks.nexage;

import com.nexage.android.NexageInterstitial;
import com.nexage.android.NexageInterstitialListener;

/**
 * For inheritance purposes
 */
public class EmptyNexageInterstitialListener implements NexageInterstitialListener {
    @Override public void onInterstitialReceived(NexageInterstitial interstitial) {}
    @Override public void onInterstitialFailedToReceive(NexageInterstitial interstitial) {}
    @Override public void onInterstitialDisplay(NexageInterstitial interstitial) {}
    @Override public void onInterstitialDismiss(NexageInterstitial interstitial) {}
}
